/*
 * Holds the task module's shared constants (intent extra keys, status, interpose, request and
 * action codes) and turns status and interpose values into display strings. Both lookups go
 * through getDescription, which scans a flattened value-to-string-resource table and falls back to
 * the number itself. getInterposeType maps a task's interpose note and publisher flag to an
 * interpose code, and getInterposeDescription then looks that code up.
 */
package com.fenlario.activity.task;

import android.content.Context;

import com.fenlario.activity.task.model.Task;
import com.tarena.car.R;

public class TaskHelper {
	private TaskHelper() {
		
	}
	
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_APPEND_DATA = "appendData";
	public static final String EXTRA_DISCUSSION_ID = "discussionId";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_TASK = "task";
	public static final String EXTRA_SNS_ITEM = "snsItem";
	
	public static final String EXTRA_TOPIC_ID = "topicId";
	public static final String EXTRA_TOPIC_TITLE = "topicTitle";
	public static final String EXTRA_TOPIC_TYPE_ID = "topicTypeId";
	
	public static final int STATUS_NOT_STARTED = 1;
	public static final int STATUS_ONGOING = 2;
	public static final int STATUS_FINISHED = 3;
	public static final int STATUS_REDO = 4;
	public static final int STATUS_ARCHIVE = 5;
	
	/**
	 * Flattened pairs: each even index holds a status and the next index its string resource;
	 * getDescription relies on this layout.
	 */
	private static final int[] STATUS_DESCRIPTIONS = {
		STATUS_NOT_STARTED, R.string.task_status_not_statred,
		STATUS_ONGOING, R.string.task_status_ongoing,
		STATUS_FINISHED, R.string.task_status_finished,
		STATUS_REDO,	R.string.task_status_redo,
		STATUS_ARCHIVE, R.string.task_status_archive,
	};
	
	/**
	 * Codes 4 to 6 come back for the task's publisher, and -1 for a participant with an unknown
	 * note; INTERPOSE_DESCRIPTIONS has no entry for any of them.
	 */
	public static final int INTERPOSE_NONE = -1;
	public static final int INTERPOSE_SPONSOR = 0;
	public static final int INTERPOSE_OPERATOR = 1;
	public static final int INTERPOSE_ASSISTOR = 2;
	public static final int INTERPOSE_NOTIFY = 3;
	public static final int INTERPOSE_SPONSOR_OPERATOR	= 4;
	public static final int INTERPOSE_SPONSOR_ASSISTOR = 5;
	public static final int INTERPOSE_SPONSOR_NOTIFY = 6;
	
	public static final String INTERPOSE_SPONSOR_NOTE = "";
	public static final String INTERPOSE_OPERATOR_NOTE = "host";
	public static final String INTERPOSE_ASSISTOR_NOTE = "help";
	public static final String INTERPOSE_NOTIFY_NOTE = "look";
	
	private static final int[] INTERPOSE_DESCRIPTIONS = {
		INTERPOSE_SPONSOR, R.string.task_interpose_sponsor,
		INTERPOSE_OPERATOR, R.string.task_interpose_operator,
		INTERPOSE_ASSISTOR, R.string.task_interpose_assistor,
		INTERPOSE_NOTIFY, R.string.task_interpose_notify,
	};
	
	public static final int MEMBER_ACTION_NONE = 0;
	public static final int MEMBER_ACTION_JOIN = 1;
	public static final int MEMBER_ACTION_REJECT = 2;
	
	public static final int REQUEST_GET_OPERATOR = 0;
	public static final int REQUEST_GET_ASSISTOR = 1;
	public static final int REQUEST_GET_NOTIFY = 2;
	public static final int REQUEST_RELATE_PARENT_TASK = 11;
	
	public static final String TYPE_SEND = "send";
	public static final String TYPE_RECEIVE = "receive";
	
	public static final String ACTION_START = "start";
	public static final String ACTION_REJECT = "exit";
	public static final String ACTION_TAKE_PART_IN = "add";
	public static final String ACTION_STOP = "stop";
	
	public static final int SCHEDULE_REPORT = 0;
	public static final int SCHEDULE_EVALUATE = 1;
	
	public static final int EVALUATE_NOT_PASS = 0;
	public static final int EVALUATE_PASS = 1;
	
	public static String getStatusDescription(Context context, int status) {
		return getDescription(context, STATUS_DESCRIPTIONS, status);
	}
	
	public static int getInterposeType(Task task) {
		String interpose = task.getInterpose();
		// A null or empty note counts as the sponsor before the publisher flag is even checked.
		if (interpose == null || interpose.length() == 0) {
			return INTERPOSE_SPONSOR;
		}
		
		int relationship = INTERPOSE_NONE;
		// Notes match ignoring case: a publisher with "HOST" gets INTERPOSE_SPONSOR_OPERATOR (4),
		// while a participant with the same note gets INTERPOSE_OPERATOR (1).
		if (task.getIsPublisher() == 1) {	//发表者
			if (interpose.equalsIgnoreCase(INTERPOSE_OPERATOR_NOTE)) {
				relationship = INTERPOSE_SPONSOR_OPERATOR;
			} else if (interpose.equalsIgnoreCase(INTERPOSE_ASSISTOR_NOTE)) {
				relationship = INTERPOSE_SPONSOR_ASSISTOR;
			} else if (interpose.equalsIgnoreCase(INTERPOSE_NOTIFY_NOTE)) {
				relationship = INTERPOSE_SPONSOR_NOTIFY;
			} else {
				relationship = INTERPOSE_SPONSOR;
			}
		} else {	//参与者
			if (interpose.equalsIgnoreCase(INTERPOSE_OPERATOR_NOTE)) {
				relationship = INTERPOSE_OPERATOR;
			} else if (interpose.equalsIgnoreCase(INTERPOSE_ASSISTOR_NOTE)) {
				relationship = INTERPOSE_ASSISTOR;
			} else if (interpose.equalsIgnoreCase(INTERPOSE_NOTIFY_NOTE)) {
				relationship = INTERPOSE_NOTIFY;
			} else {
				relationship = INTERPOSE_NONE;
			}
		}
		
		return relationship;
	}
	
	public static String getInterposeDescription(Context context, Task task) {
		int interposeType = getInterposeType(task);
		
		// Combined codes and INTERPOSE_NONE fall through to getDescription's fallback, so a
		// publisher with note "help" gets code 5 and is shown as "5".
		String description = getDescription(context, INTERPOSE_DESCRIPTIONS, interposeType);
		
		return description;
	}
	
	private static String getDescription(Context context, int[] descriptions, int value) {
		// Steps through the pairs: for status 3 the match is at i = 2 (descriptions[4]), and the
		// text comes from descriptions[5]; an unmatched value such as 7 returns "7".
		for (int i = 0; i < descriptions.length / 2; i++) {
			if (descriptions[i * 2] == value) {
				return context.getResources().getString(descriptions[i * 2 + 1]);
			}
		}
		return String.valueOf(value);
	}
}
