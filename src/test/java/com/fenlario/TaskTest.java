/*
 * Walks a task through its life on the stub server's "tasks" list: create, list, report, evaluate,
 * refuse, complete, publish a draft, relate and discuss. open logs in as one member and replaces
 * the shared tasks field, so every helper that launches from tasks acts for the member opened
 * last. create fills the form, answers the executor and notify pickers with pick, sends, hands the
 * result back, and returns the server's stored map, whose fields the tests read after later
 * actions. The tests expect status 2 after publishing, 3 after a done report and 5 after
 * evaluation or completion.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.activity.task.TaskEvaluateActivity;
import com.fenlario.activity.task.TaskFeedbackActivity;
import com.fenlario.activity.task.TaskOriginateActivity;
import com.fenlario.activity.task.TaskRelateActivity;
import com.fenlario.activity.task.TaskReportActivity;
import com.fenlario.activity.task.TaskReportListActivity;
import com.fenlario.activity.task.TaskTopicActivity;
import com.fenlario.activity.task.TaskTopicListActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskSchedule2;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.stub.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Tasks. 张伟 (m1) sponsors, 李娜 (m2) executes, 王强 (m3) is notified. */
public class TaskTest extends AppTestBase {

	private TaskActivity tasks;

	/** Logs in and opens the task screen as the home grid's entry does; waits for its lists. */
	private void open(String phone) throws Exception {
		tasks = openTabs(phone, TaskActivity.class);
	}

	private ListView list(int position) throws Exception {
		return tabList(tasks, position);
	}

	/**
	 * Collects the title of each adapter item on the tab, each item cast to Task.
	 */
	private List<String> shown(int position) throws Exception {
		ListView list = list(position);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Task) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Answers the picker the activity just started with one id and one name as list extras,
	 * without launching the picker.
	 */
	private static void pick(Activity activity, String id, String name) {
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(id)))
				.putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList(name))));
	}

	private TaskOriginateActivity originate() throws Exception {
		((TitleBar) tasks.findViewById(R.id.bar)).getRightBtn().performClick();
		return launchForResult(tasks);
	}

	/** Creates a task through the create screen with 李娜 executing and 王强 notified. */
	private Map<String, Object> create(String title) throws Exception {
		TaskOriginateActivity originate = originate();
		((EditText) originate.findViewById(R.id.edit_title)).setText(title);
		((EditText) originate.findViewById(R.id.edit_content)).setText(title + "的内容");
		originate.findViewById(R.id.layout_operator).performClick();
		pick(originate, "m2", "李娜");
		originate.findViewById(R.id.layout_notify).performClick();
		pick(originate, "m3", "王强");
		originate.findViewById(R.id.task_originate_send_tv).performClick();
		waitFor(() -> originate.isFinishing());
		// Handing back the create screen's result lets the task list refresh.
		shadowOf(tasks).receiveResult(originate.getIntent(), Activity.RESULT_OK,
				shadowOf(originate).getResultIntent());
		return server.find("tasks", "title", title);
	}

	/** Opens the row with the title on the tab and waits for the detail. */
	private TaskDetailActivity detail(int tab, String title) throws Exception {
		ListView list = list(tab);
		waitFor(() -> shown(tab).contains(title));
		// The title's index in the adapter serves as both the clicked position and the id.
		int row = shown(tab).indexOf(title);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		TaskDetailActivity detail = launchForResult(tasks);
		TextView sponsor = (TextView) detail.findViewById(R.id.sponsor_name_tv);
		waitFor(() -> sponsor.getText().length() > 0);
		return detail;
	}

	/** The executor reports the task done (100%) through the report screen. */
	private void reportDone(TaskDetailActivity detail) throws Exception {
		detail.findViewById(R.id.action_report_tv).performClick();
		TaskReportActivity report = launchForResult(detail);
		report.findViewById(R.id.layout_progress).performClick();
		// Idling lets the progress dialog show; item 10 is the pick after which progress 100 is
		// expected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		((EditText) report.findViewById(R.id.edit_content)).setText("已全部完成");
		report.findViewById(R.id.tv_right).performClick();
		waitFor(() -> report.isFinishing());
	}

	/** Opens the first of the member's task notices from the main screen's message entry. */
	private Activity firstNotice(String phone) throws Exception {
		// Drains the intents started earlier so nextStarted returns only those of this walk.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the screens started before
		}
		SlidingMainActivity main = launch(login(phone, "123456"));
		main.findViewById(R.id.main_tab_message_tv).performClick();
		// From the message tab the read entry opens the list of notices to read.
		launch(nextStarted()).findViewById(R.id.read_rl).performClick();
		Activity toRead = launch(nextStarted());
		// Waits until the notice list has rows before clicking the first.
		MessageTest.rows(toRead);
		ShareTest.click(((PullToRefreshListView) toRead.findViewById(R.id.listview)).getRefreshableView(), 0);
		return launch(nextStarted());
	}

	/** Waits until the screen opened from a notice has marked it read (its mFlag). */
	private static void waitMarkedRead(Activity activity) throws Exception {
		// Reads the private mFlag field by reflection, so the screen class must declare it.
		Field flag = activity.getClass().getDeclaredField("mFlag");
		flag.setAccessible(true);
		waitFor(() -> flag.getBoolean(activity));
	}

	@Test
	public void createNeedsATitleThenTheTaskIsListedAndItsDetailShown() throws Exception {
		open("13800000001");
		TaskOriginateActivity empty = originate();
		// Sending with no title shows the title hint and stores no task.
		empty.findViewById(R.id.task_originate_send_tv).performClick();
		assertEquals(app.getString(R.string.hint_input_title), ShadowToast.getTextOfLatestToast());
		assertTrue(server.list("tasks").isEmpty());

		Map<String, Object> task = create("季度总结");
		assertEquals("m2", task.get("operator"));
		assertEquals("m3", task.get("notifies"));
		// The sponsor sees the new task on tab 1; the executor also sees it on tab 1 below.
		assertEquals(Arrays.asList("季度总结"), shown(1));

		open("13800000002");
		assertEquals(Arrays.asList("季度总结"), shown(1));
		TaskDetailActivity detail = detail(1, "季度总结");
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.sponsor_name_tv)).getText().toString());
		assertEquals("李娜", ((TextView) detail.findViewById(R.id.operator_name_tv)).getText().toString());
		// A new task shows 0 percent done.
		assertEquals("0%完成", ((TextView) detail.findViewById(R.id.progress_tv)).getText().toString());
	}

	@Test
	public void theExecutorReportsDoneThenTheNotifiedEvaluates() throws Exception {
		open("13800000001");
		Map<String, Object> task = create("季度总结");

		open("13800000002");
		reportDone(detail(1, "季度总结"));
		assertEquals(100, task.get("progress"));
		assertEquals(3, task.get("status"));

		open("13800000003");
		// The notified member sees the reported task on tab 2.
		assertEquals(Arrays.asList("季度总结"), shown(2));
		TaskDetailActivity detail = detail(2, "季度总结");
		detail.findViewById(R.id.action_evaluate_tv).performClick();
		TaskEvaluateActivity evaluate = launchForResult(detail);
		((EditText) evaluate.findViewById(R.id.edit_content)).setText("完成得很好");
		evaluate.findViewById(R.id.tv_right).performClick();
		// Without a score the evaluation is refused; child 3 of the score group then sets one.
		assertEquals(app.getString(R.string.hint_input_score), ShadowToast.getTextOfLatestToast());
		((ViewGroup) evaluate.findViewById(R.id.score)).getChildAt(3).performClick();
		evaluate.findViewById(R.id.tv_right).performClick();
		waitFor(() -> evaluate.isFinishing());
		assertEquals(5, task.get("status"));
	}

	@Test
	public void theExecutorRefusesWithAReason() throws Exception {
		open("13800000001");
		Map<String, Object> task = create("季度总结");

		open("13800000002");
		TaskDetailActivity detail = detail(1, "季度总结");
		detail.findViewById(R.id.action_reject_tv).performClick();
		TaskFeedbackActivity feedback = launchForResult(detail);
		feedback.findViewById(R.id.tv_right).performClick();
		// Refusing with an empty reason is refused in turn.
		assertEquals(app.getString(R.string.hint_input_content), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edit_remark)).setText("时间不够");
		feedback.findViewById(R.id.tv_right).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals(true, task.get("refuse"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theSponsorReadsTheReportFromItsNoticeThenCompletesTheTask() throws Exception {
		open("13800000001");
		Map<String, Object> task = create("季度总结");
		open("13800000002");
		reportDone(detail(1, "季度总结"));
		// an older report stored after it: the list orders by the report times the server sends
		((List<Object>) task.get("schedules")).add(StubServer.map("id", "r0", "userId", "m2", "content", "已开始",
				"actionTime", "2025-01-01 09:00:00", "progress", "10", "score", 0, "type", 0));

		// For the sponsor the first notice opens the report list, which holds the done report and
		// the older one.
		TaskReportListActivity reports = (TaskReportListActivity) firstNotice("13800000001");
		ListView list = (ListView) reports.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The newer done report comes first even though the older one was stored after it.
		assertEquals("已全部完成", ((TaskSchedule2) list.getAdapter().getItem(0)).getContent());
		waitMarkedRead(reports);

		open("13800000001");
		TaskDetailActivity detail = detail(2, "季度总结");
		detail.findViewById(R.id.action_complete_tv).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(5, task.get("status"));
	}

	@Test
	public void aDraftIsPublished() throws Exception {
		open("13800000001");
		Map<String, Object> task = create("季度总结");
		task.put("status", 0); // a draft (saved outside the app: its create screen always sends)
		open("13800000001");
		// Tab 0 lists the draft; sending it from the detail publishes it.
		TaskDetailActivity detail = detail(0, "季度总结");
		detail.findViewById(R.id.action_send_tv).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(2, task.get("status"));
	}

	@Test
	public void aTaskIsRelatedToAnotherFoundBySearch() throws Exception {
		open("13800000001");
		Map<String, Object> parent = create("年度预算");
		Map<String, Object> child = create("采购电脑");
		TaskDetailActivity detail = detail(1, "采购电脑");
		detail.findViewById(R.id.parent_task_tv).performClick();
		TaskRelateActivity relate = launchForResult(detail);
		EditText filter = (EditText) relate.findViewById(R.id.task_relate_name_et);
		filter.setText("预算");
		// Enter starts the search, which must find exactly one task.
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = (ListView) relate.findViewById(R.id.task_relate_lv);
		waitFor(() -> found.getAdapter().getCount() == 1);
		((TitleBar) relate.findViewById(R.id.task_relate_bar)).getRightBtn().performClick();
		waitFor(() -> relate.isFinishing());
		assertEquals(parent.get("id"), child.get("parentId"));
	}

	@Test
	public void aReplyInTheTaskTopicIsListed() throws Exception {
		open("13800000001");
		Map<String, Object> task = create("季度总结");
		TaskDetailActivity detail = detail(1, "季度总结");
		((TitleBar) detail.findViewById(R.id.bar)).getRightBtn().performClick();
		TaskTopicListActivity topic = launchForResult(detail);
		// The latest dialog is the loading one; the test waits until it closes before typing.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		((EditText) topic.findViewById(R.id.edit_comment)).setText("请尽快开始");
		topic.findViewById(R.id.iv_comment_send).performClick();
		ListView replies = (ListView) topic.findViewById(R.id.listview);
		waitFor(() -> replies.getAdapter().getCount() == 1);
		// The reply is stored with the task's id as its discussionId.
		assertEquals("请尽快开始", server.find("topicItems", "discussionId", task.get("id")).get("content"));

		((TitleBar) topic.findViewById(R.id.bar)).getRightBtn().performClick();
		TaskTopicActivity reply = launchForResult(topic);
		((EditText) reply.findViewById(R.id.edit_content)).setText("附上计划");
		reply.findViewById(R.id.tv_right).performClick();
		waitFor(() -> reply.isFinishing());
		// The reply screen's result is handed back so the topic list reloads to two replies.
		shadowOf(topic).receiveResult(reply.getIntent(), Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		waitFor(() -> replies.getAdapter().getCount() == 2);

		// The executor's first notice opens the task topic, showing both replies and marking the
		// notice read.
		TaskTopicListActivity read = (TaskTopicListActivity) firstNotice("13800000002");
		ListView shown = (ListView) read.findViewById(R.id.listview);
		waitFor(() -> shown.getAdapter().getCount() == 2);
		waitMarkedRead(read);
	}
}
