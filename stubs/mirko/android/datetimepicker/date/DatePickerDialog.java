// Stand-in for the mirko date picker (mirko.android.datetimepicker.date.DatePickerDialog):
// a support DialogFragment showing Android's own android.app.DatePickerDialog.
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		/** month counts from zero, as in Calendar. */
		void onDateSet(DatePickerDialog dialog, int year, int month, int day);
	}

	private OnDateSetListener mListener;
	private int mYear;
	private int mMonth;
	private int mDay;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		dialog.mYear = year;
		dialog.mMonth = month;
		dialog.mDay = day;
		return dialog;
	}

	/**
	 * Shows the platform date dialog instead of the library's own calendar view and, unlike the
	 * library, keeps the date only in fields, so it is lost on recreation.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				mYear = year;
				mMonth = month;
				mDay = day;
				if (mListener != null) {
					mListener.onDateSet(DatePickerDialog.this, year, month, day);
				}
			}
		}, mYear, mMonth, mDay);
	}
}
