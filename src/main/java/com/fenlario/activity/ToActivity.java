package com.fenlario.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenlario.activity.topic.TopicReleaseActivity;

/**
 * Opens screens shared by several areas.
 */
public class ToActivity {

	/**
	 * Opens the release screen to discuss a one-stop entry (topicType 13 know, 17 library).
	 */
	public static void onestopRelease(Activity activity, String discussId, int parentId, int topicType, String topicId) {
		Intent intent = new Intent(activity, TopicReleaseActivity.class);
		intent.putExtra(TopicReleaseActivity.EXTRA_MODE, TopicReleaseActivity.MODE_ONESTOP_REPLY);
		intent.putExtra(TopicReleaseActivity.EXTRA_DISCUSS_ID, discussId);
		intent.putExtra(TopicReleaseActivity.EXTRA_PARENT_ID, String.valueOf(parentId));
		intent.putExtra(TopicReleaseActivity.EXTRA_TOPIC_TYPE_ID, topicType);
		intent.putExtra(TopicReleaseActivity.EXTRA_TOPIC_ID, topicId);
		activity.startActivity(intent);
	}
}
