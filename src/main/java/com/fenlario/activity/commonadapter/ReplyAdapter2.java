/*
 * Binds reply items (SnsItem) to list rows showing the author, parsed content, time, attachments
 * and pictures, and routes taps to replying, opening the author's page, or deleting the current
 * member's own reply. getView fills a ViewHolder per row. handleServerFile then sorts the item's
 * server files into attachments and pictures by file type, and showUpPicCache falls back to
 * locally cached upload paths from TopicReleaseActivity's static map when no server picture
 * exists. Attachment taps open a local copy or start a download through mFileLoader, which calls
 * back onLoadComplete. Deletion sends its request on a worker thread and posts the list change
 * back to the row's view; the context is cast to Activity for replies, and to TopicDetailActivity
 * on successful deletion.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReplyAdapter2 extends BaseGroupAdapter<SnsItem> implements FileLoader.OnLoadCompleteListener{
	
	/**
	 * Selects what a TimeLineListener does on click: open the reply editor, show the author's
	 * page, or confirm deletion.
	 */
	private static final int FLAG_VIEW_REPLY = 1;
	private static final int FLAG_VIEW_HEAD = 2;
	private static final int FLAG_VIEW_DEL_REPLY = 3;
	
	private Context mContext;
	private LayoutInflater inflater;
	private HttpPhotoLoader mLoader;// 加载头像
	private HttpPhotoLoader mLoader1;// 加载缩略图
	private HttpPhotoLoader mLoader2;// 加载分享链接图片
	/**
	 * Downloads attachments; because the constructor registers this adapter as its listener, every
	 * finished download ends in onLoadComplete.
	 */
	private HttpFileLoader mFileLoader;
	
	/**
	 * Compared with ServerFile.getFileType() through List.contains, so a type must match an entry
	 * exactly; attachments are checked before pictures, so a type in both lists counts as an
	 * attachment.
	 */
	private List<String> attachFileExtList;
	private List<String> picfileExtList;
	/**
	 * Screen density used by dip2px to turn dp sizes into pixels.
	 */
	private float mScale;
	private List<String> hrefList;
	
	public ReplyAdapter2(Context context) {
		super(context);
		this.mContext = context;
		attachFileExtList = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
		picfileExtList = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(mContext, R.drawable.thumble_default_photo);
		mLoader2 = new HttpPhotoLoader(context, R.drawable.url_img_default);
		mFileLoader = new HttpFileLoader();
		// Must run before any openAttach call, or finished downloads would never hide the progress
		// bar or open the file.
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row reuses its ViewHolder, so every view below must be reset here and must
		// not keep state from the previous item.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.sns_item_share1, null);
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.layout_wrap_link = (LinearLayout) v.findViewById(R.id.layout_wrap_link);
			holder.tv_phone_type = (TextView) v.findViewById(R.id.tv_phone_type);
			holder.grid_status_image = (GridView) v.findViewById(R.id.grid_status_image);
			holder.list_attach = (ListView) v.findViewById(R.id.list_attach);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_del_reply = (TextView)v.findViewById(R.id.delete_reply_tv);
			holder.iv_reply = (ImageView)v.findViewById(R.id.iv_reply);
			holder.layout_reply = v.findViewById(R.id.layout_reply);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		SnsItem topic = getItem(position);
		String content = null; 
		// A null content becomes "" so the link and smiley parsers always get a string.
		if(topic.getContent() == null){
			content = "";
		}else{
			content = topic.getContent();
		}
		holder.tv_name.setText(Global.handleNull(topic.getCreateMbrName()));
		// Recycled rows still hold the previous item's link previews; parseLink adds the new ones
		// to this layout and returns the text that the smiley and @-reply formatting works on.
		holder.layout_wrap_link.removeAllViews();
		content = TopicParserUtil.parseLink(mContext, holder.layout_wrap_link, mLoader2, content);
		content = SmileyAtReplyParser.replaceImg(content);
		CharSequence cs = SmileyAtReplyParser.formatAtReplySmiley(content, topic.getSnsDscsFwdMbr(), topic.getCreateMbrName(), topic.getParentMemName());
		holder.tv_content.setText(cs);
		// Content that is empty or exactly one space after formatting hides the text view
		// entirely.
		if(!TextUtils.isEmpty(cs)&&!" ".equals(cs.toString())){
			holder.tv_content.setVisibility(View.VISIBLE);
		}else{
			holder.tv_content.setVisibility(View.GONE);
		}
		// The delete button is shown only on replies created by the logged-in member and is hidden
		// otherwise so a recycled row never keeps it; getCreateMbrId() must not be null here.
		if(topic.getCreateMbrId().equals(Global.getMember().getId())){
			holder.tv_del_reply.setVisibility(View.VISIBLE);
			holder.tv_del_reply.setOnClickListener(new TimeLineListener(FLAG_VIEW_DEL_REPLY, topic));
		}else{
			holder.tv_del_reply.setVisibility(View.GONE);
		}
		holder.tv_phone_type.setText(topic.getPushFrom());
		holder.tv_time.setText(topic.getCreateTime() == null ? "" : StringFormatters
				.friendly_time(topic.getCreateTime()));
		
		// handleServerFile sets the picture grid first; the branch below may then override it with
		// cached upload paths or drop the cache entry once server pictures exist.
		handleServerFile(holder, topic);

		if(!hasPic(topic)){
			showUpPicCache(holder, topic);
		}else{
			TopicReleaseActivity.getUpPicCacheMap().remove(topic.getId());
		}

		// The avatar is decoded at 64dp square, for example 128 px at density 2.0.
		mLoader.setTargetWidthAndHeight(dip2px(64), dip2px(64));
		mLoader.loadPhoto(holder.iv_head, Global.getReadAttachUrl() + topic.getIconUrl());
		
		// Listeners are rebuilt on every bind so each captures the item now shown in this row, not
		// the one it showed before being recycled.
		holder.layout_reply.setOnClickListener(new TimeLineListener(FLAG_VIEW_REPLY, topic));
		v.setOnClickListener(new TimeLineListener(FLAG_VIEW_REPLY, topic));
		holder.iv_head.setOnClickListener(new TimeLineListener(FLAG_VIEW_HEAD, topic));
		return v;
	}
	
	/**
	 * Shows pictures the member has just uploaded, using paths stored under the item's id in
	 * TopicReleaseActivity's static map; without an entry the grid is hidden.
	 */
	private void showUpPicCache(ViewHolder holder, SnsItem topic){
		if(TopicReleaseActivity.getUpPicCacheMap().containsKey(topic.getId())){
			List<String> pathStrings = (List<String>) TopicReleaseActivity.getUpPicCacheMap().get(topic.getId());
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String sThumbnails = "";
			for (String string : pathStrings) {
				// Builds a comma-joined URL string, e.g. paths a and b give "URLa,URLb," before
				// the trailing comma is cut.
				sThumbnails += Global.getReadAttachUrl() + string + ",";// 加载缩略图
			}
			String sOriginals = sThumbnails;
			if (sThumbnails.length() > 0) {
				sThumbnails = sThumbnails.substring(0, sThumbnails.length() - 1);// 缩略图
				sOriginals = sOriginals.substring(0, sOriginals.length() - 1);// 原图
				final String[] thumbnails = sThumbnails.split(",");
				// Both arrays are split from the thumbnail string, so the photo browser gets the
				// same URLs as thumbnails and originals.
				final String[] originals = sThumbnails.split(",");
				// A new loader is made per bind for this grid instead of reusing the mLoader1
				// field.
				HttpPhotoLoader mLoader1 = new HttpPhotoLoader(mContext,
						R.drawable.thumble_default_photo);
				PictureAdapter pictureAdapter = new PictureAdapter(
						mContext, mLoader1, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);
				holder.grid_status_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						showOriginalPics(position, thumbnails, originals);
					}
				});
			}
		}else{
			holder.grid_status_image.setVisibility(View.GONE);
		}
	}
	
	public List<String> getHrefList() {
		return hrefList;
	}
	
	public void setHrefList(List<String> hrefList) {
		this.hrefList = hrefList;
	}
	
	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		ImageView iv_share_link;
		LinearLayout layout_share_link;
		LinearLayout layout_wrap_link;
		TextView tv_link_title;
		FrameLayout fl_desc;
		TextView tv_phone_type;
		GridView grid_status_image;
		ListView list_attach;
		TextView tv_time;
		TextView tv_del_reply;
		ImageView iv_reply;
		View layout_reply;
	}
	
	/**
	 * Returns true as soon as one file's type is in the picture list; a null or empty file list
	 * gives false. Each SnsFileItem must carry a non-null ServerFile.
	 */
	private boolean hasPic(SnsItem shareEntity){
		if(shareEntity.getSnsItemFiles()==null||shareEntity.getSnsItemFiles().size()<=0){
			return false;
		}
		for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
			ServerFile sf = fileItem.getSnsServerFile();
			String fileType = sf.getFileType();
			if(!TextUtils.isEmpty(fileType)&&picfileExtList.contains(sf.getFileType())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Splits the item's files into attachments and pictures, writes the joined paths back onto the
	 * item through its setters, and fills the attachment list and picture grid; with no files both
	 * are hidden.
	 */
	private void handleServerFile(ViewHolder holder, SnsItem shareEntity) {
		if(shareEntity.getSnsItemFiles()==null||shareEntity.getSnsItemFiles().size()<=0){
			holder.list_attach.setVisibility(View.GONE);
			holder.grid_status_image.setVisibility(View.GONE);
			return;
		}
		StringBuilder sbAttachPath = new StringBuilder();
		StringBuilder sbAttachTip = new StringBuilder();
		StringBuilder sbThumbnail = new StringBuilder();
		StringBuilder sbOriginal = new StringBuilder();
		for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
			ServerFile sf = fileItem.getSnsServerFile();
			String fileType = sf.getFileType();
			// Files with no type are skipped and appear in neither list.
			if(TextUtils.isEmpty(fileType)){
				continue;
			}
			if (attachFileExtList.contains(sf.getFileType())) {
				sbAttachPath.append(sf.getFilePath() + ",");
				sbAttachTip.append(sf.getOriginalFileName() + ",");
			} else if(picfileExtList.contains(sf.getFileType())) {
				sbThumbnail.append(sf.getShortpath() + ",");
				sbOriginal.append(sf.getFilePath() + ",");
			}
		}
		final String attachPathStr = sbAttachPath.toString();
		final String attachTipStr = sbAttachTip.toString();
		if (TextUtils.isEmpty(attachPathStr)) {
			holder.list_attach.setVisibility(View.GONE);
		} else {
			holder.list_attach.setVisibility(View.VISIBLE);
			// Cuts the trailing comma; e.g. "p1,p2," becomes "p1,p2", and the names are trimmed
			// the same way so AttachHelper can pair each path with its name.
			String attachPath = attachPathStr.substring(0, attachPathStr.lastIndexOf(","));
			String attachTip = attachTipStr.substring(0, attachTipStr.lastIndexOf(","));
			shareEntity.setAttachPath(attachPath);
			shareEntity.setAttachTip(attachTip);
			final Group<Attach> attachs = AttachHelper.getAttaches(attachPath, attachTip);
			if (attachs.size() > 0) {
				AttachAdapter attachAdapter = new AttachAdapter(mContext);
				holder.list_attach.setAdapter(attachAdapter);
				attachAdapter.setGroup(attachs);
				holder.list_attach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						openAttach((Attach) attachs.get(position), v);
					}
				});
			}
		}
		
		final String thumbnailStr = sbThumbnail.toString();
		final String originalStr = sbOriginal.toString();
		if (TextUtils.isEmpty(originalStr)) {
			holder.grid_status_image.setVisibility(View.GONE);
		} else {
			holder.grid_status_image.setVisibility(View.VISIBLE);
			// Thumbnails use each file's short path and originals its full path, in the same
			// order, so a grid position indexes both arrays alike.
			String thumbnailUrl = thumbnailStr.substring(0, thumbnailStr.lastIndexOf(","));
			String originalUrl = originalStr.substring(0, originalStr.lastIndexOf(","));
			shareEntity.setThumbnailPic(thumbnailUrl);
			shareEntity.setOriginalPic(originalUrl);
			final String[] thumbnails = PicHelper.getPicUrls(thumbnailUrl);
			final String[] originals = PicHelper.getPicUrls(originalUrl);
			if (thumbnails.length > 0) {
				PictureAdapter pictureAdapter = new PictureAdapter(mContext, mLoader1, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);
				holder.grid_status_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						showOriginalPics(position, thumbnails, originals);
					}
				});
			}
		}
	}
	
	/**
	 * The progress bar's tag holds a local file path; if that path is non-empty and the file
	 * exists it is opened at once, otherwise the bar is shown and a download starts, after which
	 * onLoadComplete reads the path from the same tag.
	 */
	private void openAttach(Attach attach, View view) {
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
		Object oLocalFile = progressBar.getTag();
		String localFile = null;
		if (oLocalFile != null && !"".equals(oLocalFile)) {
			localFile = (String) oLocalFile;
			if (FileUtil.isFileExists(localFile)) {
				AttachHelper.open(mContext, localFile);
				return;
			}
		}
		progressBar.setVisibility(View.VISIBLE);
		String url = Global.getReadAttachUrl() + attach.attachUrl;
		mFileLoader.loadFile(url, progressBar);
	}
	
	/**
	 * PhotoBrowseActivity gets the tapped index and both URL arrays as extras.
	 */
	private void showOriginalPics(int position, String[] thumbnails, String[] originals) {
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
	}
	
	/**
	 * Holds one action flag and the item it acts on; every click is handled on the UI thread and
	 * casts the context to Activity for the reply and author actions.
	 */
	private class TimeLineListener implements View.OnClickListener {
		
		private int flagView;
		private SnsItem topicItem;
		
		public TimeLineListener(int flagView, SnsItem topicItem) {
			this.flagView = flagView;
			this.topicItem = topicItem;
		}
		
		@Override
		public void onClick(View v) {
			switch (flagView) {
			case FLAG_VIEW_REPLY:
				// Opens the editor in mode 1 as a reply to this item inside its discussion;
				// request code 3 returns the result to the hosting Activity.
				Intent intent = new Intent(mContext, TopicReleaseActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("discussId", topicItem.getDiscussionId());
				intent.putExtra("parentId", topicItem.getId());
				intent.putExtra("replyMbr", topicItem.getCreateMbrName());
				((Activity) mContext).startActivityForResult(intent, 3);
				break;
			case FLAG_VIEW_HEAD:
				TopicHelper.showPersonCenter((Activity)mContext, topicItem.getCreateMbrId());
				break;
			case FLAG_VIEW_DEL_REPLY:
				deleteComment(topicItem, v);
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * 删除回复
	 */
	private void doDeleteReplyequest(final SnsItem snsItem, final View v){
		// Runs on the worker thread started in deleteComment, because doGetRequest is called
		// synchronously; only a result string of exactly "success" counts as deleted.
		String url = HttpParameters.deleteReply(snsItem.getId());
		HttpApi httpApi = ((TApplication)((Activity)mContext).getApplication()).getHttpApi();
		Result re = httpApi.doGetRequest(url, Result.class,false,false);
		if(re!=null&&"success".equals(re.getResult())){		
			// Adapter data and the reply count are changed through v.post so they run on the UI
			// thread, where list changes and notifyDataSetChanged are expected.
			v.post(new Runnable() {
				@Override
				public void run() {
					getGroup().remove(snsItem);
					((TopicDetailActivity)mContext).reduceReplyCount();
					notifyDataSetChanged();
					
				}
			});
		}else{
			v.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.toast(mContext,R.string.fail_favorite);					
				}
			});
		}
	}	
	
	/**
	 * 删除消息
	 */
	private void deleteComment(final SnsItem snsItem, final View v) {
		// Shows a confirmation dialog; only the positive button starts the delete request, on a
		// new thread so the network call stays off the UI thread.
		AlertDialog deleteMessageDialog = new AlertDialog.Builder(mContext)
			    .setTitle(R.string.delete_share)
			    .setMessage(R.string.delete_ok)
			    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			            dialog.dismiss();
			            new Thread() {
			    			public void run() {
			    				doDeleteReplyequest(snsItem, v);
			    			}
			    		}.start();
			        }
			    })
			    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			                    dialog.dismiss();
			                }
			            }).create();
		deleteMessageDialog.show();		
	}
	
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 64dp at density 1.5 gives 96.5,
	 * which becomes 96.
	 */
	private int dip2px(float dipValue) {  
        return (int) (dipValue * mScale + 0.5f);  
    }

	/**
	 * Called by mFileLoader when a download finishes; hides the bar and opens the file whose path
	 * the bar's tag holds.
	 */
	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
		Object localPath = progressBar.getTag();
		AttachHelper.open(mContext, (String) localPath);
	}

}
