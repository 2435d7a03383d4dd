package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fenlario.activity.address.AddressUtil;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：每个会话显示对方、最后一条消息和未读数，点击进入聊天
 */
public class ChatAllHistoryFragment extends Fragment {

	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;
	private TextView emptyTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_history_layout, container, false);
		emptyTv = (TextView) view.findViewById(R.id.chat_history_empty_tv);
		ListView listView = (ListView) view.findViewById(R.id.chat_history_lv);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				EMConversation c = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (c.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", c.getUserName());
				} else {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					intent.putExtra("userId", c.getUserName());
					intent.putExtra("username", nameOf(c));
				}
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		emptyTv.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private String nameOf(EMConversation c) {
		if (c.isGroup()) {
			return getString(R.string.chat_group_title);
		}
		String name = AddressUtil.queryNameById(c.getUserName());
		return TextUtils.isEmpty(name) ? c.getUserName() : name;
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_history_item_layout, parent, false);
			}
			EMConversation c = conversations.get(position);
			((TextView) convertView.findViewById(R.id.chat_history_name_tv)).setText(nameOf(c));
			((TextView) convertView.findViewById(R.id.chat_history_message_tv)).setText(c.getLastMessage().getBody().getMessage());
			TextView unreadTv = (TextView) convertView.findViewById(R.id.chat_history_unread_tv);
			int unread = c.getUnreadMsgCount();
			unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			unreadTv.setText(String.valueOf(unread));
			return convertView;
		}
	}
}
