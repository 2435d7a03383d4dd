/*
 * Wraps a WebView with a progress bar and a back/forward bar, all inflated from one layout. init
 * sets up the page settings, a client that sends dial links and some video links to other apps, a
 * chrome client that drives the progress bar and asks the user about location requests, and the
 * two navigation buttons. The bottom bar follows vertical swipes only after setBottomBarVisible
 * installs the touch listener. Callers load pages through loadUrl or work on the inner view from
 * getWebView.
 */
package com.fenlario.common.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tarena.car.R;

public class CustomWebView extends LinearLayout{
	WebView wv;
	ProgressBar bar;
	ImageButton preIb,backIb;
	RelativeLayout bottomRl;
	private Context mContext;

	/**
	 * 构造器
	 * @param context
	 */
	@SuppressLint("NewApi")
	public CustomWebView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		// All three constructors end in init, so inflation and setup are the same however the view
		// is created.
		init(context,attrs,defStyle);
	}
	public CustomWebView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context,attrs,0);
	}
	public CustomWebView(Context context){
		super(context);
		init(context,null,0);
	}

	//初始化
	@SuppressLint("SetJavaScriptEnabled")
	private void init(final Context context,AttributeSet attrs,int defStyle){
		this.mContext = context;
		// With attachToRoot true the layout's children are added under this LinearLayout, so the
		// findViewById calls below search this view's own subtree and must come after this
		// inflate.
		LayoutInflater.from(context).inflate(R.layout.custom_webview_layout, this,true);

		wv = (WebView) this.findViewById(R.id.wv);
		bar = (ProgressBar) this.findViewById(R.id.progress_bar1);
		preIb =  (ImageButton) this.findViewById(R.id.pre_ib);
		backIb =  (ImageButton) this.findViewById(R.id.back_ib);
		bottomRl = (RelativeLayout) this.findViewById(R.id.custom_webview_bottom_rl);

		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// getDir opens or creates a private app directory; its path is used as the geolocation
		// database location.
		String dir = context.getApplicationContext().getDir("database", 0).getPath();

		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		wv.setWebViewClient(
				new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Rebuilds the dial URI from the text after the first colon, e.g.
						// "tel:555" gives indexOf 3, substring "555", then "tel:555", and hands it
						// to the dialer.
						if (url.startsWith("tel:")){
							String tel="tel:"+url.substring(url.indexOf(":")+1);
							Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
							context.startActivity(intent);	
						} else if (url.indexOf(".3gp")!=-1 || url.indexOf(".mp4")!=-1 || url.indexOf(".flv")!=-1) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(intent);
						} else {
							view.loadUrl(url);
						}
						// Returning true tells WebView the app handled the URL; plain links are
						// loaded back into this same view, so browsing stays inside it.
						return true; 
					}
				});

		wv.setWebChromeClient(
				new WebChromeClient()
				{ 
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Shows the bar again when a new load starts after an earlier one hid it;
						// it is hidden once progress reaches 100.
						if(bar.getVisibility() == GONE) 
							bar.setVisibility(View.VISIBLE);
						bar.setProgress(newProgress);
						if(newProgress == 100)
							bar.setVisibility(View.GONE);
						super.onProgressChanged(view, newProgress);
					}
					@Override
					public void onReceivedTitle(WebView view,String title){
						super.onReceivedTitle(view, title);
					}
					@Override
					public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
						// The dialog needs a running Activity, so otherwise the request is denied
						// at once; the last argument false means the answer is not remembered, and
						// the page is asked again next time.
						if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
							callback.invoke(origin, false, false);
							return;
						}
						// OK, Cancel and dismissing the dialog each call the callback once, so the
						// page always gets an answer.
						new AlertDialog.Builder(context)
								.setTitle(origin)
								.setMessage("该网页请求获取您的位置信息")
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.invoke(origin, true, false);
									}
								})
								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.invoke(origin, false, false);
									}
								})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										callback.invoke(origin, false, false);
									}
								})
								.show();
					}
				});

		//上一步、下一步
		preIb.setOnClickListener(mLis);
		// Both buttons share mLis, which branches on the clicked view's id.
		backIb.setOnClickListener(mLis);

	}

	//显示bottombar
	public void setBottomBarVisible(){     

		// The swipe listener is attached only here, so before this call swipes never change the
		// bottom bar.
		wv.setOnTouchListener(mTouchLis);

	}
	OnTouchListener mTouchLis = new OnTouchListener(){
		// These values live in the listener instance and carry over between events; only the down
		// Y is compared with the up Y.
		float	StartdownYpoint = -1,MoveYpoint = -1,Y = -1;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("anim", "down");
				StartdownYpoint = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				MoveYpoint = event.getY();
				// Example: down at y=300 and up at y=340 gives 40 > 20, so the bar is shown; up at
				// y=250 gives -50, so it is hidden; a move within 20 pixels changes nothing.
				if(MoveYpoint - StartdownYpoint>20){   //往下滑动
					bottomRl.setVisibility(View.VISIBLE);
				}else if(MoveYpoint - StartdownYpoint <-20){ //往上滑动
					bottomRl.setVisibility(View.GONE);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the WebView still scrolls and takes
			// taps.
			return false;
		}
	};

	public void loadUrl(String url)
	{
		wv.loadUrl(url);
	}

	public WebView getWebView() {
		return  wv;
	}

	/**
	 * Each method acts only when the context is an Activity, and runs its work on that Activity's
	 * UI thread through runOnUiThread.
	 */
	final class EcJavaScriptInterface {
		public void exitActivity() {
			if (mContext instanceof Activity) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((Activity) mContext).finish();
					}
				});
			}
		}
		public void test() {
			if (mContext instanceof Activity) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("request_url-----ddddddddddddddddddddd---");
					}
				});
			}
		}  
	}

	OnClickListener mLis = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each button checks the history first, so pressing it at either end of the history
			// does nothing.
			switch(v.getId()){
			case R.id.back_ib:
				if(wv.canGoBack()){
					wv.goBack();
				}
				break;
			case R.id.pre_ib:
				if(wv.canGoForward()){
					wv.goForward();
				}
				break;
			}
		}

	};
}
