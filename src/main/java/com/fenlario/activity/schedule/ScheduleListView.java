/*
 * A ListView subclass that adds no behavior; its two constructors let it be created in code or
 * inflated from layout XML.
 */
package com.fenlario.activity.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 日程列表，月历作为其头部
 */
public class ScheduleListView extends ListView {

	public ScheduleListView(Context context) {
		super(context);
	}

	public ScheduleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
