/*
 * Shows a pull-to-refresh timeline of topics inside a ViewPager, fetching pages from the server on
 * worker threads and applying the results on the UI thread. The initial load and each search or
 * clear fetch the first page of the "coll" type into slot 0. Pull-down and pull-up go through
 * setRequestArgument and doReleaseRequest, which build the request from mCurrentPosition, lastDate
 * and the search text. Loaded groups live in mShareMap keyed by page position, and mAdapters and
 * listViews use the same indices, so renew pushes a position's group into the matching adapter.
 * Results from the topic detail screen patch or remove entries in the cached groups.
 */
package com.fenlario.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.SearchView;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener{
	private static final int MESSAGE_RENEW = 1;
	private static final int MESSAGE_RENEW2 = 2;
	/**
	 * These two values are handler message codes for setting the pull mode, not pull-to-refresh
	 * modes themselves.
	 */
	private static final int MODE_LISTVIW_START = 3 ; 
	private static final int MODE_LISTVIW_BOTH = 4 ; 
	private View mContentView;
	private ViewPager mPager;
	private List<PullToRefreshListView> listViews;
	private SearchView mSearchView;
	private List<TimelineAdapter> mAdapters = new ArrayList<TimelineAdapter>();
	protected TopicEntity mDelShareEntity;
	/**
	 * Topic groups keyed by pager position; a key is filled by the first load or by
	 * setRequestArgument before any page request reads it.
	 */
	private Map<Integer,Group<TopicEntity>> mShareMap = new HashMap<Integer, Group<TopicEntity>>(1);
	protected int mPosition;
	/**
	 * Paging cursor sent to the server: empty for the newest page, or the createdAt of the last
	 * cached topic when paging up.
	 */
	protected String lastDate = "";
	protected int mCurrentPosition;
	private String mShareType = "coll";
	protected TopicEntity mEntity;
	
	/**
	 * Created while the fragment is built, so its messages run on that thread's looper; worker
	 * threads send these codes instead of touching lists and adapters directly. Each case acts on
	 * the list at mCurrentPosition.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case MESSAGE_RENEW:
					renew();
					break ; 
				case MESSAGE_RENEW2:
					listViews.get(mCurrentPosition).onRefreshComplete();
					break ; 
				case MODE_LISTVIW_START:
					listViews.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					break;
				case MODE_LISTVIW_BOTH:
					listViews.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.BOTH);
					break;
			} ; 
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.coll_tab, container, false);
		mSearchView = (SearchView) mContentView.findViewById(R.id.p_search);
		initViews();
		showProgressDialog(R.string.loading);
		// The first page is fetched off the UI thread; loadTimeline posts MESSAGE_RENEW when done,
		// and the dialog is dismissed after the blocking request returns.
		new Thread(new Runnable() {
			public void run() {
				loadTimeline(0,true);
				dismissProgressDialog();
			}
		}).start();
		return mContentView;
	}
	
	@Override
	public void onDestroyView() {
		// Stops every adapter that createListView registered, before the views go away.
		for(TimelineAdapter ta : mAdapters){
			ta.stop();
		}
		super.onDestroyView();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Builds a single page, so the pager holds one list and index 0 is the only position created
	 * here.
	 */
	private void initViews() {
		listViews = new ArrayList<PullToRefreshListView>();
		listViews.add(createListView());
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0, false);
		setFilterListener();
	}
	

	/**
	 * Each list gets its own adapter seeded with an empty group and is added to mAdapters, keeping
	 * adapters and list views at matching indices.
	 */
	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		TimelineAdapter adapter = new TimelineAdapter(getActivity());
		adapter.setGroup(new Group<TopicEntity>());
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater
				.inflate(R.layout.p_pull_listview_layout, null, false);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
					
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullDown(refreshView);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullUp(refreshView);
			}
			
			
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the clicked topic so showTopicDetail can read its id.
				mDelShareEntity = (TopicEntity) parent.getAdapter().getItem(position);
				showTopicDetail();
			}
		});
		actualListView.setAdapter(adapter);
		// The adapter is also the scroll listener, so it receives the list's scroll events.
		actualListView.setOnScrollListener(adapter);
		mAdapters.add(adapter);
		return mPullRefreshListView;
	}

    

	
	private void onPullDown(PullToRefreshBase<ListView> refreshView) {
        // Stamps the header with the current date and time, then reloads on a worker thread.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        new Thread() {
        	public void run() {
        		loadTimeline(TYPE_OF_PULL_DOWN,false);
        	}
        }.start();
	}
	
	private void onPullUp(PullToRefreshBase<ListView> refreshView) {
        // Paging starts only when the current group holds more than one topic; otherwise
        // MESSAGE_RENEW2 just closes the refresh indicator so the list is not left spinning.
        if (mShareMap.get(mCurrentPosition).size() > 1) {
            new Thread() {
            	public void run() {
            		loadTimeline(TYPE_OF_PULL_UP,false);
            	}
            }.start();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_RENEW2);
        }
	}

	private void showTopicDetail() {
		Intent intent = new Intent(getActivity(),TopicDetailActivity.class);
		intent.putExtra("topic_ID", mDelShareEntity.getTopicId());
		intent.putExtra("topic_type", 1);
		// Request code 2 and topic_type 1 go to the detail screen; its result comes back through
		// onActivityResult.
		startActivityForResult(intent, 2);
		
	}

	/**
	 * Rebinding the group makes the adapter show whatever mShareMap now holds for the current
	 * position.
	 */
	private void renew() {
		TimelineAdapter  adapter= mAdapters.get(mCurrentPosition);
		adapter.setGroup(mShareMap.get(mCurrentPosition));
	}
	
	private String getFilter(){
		return mSearchView.getEdit_et().getEditableText().toString();
	}
	
	/**
	 * Search and clear both reload the first page from scratch on a worker thread, reading the
	 * text through getFilter.
	 */
	private void setFilterListener() {
		
		mSearchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
			
			@Override
			public void onClick(EditText et, ImageView iv) {
				new Thread(){
					public void run() {
						loadTimeline(0,true);
					}
				}.start();
			}
		});
		mSearchView.setOnClearClickListener(new SearchView.OnClearClickListener() {
			
			@Override
			public void onClick(EditText et, ImageView iv) {
				new Thread(){
					public void run() {
						loadTimeline(0,true);
					}
				}.start();
			}
		});
	}
	
	/**
	 * Makes sure a group exists for the current position so later size checks and addAll calls
	 * have a target, then picks the type: 0 is coll, 1 is join, 2 is my; other positions keep the
	 * previous type.
	 */
	private void setRequestArgument(int pullType) {
		if(mShareMap.get(mCurrentPosition)==null){
			Group<TopicEntity> mListTimeline = new Group<TopicEntity>();
			mShareMap.put(mCurrentPosition, mListTimeline);
		}
		if(mCurrentPosition == 0){
			mShareType = "coll";
		}else if(mCurrentPosition == 1){
			mShareType = "join";
		}else if(mCurrentPosition == 2){
			mShareType = "my";
		}
		
		// With an empty group, a pull-up leaves lastDate at its previous value; any other pull
		// type resets it to empty.
		if(pullType==TYPE_OF_PULL_UP){
			if(mShareMap.get(mCurrentPosition).size()>0)
				lastDate = mShareMap.get(mCurrentPosition).get(mShareMap.get(mCurrentPosition).size()-1).getCreatedAt();
		}else{
			lastDate="";
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries nothing to apply, so it returns before touching the cache.
		if(resultCode == Activity.RESULT_OK){
			return;
		}
		// Code 2 returns an updated topic; the first match by id in each group gets its good
		// count, collected flag and reply count. The break only leaves the inner loop, and the
		// outer loop walks keys 0 to size-1.
		if(resultCode == 2){
			TopicEntity te = (TopicEntity) data.getSerializableExtra("topic");
			if(te == null){
				return;
			}
			for(int i=0;i<mShareMap.size();i++){
				for(int j=0;j<mShareMap.get(i).size();j++){
					TopicEntity e = mShareMap.get(i).get(j);
					if(e.getTopicId().equals(te.getTopicId())){
						e.setGoodCount(te.getGoodCount());
						e.setIfCol(te.getIfCol());
						e.setReplCount(te.getReplCount());
						break;
					}
				}
			}
			mAdapters.get(mCurrentPosition).notifyDataSetChanged();
		}else if(resultCode == 1){
			String id = data.getStringExtra("id");
			for(int i=0;i<mShareMap.size();i++){
				for(int j=0;j<mShareMap.get(i).size();j++){
					TopicEntity e = mShareMap.get(i).get(j);
					if(e.getTopicId().equals(id)){
						if(mShareMap.get(i).remove(mShareMap.get(i).get(j))){
							mAdapters.get(i).setGroup(mShareMap.get(i));
						}
						break;
					}
				}
			}
		}
	}
	
	
	/**
	 * Runs on worker threads and makes blocking HTTP calls; returns silently when the fragment is
	 * detached. With first set it requests page 1 of coll with an empty cursor and replaces slot
	 * 0, falling back to an empty group. Otherwise the pull mode is chosen from the cached size
	 * first: with 7 topics only pull-from-start stays, and with 10 or more both directions are
	 * allowed.
	 */
	void loadTimeline(int pullType,boolean first){
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		HttpApi httpApi = ((TApplication) activity.getApplication()).getHttpApi();
		if (first) {
			lastDate = "";
			String url = HttpParameters.getShareInfo(1,lastDate, "coll", "", getFilter());
			ResultInfo result = httpApi.doGetRequest(url, ResultInfo.class, false, true);
			if(result!=null&&result.getResultInfo()!=null){
				mShareMap.put(0, result.getResultInfo());
			}else{
				mShareMap.put(0, new Group<TopicEntity>());
			}
			mHandler.sendEmptyMessage(MESSAGE_RENEW);
		} else {
			if(mShareMap.get(mCurrentPosition).size()<10){
				mHandler.sendEmptyMessage(MODE_LISTVIW_START);
			}else{
				mHandler.sendEmptyMessage(MODE_LISTVIW_BOTH);
			}
			setRequestArgument(pullType);
			doReleaseRequest(ResultInfo.class, httpApi, first,pullType);
		}
	}

	/**
	 * The responseType only steers parsing; the result is cast to ResultInfo and handed to
	 * onLoadComplete.
	 */
	public <T> void doReleaseRequest(Class<T> responseType, HttpApi httpApi, boolean isFristLoad,int pullType) {
		ResultInfo response = (ResultInfo) httpApi.doGetRequest(getNoTokenUrl(),
				responseType, true, true);
		onLoadComplete(response,pullType,isFristLoad);
	}
	
	/**
	 * Called on the worker thread, so list changes are posted to the list view's UI thread. The
	 * refresh indicator closes 1.5 s later whether or not data arrived, and a null or empty
	 * response leaves the cached group untouched.
	 */
	void onLoadComplete(final ResultInfo response,final int pullType,boolean first) {
		listViews.get(mCurrentPosition).postDelayed(new Runnable() {
			public void run() {
				listViews.get(mCurrentPosition).onRefreshComplete();
			}
		}, 1500L);
		if(response == null || response.getResultInfo()==null ||response.getResultInfo().size()==0){
			return;
		}
		listViews.get(mCurrentPosition).post(new Runnable() {
			public void run() {
				// Pull-up appends the new page; any other type replaces the group and caps it at
				// 30, so 45 returned items lose indices 44 down to 30.
				if(pullType ==TYPE_OF_PULL_UP){
					mShareMap.get(mCurrentPosition).addAll(response.getResultInfo());
				}else{
					if(mShareMap.get(mCurrentPosition)!=null && mShareMap.get(mCurrentPosition).size()>0){
						mShareMap.get(mCurrentPosition).clear();
					}
					mShareMap.get(mCurrentPosition).addAll(0, response.getResultInfo());
					if(mShareMap.get(mCurrentPosition).size()>30){
						int k=30;
						// trim from the end so that removals don't shift unvisited items
						for(int i=mShareMap.get(mCurrentPosition).size()-1;i>=k;i--){
							TopicEntity delSE = mShareMap.get(mCurrentPosition).get(i); 
							mShareMap.get(mCurrentPosition).remove(delSE);
						}
					}
				}
		    	mHandler.sendEmptyMessage(MESSAGE_RENEW);
			}
		});
	}

	
	/**
	 * The page number is fixed at 1; paging position comes only from lastDate and mShareType.
	 */
	private String getNoTokenUrl() {
		// Like the first load, this URL carries the search text, so paging keeps the filter.
		String  url = HttpParameters.getShareInfo(1,lastDate, mShareType,"",getFilter());
		return url;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Serves the prebuilt list views as pages; the view itself is the page key, so
	 * isViewFromObject compares identity.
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
			return (view == object);
		}

		/**
		 * Only detaches the view; it stays in mListViews with its data and instantiateItem can add
		 * it again.
		 */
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
		
		/**
		 * Returns null for positions outside 0 to size-1 instead of throwing.
		 */
		public PullToRefreshListView getItem(int position) {
			return (position >= 0 && position < mListViews.size()) ? mListViews.get(position) : null; 
		}

	}

}
