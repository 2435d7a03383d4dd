/*
 * Shows the bundled app-center page from the app's assets in a WebView fitted to the screen width,
 * and at once shows a toast saying the feature is not yet open.
 */
package com.fenlario.activity.html;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

public class AppCenterWebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_center_webview_layout);
		WebView appCenterWebView = (WebView) findViewById(R.id.app_center_wv);

		appCenterWebView.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = appCenterWebView.getSettings();
		// With the wide viewport, overview mode zooms out so a page wider than the screen fits its
		// width, and SINGLE_COLUMN reflows content into one column.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		appCenterWebView.loadUrl("file:///android_asset/html/app_center/center.html");
		CustomToast.toast(this, "尚未开放，尽请期待！");
	}
}
