// Stand-in for the mirko time picker (mirko.android.datetimepicker.time.TimePickerDialog):
// a support DialogFragment showing Android's own android.app.TimePickerDialog.
package mirko.android.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		/** view is null: the stand-in has no radial dial. */
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener mListener;
	private int mHour;
	private int mMinute;
	private boolean mIs24Hour;

	public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourMode) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.mListener = listener;
		dialog.mHour = hourOfDay;
		dialog.mMinute = minute;
		dialog.mIs24Hour = is24HourMode;
		return dialog;
	}

	/**
	 * Shows the platform time dialog instead of the library's radial dial and, unlike the library,
	 * keeps the hour and minute only in fields, so they are lost on recreation.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.TimePickerDialog(getActivity(), new android.app.TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				if (mListener != null) {
					mListener.onTimeSet(null, hourOfDay, minute);
				}
			}
		}, mHour, mMinute, mIs24Hour);
	}
}
