/*
 * Shows one member's shared posts in a pull-up-to-load-more list backed by PcShareAdapter. The
 * list is built once and kept in rootView across view recreation, with the first page fetched on a
 * worker thread. Pulling up fetches more posts, using the last item's creation time as the
 * lastDate cursor. Results reach the adapter through a MESSAGE_RENEW message to mHandler, which
 * re-binds the shared group; tapping a row opens TopicDetailActivity for the entity the adapter
 * tagged on it.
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

public class PcShareTabFragment extends Fragment {

	View rootView;
	private final static int TYPE_OF_PULL_UP = 1;
	private final static int TYPE_OF_PULL_DOWN = 2;
	private static final int MESSAGE_RENEW = 0;
	private PcShareAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private TopicEntity mDelShareEntity;
	private View footerView;

	private String memberId;
	/**
	 * All loaded posts; pages are appended here and renew hands this same list to the adapter.
	 */
	Group<TopicEntity> group = new Group<TopicEntity>();
	/**
	 * Paging cursor sent with each request; empty for the first page, later the creation time of
	 * the last loaded post.
	 */
	private String lastDate = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				renew();
				break;
			default:
				break;
			}
		};
	};

	public static PcShareTabFragment newInstance(String memberId) {
		final PcShareTabFragment f = new PcShareTabFragment();
		Bundle args = new Bundle();
		args.putString("id", memberId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built and the first load started only once; later calls return the same
		// view.
		memberId = getArguments().getString("id");
		if (rootView == null) {
			rootView = createListView();

			new Thread() {
				@Override
				public void run() {
					loadTimeline(0, true);
				}
			}.start();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the kept root view lets the next onCreateView return it into a new container,
		// since a view that still has a parent cannot be added again.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	private PullToRefreshListView createListView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		adapter = new PcShareAdapter(getActivity());
		adapter.setGroup(new Group<TopicEntity>());
		mPullRefreshListView = (PullToRefreshListView) inflater.inflate(
				R.layout.p_pull_listview_layout, null, false);
		// Only pulling up from the end is enabled, which is why the pull-down callback does
		// nothing.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With one post or none, no request is made and the refresh indicator is
						// just ended on the UI thread.
						if (group.size() > 1) {
							new Thread() {
								@Override
								public void run() {
									loadTimeline(TYPE_OF_PULL_UP, false);
								}
							}.start();
						} else {
							mPullRefreshListView.post(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							});
						}
					}
				});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The adapter tags each row with its entity under this layout id; the footer view
				// has no such tag, so tapping it yields null and is ignored.
				mDelShareEntity = (TopicEntity)view.getTag(R.layout.p_c_item_share);
				if (mDelShareEntity != null) {
					showTopicDetail();
				}
			}
		});
		actualListView.setAdapter(adapter);
		// 目的是拖动的时候不加载头像。
		actualListView.setOnScrollListener(adapter);
		actualListView.setDividerHeight(ContextUtil.dipToPixels(getActivity(), 20));

		footerView = inflater.inflate(R.layout.list_head_layout, null);
		actualListView.addFooterView(footerView);
		return mPullRefreshListView;
	}
	
	private void showTopicDetail() {
		Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
		intent.putExtra("topic_ID", mDelShareEntity.getTopicId());
		intent.putExtra("topic_type", 1);
		startActivityForResult(intent, 2);
	}

	private void renew() {
		adapter.setGroup(group);
	}

	/**
	 * Runs on a worker thread and returns early once the fragment is detached. A first load
	 * requests page 1 with the current lastDate, while a pull first moves lastDate through
	 * setRequestArgument.
	 */
	void loadTimeline(int pullType, boolean isFirst) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		HttpApi httpApi = ((TApplication) activity.getApplication())
				.getHttpApi();
		if (isFirst) { // 第一次加载
			String url = HttpParameters.getPcShareInfo(1, lastDate, "my", "",
					"", memberId);
			ResultInfo result = httpApi.doGetRequest(url, ResultInfo.class,
					false, false);
			if (result != null && result.getResultInfo() != null) {
				group.addAll(result.getResultInfo());
				// A first response leaving fewer than 10 posts turns pulling off; the mode change
				// is posted so it runs on the UI thread.
				if (group.size() < 10) {
					mPullRefreshListView.post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					});
				}
			} else {
				group = new Group<TopicEntity>();
			}
		} else { // 上下拉
			setRequestArgument(pullType);
			String url = HttpParameters.getPcShareInfo(1, lastDate, "my", "",
					"", memberId);
			final ResultInfo result = httpApi.doGetRequest(url, ResultInfo.class,
					false, false);
			if (result != null && result.getResultInfo() != null) {
				// group is the adapter's list, so it is changed on the UI thread, ahead of
				// MESSAGE_RENEW.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						group.addAll(result.getResultInfo());
					}
				});
			}
		}
		// The refresh indicator is closed one second later, whatever the outcome.
		mPullRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
			}
		}, 1000);
		// Sent on every path, including a failed request, so renew re-binds group after each load.
		mHandler.sendEmptyMessage(MESSAGE_RENEW);
	}

	/**
	 * A pull-up takes the last loaded post's createdAt as the cursor and leaves it unchanged when
	 * nothing is loaded; any other type resets it to empty.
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
