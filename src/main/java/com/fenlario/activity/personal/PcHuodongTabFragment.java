/*
 * Shows a member's activity list in a pull-to-refresh list that only loads more from the bottom.
 * onCreateView builds the view once and starts a background thread for the first page. Pulling up
 * fetches the next page, using the last item's creation time as the cursor. Every load that finds
 * an activity ends by sending MESSAGE_RENEW, which runs on the UI thread, stops the refresh
 * indicator and hands group to the adapter. Tapping a row opens TopicDetailActivity for that
 * topic.
 */
package com.fenlario.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.ContextUtil;
import com.tarena.car.R;

public class PcHuodongTabFragment extends Fragment{

	private static final int TYPE_OF_PULL_UP = 1;
	private static final int TYPE_OF_PULL_DOWN = 2;
	private static final int MESSAGE_RENEW = 0;
	
	View rootView;
	private View footerView;
	
	private PullToRefreshListView mPullRefreshListView;
	private PcHuodongAdapter adapter;
	
	/**
	 * Shared by the loader threads and the UI. After renew, the adapter holds this same list by
	 * reference.
	 */
	Group<TopicEntity> group = new Group<TopicEntity>();
	
	/**
	 * Paging cursor sent with each request. The empty string is used for the first page, and a
	 * pull-up sets it to the last item's createdAt.
	 */
	private String lastDate = "";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_RENEW:
				// Ends the pull animation before the list is rebound.
				mPullRefreshListView.onRefreshComplete();
				renew();
			}
		}
	};

	private String memberId;

	
	/**
	 * The member id goes into the arguments under "id", so it comes back when the fragment is
	 * recreated.
	 */
	public static PcHuodongTabFragment newInstance(String memberId) {
		PcHuodongTabFragment fragment = new PcHuodongTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", memberId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		memberId = getArguments().getString("id");
		
		// rootView outlives onDestroyView. A returning fragment reuses the same list and its data
		// without loading the first page again.
		if(rootView == null) {
			rootView = createListView();
			
			new Thread(){
				public void run() {
					// pullType is ignored when isFirst is true.
					loadTimeline(0, true);
				};
			}.start();
		} 
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept view from its old parent, because returning a view that still has a
		// parent from onCreateView throws IllegalStateException.
		if(rootView != null) {
			((ViewGroup)(rootView.getParent())).removeView(rootView);
		}
	}

	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		adapter = new PcHuodongAdapter(getActivity());
		adapter.setTasks(new Group<TopicEntity>());
		mPullRefreshListView = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, null, false);
		// Only pull-up is enabled, which is why onPullDownToRefresh is empty.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With zero or one item, no request is made; only MESSAGE_RENEW is sent, which
				// stops the pull indicator.
				if(group.size() > 1)
					new Thread(){
						public void run() {
							loadTimeline(TYPE_OF_PULL_UP, false);
						};
					}.start();
				else
					mHandler.sendEmptyMessage(MESSAGE_RENEW);
			}
			
		});
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the entity that the adapter stored under the layout id. A view without
				// that tag yields null, and the click is ignored.
				TopicEntity mDelShareEntity = (TopicEntity) view.getTag(R.layout.p_c_item_huodong);
				if (mDelShareEntity != null)
					showTopicDetail(mDelShareEntity);
			}
		});
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);
		// The divider is 20dp, converted to pixels for the current screen.
		actualListView.setDividerHeight(ContextUtil.dipToPixels(getActivity(), 20));
		footerView = inflater.inflate(R.layout.list_head_layout, null);
		actualListView.addFooterView(footerView);
		
		return mPullRefreshListView;
	}
	
	private void showTopicDetail(TopicEntity te) {
		Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
		intent.putExtra("topic_ID", te.getTopicId());
		intent.putExtra("topic_type", 3);
		startActivityForResult(intent, 2);
	}

	private void renew(){
		adapter.setTasks(group);
	}
	
	void loadTimeline(int pullType, boolean isFirst) {
		Activity activity = getActivity();
		// A detached fragment has no activity. It returns without sending MESSAGE_RENEW, so a
		// pending pull-up is not completed.
		if (activity == null) {
			return;
		}
		HttpApi httpApi = ((TApplication) activity.getApplication()).getHttpApi();
		if (isFirst) {
			String url = HttpParameters.getPcShareInfo(3, lastDate, "join", "N", "", memberId);
			ResultInfo result = httpApi.doGetRequest(url,ResultInfo.class,false,true);
			if (result != null && result.getResultInfo() != null) {
				// Filled on this background thread while the adapter still holds the separate
				// empty Group from createListView, so this list is not shown until renew.
				group.addAll(result.getResultInfo());
				// fewer items than one page: nothing more to load
				if (group.size() < 10) {
					mPullRefreshListView.post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					});
				}
			} else {
				// A failed first request swaps in a new empty list.
				group = new Group<TopicEntity>();
			}
		} else {
			// Moves lastDate to the last loaded item's creation time before the URL is built.
			setRequestArgument(pullType);
			String url = HttpParameters.getPcShareInfo(3, lastDate, "join", "N", "", memberId);
			final ResultInfo result = httpApi.doGetRequest(url,ResultInfo.class,false,true);
			if (result != null && result.getResultInfo() != null) {
				// group is the adapter's list, so it is changed on the UI thread, ahead of MESSAGE_RENEW.
				mHandler.post(new Runnable() {
					public void run() {
						group.addAll(result.getResultInfo());
					}
				});
			}
		}
		// Sent after the post above into the same queue, so addAll runs before renew. It is also
		// sent for failed requests, so the indicator still stops.
		mHandler.sendEmptyMessage(MESSAGE_RENEW);
	}

	/**
	 * For a pull-up, lastDate becomes the createdAt of the final item in group, and an empty group
	 * leaves it unchanged. Any other pull type resets it to "" so the request starts from the
	 * first page.
	 */
	private void setRequestArgument(int pullType) {
		if (pullType == TYPE_OF_PULL_UP) {
			if (group.size() > 0) {
				lastDate = group.get(group.size() - 1).getCreatedAt();
			}
		} else {
			lastDate = "";
		}
	}
}
