/*
 * Wraps a single-choice ListView in a focusable PopupWindow that shows string options below an
 * anchor view, with one row marked. Items can be added from any thread through a main-thread
 * Handler. Clicks go to the caller's listener, and the caller closes the menu with dismiss.
 */
package com.fenlario.activity.topic.question;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of question categories; the chosen one is marked.
 */
public class PopMenu {

	private final List<String> itemList = new ArrayList<String>();
	private final PopupWindow popupWindow;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PopMenu(Context context) {
		listView = new ListView(context);
		// Single-choice mode is what lets setItemChecked in showAsDropDown mark exactly one row
		// with the radio mark of the item layout.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setBackgroundColor(0xFFFFFFFF);
		// The adapter is backed by itemList, so adapter.add grows that same list.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, itemList);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, even a transparent one, is what lets the window close on outside
		// touches on older Android releases.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Items may be added from any thread; they reach the list on the main thread. */
	public void addItem(final String item) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.add(item);
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** Opens below the anchor with the item at checkedPosition marked. */
	public void showAsDropDown(View anchor, int checkedPosition) {
		listView.setItemChecked(checkedPosition, true);
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
