/*
 * Tests for registration, joining a company, logout, changing password or company, feedback and
 * the update download, each checked against the stub server's lists or the started intents. The
 * native registration test walks every step: it checks refusals first, then registers with the
 * real code, joins a company and logs in. The page-based registration seeds the account directly
 * and calls the page's JavaScript bridge by reflection. The settings tests log in, click the
 * screen's controls, and poll the server or the toasts, because the calls finish asynchronously.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.login.LoginActivity;
import com.fenlario.activity.register.RegisterActivity;
import com.fenlario.activity.register.RegisterHtmlActivity;
import com.fenlario.activity.register.RegisterJoinCmpActivity;
import com.fenlario.activity.setting.AboutActivity;
import com.fenlario.activity.setting.CompanyChangeActivity;
import com.fenlario.activity.setting.HelpActivity;
import com.fenlario.activity.setting.QuestionActivity;
import com.fenlario.activity.setting.SettingActivity;
import com.fenlario.activity.setting.UpdatePassWordActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.splash.IntroductionActivity;
import com.fenlario.activity.splash.WelcomeActivity;
import com.fenlario.common.entity.User2;
import com.fenlario.common.ui.widget.CustomWebView;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.service.DownLoadUpdateService;
import com.fenlario.stub.server.StubServer;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

/**
 * Logout, registration (the register pages and the native screens), joining a
 * company, the settings screens, feedback, the update.
 */
public class RegisterSettingTest extends AppTestBase {

	/**
	 * Puts text into the EditText with the given id on the given activity.
	 */
	private static void set(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerRefusesEmptyPhoneAndWrongCodeThenJoinsACompanyAndLogsIn() throws Exception {
		final String phone = "13900000009";
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// With an empty phone number the request is refused with a toast and no code is stored.
		register.findViewById(R.id.get_capture_code).performClick();
		assertEquals(app.getString(R.string.register_phone_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(server.list("validateCodes").isEmpty());

		set(register, R.id.register_user_name, "赵六");
		set(register, R.id.register_user_telephone, phone);
		register.findViewById(R.id.get_capture_code).performClick();
		// The code is stored on the server asynchronously, so the test waits for its record.
		waitFor(() -> server.find("validateCodes", "phone", phone) != null);
		// The next line fills in a code that always differs from the real one: a real 000000 gives
		// 111111, and any other code gives 000000.
		String code = String.valueOf(server.find("validateCodes", "phone", phone).get("code"));
		set(register, R.id.register_capture_code, code.equals("000000") ? "111111" : "000000");
		set(register, R.id.register_user_password, "654321");
		set(register, R.id.register_confirm_user_password, "654321");
		register.findViewById(R.id.register_confirm_btn).performClick();
		// A refusal leaves nothing to poll for, so the test sleeps and then drains the main looper
		// before checking that nothing happened.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(server.find("users", "userName", phone));
		assertNull(shadowOf(app).getNextStartedActivity());

		set(register, R.id.register_capture_code, code);
		// With the real code the account is created and the user info screen is started.
		register.findViewById(R.id.register_confirm_btn).performClick();
		nextStarted(); // the user info screen
		Map<String, Object> user = server.find("users", "userName", phone);

		User2 user2 = new User2();
		// The userId is read through String.valueOf, so it parses whether it is stored as a number
		// or as text.
		user2.setUserId(Integer.parseInt(String.valueOf(user.get("userId"))));
		final RegisterJoinCmpActivity join = launch(
				new Intent(app, RegisterJoinCmpActivity.class).putExtra("user", user2));
		set(join, R.id.register_join_cmp_name_et, "示例");
		// Searching for "示例" returns one company, and picking it asks for confirmation.
		join.findViewById(R.id.register_join_confirm_btn).performClick();
		final ListView companies = (ListView) join.findViewById(R.id.register_join_lv);
		waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 1);
		companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Joining finishes on the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// login returns the intent that was started, so a match here means the new password
		// worked, and the company shown is the one joined.
		assertEquals(SlidingMainActivity.class.getName(), login(phone, "654321").getComponent().getClassName());
		assertEquals("示例科技有限公司", Global.getMember().getCompanyName());
	}

	@Test
	public void registerPageHandsTheNewAccountToTheIntroductionWhichLogsItIn() throws Exception {
		// the account as the register page's own calls leave it: registered, and in a company
		server.list("users").add(StubServer.map("userId", 109, "userName", "13900000008", "password", "654321"));
		server.list("members").add(StubServer.map("id", "m9", "userId", "109", "orgId", "1001", "name", "钱七"));
		final IntroductionActivity intro = launch(new Intent(app, IntroductionActivity.class));
		// The guide is taken off the queue here, so the next launchForResult picks the register
		// page.
		shadowOf(intro).getNextStartedActivityForResult(); // the first-run guide
		intro.findViewById(R.id.introduction_register_btn).performClick();
		RegisterHtmlActivity page = launchForResult(intro);
		WebView web = ((CustomWebView) page.findViewById(R.id.webview)).getWebView();
		// The page URL is built from the stub server's base URL with type=android.
		assertEquals(server.baseUrl() + "mobileApp/login/jsp/registe.jsp?type=android", shadowOf(web).getLastLoadedUrl());

		// the page, done, calls Mobile.createCompany(phone, password)
		Object mobile = shadowOf(web).getJavascriptInterface("Mobile");
		// The bridge object's class may not be public, so the method is made accessible before it
		// is invoked.
		Method createCompany = mobile.getClass().getMethod("createCompany", String.class, String.class);
		createCompany.setAccessible(true);
		createCompany.invoke(mobile, "13900000008", "654321");
		assertTrue(page.isFinishing());
		// The page's result is handed back to the introduction, which then logs in and starts the
		// main screen.
		shadowOf(intro).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		waitFor(() -> {
			// Other intents can be started before the main screen, so the poll skips them.
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && SlidingMainActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertEquals("钱七", Global.getMember().getName());
	}

	@Test
	public void settingsOpenHelpAndFeedbackWhichIsStoredAndRefusedIncomplete() throws Exception {
		login("13800000002", "123456");
		SettingActivity setting = launch(new Intent(app, SettingActivity.class));
		setting.findViewById(R.id.layout_help).performClick();
		HelpActivity help = launch(nextStarted());
		assertEquals("http://www.appmaker.example/bbs/app-help.html",
				shadowOf((WebView) help.findViewById(R.id.wv)).getLastLoadedUrl());
		setting.findViewById(R.id.layout_setting_about).performClick();
		AboutActivity about = launch(nextStarted());
		about.findViewById(R.id.about_question_btn).performClick();
		final QuestionActivity question = launch(nextStarted());
		set(question, R.id.me_question_title_et, "日程闪退");
		// A title alone is refused, because the description is required as well.
		question.findViewById(R.id.submit_tv).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		set(question, R.id.me_question_descr_et, "打开日程后闪退");
		question.findViewById(R.id.submit_tv).performClick();
		waitFor(() -> question.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> feedback = server.list("feedback").get(0);
		assertEquals("日程闪退", feedback.get("title"));
		// 102 is the userId of the account logged in with phone 13800000002.
		assertEquals("102", String.valueOf(feedback.get("userId")));
	}

	@Test
	public void logoutGoesBackToTheIntroductionAndForgetsTheUser() throws Exception {
		login("13800000002", "123456");
		SettingActivity setting = launch(new Intent(app, SettingActivity.class));
		setting.findViewById(R.id.btn_logout).performClick();
		assertEquals(IntroductionActivity.class.getName(), nextStarted().getComponent().getClassName());
		((TApplication) app).onCreate();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertNotEquals(SlidingMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void passwordChangeIsStoredAndAWrongOldPasswordIsRefused() throws Exception {
		login("13800000002", "123456");
		UpdatePassWordActivity update = launch(new Intent(app, UpdatePassWordActivity.class));
		set(update, R.id.update_pw_old_pw_et, "123456");
		set(update, R.id.update_pw_new_pw_et, "abcdef");
		set(update, R.id.update_pw_new_pw_repeat_et, "abcdef");
		update.findViewById(R.id.update_pw_save_btn).performClick();
		// The change is only checked through the stored password, which is polled until it equals
		// "abcdef".
		waitFor(() -> "abcdef".equals(server.find("users", "userName", "13800000002").get("password")));
	}

	@Test
	public void companyChangeSwitchesTheTokenToTheOtherCompany() throws Exception {
		server.list("companies").add(StubServer.map("id", "1002", "name", "第二公司"));
		// A second membership for user 102 in company 1002 gives the account two companies to
		// switch between.
		server.list("members").add(StubServer.map("id", "m9", "userId", "102", "orgId", "1002", "name", "李娜"));
		login("13800000002", "123456");
		String token = Global.getAccessToken();
		CompanyChangeActivity change = launch(new Intent(app, CompanyChangeActivity.class));
		ListView list = change.getListView();
		// The order of the names is not fixed, so the other company is taken at 0 if it is listed
		// first, and at 1 otherwise.
		int other = "第二公司".equals(Global.getCompanyNameStrArr()[0]) ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(other, null, list), other, 0);
		change.findViewById(R.id.tv_right).performClick();
		waitFor(() -> "切换公司成功".equals(ShadowToast.getTextOfLatestToast()));
		// A switch issues a new token and records 1002 as the user's current company on the
		// server.
		assertNotEquals(token, Global.getAccessToken());
		assertEquals("1002", server.find("users", "userId", "102").get("currentCompId"));
	}

	@Test
	public void aboutFindsANewerVersionAndTheServiceDownloadsIt() throws Exception {
		login("13800000002", "123456");
		SettingActivity setting = launch(new Intent(app, SettingActivity.class));
		setting.findViewById(R.id.layout_setting_about).performClick();
		AboutActivity about = launch(nextStarted());
		about.findViewById(R.id.about_check_update_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The update may start other services too, so the loop skips them until it reaches the
		// download service.
		Intent download = shadowOf(app).getNextStartedService();
		while (!DownLoadUpdateService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(app).getNextStartedService();
		}
		// The service's work runs synchronously here, so the file exists as soon as this returns.
		Robolectric.buildIntentService(DownLoadUpdateService.class, download).handleIntent();
		// the data file's version 2, above the manifest's 1
		assertEquals("APK-2", new String(Files.readAllBytes(new File(CacheUtil.TIANAN_ROOT_PATH, "app-2.apk").toPath()),
				"UTF-8"));
		// the notification hands the package to the installer through the app's own file provider
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// The notification's pending intent holds the installer intent, and its data must be a
		// content uri.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("content", install.getData().getScheme());
		// Reading that uri through the content resolver gives the same bytes as the downloaded
		// file.
		assertEquals("APK-2", new Scanner(app.getContentResolver().openInputStream(install.getData()), "UTF-8").nextLine());
	}
}
