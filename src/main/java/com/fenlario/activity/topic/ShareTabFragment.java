/*
 * Shows four pull-to-refresh timelines of shared topics (all, hot, my, group) as ViewPager pages,
 * switched by swiping or from a popup menu opened on the title bar. Each tab index 0 to 3 keys one
 * Group in mShareMap, one TimelineAdapter in mAdapters and one list in listViews, and all three
 * must stay in that order. On creation a worker thread fills every tab from the cache, then from
 * the network, and posts to mHandler so that renew binds the current tab's data on the handler's
 * thread. Pull-down reloads the current tab's newest page; pull-up fetches older topics after the
 * last one's creation time. Results from the detail and release screens patch the stored groups in
 * place.
 */
package com.fenlario.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives activity results forwarded by a tab host through OnTabActivityResultListener;
 * onTabActivityResult passes them straight to onActivityResult.
 */
public class ShareTabFragment extends BaseShareTabFragment implements
		OnTabActivityResultListener {

	/**
	 * Message codes for mHandler; worker threads send these so that rebinding and pull-mode
	 * changes run on the handler's thread.
	 */
	private static final int MESSAGE_RENEW = 1;
	private static final int MODE_LISTVIW_START =2;
	private static final int MODE_LISTVIW_BOTH= 3;
	/**
	 * Index of the shown tab, 0 to 3; set by page changes and popup clicks, and read by renew, the
	 * pull handlers and setRequestArgument to choose the group, adapter and list.
	 */
	protected int mCurrentPosition;
	private List<PullToRefreshListView> listViews;
	private List<TimelineAdapter> mAdapters = new ArrayList<TimelineAdapter>(); 

	protected TopicEntity mEntity;
	private View mContentView;

	/**
	 * Tab index to its loaded topics. It is written from worker threads in loadFromCache and the
	 * first loadTimeline, and from the handler's thread elsewhere; a capacity of 6 leaves room for
	 * the four keys.
	 */
	private Map<Integer, com.fenlario.common.entity.Group<TopicEntity>> mShareMap = new HashMap<Integer, com.fenlario.common.entity.Group<TopicEntity>>(6);

	/**
	 * Paging cursor sent with each request: empty for the newest page, or the creation time of the
	 * last loaded topic when paging older, as set by setRequestArgument.
	 */
	protected String lastDate = "";
	/**
	 * Type string for the current tab's request, set by setRequestArgument and read by
	 * getNoTokenUrl.
	 */
	private String mShareType = "all";
	private HttpApi httpApi;

	/**
	 * Topic of the last tapped row; onActivityResult removes it on an OK result for request code
	 * 1.
	 */
	protected TopicEntity mDelShareEntity;
	private boolean timeFlag = false;

	/**
	 * Handler() binds to the constructing thread's looper; messages from worker threads run there,
	 * where they rebind data or set the current tab's pull mode to start-only or both directions.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				renew();
				break;
			case MODE_LISTVIW_START:
				listViews.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case MODE_LISTVIW_BOTH:
				listViews.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.BOTH);
				break;
			default:
				break;
			}
		};
	};
	private int screenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		// Views, title bar and popup must exist before the loader thread starts, because
		// loadFromCache ends by posting renew, which reads mAdapters and listViews.
		mContentView = inflater.inflate(R.layout.share_tab, container, false);
		httpApi = new HttpApi(getActivity());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		initViews();
		initTopBar();
		initPopWindow();
		showProgressDialog(R.string.loading);
		// Cache first, then network, both off the calling thread; the progress dialog stays up
		// until the network pass ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadFromCache();
				loadTimeline(0,true);
				dismissProgressDialog();
			}
		}).start();

		return mContentView;
	}

	
	private View contentView;
	private TitleBar titleBar;
	private LinearLayout titleLl;
	private PopupWindow popupWindow;
	private TextView titleTv;
	private int xpos;
	private ImageView arrowIv;
	
	/**
	 * Builds the 180 dp tab menu. It is focusable and outside-touchable with a transparent
	 * background, so a tap outside dismisses it, which also resets the title arrow.
	 */
	private void initPopWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);  
		contentView = mLayoutInflater.inflate(R.layout.share_popup_tab, null, true);  
		popupWindow = new PopupWindow(contentView, ContextUtil.dipToPixels(getActivity(), 180f), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.update();

		//监听popupWindow消失
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
			}
		});
		contentView.findViewById(R.id.share_popup_all).setOnClickListener(popupLis);
		contentView.findViewById(R.id.share_popup_i).setOnClickListener(popupLis);
		contentView.findViewById(R.id.share_popup_hot).setOnClickListener(popupLis);
		contentView.findViewById(R.id.share_popup_group).setOnClickListener(popupLis);
		
		// Tab 0 is the starting page, so its menu item starts selected.
		contentView.findViewById(R.id.share_popup_all).setSelected(true);
	}

    /**
     * Maps each menu item to its tab index: item i goes to 2 and hot to 1, matching the type
     * strings in setRequestArgument. Moving the pager to a different page also fires
     * onPageSelected, which rebinds that tab.
     */
    View.OnClickListener popupLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_popup_all:
				mCurrentPosition = 0;
				break;
			case R.id.share_popup_hot:
				mCurrentPosition = 1;
				break;
			case R.id.share_popup_i:
				mCurrentPosition = 2;
				break;
			case R.id.share_popup_group:
				mCurrentPosition = 3;
				break;
			default:
				break;
			}
			mPager.setCurrentItem(mCurrentPosition);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Runs even when the chosen tab is already shown, so the title and menu selection stay
			// in step.
			changeTitleAndTab();
		}
	};
    
    
	/**
	 * Sets the title text for mCurrentPosition and marks only that tab's menu item as selected;
	 * any other value leaves both untouched.
	 */
	private void changeTitleAndTab() {
		switch (mCurrentPosition) {
		case 0:
			titleTv.setText(R.string.tip_all_share);
			
			contentView.findViewById(R.id.share_popup_i).setSelected(false);
			contentView.findViewById(R.id.share_popup_group).setSelected(false);
			contentView.findViewById(R.id.share_popup_hot).setSelected(false);
			contentView.findViewById(R.id.share_popup_all).setSelected(true);
			break;
		case 1:
			titleTv.setText(R.string.tip_hot_share);

			contentView.findViewById(R.id.share_popup_i).setSelected(false);
			contentView.findViewById(R.id.share_popup_all).setSelected(false);
			contentView.findViewById(R.id.share_popup_group).setSelected(false);
			contentView.findViewById(R.id.share_popup_hot).setSelected(true);
			break;
		case 2:
			titleTv.setText(R.string.tip_i_release);
			
			contentView.findViewById(R.id.share_popup_group).setSelected(false);
			contentView.findViewById(R.id.share_popup_hot).setSelected(false);
			contentView.findViewById(R.id.share_popup_all).setSelected(false);
			contentView.findViewById(R.id.share_popup_i).setSelected(true);
			break;
		case 3:
			titleTv.setText(R.string.tip_group_share);
			
			contentView.findViewById(R.id.share_popup_group).setSelected(true);
			contentView.findViewById(R.id.share_popup_hot).setSelected(false);
			contentView.findViewById(R.id.share_popup_all).setSelected(false);
			contentView.findViewById(R.id.share_popup_i).setSelected(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Offsets the popup so it is centred on the screen when the anchor starts at the left edge.
	 * With a 1080-pixel screen and a 540-pixel popup, xpos is -270 + 540 = 270. The popup drops 6
	 * pixels below the anchor.
	 */
	private void showPopupWindow(View view) {
		// 计算x坐标偏移量
		xpos = -popupWindow.getWidth()/2 + screenWidth / 2;
		//显示在指定控件的下方
		popupWindow.showAsDropDown(view, xpos, 6);
	}
	@Override
	public void onDestroyView() {
		// Stops each of the four adapters when the views are torn down.
		for(TimelineAdapter adapter : mAdapters){
			adapter.stop();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private boolean isCache = false;
	/**
	 * Fills all four tabs from cached responses, looked up under the first-page URLs with the
	 * access token added. A missing or empty cache entry gives that tab an empty group, so
	 * mShareMap holds keys 0 to 3 before any network call.
	 */
	private void loadFromCache(){
		// This stays true until loadTimeline has its network results, which suppresses the empty
		// view for cache-only data.
		isCache = true;
		String url = HttpParameters.getShareInfo(1, 
				lastDate, "all", "", "");
		url = httpApi.addTokenToUrl(url);
		ResultInfo result = httpApi.getCache(url, ResultInfo.class);
		if(result != null && result.getResultInfo() != null){
			mShareMap.put(0, result.getResultInfo());
		}else{
			mShareMap.put(0, new com.fenlario.common.entity.Group<TopicEntity>());			
		}
		url = HttpParameters.getShareInfo(1, 
				lastDate, "hot", "", "");
		url = httpApi.addTokenToUrl(url);
		result = httpApi.getCache(url, ResultInfo.class);
		if(result != null && result.getResultInfo() != null){
			mShareMap.put(1, result.getResultInfo());
		}else{
			mShareMap.put(1, new com.fenlario.common.entity.Group<TopicEntity>());			
		}
		url = HttpParameters.getShareInfo(1, 
				lastDate, "my", "", "");
		url = httpApi.addTokenToUrl(url);
		result = httpApi.getCache(url, ResultInfo.class);
		if(result != null && result.getResultInfo() != null){
			mShareMap.put(2, result.getResultInfo());
		}else{
			mShareMap.put(2, new com.fenlario.common.entity.Group<TopicEntity>());			
		}
		url = HttpParameters.getShareInfo(1, 
				lastDate, "group", "", "");
		url = httpApi.addTokenToUrl(url);
		result = httpApi.getCache(url, ResultInfo.class);
		if(result != null && result.getResultInfo() != null){
			mShareMap.put(3, result.getResultInfo());
		}else{
			mShareMap.put(3, new com.fenlario.common.entity.Group<TopicEntity>());			
		}
		// renew runs later on the handler's thread and shows the current tab's cached group.
		mHandler.sendEmptyMessage(MESSAGE_RENEW);
	}

	private ViewPager mPager;
	/**
	 * Builds the four lists in tab order. createListView also appends each adapter to mAdapters,
	 * so index i in listViews and in mAdapters is the same tab.
	 */
	private void initViews() {
		listViews = new ArrayList<PullToRefreshListView>();
		listViews.add(createListView());
		listViews.add(createListView());
		listViews.add(createListView());
		listViews.add(createListView());

		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Rebinds the newly shown tab from mShareMap; nothing is refetched on a page
				// change.
				mCurrentPosition = pos;
				changeTitleAndTab();
				renew();
			}
			
		});
	}

	/**
	 * Each list starts in both-direction mode with an empty group, so it shows nothing until renew
	 * or a load binds real data.
	 */
	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater
				.from(getActivity());
		TimelineAdapter adapter = new TimelineAdapter(getActivity());
		adapter.setGroup(new  com.fenlario.common.entity.Group<TopicEntity>());
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater
				.inflate(R.layout.p_pull_listview_layout, null, false);

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onPullDown(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onPullUp(refreshView);
					}

				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row view carries its topic as a tag under the item_share layout id;
						// request code 1 later removes this same object.
						mDelShareEntity = (TopicEntity) view.getTag(R.layout.item_share);
						showTopicDetail();
					}
				});
		actualListView.setAdapter(adapter);
		// The adapter also receives its list's scroll events.
		actualListView.setOnScrollListener(adapter);
		mAdapters.add(adapter);
		return mPullRefreshListView;
	}

	/**
	 * Stamps the current time on the refresh header, then reloads on a worker thread with pull
	 * type 2, which clears lastDate and replaces the tab's data.
	 */
	private void onPullDown(PullToRefreshBase<ListView> mPullRefreshListView) {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadTimeline(2,false);
			}
		}).start();
	}

	private void onPullUp(PullToRefreshBase<ListView> refreshView) {
		// Paging older needs a last topic to take the cursor from; with one topic or none the
		// refresh ends at once and no request is made.
		if (mShareMap.get(mCurrentPosition).size() > 1) {
			// Do work to refresh the list here.
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadTimeline(1,false);
				}
			}).start();
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Opens the tapped topic with request code 2; result codes 1 and 2 from the detail screen are
	 * handled in onActivityResult.
	 */
	private void showTopicDetail() {
		Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
		intent.putExtra("topic_ID", mDelShareEntity.getTopicId());
		intent.putExtra("topic_type", 1);
		startActivityForResult(intent, 2);
	}

	/**
	 * Binds the current tab's group to its adapter. An empty group gets a new empty view only once
	 * network data has arrived (isCache false) and while the activity is alive; an absent group
	 * leaves the list as it is.
	 */
	private void renew() {
		if (mShareMap.get(mCurrentPosition) != null) {
			TimelineAdapter adapter = mAdapters.get(mCurrentPosition);
			adapter.setGroup( mShareMap.get(mCurrentPosition));
			if(mShareMap.get(mCurrentPosition).size() == 0 && !isCache){
				if (getActivity() != null && !getActivity().isFinishing()) {
					TextView tv = ContextUtil.createEmptyView(getActivity());
					listViews.get(mCurrentPosition).setEmptyView(tv);
				}
			}
		}
	}

	/**
	 * Wires the title area to open the tab menu and the right button to open the release screen
	 * with request code 2.
	 */
	private void initTopBar() {
		titleBar = (TitleBar)mContentView.findViewById(R.id.bar);
		titleLl = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		arrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
		arrowIv.setVisibility(View.VISIBLE);

		titleLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(titleBar);
				// Just after showAsDropDown the popup reports showing, so the arrow points up; the
				// dismiss listener turns it back down.
				if (popupWindow.isShowing()) {
					arrowIv.setImageResource(R.drawable.ic_arrow_white_up);
				} else {
					arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});

		TextView button = titleBar.getRightBtn();
		button.setBackgroundResource(R.drawable.share_release_selector);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TopicReleaseActivity.class);
				intent.putExtra("mode", 0);
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * Prepares shared request state for the current tab: it makes sure a group exists, picks the
	 * type string and sets the lastDate cursor. For pull type 1 with topics loaded, lastDate
	 * becomes the last topic's creation time, so the next page starts after it. With an empty
	 * group it keeps its old value, and any other pull type resets it to empty for the newest
	 * page.
	 */
	private void setRequestArgument(int pullType) {
		if (mShareMap.get(mCurrentPosition) == null) {
			mShareMap.put(mCurrentPosition,
					new com.fenlario.common.entity.Group<TopicEntity>());
		}
		
		if (mCurrentPosition == 0) {
			mShareType = "all";
		} else if (mCurrentPosition == 1) {
			mShareType = "hot";
		} else if (mCurrentPosition == 2) {
			mShareType = "my";
		} else if (mCurrentPosition == 3) {
			mShareType = "group";
		}

		if (pullType == 1) {
			if (mShareMap.get(mCurrentPosition).size() > 0) {
				lastDate = mShareMap.get(mCurrentPosition).get(
						mShareMap.get(mCurrentPosition).size() - 1)
						.getCreatedAt();
			}
		} else {
			lastDate = "";
		}
	}

	/**
	 * Patches stored groups without a reload. OK with request code 1 drops the last tapped topic;
	 * OK with request code 2 puts the returned topic at the top of tab 2 and shows that tab.
	 * Result code 2 copies goodCount, ifCol and replCount onto topics with the same id, and result
	 * code 1 removes the topic with the returned id from each tab.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				mShareMap.get(mCurrentPosition).remove(mDelShareEntity);
				mAdapters.get(mCurrentPosition).setGroup( mShareMap.get(
								mCurrentPosition));
			} else if (requestCode == 2) {
				mEntity = (TopicEntity) data
						.getSerializableExtra("topic");
				if (mShareMap.get(2) == null || mEntity == null) {
					return;
				}
				mShareMap.get(2).add(0, mEntity);
				mAdapters.get(2).notifyDataSetChanged();
				// Scrolls tab 2 to the new topic before switching to that tab.
				listViews.get(2).getRefreshableView().setSelection(0);
				mPager.setCurrentItem(2);
			}
		}else if (resultCode == 2) {
			TopicEntity te = (TopicEntity) data.getSerializableExtra("topic");
			if(te != null){
				// Walks keys 0 to mShareMap.size() - 1, which loadFromCache puts in place; the
				// inner break stops at the first match in each tab.
				for(int i = 0; i < mShareMap.size(); i++){
					for(int j = 0; j < mShareMap.get(i).size(); j++){
						TopicEntity e = mShareMap.get(i).get(j);
						if(e.getTopicId().equals(te.getTopicId())){
							e.setGoodCount(te.getGoodCount());
							e.setIfCol(te.getIfCol());
							e.setReplCount(te.getReplCount());
							break;
						}
					}
				}
				// Only the current tab's adapter is notified here.
				mAdapters.get(mCurrentPosition).notifyDataSetChanged();
			}
		}else if(resultCode == 1){
			// Each tab loses at most its first topic with this id, and its adapter is rebound only
			// when the removal succeeds.
			String id = data.getStringExtra("id");
			for(int i = 0; i < mShareMap.size(); i++){
				for(int j = 0; j < mShareMap.get(i).size(); j++){
					if(mShareMap.get(i).get(j).getTopicId().equals(id)){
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
	 * Runs on a worker thread. With isFirst it fetches the first page of all four types into
	 * mShareMap and asks for renew. Otherwise it sets the current tab's pull mode from its size,
	 * prepares the request and loads one page through doReleaseRequest.
	 */
	void loadTimeline(final int pullType, boolean isFirst) {
		HttpApi httpApi = new HttpApi(getActivity());
		if(isFirst){
			String url = HttpParameters.getShareInfo(1, 
					lastDate, "all", "", "");
			ResultInfo result = httpApi.doGetRequest(url, ResultInfo.class,false,true);
			// When a request yields nothing, tabs 0, 2 and 3 keep their cached group, while tab 1
			// is set to an empty one.
			if(result != null && result.getResultInfo() != null){
				mShareMap.put(0, result.getResultInfo());
			}
			url = HttpParameters.getShareInfo(1, 
					lastDate, "hot", "", "");
			result = httpApi.doGetRequest(url, ResultInfo.class,false,true);
			if(result != null && result.getResultInfo() != null){
				mShareMap.put(1, result.getResultInfo());
			}else{
				mShareMap.put(1, new com.fenlario.common.entity.Group<TopicEntity>());
			}
			url = HttpParameters.getShareInfo(1, 
					lastDate, "my", "", "");
			result = httpApi.doGetRequest(url, ResultInfo.class,false,true);
			if(result != null && result.getResultInfo() != null){
				mShareMap.put(2, result.getResultInfo());
			}
			url = HttpParameters.getShareInfo(1, 
					lastDate, "group", "", "");
			result = httpApi.doGetRequest(url, ResultInfo.class,false,true);
			if(result != null && result.getResultInfo() != null){
				mShareMap.put(3, result.getResultInfo());
			}
			isCache = false;
			mHandler.sendEmptyMessage(MESSAGE_RENEW);
		}else{
			// Before loading, a tab with fewer than 10 topics allows pull-down only: 7 topics
			// gives PULL_FROM_START, 12 allows both directions.
			if (mShareMap.get(mCurrentPosition).size() < 10) {
				mHandler.sendEmptyMessage(MODE_LISTVIW_START);
			} else {
				mHandler.sendEmptyMessage(MODE_LISTVIW_BOTH);
			}
			setRequestArgument(pullType);
			doReleaseRequest(ResultInfo.class,httpApi, isFirst, pullType);
		}
		// Ends cache mode on either branch, so later empty groups get an empty view.
		isCache = false;
	}

	private String getUrl() {
		String url = getNoTokenUrl();
		return url + "&access_token=" + Global.getAccessToken();
	}

	/**
	 * 发送Http请求并处理返回结果
	 * 
	 */
	public <T> void doReleaseRequest(Class<T> responseType,
			HttpApi httpApi, boolean isFirst, int pullType) {
		// Captured before the blocking request, so the result goes to the tab that started it even
		// if the user swipes meanwhile.
		final int position = mCurrentPosition;
		ResultInfo response = (ResultInfo) httpApi.doGetRequest(getNoTokenUrl(),
				responseType,true,true);
		onLoadComplete(response, pullType, isFirst, position);
	}

	/**
	 * Merges one page into the given tab's group on the handler's thread. A null or empty response
	 * only ends the refresh animation and leaves the data untouched.
	 */
	void onLoadComplete(final ResultInfo response, final int pullType, boolean isFirst,
			final int position) {
		// This runs on the UI thread after 1.5 s. It completes the list of the tab that started
		// the load.
		final PullToRefreshListView refreshListView = listViews.get(position);
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
				
			}
		}, 1500L);

		if (response == null) {
			return;
		}
		if(response.getResultInfo() == null || response.getResultInfo().size() == 0){
			return;
		}
		// The merge goes through mHandler so the group changes on the handler's thread; the
		// MESSAGE_RENEW sent after it is queued behind this runnable, so renew sees the merged
		// data.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Pull-up (type 1) appends the older page; any other type replaces the group with
				// the response.
				if (pullType == 1) {
					mShareMap.get(position).addAll(response.getResultInfo());
				} else {
					if(mShareMap.get(position) != null && mShareMap.get(position).size() > 0){
						mShareMap.get(position).clear();
					}
					mShareMap.get(position).addAll(0,response.getResultInfo());

					// Keeps only the first 30: with 35 returned topics, indexes 34 down to 30 are
					// removed, leaving 30. Removing from the end keeps the lower indexes in place.
					if (mShareMap.get(position).size() > 30) {
						// 从末尾向前删除，保留前30条
						for (int i = mShareMap.get(position).size() - 1; i >= 30; i--) {
							TopicEntity delSE = mShareMap.get(position).get(i);
							mShareMap.get(position).remove(delSE);
						}
					}
				}
				mAdapters.get(position).setGroup(mShareMap.get(position));
			}
		});
		mHandler.sendEmptyMessage(MESSAGE_RENEW);
	}

	/**
	 * First-page share URL built from the current mShareType and lastDate, so setRequestArgument
	 * must run first.
	 */
	private String getNoTokenUrl() {
		String url = HttpParameters.getShareInfo(1, 
				lastDate, mShareType, "", "");
		return url;
	}
	/**
	 * Serves the prebuilt lists as pages. Each page object is the list view itself, so
	 * isViewFromObject compares identity, and pages are added or removed rather than recreated.
	 */
	class TopicPageAdapter extends PagerAdapter{
		private List<PullToRefreshListView> mListViews;
		public TopicPageAdapter(List<PullToRefreshListView> listViews){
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
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			PullToRefreshListView listView = mListViews.get(position);
			container.removeView(listView);
		}
		public PullToRefreshListView instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView listView = mListViews.get(position);
			container.addView(listView);
			return listView;
		}
		
		/**
		 * Returns null for an index outside the list.
		 */
		public PullToRefreshListView getItem(int position){
			return position >= 0 && position < mListViews.size() ? mListViews.get(position) : null;
		}
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
}
