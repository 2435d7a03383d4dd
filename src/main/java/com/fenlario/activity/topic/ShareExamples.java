/*
 * Shows a ShareGridView with a button that submits its contents as UpPicType.other with "0", and
 * hands every activity result to the grid so that results from activities it starts reach it.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

public class ShareExamples extends BaseActivity {
	private ShareGridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_examples_layout);
		gridView = (ShareGridView) findViewById(R.id.share_release_gv);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridView.dscsitemSubmit(UpPicService.UpPicType.other, "0");
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// The result goes to the grid first, then to the base class.
		gridView.onResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
