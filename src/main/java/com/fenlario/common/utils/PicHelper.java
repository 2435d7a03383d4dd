/*
 * Builds full attachment URLs by prefixing Global.getReadAttachUrl() to stored paths, binds them
 * to a picture grid or an attachment list, and handles taps on them. A picture tap opens
 * PhotoBrowseActivity with index-aligned thumbnail and original arrays. An attachment tap either
 * opens a file already on the device or starts an HttpFileLoader download, whose completion
 * callback opens the file. The conversion methods run first, and their results are captured by the
 * click handlers.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

public class PicHelper {
	private PicHelper(){}
	
	/**
	 * 用逗号分割获取多个url
	 * @param picUrls
	 * @return
	 */
	public static String[] getPicUrls(String picUrls) {
		String[] thumbnails;
		// Null or empty input yields an empty array rather than null, so callers can iterate
		// without checks.
		if (TextUtils.isEmpty(picUrls)) {
			thumbnails = new String[0];
		} else {
			// Each comma-separated relative path gets the read-attachment base prefixed in place,
			// so "a.jpg,b.jpg" becomes base+"a.jpg" and base+"b.jpg". String.split drops trailing
			// empty pieces, so "a.jpg," yields one entry.
			thumbnails = picUrls.split(",");
			for(int i=0;i<thumbnails.length;i++){
				thumbnails[i] = new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(thumbnails[i]).toString();
			}
		}
		return  thumbnails;
	}
	
	/**
	 * 展示原图
	 * @param context
	 * @param position 当前显示第几张图片
	 * @param thumbnails 图片地址数组
	 */
	public static void showOriginalPics(Context context, int position, String[] thumbnails, String[] originals) {
		Intent intent = new Intent(context, PhotoBrowseActivity.class);
		// The tapped index and both arrays travel under these extra names, and a receiver must
		// read the same names.
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);		
		context.startActivity(intent);
	}
	
	// 将list<ServerFile> 或者list<SnsFileItem>（转发的文件集合） 转换成缩略图和原始图字符串数组
	public static <T extends Object> String[][] convertImages(List<T> pictureList) {
		List<String> shortpathList = new ArrayList<String>();
		List<String> filePathList = new ArrayList<String>();
		// A ServerFile is used as is. An SnsFileItem contributes its wrapped server file when
		// there is one, otherwise its own short and full paths. Any other element is skipped.
		for (T obj : pictureList) {
			ServerFile file = null;
			SnsFileItem item = null;
			if(obj instanceof ServerFile) {
				file = (ServerFile)obj;
			}else if (obj instanceof SnsFileItem) {
				file = ((SnsFileItem)obj).getSnsServerFile();
				if (file == null) {
					item = (SnsFileItem)obj;
				}
			}
			if (file==null && item==null) {
				continue;
			}
			// Both lists grow together or not at all, so index i of the thumbnail array and of the
			// original array describe the same file.
			if (file != null) {				
				shortpathList.add(new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(file.getShortpath()).toString());
				filePathList.add(new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(file.getFilePath()).toString());
			} else if (item != null) {
				shortpathList.add(new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(item.getShortPath()).toString());
				filePathList.add(new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(item.getFilePath()).toString());
			}
		}
		// Row 0 holds thumbnail URLs and row 1 holds original URLs.
		return new String[][]{shortpathList.toArray(new String[0]), filePathList.toArray(new String[0])};
	}
	
	/**
	 * 显示图片列表
	 * @param context
	 * @param pictureGv
	 * @param loader
	 * @param pictureList
	 */
	public static <T extends Object> void showImages(
			final Context context, GridView pictureGv, HttpPhotoLoader loader, List<T> pictureList) {	
		// The click listener captures the converted arrays, so a grid position indexes straight
		// into both rows.
		final String[][] list = convertImages(pictureList);
		PictureAdapter pictureAdapter = new PictureAdapter(context, loader, list[0]);
		pictureGv.setAdapter( pictureAdapter);
		pictureGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				showOriginalPics(context, position, list[0], list[1]);
			}			
		});
	}
	
	// 将list<ServerFile> 或者list<SnsFileItem>（转发的文件集合）转换成附件的list
	public static <T extends Object> Group<Attach> convertAttachs(List<T> attachList) {
		Group<Attach> list = new Group<Attach>();
		for (T obj : attachList) {
			ServerFile file = null;
			SnsFileItem item = null;
			if (obj instanceof ServerFile) {
				file = (ServerFile)obj;
			} else if (obj instanceof SnsFileItem) {
				// The type dispatch is the same as in convertImages. The display name comes from
				// getOriginalFileName for a ServerFile and from getFileName for a bare
				// SnsFileItem, and AttachHelper chooses the icon resource from the file path.
				file = ((SnsFileItem)obj).getSnsServerFile();
				if (file == null) {
					item = (SnsFileItem)obj;
				}
			}		
			if (file==null && item==null) {
				continue;
			}
			int resId = -1;
			if (file != null) {
				resId = AttachHelper.getAttachResId(file.getFilePath());
				list.add(new Attach(null, resId, file.getOriginalFileName(), file.getFilePath(), null));
			} else if (item != null) {
				resId = AttachHelper.getAttachResId(item.getFilePath());
				list.add(new Attach(null, resId, item.getFileName(), item.getFilePath(), null));
			}
		}
		return list;
	}
	
	/**
	 * 显示附件列表
	 * @param context
	 * @param attachLv
	 * @param loader
	 * @param attachList
	 */
	public static <T extends Object> void showAttachs(
			final Context context, ListView attachLv, final HttpFileLoader loader, List<T> attachList) {	
		final Group<Attach> attachs = convertAttachs(attachList);
		
		AttachAdapter attachAdapter = new AttachAdapter(context);
		attachLv.setAdapter(attachAdapter);
		attachAdapter.setGroup(attachs);
		
		attachLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's own progress bar is made visible and passed along, because it carries
				// the download state that openAttach reads.
				ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar_attach);
				progressBar.setVisibility(View.VISIBLE);
				openAttach(context, attachs.get(position), progressBar, loader);
			}
		});		
		if (loader != null) {
			loader.setOnLoadCompleteListener(new FileLoader.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(ProgressBar progressBar) {
					// The local path of the finished download is read from the progress bar's tag
					// and opened with the application context.
					Object localPath = progressBar.getTag();
					AttachHelper.open(context.getApplicationContext(), (String)localPath);
				}
			});
		}
	}
	
	private static void openAttach(Context context, Attach attach, ProgressBar progressBar, HttpFileLoader loader) {
		Object localPath = progressBar.getTag();
		// A null tag means there is no local file yet, and progress 0 means no download has
		// started. A tap with non-zero progress and no tag is therefore ignored rather than
		// starting a second download. A set tag is treated as the local path and opened directly.
		if(localPath==null){
			if(progressBar.getProgress()==0){
				if(loader!=null){					
					loader.loadFile(new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(attach.attachUrl).toString(), progressBar);
				}
			}
		} else {
			AttachHelper.open(context, (String)localPath);
		}
	}
}
