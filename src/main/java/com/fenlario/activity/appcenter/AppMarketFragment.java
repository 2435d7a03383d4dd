/*
 * Shows the host activity's market list of AppInfo entries in a MyListView through an
 * AppMarketAdapter. onCreateView inflates the shared app center layout and attaches a new adapter
 * to the list. initData then fetches the group from the host activity and binds it. renew hands
 * that group to the adapter again.
 */
package com.fenlario.activity.appcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.common.entity.Group;
import com.fenlario.common.ui.customview.MyListView;
import com.tarena.car.R;

public class AppMarketFragment extends BaseFragment {

	private View mContentView;
	
	private MyListView mMyListView;
	
	private AppMarketAdapter mAdapter;
	
	private Group<AppInfo> mAppInfos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContentView = inflater.inflate(R.layout.app_center_layout, container, false);
		mMyListView = (MyListView)mContentView.findViewById(R.id.app_center_hot_app_listview);
		mAdapter = new AppMarketAdapter(getActivity());
		mMyListView.setAdapter(mAdapter);
		initData();
		return mContentView;
	}
	
	/**
	 * Requires mAdapter to exist already and the host activity to be an AppCenterFragmentTab.
	 */
	private void initData() {
		mAppInfos = ((AppCenterFragmentTab)getActivity()).getMarketAppInfos();
		mAdapter.setGroup(mAppInfos);
	}
	
	public void renew(){
		if(mAppInfos != null && mAdapter != null){
			mAdapter.setGroup(mAppInfos);
		}
	}
}
