/*
 * Drives the address book screens against the stub server: browsing and searching departments, a
 * member's card and its actions, the groups tab, creating a group through the picker, exporting to
 * phone contacts, refreshing, and inviting. Most tests log in as the admin through
 * openAddressBook, which stores the main screen in main for later clicks. The static helpers
 * hostAddressBook, clickFirstFound and openPicker are also called from other test classes. Each
 * wait goes through waitFor, so the asynchronous loads finish before any count is read.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.address.AddressDetailActivity;
import com.fenlario.activity.address.GroupDetailActivity;
import com.fenlario.activity.address.GroupUserActivity;
import com.fenlario.activity.address.InviteColleagueActivity;
import com.fenlario.activity.group.GroupCreateActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The address book (organisation and members, search, a member's card, groups, invitations). */
public class AddressTest extends AppTestBase {

	/**
	 * Set by openAddressBook or by a test's own hostAddressBook call; the tests read it after that
	 * to reach the tab bar and the title bar's menu.
	 */
	private SlidingMainActivity main;

	/** Logs in as the admin 张伟 and opens the address book tab. */
	private ExpandableListView openAddressBook() throws Exception {
		main = hostAddressBook(login("13800000001", "123456"));
		return (ExpandableListView) main.findViewById(R.id.address_info_listview);
	}

	/** Opens the main screen's address book tab and waits until it shows the company's departments. */
	static SlidingMainActivity hostAddressBook(Intent mainScreen) throws Exception {
		final SlidingMainActivity main = Robolectric.buildActivity(SlidingMainActivity.class, mainScreen).setup().get();
		// The tab bar may not be inflated when setup returns, so the click waits until its view
		// exists.
		waitFor(() -> main.findViewById(R.id.main_tab_address_tv) != null);
		main.findViewById(R.id.main_tab_address_tv).performClick();
		// Done only when the list exists and its adapter has at least one department, which means
		// the organisation data has arrived from the stub server.
		waitFor(() -> {
			ExpandableListView list = (ExpandableListView) main.findViewById(R.id.address_info_listview);
			return list != null && list.getExpandableListAdapter().getGroupCount() > 0;
		});
		return main;
	}

	/**
	 * Sums the children of every group. This counts members across all departments, so it reflects
	 * the current search filter; the stub data gives 3 unfiltered.
	 */
	private static int memberCount(ExpandableListView list) {
		int n = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			n += list.getExpandableListAdapter().getChildrenCount(g);
		}
		return n;
	}

	private static void search(Activity activity, String text) {
		EditText et = (EditText) activity.findViewById(R.id.address_select_et);
		et.setText(text);
		// Only an Enter key-down is sent, because the search runs on that key rather than on each
		// text change.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void browseDepartmentsAndSearchMembers() throws Exception {
		ExpandableListView list = openAddressBook();
		// Three members in total; "李" matches only 李娜, and "赵六" matches nobody, so the list then
		// has no children in any group.
		assertEquals(3, memberCount(list));
		search(main, "李");
		assertEquals(1, memberCount(list));
		search(main, "赵六");
		assertEquals(0, memberCount(list));
	}

	/** Searches a list for the name and clicks the first member found. */
	static void clickFirstFound(Activity activity, String name) {
		search(activity, name);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.address_info_listview);
		int group = 0;
		// Skips departments whose filtered member list is empty, to reach the first group that
		// holds a match.
		while (list.getExpandableListAdapter().getChildrenCount(group) == 0) {
			group++;
		}
		// A child's packed position is turned into its flat row index, the position the list's
		// item click handler expects; no row view is passed.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
	}

	/** Opens the address-book picker that an entry started and waits until it lists the departments. */
	static AddressActivity openPicker(Intent pick) throws Exception {
		final AddressActivity picker = launch(pick);
		// Waits for the departments because the picker loads the same organisation data
		// asynchronously.
		waitFor(() -> ((ExpandableListView) picker.findViewById(R.id.address_info_listview))
				.getExpandableListAdapter().getGroupCount() > 0);
		return picker;
	}

	private AddressDetailActivity openCard(String name) throws Exception {
		openAddressBook();
		clickFirstFound(main, name);
		// The list click starts the card screen, which is built here from the intent it sent.
		AddressDetailActivity card = launch(nextStarted());
		// Checks that the card opened for the member who was searched.
		assertEquals(name, ((TextView) card.findViewById(R.id.address_info_first_name_tv)).getText().toString());
		return card;
	}

	@Test
	public void memberCardOffersCallSmsMailAndChat() throws Exception {
		AddressDetailActivity card = openCard("王强");
		card.findViewById(R.id.group_layout).performClick();
		// The card's group row opens the list of the member's groups; 王强 is in one group, 项目组.
		GroupUserActivity groupsOf = launch(nextStarted());
		assertEquals("当前所在群组：项目组", ((TextView) groupsOf.findViewById(R.id.current_group_name_tv)).getText().toString());

		card.findViewById(R.id.mobile_iv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The card uses 王强's mobile 13800000003 for the call, the SMS and, below, his mail address
		// for the mail intent.
		assertEquals("tel:13800000003", call.getDataString());

		card.findViewById(R.id.message_iv).performClick();
		assertEquals("smsto:13800000003", nextStarted().getDataString());
		card.findViewById(R.id.address_info_first_email_iv).performClick();
		assertEquals("mailto:wangqiang@example.com", nextStarted().getDataString());

		card.findViewById(R.id.chat_btn).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the member's chat id, 103, which ChatTest also uses to open this
		// conversation.
		assertEquals("103", chat.getStringExtra("userId"));
	}

	@Test
	public void groupsListOpensGroupChatAndDetail() throws Exception {
		openAddressBook();
		main.findViewById(R.id.tv_tab2).performClick();
		// The groups tab loads asynchronously; the stub data holds exactly one group.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				ListView groups = (ListView) main.findViewById(R.id.group_info_listview);
				return groups != null && groups.getAdapter().getCount() == 1;
			}
		});
		ListView groups = (ListView) main.findViewById(R.id.group_info_listview);
		// A real row view is built because both the click and the long click listeners get the
		// row.
		View row = groups.getAdapter().getView(0, null, groups);
		groups.performItemClick(row, 0, 0);
		Intent chat = nextStarted();
		// chatType 2 marks a group chat, opened with the group's chat id, unlike the 1 used for a
		// single member.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("hx-g1", chat.getStringExtra("groupId"));

		groups.getOnItemLongClickListener().onItemLongClick(groups, row, 0, 0);
		GroupDetailActivity activity = launch(nextStarted());
		assertEquals("项目组", ((TextView) activity.findViewById(R.id.group_detail_name_tv)).getText().toString());
		// The member line ends with the three members' names joined by commas; only the ending is
		// compared, so any leading label is ignored.
		assertTrue(((TextView) activity.findViewById(R.id.group_member_name_tv)).getText().toString()
				.endsWith("张伟,李娜,王强"));
	}

	@Test
	public void createGroupPicksMembersInTheAddressBook() throws Exception {
		openAddressBook();
		main.findViewById(R.id.tv_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.address_popupwindow_create_group_btn)
				.performClick();
		GroupCreateActivity create = launch(nextStarted());
		GridView grid = (GridView) create.findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_avatar).performClick();
		// The first grid cell's avatar starts the address book picker for a result, not as a plain
		// activity.
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		AddressActivity picker = openPicker(pick);
		clickFirstFound(picker, "李娜");
		picker.findViewById(R.id.tv_right).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result is handed back to the create screen by hand, because Robolectric
		// does not route it between separately built activities.
		shadowOf(create).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// After one pick the grid holds 李娜 at position 0 and one more cell; tapping that cell
		// reopens the picker with 李娜's id m2 excluded.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("李娜", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_avatar).performClick();
		assertEquals("m2", shadowOf(create).getNextStartedActivityForResult().intent.getStringExtra("exclude"));
	}

	@Test
	public void memberCardAddsToPhoneContacts() throws Exception {
		AddressDetailActivity card = openCard("李娜");
		((TitleBar) card.findViewById(R.id.bar)).getRightBtn().performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.address_info_popup_addLocal_btn)
				.performClick();
		// The card's title bar menu exports one member; the confirmation and the collected values
		// are handled by confirmSaveToContacts.
		List<Object> saved = confirmSaveToContacts();
		assertTrue(saved.toString(), saved.containsAll(Arrays.asList("13800000002", "lina@example.com")));
		// The first DATA1 written is compared only by its ending, the member's name; the phone and
		// mail follow as other rows.
		assertTrue(saved.toString(), String.valueOf(saved.get(0)).endsWith("李娜"));
	}

	/** Confirms the export asked for, waits for its end and returns the contact data written. */
	private List<Object> confirmSaveToContacts() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The export runs in the background, and its end is known from the "save finished" toast.
		waitFor(() -> app.getString(R.string.msg_save_finished).equals(ShadowToast.getTextOfLatestToast()));
		List<Object> saved = new ArrayList<Object>();
		// Every insert the shadow resolver recorded is scanned, and only rows for
		// ContactsContract.Data are kept, in the order they were written.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
			if (insert.getUri().equals(ContactsContract.Data.CONTENT_URI)) {
				saved.add(insert.getContentValues().get(ContactsContract.Data.DATA1));
			}
		}
		return saved;
	}

	@Test
	public void menuSavesEveryMemberToContactsAndUpdateListsEachDepartmentOnce() throws Exception {
		ExpandableListView list = openAddressBook();
		int departments = list.getExpandableListAdapter().getGroupCount();
		main.findViewById(R.id.tv_right).performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.address_popupwindow_add_to_local_btn).performClick();
		// The menu export writes all three members' mobiles.
		assertTrue(confirmSaveToContacts().containsAll(Arrays.asList("13800000001", "13800000002", "13800000003")));

		menu.findViewById(R.id.address_popupwindow_update_btn).performClick();
		// Taken right after the update click, the latest dialog is the loading one, and its
		// dismissal marks the refresh as done.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// The refresh must replace the departments and members, not append to them, so the counts
		// match those before the refresh.
		assertEquals(departments, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, memberCount(list));
	}

	@Test
	public void inviteEntryIsHiddenFromAMemberWhoIsNotAdmin() throws Exception {
		// The second account is not an admin, so the menu hides the invite entry.
		main = hostAddressBook(login("13800000002", "123456"));
		main.findViewById(R.id.tv_right).performClick();
		assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.address_popupwindow_invite_btn).getVisibility());
	}

	@Test
	public void adminInvitesAColleague() throws Exception {
		openAddressBook();
		main.findViewById(R.id.tv_right).performClick();
		View invite = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.address_popupwindow_invite_btn);
		assertEquals(View.VISIBLE, invite.getVisibility());
		invite.performClick();
		InviteColleagueActivity activity = launch(nextStarted());
		activity.findViewById(R.id.invite_add_ll).performClick();
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.invite_add_view_ll);
		((EditText) rows.getChildAt(0).findViewById(R.id.name)).setText("赵六");
		((EditText) rows.getChildAt(0).findViewById(R.id.mobile)).setText("13800000009");
		activity.findViewById(R.id.tv_right).performClick();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return "13800000009 : 邀请成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The stub server records the invitation with the invited name and the inviter's member
		// id, m1 for the admin.
		Map<String, Object> row = server.list("invitations").get(0);
		assertEquals("赵六", row.get("realName"));
		assertEquals("m1", row.get("inviterId"));
	}
}
