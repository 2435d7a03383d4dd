/*
 * Covers opening a library document's attachment, the plug-in install fallback, the WeChat share
 * error, and the database check screen. The attachment tests share tapLibraryAttachment; whether
 * the downloaded file opens in a viewer or sends the user to PluginInstallActivity depends on
 * whether addTextViewer first registered an activity for plain text files. The other tests check a
 * toast or the rows a screen prints.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.DbTestActivity;
import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.topic.RecommendAppActivity;
import com.fenlario.activity.topic.knowledge.LibraryActivity;
import com.fenlario.common.utils.AttachHelper;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Attachments, the plug-in prompt, WeChat share, the database check screen. */
public class AttachmentTest extends AppTestBase {

	/** Taps the first attachment of the first document in the library list. */
	private void tapLibraryAttachment() throws Exception {
		login("13800000002", "123456");
		LibraryActivity library = launch(new Intent(app, LibraryActivity.class));
		// The library's first page lists all documents.
		ListView all = ShareTest.page(library, 0);
		// Header rows come first in the list, so the first document row sits at the header count.
		ViewGroup row = (ViewGroup) all.getAdapter().getView(all.getHeaderViewsCount(), null, all);
		ListView attachments = (ListView) row.findViewById(R.id.list_attach);
		attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
	}

	@Test
	public void attachmentIsDownloadedFromTheServerAndOpenedByItsType() throws Exception {
		// A viewer must be registered first; otherwise the app starts the plug-in screen, as the
		// next test shows.
		addTextViewer(app);
		tapLibraryAttachment();
		Intent open = nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		assertEquals("第一条 工作时间为九点至十八点。",
				new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
	}

	/** Installs an app that views plain text files. */
	static void addTextViewer(android.app.Application app) throws Exception {
		android.content.ComponentName viewer = new android.content.ComponentName("viewer", "viewer.TextActivity");
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The filter matches only file scheme URIs with type text/plain, which is what the
		// attachment intent carries.
		filter.addDataScheme("file");
		filter.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	@Test
	public void withoutAViewerThePluginInstallScreenOpens() throws Exception {
		// No viewer is registered, so no activity resolves the view intent.
		tapLibraryAttachment();
		Intent intent = nextStarted();
		assertEquals(PluginInstallActivity.class.getName(), intent.getComponent().getClassName());
		launch(intent);

		// The name "file_not_found" makes AttachHelper show its file-not-found toast.
		AttachHelper.open(app, "file_not_found");
		assertEquals(app.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weixinShareShowsNotInstalled() throws Exception {
		SlidingMainActivity main = launch(login("13800000002", "123456"));
		main.findViewById(R.id.sliding_recommend_app_rl).performClick();
		RecommendAppActivity recommend = launch(nextStarted());
		recommend.findViewById(R.id.layout_wxfriend).performClick();
		// The WeChat friend entry gives the weixin error tip instead of sharing.
		assertEquals(app.getString(R.string.weixin_error_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dbTestScreenStoresAndReadsBackRows() throws Exception {
		DbTestActivity db = launch(new Intent(app, DbTestActivity.class));
		TextView text = (TextView) ((ViewGroup) db.findViewById(android.R.id.content)).getChildAt(0);
		// A leading "\r\n" makes every row sit between separators. split drops trailing empty
		// pieces, so its length minus the first empty piece is the row count; for example
		// "\r\nname0\r\nname1\r\n" splits into "", name0 and name1, giving 2.
		String rows = "\r\n" + text.getText();
		assertEquals(10, rows.split("\r\n").length - 1);
		// Both ends are checked with separators on each side, so name10 or similar would not match
		// name0's check by accident.
		assertTrue(rows.contains("\r\nname0\r\n") && rows.contains("\r\nname9\r\n"));
	}
}
