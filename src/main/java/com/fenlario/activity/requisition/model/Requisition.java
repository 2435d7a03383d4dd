/*
 * Base for requisition models that turn their fields into multi-line display text: each subclass
 * implements getSummary(Context) by appending label, colon and value lines through addItem, with
 * labels, colon and formats read from Android string resources. Item lists are flattened into one
 * semicolon-terminated string before being added as a value.
 */
package com.fenlario.activity.requisition.model;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.tarena.car.R;

import java.util.List;

public abstract class Requisition {

	public abstract String getSummary(Context context);

	protected void addItem(Context context, StringBuffer data, int tagResId,
			String value) {
		// Null, empty or whitespace-only values add no line, so unset fields drop out of the
		// summary.
		if (value != null && value.trim().length() > 0) {
			CharSequence tag = context.getResources().getText(tagResId);
			data.append(tag + getColon(context) + value + "\n");
		}
	}

	protected void addItem(Context context, StringBuffer data, String tagRes,
			String value) {
		// Only null is skipped here; an empty value still yields a line holding just the label and
		// colon.
		if (value != null) {
			data.append(tagRes + getColon(context) + value + "\n");
		}
	}

	protected String getSummary(Context context, List<MaterialItem> items) {
		StringBuffer data = new StringBuffer();
		String format = context.getResources().getText(
				R.string.material_summary2).toString();
		if (items != null)
			for (MaterialItem item : items) {
				if (item.getFieldValue() != null)
					data.append(String.format(format, item.getFieldName(),
							item.getFieldValue()));
				else {
					data.append(item.getFieldName());
				}
				data.append(";");
			}
		return data.toString();
	}

	protected String getPeriod(Context context, String beginTime, String endTime) {
		String format = context.getResources().getText(R.string.time_period)
				.toString();
		return String.format(format, beginTime, endTime);
	}

	protected String getColon(Context context) {
		return context.getResources().getText(R.string.colon).toString();
	}
}
