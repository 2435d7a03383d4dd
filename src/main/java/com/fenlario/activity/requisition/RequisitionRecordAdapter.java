/*
 * Binds each HistoryTask into a row that shows the operator's photo, name and summary, plus an
 * image grid and an attachment list that appear only when the task has such items. Photos load
 * through an HttpPhotoLoader, and attachments through an HttpFileLoader that is handed to
 * PicHelper. The adapter registers itself as that file loader's completion listener, so a finished
 * download hides its progress bar and opens the file whose path is stored in the bar's tag.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.HistoryTask;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows are bound from getItem, inherited from BaseGroupAdapter; mRequisitions is only stored and
 * returned by the two accessors below.
 */
public class RequisitionRecordAdapter extends BaseGroupAdapter<HistoryTask>
		 implements FileLoader.OnLoadCompleteListener{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HistoryTask> mRequisitions = new ArrayList<HistoryTask>();
	private HttpPhotoLoader mLoader;
	private HttpFileLoader mFileLoader;
	private List<String> attachFileExtList;
	
	public RequisitionRecordAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		attachFileExtList = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
		mFileLoader = new HttpFileLoader();
		// With this adapter registered, onLoadComplete runs for files finished by mFileLoader,
		// which is the same loader passed to PicHelper.showAttachs for every row.
		mFileLoader.setOnLoadCompleteListener(this);
		mLoader = new HttpPhotoLoader(mContext, R.drawable.thumble_default_photo);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then asks attached views to redraw.
	 */
	public void setRequisitions(List<HistoryTask> requisitions) {
		mRequisitions = requisitions;
		notifyDataSetChanged();
	}
	
	public List<HistoryTask> getRequisitions() {
		return mRequisitions;
	}
	
	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		// A recycled convertView already carries its holder in its tag, so the findViewById
		// lookups run only when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.requisition_record_child_item_layout, null);
			holder = new ChildViewHolder();
			 
			holder.photoIV = (ImageView) convertView.findViewById(R.id.record_child_item_photo_iv);
			holder.recordNameTv = (TextView) convertView.findViewById(R.id.record_child_item_username_tv);
			holder.recordContentTv = (TextView) convertView.findViewById(R.id.record_child_item_content_tv);
			
			holder.grid_pic = (MyGridView) convertView.findViewById(R.id.record_picture_gv);
		    holder.list_attach = (ListView) convertView.findViewById(R.id.record_list_attach);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		} 
		
		final HistoryTask historyTask = getItem(groupPosition); 
		// Runs on every bind, not only after inflation, because a recycled row is reused for a
		// different task; the URL is the read-attach base URL joined to the operator's relative
		// photo path.
		mLoader.loadPhoto(holder.photoIV, Global.getReadAttachUrl() + historyTask.getOperatorPhotoUrl());
		
		// Recreated on each bind so the click captures this row's historyTask instead of whichever
		// task the recycled row showed before.
		holder.photoIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 String creatorId = historyTask.getOperator();  // 操作人
				 // Every "USER" substring is removed to get the person id, for example "USER42"
				 // becomes "42"; a null operator becomes an empty string. The cast below requires
				 // the adapter to have been built with an Activity context.
				 if (creatorId != null) {
					 creatorId = creatorId.replace("USER", "");   //去当前动态的创建者
				 } else {
					 creatorId = "";
				 }
				 TopicHelper.showPersonCenter((Activity)mContext, creatorId);   //打开个人主页
			}
		});
		
		holder.recordNameTv.setText(historyTask.getOperatorName());
		holder.recordContentTv.setText(historyTask.getSummary(mContext));
		
		// Visibility of the grid and attachment list is set on every bind, so a recycled row never
		// keeps the previous task's images or files.
		handleServerFile(holder, historyTask);
		
		return convertView;
	}
	
	private void handleServerFile(final ChildViewHolder holder, HistoryTask historyTask) {

		List<SnsFileItem> images = historyTask.getSnsItemImage();   // 所有的图片
		// A null list and an empty list both hide the grid.
		if (images != null && images.size() > 0) {
			holder.grid_pic.setVisibility(View.VISIBLE);	
			PicHelper.showImages(mContext, holder.grid_pic, mLoader, images);
		} else {
			holder.grid_pic.setVisibility(View.GONE);
		}
		
		List<SnsFileItem> attachs = historyTask.getSnsItemFiles();     // 所有的文件
		// A null list and an empty list both hide the attachment list.
		if (attachs != null && attachs.size() > 0) {
			holder.list_attach.setVisibility(View.VISIBLE);
			PicHelper.showAttachs(mContext, holder.list_attach, mFileLoader, attachs);					
		} else {
			holder.list_attach.setVisibility(View.GONE);
		}
	}
	
	private void openAttach(Attach attach, View view) {
		ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
		Object tag = progressbar.getTag();
		if (tag != null && !"".equals(tag)) {
			String localPath = (String) tag;
			if (FileUtil.isFileExists(localPath)) {
				AttachHelper.open(mContext.getApplicationContext(), localPath);
			} else {
			    progressbar.setVisibility(View.VISIBLE);
                mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl, progressbar);
			}
		} else {
			progressbar.setVisibility(View.VISIBLE);
			mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl, progressbar);		
		}
	}
	
	@Override
	public void onLoadComplete(ProgressBar progressbar) {
		progressbar.setVisibility(View.GONE);
		// The tag is cast to String and used as the local file path, so the loader must have
		// stored that path on the bar before calling back.
		Object tag = progressbar.getTag();
		AttachHelper.open(mContext.getApplicationContext(), (String) tag);	
	}
	
	private SpannableStringBuilder getText(int color, String str) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		builder.setSpan(redSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new RelativeSizeSpan(0.8f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	class ChildViewHolder {
		ImageView photoIV;
		TextView recordNameTv;
		TextView recordContentTv;
		
		GridView grid_pic;
		ListView list_attach;
	}
}
