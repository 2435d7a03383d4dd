/*
 * Shows three paged document lists in a ViewPager. Page 0 is filtered by a chosen category and the
 * search text, page 1 by the current member id as ownerMemberId, and page 2 by the same id as
 * createPerson. On creation it fetches the category tree into a two-level parent and sub list
 * panel, then a worker thread fetches the first batch of all three pages into mShareMap, and
 * renew() hands the visible page's cached list to its adapter. Search, category choice and pull-up
 * each reload one page through doReleaseRequest, which calls getList in the background and merges
 * the result in onLoadComplete. The three recordStart offsets are shared by the request builder,
 * the responses and the reset points.
 */
package com.fenlario.activity.topic.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.knowledge.model.Category;
import com.fenlario.activity.topic.knowledge.model.CategoryResult;
import com.fenlario.activity.topic.knowledge.model.Library;
import com.fenlario.activity.topic.knowledge.model.LibraryDetail;
import com.fenlario.activity.topic.knowledge.model.LibraryResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.ui.widget.linklistview.LinkListParentAdapter;
import com.fenlario.common.ui.widget.linklistview.LinkListSubAdapter;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.NotificationsUtil;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements OnClickListener only for the category label; the lists, the delete button and the
 * popup rows each get their own listener.
 */
public class LibraryTabFragment extends BaseFragment implements
		OnClickListener {
	
	/**
	 * Root of the popup menu; changeTitleAndTab looks up the three row views in it to mark the
	 * selected page, so initPopWindow must run before any page change.
	 */
	private View contentView;

	private TitleBar titleBar;
	View mContentView;
	View mCategoryHeadView, mSubCategoryHeadView;
	View mLinkListViewLayout;
	HttpApi httpApi;
	/**
	 * One adapter per pager page, appended in createListView order, so indices 0, 1 and 2 match
	 * the pages, mShareMap and the offsets.
	 */
	private List<LibraryAdapter> mAdapters = new ArrayList<LibraryAdapter>();
	private List<PullToRefreshListView> listViews;
	private TextView titleTv;
	private ImageView arrowIv;
	private LinearLayout titleLl;
	private ListView mParentListView, mSubListView;
	private TextView mParentHeadTextViewBar, mSubHeadTextViewBar;
	private ViewPager mPager;
	private LinkListParentAdapter mParentAdapter;
	private LinkListSubAdapter mSubAdapter;
	private PopupWindow popupWindow;
	/**
	 * Screen width in pixels, read once in onCreateView; showPopupWindow uses it to center the
	 * popup.
	 */
	private int screenWidth;
	private int xpos;
	/**
	 * mParentCurrentPosition is a row of the parent list including its header, so 0 means all
	 * categories and row n maps to adapter item n - 1. The three record starts are the paging
	 * offsets of pages 0, 1 and 2, sent as recordStart, reset to 0 before a fresh load and
	 * overwritten from each non-empty response.
	 */
	private int mParentCurrentPosition, mAllRecordStart, mCollectRecordStart,
	mMyRecordStart;
	/**
	 * Category filters sent only for page 0; null or empty leaves the parameter out of the
	 * request.
	 */
	private String mCategoryParentId, mCategoryId;
	private EditText selectFilter;
	private static final int MESSAGE_RENEW = 1;

	private static final int REQUEST_OF_LIBRARY_CATAGORY = 1;
	protected int mPosition;
	/**
	 * Page shown in the pager, 0 to 2, set in onPageSelected; search, category choice and pull-up
	 * all act on this page.
	 */
	protected int mCurrentPosition;
	protected TopicEntity mEntity;
	protected TopicEntity mDelShareEntity;
	/**
	 * Created without a looper, so it runs on the thread that constructs the fragment; load() and
	 * the category task post to it so that mShareMap, the adapters and the progress dialog are
	 * changed only there. MESSAGE_RENEW redraws the current page from the cache.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				renew();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The header views are inflated without a parent because addHeaderView in initViews
		// attaches them; their text views later show the chosen parent and sub category names.
		mContentView = inflater.inflate(R.layout.library_layout, container,
				false);	
		mCategoryHeadView = inflater.inflate(R.layout.link_listview_header,
				null);
		mSubCategoryHeadView = inflater.inflate(
				R.layout.link_sub_listview_header, null);
		mParentHeadTextViewBar = (TextView) mCategoryHeadView.findViewById(R.id.link_header_tv);
		mSubHeadTextViewBar = (TextView) mSubCategoryHeadView.findViewById(R.id.link_sub_header_tv);
		httpApi = new HttpApi(getActivity());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// initViews comes first because it creates the adapters and the search field that
		// doLoadCategoryData and its list requests read.
		initViews();
		initTopBar();
		initPopWindow();
		doLoadCategoryData();
		return mContentView;
	}
	private void initPopWindow(){
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		contentView = layoutInflater.inflate(R.layout.popup_tab_of_library, null, true);
		// Width is fixed at 180 dp converted to pixels so showPopupWindow can center it from
		// getWidth(); height wraps the three rows.
		popupWindow = new PopupWindow(contentView, ContextUtil.dipToPixels(getActivity(), (float)180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setFocusable(true);  
		// 设置允许在外点击消失  
		popupWindow.setOutsideTouchable(true);  
				  
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景  
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));  
		// 设置好参数之后再show  
		popupWindow.update();
		// Any dismissal, by a row click, an outside touch or the back key, turns the title arrow
		// back down.
		popupWindow.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
				arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
			}
			
		});
		contentView.findViewById(R.id.library_popup_all).setOnClickListener(popupLis);
		contentView.findViewById(R.id.library_popup_collect).setOnClickListener(popupLis);
		contentView.findViewById(R.id.library_popup_my).setOnClickListener(popupLis);
		// Page 0 is shown first, so its row starts selected; changeTitleAndTab keeps the selection
		// in step afterwards.
		contentView.findViewById(R.id.library_popup_all).setSelected(true);
	}
	View.OnClickListener popupLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A page change fires onPageSelected, which updates the title, the row selection and
			// the shown list; the popup is then closed.
			switch (v.getId()) {
			case R.id.library_popup_all:
				mPager.setCurrentItem(0);
				break;
			case R.id.library_popup_collect:
				mPager.setCurrentItem(1);
				break;
			case R.id.library_popup_my:
				mPager.setCurrentItem(2);
				break;
			default:
				break;
			}
			if(popupWindow.isShowing())
				popupWindow.dismiss();
		}
	};
	/**
	 * 获取知识库分类列表
	 */
	private void doLoadCategoryData() {
		// The progress dialog opened here stays up through the category request and the three list
		// requests, and is closed only after load() finishes.
		new AsyncTask<Void, Void, CategoryResult>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			@Override
			protected CategoryResult doInBackground(Void... params) {
				HttpApi httpApi = TApplication.getInstance().getHttpApi();
				String url = HttpParameters.findLibraryCategory();
				CategoryResult result = httpApi.doGetRequest(url,
						CategoryResult.class, false, false);
				return result;
			}

			@Override
			protected void onPostExecute(CategoryResult result) {
				// With a null or empty category result the panels keep their contents, but the
				// list load below still runs.
				if (result != null && result.getDocCategory() != null
						&& result.getDocCategory().size() > 0) {
					final Group<Category> parentCategorys = result
							.getDocCategory();
					final Group<Category> subCategorys = new Group<Category>();

					// The parent adapter gets the group before the loop, and the loop then removes
					// null entries and entries without a name from that same group object.
					mParentAdapter.setGroup(parentCategorys);

					for (Iterator<Category> iter = parentCategorys.iterator(); iter
							.hasNext();) {
						Category category = iter.next();
						if (category == null || TextUtils.isEmpty(category.getCategoryName())) {
							iter.remove();
							continue;
						}
						if (category.getSubDocCategoryList() == null || category.getSubDocCategoryList().size() == 0) { //忽略顶层为空子项
							continue;
						}
						// Children of all parents are concatenated in parent order into one list,
						// shown when the all-categories header of the parent list is chosen.
						subCategorys.addAll(category.getSubDocCategoryList());
					}
					mSubCategorysCopy = subCategorys;
					mSubAdapter.setGroup(subCategorys);
				}
				// A plain thread runs load() because its three requests block one after another;
				// the dismiss runnable is posted after load() has posted its cache update, so the
				// handler runs the update first.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						load();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
							}
						});
					}
				}).start();
				
			}

		}.execute();
	}

	/**
	 * 根据当前选中的tab页更新标题栏的显示
	 */
	private void changeTitleAndTab() {
		// Changing page also hides the category panel.
		mLinkListViewLayout.setVisibility(View.GONE);
		switch (mCurrentPosition) {
		case 0:
			titleTv.setText(R.string.tip_all_library);
			contentView.findViewById(R.id.library_popup_all).setSelected(true);
			contentView.findViewById(R.id.library_popup_collect).setSelected(false);
			contentView.findViewById(R.id.library_popup_my).setSelected(false);
			break;
		case 1:
			titleTv.setText(R.string.tip_collect_library);
			contentView.findViewById(R.id.library_popup_all).setSelected(false);
			contentView.findViewById(R.id.library_popup_collect).setSelected(true);
			contentView.findViewById(R.id.library_popup_my).setSelected(false);
			break;
		case 2:
			titleTv.setText(R.string.tip_publish_library);
			contentView.findViewById(R.id.library_popup_all).setSelected(false);
			contentView.findViewById(R.id.library_popup_collect).setSelected(false);
			contentView.findViewById(R.id.library_popup_my).setSelected(true);
			break;
		default:
			break;
		}
	}

	private void showPopupWindow(View parent) {
		// 设置好参数之后再show  
		xpos = -popupWindow.getWidth() / 2 + screenWidth / 2;
		popupWindow.showAsDropDown(parent, xpos, 6 );
	}

	@Override
	public void onDestroyView() {
		// Stops all three page adapters, which also serve as the lists' scroll listeners, before
		// the views are released.
		for (LibraryAdapter adapter : mAdapters) {
			adapter.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化相关view，绑定必要数据
	 */
	private void initViews() {

		mLinkListViewLayout = mContentView
				.findViewById(R.id.linkListViewLayout);
		mParentListView = (ListView) mContentView
				.findViewById(R.id.parentListView);
		// Both lists get a header row before setAdapter, so list position 0 is the all-categories
		// header and adapter item i sits at position i + 1.
		mParentListView.addHeaderView(mCategoryHeadView);
		mParentAdapter = new LinkListParentAdapter(getActivity());
		mParentListView.setAdapter(mParentAdapter);

		mContentView.findViewById(R.id.library_category_tv).setOnClickListener(this);
		mSubListView = (ListView) mContentView.findViewById(R.id.subListView);
		mSubListView.addHeaderView(mSubCategoryHeadView);
		mSubAdapter = new LinkListSubAdapter(getActivity());
		mSubListView.setAdapter(mSubAdapter);

		mParentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 shows the flattened children of every parent, any other row only that
				// parent's children; the row is remembered for the sub-list click.
				mParentCurrentPosition = position;
				mParentAdapter.setSelectedPosition(position);
				if (position > 0) {
					Category parentCategory = (Category) mParentAdapter
							.getItem(position - 1);
					mSubAdapter.setGroup(parentCategory.getSubDocCategoryList());
				} else {
					// Falls back to an empty group when the categories have not loaded or came
					// back empty.
					if (mSubCategorysCopy == null) {
						mSubCategorysCopy = new Group<Category>();
					}
					mSubAdapter.setGroup(mSubCategorysCopy);
				}
			}
		});

		mSubListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mLinkListViewLayout.setVisibility(View.GONE);
				// 选择大类
				if (mParentCurrentPosition > 0) {
					Category parentCategory = (Category) mParentAdapter
							.getItem(mParentCurrentPosition - 1);
					mCategoryParentId = parentCategory.getId();
					mParentHeadTextViewBar.setText(parentCategory
							.getCategoryName());
				} else {
					mCategoryParentId = null;
					mParentHeadTextViewBar
							.setText(R.string.tip_all_category);
				}
				// 选择子类
				if (position > 0) {
					Category subCategory = (Category) mSubAdapter
							.getItem(position - 1);
					mSubHeadTextViewBar.setText(subCategory.getCategoryName());
					// 父类
					String pCategoryName = getParentCategoryName(subCategory
							.getParentId());
					if (!TextUtils.isEmpty(pCategoryName)) {
						mParentHeadTextViewBar.setText(pCategoryName);
					}
					mCategoryId = subCategory.getId();
					mCategoryParentId = subCategory.getParentId();
				} else {
					// Choosing the sub header clears only the sub filter; the parent filter set
					// above stays.
					mCategoryId = null;
					mSubHeadTextViewBar.setText(R.string.tip_all_category);
				}

				// The first tab's offset is reset, since only that tab's request carries the
				// category filters, and so is the offset of the tab being reloaded.
				mAllRecordStart = 0;
				setPageIndexDefault(mCurrentPosition);
				doReleaseRequest(false, mCurrentPosition);
			}
		});

		// Three pages are built in order, and createListView appends the matching adapter to
		// mAdapters, so both lists share page indices.
		listViews = new ArrayList<PullToRefreshListView>();
		listViews.add(createListView());
		listViews.add(createListView());
		listViews.add(createListView());
		
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0, false);
		mPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Shows the page's cached list from mShareMap without a new request.
				mCurrentPosition = position;
				changeTitleAndTab();
				renew();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}});
		setFilterListener();
	}

	/**
	 * 选择过滤设置监听
	 */
	private void setFilterListener() {
		selectFilter = (EditText) mContentView
				.findViewById(R.id.address_select_et);
		
		final ImageButton btnDelete = (ImageButton) mContentView
				.findViewById(R.id.address_search_delete_ib);
		selectFilter.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the key-down half of Enter triggers, so one press runs a single search from
				// offset 0 on the current page; other keys go on to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					setPageIndexDefault(mCurrentPosition);
					doReleaseRequest(false, mCurrentPosition);
					handled = true;
				}
				return handled;
			}
		});

		selectFilter.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The delete button shows only while the field has focus; losing focus restores
				// the hint and hides the keyboard.
				if (hasFocus) {
					btnDelete.setVisibility(View.VISIBLE);
					selectFilter.setHint("");
				} else {
					btnDelete.setVisibility(View.GONE);
					selectFilter.setHint(R.string.tip_search);
					ImeHeper.hideIme(getActivity(), selectFilter);
				}
			}
		});
		
		btnDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing focus first runs the focus listener, which hides the keyboard; the
				// emptied text then reloads the current page from offset 0 with an empty search
				// string.
				selectFilter.clearFocus();
				selectFilter.setText("");
				btnDelete.setVisibility(View.GONE);
				setPageIndexDefault(mCurrentPosition);
				doReleaseRequest(false, mCurrentPosition);
			}
		});
	}
	
	/**
	 * Positions other than 0 to 2 leave all offsets unchanged.
	 */
	private void setPageIndexDefault(int libraryPosition) {
		if (libraryPosition == 0) {
			mAllRecordStart = 0;
		} else if (libraryPosition == 1) {
			mCollectRecordStart = 0;
		} else if (libraryPosition == 2) {
			mMyRecordStart = 0;
		}
	}

	/**
	 * Returns an empty string when there is no id, no loaded parent group or no match; a match
	 * also sets mParentCurrentPosition to the matched row, one past the index because of the
	 * header.
	 */
	private String getParentCategoryName(String parentId) {
		if (parentId == null || mParentAdapter == null
				|| mParentAdapter.getGroup() == null
				|| mParentAdapter.getGroup().size() == 0) {
			return "";
		}

		Group<Category> cats = mParentAdapter.getGroup();
		for (int i = 0; i < cats.size(); i++) {
			Category category = cats.get(i);
			if (category.getId().equals(parentId)) {
				mParentCurrentPosition = i + 1;
				return category.getCategoryName();
			}
		}

		return "";
	}
	/**
	 * 新建ListView，每个tab子页一个，都是通过该方法新建。
	 * @return
	 */
	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LibraryAdapter adapter = new LibraryAdapter(getActivity());
		adapter.setGroup(new Group<Library>());
		final PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater
				.inflate(R.layout.p_pull_listview_layout, null, false);
		// Only pulling from the end is enabled, so the pull-down callback below does nothing and
		// each pull-up fetches the next batch.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onPullUp(refreshView);
					}
				});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Hides the keyboard on any touch in the list and returns false so the list still scrolls
		// and handles clicks.
		actualListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImeHeper.hideIme(getActivity(), v);
				return false;
			}
		});
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Library comes from the row view's tag stored under the item layout id; its
				// id must be a decimal string, as Long.parseLong throws NumberFormatException
				// otherwise.
				Library library = (Library) view.getTag(R.layout.library_child_item_layout);
				LibraryDetail detail = new LibraryDetail();
				detail.setId(Long.parseLong(library.getId()));
				Intent intent = new Intent(getActivity(), OnestopKnowDetailActivity.class);
				intent.putExtra("libraryDetailModel", detail);
				startActivity(intent);
			}
		});
		actualListView.setAdapter(adapter);
		// The adapter also listens for scrolls, and is kept in mAdapters so onDestroyView can stop
		// it and loads can find it by page index.
		actualListView.setOnScrollListener(adapter);
		mAdapters.add(adapter);
		return mPullRefreshListView;
	}
	/**
	 * ListView加载下一页
	 * @param refreshView
	 */
	private void onPullUp(PullToRefreshBase<ListView> refreshView) {
		// Uses the pager's current page rather than refreshView, and skips the progress dialog.
		doReleaseRequest(true, mCurrentPosition);
	}

	/**
	 * 加载当前页
	 */
	private void renew() {
		// Does nothing until load() has filled all three entries of mShareMap. An empty page gets
		// an empty-view placeholder instead of a blank list.
		if (mShareMap.size() <= mCurrentPosition) {
			return;
		}
		// mShareMap and mAdapters share page indices, so the current page's cached group goes to
		// its own adapter.
		LibraryAdapter adapter = mAdapters.get(mCurrentPosition);
		adapter.setGroup(mShareMap.get(mCurrentPosition));
		if(mShareMap.get(mCurrentPosition).size()==0){
			// renew can run from a posted runnable after the fragment has left its activity, so
			// the empty view is built only while the activity is alive.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			TextView tv =ContextUtil.createEmptyView(getActivity()) ;
			listViews.get(mCurrentPosition).setEmptyView(tv);
		}
	}

	private void initTopBar() {
		titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
		titleLl = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		arrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
		arrowIv.setVisibility(View.VISIBLE);
		titleLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// showPopupWindow opens the popup before the check, so the arrow normally turns
				// up; the dismiss listener turns it down again.
				showPopupWindow(titleBar);
				if (popupWindow.isShowing()) {
					arrowIv.setImageResource(R.drawable.ic_arrow_white_up);
				} else {
					arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});
	}

	private void chooseLibraryCatagory() {
		Intent intent = new Intent(getActivity(), LibraryTreeActivity.class);
		// Opens the category tree screen with request code 1; onActivityResult below only passes
		// results on to the superclass.
		startActivityForResult(intent, REQUEST_OF_LIBRARY_CATAGORY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Flattened children of all parents, built by the category task and shown when the parent
	 * header row is chosen.
	 */
	Group<Category> mSubCategorysCopy;
	/**
	 * Cached list per page, indexed like mAdapters; it stays empty until load() posts its results,
	 * so renew and the fresh-load branches of onLoadComplete check its size first.
	 */
	private List<Group<Library>> mShareMap = new ArrayList<Group<Library>>();
	/**
	 * Runs on a worker thread. The three results are added in page order so that index 0, 1 and 2
	 * of mShareMap line up with the pager pages. The results are then posted to mHandler so that
	 * mShareMap is filled and renew() runs on the main thread.
	 */
	private void load() {
		final List<Group<Library>> lists = new ArrayList<Group<Library>>();
		// Each getList call blocks on its request and, on a non-empty result, stores that page's
		// next offset from this worker thread.
		lists.add(getList(0));
		lists.add(getList(1));
		lists.add(getList(2));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mShareMap.clear();
				mShareMap.addAll(lists);
				renew();
			}
		});
	}
	private Group<Library> getList(int libraryPosition) {
		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		Group<Library> librarys = new Group<Library>();
		String url = HttpParameters.findLibraryList();
		MultiValueMap<String, String> message = getParameterMessage(libraryPosition);
		LibraryResult result = httpApi.doPostRequest(url, message, LibraryResult.class,
				false, true);
		// A null or empty result returns an empty group and leaves the page's offset as it was, so
		// a later pull-up sends the same offset again.
		if (result != null && result.getDocLibraryList() != null
				&& result.getDocLibraryList().size() > 0) {
			librarys.addAll(result.getDocLibraryList());
			// The offset sent next is whatever recordStart the server returned. Example: if page 1
			// answers with recordStart 20, the next pull-up on page 1 sends recordStart=20.
			if (result.getDocLibraryPage() != null) {
				if (libraryPosition == 0) {
					mAllRecordStart = result.getDocLibraryPage()
							.getRecordStart();
				} else if (libraryPosition == 1) {
					mCollectRecordStart = result.getDocLibraryPage().getRecordStart();
				} else if (libraryPosition == 2) {
					mMyRecordStart = result.getDocLibraryPage().getRecordStart();
				}
			}
		}
		return librarys;
	}
	private MultiValueMap<String, String> getParameterMessage(int libraryPosition) {
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		// Each of the three pages sends the search text and its own recordStart; page 0 adds the
		// category filters, page 1 the member id as ownerMemberId, page 2 as createPerson. Any
		// other position yields an empty map.
		if (libraryPosition == 0) {
			if (!TextUtils.isEmpty(mCategoryId)) {
				message.add("categoryId", mCategoryId);
			}
			if (!TextUtils.isEmpty(mCategoryParentId)) {
				message.add("categoryParentId", mCategoryParentId);
			}
			message.add("searchStr", selectFilter
					.getEditableText().toString() == null ? "" : selectFilter
					.getEditableText().toString());
			message.add("recordStart", mAllRecordStart + "");
		} else if (libraryPosition == 1) {
			message.add("searchStr", selectFilter
					.getEditableText().toString() == null ? "" : selectFilter
					.getEditableText().toString());
			message.add("ownerMemberId", Global.getMember().getId());
			message.add("recordStart", mCollectRecordStart + "");
		} else if (libraryPosition == 2) {
			message.add("searchStr", selectFilter
					.getEditableText().toString() == null ? "" : selectFilter
					.getEditableText().toString());
			message.add("createPerson", Global.getMember().getId());
			message.add("recordStart", mMyRecordStart + "");
		}
		return message;
	}
	/**
	 * 加载指定页
	 * @param isPullUp
	 */
	public void doReleaseRequest(final boolean isPullUp, final int libraryPosition) {
		// The progress dialog is shown and closed only for fresh loads; a pull-up relies on the
		// list's own refresh indicator.
		new AsyncTask<Void, Void, Group<Library>>() {
			Exception mReason;
			@Override
			protected void onPreExecute() {
				if(!isPullUp){
					showProgressDialog(R.string.loading);
				}
			}
			@Override
			protected Group<Library> doInBackground(Void... params) {
				return getList(libraryPosition);
			}
			@Override
			protected void onPostExecute(Group<Library> result) {
				if(!isPullUp){
					dismissProgressDialog();
				}
				// Passes the requested page index on, so the result lands in that page even if the
				// pager moved meanwhile.
				onLoadComplete(result, mReason, isPullUp, libraryPosition);
			}
		} .execute();
	}
	/**
	 * 加载完成回来添加数据
	 * @param result
	 * @param ex
	 * @param isPullUp
	 */
	private void onLoadComplete(Group<Library> result, Exception ex, boolean isPullUp,
			final int position) {
		// The refresh indicator is cleared 1.5 s later on the page that was loaded.
		listViews.get(position).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listViews.get(position).onRefreshComplete();
			}
		}, 1500L);
		if (ex != null) {
			NotificationsUtil.ToastReasonForFailure(getActivity(), ex);
		} else if (result != null && result.size() != 0) {
			// A pull-up appends to the cached list of the loaded page. A fresh load replaces the
			// cached list and the adapter contents, and an empty fresh result clears the list. An
			// empty pull-up result leaves the list as it was.
			if (isPullUp) {
				// Example: a page holding 10 items that gets 10 more on pull-up grows its cached
				// group to 20, which is handed to the adapter again.
				mShareMap.get(position).addAll(result);
				mAdapters.get(position).setGroup(mShareMap.get(position));
			} else {
				// The guard skips the cache while load() has not posted yet; the adapter is still
				// updated, and a later renew from load() can replace it with the cached list.
				if (position < mShareMap.size()) {
					mShareMap.set(position, result);
				}
				mAdapters.get(position).setGroup(result);
			}
		}else if (!isPullUp){
			Group<Library> empty = new Group<Library>();
			if (position < mShareMap.size()) {
				mShareMap.set(position, empty);
			}
			mAdapters.get(position).setGroup(empty);
		}
	}
	
	/**
	 * Pages are the three prebuilt list views; instantiateItem attaches the same instance and
	 * returns it as the key, so isViewFromObject compares by identity and destroyItem only
	 * detaches it.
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
			// Returns null for positions outside the list.
			return position >= 0 && position < mListViews.size() ? mListViews.get(position): null;
		}
	}


	@Override
	public void onClick(View v) {
		// The category label opens the two-level category panel; a page change or a sub-category
		// choice hides it again.
		if (v.getId() == R.id.library_category_tv) {
			mLinkListViewLayout.setVisibility(View.VISIBLE);
		}
	}
}
