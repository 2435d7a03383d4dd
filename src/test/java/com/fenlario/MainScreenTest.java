/*
 * Robolectric tests drive the main screen: its tabs and menu scan, the home app grid, the app
 * centre and its market, dragging apps in the grid, and the service web tab. `openHomeGrid` builds
 * the main screen through a controller kept in `mainScreen`, so tests can destroy and rebuild it
 * with the same intent to check what persists. It waits until the grid lists 工作任务 before
 * returning. Apps are found by name through `position`, and the app centre is reached through the
 * grid's 添加 cell. Started activities are read from the Robolectric shadows and results are handed
 * back by hand.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatHistoryActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.AddressFragmentTabs2;
import com.fenlario.activity.appcenter.AppCenterFragmentTab;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.html.CommanWebViewActivity;
import com.fenlario.activity.message.MessageActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.ui.widget.CustomWebView;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.service.DownLoadFileService;
import com.mining.app.zxing.MipcaActivityCapture;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The main screen's tabs and entries, the home grid, the app centre, the web page tab. */
public class MainScreenTest extends AppTestBase {

	/**
	 * This is the current main screen, replaced on each `openHomeGrid` call.
	 */
	private SlidingMainActivity main;
	/**
	 * The controller is kept so a test can run pause, stop and destroy before rebuilding the
	 * screen.
	 */
	private ActivityController<SlidingMainActivity> mainScreen;

	private AdapterView<?> openHomeGrid() throws Exception {
		return openHomeGrid(login("13800000001", "123456"));
	}

	private AdapterView<?> openHomeGrid(Intent intent) throws Exception {
		// `setup` takes the activity through create, start, resume and becoming visible.
		mainScreen = Robolectric.buildActivity(SlidingMainActivity.class, intent).setup();
		main = mainScreen.get();
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.appcenter_dynamic_grid);
		// The grid fills asynchronously. The presence of 工作任务 is taken as the sign that it has
		// loaded.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return position(grid.getAdapter(), "工作任务") >= 0;
			}
		});
		return grid;
	}

	/**
	 * Linear search over the adapter by app name. Items that are not `AppInfo` compare against
	 * null and never match, and -1 means absent, which the tests use to assert removal.
	 */
	private static int position(Adapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (name.equals(item instanceof AppInfo ? ((AppInfo) item).getAppName() : null)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a grid cell or a list row's button by the app's name. */
	private static View row(AdapterView<?> list, String name) {
		int position = position(list.getAdapter(), name);
		// The row is built fresh with a null `convertView`, so the name must be present. A -1
		// position would be passed straight to the adapter.
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickApp(AdapterView<?> grid, String name) {
		int position = position(grid.getAdapter(), name);
		// The built row view is passed as the clicked view, and the position doubles as the item
		// id.
		grid.performItemClick(row(grid, name), position, position);
	}

	private AppCenterFragmentTab openAppCentre(AdapterView<?> grid) throws Exception {
		// The 添加 cell starts the app centre. It is started for a result, which the tests later
		// return to `main` by hand.
		clickApp(grid, "添加");
		Intent intent = nextStarted();
		assertEquals(AppCenterFragmentTab.class.getName(), intent.getComponent().getClassName());
		return launch(intent);
	}

	@Test
	public void mainScreenShowsItsTabsEntriesAndHandsOnAScan() throws Exception {
		openHomeGrid();
		main.findViewById(R.id.main_tab_address_tv).performClick();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return main.findViewById(R.id.address_content_fl) != null;
			}
		});
		assertTrue(main.findViewById(R.id.main_tab_address_tv).isSelected());

		main.findViewById(R.id.main_tab_message_tv).performClick();
		assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.main_tab_chat_tv).performClick();
		assertEquals(ChatHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The menu's scan: the event id read from the code opens that event.
		main.findViewById(R.id.layout_scan).performClick();
		Intent scan = nextStarted();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// This simulates the capture screen returning "301" as its result extra.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "301"));
		Intent event = nextStarted();
		assertEquals(TopicDetailActivity.class.getName(), event.getComponent().getClassName());
		// The scanned id becomes the detail's `topic_ID`, and the topic type is set to 3, the
		// event type.
		assertEquals("301", event.getStringExtra("topic_ID"));
		assertEquals(3, event.getIntExtra("topic_type", 0));
	}

	@Test
	public void homeGridOpensABuiltInAppAndAnHtml5AppAddedInTheAppCentre() throws Exception {
		final AdapterView<?> grid = openHomeGrid();
		clickApp(grid, "工作任务");
		assertEquals(TaskActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The company's html5 app is installed by nature: the app centre's own list offers to add it.
		AppCenterFragmentTab centre = openAppCentre(grid);
		ListView mine = (ListView) centre.findViewById(R.id.app_center_hot_app_listview);
		row(mine, "企业门户").findViewById(R.id.tv_app_download).performClick();
		// The main screen's pending result request is the app centre launch. After finishing the
		// centre, its result is handed back to the main screen, which then adds the app to the
		// grid.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		centre.finish();
		shadowOf(main).receiveResult(request, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return position(grid.getAdapter(), "企业门户") >= 0;
			}
		});

		clickApp(grid, "企业门户");
		Intent web = nextStarted();
		assertEquals(CommanWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The expected URL joins the server base, the app path with id a1, and the current access
		// token.
		String url = server.baseUrl() + "mobileApp/app/a1?access_token=" + Global.getAccessToken();
		assertEquals(url, web.getStringExtra("url"));
		CommanWebViewActivity page = launch(web);
		assertEquals("企业门户", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(url, shadowOf(((CustomWebView) page.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl());
	}

	private static void touch(View grid, int action, View cell) {
		// Coordinates are the cell's centre in the grid's own space, because the cell's bounds are
		// relative to its parent. Down time is 0 and the event is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				(cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void homeGridKeepsAnAppDraggedToAnotherPlaceAfterReopening() throws Exception {
		AdapterView<?> grid = openHomeGrid();
		Intent intent = main.getIntent();
		// Long press on the first app, drag it over the third cell, drop it.
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		// Idling past the long-press timeout, with 200 ms to spare, lets the long press fire so
		// the following move drags the cell.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 200,
				TimeUnit.MILLISECONDS);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		// Dropping the first app on the third cell moves 工作任务 from 0 to 2. The apps between shift
		// up one place, so 申请/审批 ends at 0.
		assertEquals(2, position(grid.getAdapter(), "工作任务"));
		assertEquals(0, position(grid.getAdapter(), "申请/审批"));

		// The screen is torn down and rebuilt from the same intent, so the new order must be
		// reloaded from storage.
		mainScreen.pause().stop().destroy();
		grid = openHomeGrid(intent);
		assertEquals(2, position(grid.getAdapter(), "工作任务"));
		assertEquals(1, position(grid.getAdapter(), "分享"));
		// The 添加 cell stays last after reordering.
		assertEquals(grid.getCount() - 1, position(grid.getAdapter(), "添加"));
	}

	@Test
	public void marketAppDownloadsThenFollowsItsPackageBeingAddedAndRemoved() throws Exception {
		final AdapterView<?> grid = openHomeGrid();
		final AppCenterFragmentTab centre = openAppCentre(grid);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		centre.findViewById(R.id.tv_tab2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView market = (ListView) centre.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.app_center_hot_app_listview);
		// The market tab offers exactly one app before installation.
		assertEquals(1, market.getAdapter().getCount());
		View row = row(market, "销售助手");
		assertEquals("销售", ((TextView) row.findViewById(R.id.tv_app_type)).getText().toString());
		final TextView download = (TextView) row.findViewById(R.id.tv_app_download);
		assertEquals(centre.getString(R.string.app_tip_operate_download), download.getText().toString());
		// Android creates the download service for the start and hands its binder to the bind.
		DownLoadFileService service = Robolectric.buildService(DownLoadFileService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadFileService.class),
				service.onBind(new Intent()));
		File apk = new File(CacheUtil.PLUGIN_CACHE_PATH + "sales.apk");
		File plugins = new File(CacheUtil.PLUGIN_CACHE_PATH);
		try {
			// where the package can't be saved the download fails, says so and is offered again
			FileUtil.delete(CacheUtil.PLUGIN_CACHE_PATH);
			plugins.getParentFile().mkdirs();
			assertTrue(plugins.createNewFile());
			shadowOf(app).clearStartedServices();
			download.performClick();
			// The service is driven by hand, fed the intent that the download click started, with
			// start id 1.
			service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
			waitFor(() -> app.getString(R.string.update_download_fail).equals(ShadowToast.getTextOfLatestToast()));
			// After the failure the row's progress layout is hidden again, so the download can be
			// offered once more.
			assertEquals(View.INVISIBLE, row.findViewById(R.id.progressbar_app_layout).getVisibility());
			// Removing the blocking file lets the second download create the directory and save
			// the package.
			assertTrue(plugins.delete());

			download.performClick();
			service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
			waitFor(new Condition() {
				@Override
				public boolean holds() {
					return centre.getString(R.string.app_tip_operate_install).equals(download.getText().toString());
				}
			});
			// The downloaded file holds the stub server's package text, read back as UTF-8.
			assertEquals("package com.example.sales", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
			download.performClick();
			Intent install = nextStarted();
			// The install intent points at a content URI. Its first line, read through the content
			// resolver, matches the file.
			assertEquals("content", install.getData().getScheme());
			assertEquals("package com.example.sales",
					new Scanner(app.getContentResolver().openInputStream(install.getData()), "UTF-8").nextLine());

			// The installer adds the package and Android tells every receiver.
			PackageInfo pkg = new PackageInfo();
			pkg.packageName = "com.example.sales";
			pkg.applicationInfo = new ApplicationInfo();
			pkg.applicationInfo.packageName = pkg.packageName;
			pkg.applicationInfo.nonLocalizedLabel = "销售助手";
			// The package is registered with the shadow package manager before the added
			// broadcast, so receivers that look it up find it.
			shadowOf(app.getPackageManager()).installPackage(pkg);
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sales")));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Once installed, the app leaves the market list and appears in the centre's own list,
			// labelled for adding.
			assertEquals(0, market.getAdapter().getCount());
			ListView mine = (ListView) centre.findViewById(R.id.app_center_hot_app_listview);
			View added = row(mine, "销售助手").findViewById(R.id.tv_app_download);
			assertEquals(centre.getString(R.string.app_tip_operate_add), ((TextView) added).getText().toString());

			// Added to the home grid, it leaves the grid again when the package is removed.
			added.performClick();
			centre.finish();
			shadowOf(main).receiveResult(request, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
			waitFor(new Condition() {
				@Override
				public boolean holds() {
					return position(grid.getAdapter(), "销售助手") >= 0;
				}
			});
			// The package is removed from the package manager before the removed broadcast is
			// sent.
			shadowOf(app.getPackageManager()).deletePackage("com.example.sales");
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.sales")));
			waitFor(new Condition() {
				@Override
				public boolean holds() {
					return position(grid.getAdapter(), "销售助手") < 0;
				}
			});
			mainScreen.pause().stop().destroy();
			// After a rebuild the removed app must stay absent from the grid, so its removal was
			// stored.
			assertEquals(-1, position(openHomeGrid(main.getIntent()).getAdapter(), "销售助手"));
		} finally {
			// Only the downloaded package is removed afterwards. The plugin directory is left in
			// place.
			apk.delete();
		}
	}

	@Test
	public void serviceTabLoadsTheServiceCentreWithTheAccessToken() throws Exception {
		openHomeGrid();
		main.findViewById(R.id.main_tab_service_tv).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CustomWebView web = (CustomWebView) main.findViewById(R.id.webview);
		// The service tab loads the service index page with the access token appended.
		assertEquals(server.baseUrl() + "mobileApp/service/index.jsp?access_token=" + Global.getAccessToken(),
				shadowOf(web.getWebView()).getLastLoadedUrl());
	}
}
