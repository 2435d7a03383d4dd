/*
 * Robolectric tests cover the document library: its category picker and tabs, collecting, the
 * one-stop detail with praise, collect and discussion, and the author's personal centre.
 * `openLibrary` starts the library through `AppHelper.startApp` with an `AppInfo` that carries
 * only the library's app name, then launches the intent that call started. `rowView` builds row
 * views straight from a list's adapter so that buttons inside rows can be clicked. Results are
 * checked both on screen and in the stub server's "libraries" records.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.appcenter.AppHelper;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.personal.PcLibraryTabFragment;
import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.knowledge.LibraryActivity;
import com.fenlario.activity.topic.knowledge.OnestopKnowDetailActivity;
import com.fenlario.activity.topic.knowledge.model.Library;
import com.fenlario.activity.address.model.Member;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The document library, the one-stop detail, the personal centre. */
public class LibraryTest extends AppTestBase {

	private LibraryActivity openLibrary() throws Exception {
		// This overload logs in as 13800000002 and launches the main screen that the login intent
		// names.
		return openLibrary(launch(login("13800000002", "123456")));
	}

	private LibraryActivity openLibrary(SlidingMainActivity main) throws Exception {
		// Only the name is set. `startApp` is expected to start the library screen from that name
		// alone.
		AppInfo library = new AppInfo();
		library.setAppName(app.getString(R.string.app_tip_library));
		AppHelper.startApp(library, main);
		return launch(nextStarted());
	}

	private static View rowView(ListView list, int index) {
		// Adapter positions count header rows, so the index is shifted past them. For example,
		// index 1 with one header gives position 2.
		int position = list.getHeaderViewsCount() + index;
		// A null `convertView` makes the adapter inflate a fresh row, so its buttons can be
		// clicked even when the row is not laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void opensUnderItsTitleAndTheCategoryEntryShowsThePickerWhoseSubCategoryFiltersTheListUntilAllCategoriesAndBackCloses() throws Exception {
		LibraryActivity library = openLibrary();
		assertEquals("全部文档", ((TextView) library.findViewById(R.id.tianan_header_title)).getText().toString());
		assertEquals(View.VISIBLE, library.findViewById(R.id.iv_left).getVisibility());
		final ListView all = ShareTest.page(library, 0);
		// The document count is the list count minus its header and footer rows. Two documents are
		// expected before any filter.
		assertEquals(2, all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount());

		View picker = library.findViewById(R.id.linkListViewLayout);
		assertEquals(View.GONE, picker.getVisibility());
		library.findViewById(R.id.library_category_tv).performClick();
		assertEquals(View.VISIBLE, picker.getVisibility());
		ListView parents = (ListView) library.findViewById(R.id.parentListView);
		assertEquals(2, parents.getAdapter().getCount() - parents.getHeaderViewsCount());
		parents.performItemClick(null, 1, 0); // 规章制度
		ListView subs = (ListView) library.findViewById(R.id.subListView);
		subs.performItemClick(null, 1, 0); // 人事制度
		assertEquals(View.GONE, picker.getVisibility());
		// Picking a sub-category reloads the list asynchronously, so the test waits until it holds
		// the single matching document.
		waitFor(() -> all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 1);
		assertEquals("考勤管理办法", ((Library) ShareTest.row(all, 0)).getTitle());
		assertEquals("人事制度", ((TextView) library.findViewById(R.id.link_sub_header_tv)).getText().toString());
		// another tab and back: the first tab still holds the filtered list
		ViewPager pager = (ViewPager) library.findViewById(R.id.viewpager);
		// Switching away and back must keep the filtered result in the first tab's list.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		assertEquals(1, all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount());

		library.findViewById(R.id.library_category_tv).performClick();
		parents.performItemClick(null, 0, 0); // 全部分类
		// Position 0 in both lists selects every category. The picker closes and the list reloads
		// to both documents.
		subs.performItemClick(null, 0, 0);
		assertEquals(View.GONE, picker.getVisibility());
		waitFor(() -> all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 2);

		library.findViewById(R.id.iv_left).performClick();
		// The left header button finishes the screen.
		assertTrue(library.isFinishing());
	}

	@Test
	public void collectingADocumentShowsItInTheCollectTab() throws Exception {
		LibraryActivity library = openLibrary();
		ListView all = ShareTest.page(library, 0);
		// Row 1 is 代码规范, the document with id 502 that the collect tab later shows.
		rowView(all, 1).findViewById(R.id.iv_favorite).performClick();
		waitFor(() -> app.getString(R.string.collect_lib_success).equals(ShadowToast.getTextOfLatestToast()));
		// The collectors list must hold exactly one entry, m2, the logged-in member.
		assertEquals("[m2]", String.valueOf(server.find("libraries", "id", 502).get("collectors")));

		LibraryActivity again = launch(new Intent(app, LibraryActivity.class));
		ShareTest.page(again, 0); // all three tabs are loaded together
		((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Index 1 is the collect tab, which holds only the document just collected.
		ListView collected = ShareTest.page(again, 1);
		assertEquals("代码规范", ((Library) ShareTest.row(collected, 0)).getTitle());
	}

	@Test
	public void aRowOpensTheDetailWherePraiseAndCollectReachTheServerAndPraiseIsTakenBack() throws Exception {
		ShareTest.click(ShareTest.page(openLibrary(), 0), 0);
		OnestopKnowDetailActivity activity = launch(nextStarted());
		final TextView title = (TextView) activity.findViewById(R.id.onestop_know_detail_title_tv);
		// The title is filled in asynchronously, so the test waits for it before reading the
		// version and attachment lines.
		waitFor(() -> "考勤管理办法".equals(title.getText().toString()));
		assertEquals("当前版本1.0",
				((TextView) activity.findViewById(R.id.onestop_know_detail_version_tv)).getText().toString());
		assertEquals("考勤管理办法.txt", ((TextView) activity.findViewById(R.id.tv_attach_tip)).getText().toString());

		// This image opens the popup holding the praise, collect and discuss entries, read here
		// from the application's latest popup.
		activity.findViewById(R.id.imageView4).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.p_popup_praise_ll).performClick();
		waitFor(() -> "赞完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((List<?>) server.find("libraries", "id", 501).get("praisers")).contains("m2"));
		// The praise line wraps each name in spaces, so one praiser gives " 李娜 ".
		assertEquals(" 李娜 ", ((TextView) activity.findViewById(R.id.onestop_know_detail_praise_item_tv)).getText()
				.toString());

		popup.getContentView().findViewById(R.id.p_popup_collect_ll).performClick();
		waitFor(() -> "收藏完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((List<?>) server.find("libraries", "id", 501).get("collectors")).contains("m2"));

		// Reopened, the document shows one's own praise, and a tap takes it back.
		activity = launch(activity.getIntent());
		final TextView again = (TextView) activity.findViewById(R.id.onestop_know_detail_title_tv);
		waitFor(() -> "考勤管理办法".equals(again.getText().toString()));
		activity.findViewById(R.id.imageView4).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("取消", ((TextView) popup.getContentView().findViewById(R.id.praise_tv)).getText().toString());
		popup.getContentView().findViewById(R.id.p_popup_praise_ll).performClick();
		final View praisers = activity.findViewById(R.id.onestop_know_detail_praise_ll);
		final TextView names = (TextView) activity.findViewById(R.id.onestop_know_detail_praise_item_tv);
		// The wait ends when the praiser line hides or its text changes. The next assertion then
		// fails if the line only changed but stayed visible.
		waitFor(() -> praisers.getVisibility() == View.GONE || !" 李娜 ".equals(names.getText().toString()));
		assertEquals(View.GONE, praisers.getVisibility());
		// Taking the praise back empties the server's praisers list for document 501.
		assertTrue(((List<?>) server.find("libraries", "id", 501).get("praisers")).isEmpty());
	}

	@Test
	public void commentsOnADocumentAreStoredInItsDiscussionAndListed() throws Exception {
		ShareTest.click(ShareTest.page(openLibrary(), 0), 1); // 代码规范
		Intent open = nextStarted();
		// The private field `resultTopicList` is read by reflection. Each detail launch waits
		// until it is set before the discuss entry is used.
		Field discussion = OnestopKnowDetailActivity.class.getDeclaredField("resultTopicList");
		discussion.setAccessible(true);
		for (String comment : new String[] { "写得清楚", "已学习" }) {
			OnestopKnowDetailActivity detail = launch(open);
			waitFor(() -> discussion.get(detail) != null);
			detail.findViewById(R.id.imageView4).performClick();
			// Clearing the started activities makes `nextStarted` return the release screen that
			// the discuss entry opens.
			shadowOf(app).clearNextStartedActivities();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.p_popup_discuss_ll).performClick();
			TopicReleaseActivity release = launch(nextStarted());
			((EditText) release.findViewById(R.id.topic_content_et)).setText(comment);
			release.findViewById(R.id.share_release_btn).performClick();
			// Each comment is sent only after the release screen finishes, so the two comments are
			// stored in order.
			waitFor(() -> release.isFinishing());
		}
		ListView list = (ListView) launch(open).findViewById(R.id.onestop_know_detail_lv);
		// The reopened detail lists both comments after its header rows, in the order they were
		// sent.
		waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 2);
		assertEquals("写得清楚", ((SnsItem) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());
		assertEquals("已学习", ((SnsItem) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getContent());
	}

	@Test
	public void authorPhotoOpensThePersonalCentreWithTheirDocuments() throws Exception {
		// The centre reads the member from the stored address book, which the address tab loads.
		final SlidingMainActivity main = launch(login("13800000002", "123456"));
		// The tab view may not exist right after launch, so the test waits for it before clicking
		// it.
		waitFor(() -> main.findViewById(R.id.main_tab_address_tv) != null);
		main.findViewById(R.id.main_tab_address_tv).performClick();
		// The wait polls the member table for `_id` m1, the author whose photo is pressed below.
		waitFor(() -> !DBHelper.singleInstance().getDao(Member.class).queryForEq("_id", "m1").isEmpty());
		LibraryActivity library = openLibrary(main);
		// Row 0's author is m1, as the final assertion confirms. Its photo starts the personal
		// centre.
		rowView(ShareTest.page(library, 0), 0).findViewById(R.id.iv_head).performClick();
		Intent intent = nextStarted();
		assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
		final PersonalCenterActivity center = launch(intent);
		final TextView name = (TextView) center.findViewById(R.id.p_c_name_tv);
		waitFor(() -> "张伟".equals(name.getText().toString()));

		((ViewPager) center.findViewById(R.id.p_c_vp)).setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment tab = null;
		for (Fragment f : center.getSupportFragmentManager().getFragments()) {
			tab = f instanceof PcLibraryTabFragment ? f : tab;
		}
		// The tab nests its own pager. Child 0 is a `PullToRefreshListView`, whose refreshable
		// view is the plain list read here.
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ((ViewPager) tab.getView()
				.findViewById(R.id.viewpager)).getChildAt(0)).getRefreshableView();
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Exactly one document is listed, and its creator is the centre's member, m1.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("m1", ((Library) ShareTest.row(list, 0)).getCreatePerson());
	}
}
