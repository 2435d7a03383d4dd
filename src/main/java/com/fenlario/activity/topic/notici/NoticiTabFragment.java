/*
 * Shows a bulletin list as a single pull-to-refresh page inside a ViewPager and keeps the loaded
 * entries in mShareMap, keyed by page index. On creation a background thread first shows the
 * cached response, then replaces it with a fresh network result. Later pull gestures fetch either
 * the entries after the last loaded one or the newest set. Network calls run on plain threads and
 * hand their results to mHandler, which rebinds the page's NoticiAdapter through renew. Results
 * from child screens remove an entry by topic id from every loaded group.
 */
package com.fenlario.activity.topic.notici;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.NoticiAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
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

public class NoticiTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener{
	private List<PullToRefreshListView> listViews;
	protected int mPosition;
	protected TopicEntity mDelShareEntity;
	protected TopicEntity mEntity;
	protected int mCurrentPosition;
	private List<NoticiAdapter> mAdapters = new ArrayList<NoticiAdapter>();
	/**
	 * Paging cursor: empty asks for the newest entries. Otherwise it holds the createdAt of the
	 * last loaded entry, so the next request continues after it.
	 */
	protected String lastDate = "";
	private ViewPager mPager;
	private View mContentView;
	private static final int MESSAGE_RENEW = 1;
	private static final int MESSAGE_RENEW2 = 2;
	/**
	 * Maps page index to the entries loaded for that page; renew hands each group to the adapter
	 * at the same index in mAdapters.
	 */
	private Map<Integer, Group<TopicEntity>> mShareMap = new HashMap<Integer, Group<TopicEntity>>(1);
	private String mShareType = "all";
	/**
	 * Built with no Looper argument, so it runs messages on the thread that constructs the
	 * fragment; background loaders send here to update views. MESSAGE_RENEW rebinds the current
	 * page, and MESSAGE_RENEW2 only ends the refresh animation.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				renew();
				break;
			case MESSAGE_RENEW2:
				listViews.get(mCurrentPosition).onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.notice_tab, container, false);
		initViews();
		showProgressDialog(R.string.loading);
		// The cache read and the network load both post MESSAGE_RENEW, so the cached list appears
		// first and is replaced when the network result arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadFromCache();
				loadTimeline(0, true);
				dismissProgressDialog();
			}
		}).start();
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		for (NoticiAdapter adapter : mAdapters) {
			adapter.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		TitleBar titlebar = (TitleBar) mContentView.findViewById(R.id.bar);
		titlebar.getTitleTv().setText(R.string.bulletin_list);
		listViews = new ArrayList<PullToRefreshListView>();
		// Only one page is built, and this class never assigns mCurrentPosition, so it keeps
		// pointing at this page 0.
		listViews.add(createListView());
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0, false);
		
	}

	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		NoticiAdapter adapter = new NoticiAdapter(getActivity());
		adapter.setGroup(new Group<TopicEntity>());

		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, null, false);
		// Only pulling from the end of the list is enabled, which leads to onPullUp and the
		// load-more path.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		actualListView.setDivider(null);// 去掉listview的线
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);

		// Adapters are added in the same order as listViews, so index i in one matches page i in
		// the other.
		mAdapters.add(adapter);

		return mPullRefreshListView;
	}

	private void onPullDown(PullToRefreshBase<ListView> refreshView) {
		// The label shows the current date and time, abbreviated, as the last-update time.
		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		new Thread() {
			@Override
			public void run() {
				// pullType 2 is the refresh path: setRequestArgument clears lastDate so the newest
				// entries come back, and onLoadComplete replaces the list with them.
				loadTimeline(2, false);
			}
		}.start();
	}

	private void onPullUp(PullToRefreshBase<ListView> refreshView) {
		// Loads more entries only when more than one entry is already shown. Otherwise
		// MESSAGE_RENEW2 just ends the pull animation.
		if (mShareMap.get(mCurrentPosition).size() > 1) {
			new Thread() {
				@Override
				public void run() {
					loadTimeline(1, false);
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(MESSAGE_RENEW2);
		}
	}
	private boolean isCache = false;

	private void renew() {
		if (mShareMap.get(mCurrentPosition) != null) {
			NoticiAdapter adapter = mAdapters.get(mCurrentPosition);
			adapter.setGroup(mShareMap.get(mCurrentPosition));
			// The empty view is set only after the cache stage and while the activity is still
			// alive, so an empty cache does not show the empty text before the network answers.
			if(mShareMap.get(mCurrentPosition).size() == 0 && !isCache && getActivity()!=null && !getActivity().isFinishing()){
				TextView tv = ContextUtil.createEmptyView(getActivity());
				listViews.get(mCurrentPosition).setEmptyView(tv);
			}
		}
	}
	
	private void setRequestArgument(int pullType) {
		// Creates the page's group on first use so later appends have a target.
		if (mShareMap.get(mCurrentPosition) == null) {
			Group<TopicEntity> mListTimeline = new Group<TopicEntity>();
			mShareMap.put(mCurrentPosition, mListTimeline);
		}
		
		if (mCurrentPosition == 0) {
			mShareType = "all";
		} else if (mCurrentPosition == 1) {
		}
		
		// Example: for a load-more with 20 entries loaded, lastDate becomes the createdAt of entry
		// 19. An empty list leaves lastDate as it was.
		if (pullType == 1) {
			// 加载更多
			if (mShareMap.get(mCurrentPosition).size() > 0) {
				lastDate = mShareMap.get(mCurrentPosition).get(mShareMap.get(mCurrentPosition).size() - 1).getCreatedAt();
			}
		} else {
			// 下拉最新
			lastDate = "";
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removes the entry whose topic id matches the returned id from each page's group and
		// rebinds that page's adapter. Keys are walked from 0 up to the map size, and each group
		// stops at its first match.
		if (requestCode == 2 && data != null) {
			String id = data.getStringExtra("id");
			for (int i = 0; i < mShareMap.size(); i++) {
				for (int j = 0; j < mShareMap.get(i).size(); j++) {
					if (!mShareMap.get(i).get(j).getTopicId().equals(id))
						continue;
					if (mShareMap.get(i).remove(mShareMap.get(i).get(j))) {
						mAdapters.get(i).setGroup(mShareMap.get(i));
					}
					break;

				}
			}

		}
	}
	void loadFromCache() {
		// Marks the cache stage, so renew holds back the empty view until loadTimeline clears the
		// flag.
		isCache = true;
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		HttpApi httpApi = ((TApplication) activity.getApplication()).getHttpApi();
		String url = HttpParameters.getShareInfo(2, lastDate, mShareType, "N", "");
		// The cache is looked up under the request URL with the token appended.
		url = httpApi.addTokenToUrl(url);
		ResultInfo mList = httpApi.getCache(url, ResultInfo.class);
		if (mList != null && mList.getResultInfo() != null) {
			mShareMap.put(0, mList.getResultInfo());
		} else {
			Group<TopicEntity> mListTimeline = new Group<TopicEntity>();
			mShareMap.put(0, mListTimeline);
		}
		mHandler.sendEmptyMessage(MESSAGE_RENEW);
	}

	void loadTimeline(int pullType, boolean isFirst) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		HttpApi httpApi = ((TApplication) activity.getApplication()).getHttpApi();
		// The first load fetches on the caller's thread and replaces page 0 outright. Other loads
		// go through setRequestArgument and then doReleaseRequest.
		if (isFirst) {
			String url = HttpParameters.getShareInfo(2, lastDate, mShareType, "N", "");
			ResultInfo mList = httpApi.doGetRequest(url, ResultInfo.class, false, true);
			if (mList != null && mList.getResultInfo() != null) {
				mShareMap.put(0, mList.getResultInfo());
			} else {
				Group<TopicEntity> mListTimeline = new Group<TopicEntity>();
				mShareMap.put(0, mListTimeline);
			}
			mHandler.sendEmptyMessage(MESSAGE_RENEW);
		} else {
			setRequestArgument(pullType);
			doReleaseRequest(ResultInfo.class, httpApi, isFirst, pullType);
		}
		// Clearing the flag lets later renew calls show the empty view.
		isCache = false;
	}

	private String getUrl() {
		// Same request as the first load except that the fourth argument is empty. It reads
		// lastDate and mShareType as setRequestArgument left them.
		String url = HttpParameters.getShareInfo(2, lastDate, mShareType, "", "");
		return url;
	}
	
	public <T> void doReleaseRequest(Class<T> responseType, HttpApi httpApi, final boolean isFirst, final int pullType) {
		// Blocks on the network in the calling thread, then posts the result to mHandler so that
		// onLoadComplete runs on the handler's thread. The result is cast to ResultInfo whatever
		// responseType is.
		final ResultInfo response = (ResultInfo) httpApi.doGetRequest(getUrl(), responseType, true, true);
		mHandler.post(new Runnable() {
			public void run() {
				onLoadComplete(response, pullType, isFirst);
			}
		});
	}
	
	void onLoadComplete(ResultInfo response, int pullType, boolean isFirst) {
		// The refresh animation ends 1.5 seconds later whether or not anything was loaded.
		listViews.get(mCurrentPosition).postDelayed(new Runnable() {
			@Override
			public void run() {
				listViews.get(mCurrentPosition).onRefreshComplete();
			}
		}, 1500);
		
		// A null or empty response leaves the list untouched and sends no MESSAGE_RENEW.
		if (response != null && response.getResultInfo() != null && response.getResultInfo().size() != 0) {				
			if (pullType == 1) {
				mShareMap.get(mCurrentPosition).addAll(response.getResultInfo());
			} else {
				if (mShareMap.get(mCurrentPosition) != null && mShareMap.get(mCurrentPosition).size() > 0) {
					mShareMap.get(mCurrentPosition).clear();
				}
				// A refresh replaces the list with the new entries, then caps it at 30: with 45
				// entries, indices 44 down to 30 are removed, leaving 30.
				mShareMap.get(mCurrentPosition).addAll(0, response.getResultInfo());
				if (mShareMap.get(mCurrentPosition).size() > 30) {
					// trim from the end so that removals do not shift unvisited items
					for (int i = mShareMap.get(mCurrentPosition).size() - 1; i >= 30; i--) {
						TopicEntity delSE = mShareMap.get(mCurrentPosition).get(i);
						mShareMap.get(mCurrentPosition).remove(delSE);
					}
				}
			}
			mHandler.sendEmptyMessage(MESSAGE_RENEW);
		}
	}

	/**
	 * Pages are the prebuilt list views held in listViews, and each page object is the view
	 * itself.
	 */
	class TopicPageAdapter extends PagerAdapter {

		private List<PullToRefreshListView> mListViews;

		public TopicPageAdapter(List<PullToRefreshListView> listViews) {
			super();
			this.mListViews = listViews;
		}

		@Override
		public int getCount() {
			return mListViews != null ? mListViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the view as its page
			// object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PullToRefreshListView listView = mListViews.get(position);
			// The view is only detached; it stays in mListViews so instantiateItem can attach it
			// again.
			container.removeView(listView);
		}

		@Override
		public PullToRefreshListView instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView listView = mListViews.get(position);
			container.addView(listView);
			return listView;
		}

		public PullToRefreshListView getItem(int position) {
			// Returns null rather than throwing for an index outside the list.
			return position >= 0 && position < mListViews.size() ? mListViews.get(position) : null;
		}
	};

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Does the same removal as onActivityResult, but keyed only on resultCode 1, ignoring
		// requestCode.
		if (resultCode == 1) {
			if (data != null) {
				String id = data.getStringExtra("id");
				for (int i = 0; i < mShareMap.size(); i++) {
					for (int j = 0; j < mShareMap.get(i).size(); j++) {
						if (!mShareMap.get(i).get(j).getTopicId().equals(id))
							continue;
						if (mShareMap.get(i).remove(mShareMap.get(i).get(j))) {
							mAdapters.get(i).setGroup(mShareMap.get(i));
						}
						break;
					}
				}
			}
		}
	
	}
}
