/*
 * Sends a task action for the current member without a screen: the action and task fields are put
 * into the update URL and sent as a GET through a new HttpApi built on the given context.
 */
package com.fenlario.activity.task;

import android.content.Context;

import com.fenlario.activity.Global;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskFeedback;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;

public class TaskFeedbackHelper {
	
	public static Result feedback(Context context, Task task, String action) {
		Result result = null;
		
		TaskFeedback feedback = getFeedback(task, action);
		
		String url = HttpParameters.updateTask(feedback);
		
		HttpApi httpApi = new HttpApi(context);
		
		Result response = httpApi.doGetRequest(url, Result.class, false, false);
		
		if (response != null) {
			// Hands back the response only on an exact "success"; otherwise null, including when
			// no response came back.
			if ("success".compareTo(response.getResult()) == 0) {
				result = response;
			}
		}
		
		return result;
	}

	/**
	 * Same fields as TaskFeedbackActivity.initData sets, but with no remark.
	 */
	private static TaskFeedback getFeedback(Task task, String atcion) {
		TaskFeedback feedback = new TaskFeedback();
		
		feedback.setMemberId(Global.getMemberId());
		feedback.setTaskId(task.getId());
		feedback.setAction(atcion);
		feedback.setInterpose(task.getInterpose());
		
		return feedback;
	}
}
