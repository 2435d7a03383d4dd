/*
 * Shows a fixed web page in a WebView with its vertical scrollbar hidden. The title bar's left
 * button closes the screen.
 */
package com.fenlario.activity.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.tarena.car.R;

public class UseGuideActivity extends BaseActivity {

	 WebView wv;
	 TitleBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_guide_layout);
		
		wv = (WebView) findViewById(R.id.wv);
		wv.setVerticalScrollBarEnabled(false);
		wv.getSettings();
        // 加载需要显示的网页
        wv.loadUrl("http://www.enterprise-portal.example/ec/core/orgmanage/login/jsp/userDealForMobile.html");
		
		initTopBar();
	}

	/**
	 * The title bar's left image button finishes this activity, returning to the screen that
	 * opened it.
	 */
	private void initTopBar() {
		bar = (TitleBar) findViewById(R.id.bar);
		ImageView leftBtn = bar.getLeftBtn();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
