/*
 * Form for starting or editing an event backed by a TopicEntity. onCreate reads the entity and the
 * mode from the intent. It presets both times to now when originating, and locks the title and
 * people selectors when altering. Field changes are bound to the entity through FieldHelper text
 * watchers. Submission goes through HuodongBaseActivity, which calls checkInput and then send.
 * People selected in AddressActivity come back through onActivityResult.
 */
package com.fenlario.activity.topic.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.task.model.Task;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.tarena.car.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HuodongOriginateActivity extends HuodongBaseActivity {
	/**
	 * Read from the "mode" extra; this is the same key as HuodongHelper.EXTRA_MODE.
	 */
	public static final int MODE_ORIGINATE = 0;
	public static final int MODE_ALTER = 1;

	/**
	 * Request codes passed to selectWorkers and returned in onActivityResult.
	 */
	private static final int REQUEST_GET_OPERATOR = 0;
	private static final int REQUEST_GET_ASSISTOR = 1;
	private static final int REQUEST_GET_NOTIFY = 2;

	private int mMode = MODE_ORIGINATE;

	private TopicEntity mTask = new TopicEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_originate_layout);

		Intent intent = getIntent();
		// Without the extra, the form starts from an empty entity.
		if (intent.hasExtra(HuodongHelper.EXTRA_TASK)) {
			mTask = (TopicEntity) intent
					.getParcelableExtra(HuodongHelper.EXTRA_TASK);
		}

		if (intent.hasExtra("mode")) {
			mMode = intent.getIntExtra("mode", MODE_ORIGINATE);
		}

		if (mMode == MODE_ORIGINATE) {
			setDefaultInput();
		} else if (mMode == MODE_ALTER) {
			limitInput();
		}

		setHeaderTitle(mMode == MODE_ALTER ? R.string.task_title_alter
				: R.string.task_title_originate);

		initViews();
		initTopBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		onWokersSelected(requestCode, data);
	}

	@Override
	protected boolean checkInput() {
		// Fields are checked in order: type, then title, then content. Only the first empty one is
		// reported, so a missing type with an empty title shows just the type error.
		if (TextUtils.isEmpty(mTask.getActivitiType())) {
			CustomToast.toast(this, R.string.error_huodong_type);
		} else if (TextUtils.isEmpty(mTask.getTitle())) {
			CustomToast.toast(this, R.string.error_huodong_title);
		} else if (TextUtils.isEmpty(mTask.getActiviContext())) {
			CustomToast.toast(this, R.string.error_huodong_content);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected Task send() {
		return null;

	}

	private void initViews() {
		// Each watcher links a view's text to the named property of mTask, so the entity reflects
		// what is typed.
		FieldHelper.addTextWatcher(this, R.id.edit_title, mTask, "title");
		FieldHelper.addTextWatcher(this, R.id.edit_content, mTask, "activiContext");
		setSelectTimeListener(R.id.tv_start_time_result);
		FieldHelper.addTextWatcher(this, R.id.tv_start_time_result, mTask,
				"startTime");
		setSelectTimeListener(R.id.tv_end_time_result);
		FieldHelper.addTextWatcher(this, R.id.tv_end_time_result, mTask,
				"endTime");

	}

	private void limitInput() {
		setClickable(R.id.edit_title, false);
		setClickable(R.id.layout_operator, false);
		setClickable(R.id.layout_assistor, false);
		setClickable(R.id.layout_notify, false);
	}

	private void setDefaultInput() {
		// Both times start as the current moment in the form yyyy-MM-dd HH:mm, with hours on a
		// 24-hour clock.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		String date = df.format(calendar.getTime());
		mTask.setStartTime(date);
		mTask.setEndTime(date);
	}

	private void setSwitchListener(int resId, final int switchResId) {
		View view = findViewById(resId);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					swtichChecked(switchResId);
				}
			});
		}
	}

	/**
	 * Only TextViews get the listener; a tap hands that TextView to
	 * StringFormatters.showSelectTimeView.
	 */
	private void setSelectTimeListener(int resId) {
		View view = findViewById(resId);
		if (view != null && view instanceof TextView) {
			final TextView tv = (TextView) view;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StringFormatters.showSelectTimeView(
							HuodongOriginateActivity.this, tv);
				}
			});
		}
	}

	/**
	 * Tapping the view opens the people picker with the given request code.
	 */
	private void setSelectWorkersListener(int resId, final int requestCode) {
		View view = findViewById(resId);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selectWorkers(requestCode);
				}
			});
		}
	}

	/**
	 * Starts AddressActivity with mode 1 so its result arrives in onActivityResult under the
	 * caller's request code.
	 */
	private void selectWorkers(int requestCode) {
		Intent intent = new Intent(this, AddressActivity.class);
		intent.putExtra("mode", 1);
		startActivityForResult(intent, requestCode);
	}

	private void onWokersSelected(int requestCode, Intent data) {
		// The picker returns parallel "ids" and "names" string lists.
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		ArrayList<String> names = data.getStringArrayListExtra("names");
		toString(ids);
		toString(names);
	}

	/**
	 * Joins items with commas, so [a, b] gives "a,b" and an empty list gives ""; the list must not
	 * be null.
	 */
	private <T> String toString(ArrayList<T> list) {
		StringBuffer sb = new StringBuffer();
		for (T item : list) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(item.toString());
		}
		return sb.toString();
	}

	private void setText(int resId, CharSequence text) {
		View view = findViewById(resId);
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Clickable, focusable and enabled are all turned off together, so the view ignores taps,
	 * cannot take focus and is drawn as disabled.
	 */
	private void setClickable(int resId, boolean clickable) {
		View view = findViewById(resId);
		if (view != null) {
			view.setClickable(clickable);
			view.setFocusable(clickable);
			view.setEnabled(clickable);
		}
	}

	/**
	 * Flips a CompoundButton's checked state; ids of other view types are ignored.
	 */
	private void swtichChecked(int resId) {
		View view = findViewById(resId);
		if (view != null && view instanceof CompoundButton) {
			CompoundButton check = (CompoundButton) view;
			check.setChecked(!check.isChecked());
		}
	}
}
