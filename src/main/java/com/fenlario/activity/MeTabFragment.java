/*
 * Shows the member's own shares in a pull-to-refresh list. onCreateView builds the header and the
 * list with an empty group, then calls load, which also runs on every pull-down. load fetches on a
 * background thread and hands the result to the UI thread, which ends the refresh indicator and
 * swaps the adapter's group. A row tap opens TopicDetailActivity for the topic stored on that row;
 * onDestroyView stops the adapter.
 */
package com.fenlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tarena.car.R;

/**
 * The member's own shares ("my" timeline): pull down reloads, a row opens the detail.
 */
public class MeTabFragment extends BaseShareTabFragment {

	private PullToRefreshListView mListView;
	private TimelineAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_tab, container, false);
		view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		((TextView) view.findViewById(R.id.header_title)).setText(R.string.tip_i_release);
		mListView = (PullToRefreshListView) view.findViewById(R.id.me_list);
		mAdapter = new TimelineAdapter(getActivity());
		// An empty group lets the list count zero rows before the first load finishes.
		mAdapter.setGroup(new Group<TopicEntity>());
		ListView listView = mListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entity is read from the row's tag under the item_share layout id, not from
				// the adapter position.
				TopicEntity entity = (TopicEntity) view.getTag(R.layout.item_share);
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				intent.putExtra("topic_ID", entity.getTopicId());
				intent.putExtra("topic_type", 1);
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}
		});
		load();
		return view;
	}

	@Override
	public void onDestroyView() {
		mAdapter.stop();
		super.onDestroyView();
	}

	private void load() {
		// The activity and HttpApi are captured here on the UI thread, before the background
		// thread runs.
		final HttpApi httpApi = new HttpApi(getActivity());
		// the activity's handler, not the list's: a view posts only once it is attached
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Asks for page 1 of the "my" shares; the call blocks, which is why it runs on its
				// own thread.
				final ResultInfo result = httpApi.doGetRequest(
						HttpParameters.getShareInfo(1, "", "my", "", ""), ResultInfo.class, false, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The pull indicator is stopped whatever the result, so a failed request
						// does not leave it spinning.
						mListView.onRefreshComplete();
						// On a null result or null list the rows already shown stay.
						if (result != null && result.getResultInfo() != null) {
							mAdapter.setGroup(result.getResultInfo());
						}
					}
				});
			}
		}).start();
	}
}
