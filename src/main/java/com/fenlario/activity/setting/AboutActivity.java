/*
 * onCreate builds the whole screen: it inflates the layout, titles the bar, fills in the version
 * line, then wires one button to an update check and another to the question screen.
 */
package com.fenlario.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.UpdateHelper;
import com.tarena.car.R;

/**
 * About screen: the app's version, the check for a newer one (UpdateHelper) and the way to the
 * feedback screen (QuestionActivity).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.setting_about);
		TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
		// If reading the version code throws, only the stack trace is printed and the text view
		// keeps its layout default, so the screen still opens.
		try {
			// The version code is the format argument of the about_version string.
			versionTv.setText(getString(R.string.about_version, ContextUtil.getVersionCode(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_check_update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh UpdateHelper is created on every click; no checker is kept between
				// clicks.
				new UpdateHelper(AboutActivity.this).doCheckUpdate();
			}
		});
		findViewById(R.id.about_question_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, QuestionActivity.class));
			}
		});
	}
}
