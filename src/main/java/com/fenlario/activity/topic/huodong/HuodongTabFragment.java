/*
 * Shows one pull-to-refresh list of topics inside a single-page ViewPager. On creation a worker
 * thread first reads a cached response, then requests the same query from the network. Each load
 * replaces the shared list and sends MESSAGE_RENEW to mHandler, which dismisses the progress
 * dialog and hands the list, minus entries whose state is "1", to the adapter. Tapping a row opens
 * its detail screen. Result codes coming back then update or remove that row, and a successful
 * return from the release screen triggers a fresh network load.
 */
package com.fenlario.activity.topic.huodong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HuodongTabFragment extends Fragment {
	private HuodongAdapter mAdapter;
	private List<PullToRefreshListView> listViews;
	private CustomProgressDialog mProgressDialog;
	private int mClickChildPosition;
	private ViewPager mPager;
	protected int mPosition;
	private View mContentView;
	protected String lastDate="";
	/**
	 * mDelShareEntity is the row last tapped; onActivityResult edits or removes this same object,
	 * so it must be set before the detail screen returns.
	 */
	protected TopicEntity mDelShareEntity, mEntity;
	private static final int MESSAGE_RENEW = 1;
	/**
	 * Stays true while the cached copy is on screen, so renew does not show the empty view until
	 * the network load has finished.
	 */
	private boolean isCache;
	/**
	 * Written by the worker thread and read by the handler; each load swaps in a new list, and
	 * renew filters it in place.
	 */
	ArrayList<TopicEntity> list=new ArrayList<TopicEntity>();
	//	處理消息
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// A load can send this more than once per refresh (cache, then network); dismissing a
		// dialog that is already gone does nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				dismissProgressDialog();
				renew();
				break;
			}
		};
	};
	/**
	 * Creates the dialog lazily and makes it non-cancelable; because dismissProgressDialog nulls
	 * the field, each show after a dismiss builds a new dialog.
	 */
	private void showProgressDialog(int msgId) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.show();
	}
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.huodong_tab, container, false);
		initViews();
		initTopBar();
		showProgressDialog(R.string.loading);
		// The cache comes first so rows can appear before the network answers; both loads run in
		// order on this one thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				loadFromCache();
				loadTimeline(0,true);
				// If getActivity() returned null, neither load sends MESSAGE_RENEW, so this post
				// is what still closes the dialog.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				});
			}

		}).start();


		return mContentView;
	}

	@Override
	public void onDestroyView() {
		if (mAdapter != null) {
			mAdapter.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private void initViews() {
		// The pager holds exactly one page, and that page shares mAdapter.
		listViews = new ArrayList<PullToRefreshListView>();
		listViews.add(createListView());
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);

		TaskPageAdapter pagerAdapter = new TaskPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0, false);
	}
	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mAdapter = new HuodongAdapter(getActivity());
		// Gives the adapter an empty list so the view has data before the first renew.
		mAdapter.setTasks(new ArrayList<TopicEntity>());
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater.inflate(
				R.layout.p_pull_listview_layout, null, false);
		// Pulling is turned off, so the list reloads only after the release screen returns OK.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setDivider(null);


		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mClickChildPosition = position;
				mDelShareEntity = (TopicEntity) parent.getAdapter().getItem(
						position);
				showTopicDetail(mDelShareEntity);
			}
		});
		actualListView.setAdapter(mAdapter);
		// The same adapter also receives the list's scroll events.
		actualListView.setOnScrollListener(mAdapter);
		return mPullRefreshListView;
	}
	private void renew() {
		if(list!=null){
			// filterCanceledHuoDong removes entries from list itself. For example, states "1", "0"
			// and null leave two entries, in both the adapter and list.
			mAdapter.setTasks(filterCanceledHuoDong(list));
			// The empty view is set only once the network result is shown and the activity is
			// still alive.
			if (list.size()==0&&!isCache&&getActivity()!=null&&!getActivity().isFinishing()) {
				TextView tv = ContextUtil.createEmptyView(getActivity());
				listViews.get(0).setEmptyView(tv);
			}
		}
	}

	/**
	 * 过滤活动所有已经废弃的活动（废弃的必须认为处理取消了)
	 */
	private  ArrayList<TopicEntity> filterCanceledHuoDong(ArrayList<TopicEntity> list) {
		Iterator<TopicEntity> iterator = list.iterator();
		while(iterator.hasNext()) {
			TopicEntity e = iterator.next();
			// Only the exact string "1" is removed; null or empty states stay.
			if(!TextUtils.isEmpty(e.getActivityState()) && e.getActivityState().equals("1")){
				iterator.remove();
			}
		}

		return list;
	}

	private void initTopBar() {


		TitleBar titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
		TextView button=titleBar.getRightBtn();
		button.setBackgroundResource(R.drawable.share_release_selector);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//	发布推广
				Intent intent = new Intent(getActivity(),
						TopicReleaseActivity.class);
				intent.putExtra("mode", 2);
				// Request code 4 is the case onActivityResult reloads on.
				startActivityForResult(intent, 4);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4:
				showProgressDialog(R.string.loading);
				// Reloads on a new thread; the MESSAGE_RENEW that follows dismisses the dialog
				// shown above.
				new Thread(){
					@Override
					public void run() {
						loadTimeline(0,true);
					}
				}.start();
				break;
			}

		} else if (resultCode == 2) {
			TopicEntity te = (TopicEntity) data.getSerializableExtra("topic");
			if (te != null) {
				mDelShareEntity.setGoodCount(te.getGoodCount());
				mDelShareEntity.setIfCol(te.getIfCol());
				mDelShareEntity.setReplCount(te.getReplCount());
				mDelShareEntity.setIsJoin(te.getIsJoin());
				mAdapter.notifyDataSetChanged();
			}
		}else if(resultCode==1){
			list.remove(mDelShareEntity);
			renew();

		}
	}
	/**
	 * Each page is a prebuilt list view that serves as its own key, so isViewFromObject compares
	 * by identity.
	 */
	class TaskPageAdapter extends PagerAdapter {
		private List<PullToRefreshListView> mListViews;

		public TaskPageAdapter(List<PullToRefreshListView> listViews) {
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
		public PullToRefreshListView instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView listView = mListViews.get(position);
			container.addView(listView);
			return listView;
		}

		/**
		 * Returns null for positions outside the list instead of throwing.
		 */
		public PullToRefreshListView getItem(int position) {
			return (position >= 0 && position < mListViews.size()) ? mListViews
					.get(position) : null;
		}
	};
		void loadFromCache() {
			// This is set before reading, so the renew it triggers never installs the empty view.
			isCache=true;
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			HttpApi httpApi = ((TApplication)activity.getApplication()).getHttpApi();
			// Same query as loadTimeline, but with the token added so it matches the cache key.
			String url = HttpParameters.getShareInfo(3, "", "all","N","");
			url = httpApi.addTokenToUrl(url);
			ResultInfo result = httpApi.getCache(url, ResultInfo.class);
			if (result != null&&result.getResultInfo()!=null) {
				 list = result.getResultInfo();
			}else{
				list=new ArrayList<TopicEntity>();
			}
			// The handler dismisses the dialog and redraws on the main thread.
			mHandler.sendEmptyMessage(MESSAGE_RENEW);
		}

		void loadTimeline(int pullType, boolean isFirst) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			HttpApi httpApi = ((TApplication)activity.getApplication()).getHttpApi();
			String url = HttpParameters.getShareInfo(3, "", "all", "N","");
			ResultInfo result = httpApi.doGetRequest(url,
					ResultInfo.class, false, true);
			// On a failed request the current list, which may be the cached copy, stays and is
			// shown again.
			if (result != null&&result.getResultInfo()!=null) {
				 list = result.getResultInfo();
			}
			isCache=false;
			mHandler.sendEmptyMessage(MESSAGE_RENEW);
		}
		private void showTopicDetail(TopicEntity te) {
			Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
			intent.putExtra("topic_ID", te.getTopicId());
			intent.putExtra("topic_type", 3);
			// The detail screen's result is handled by result code alone; request code 2 is not
			// checked.
			startActivityForResult(intent, 2);
		}
	}
