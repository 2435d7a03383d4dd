/*
 * Builds a SpannableString from a mix of plain strings and SpliceModel pieces. The pieces are
 * concatenated in order, and each model's offsets are recorded as its text is appended. Afterwards
 * its color, style, size, background and click spans are laid over those offsets. The TextView
 * overload also sets LinkMovementMethod so that click spans react to taps.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Snippet {

	/**
	 * 拼接字符串
	 * 
	 * @param tv
	 * @param objects
	 */
	public static void splice(TextView tv, Object... objects) {
		Activity context = null;
		if (tv != null && tv.getContext() instanceof Activity) {
			context = (Activity) tv.getContext();
		}
		// The Activity serves only as a flag: when it is present, models without a color get a
		// default gray.
		SpannableString spannableString = createSpannableString(context, objects);

		tv.setText(spannableString);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static SpannableString splice(Object... objects) {
		return createSpannableString(null, objects);
	}

	private static SpannableString createSpannableString(Activity context, Object... objects) {
		StringBuffer buffer = new StringBuffer();
		List<SpliceModel> models = new ArrayList<SpliceModel>();
		for (Object object : objects) {
			// Nulls and anything whose toString is empty are skipped, adding no text and no
			// offsets.
			if (object == null || object.toString().length() == 0) {
				continue;
			}
			if (object instanceof String) {
				// HTML in plain strings is parsed and only its characters are kept: entities like
				// &amp; become characters, and markup styling is lost on append.
				buffer.append(Html.fromHtml(String.valueOf(object)));
			} else if (object instanceof SpliceModel) {
				SpliceModel model = (SpliceModel) object;
				if (model.getContent() == null || model.getContent().length() == 0) {
					continue;
				}
				// start and end are written into the model itself, so a model reused in a later
				// call gets new offsets. For example, after "Hi " a model "Tom" gets start 3 and
				// end 6.
				model.setStart(buffer.length());
				buffer.append(model.getContent());
				model.setEnd(buffer.length());
				models.add(model);
			} else {
				buffer.append(Html.fromHtml(String.valueOf(object)));
			}
		}

		SpannableString spannableString = new SpannableString(buffer);
		for (SpliceModel model : models) {
			if (model.getClickableSpan() != null) {
				spannableString.setSpan(model.getClickableSpan(), model.getStart(), model.getEnd(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Zero means unset for every attribute, so a color of 0 (fully transparent) can't be
			// requested.
			if (model.getTextColor() != 0) {
				spannableString.setSpan(new ForegroundColorSpan(model.getTextColor()), model.getStart(), model.getEnd(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				if (context != null) {
					// The default gray is stored back into the model, so later calls treat it as
					// an explicit color.
					model.setTextColor(0xFFCCCCCC);
					spannableString.setSpan(new ForegroundColorSpan(model.getTextColor()), model.getStart(), model.getEnd(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (model.getTextStyle() != 0) {
				spannableString.setSpan(new StyleSpan(model.getTextStyle()), model.getStart(), model.getEnd(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (model.getTextSize() != 0) {
				// AbsoluteSizeSpan with a plain int reads textSize as pixels.
				spannableString.setSpan(new AbsoluteSizeSpan(model.getTextSize()), model.getStart(), model.getEnd(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (model.getBackgroundColor() != 0) {
				spannableString.setSpan(new BackgroundColorSpan(model.getBackgroundColor()), model.getStart(),
						model.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * A ClickableSpan that leaves the text's look alone; onClick does nothing, so callers override
	 * it to add behavior.
	 */
	public static class NoLineClickSpan extends ClickableSpan {
		private int id;

		public NoLineClickSpan(int id) {
			setId(id);
		}
		
		public NoLineClickSpan() {
		};

		@Override
		public void updateDrawState(TextPaint ds) {
			// Because super is not called, the link color and underline that ClickableSpan applies
			// by default are left out.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public int getId() {
			return id;
		}
	}

	/**
	 * One styled piece of text; createSpannableString fills start and end. A zero in textColor,
	 * textStyle, textSize or backgroundColor means that span is not applied.
	 */
	public static class SpliceModel {
		private int start;
		private int end;
		private int textColor = 0;
		private int textStyle = 0;
		private int textSize;
		private int backgroundColor;
		private String content;
		private NoLineClickSpan clickableSpan;

		public SpliceModel() {
		}

		public SpliceModel(String content, NoLineClickSpan clickSpan) {
			this.content = content;
			clickableSpan = clickSpan;
		}

		public int getTextStyle() {
			return textStyle;
		}

		public void setTextStyle(int textStyle) {
			this.textStyle = textStyle;
		}

		public NoLineClickSpan getClickableSpan() {
			return clickableSpan;
		}

		public void setClickableSpan(NoLineClickSpan clickableSpan) {
			this.clickableSpan = clickableSpan;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public int getTextColor() {
			return textColor;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public int getTextSize() {
			return textSize;
		}

		public void setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public int getBackgroundColor() {
			return backgroundColor;
		}
	}
}
