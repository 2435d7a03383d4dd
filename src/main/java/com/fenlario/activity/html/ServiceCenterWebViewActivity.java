/*
 * Service-center screen that sets the title bar text, shows the bundled service-center page from
 * assets in a WebView fitted to the screen width, and shows a toast saying the feature is not yet
 * open.
 */
package com.fenlario.activity.html;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

/**
 * 服务中心
 */
public class ServiceCenterWebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the app-center layout, so that layout must contain both a TitleBar with id bar
		// and the WebView with id app_center_wv.
		setContentView(R.layout.app_center_webview_layout);
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.setTitleText("服务中心");
		WebView centerWebView = (WebView) findViewById(R.id.app_center_wv);

		centerWebView.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = centerWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		centerWebView.loadUrl("file:///android_asset/html/service_center/center.html");
		CustomToast.toast(this, "尚未开放，尽请期待！");
	}
}
