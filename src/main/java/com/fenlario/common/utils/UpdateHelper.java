/*
 * Checks a server for a newer app build and offers to download it. doCheckUpdate starts
 * CheckVersionTask on a new thread, which fetches XML from HttpParameters.UPDATE_URL, parses it
 * with getUpdataInfo into the shared mUpdateInfo field and compares its version code with the
 * installed one from ContextUtil. Only a strictly higher remote code posts showUpdataDialog to the
 * UI thread, whose confirm button hands the download URL, file name and version to
 * DownLoadUpdateService.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fenlario.common.entity.UpdateInfo;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.service.DownLoadUpdateService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateHelper {
	
	private Activity mContext;
	/**
	 * Written by the background task and read later on the UI thread by showUpdataDialog; it stays
	 * null until a check has parsed a response.
	 */
	private UpdateInfo mUpdateInfo;
	
	public UpdateHelper(Activity activity){
		this.mContext = activity;
	}
	
	
	public void doCheckUpdate(){
		// Network I/O on the Android main thread throws NetworkOnMainThreadException, so the check
		// runs on its own thread; each call starts a new thread and a new check.
		Thread thread = new Thread(new CheckVersionTask());
		thread.start();
	}
	
	public class CheckVersionTask implements Runnable{

		public void run() {
			try {
				
				URL url = new URL(HttpParameters.UPDATE_URL);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// Only the connect phase is limited, to 5000 ms; a timeout throws and ends up in
				// the outer catch.
				conn.setConnectTimeout(5000);

				InputStream is = null;
				try {
					is = conn.getInputStream();
					mUpdateInfo = getUpdataInfo(is);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ignored) {
						}
					}
					conn.disconnect();
				}
				
				// An equal or lower remote code, for example remote 5 against installed 5, shows
				// nothing.
				if(mUpdateInfo != null && 
						mUpdateInfo.getVersionCode() > ContextUtil.getVersionCode(mContext)){
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The activity may have started finishing while the check ran, and the
							// dialog needs its live window.
							if(!mContext.isFinishing()){
								showUpdataDialog();
							}
						}
					});
				}
				
			} catch (Exception e) {
				// Any network or parse failure is only printed, and no dialog appears.
				e.printStackTrace();
			}
		}
	}

	/*
	* 
	* 弹出对话框通知用户更新程序 
	* 
	* 弹出对话框的步骤： 
	*  1.创建alertDialog的builder. 
	*  2.要给builder设置属性, 对话框的内容,样式,按钮 
	*  3.通过builder 创建一个对话框 
	*  4.对话框show()出来   
	*/
	
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(mContext) ;
		builer.setTitle("版本升级");
		builer.setCancelable(false);
		builer.setMessage(mUpdateInfo.getDescription());
		//当点更新按钮时启动服务下载新的apk
		builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.i("info", "下载apk,更新");
				Intent intent = new Intent(mContext, DownLoadUpdateService.class);
				
				String filePath = mUpdateInfo.getUrl();
                // The URL must be non-empty and contain ".apk" anywhere; the file name is the text
                // after the last slash, so a/b/app.apk gives app.apk, and a URL with no slash is
                // used whole.
                if (!TextUtils.isEmpty(filePath) && filePath.indexOf(".apk") != -1) {
                	String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("filename", fileName);
                    intent.putExtra("version", mUpdateInfo.getVersionCode());
                    mContext.startService(intent);
                    
                    CustomToast.toast(mContext, "已经开始下载...");
				} else {
					CustomToast.toast(mContext, "下载地址出错...");
				}
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	/**
     * 解析服务器返回的更新信息xml
     */
	 public UpdateInfo getUpdataInfo(InputStream is) throws Exception{
	        XmlPullParser  parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
	        parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式

	        int type = parser.getEventType();
	        UpdateInfo info = new UpdateInfo();         //实体
	        while(type != XmlPullParser.END_DOCUMENT ){
	            switch (type) {
	                case XmlPullParser.START_TAG:
	                    if("version".equals(parser.getName())){
	                        // Non-numeric text such as "v2" makes Integer.valueOf throw
	                        // NumberFormatException, which ends parsing and the whole check.
	                        String versionCode = parser.nextText();
	                        versionCode = versionCode == null ? "0" : versionCode;
	                        info.setVersionCode(Integer.valueOf(versionCode));
	                    }else if ("url".equals(parser.getName())){
	                        info.setUrl(parser.nextText());               //获取版本号对应的下载地址
	                    }else if ("description".equals(parser.getName())){
	                        info.setDescription(parser.nextText());       //获取更新说明
	                    }
	                    break;
	            }
	            // Other event types are skipped; the loop stops at END_DOCUMENT, and a tag absent
	            // from the XML leaves that field as the UpdateInfo constructor set it.
	            type = parser.next();
	        }
	        return info;
	    }
}
