/*
 * Robolectric tests that drive the notice and question screens and check what they show and what
 * the stub server stores. Each test logs in as the member with phone 13800000002, clicks through
 * real views, and uses launch or launchForResult to bring up the screen the last click started.
 * Loading and publishing run off the main thread, so each step that depends on them polls with
 * waitFor. The ask helper posts a question through the release screen and is shared by two of the
 * tests.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.notici.NoticiMainActivity;
import com.fenlario.activity.topic.question.QuestionMainActivity;
import com.fenlario.common.entity.QuestionEntity;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Notices, and questions with answers, votes and collections. */
public class NoticeQuestionTest extends AppTestBase {

	@Test
	public void noticeListOpensTheNotice() throws Exception {
		// the data file's two notices, newest first
		login("13800000002", "123456");
		NoticiMainActivity notices = launch(new Intent(app, NoticiMainActivity.class));
		ListView list = ShareTest.page(notices, 0);
		// Header and footer rows are subtracted so that only the data rows are counted, and
		// exactly two notices are expected.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first data row, which is the newest notice.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		TextView title = (TextView) row.findViewById(R.id.notice_item_title_tv);
		assertEquals("放假通知", title.getText().toString());
		title.performClick();
		// Clicking the title starts the detail screen for a result, and launchForResult brings
		// that activity up.
		TopicDetailActivity detail = launchForResult(notices);
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		// The body is fetched asynchronously, so the check waits until the text view has been
		// filled.
		waitFor(() -> content.getText().length() > 0);
		assertEquals("周五放假一天", content.getText().toString());
		assertEquals("放假通知", ((TextView) detail.findViewById(R.id.notice_title_tv)).getText().toString());
	}

	/** Asks a question of the given category through the release screen. */
	private Activity ask(Activity questions, String title, int category) throws Exception {
		questions.findViewById(R.id.tv_right).performClick();
		final Activity release = launchForResult(questions);
		((EditText) release.findViewById(R.id.my_question_title_et)).setText(title);
		// Until the categories have loaded, the chooser opens with no list.
		waitFor(() -> {
			// The click is repeated on every poll, so each poll opens a fresh chooser until one of
			// them shows a filled list.
			release.findViewById(R.id.layout_question_type).performClick();
			ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
			return items != null && items.getAdapter() != null && items.getAdapter().getCount() > 0;
		});
		// The category is a position in the latest chooser, which is the one opened by the poll
		// that succeeded.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(category);
		release.findViewById(R.id.share_release_btn).performClick();
		// Publishing is asynchronous, so callers wait for the returned activity to finish.
		return release;
	}

	@Test
	public void askListByCategoryAndRefuseAnEmptyQuestion() throws Exception {
		login("13800000002", "123456");
		QuestionMainActivity questions = launch(new Intent(app, QuestionMainActivity.class));
		questions.findViewById(R.id.tv_right).performClick();
		Activity empty = launchForResult(questions);
		// Sending with no text and no picture must be refused with a toast and must start nothing.
		empty.findViewById(R.id.share_release_btn).performClick();
		assertEquals(app.getString(R.string.error_content_pic), ShadowToast.getTextOfLatestToast());

		Activity tech = ask(questions, "怎样配置开发环境？", 0);
		waitFor(() -> tech.isFinishing());
		Activity admin = ask(questions, "年假怎么申请？", 1);
		waitFor(() -> admin.isFinishing());
		// The second stored question was asked at chooser position 1, and the server stored it
		// under category id qc2.
		assertEquals("qc2", server.list("questions").get(1).get("categoryId"));

		// A fresh screen is launched so that its list contains both published questions.
		QuestionMainActivity again = launch(new Intent(app, QuestionMainActivity.class));
		ListView all = ShareTest.page(again, 0);
		assertEquals(2, all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount());
		// Until the categories have loaded, the category menu opens with no entries.
		waitFor(() -> {
			again.findViewById(R.id.class_log).performClick();
			// The check expects more than two entries before an entry is picked, because the menu
			// is empty until the categories load.
			return ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).getAdapter().getCount() > 2;
		});
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// Menu position 2 filters the list down to the single question that was asked at chooser
		// position 1.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		waitFor(() -> all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 1);
		assertEquals("年假怎么申请？", ((QuestionEntity) ShareTest.row(all, 0)).getTitle());
	}

	@Test
	public void answerVoteCollectAndDeleteAQuestion() throws Exception {
		login("13800000002", "123456");
		QuestionMainActivity questions = launch(new Intent(app, QuestionMainActivity.class));
		Activity asked = ask(questions, "打印机在哪里？", 1);
		waitFor(() -> asked.isFinishing());
		QuestionMainActivity again = launch(new Intent(app, QuestionMainActivity.class));
		// Opening row 0 starts the question's detail screen, since this test's question is the
		// only one listed.
		ShareTest.click(ShareTest.page(again, 0), 0);
		Activity detail = launchForResult(again);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().length() > 0);

		// The answer screen reuses the question title field id for the answer text.
		detail.findViewById(R.id.bottom_respond_ll).performClick();
		Activity answer = launchForResult(detail);
		((EditText) answer.findViewById(R.id.my_question_title_et)).setText("在三楼");
		answer.findViewById(R.id.share_release_btn).performClick();
		waitFor(() -> answer.isFinishing());
		// The test keeps this map and later polls it, so it relies on the server updating the
		// stored answer in place.
		Map<String, Object> stored = server.list("answers").get(0);
		assertEquals("在三楼", stored.get("content"));

		// The detail is reopened so that its answer list includes the new answer.
		ShareTest.click(ShareTest.page(again, 0), 0);
		Activity reopened = launchForResult(again);
		final ListView answers = (ListView) reopened.findViewById(R.id.lv_question);
		waitFor(() -> answers.getAdapter().getCount() > answers.getHeaderViewsCount() + answers.getFooterViewsCount());
		View row = answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers);
		row.findViewById(R.id.layout_vote).performClick();
		// m2 is the member id of the account that is logged in.
		waitFor(() -> ((List<?>) stored.get("voters")).contains("m2"));

		reopened.findViewById(R.id.bottom_collect_ll).performClick();
		Map<String, Object> question = server.list("questions").get(0);
		waitFor(() -> ((List<?>) question.get("collectors")).contains("m2"));

		// Delete first asks for confirmation, and the positive button confirms it.
		reopened.findViewById(R.id.topic_delete_ll).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the screen closes once the answer to the delete has been handled
		waitFor(() -> reopened.isFinishing());
		// The one question asked in this test is gone from the server.
		assertTrue(server.list("questions").isEmpty());
	}
}
