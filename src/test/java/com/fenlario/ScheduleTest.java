/*
 * Drives the schedule screens in Robolectric against the stub server's "schedules" list, which
 * each test seeds beforehand or inspects afterwards. openSchedule logs in as member m2, starts the
 * schedule entry from the main screen and keeps that activity in the shared field schedule, so it
 * must run before any step that hands a result back to it. A screen opened by a click is taken
 * from the next started intent and launched by hand, and its result is delivered with
 * receiveResult, which is what makes the earlier screen reload. The day list's position 0 holds
 * the month calendar, so schedules start at position 1 and row counts subtract the header.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.appcenter.AppHelper;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.schedule.ScheduleActivity;
import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.common.ui.widget.KCalendar;
import com.fenlario.stub.server.StubServer;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** The schedule (month marks, day list, add, edit, detail and delete, a colleague's schedule). */
public class ScheduleTest extends AppTestBase {

	/**
	 * Set by openSchedule; the colleague test replaces it with the read-only instance started for
	 * another member.
	 */
	private ScheduleActivity schedule;

	/**
	 * Starts the schedule app through AppHelper by its display name, launches the activity that
	 * this starts, and returns its day list.
	 */
	private ListView openSchedule() throws Exception {
		SlidingMainActivity main = launch(login("13800000002", "123456"));
		AppInfo entry = new AppInfo();
		entry.setAppName(app.getString(R.string.app_tip_schedule));
		AppHelper.startApp(entry, main);
		schedule = launch(nextStarted());
		return (ListView) schedule.findViewById(R.id.schedule_lv);
	}

	/**
	 * today("09:00") gives the current date, a space, then 09:00; today("").trim() drops the
	 * trailing space and leaves only the date, which seed then extends with its own times.
	 */
	private static String today(String time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time;
	}

	/**
	 * Stores a timed, non-repeating schedule from 09:00 to 10:00 on the given day and returns the
	 * same map it added, so a test can read the server's later changes through it.
	 */
	private Map<String, Object> seed(String id, String memberId, String content, String day, String isSecret) {
		Map<String, Object> s = StubServer.map("id", id, "memberId", memberId, "content", content, "allday", "0",
				"isRepeat", "0", "startTime", day + " 09:00", "endTime", day + " 10:00", "remind", "30", "isSecret", isSecret);
		server.list("schedules").add(s);
		return s;
	}

	/**
	 * Header views are excluded, so rows == 1 means exactly one schedule beside the calendar.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == rows);
	}

	/**
	 * Builds a fresh row view from the adapter, so it works whether or not the list has been laid
	 * out; index 1 is the first schedule.
	 */
	private static String rowContent(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.schedule_item_content_tv))
				.getText().toString();
	}

	@Test
	public void addedScheduleShowsInTheDayList() throws Exception {
		final ListView list = openSchedule();
		schedule.findViewById(R.id.add_schedule_tv).performClick();
		Intent add = nextStarted();
		ScheduleAddActivity activity = launch(add);
		((EditText) activity.findViewById(R.id.schedule_add_content_et)).setText("周会");
		activity.findViewById(R.id.tv_right).performClick();
		// Saving with content finishes the add screen, and only then is the stored item checked.
		waitFor(activity::isFinishing);
		assertEquals("周会", server.list("schedules").get(0).get("content"));

		// The add screen was launched separately, so its result has to be delivered by hand before
		// the day list reloads.
		shadowOf(schedule).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 1);
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.schedule_item_content_tv);
		assertEquals("周会", content.getText().toString());
	}

	@Test
	public void aDayPickedInAnotherYearKeepsItsYear() throws Exception {
		openSchedule();
		// The date extra names another year; the saved start time must keep that year, not take
		// the current one.
		ScheduleAddActivity activity = launch(new Intent(app, ScheduleAddActivity.class).putExtra("date", "2020-03-05"));
		((EditText) activity.findViewById(R.id.schedule_add_content_et)).setText("年会");
		activity.findViewById(R.id.tv_right).performClick();
		waitFor(activity::isFinishing);
		assertTrue(String.valueOf(server.list("schedules").get(0).get("startTime")).startsWith("2020-03-05"));
	}

	@Test
	public void emptyContentIsRefused() throws Exception {
		openSchedule();
		schedule.findViewById(R.id.add_schedule_tv).performClick();
		ScheduleAddActivity activity = launch(nextStarted());
		// Saving with no content shows the content hint as a toast and stores nothing.
		activity.findViewById(R.id.tv_right).performClick();
		assertEquals(app.getString(R.string.schedule_add_content_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(server.list("schedules").isEmpty());
	}

	@Test
	public void detailShowsTheScheduleAndDeleteRemovesIt() throws Exception {
		// Seeded for today, which the day list shows on opening, so the row appears without
		// picking a day.
		server.list("schedules").add(StubServer.map("id", "s1", "memberId", "m2", "content", "拜访客户", "allday", "0",
				"isRepeat", "0", "startTime", today("09:00"), "endTime", today("10:00"), "remind", "30", "isSecret", "0"));
		final ListView list = openSchedule();
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 1);
		// Position 1 is the first schedule, since position 0 is the calendar header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		ScheduleDetailActivity detail = launch(nextStarted());
		final TextView time = (TextView) detail.findViewById(R.id.schedule_detail_time_tv);
		// The detail fills in after its load, so the test waits for the time text first.
		waitFor(() -> time.getText().length() > 0);
		assertEquals(today("09:00") + " ~ " + today("10:00"), time.getText().toString());
		assertEquals("拜访客户", ((TextView) detail.findViewById(R.id.schedule_detail_content_tv)).getText().toString());

		// Deleting finishes the detail, shows a success toast and empties the server's list.
		detail.findViewById(R.id.schedule_detail_delete_ll).performClick();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.list("schedules").isEmpty());
	}

	@Test
	public void monthViewMarksScheduledDaysAndPickingOneListsIt() throws Exception {
		Calendar day = Calendar.getInstance();
		// Uses the 15th of this month, or the 16th when today is the 15th, so the marked day is
		// never today; for example on the 15th it seeds the 16th, and the list then starts empty.
		day.set(Calendar.DATE, day.get(Calendar.DATE) == 15 ? 16 : 15);
		seed("s1", "m2", "月度总结", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), "0");
		final ListView list = openSchedule();
		final KCalendar calendar = (KCalendar) list.getAdapter().getView(0, null, list);
		// A one-element array lets the lambda record the cell it finds.
		final TextView[] marked = new TextView[1];
		waitFor(() -> {
			// Skips the calendar's first child and treats each later child as a row of day cells.
			for (int r = 1; r < calendar.getChildCount(); r++) {
				ViewGroup row = (ViewGroup) calendar.getChildAt(r);
				for (int c = 0; c < row.getChildCount(); c++) {
					TextView cell = (TextView) row.getChildAt(c);
					// Index 3 is the bottom compound drawable, the mark set under a day that has
					// schedules.
					if (cell.getCompoundDrawables()[3] != null) {
						// Any second marked cell fails the test, so exactly one day carries the
						// mark.
						assertTrue(marked[0] == null || marked[0] == cell);
						marked[0] = cell;
					}
				}
			}
			return marked[0] != null;
		});
		assertEquals(String.valueOf(day.get(Calendar.DATE)), marked[0].getText().toString());
		// Nothing is listed before the marked day is picked, because the list opens on today.
		assertEquals(0, list.getCount() - list.getHeaderViewsCount());

		// Picking the marked day loads that day's schedules into the same list.
		marked[0].performClick();
		waitForRows(list, 1);
		assertEquals("月度总结", rowContent(list, 1));
	}

	@Test
	public void editChangesTheScheduleOnTheServerAndInTheList() throws Exception {
		// Dated today so the row shows at once; stored is the server's own map, read again after
		// the edit.
		Map<String, Object> stored = seed("s1", "m2", "拜访客户", today("").trim(), "0");
		final ListView list = openSchedule();
		waitForRows(list, 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = nextStarted();
		final ScheduleDetailActivity detail = launch(open);
		final TextView content = (TextView) detail.findViewById(R.id.schedule_detail_content_tv);
		waitFor(() -> content.getText().length() > 0);
		// The detail's right title button opens the add screen in edit mode, filled with the
		// current content.
		detail.findViewById(R.id.tv_right).performClick();
		Intent edit = nextStarted();
		ScheduleAddActivity activity = launch(edit);
		EditText et = (EditText) activity.findViewById(R.id.schedule_add_content_et);
		assertEquals("拜访客户", et.getText().toString());
		et.setText("拜访供应商");
		activity.findViewById(R.id.tv_right).performClick();
		waitFor(activity::isFinishing);
		assertEquals("拜访供应商", stored.get("content"));
		// Only the content changed; the start time keeps its seeded 09:00.
		assertEquals(today("09:00"), stored.get("startTime"));

		// Results pass back one screen at a time: the edit's result refreshes the detail, then the
		// detail's result code refreshes the day list.
		shadowOf(detail).receiveResult(edit, shadowOf(activity).getResultCode(), null);
		waitFor(() -> content.getText().toString().equals("拜访供应商"));
		detail.finish();
		shadowOf(schedule).receiveResult(open, shadowOf(detail).getResultCode(), null);
		waitFor(() -> rowContent(list, 1).equals("拜访供应商"));
	}

	@Test
	public void colleagueScheduleIsShownReadOnlyAndHidesSecretOnes() throws Exception {
		// Both schedules belong to member m3; only the second is marked secret ("1").
		seed("s1", "m3", "市场调研", today("").trim(), "0");
		seed("s2", "m3", "面试", today("").trim(), "1");
		openSchedule();
		schedule.findViewById(R.id.look_colleague_schedule_tv).performClick();
		// The picker opened from the colleague button returns the chosen member, and the schedule
		// screen then starts again with that member's id as an extra.
		AddressActivity picker = AddressTest.openPicker(nextStarted());
		AddressTest.clickFirstFound(picker, "王强");
		Intent colleague = nextStarted();
		assertEquals("m3", colleague.getStringExtra("id"));
		schedule = launch(colleague);
		// Viewing a colleague hides the add button.
		assertEquals(View.GONE, schedule.findViewById(R.id.add_schedule_tv).getVisibility());
		final ListView list = (ListView) schedule.findViewById(R.id.schedule_lv);
		waitForRows(list, 2);
		// Row 2 holds the secret schedule under a placeholder text, and tapping it only shows a
		// toast.
		assertEquals("私密日程", rowContent(list, 2));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		assertEquals("私密日程不能被查看", ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		ScheduleDetailActivity detail = launch(nextStarted());
		final TextView content = (TextView) detail.findViewById(R.id.schedule_detail_content_tv);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("市场调研", content.getText().toString());
		// A colleague's detail offers neither the edit button nor the delete entry.
		assertTrue(detail.findViewById(R.id.tv_right).getVisibility() != View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.schedule_detail_delete_ll).getVisibility());
	}
}
