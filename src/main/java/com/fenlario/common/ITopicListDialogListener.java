package com.fenlario.common;

/**
 * Receives the entry picked in a bottom wheel list (TopicHelper.showTypeView): its index, its text
 * and the caller's type tag telling which list it came from.
 */
public interface ITopicListDialogListener {
	public void onListItemSelected(int index, String value, int type);
}
