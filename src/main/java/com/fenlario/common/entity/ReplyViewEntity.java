package com.fenlario.common.entity;

import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The views and topic that the comment reply layout opens with.
 */
public class ReplyViewEntity implements SnsType {

	public ListView listView;
	public TopicEntity shareEntity;
	public LinearLayout layout;
	public TopicEntity replyEntity;

	public ReplyViewEntity(ListView listView, TopicEntity shareEntity, LinearLayout layout, TopicEntity replyEntity) {
		this.listView = listView;
		this.shareEntity = shareEntity;
		this.layout = layout;
		this.replyEntity = replyEntity;
	}
}
