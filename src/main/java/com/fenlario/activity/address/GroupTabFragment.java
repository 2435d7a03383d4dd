/*
 * Tab listing the user's chat groups. On view creation it sets an empty adapter, clears the cached
 * list and starts a background request. The result is cut to status 1 groups and appended to
 * mGroupInfos, and a handler message then pushes that list into the adapter. Tapping a row opens
 * group chat, a long press opens GroupDetailActivity, updateAddress reloads from scratch, and
 * filter narrows the shown rows by name.
 */
package com.fenlario.activity.address;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.AddressGroupAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.entity.GroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

/**
 * @ClassName: GroupFragment
 * @Description:群组标签页
 */
public class GroupTabFragment extends  AddressBaseFragment{

	View contentView;
	RelativeLayout searchRl;
	ListView mListView;
	HttpApi httpApi;
	AddressGroupAdapter adapter;
	/**
	 * Master list of loaded groups, which filter reads and renew hands to the adapter. Each
	 * request appends to it, so it is cleared before every request to avoid duplicate rows.
	 */
	Group<GroupInfo> mGroupInfos = new Group<GroupInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contentView=inflater.inflate(R.layout.group_activity_layout, container, false);
		initView();
		return contentView;
	}
	
	private void initView(){
		httpApi=new HttpApi(getActivity());
		mListView=(ListView)contentView.findViewById(R.id.group_info_listview);
		adapter = new AddressGroupAdapter(getActivity());
		adapter.setGroup(new Group<GroupInfo>());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's GroupInfo comes from the view tag keyed by the item layout id, not
				// from the position.
				GroupInfo info = (GroupInfo) view.getTag(R.layout.address_group_item_layout);
				String groupId=info.getHuanxinGroupId();
				// An id that is empty or the literal text null means the group has no chat account
				// yet, so a toast is shown instead of opening chat.
				if(TextUtils.isEmpty(groupId)||"null".equals(groupId)){
					CustomToast.toast(getActivity(), "该群还未注册聊天账户");
				}else{
					Intent intent=new Intent(getActivity(),ChatActivity.class);
					// 2: 群聊
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId",groupId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		// 长按查看群组详情
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
				intent.putExtra("info", (GroupInfo) view.getTag(R.layout.address_group_item_layout));
				startActivity(intent);
				return true;
			}
		});
		mGroupInfos.clear();
		doRequest();
	}

	
	private final static int MESSAGE_RENEW = 1;
	/**
	 * A Handler built without arguments is bound to the looper of the thread that constructs the
	 * fragment, and renew runs there.
	 */
	Handler mHandler = new Handler() {
		
		@Override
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
	
	public void renew() {
		if(mGroupInfos != null) {
			adapter.setGroup(mGroupInfos);
		}
	}
	@Override
	public void updateAddress() {//重新拉取通讯录
		// The shown list is emptied first, so stale groups disappear while the reload runs.
		if(mGroupInfos != null) {
			mGroupInfos.clear();
			adapter.setGroup(mGroupInfos);
		}
		doRequest();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void doRequest(){
		showProgressDialog(R.string.loading);
		new AsyncTask<Void, Void,GroupResult >() {

			@Override
			protected GroupResult  doInBackground(Void... params) {
				String url=HttpParameters.getGroupListURL();
				// Fetched as a raw string, so an error object and a bare array can be told apart
				// before parsing.
				String response = httpApi.doGetRequest(url, String.class, false, false);
				GroupResult result=null;
				// An empty or {} body leaves result null, and onPostExecute then only dismisses
				// the dialog.
				if(!TextUtils.isEmpty(response)&&!"{}".equals(response)){
					if (response.indexOf("errormsg") == -1) {// 没有错误信息返回
						// A normal body is a bare JSON array; wrapping it as {"data": [...]} maps
						// it onto GroupResult's data field. Any body containing errormsg is parsed
						// directly as an error object.
						String content = String.format("{\"data\": %s}", response);
						System.out.println("request_url--------" + content);
							result = JSonUtils.readValue(content, GroupResult.class);
					} else {// 有错误信息返回，错误信息返回的是object
						result = JSonUtils.readValue(response, GroupResult.class);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(GroupResult  result) {
				super.onPostExecute(result);
				dismissProgressDialog();
				if(result!=null){
					// A non-empty errormsg is shown as a toast and the list is left unchanged.
					if (!TextUtils.isEmpty(result.getErrormsg())) {
						T.showShort(TApplication.instance, result.getErrormsg());
					}else{
						Group<GroupInfo> groupInfos=result.getData();
						if(groupInfos!=null){
							for(GroupInfo info:groupInfos){
								// 只显示状态为1的群组
								if(info.getStatus()==1){
									mGroupInfos.add(info);
								}
							}
						}
						// Sent even when no group passes the status check, so the adapter is still
						// refreshed.
						mHandler.sendEmptyMessage(MESSAGE_RENEW);
					}
				}
			}

			
		}.execute();
	}
	
	/**
	 * Case-sensitive substring match via indexOf, so filter dev matches devops but not Dev. A null
	 * or empty filter shows every group, and groups with empty names never match a non-empty
	 * filter. It reads mGroupInfos, so before loading finishes it finds nothing.
	 */
	public void filter(String filter) {
		Group<GroupInfo> g=new Group<GroupInfo>();
		for(int i=0;i<mGroupInfos.size();i++){
			String name=mGroupInfos.get(i).getGroupName();
			if(TextUtils.isEmpty(filter)
					|| (!TextUtils.isEmpty(name)&&(name.indexOf(filter) != -1))){
				g.add(mGroupInfos.get(i));
			}
		}
		adapter.setGroup(g);
	}	
}
