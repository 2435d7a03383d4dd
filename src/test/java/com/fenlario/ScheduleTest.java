package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.appcenter.AppHelper;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.schedule.ScheduleActivity;
import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.stub.server.StubServer;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 10: the schedule (day list, add, detail and delete). */
public class ScheduleTest extends AppTestBase {

	private ScheduleActivity schedule;

	private ListView openSchedule() throws Exception {
		SlidingMainActivity main = launch(login("13800000002", "123456"));
		AppInfo entry = new AppInfo();
		entry.setAppName(app.getString(R.string.app_tip_schedule));
		AppHelper.startApp(entry, main);
		schedule = launch(nextStarted());
		return (ListView) schedule.findViewById(R.id.schedule_lv);
	}

	private static String today(String time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time;
	}

	@Test
	public void addedScheduleShowsInTheDayList() throws Exception {
		final ListView list = openSchedule();
		schedule.findViewById(R.id.add_schedule_tv).performClick();
		Intent add = nextStarted();
		ScheduleAddActivity activity = launch(add);
		((EditText) activity.findViewById(R.id.schedule_add_content_et)).setText("周会");
		activity.findViewById(R.id.tv_right).performClick();
		waitFor(activity::isFinishing);
		assertEquals("周会", server.list("schedules").get(0).get("content"));

		shadowOf(schedule).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 1);
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.schedule_item_content_tv);
		assertEquals("周会", content.getText().toString());
	}

	@Test
	public void emptyContentIsRefused() throws Exception {
		openSchedule();
		schedule.findViewById(R.id.add_schedule_tv).performClick();
		ScheduleAddActivity activity = launch(nextStarted());
		activity.findViewById(R.id.tv_right).performClick();
		assertEquals(app.getString(R.string.schedule_add_content_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(server.list("schedules").isEmpty());
	}

	@Test
	public void detailShowsTheScheduleAndDeleteRemovesIt() throws Exception {
		server.list("schedules").add(StubServer.map("id", "s1", "memberId", "m2", "content", "拜访客户", "allday", "0",
				"isRepeat", "0", "startTime", today("09:00"), "endTime", today("10:00"), "remind", "30", "isSecret", "0"));
		final ListView list = openSchedule();
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		ScheduleDetailActivity detail = launch(nextStarted());
		final TextView time = (TextView) detail.findViewById(R.id.schedule_detail_time_tv);
		waitFor(() -> time.getText().length() > 0);
		assertEquals(today("09:00") + " ~ " + today("10:00"), time.getText().toString());
		assertEquals("拜访客户", ((TextView) detail.findViewById(R.id.schedule_detail_content_tv)).getText().toString());

		detail.findViewById(R.id.schedule_detail_delete_ll).performClick();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.list("schedules").isEmpty());
	}
}
