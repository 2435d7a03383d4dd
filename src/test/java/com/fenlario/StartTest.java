/*
 * Checks the start path and login state: a first start through introduction and guide to login,
 * the server address held in HttpParameters and in the stored login info, and a successful and a
 * failed login. A restart is imitated by calling TApplication.onCreate again, which reloads the
 * stored state the tests then check. Stored login details are read back through the LoginInfos
 * content provider.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.login.LoginActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.splash.GuideActivity;
import com.fenlario.activity.splash.IntroductionActivity;
import com.fenlario.activity.splash.SettingIpActivity;
import com.fenlario.activity.splash.WelcomeActivity;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.contentprovider.LoginInfos;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start, the server address, login and logout state, the main screen. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsIntroductionGuideThenLogin() throws Exception {
		// With no stored login, the welcome screen starts the introduction.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent intro = nextStarted();
		assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

		IntroductionActivity introduction = launch(intro);
		// The introduction starts the guide as it opens; its login button then starts the login
		// screen.
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		introduction.findViewById(R.id.introduction_login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void serverAddressIsUsedReadBackAtRestartAndAChangeReachesTheStoredLoginInfo() throws Exception {
		assertEquals("http://" + server.address() + "/", HttpParameters.BASE_URL);
		// A stray address is set so the check below proves that onCreate puts back the stored stub
		// server address.
		HttpParameters.IP = "elsewhere:1";
		((TApplication) app).onCreate();
		assertEquals(server.address(), HttpParameters.IP);
		assertEquals("http://" + server.address() + "/", HttpParameters.BASE_URL);

		// A new address set after login reaches the stored login info that other readers share.
		login("13800000002", "123456");
		SettingIpActivity setting = launch(new Intent(app, SettingIpActivity.class));
		((EditText) setting.findViewById(R.id.et_ipset)).setText("localhost:" + server.port());
		setting.findViewById(R.id.tv_right).performClick();
		Cursor cursor = app.getContentResolver().query(LoginInfos.CONTENT_ITEM_URI, new String[] { LoginInfos.HTTPIP },
				null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("localhost:" + server.port(), cursor.getString(0));
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreenThenAStoredLoginSkipsIt() throws Exception {
		Intent main = login("13800000002", "123456");
		assertEquals(SlidingMainActivity.class.getName(), main.getComponent().getClassName());
		// A successful login leaves a non-empty access token and the member's profile in Global.
		assertFalse(Global.getAccessToken().isEmpty());
		assertEquals("李娜", Global.getMember().getName());

		Cursor cursor = app.getContentResolver().query(LoginInfos.CONTENT_ITEM_URI,
				new String[] { LoginInfos.NAME, LoginInfos.MEMBERID }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("李娜", cursor.getString(0));
		assertEquals("m2", cursor.getString(1));

		// The sliding menu shows the stored member's name, job and company.
		SlidingMainActivity sliding = launch(main);
		assertEquals("李娜", ((TextView) sliding.findViewById(R.id.sliding_person_name_tv)).getText().toString());
		assertEquals("工程师", ((TextView) sliding.findViewById(R.id.sliding_person_job_tv)).getText().toString());
		assertEquals("示例科技有限公司",
				((TextView) sliding.findViewById(R.id.sliding_company_name_tv)).getText().toString());

		// Next start: the stored user goes from the splash straight to the main screen.
		((TApplication) app).onCreate();
		// With a stored login the welcome screen goes straight to the main screen.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals(SlidingMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServerErrorAndStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_telephone)).setText("13800000002");
		((EditText) login.findViewById(R.id.user_password)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		// The error toast appears only after the server answers, so the test waits for it.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the refusal no activity is started and the login screen stays open.
		assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
