// Stand-in for the mirko time picker's dial view (mirko.android.datetimepicker.time.RadialPickerLayout).
// The stand-in TimePickerDialog shows Android's own picker instead, so it hands null for this view.
package mirko.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

	public RadialPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
