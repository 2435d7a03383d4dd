/*
 * Tests for the approval screen, in which each test logs in as one of the seeded approvers and
 * works through the tabs, the detail screen and the agree, reject or transfer screens. open resets
 * the requisitions field for every login, and the list, shown and detail helpers all read through
 * that field. The laptop record is the stub server's own mutable map, so tests edit finalStates in
 * it directly to make the server refuse one request and accept the next. After each action the
 * tests check the stored record, or log in as another member and check that member's tabs.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.requisition.RequisitionContentActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.requisition.RequisitionRejectActivity;
import com.fenlario.activity.requisition.RequisitionTransferActivity;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Approvals. Seeded: 张伟 (m1) applies for 购买笔记本电脑, approved by 李娜 (m2) then 王强 (m3). */
public class RequisitionTest extends AppTestBase {

	/**
	 * This field holds the screen opened by the latest call to open and is replaced on every call.
	 */
	private RequisitionActivity requisitions;

	/** Logs in and opens the approval screen as the home grid's entry does; waits for the first tab. */
	private void open(String phone) throws Exception {
		requisitions = openTabs(phone, RequisitionActivity.class);
	}

	private ListView list(int position) throws Exception {
		return tabList(requisitions, position);
	}

	/** The subjects the tab's list shows. */
	private List<String> shown(int position) throws Exception {
		// Subjects are collected in the adapter's order, so the assertions also check the order.
		ListView list = list(position);
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			subjects.add(((RequisitionMaster) list.getAdapter().getItem(i)).getFlowSubject());
		}
		return subjects;
	}

	/** Opens the first row of the to-approve tab and waits for its detail. */
	private RequisitionDetailActivity detail() throws Exception {
		// Tab 0 is the to-approve list, and row 0 is the item that gets opened.
		ListView list = list(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RequisitionDetailActivity detail = launchForResult(requisitions);
		TextView type = (TextView) detail.findViewById(R.id.req_type_tv);
		// The detail loads asynchronously, so the test waits until the type field has text.
		waitFor(() -> type.getText().length() > 0);
		return detail;
	}

	private Map<String, Object> laptop() {
		// This returns the server's stored map itself, so changes to it take effect immediately.
		return server.find("requisitions", "flowSubject", "购买笔记本电脑");
	}

	@Test
	public void listsByTabDifferPerMember() throws Exception {
		open("13800000002");
		// For m2, tabs 0 to 3 hold one requisition each except the last, which is empty.
		assertEquals(Arrays.asList("购买笔记本电脑"), shown(0));
		assertEquals(Arrays.asList("领用打印纸"), shown(1));
		assertEquals(Arrays.asList("申请员工宿舍"), shown(2));
		assertTrue(shown(3).isEmpty());

		open("13800000003");
		// For m3, the same two requisitions appear, but one tab earlier than for m2.
		assertEquals(Arrays.asList("领用打印纸"), shown(0));
		assertEquals(Arrays.asList("申请员工宿舍"), shown(1));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void agreeWithARemarkMovesItToTheNextApprover() throws Exception {
		open("13800000002");
		RequisitionDetailActivity detail = detail();
		assertEquals("购材申请 > 办公用品购买", ((TextView) detail.findViewById(R.id.req_type_tv)).getText().toString());
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.sponsor_name_tv)).getText().toString());

		detail.findViewById(R.id.action_approve_tv).performClick();
		// Agreeing asks for confirmation first, and the remark screen is only started after the
		// looper has been drained.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RequisitionContentActivity content = launchForResult(detail);
		((EditText) content.findViewById(R.id.edit_remark)).setText("同意购买");
		content.findViewById(R.id.tv_right).performClick();
		waitFor(() -> content.isFinishing());

		// Step 2 with finalStates 0 means the requisition is still open and waiting for the second
		// approver.
		assertEquals(2, laptop().get("currentStep"));
		assertEquals(0, laptop().get("finalStates"));
		// History entry 0 records the first step together with the remark.
		Map<String, Object> record = ((List<Map<String, Object>>) laptop().get("history")).get(0);
		assertEquals("同意购买", record.get("approveSuggestion"));
		assertEquals("第1步审批", record.get("displayName"));
		open("13800000003");
		// The m3 list refreshes asynchronously, so the test waits for the requisition to appear
		// there.
		waitFor(() -> shown(0).contains("购买笔记本电脑"));
	}

	@Test
	public void rejectNeedsAReasonThenEndsTheRequisition() throws Exception {
		open("13800000002");
		RequisitionDetailActivity detail = detail();
		detail.findViewById(R.id.action_reject_tv).performClick();
		RequisitionRejectActivity reject = launchForResult(detail);
		reject.findViewById(R.id.tv_right).performClick();
		// An empty reason is refused with a toast and the screen stays open.
		assertEquals(app.getString(R.string.hint_input_content), ShadowToast.getTextOfLatestToast());
		assertFalse(reject.isFinishing());

		((EditText) reject.findViewById(R.id.edit_content)).setText("预算不足");
		// handled meanwhile by someone else: the server refuses and the screen is usable again
		laptop().put("finalStates", 1);
		// With finalStates set to 1 the server refuses the request; the progress dialog closes and
		// the screen stays open.
		reject.findViewById(R.id.tv_right).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(reject.isFinishing());
		// Setting finalStates back to 0 lets the retry succeed.
		laptop().put("finalStates", 0);
		reject.findViewById(R.id.tv_right).performClick();
		waitFor(() -> reject.isFinishing());
		// finalStates 2 marks the requisition as rejected.
		assertEquals(2, laptop().get("finalStates"));
	}

	@Test
	public void transferMovesItIntoTheNewApproversList() throws Exception {
		open("13800000002");
		RequisitionDetailActivity detail = detail();
		detail.findViewById(R.id.tv_right).performClick();
		RequisitionTransferActivity transfer = launchForResult(detail);
		transfer.findViewById(R.id.layout_transfer_req).performClick();
		// The member picker's result is supplied by hand as parallel lists of ids and names.
		Intent pick = shadowOf(transfer).getNextStartedActivityForResult().intent;
		shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList("m3")))
				.putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList("王强"))));
		((EditText) transfer.findViewById(R.id.edit_content)).setText("请王强审批");
		// As in the reject test, finalStates 1 makes the first send fail while the screen stays
		// open.
		laptop().put("finalStates", 1);
		transfer.findViewById(R.id.tv_right).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(transfer.isFinishing());
		laptop().put("finalStates", 0);
		transfer.findViewById(R.id.tv_right).performClick();
		waitFor(() -> transfer.isFinishing());

		open("13800000003");
		waitFor(() -> shown(0).contains("购买笔记本电脑"));
		open("13800000002");
		// After the transfer, m2 no longer has the requisition to approve, and it is now listed in
		// tab 3.
		assertTrue(shown(0).isEmpty());
		assertEquals(Arrays.asList("购买笔记本电脑"), shown(3));
	}
}
