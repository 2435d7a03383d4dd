/*
 * Robolectric tests drive the event screens against the stub server in `server`: creating an
 * event, applying and cancelling from the detail and list screens, the personal centre's event
 * tab, and joining by scanning a generated QR code. `create` fills the release form and presses
 * release without waiting. `createEvent` waits for that screen to finish and returns the server's
 * last stored topic. The tests read its `applicants` list after UI actions or seed it directly, so
 * they depend on that map being the one the server keeps. Each test logs in first, because the
 * screens act for the logged-in member.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.personal.PcHuodongTabFragment;
import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.huodong.HuodongMainActivity;
import com.fenlario.common.entity.TopicEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.MipcaActivityCapture;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Events, applying and cancelling, and joining by scanning the event's QR code. */
public class HuodongTest extends AppTestBase {

	/** Creates an event through the event list's release button; returns the release screen. */
	private Activity create(HuodongMainActivity events, String title, boolean withTime) throws Exception {
		// The list's right header button starts the release screen for a result, which
		// `launchForResult` then picks up from the list screen.
		events.findViewById(R.id.tv_right).performClick();
		final Activity release = launchForResult(events);
		// the types the server serves, once loaded, replace the bundled ones
		waitFor(() -> !TextUtils.isEmpty(Global.getHuodongType(app)));
		release.findViewById(R.id.layout_huodong_type).performClick();
		// The popup is found as the application's latest popup window and not through the release
		// screen. Its button picks the type that the first test later expects the server to store
		// as 聚餐.
		PopupWindow types = shadowOf(app).getLatestPopupWindow();
		types.getContentView().findViewById(R.id.reserver_select_finish_background_btn).performClick();
		((TextView) release.findViewById(R.id.topic_title_tv)).setText(title);
		((EditText) release.findViewById(R.id.huodong_address)).setText("三楼会议室");
		((EditText) release.findViewById(R.id.topic_content_et)).setText("欢迎参加");
		// With `withTime` false both time fields stay empty, and release is refused with the
		// `error_select_time` toast that the first test checks.
		if (withTime) {
			// the time pickers write these two fields
			((TextView) release.findViewById(R.id.tv_start_time_result)).setText("2030-05-01 09:00");
			((TextView) release.findViewById(R.id.tv_end_time_result)).setText("2030-05-01 17:00");
		}
		release.findViewById(R.id.share_release_btn).performClick();
		// The screen is returned as soon as release is pressed, so each caller chooses whether to
		// wait for it to finish or to check a refusal.
		return release;
	}

	private Map<String, Object> createEvent() throws Exception {
		final Activity release = create(launch(new Intent(app, HuodongMainActivity.class)), "春季徒步", true);
		// Waiting until the release screen finishes makes sure the server has stored the topic
		// before "topics" is read.
		waitFor(() -> release.isFinishing());
		List<Map<String, Object>> topics = server.list("topics");
		// The new event is taken to be the last entry in "topics", so nothing else may add a topic
		// between release and this read.
		return topics.get(topics.size() - 1);
	}

	@Test
	public void createdEventIsListedAndAnEventWithoutTimeIsRefused() throws Exception {
		login("13800000002", "123456");
		create(launch(new Intent(app, HuodongMainActivity.class)), "读书会", false);
		assertEquals(app.getString(R.string.error_select_time), ShadowToast.getTextOfLatestToast());
		// A refused release must store nothing of topic type 3, the type that a created event
		// carries in the next assertions.
		assertNull(server.find("topics", "topicType", 3));

		Map<String, Object> event = createEvent();
		assertEquals(3, event.get("topicType"));
		assertEquals("聚餐", event.get("activitiType"));
		// Row 0 of page 0 of the event list is expected to be the event just created.
		TopicEntity shown = (TopicEntity) ShareTest.row(ShareTest.page(launch(new Intent(app,
				HuodongMainActivity.class)), 0), 0);
		assertEquals("春季徒步", shown.getActiviTheme());
		assertEquals("三楼会议室", shown.getActiviAddress());
	}

	@Test
	public void detailAppliesAndCancels() throws Exception {
		login("13800000002", "123456");
		@SuppressWarnings("unchecked")
		List<Object> applicants = (List<Object>) createEvent().get("applicants");
		// Seeding m1 as an applicant beforehand means the name line shows two names after this
		// member applies, and only m1's after cancelling.
		applicants.add("m1");
		HuodongMainActivity events = launch(new Intent(app, HuodongMainActivity.class));
		ShareTest.click(ShareTest.page(events, 0), 0);
		TopicDetailActivity detail = launchForResult(events);
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		// The sign entry is pressed only after the detail content has loaded.
		waitFor(() -> content.getText().length() > 0);

		// The same entry toggles: the first press applies and the second press cancels.
		detail.findViewById(R.id.sign_ll).performClick();
		waitFor(() -> app.getString(R.string.success_huodong).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(applicants.contains("m2"));
		TextView names = (TextView) detail.findViewById(R.id.tv_apply);
		// Each name is followed by one space, so two applicants give "张伟 李娜 " with a trailing
		// space. After the cancel the line is trimmed before comparing.
		assertEquals("张伟 李娜 ", names.getText().toString());
		detail.findViewById(R.id.sign_ll).performClick();
		// Cancelling removes only this member, leaving the seeded m1 alone in the list.
		waitFor(() -> applicants.equals(Arrays.asList("m1")));
		assertEquals("张伟", names.getText().toString().trim());
	}

	@Test
	public void theListsSignButtonAppliesThenCancels() throws Exception {
		login("13800000002", "123456");
		@SuppressWarnings("unchecked")
		List<Object> applicants = (List<Object>) createEvent().get("applicants");
		ListView list = ShareTest.page(launch(new Intent(app, HuodongMainActivity.class)), 0);
		// The child index skips the header rows and offsets by the first visible position. For
		// example, with one header and position 0 visible, child 1 is the first event row.
		TextView sign = (TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())
				.findViewById(R.id.huodong_sign_tv);
		sign.performClick();
		// Applying both adds m2 on the server and switches the button label to `cancel`.
		waitFor(() -> applicants.contains("m2") && app.getString(R.string.cancel).equals(sign.getText().toString()));
		sign.performClick();
		// Cancelling empties the list, since nothing was seeded here, and restores the `tip_apply`
		// label.
		waitFor(() -> applicants.isEmpty() && app.getString(R.string.tip_apply).equals(sign.getText().toString()));
	}

	/** Stores an event by 张伟 with a reply by 李娜. */
	@SuppressWarnings("unchecked")
	private void storeEvent(String title, String... applicants) {
		// The topic is stored with type 3, the event type, and m1 as its author.
		Map<String, Object> event = storeTopic(3, "m1", 2, null);
		event.put("activiTheme", title);
		((List<Object>) event.get("applicants")).addAll(Arrays.asList(applicants));
		// One item is stored from each of m1 and m2, with the title as its content.
		for (String member : new String[] { "m1", "m2" }) {
			storeItem(event.get("id"), member, title, null, null, null);
		}
	}

	@Test
	public void personalCentreListsTheEventsTheMemberCreatedOrAppliedTo() throws Exception {
		// The final expectation counts 春季徒步, which this login creates, among m3's events beside
		// 读书会 that m3 applied to. 羽毛球赛, with no applicant, must stay out of that list.
		login("13800000003", "123456");
		createEvent();
		storeEvent("读书会", "m3");
		storeEvent("羽毛球赛");
		PersonalCenterActivity center = launch(new Intent(app, PersonalCenterActivity.class).putExtra("id", "m3"));
		((ViewPager) center.findViewById(R.id.p_c_vp)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = null;
		// The loop keeps the last `PcHuodongTabFragment` it finds among the attached fragments.
		for (Fragment f : center.getSupportFragmentManager().getFragments()) {
			tab = f instanceof PcHuodongTabFragment ? f : tab;
		}
		List<String> shown = new ArrayList<>();
		for (Object row : MessageTest.rows((ListView) tab.getView().findViewById(android.R.id.list))) {
			shown.add(((TopicEntity) row).getActiviTheme());
		}
		// The rows are sorted by natural order, so the assertion does not depend on the order the
		// server returns them in.
		shown.sort(null);
		assertEquals(Arrays.asList("春季徒步", "读书会"), shown);
	}

	@Test
	public void scanningTheEventCodeFromTheMenuJoinsTheEvent() throws Exception {
		Intent main = login("13800000003", "123456");
		Map<String, Object> event = createEvent();
		// The event's id is encoded as a 200 by 200 QR matrix. The nested loops copy it into a
		// bitmap, black where a module is set and white elsewhere.
		BitMatrix matrix = new QRCodeWriter().encode((String) event.get("id"), BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// The code is saved as a lossless PNG in a temp file, which the capture screen reads
		// instead of a camera frame.
		File picture = File.createTempFile("huodong", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		SlidingMainActivity sliding = launch(main);
		sliding.findViewById(R.id.layout_scan).performClick();
		Intent scan = shadowOf(sliding).getNextStartedActivityForResult().intent;
		// The intent that the menu started for a result gets the picture's path added. The capture
		// screen is then built from it, and its result code and data are handed back to the main
		// screen.
		scan.putExtra(MipcaActivityCapture.EXTRA_IMAGE_PATH, picture.getPath());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		shadowOf(sliding).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		// Handling the scan result, the main screen starts the event's detail screen.
		TopicDetailActivity detail = launch(nextStarted());
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		waitFor(() -> content.getText().length() > 0);
		detail.findViewById(R.id.sign_ll).performClick();
		// Pressing sign on the scanned event adds the logged-in member, m3, to that event's
		// applicants.
		waitFor(() -> ((List<?>) event.get("applicants")).contains("m3"));
	}
}
