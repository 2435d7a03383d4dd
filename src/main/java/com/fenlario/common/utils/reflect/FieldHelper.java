package com.fenlario.common.utils.reflect;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Binds form views to fields of a model object.
 */
public class FieldHelper {
	private FieldHelper() {
	}

	/**
	 * Every change of the text in the view with viewId is written to the String field fieldName
	 * of target (declared in its class or a superclass), as ReflectUtils copies fields.
	 */
	public static void addTextWatcher(Activity activity, int viewId, final Object target,
			final String fieldName) {
		TextView textView = (TextView) activity.findViewById(viewId);
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				HashMap<String, Object> field = new HashMap<String, Object>();
				field.put(fieldName, s.toString());
				ReflectUtils.copyFields(field, target);
			}
		});
	}
}
