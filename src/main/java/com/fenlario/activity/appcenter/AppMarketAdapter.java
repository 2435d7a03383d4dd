/*
 * Binds market AppInfo rows and drives the download-then-install flow from each row's button.
 * getView fills a recycled row and sets the button label from the entity's state and from whether
 * the APK is already in the plugin cache. It also tags the button with the entity and the row
 * holder. onClick reads those tags back: in the default state it starts a download service whose
 * Handler updates the row's progress and flips the state, and in the downloaded state it opens the
 * cached APK with the package installer. Scroll state pauses or resumes icon loading.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.ProgressEntity;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

import java.io.File;

public class AppMarketAdapter extends BaseGroupAdapter<AppInfo> implements 
		OnScrollListener, FileLoader.OnLoadCompleteListener,OnClickListener {

	private LayoutInflater inflater;
	private Context mContext;
	private HttpFileLoader mFileLoader;
	private HttpPhotoLoader mLoader;

	public AppMarketAdapter(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mLoader		 = new HttpPhotoLoader(context, R.drawable.default_pic_loading);
		mFileLoader = new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.appcenter_hot_item_layout, null);
			holder.app_photo_iv = (ImageView)convertView.findViewById(R.id.app_photo_iv);
			holder.app_title_tv = (TextView)convertView.findViewById(R.id.app_title_tv);
			
			holder.progressbar_app_layout = convertView.findViewById(R.id.progressbar_app_layout);
			holder.tv_app_size = (TextView)convertView.findViewById(R.id.tv_app_size);
			holder.tv_app_status = (TextView)convertView.findViewById(R.id.tv_app_status);
			holder.progressbar_app = (ProgressBar)convertView.findViewById(R.id.progressbar_app);
			
			holder.tv_app_type = (TextView)convertView.findViewById(R.id.tv_app_type);
			holder.tv_app_download = (TextView)convertView.findViewById(R.id.tv_app_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		ViewHolder vHolder = holder;
		
		final AppInfo entity = getItem(position);
		mLoader.loadPhoto(vHolder.app_photo_iv, entity.getMiLogo());
		
		vHolder.app_title_tv.setText(entity.getAppName());
		vHolder.tv_app_type.setText(entity.getAppTypeName());
		
		// Hidden on every bind, since a recycled row may still show progress from the item it held
		// before.
		vHolder.progressbar_app_layout.setVisibility(View.INVISIBLE);
		if(entity.getAppState() == AppHelper.APP_STATE_DOWNLOADED){
			vHolder.tv_app_download.setText(R.string.app_tip_operate_install);
		}
		if(entity.getAppState() == AppHelper.APP_STATE_DEFAULT){//未安装
			vHolder.tv_app_download.setText(R.string.app_tip_operate_download);
			String fileName = entity.getAzUrl();
			if(!TextUtils.isEmpty(fileName)){
				// The cache file name is the URL's last path segment, so a URL ending in
				// /plugins/nav.apk gives nav.apk. With no slash, lastIndexOf returns -1 and the
				// whole string is kept.
				fileName = fileName.substring(fileName.lastIndexOf("/")+1);
				File file = new File(CacheUtil.PLUGIN_CACHE_PATH+fileName);
				if(file.exists()){//文件存在
					// Marks the entity downloaded so a later click takes the install branch
					// instead of downloading again.
					entity.setAppState(AppHelper.APP_STATE_DOWNLOADED);
					vHolder.tv_app_download.setText(R.string.app_tip_operate_install);
				}
			}
		}
		vHolder.tv_app_download.setOnClickListener(this);
		// Both tags are keyed by resource IDs and rewritten on every bind, so a recycled button
		// refers to the item it currently shows. One listener instance serves all rows.
		vHolder.tv_app_download.setTag(R.layout.appcenter_hot_item_layout,entity);
		vHolder.tv_app_download.setTag(R.id.tv_app_download,vHolder);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Icon loading pauses only while flinging and resumes on idle or touch scrolling.
		if( scrollState == OnScrollListener.SCROLL_STATE_FLING){
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}


	public void stop() {
		mLoader.stop();
	}

	/**
	 * Caches row views in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		ImageView app_photo_iv ;
		TextView app_title_tv;
		View progressbar_app_layout;
		TextView tv_app_size;
		TextView tv_app_status;
		ProgressBar progressbar_app;
		TextView tip_tv_content;
		TextView tv_app_type;
		TextView tv_app_download;
	}

	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_app_download){
			// Both tags are set in getView, so a click on a button not yet bound there is ignored.
			if(v.getTag(R.layout.appcenter_hot_item_layout)!=null && v.getTag(R.id.tv_app_download)!=null){
				final AppInfo entity = (AppInfo)v.getTag(R.layout.appcenter_hot_item_layout);
				final ViewHolder holder = (ViewHolder)v.getTag(R.id.tv_app_download);
				
				String fileName = entity.getAzUrl();
				if(!TextUtils.isEmpty(fileName)){
					fileName = fileName.substring(fileName.lastIndexOf("/")+1);
				}
				// A null or empty URL, or one ending in a slash, leaves an empty name and only
				// shows an error toast.
				if(TextUtils.isEmpty(fileName)){//文件名错误
					CustomToast.toast(mContext, R.string.tip_app_filename_error);
				} else {
					if(entity.getAppState() == AppHelper.APP_STATE_DEFAULT){//未安装
						
						holder.progressbar_app_layout.setVisibility(View.VISIBLE);
						// each download keeps its own service connection and stops it when it ends
						final DownloadFileServiceUtil[] serviceUtil = new DownloadFileServiceUtil[1];
						// The one-element array lets the anonymous Handler reach the service
						// helper, which is only created after it. The slot is filled before the
						// download starts, so every message finds it set. Created without a looper
						// argument, the Handler delivers messages on the clicking thread's looper.
						Handler mHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								ProgressEntity progressEntity = (ProgressEntity)msg.obj;
								// msg.what encodes the outcome: 0 means finished, a negative value
								// means failed, and a positive value is the progress passed to the
								// bar. Both end cases stop the service.
								if(msg.what == 0){
									entity.setAppState(AppHelper.APP_STATE_DOWNLOADED);
									holder.progressbar_app_layout.setVisibility(View.INVISIBLE);
									holder.tv_app_download.setText(R.string.app_tip_operate_install);
									serviceUtil[0].stopDownloadFileService();
								}else if(msg.what < 0){//下载失败
									holder.progressbar_app_layout.setVisibility(View.INVISIBLE);
									CustomToast.toast(mContext, R.string.update_download_fail);
									serviceUtil[0].stopDownloadFileService();
								}else if( progressEntity != null &&
										progressEntity.getCurrentSize() != null &&
										progressEntity.getLength() != null ){
									// Sizes arrive as Integer byte counts and are shown in
									// megabytes, e.g. 5242880 bytes gives 5.0.
									float currentSize = (Integer)progressEntity.getCurrentSize()/1024f/1024f;
									float appLength = (Integer)progressEntity.getLength()/1024f/1024f;
									holder.tv_app_size.setText(String.format(mContext.getResources().getString(R.string.tip_app_download_size), currentSize,appLength));
									holder.progressbar_app.setProgress(msg.what);
								}
							}
						};
						serviceUtil[0] = new DownloadFileServiceUtil(mContext,mHandler);
						serviceUtil[0].startDownloadFileService(fileName, entity.getAzUrl(), CacheUtil.PLUGIN_CACHE_PATH);
					} else if(entity.getAppState() == AppHelper.APP_STATE_DOWNLOADED){
						// The install path is rebuilt from the same file name the download was
						// saved under.
						File file = new File(CacheUtil.PLUGIN_CACHE_PATH+fileName);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The read-permission flag lets the installer open the file through the
						// FileProvider content URI.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(FileProvider.getUriForFile(mContext, CacheUtil.FILE_PROVIDER_AUTHORITY, file),
								"application/vnd.android.package-archive");
						mContext.startActivity(intent);
					}
					
					((AppCenterFragmentTab)mContext).mOperateFlag = true;
					
				}
			}
		}
	}

}
