/*
 * Collects one schedule entry and posts it to the server, either as a new entry or as an update to
 * an existing one. onCreate reads an optional "date" extra to seed the calendar fields and a
 * "schedule_day_detail" extra that switches the screen into edit mode. initView then fills the
 * form from the entity or from default date and time text, and initTopBar and addListener wire the
 * toggles, choice dialogs, inline pickers and publish button. Publishing runs checkInput and
 * getParmas, posts on a worker thread, and reports back through mHandler, which dismisses the
 * progress dialog, shows a toast and finishes on success.
 */
package com.fenlario.activity.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.schedule.model.ScheduleDayDetailEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 日程页面
 */
public class ScheduleAddActivity extends BaseActivity {
    private ImageView mPrivacyIv, mAllIv;
    private LinearLayout mBottomLl, mBottomLl1;
    private RelativeLayout mSTrl, mEtrl, mRemindRl, mRepeatRl;
    private TextView mStTv, mEtTv, mRemindTv, mRepeatTv;
    private EditText et;

    /**
     * Field initializers run in declaration order, so mCalendar exists before the five fields
     * below read it; day, month and year may be replaced in onCreate, but hourOfDay and minute
     * keep the creation time.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
    private int minute = mCalendar.get(Calendar.MINUTE);
    private int day = mCalendar.get(Calendar.DATE);
    private int month = mCalendar.get(Calendar.MONTH);
    private int year = mCalendar.get(Calendar.YEAR);
    /**
     * Last picked time as "HH:mm" and date as "yyyy-MM-dd"; one pair is shared by the start and
     * end pickers, so CombineString writes both current parts into whichever row the picker
     * belongs to.
     */
    private String mTimeStr;
    private String mDateStr;
    /**
     * When true, checkInput skips all time checks and resetViewState disables the start, end and
     * remind rows; sent as "allday" 1 or 0.
     */
    private boolean mALLFlag;
    private boolean mPrivacyFlag;

    private String mStartTimeStr;
    private String mEndTimeStr;

    /**
     * Labels of the last choice, used only for display; the submitted values come from the index
     * fields.
     */
    private String repeatType;
    private String remindType;

    /**
     * Parallel to repeatValueArr: the same index picks the label shown and the value sent, so
     * index 2 shows the third label and sends "3".
     */
    private String[] repeatArr = {"永不", "每天", "每周", "每月", "每年"};
    private String[] remindArr = {"永不", "事件发生时", "10分钟前", "30分钟前",
            "1小时前", "1天前"};

    private String[] repeatValueArr = {"0", "1", "3", "4", "5"};
    /**
     * Parallel to remindArr; the values are minutes before the event, so index 5 sends "1440",
     * which is 24 × 60.
     */
    private String[] remindValueArr = {"-1", "0", "10", "30", "60",
            "1440"};

    /**
     * Index 0 by default, so a new entry sends repeat "0" and remind "-1" unless the user picks
     * otherwise.
     */
    private int remindTypeIndex = 0;
    private int repeatTypeIndex = 0;
    private String mContentStr;

    private TitleBar mTitleBar;
    private AlertDialog alertDialog;

    /**
     * True only when the intent carried a non-null schedule_day_detail; it chooses the title, the
     * update or save URL, and the toast texts.
     */
    private boolean isEdit;

    private ScheduleDayDetailEntity entity;

    /**
     * Codes passed from the worker thread to mHandler; they only need to differ from each other.
     */
    private static final int MESSAGE_SUCCESS = 7;
    private static final int MESSAGE_ERROR = 8;

    /**
     * 与handler交互
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is built on the main thread, so these UI
            // calls run there even though the messages come from worker threads.
            switch (msg.what) {
                // Both modes set RESULT_OK and close the screen; only the toast text differs.
                case MESSAGE_SUCCESS:
                    dismissProgressDialog();
                    if (!isEdit) {
                        CustomToast.toast(ScheduleAddActivity.this,
                                R.string.schedule_release_success);
                        setResult(RESULT_OK);
                    } else {
                        CustomToast.toast(ScheduleAddActivity.this,
                                R.string.schedule_edit_success);
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;

                // On failure the screen stays open with the form unchanged, so the user can try
                // again.
                case MESSAGE_ERROR:
                    dismissProgressDialog();
                    if (!isEdit) {
                        CustomToast.toast(ScheduleAddActivity.this,
                                R.string.schedule_release_fail);
                    } else {
                        CustomToast.toast(ScheduleAddActivity.this,
                                R.string.schedule_edit_fail);
                    }
                    break;
            }

        }

    };

    private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.schedule_add_layout);

        if (getIntent() != null && getIntent().hasExtra("date")) {
            String date = getIntent().getStringExtra("date");

            try {
                // If the "date" extra does not parse as yyyy-MM-dd, mCalendar, day, month and year
                // keep their current values.
                mCalendar.setTime(dateFormt.parse(date));
                // Parsing "yyyy-MM-dd" leaves mCalendar at 00:00 of that day, so the time picker
                // opens at 00:00, while the hourOfDay and minute fields still hold the creation
                // time.
                day = mCalendar.get(Calendar.DATE);
                month = mCalendar.get(Calendar.MONTH);
                year = mCalendar.get(Calendar.YEAR);
            } catch (Exception e) {
            }

        }

        if (getIntent() != null) {
            entity = (ScheduleDayDetailEntity) getIntent().getSerializableExtra(
                    "schedule_day_detail");
            if (entity != null) {
                isEdit = true;
            }
        } else {
            isEdit = false;
        }

        // Order matters: initTopBar reads isEdit, initView needs entity and assigns the views, and
        // addListener dereferences those views, so it must run after initView.
        initTopBar();
        initView();
        addListener();
    }

    private void initTopBar() {
        mTitleBar = (TitleBar) findViewById(R.id.bar);
        TextView titleTv = mTitleBar.getTitleTv();
        TextView rightBtn = mTitleBar.getRightBtn();
        if (isEdit) {
            titleTv.setText(R.string.schedule_edit_title);
        }
        View leftBtn = mTitleBar.getLeftBtn();
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks before leaving; the screen closes only from the dialog's positive button.
                showDialog(R.string.cancle, R.string.cancle_release);
            }
        });
        rightBtn.setText(R.string.task_publish_report);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkInput passes; the mode decides between the update
                // and the save request.
                if (checkInput()) {
                    if (isEdit) {
                        edit();
                    } else {
                        release();
                    }
                }
            }
        });
    }

    /**
     * Stores content and both time texts in fields, then requires non-empty content and, unless
     * all-day, two non-empty times with start not after end; equal times pass, as in a new form
     * where both rows show the same default.
     */
    private boolean checkInput() {
        mContentStr = et.getText().toString();
        mStartTimeStr = mStTv.getText().toString();
        mEndTimeStr = mEtTv.getText().toString();

        if (TextUtils.isEmpty(mContentStr)) {
            CustomToast.toast(this, R.string.schedule_add_content_hint);
            return false;
        } else {
            if (!mALLFlag) {
                if (TextUtils.isEmpty(mStartTimeStr)
                        || TextUtils.isEmpty(mEndTimeStr)) {
                    CustomToast.toast(this, R.string.error_select_time);
                    return false;
                } else {
                    // Both texts have the form "yyyy-MM-dd HH:mm", the same format that
                    // CombineString and initView write; only a start strictly later than the end
                    // is rejected.
                    if (StringFormatters.strToLongTime(mStartTimeStr) > StringFormatters
                            .strToLongTime(mEndTimeStr)) {
                        CustomToast.toast(this, R.string.error_select_end_time);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Must run after checkInput, because content comes from mContentStr set there; times are read
     * directly from the row texts, and repeat and remind from the index fields.
     */
    private MultiValueMap<String, String> getParmas() {

        MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
        message.add("content", mContentStr);
        message.add("allday", mALLFlag ? "1" : "0");
        message.add("isRepeat", repeatValueArr[repeatTypeIndex]);// 0-永不，1-按天，3-按周，4-按月，5-按年
        message.add("startTime", mStTv.getText().toString());
        message.add("endTime", mEtTv.getText().toString());
        message.add("remind", remindValueArr[remindTypeIndex]);// -1-永不，0-事件发生时，10-10分钟前，30-30分钟前，60-1小时前，1440-1天前
        message.add("isSecret", mPrivacyFlag ? "1" : "0");

        return message;
    }

    private void release() {

        // Parameters are built on the main thread before the worker starts, since getParmas reads
        // views; the progress dialog stays up until mHandler handles the result.
        final MultiValueMap<String, String> message = getParmas();
        showProgressDialog(R.string.schedule_release_tip);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = HttpParameters.getScheduleSaveUrl();
                HttpApi httpApi = new HttpApi(ScheduleAddActivity.this);
                String response = httpApi.doPostRequest(
                        url, message, String.class, false, false);
                Message msg = Message.obtain();
                // A null response and any text without "success" both end as MESSAGE_ERROR.
                if (response != null) {
                    if (response.contains("success")) {
                        msg.what = MESSAGE_SUCCESS;
                    } else {
                        msg.what = MESSAGE_ERROR;
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                }
                // Delivers the result to handleMessage on the main thread; the worker itself
                // touches no views.
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    private void edit() {
        final MultiValueMap<String, String> message = getParmas();
        showProgressDialog(R.string.schedule_edit_tip);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // entity is non-null here, because isEdit is set only when the intent supplied
                // one; its id selects the record to update.
                String url = HttpParameters.getScheduleUpdateUrl(entity.getId());
                HttpApi httpApi = new HttpApi(ScheduleAddActivity.this);
                String response = httpApi.doPostRequest(url,
                        message, String.class, false, false);
                Message msg = Message.obtain();
                if (response != null) {
                    if (response.contains("success")) {
                        msg.what = MESSAGE_SUCCESS;
                    } else {
                        msg.what = MESSAGE_ERROR;
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                }
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    private void showDialog(int title, int message) {
        // Built once and cached, so the title and message of the first call stay for later calls;
        // the negative button only closes the dialog and keeps the form.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            // Sets the exit animation for the finish called just above.
                            ScheduleAddActivity.this.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_right_out);
                        }
                    }).create();
        }
        alertDialog.show();

    }

    private void addListener() {
        mAllIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag and icon and greys out the time and remind rows; the times
                // already shown stay in the rows and are still sent.
                mALLFlag = !mALLFlag;
                mAllIv.setImageResource(mALLFlag ? R.drawable.btn_check_on_normal
                        : R.drawable.btn_check_off_normal);
                resetViewState(mALLFlag);
            }
        });
        mPrivacyIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Affects only the "isSecret" parameter.
                mPrivacyFlag = !mPrivacyFlag;
                mPrivacyIv.setImageResource(mPrivacyFlag ? R.drawable.btn_check_on_normal
                        : R.drawable.btn_check_off_normal);
            }
        });

        mRemindRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preselects the current remindTypeIndex; picking an item stores both index and
                // label, and cancelling changes neither.
                new AlertDialog.Builder(ScheduleAddActivity.this).setTitle("请选择")
                        .setSingleChoiceItems(remindArr, remindTypeIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        remindType = remindArr[which];
                                        remindTypeIndex = which;
                                        mRemindTv.setText(remindType);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();

            }
        });
        mRepeatRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All-day or same-day entries may use every repeat type, while entries spanning
                // several days get the restricted list; both times must be non-empty first,
                // because checkSameDay splits them at the space.
                if (mALLFlag) {
                    repeatAllSelect();
                } else {
                    if (TextUtils.isEmpty(mStTv.getText().toString())
                            || TextUtils.isEmpty(mEtTv.getText().toString())) {
                        CustomToast.toast(ScheduleAddActivity.this, R.string.schedule_choose_time_tip);
                        return;
                    }
                    if (checkSameDay()) {
                        repeatAllSelect();
                    } else {
                        repeatPartSelect();
                    }
                }
            }
        });

    }

    /**
     * 可选择全部重复类型
     */
    private void repeatAllSelect() {
        // Same pattern as the remind dialog: preselects repeatTypeIndex, and a pick updates index,
        // label and row text.
        new AlertDialog.Builder(ScheduleAddActivity.this).setTitle("请选择")
                .setSingleChoiceItems(repeatArr, repeatTypeIndex,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                repeatType = repeatArr[which];
                                repeatTypeIndex = which;
                                mRepeatTv.setText(repeatType);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();

    }

    /**
     * 非全天且跨天时，不可选择每天、每周
     */
    private void repeatPartSelect() {
        new AlertDialog.Builder(ScheduleAddActivity.this).setTitle("请选择")
                .setSingleChoiceItems(repeatArr, repeatTypeIndex,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Indexes 1 and 2 are the daily and weekly entries; the handler
                                // returns before dismiss, so the dialog stays open and the earlier
                                // choice is kept.
                                if (which == 1 ||  which == 2) {
                                    CustomToast.toast(ScheduleAddActivity.this,
                                            R.string.schedule_choose_repeat_tip);
                                    return;
                                }
                                repeatType = repeatArr[which];
                                repeatTypeIndex = which;
                                mRepeatTv.setText(repeatType);
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", null).show();
    }

    /**
     * 开始时间与结束时间的日期是否相同
     */
    private boolean checkSameDay() {
        // Compares the text before the first space in each row, which is the "yyyy-MM-dd" part of
        // "yyyy-MM-dd HH:mm".
        String st = mStTv.getText().toString();
        String st1 = st.substring(0, st.indexOf(" "));
        String et = mEtTv.getText().toString();
        String et1 = et.substring(0, et.indexOf(" "));
        return st1.equals(et1);
    }

    private void resetViewState(boolean flag) {
        // Disabled rows ignore clicks, so their inline pickers cannot open; the repeat row stays
        // enabled in both states.
        mSTrl.setEnabled(!flag);
        mEtrl.setEnabled(!flag);
        mRemindRl.setEnabled(!flag);
        mSTrl.setBackgroundResource(flag ? R.drawable.mm_listitem_grey_normal
                : R.drawable.mm_listitem_simple);
        mEtrl.setBackgroundResource(flag ? R.drawable.mm_listitem_grey_normal
                : R.drawable.mm_listitem_simple);
        mRemindRl.setBackgroundResource(flag ? R.drawable.mm_listitem_grey_normal
                : R.drawable.mm_listitem_simple);
    }

    private void initView() {

        // Containers for the inline pickers under the start and end rows; an empty container means
        // the picker is closed.
        mBottomLl = (LinearLayout) findViewById(R.id.select_time_bottom_ll);
        mBottomLl1 = (LinearLayout) findViewById(R.id.select_time_bottom_ll1);
        mSTrl = (RelativeLayout) findViewById(R.id.schedule_add_start_time_rl);
        mEtrl = (RelativeLayout) findViewById(R.id.schedule_add_end_time_rl);
        mRemindRl = (RelativeLayout) findViewById(R.id.schedule_add_remind_rl);
        mRepeatRl = (RelativeLayout) findViewById(R.id.schedule_add_repeat_rl);

        mAllIv = (ImageView) findViewById(R.id.schedule_day_select_iv);
        mPrivacyIv = (ImageView) findViewById(R.id.schedule_privacy_select_iv);

        mStTv = (TextView) findViewById(R.id.schedule_start_time_tv);
        mEtTv = (TextView) findViewById(R.id.schedule_end_time_tv);
        mRemindTv = (TextView) findViewById(R.id.schedule_remind_type_tv);
        mRepeatTv = (TextView) findViewById(R.id.schedule_repeat_type_tv);

        et = (EditText) findViewById(R.id.schedule_add_content_et);

        if (entity != null) {
            et.setText(entity.getContent());
            mStTv.setText(entity.getStartTime());
            mEtTv.setText(entity.getEndTime());
            mAllIv.setImageResource(entity.getAllday().equals("1") ? R.drawable.btn_check_on_normal
                    : R.drawable.btn_check_off_normal);

            // getType maps the stored value back to an index for the label; the same indexes are
            // copied into the fields below so an unchanged edit sends the same values.
            mRemindTv.setText(remindArr[getType(remindValueArr, entity.getRemind())]);
            mRepeatTv.setText(repeatArr[getType(repeatValueArr,
                    entity.getIsRepeat())]);
            mPrivacyIv.setImageResource(entity.getIsSecret().equals("1") ? R.drawable.btn_check_on_normal
                    : R.drawable.btn_check_off_normal);

            // 同步编辑前的状态，保存时提交与显示一致的值
            mALLFlag = entity.getAllday().equals("1");
            resetViewState(mALLFlag);
            mPrivacyFlag = entity.getIsSecret().equals("1");
            remindTypeIndex = getType(remindValueArr, entity.getRemind());
            repeatTypeIndex = getType(repeatValueArr, entity.getIsRepeat());

        } else {
            // Calendar months start at 0, hence month + 1; the date part may come from the "date"
            // extra, while the time part is the creation time.
            String time = pad(year) + "-" + pad(month + 1)
                    + "-" + pad(day) + " " + pad(hourOfDay) + ":"
                    + pad(minute);
            mStTv.setText(time);
            mEtTv.setText(time);

        }
        // 调整弹出日期时间选择器
        mSTrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click toggles the picker: it is added when the container is empty and
                // removed otherwise.
                if (mBottomLl.getChildCount() == 0) {
                    initTimePicker(mBottomLl, mStTv);
                } else {
                    mBottomLl.removeAllViews();
                }
            }
        });

        mEtrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBottomLl1.getChildCount() == 0) {
                    initTimePicker(mBottomLl1, mEtTv);
                } else {
                    mBottomLl1.removeAllViews();
                }
            }
        });
    }

    /**
     * Linear search for the first equal entry; when nothing matches, including a null value, it
     * returns 0, the first entry of each array.
     */
    private int getType(String[] arr, String value) {
        int index = 0;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 在parent中添加日期时间选择器，选择结果填充到textView
     */
    public void initTimePicker(LinearLayout parent, final TextView textView) {
        // Inflated without a parent and attached to the given container at the end of this method.
        View v = getLayoutInflater().inflate(R.layout.date_time_picker, null);
        final TextView tvDisplayTime = (TextView) v.findViewById(R.id.tvTime);
        final TextView tvDisplayDate = (TextView) v.findViewById(R.id.tvDate);
        // In edit mode, before anything has been picked, the shared strings are seeded by
        // splitting the row text at its first space; once mDateStr is set this no longer happens,
        // so later pickers show the last shared values.
        if (isEdit && TextUtils.isEmpty(mDateStr)) {
            String shown = textView.getText().toString();
            if (shown.indexOf(" ") > 0) {
                mDateStr = shown.substring(0, shown.indexOf(" "));
                mTimeStr = shown.substring(shown.indexOf(" ") + 1);
            }
        }

        // Shows the stored strings, or fills them from the date and time fields when they are
        // empty.
        resetDate(tvDisplayDate);
        resetTime(tvDisplayTime);
        /** 时间=24小时制 */
        final TimePickerDialog timePickerDialog24h = TimePickerDialog
                .newInstance(new TimePickerDialog.OnTimeSetListener() {

                             @Override
                             public void onTimeSet(RadialPickerLayout view,
                                                   int hourOfDay, int minute) {
                                 // pad turns 9 and 5 into "09" and "05", giving "09:05", and
                                 // CombineString then writes the full value into the target row.
                                 String hourStr = pad(hourOfDay);
                                 String minuteStr = pad(minute);
                                 mTimeStr = hourStr + ":" + minuteStr;

                                 tvDisplayTime.setText(mTimeStr);
                                 CombineString(textView);
                             }
                         }, mCalendar.get(Calendar.HOUR_OF_DAY),
                        mCalendar.get(Calendar.MINUTE), true);

        /** 日期=新历 */
        final DatePickerDialog datePickerDialog = DatePickerDialog
                .newInstance(new DatePickerDialog.OnDateSetListener() {

                                 @Override
                                 public void onDateSet(
                                         DatePickerDialog datePickerDialog,
                                         int year, int month, int day) {
                                     String yearStr = pad(year);
                                     // The picker also reports months from 0, so 0 becomes "01".
                                     String monthString = pad(month + 1);
                                     String dayString = pad(day);
                                     mDateStr = yearStr + "-" + monthString + "-"
                                             + dayString;
                                     tvDisplayDate.setText(mDateStr);
                                     CombineString(textView);
                                 }
                             }, mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DAY_OF_MONTH));
        RelativeLayout dateline = (RelativeLayout) v.findViewById(R.id.dateLine);
        // Opens the date dialog through the support fragment manager; the time line below does the
        // same for the 24-hour time dialog.
        dateline.setOnClickListener(new View.OnClickListener() {

            private String tag;

            @Override
            public void onClick(View v) {
                datePickerDialog.show(getSupportFragmentManager(), tag);
            }
        });
        RelativeLayout timeline = (RelativeLayout) v.findViewById(R.id.timeLine);
        timeline.setOnClickListener(new View.OnClickListener() {
            private String tag;

            @Override
            public void onClick(View v) {
                timePickerDialog24h.show(getSupportFragmentManager(), tag);
            }
        });
        // Once added, the container has a child, so the next click on the row removes the picker.
        parent.addView(v);
    }

    /**
     * 合并日期和时间，展示给用户
     *
     * @param textView 想要合并的textview
     */
    private void CombineString(TextView textView) {
        // Whichever part changed, both current shared values are joined as "date time", the format
        // that checkSameDay and checkInput parse.
        textView.setText(new StringBuilder().append(mDateStr).append(" ")
                .append(mTimeStr).toString());
    }

    private void resetTime(TextView tvDisplayTime) {
        // An empty mTimeStr is filled from hourOfDay and minute, which still hold the creation
        // time; both branches use the same grey text.
        if (mTimeStr != null && !"".equals(mTimeStr)) {
            tvDisplayTime.setText(mTimeStr);
            tvDisplayTime.setTextColor(getResources().getColor(
                    android.R.color.darker_gray));
        } else {
            mTimeStr = pad(hourOfDay) + ":" + pad(minute);
            tvDisplayTime.setText(mTimeStr);
            tvDisplayTime.setTextColor(getResources().getColor(
                    android.R.color.darker_gray));
        }
    }

    private void resetDate(TextView tvDisplayDate) {
        if (mDateStr != null && !"".equals(mDateStr)) {
            tvDisplayDate.setText(mDateStr);
            tvDisplayDate.setTextColor(getResources().getColor(
                    android.R.color.darker_gray));

        } else {
            // Same rule as resetTime, with the month shifted by one, so day, month and year fill
            // an empty mDateStr.
            mDateStr = pad(year) + "-" + pad(month + 1) + "-"
                    + pad(day);
            tvDisplayDate.setText(mDateStr);
            tvDisplayDate.setTextColor(getResources().getColor(
                    android.R.color.darker_gray));

        }
    }

    private static String pad(int c) {
        // Adds a leading zero below 10, so 7 gives "07" and 12 gives "12"; a four-digit year is
        // returned unchanged.
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

}
