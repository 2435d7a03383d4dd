/*
 * Shows one chat conversation as plain text lines and sends text messages into it. onCreate reads
 * the chat type and target id from the intent, opens the matching conversation and binds an empty
 * string adapter to the list. onResume and every send call refresh, which rebuilds all lines from
 * the conversation's messages. The conversation, target id and adapter set in onCreate are shared
 * by sendText and refresh, so onCreate must run before either.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenlario.activity.address.AddressUtil;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：chatType 1 为单聊（userId、username），2 为群聊（groupId）
 */
public class ChatActivity extends BaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Set once in onCreate; decides both the conversation kind and the chat type stamped on sent
	 * messages.
	 */
	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText inputEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		// A missing extra means single chat; any value other than 1 takes the group branch.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		TextView titleTv = (TextView) findViewById(R.id.chat_title_tv);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			String name = getIntent().getStringExtra("username");
			// Falls back to the user id when no display name was passed.
			titleTv.setText(TextUtils.isEmpty(name) ? toChatUsername : name);
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			titleTv.setText(R.string.chat_group_title);
		}
		// The second argument selects a group conversation, so the chat type decides which
		// conversation the same id opens.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
		adapter = new ArrayAdapter<String>(this, R.layout.chat_item_layout, R.id.chat_item_tv, new ArrayList<String>());
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		inputEt = (EditText) findViewById(R.id.chat_input_et);
		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendText(inputEt.getText().toString());
			}
		});
		findViewById(R.id.chat_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void sendText(String content) {
		// Null or empty input sends nothing and skips the refresh.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Single chat is left as the message's default; only group chats set the type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The receipt is the chat target: a user id in single chat, a group id in group chat.
		message.setReceipt(toChatUsername);
		try {
			EMChatManager.getInstance().sendMessage(message);
			// The input is cleared only when sending did not throw, so text that failed to send
			// stays for another try.
			inputEt.setText("");
		} catch (Exception e) {
			T.showShort(this, R.string.chat_send_fail);
		}
		// Runs after both success and failure, so the list always reflects what the conversation
		// now holds.
		refresh();
	}

	private void refresh() {
		conversation.resetUnreadMsgCount();
		String me = EMChatManager.getInstance().getCurrentUser();
		List<String> lines = new ArrayList<String>();
		for (EMMessage m : conversation.getAllMessages()) {
			// Own messages get the chat_me label; others are named from the address book, falling
			// back to the raw sender id, e.g. unknown sender u42 gives "u42: hello".
			String from = m.getFrom().equals(me) ? getString(R.string.chat_me) : AddressUtil.queryNameById(m.getFrom());
			lines.add((TextUtils.isEmpty(from) ? m.getFrom() : from) + ": " + m.getBody().getMessage());
		}
		// Replaces every row rather than appending, so repeated refreshes never duplicate lines.
		adapter.clear();
		adapter.addAll(lines);
	}
}
