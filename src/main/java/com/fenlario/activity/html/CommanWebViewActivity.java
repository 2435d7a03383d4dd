/*
 * Generic web page screen. The caller passes a "url" extra to load and an optional "title" extra;
 * when the title is present, a top bar shows it with a back button that finishes the activity. The
 * page gets a JavaScript object named util whose exitActivity method closes this screen. The
 * hardware back key walks the WebView history before leaving.
 */
package com.fenlario.activity.html;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.CustomWebView;
import com.tarena.car.R;

@SuppressLint("JavascriptInterface")
public class CommanWebViewActivity extends BaseActivity{
	
	private String title;
	private String mUrl;
	private Handler mHandler = new Handler();
	
	private CustomWebView mCustomWebView;
	
	private ImageView backIv;
	
	private TextView titleTv;
	
	private RelativeLayout topBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		initView();
	}
	
	private void initView() {
		topBar = (RelativeLayout) findViewById(R.id.top_bar_rl);
		mCustomWebView = (CustomWebView) findViewById(R.id.webview);
		backIv = (ImageView) findViewById(R.id.iv_left);
		titleTv = (TextView) findViewById(R.id.title_tv);
		// The presence of the extra decides the bar, not its value: a "title" extra that is null
		// or empty still shows the bar, with blank text.
		if(getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
			topBar.setVisibility(View.VISIBLE);
			titleTv.setText(TextUtils.isEmpty(title)?"":title);
			backIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			topBar.setVisibility(View.GONE);
		}
		
		mUrl = getIntent().getStringExtra("url");
		// With no url, nothing is loaded and the JavaScript bridge is not added.
		if(!TextUtils.isEmpty(mUrl)) {
			// Registered before loadUrl so scripts on the first loaded page can already call
			// util.exitActivity().
			mCustomWebView.getWebView().addJavascriptInterface(new EcJavaScriptInterface(), "util");
			mCustomWebView.loadUrl(mUrl);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while the WebView has history. On the first page it falls
		// through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mCustomWebView.getWebView().canGoBack()) {
			mCustomWebView.getWebView().goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	final class EcJavaScriptInterface{
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void exitActivity(){
			// JavaScript bridge calls arrive off the main thread, so finish is posted to mHandler,
			// which was created on the main thread with the activity.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
}
