/*
 * Shows the library documents created by one member as a paged, pull-up-to-load list, with a
 * two-level category picker above it. Creating the view inflates the layout once, wires the lists,
 * then fetches categories asynchronously; once that finishes, whether or not it succeeded, a
 * background thread loads the first page of documents into mShareMap and posts MESSAGE_RENEW so
 * the handler binds that page to the single list's adapter. Later pages come from pull-up requests
 * through doReleaseRequest and onLoadComplete, which append to the first group of mShareMap. Each
 * request sends the member id and the record offset in mMyRecordStart, which each non-empty
 * response replaces. The category lists only change header labels and visibility; choosing a
 * category sends no request.
 */
package com.fenlario.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.knowledge.model.Category;
import com.fenlario.activity.topic.knowledge.model.CategoryResult;
import com.fenlario.activity.topic.knowledge.model.Library;
import com.fenlario.activity.topic.knowledge.model.LibraryResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.linklistview.LinkListParentAdapter;
import com.fenlario.common.ui.widget.linklistview.LinkListSubAdapter;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.NotificationsUtil;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The pager holds exactly one list, so listViews, mAdapters and mShareMap are all read at index 0.
 */
public class PcLibraryTabFragment extends BaseFragment{
	private View mContentView;
	private ViewPager mPager;
	private List<PullToRefreshListView> listViews;
	/**
	 * Filled by createListView in the same order as listViews, so adapter i belongs to list i;
	 * onDestroyView stops each of them.
	 */
	private List<PcLibraryAdapter> mAdapters = new ArrayList<PcLibraryAdapter>();

	private View footerView;

	/**
	 * One group per load() call; the first group holds every item shown so far and grows as
	 * pull-up pages are appended, so renew and onPullUp need at least one entry.
	 */
	private List<Group<Library>> mShareMap = new ArrayList<Group<Library>>();

	private View mLinkListViewLayout;
	private View mCategoryHeadView;
	private View mSubCategoryHeadView;
	private TextView mParentHeadTextViewBar;
	private TextView mSubHeadTextViewBar;

	private EditText selectFilter;

	private LinkListParentAdapter mParentAdapter;
	private LinkListSubAdapter mSubAdapter;
	private ListView mSubListView;
	private ListView mParentListView;
	/**
	 * A position in the parent ListView, header included: 0 means "all categories" and n means
	 * adapter item n-1.
	 */
	private int mParentCurrentPosition;
	protected TopicEntity mEntity;
	protected TopicEntity mDelShareEntity;
	/**
	 * Every parent's subcategories merged into one group, shown again when the "all" header row is
	 * chosen.
	 */
	Group<Category>  mSubCategorysCopy;

	protected int mPosition;
	/**
	 * The offset sent as recordStart; it is reset only by a non-empty response, so an empty or
	 * failed reply leaves it unchanged for the next request.
	 */
	private int mMyRecordStart;
	private static final int MESSAGE_RENEW = 1;
	private static final int REQUEST_OF_LIBRARY_CATAGORY = 1;


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which lets load() running on a plain Thread hand the UI update back to it.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				renew();
				break;
			}
		};
	};

	/**
	 * The member id is stored under "id", read again in onCreateView and sent as createPerson on
	 * every list request.
	 */
	public static PcLibraryTabFragment newInstance(String memberId) {
		PcLibraryTabFragment fragment = new PcLibraryTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", memberId);
		fragment.setArguments(bundle);
		return fragment;
	}
	private String memberId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		memberId = getArguments().getString("id");
		// The inflated view is kept across view destruction, so a recreated view reuses it without
		// reloading; onDestroyView detaches it from its old parent so it can be added again.
		if (mContentView == null){
			mContentView = inflater.inflate(R.layout.library_layout, container, false);
			mCategoryHeadView = inflater.inflate(R.layout.link_listview_header, null);
			mSubCategoryHeadView = inflater.inflate(R.layout.link_sub_listview_header, null);
			mParentHeadTextViewBar = (TextView) mCategoryHeadView.findViewById(R.id.link_header_tv);
			mSubHeadTextViewBar = (TextView) mSubCategoryHeadView.findViewById(R.id.link_sub_header_tv);
			initViews();
			doLoadCategoryData();
		}
		return mContentView;
	}

	private void doLoadCategoryData(){
		new AsyncTask<Void, Void, CategoryResult>() {
			protected CategoryResult doInBackground(Void... arg0) {
				HttpApi httpApi = TApplication.getInstance().getHttpApi();
				String url = HttpParameters.findLibraryCategory();
				CategoryResult result = httpApi.doGetRequest(url, CategoryResult.class, false, false);
				return result;
			}

			protected void onPostExecute(CategoryResult result) {
				// A null or empty reply leaves both category adapters as they were, but the
				// document list is still loaded below.
				if (result != null && result.getDocCategory() != null && result.getDocCategory().size() > 0){
					Group<Category>  parentCategorys = result.getDocCategory();
					Group<Category> subCategorys = new Group<Category>();
					mParentAdapter.setGroup(parentCategorys);
					// Parents without subcategories contribute nothing; for example, parents with
					// 2, 0 and 3 children give a merged group of 5.
					for(Category category : parentCategorys){
						if (category.getSubDocCategoryList() != null && category.getSubDocCategoryList().size() != 0) {
							subCategorys.addAll(category.getSubDocCategoryList());
						}
					}
					mSubCategorysCopy = subCategorys;
					mSubAdapter.setGroup(subCategorys);
				}
		        // load() makes a blocking network call, so it runs on its own thread instead of
		        // inside onPostExecute on the main thread.
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		                load();
		            }
		  
		        }).start();
			}
		}.execute();
	}

	@Override
	 public void onDestroyView() {
		 // Stopping the adapters, which also act as scroll listeners, before the view goes away.
		 for (PcLibraryAdapter adapter:mAdapters){
			 adapter.stop();
		 }
		 
		 if (mContentView != null) {
			 ((ViewGroup) mContentView.getParent()).removeView(mContentView);
		 }
		 super.onDestroyView();
	 }

	 @Override
	 public void onDestroy() {
		 super.onDestroy();
	 }

	private void initViews() {
		mContentView.findViewById(R.id.bar).setVisibility(View.GONE);
		mLinkListViewLayout = mContentView.findViewById(R.id.linkListViewLayout);
		mParentListView = (ListView)mContentView.findViewById(R.id.parentListView);
		// Header rows shift every item position by one, which the click handlers undo with
		// position - 1.
		mParentListView.addHeaderView(mCategoryHeadView);
		mParentAdapter = new LinkListParentAdapter(getActivity());
		mParentListView.setAdapter(mParentAdapter);

		mSubListView = (ListView)mContentView.findViewById(R.id.subListView);
		mSubListView.addHeaderView(mSubCategoryHeadView);
		mSubAdapter = new LinkListSubAdapter(getActivity());
		mSubListView.setAdapter(mSubAdapter);

		mContentView.findViewById(R.id.library_search_rl).setVisibility(View.GONE);
		
		mParentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mParentCurrentPosition = position;
				mParentAdapter.setSelectedPosition(position);
				// Position 3 shows the subcategories of parent item 2; position 0 is the header
				// and shows the merged copy, created empty if categories never loaded.
				if (position > 0){
					Category parentCategory = (Category) mParentAdapter.getItem(position -1);
					mSubAdapter.setGroup(parentCategory.getSubDocCategoryList());
				} else {
					if (mSubCategorysCopy == null){
						mSubCategorysCopy = new Group<Category>();
					}
					mSubAdapter.setGroup(mSubCategorysCopy);
				}
			}
		});

		mSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Choosing a subcategory closes the picker and only relabels the two header bars.
				mLinkListViewLayout.setVisibility(View.GONE);
				
				if (mParentCurrentPosition > 0){
					Category parentCategory = (Category) mParentAdapter.getItem(mParentCurrentPosition - 1);
					mParentHeadTextViewBar.setText(parentCategory.getCategoryName());
				} else {
					mParentHeadTextViewBar.setText(R.string.tip_all_category);
				}
				// When a real subcategory is picked, the parent label follows its parentId, and
				// getParentCategoryName also moves mParentCurrentPosition to that parent.
				if (position > 0){
					Category subCategory = (Category) mSubAdapter.getItem(position -1);
					mSubHeadTextViewBar.setText(subCategory.getCategoryName());
					String pCategoryName = getParentCategoryName(subCategory.getParentId());
					if (!TextUtils.isEmpty(pCategoryName)){
						mParentHeadTextViewBar.setText(pCategoryName);
					}
				} else {
					mSubHeadTextViewBar.setText(R.string.tip_all_category);
				}
			}
		});
		// A list of one page; the page listener calls renew, which needs mShareMap to hold a group
		// already.
		listViews = new ArrayList<PullToRefreshListView>();
		listViews.add(createListView());
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				renew();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void setFilterListener() {
		selectFilter = (EditText)mContentView.findViewById(R.id.address_select_et);
		final ImageButton btnDelete = (ImageButton)mContentView.findViewById(R.id.address_search_delete_ib);
		selectFilter.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER &&
						event.getAction() == KeyEvent.ACTION_DOWN) {
					mMyRecordStart = 0;
					doReleaseRequest(false, 2);
					return true;
				}
				return false;
			}
		});

		selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					btnDelete.setVisibility(View.VISIBLE);
					selectFilter.setHint("");
				} else{
					btnDelete.setVisibility(View.GONE);
					selectFilter.setHint(R.string.tip_search);
					ImeHeper.hideIme(getActivity(), selectFilter);
				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			 
			 public void onClick(View v) {
				 selectFilter.clearFocus();
				 selectFilter.setText("");
				 btnDelete.setVisibility(View.GONE);
				 mMyRecordStart = 0;
				doReleaseRequest(false, 2);
			 }
		 });
	}
	
	 /**
	  * Linear search of the loaded parents by id, returning "" when there is no id, no parent data
	  * or no match.
	  */
	 private String getParentCategoryName(String parentId){
		 if( parentId != null && mParentAdapter != null && mParentAdapter.getGroup() != null && mParentAdapter.getGroup().size() != 0){
			 Group<Category> cats = mParentAdapter.getGroup();
			 for(int i =0 ; i < cats.size() ; i++){
				 Category category = cats.get(i);
				 if (category.getId().equals(parentId)){
					 // Side effect: stores the match as a header-adjusted position, so parent item
					 // 0 becomes 1.
					 mParentCurrentPosition = i + 1;
					 return category.getCategoryName();
				 }
			 }
			 return "";
		 }else {
			 return "";
		 }
	 }

	/**
	 * Builds one page: a pull-to-refresh list whose adapter starts with an empty group and is
	 * registered in mAdapters.
	 */
	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		PcLibraryAdapter adapter = new PcLibraryAdapter(getActivity());
		adapter.setGroup(new Group<Library>());
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater
				.inflate(R.layout.p_pull_listview_layout, null, false);
		// Only pulling from the end triggers a request, which loads the next page through
		// onPullUp.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onPullUp(refreshView);
					}
				});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		// 滑动结束时重刷
		actualListView.setOnScrollListener(adapter);
		footerView = inflater.inflate(R.layout.list_head_layout, null);
		// The footer row counts as a ListView row after the adapter's items.
		actualListView.addFooterView(footerView);
		mAdapters.add(adapter);
		return mPullRefreshListView;
	}

	/**
	 * With nothing loaded yet it just finishes the refresh animation as a pull-up with no result,
	 * which leaves the list unchanged.
	 */
	private void onPullUp(PullToRefreshBase<ListView> refreshView) {
		if (mShareMap.isEmpty()) {
			onLoadComplete(null, null, true);
			return;
		}
		// The size read is the running total of the first group: a first load of 7 items disables
		// further pulling, yet this request is still sent.
		if (mShareMap.get(0).size() < 10) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					listViews.get(0).setMode(
							PullToRefreshBase.Mode.DISABLED);
				}
			});
		}
		doReleaseRequest(true, 2);
	}

	/**
	 * Rebinds the accumulated first group; throws if load() has not added a group yet.
	 */
	private void renew() {
		PcLibraryAdapter adapter = mAdapters.get(0);
		adapter.setGroup(mShareMap.get(0));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Runs on a background thread: fetches one page, stores it as a new group and asks the handler
	 * to rebind.
	 */
	private void load() {
		int type = 2;
		Group<Library> myShare = getList(type);
		mShareMap.add(myShare);
		mHandler.sendEmptyMessage(MESSAGE_RENEW);
	}
	/**
	 * Blocking POST; any null or empty reply yields an empty group instead of null.
	 */
	private Group<Library> getList(int libraryPosition) {
		HttpApi httpApi = new HttpApi(getActivity());
		Group<Library> librarys = new Group<Library>();
		String url = HttpParameters.findLibraryList();
		MultiValueMap<String, String> message = getParameterMessage(libraryPosition);
		LibraryResult result = httpApi.doPostRequest(url, message, LibraryResult.class, false, true);
		if (result != null && result.getDocLibraryList() != null && result.getDocLibraryList().size() > 0){
			librarys.addAll(result.getDocLibraryList());
			if (result.getDocLibraryPage() != null){
				// The page's recordStart becomes the offset of the next request, so a reply
				// reporting 10 makes the following call send "10".
				mMyRecordStart = result.getDocLibraryPage().getRecordStart();
			}
		}
		return librarys;
	}
	
	/**
	 * The two parameters that vary are the member id from the arguments and the current offset as
	 * a decimal string.
	 */
	private MultiValueMap<String, String> getParameterMessage(int libraryPosition){
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		String searchStr = "";
		message.add("searchStr", searchStr);
		message.add("createPerson", memberId);
		message.add("recordStart", mMyRecordStart + "");
		return message;
	}
	
	/**
	 * Fetches a page off the main thread and passes it to onLoadComplete on the main thread;
	 * isPullUp chooses append versus replace.
	 */
	public void doReleaseRequest(final boolean isPullUp, final int libraryPosition) {
		new AsyncTask<Void, Void, Group<Library>>() {
			Exception mReason;
			protected void onPreExecute() {
			}
			protected Group<Library> doInBackground(Void... param) {
				return getList(libraryPosition);
			}

			protected void onPostExecute(Group<Library> result) {
				onLoadComplete(result, mReason, isPullUp);
			}
		}.execute();
	}

	void onLoadComplete(Group<Library> result, Exception ex, boolean isPullUp) {
		// The refresh indicator is ended one second later, whatever the outcome below.
		listViews.get(0).postDelayed(new Runnable() {
			public void run() {
				listViews.get(0).onRefreshComplete();
			}
		}, 1000);
		if (ex != null) {
			NotificationsUtil.ToastReasonForFailure(getActivity(), ex);
		} else if (result == null || result.size() == 0) {
			// An empty reply clears the list only for a fresh load; an empty pull-up keeps what is
			// shown.
			if(!isPullUp){
					mAdapters.get(0).setGroup(new Group<Library>());
				
			}
		} else {

			// Pull-up pages are appended to the first group and rebound, while a fresh load shows
			// the result directly.
			if (isPullUp) {
				mShareMap.get(0).addAll(result);
				mAdapters.get(0).setGroup(mShareMap.get(0));
			} else {
				mAdapters.get(0).setGroup(result);
			}
		}
	}

	/**
	 * Serves pages from a prebuilt list of views instead of inflating them on demand.
	 */
	class TopicPageAdapter extends PagerAdapter {
		private List<PullToRefreshListView> mListViews;

		public TopicPageAdapter(List<PullToRefreshListView> listViews) {
			mListViews = listViews;
		}

		@Override
		public int getCount() {
			return mListViews != null ? mListViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PullToRefreshListView listView = mListViews.get(position);
			container.removeView(listView);
		}

		@Override
		public PullToRefreshListView instantiateItem(ViewGroup container,
				int position) {
			PullToRefreshListView listView = mListViews.get(position);
			container.addView(listView);
			return listView;
		}

		public PullToRefreshListView getItem(int position) {
			// Out-of-range positions give null instead of an exception.
			if(position >=0 && position < mListViews.size()){
				return mListViews.get(position);
			}
			return null;
		}
	}
}
