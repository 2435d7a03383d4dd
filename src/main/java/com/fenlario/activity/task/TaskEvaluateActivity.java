/*
 * Collects written content and, outside redo mode, a star score for the task passed in as JSON. It
 * posts them as a schedule entry and returns the refreshed task. The "from" extra selects the
 * mode: "redo" hides the score row and sends result 0, and any other value sends result 1 and
 * requires a score. onCreate's order matters: initTopBar sets the title and an empty right-button
 * listener, initViews replaces that listener with the real one, and initData fills mSchedule's
 * ids, type and default result.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskSchedule;
import com.fenlario.activity.task.model.TaskSchedule2;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.Star;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 不满意该任务执行的评价和驳回页面.
 * <p>
 * 当前不满意：
 * <ol>
 * <li>重做</li>
 * <li>驳回</li>
 * </ol>
 */
public class TaskEvaluateActivity extends TaskBaseActivity {

    /**
     * Right header button; its listener from initTopBar is replaced in initViews.
     */
    private TextView mTvRight;

    // 传递过来的task实体
    private Task mTask = new Task();

    // 不满意该任务执行的评价对象
    private TaskSchedule mSchedule = new TaskSchedule();

    // 操作参数
    private String from;

    /**
     * Callers must pass a "from" extra, because initTopBar and initViews call from.equals without
     * a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_evaluate_layout);

        Intent intent = getIntent();
        // Without a "task" extra, mTask stays a freshly constructed Task.
        if (intent.hasExtra("task")) {
            String json = intent.getStringExtra("task");
            mTask = JSonUtils.readValue(json, Task.class);
        }
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from");
        }

        initTopBar();
        initViews();
        initData();
    }

    @Override
    protected void initTopBar() {
        Button mIvLeft = (Button) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setText(R.string.task_publish_report);
        // Does nothing; initViews, which runs next, installs the real listener.
        mTvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        if (from.equals("redo")) {
            TextView header_title = (TextView) findViewById(R.id.header_title);
            header_title.setText(R.string.task_title_redo);
        } else {
            TextView header_title = (TextView) findViewById(R.id.header_title);
            header_title.setText(R.string.task_title_evaluate);
        }
    }

    @Override
    protected boolean checkInput() {
        boolean result = false;

        if (TextUtils.isEmpty(mSchedule.getContent())) {
            CustomToast.toast(TaskEvaluateActivity.this, Gravity.BOTTOM,
                    R.string.hint_input_content);
        } else if (mSchedule.getScore() == 0
                && mSchedule.getResult() == 1) {
            CustomToast.toast(TaskEvaluateActivity.this, Gravity.BOTTOM,
                    R.string.hint_input_score);
        } else {
            result = true;
        }

        return result;
    }

    @Override
    protected Task send() {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("memberid", mSchedule.getMemberId());
        params.add("taskId", mSchedule.getTaskId());
        params.add("type", mSchedule.getType() + "");
        params.add("content", mSchedule.getContent());

        params.add("result", mSchedule.getResult() + "");
        params.add("score", mSchedule.getScore() + "");
        String url = HttpParameters.saveTaskToSchedule();
        HttpApi httpApi = TApplication.getInstance().getHttpApi();
        Result result = httpApi.doPostRequest(url, params, Result.class, false, false);
        if (result != null) {
            if ("success".compareTo(result.getResult()) == 0) {
                return getTask("send", Global.getMemberId(), mTask.getId());
            }
        }
        return null;
    }

    private void initViews() {
        // Attaches a text watcher on the edit box tied to mSchedule's "content" field, which
        // checkInput later reads.
        FieldHelper.addTextWatcher(this, R.id.edit_content, mSchedule, "content");
        Star star = (Star) findViewById(R.id.score);
        star.setOnClickListener(new Star.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Star positions start at 0 and scores at 1: tapping the third star (position 2)
                // sets score 3, and an untouched score stays 0.
                mSchedule.setScore(position + 1);
            }
        });
        // Redo hides the score row because checkInput does not require a score when result is 0.
        if (from.equals("redo")) {
            findViewById(R.id.score_ll).setVisibility(View.GONE);
        }
        mTvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result must be set before executeRedo, because checkInput reads it to decide
                // whether a score is needed.
                if (from.equals("redo")) {
                    mSchedule.setResult(0);
                    executeRedo(0);
                } else {
                    mSchedule.setResult(1);
                    executeRedo(1);
                }

            }
        });
    }

    /**
     * type is the same value just set as the result (0 for redo, 1 for evaluate) and is recorded
     * on the returned TaskSchedule2. This mirrors the base execute but adds an "appendData" extra.
     */
    private void executeRedo(final int type) {
        if (checkInput()) {
            final Runnable send = new Runnable() {
                @Override
                public void run() {
                    Task task = send();
                    dismissProgressDialog();
                    if (task != null) {
                        Intent data = new Intent();
                        data.putExtra("task", JSonUtils.toJSon(task));
                        // Describes the new entry from the current member and the entered content;
                        // action time is left empty, and member fields stay unset when no member
                        // is stored.
                        TaskSchedule2 schedule = new TaskSchedule2();
                        Member member = Global.getMember();
                        if (member != null) {
                            schedule.setPhotoUrl(member.getPhotoUrl());
                            schedule.setActionUserName(member.getName());
                            schedule.setUserId(member.getId().toString());
                        }
                        schedule.setContent(mSchedule.getContent());
                        schedule.setActionTime("");
                        schedule.setProgress(mSchedule.getProgress());
                        schedule.setScore(mSchedule.getScore());
                        schedule.setType(type);
                        String json = JSonUtils.toJSon(schedule);
                        // appendData is added only when serialization yields a non-null string.
                        if (json != null) {
                            data.putExtra("appendData", json);
                        }
                        appendTo(data);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            };

            showProgressDialog(R.string.sending);
            new Thread(send).start();
        }
    }

    private void initData() {
        // These defaults are read only when the right button is tapped, so setting them after
        // initViews is enough; result 1 is overwritten on click.
        mSchedule.setMemberId(Global.getMemberId());
        mSchedule.setTaskId(mTask.getId());
        mSchedule.setType(1);
        mSchedule.setResult(1);
    }
}
