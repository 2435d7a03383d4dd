/*
 * Robolectric tests cover the message centre: its counts, the about-me list, app messages, the
 * to-do list and schedule reminders. `storeMessages` seeds topics, items and server lists for m2
 * before each test. `open` logs in as her number, opens the centre from the main tab, waits for
 * the about-me count, then presses a row and launches the screen it starts. The static `rows`
 * helpers read a list's data rows and are shared with other tests.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.message.MessageActivity;
import com.fenlario.activity.message.model.AboutMeEntity;
import com.fenlario.activity.message.model.AppMsgEntity;
import com.fenlario.activity.message.model.ScheduleMsgEntity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.stub.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tarena.car.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The message centre (counts, about me, app messages, to-dos, schedules and tasks to read). */
public class MessageTest extends AppTestBase {

	/**
	 * This is set by `open`, so a test can read the centre's counts after opening a sub-screen.
	 */
	private MessageActivity centre;

	/**
	 * What the other areas stored for 李娜 (m2): a comment by 王强 on her topic, a topic of 张伟's that
	 * @s her, where 王强 replies to her reply; an app message (from outside the app), a due reminder.
	 * 张伟's requisition waits for her (RequisitionArea's own). Task notices are tested in TaskTest,
	 * where tasks are made through the app.
	 */
	@Before
	public void storeMessages() {
		// The id of m2's own topic, so the next two items reply on it.
		Object mine = storeTopic(1, "m2", 2, null).get("id");
		storeItem(mine, "m2", "新品发布", "2025-01-01 09:00:00", null, null);
		storeItem(mine, "m3", "恭喜", "2025-01-02 09:00:00", null, null);
		Object his = storeTopic(1, "m1", 2, null).get("id");
		storeItem(his, "m1", "请李娜确认", "2025-01-05 09:00:00", "m2", null);
		// The returned id of m2's reply is passed as the last argument of 王强's item, making that
		// item answer her reply.
		String reply = (String) storeItem(his, "m2", "收到", "2025-01-06 09:00:00", null, null).get("id");
		storeItem(his, "m3", "我也看看", "2025-01-07 09:00:00", null, reply);
		// `StubServer.map` takes alternating keys and values.
		server.list("messages").add(StubServer.map("id", "n3", "toMemberId", "m2", "kind", "app", "noticeTitle",
				"系统升级", "appName", "公告", "createTime", "2025-01-03 11:00:00"));
		server.list("schedules").add(StubServer.map("id", "s1", "memberId", "m2", "content", "晨会", "startTime",
				"2025-01-04 09:00", "endTime", "2025-01-04 09:30", "remind", "10"));
	}

	private Activity open(int row) throws Exception {
		SlidingMainActivity main = launch(login("13800000002", "123456"));
		main.findViewById(R.id.main_tab_message_tv).performClick();
		centre = launch(nextStarted());
		final TextView at = (TextView) centre.findViewById(R.id.at_count_tv);
		// The about-me count becoming visible is taken as the sign that the counts have loaded.
		waitFor(() -> at.getVisibility() == View.VISIBLE);
		centre.findViewById(row).performClick();
		return launch(nextStarted());
	}

	static List<Object> rows(Activity activity) throws Exception {
		return rows(((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView());
	}

	/** The rows of a list between its header and footer, once it holds some. */
	static List<Object> rows(ListView list) throws Exception {
		// The helper waits until the list holds data rows, so an empty list makes it wait instead
		// of returning an empty result.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<Object> rows = new ArrayList<Object>();
		// Indices run from the first data row up to just before the footers. For example, one
		// header, one footer and a count of 5 give rows 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	private static String count(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void countsThenAboutMeShowsTheReplyAndClearsItsCount() throws Exception {
		Activity aboutMe = open(R.id.at_rl);
		assertEquals("1", count(centre, R.id.backlog_count_tv));
		assertEquals(View.GONE, centre.findViewById(R.id.read_count_tv).getVisibility());
		// The three about-me entries are 王强's comment, the @ in 张伟's topic and the reply to her
		// reply. Her own two items are not counted.
		assertEquals("3", count(centre, R.id.at_count_tv));
		List<Object> rows = rows(aboutMe);
		// Rows come newest first: 01-07, 01-05, then 01-02.
		String[][] expected = { { "22", "我也看看" }, { "23", "请李娜确认" }, { "21", "恭喜" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], ((AboutMeEntity) rows.get(i)).getMessageType());
			assertEquals(expected[i][1], ((AboutMeEntity) rows.get(i)).getMessage());
		}
		// Opening about-me makes the app record a clear on the server.
		waitFor(() -> !server.list("aboutMeCleared").isEmpty());

		centre = launch(new Intent(app, MessageActivity.class));
		final TextView todo = (TextView) centre.findViewById(R.id.backlog_count_tv);
		// The to-do count reappearing shows the counts have reloaded. The about-me count must then
		// stay hidden.
		waitFor(() -> todo.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centre.findViewById(R.id.at_count_tv).getVisibility());
	}

	@Test
	public void appMessagesAreListedAndMarkedRead() throws Exception {
		List<Object> rows = rows(open(R.id.app_msg_rl));
		assertEquals("系统升级", ((AppMsgEntity) rows.get(0)).getNoticeTitle());
		// Listing the app message sets its `read` flag on the server.
		waitFor(() -> Boolean.TRUE.equals(server.find("messages", "id", "n3").get("read")));
	}

	@Test
	public void toDoListsTheRequisitionWaitingForMe() throws Exception {
		List<Object> rows = rows(open(R.id.backlog_rl));
		assertEquals(1, rows.size());
		assertEquals("购买笔记本电脑", ((RequisitionMaster) rows.get(0)).getTodoTitle());
		assertEquals("张伟", ((RequisitionMaster) rows.get(0)).getSponsorName());
	}

	@Test
	public void dueScheduleRemindersAreListedAndMarkedRead() throws Exception {
		List<Object> rows = rows(open(R.id.schedule_msg_rl));
		assertEquals("晨会", ((ScheduleMsgEntity) rows.get(0)).getTaskTitle());
		// The reminder text starts with the schedule's start time.
		assertTrue(((ScheduleMsgEntity) rows.get(0)).getMessage().startsWith("2025-01-04 09:00"));
		// read once listed: the server lists it no more
		waitFor(() -> server.find("readNotices", "id", "s1") != null);
	}
}
