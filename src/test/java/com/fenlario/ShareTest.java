/*
 * Exercises the share timeline against the stub server's "topics" and "topicItems" lists:
 * publishing, who may see a post, the detail's replies and actions, my posts, favourites, and the
 * skin choice. Screens reached by a click are launched with launchForResult from the screen that
 * started them, and results from pickers are handed back with receiveResult. row and click add the
 * list's header count, so index 0 is always the first data row; click is also used by TaskTest.
 * topic() reads the last topic on the server, so after a publish or storePost it refers to the
 * newest post, and it throws on an empty list.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.topic.MeActivity;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.service.UpPicService;
import com.fenlario.stub.server.FileArea;
import com.fenlario.stub.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The share timeline, publishing, the detail, my posts and favourites. */
public class ShareTest extends AppTestBase {

	/** Opens the release screen from a screen's right top button and sends the text. */
	static Activity release(Activity from, int button, String text) throws Exception {
		// Clicks the button, launches the screen it started, fills the content, sends, and waits
		// until that screen finishes.
		from.findViewById(button).performClick();
		final Activity release = launchForResult(from);
		((EditText) release.findViewById(R.id.topic_content_et)).setText(text);
		release.findViewById(R.id.share_release_btn).performClick();
		waitFor(() -> release.isFinishing());
		return release;
	}

	/** The list shown on a pager's given page, once it holds rows. */
	static ListView page(Activity activity, int index) throws Exception {
		// Each pager child is a PullToRefreshListView; the wait blocks until the page has loaded
		// at least one row besides its headers and footers.
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
		final ListView list = ((PullToRefreshListView) pager.getChildAt(index)).getRefreshableView();
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	static Object row(ListView list, int index) {
		// Returns the adapter item, such as a TopicEntity, not a row view.
		return list.getItemAtPosition(list.getHeaderViewsCount() + index);
	}

	static void click(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private Map<String, Object> topic() {
		List<Map<String, Object>> topics = server.list("topics");
		// The last element is the newest topic; with no topics, get(-1) throws
		// IndexOutOfBoundsException.
		return topics.get(topics.size() - 1);
	}

	@Test
	public void publishShowsInTheTimelineAndAnEmptyPostIsRefused() throws Exception {
		login("13800000002", "123456");
		ShareMainActivity share = launch(new Intent(app, ShareMainActivity.class));
		share.findViewById(R.id.tv_right).performClick();
		Activity empty = launchForResult(share);
		// Sending with neither text nor picture is refused with a toast, and no topic by m2 is
		// stored.
		empty.findViewById(R.id.share_release_btn).performClick();
		assertEquals(app.getString(R.string.error_content_pic), ShadowToast.getTextOfLatestToast());
		assertNull(server.find("topics", "createMbrId", "m2"));

		release(share, R.id.tv_right, "今天完成了新版本");
		assertEquals("m2", topic().get("createMbrId"));
		// A freshly launched timeline shows the new post first, with its author's name taken from
		// the server.
		TopicEntity shown = (TopicEntity) row(page(launch(new Intent(app, ShareMainActivity.class)), 0), 0);
		assertEquals("今天完成了新版本", shown.getContent());
		assertEquals("李娜", shown.getUserName());
	}

	@Test
	public void detailRepliesPraisesFavouritesAndDeletesOwnPost() throws Exception {
		login("13800000002", "123456");
		ShareMainActivity share = launch(new Intent(app, ShareMainActivity.class));
		release(share, R.id.tv_right, "周报已提交");
		// A reply by member m1 with one text attachment; FileArea stores the file's bytes under
		// the path the reply names.
		Map<String, Object> reply = storeItem(topic().get("id"), "m1", "计划见附件", null, null, null);
		((List<Object>) reply.get("snsItemFiles")).add(StubServer.map("snsServerFile", StubServer.map("filePath",
				"/sns/plan.txt", "fileType", "txt", "originalFileName", "plan.txt")));
		FileArea.put("/sns/plan.txt", "下周计划".getBytes("UTF-8"));
		ShareMainActivity timeline = launch(new Intent(app, ShareMainActivity.class));
		click(page(timeline, 0), 0);
		TopicDetailActivity detail = launchForResult(timeline);
		// The delete entry becomes visible only for one's own post, so waiting for it also waits
		// for the detail to load.
		waitFor(() -> detail.findViewById(R.id.topic_delete_ll).getVisibility() == View.VISIBLE);

		// a reply's file is downloaded when tapped, then opened
		AttachmentTest.addTextViewer(app);
		// The first reply's row is built from the adapter at the header offset, and its own
		// attachment list is read from it.
		ListView replies = (ListView) detail.findViewById(R.id.lv_share);
		waitFor(() -> replies.getCount() > replies.getHeaderViewsCount() + replies.getFooterViewsCount());
		ListView files = (ListView) replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies)
				.findViewById(R.id.list_attach);
		// Clears earlier started activities so that nextStarted returns the viewer started after
		// the download.
		shadowOf(app).clearNextStartedActivities();
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		// The viewer's data path points to the downloaded copy, whose bytes must match those put
		// in FileArea.
		assertEquals("下周计划", new String(Files.readAllBytes(new File(nextStarted().getData().getPath()).toPath()), "UTF-8"));

		// A reply sent from the comment entry is appended last to topicItems.
		release(detail, R.id.comment_ll, "收到");
		List<Map<String, Object>> items = server.list("topicItems");
		assertEquals("收到", items.get(items.size() - 1).get("content"));
		detail.findViewById(R.id.praise_ll).performClick();
		detail.findViewById(R.id.collect_ll).performClick();
		Map<String, Object> topic = topic();
		// Praise and favourite are answered asynchronously, so the test waits until both lists on
		// the topic hold m2.
		waitFor(() -> ((List<?>) topic.get("praisers")).contains("m2")
				&& ((List<?>) topic.get("favoriters")).contains("m2"));

		// Deleting asks for confirmation; the positive button sends the delete and finishes the
		// detail.
		detail.findViewById(R.id.topic_delete_ll).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		assertNull(server.find("topics", "createMbrId", "m2"));
	}

	@Test
	public void myPostsAndFavouritesFromTheSlidingMenu() throws Exception {
		// The main-screen intent is kept so the sliding menu can be launched later.
		Intent main = login("13800000002", "123456");
		release(launch(new Intent(app, ShareMainActivity.class)), R.id.tv_right, "我的分享");
		MeActivity me = launch(new Intent(app, MeActivity.class));
		ListView mine = ((PullToRefreshListView) me.findViewById(R.id.me_list)).getRefreshableView();
		waitFor(() -> mine.getCount() > mine.getHeaderViewsCount() + mine.getFooterViewsCount());
		assertEquals("我的分享", ((TopicEntity) row(mine, 0)).getContent());

		((List<Object>) topic().get("favoriters")).add("m2");
		storePost("周报", 2, null, null);
		((List<Object>) topic().get("favoriters")).add("m2");
		SlidingMainActivity sliding = launch(main);
		sliding.findViewById(R.id.sliding_favorite_rl).performClick();
		Activity collection = launch(nextStarted());
		ListView favourites = page(collection, 0);
		assertEquals("我的分享", ((TopicEntity) row(favourites, 0)).getContent());

		// a search keeps to the favourites it matches, also when the list is pulled down again
		((EditText) collection.findViewById(R.id.search_edit_et)).setText("我的");
		collection.findViewById(R.id.search_iv).performClick();
		// After the search only one favourite matches the term.
		waitFor(() -> MessageTest.rows(favourites).size() == 1);
		// A new matching favourite stored after the search must show up once the list is reloaded.
		storePost("我的周报", 2, null, null);
		((List<Object>) topic().get("favoriters")).add("m2");
		PullToRefreshListView pull = (PullToRefreshListView) ((ViewGroup) collection.findViewById(R.id.viewpager)).getChildAt(0);
		// The pull-down listener is read by reflection and called directly instead of simulating a
		// drag.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullDownToRefresh(pull);
		waitFor(() -> MessageTest.rows(favourites).size() > 1);
		// Each reloaded row still starts with the search term.
		for (Object row : MessageTest.rows(favourites)) {
			assertTrue(((TopicEntity) row).getContent().startsWith("我的"));
		}
	}

	@Test
	public void postForAGroupWithAColleagueAndAPictureIsUploadedAndShown() throws Exception {
		login("13800000002", "123456");
		ShareMainActivity share = launch(new Intent(app, ShareMainActivity.class));
		share.findViewById(R.id.tv_right).performClick();
		Activity release = launchForResult(share);
		// who can see it: one of the member's groups
		release.findViewById(R.id.layout_visual_type).performClick();
		Activity visual = launchForResult(release);
		ListView groups = (ListView) visual.findViewById(R.id.group_listview);
		// Member m2 belongs to exactly one group.
		waitFor(() -> groups.getAdapter().getCount() == 1);
		// The group option reveals the group list, whose first entry is then picked.
		visual.findViewById(R.id.layout_group).performClick();
		assertEquals(View.VISIBLE, groups.getVisibility());
		groups.getAdapter().getView(0, null, groups).performClick();
		visual.findViewById(R.id.tv_right).performClick();
		// The visibility screen's result is delivered by hand; the release screen then shows the
		// group's name.
		shadowOf(release).receiveResult(visual.getIntent(), Activity.RESULT_OK, shadowOf(visual).getResultIntent());
		assertEquals("项目组", ((android.widget.TextView) release.findViewById(R.id.tv_visual_result)).getText().toString());
		// @ 张伟 and 王强 picked in the address book; each is the only member of a department, which
		// the picker then marks whole
		release.findViewById(R.id.tv_remind).performClick();
		Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
		AddressActivity picker = AddressTest.openPicker(pick);
		AddressTest.clickFirstFound(picker, "张伟");
		AddressTest.clickFirstFound(picker, "王强");
		picker.findViewById(R.id.tv_right).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		// Each picked member is the only member of a department, so departments d1 and d3 come
		// back whole.
		assertEquals(Arrays.asList("d1", "d3"), picked.getStringArrayListExtra("groupIds"));
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, picked);
		// a picture from the album (the add tile opens the picker, which leaves its picks in the map)
		ShareGridView grid = (ShareGridView) release.findViewById(R.id.topic_release_gv);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Tile 0 starts the album picker for a result.
		Intent album = shadowOf(release).getNextStartedActivityForResult().intent;
		// Writes a 60 by 40 JPEG to the cache directory and registers it under id "1" in the
		// shared image map as the album's pick.
		File file = new File(app.getCacheDir(), "a.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ImageInfo picture = new ImageInfo();
		picture._id = "1";
		picture._data = file.getPath();
		TApplication.mImageMap.put("1", picture);
		shadowOf(release).receiveResult(album, Activity.RESULT_OK, null);
		((EditText) release.findViewById(R.id.topic_content_et)).append("看这张图");
		release.findViewById(R.id.share_release_btn).performClick();
		waitFor(() -> release.isFinishing());
		// The static map is cleared so later tests start with no pick.
		TApplication.mImageMap.clear();

		Map<String, Object> topic = topic();
		// Group visibility is stored as visible 1 with the chosen group's id.
		assertEquals(1, topic.get("visible"));
		assertEquals("g1", topic.get("groupIds"));
		// The last started service must be the upload service; it is then run directly so the
		// picture reaches the server.
		List<Intent> started = shadowOf(app).getAllStartedServices();
		Intent upload = started.get(started.size() - 1);
		assertEquals(UpPicService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(UpPicService.class, upload).create().startCommand(0, 1);
		TopicEntity shown = (TopicEntity) row(page(launch(new Intent(app, ShareMainActivity.class)), 0), 0);
		assertEquals("看这张图", shown.getContent());
		assertEquals("张伟", shown.getSnsDscsFwdMbr().get(0).getAtMbrName());
		assertEquals("王强", shown.getSnsDscsFwdMbr().get(1).getAtMbrName());
		String path = shown.getSnsItemFiles().get(0).getSnsServerFile().getFilePath();
		// The stored path lies under /user/; the wait reads it over HTTP from the stub server
		// until a first byte arrives, and an IOException counts as not yet uploaded.
		assertTrue(path.startsWith("/user/"));
		waitFor(() -> {
			try {
				return new URL("http://" + server.address() + "/files" + path).openStream().read() >= 0;
			} catch (java.io.IOException notYet) {
				return false;
			}
		});
	}

	/** Stores a post by 李娜, seen by whom TopicVisualActivity's value says. */
	private void storePost(String content, int visible, String groupIds, String atMemberId) {
		// Judging by the test below, visible 2 shows a post to all, 1 to the named groups, 3 only
		// to its author, and 4 to the @ member.
		storeItem(storeTopic(1, "m2", visible, groupIds).get("id"), "m2", content, null, atMemberId, null);
	}

	@Test
	public void theTimelineShowsAPostOnlyToWhomItsVisibilityNames() throws Exception {
		// Group g9 holds only m2, so member m3 may not see a post limited to it.
		server.list("groups").add(StubServer.map("id", "g9", "orgId", "1001", "name", "小组", "memberIds",
				Arrays.asList("m2")));
		storePost("公开", 2, null, null);
		storePost("项目组可见", 1, "g1", null);
		storePost("小组可见", 1, "g9", null);
		storePost("仅自己", 3, null, null);
		storePost("@王强可见", 4, null, "m3");
		storePost("@张伟可见", 4, null, "m1");
		login("13800000003", "123456");
		ListView list = page(launch(new Intent(app, ShareMainActivity.class)), 0);
		List<String> shown = new ArrayList<>();
		for (Object row : MessageTest.rows(list)) {
			shown.add(((TopicEntity) row).getContent());
		}
		// Sorted so the check does not depend on the timeline's order.
		shown.sort(null);
		assertEquals(Arrays.asList("@王强可见", "公开", "项目组可见"), shown);
	}

	@Test
	public void skinPickIsKeptAndClosesMyPosts() throws Exception {
		// nothing in the app opens the skin list; it is started as its manifest entry allows
		login("13800000002", "123456");
		MeActivity me = launch(new Intent(app, MeActivity.class));
		android.app.ListActivity skins = launch(new Intent(app, com.fenlario.activity.topic.SkinListActivity.class));
		ListView list = skins.getListView();
		// Picks the item at position 2; both the skin list and the open MeActivity then finish.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// Idling the main looper runs the posted finishes before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(skins.isFinishing() && me.isFinishing());
		// Reloading settings from storage shows that the choice was saved.
		com.fenlario.activity.Global.load(app);
		assertEquals(2, com.fenlario.activity.Global.getSkinType());
		// Resets the skin to 0 so later tests start from the default.
		com.fenlario.activity.Global.setSkinType(app, 0);
	}
}
