package com.fenlario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlario.activity.login.LoginActivity;

import com.fenlario.activity.splash.SettingIpActivity;
import com.fenlario.dao.DBHelper;
import com.fenlario.stub.server.StubServer;
import com.tarena.car.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the stand-in server in-process on a free port and points the app at it through its own
 * server address screen, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.fromFile(new File("stubs/server-data.json")).start(0);
		app = RuntimeEnvironment.getApplication();
		SettingIpActivity setting = Robolectric.buildActivity(SettingIpActivity.class).setup().get();
		((EditText) setting.findViewById(R.id.et_ipset)).setText(server.address());
		setting.findViewById(R.id.tv_right).performClick();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// The ORMLite helper is a process-wide singleton; drop it so the next test's application
		// opens its own database.
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		DBHelper helper = (DBHelper) instance.get(null);
		if (helper != null) {
			helper.close();
			instance.set(null, null);
		}
	}

	/** Stores a topic of company 1001 as SnsArea keeps one; its post and replies are stored with storeItem. */
	protected Map<String, Object> storeTopic(int topicType, String authorId, int visible, String groupIds) {
		Map<String, Object> topic = StubServer.map("id", server.nextId(), "orgId", "1001", "topicType", topicType,
				"createMbrId", authorId, "createdAt", "2025-02-01 09:00:00", "visible", visible, "groupIds", groupIds,
				"praisers", new ArrayList<Object>(), "favoriters", new ArrayList<Object>(), "applicants",
				new ArrayList<Object>());
		server.list("topics").add(topic);
		return topic;
	}

	/** Stores a post or reply of a topic as SnsArea keeps one, with the member it @s and the item it answers. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> storeItem(Object topicId, String memberId, String content, String time,
			String atMemberId, String parentId) {
		Map<String, Object> item = StubServer.map("id", server.nextId(), "discussionId", topicId, "createMbrId",
				memberId, "content", content, "createTime", time, "parentId", parentId, "snsItemFiles",
				new ArrayList<Object>(), "snsDscsFwdMbr", new ArrayList<Object>());
		if (atMemberId != null) {
			((List<Object>) item.get("snsDscsFwdMbr")).add(StubServer.map("atMbrId", atMemberId));
		}
		server.list("topicItems").add(item);
		return item;
	}

	/** Logs in through the login screen and returns the intent of the screen it opens. */
	protected Intent login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_telephone)).setText(phone);
		((EditText) login.findViewById(R.id.user_password)).setText(password);
		// Screens an earlier step started must not pass for the one this login opens.
		shadowOf(app).clearNextStartedActivities();
		login.findViewById(R.id.login_btn).performClick();
		return nextStarted();
	}

	/** Logs in and opens a screen of tabbed lists as its home grid entry does; waits for its first load. */
	protected <T extends Activity> T openTabs(String phone, Class<T> type) throws Exception {
		login(phone, "123456");
		T activity = launch(new Intent(app, type));
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return !loading.isShowing();
			}
		});
		return activity;
	}

	/** The list on a page of the screen's R.id.viewpager (its adapter class is not public). */
	protected static ListView tabList(Activity activity, int position) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		pager.setCurrentItem(position);
		Method item = pager.getAdapter().getClass().getMethod("getItem", int.class);
		item.setAccessible(true);
		return (ListView) item.invoke(pager.getAdapter(), position);
	}

	/**
	 * Runs the main looper until the condition holds, for at most thirty seconds. A condition that
	 * throws while the screen is still loading counts as not yet holding; the last such exception
	 * is the cause of the time-out.
	 */
	protected static void waitFor(Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		RuntimeException last = null;
		while (true) {
			try {
				if (condition.holds()) {
					return;
				}
			} catch (RuntimeException e) {
				last = e;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out", last);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextStarted() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Creates, starts and resumes the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Creates the activity that the given screen last started for a result. */
	protected static <T extends Activity> T launchForResult(Activity from) throws Exception {
		return launch(shadowOf(from).getNextStartedActivityForResult().intent);
	}
}
