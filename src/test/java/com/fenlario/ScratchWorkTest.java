package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.login.LoginActivity;
import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.activity.task.TaskOriginateActivity;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Temporary smoke check of the task and approval screens (helper "work"); to be deleted. */
public class ScratchWorkTest extends AppTestBase {

	private void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_telephone)).setText("13800000001");
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		nextStarted();
	}

	@Test
	public void tasks() throws Exception {
		login();
		final TaskOriginateActivity originate = Robolectric.buildActivity(TaskOriginateActivity.class,
				new Intent().putExtra("mode", 0)).setup().get();
		((EditText) originate.findViewById(R.id.edit_title)).setText("周报");
		Intent pick = new Intent().putStringArrayListExtra("ids", new java.util.ArrayList<String>(java.util.Arrays.asList("m2")))
				.putStringArrayListExtra("names", new java.util.ArrayList<String>(java.util.Arrays.asList("李娜")));
		org.robolectric.Shadows.shadowOf(originate).receiveResult(new Intent(originate, com.fenlario.activity.address.AddressActivity.class), -1, pick);
		originate.findViewById(R.id.task_originate_send_tv).performClick();
		waitFor(new Condition() { public boolean holds() { return originate.isFinishing(); } });
		assertEquals(1, server.list("tasks").size());
		Robolectric.buildActivity(TaskActivity.class).setup();
		String id = String.valueOf(server.list("tasks").get(0).get("id"));
		final TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		waitFor(new Condition() { public boolean holds() { return "周报".contentEquals(((TextView) detail.findViewById(R.id.title_tv)).getText()); } });
	}

	@Test
	public void requisitions() throws Exception {
		login();
		Robolectric.buildActivity(RequisitionActivity.class).setup();
		List<Map<String, Object>> reqs = server.list("requisitions");
		assertTrue(reqs.size() > 0);
		String json = "{\"id\":\"" + reqs.get(1).get("id") + "\",\"taskId\":\"x\"}";
		final RequisitionDetailActivity detail = Robolectric.buildActivity(RequisitionDetailActivity.class,
				new Intent().putExtra("data", json)).setup().get();
		waitFor(new Condition() { public boolean holds() { return ((TextView) detail.findViewById(R.id.content_tv)).getText().length() > 0; } });
		System.out.println("WORK content: " + ((TextView) detail.findViewById(R.id.content_tv)).getText());
	}
}
