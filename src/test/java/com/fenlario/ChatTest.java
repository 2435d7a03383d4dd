/*
 * Sends a chat message to 王强 and follows it to the conversation list and back into the chat. The
 * address book tab is opened first, so member names are known locally; the chat screen is then
 * launched from an intent built as a member card would build it. The chat tab lists conversations,
 * and tapping 王强's row reopens the chat with his id.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatHistoryActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.tarena.car.R;

import org.junit.Test;

/** Chatting with a colleague and the conversation list. */
public class ChatTest extends AppTestBase {

	@Test
	public void sentMessageShowsInTheChatAndInTheConversationList() throws Exception {
		// The address book tab fills the local member table that names the chat partners.
		SlidingMainActivity main = AddressTest.hostAddressBook(login("13800000002", "123456"));
		// The intent a member's card opens for 王强.
		Intent intent = new Intent(app, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", "103")
				.putExtra("username", "王强");
		// Built directly from the intent, not through the card, to keep the test to the chat
		// screens.
		ChatActivity chat = launch(intent);
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("明天开会");
		chat.findViewById(R.id.chat_send_btn).performClick();
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		// The newest line is the last adapter item, with the sender shown as 我.
		assertEquals("我: 明天开会", lines.getAdapter().getItem(lines.getAdapter().getCount() - 1));

		main.findViewById(R.id.main_tab_chat_tv).performClick();
		ChatHistoryActivity history = launch(nextStarted());
		ListView list = (ListView) history.findViewById(R.id.chat_history_lv);
		View row = null;
		int position = 0;
		// The loop stops at 王强's row and leaves position pointing at it for the click below.
		for (; position < list.getAdapter().getCount(); position++) {
			row = list.getAdapter().getView(position, null, list);
			if ("王强".contentEquals(((TextView) row.findViewById(R.id.chat_history_name_tv)).getText())) {
				break;
			}
		}
		// The conversation row previews the last message sent.
		assertEquals("明天开会", ((TextView) row.findViewById(R.id.chat_history_message_tv)).getText().toString());
		list.performItemClick(null, position, 0);
		// Tapping the row opens the chat with the same member id, 103, that the card uses.
		assertEquals("103", nextStarted().getStringExtra("userId"));
	}
}
