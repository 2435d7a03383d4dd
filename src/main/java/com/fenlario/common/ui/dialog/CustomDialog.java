/*
 * Builder collects string resource ids and listeners. create then makes a new dialog with the
 * CustomDialog theme and sets the layout as its content. It fills the title and message and wires
 * or hides each button. Every call to create returns a fresh dialog from the same settings.
 */
package com.fenlario.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tarena.car.R;

/**
 * Prompt dialog in the app's own look: a title, a message and up to two buttons. Built through
 * Builder; a button closes the dialog after its listener runs.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {
		private Context context;
		/**
		 * All four text fields hold string resource ids, not strings, and 0 means not set.
		 */
		private int title;
		private int message;
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The layout must contain the two text views and two buttons looked up below, since
			// findViewById gives null for an id it cannot find.
			dialog.setContentView(R.layout.custom_dialog_layout);
			((TextView) dialog.findViewById(R.id.custom_dialog_title_tv)).setText(title);
			((TextView) dialog.findViewById(R.id.custom_dialog_message_tv)).setText(message);
			setButton(dialog, R.id.custom_dialog_positive_btn, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.custom_dialog_negative_btn, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * A button with no text set stays hidden.
		 */
		private void setButton(final CustomDialog dialog, int id, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// 0 is never a valid resource id, so it marks a button that was never set up. For
			// example, calling only setPositiveButton leaves the negative button GONE.
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// As with an AlertDialog button, the listener receives the dialog and
						// BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog is dismissed even when no
						// listener was given.
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
