/*
 * Inflates search_view into itself and wires its three children. Both search paths pass the text
 * field and the search icon to the listener, and the clear path passes the field and the clear
 * icon. An unset listener simply skips that call.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tarena.car.R;

/**
 * A search box: a text field, a clear button and a search button. The search button and the
 * keyboard's search key call the search listener; the clear button empties the field and calls
 * the clear listener.
 */
public class SearchView extends LinearLayout {

	public interface OnSearchClickListener {
		void onClick(EditText et, ImageView iv);
	}

	public interface OnClearClickListener {
		void onClick(EditText et, ImageView iv);
	}

	private EditText edit_et;
	private ImageView clear_iv;
	private ImageView search_iv;
	private OnSearchClickListener onSearchClickListener;
	private OnClearClickListener onClearClickListener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout's views as children, so the
		// findViewById calls below find them here.
		inflate(context, R.layout.search_view, this);
		edit_et = (EditText) findViewById(R.id.search_edit_et);
		clear_iv = (ImageView) findViewById(R.id.search_clear_iv);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSearchClickListener != null) {
					onSearchClickListener.onClick(edit_et, search_iv);
				}
			}
		});
		edit_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action with a listener set is consumed; other actions return
				// false and keep the keyboard's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && onSearchClickListener != null) {
					onSearchClickListener.onClick(edit_et, search_iv);
					return true;
				}
				return false;
			}
		});
		clear_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is emptied before the clear listener runs, so the listener sees empty
				// text.
				edit_et.setText("");
				if (onClearClickListener != null) {
					onClearClickListener.onClick(edit_et, clear_iv);
				}
			}
		});
	}

	public EditText getEdit_et() {
		return edit_et;
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.onSearchClickListener = listener;
	}

	public void setOnClearClickListener(OnClearClickListener listener) {
		this.onClearClickListener = listener;
	}
}
