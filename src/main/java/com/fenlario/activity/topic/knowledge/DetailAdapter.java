/*
 * Binds each SnsItem reply into an sns_item_share row: author name and avatar, content with
 * smileys, at-mentions and links, time, source device, attachments and a picture grid. getView
 * fills a cached ViewHolder. handleServerFile then sorts the item's server files by extension into
 * an attachment list and a picture grid, and writes the joined paths back into the item. When the
 * item has no server images, the grid is built from TopicReleaseActivity's upload cache instead.
 * Click listeners open the reply editor, the photo browser or an attachment download. A delete
 * link on the member's own replies asks for confirmation, sends the request on a worker thread and
 * removes the row on the main thread.
 */
package com.fenlario.activity.topic.knowledge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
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
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Arrays;
import java.util.List;

public class DetailAdapter extends ArrayAdapter<SnsItem> {

	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * mLoader loads avatars with default_photo as its placeholder. mLoader1 is handed to
	 * TopicParserUtil for link images, with url_img_default as its placeholder.
	 */
	private HttpPhotoLoader mLoader, mLoader1;
	// 附件扩展名
	private List<String> attachFileExtList;
	// 图片扩展名
	private List<String> picfileExtList;

	/**
	 * One loader is shared by every row; openAttach passes it the progress bar of the tapped
	 * attachment.
	 */
	private HttpFileLoader mFileLoader = new HttpFileLoader();
	private List<String> hrefList;
	private Handler mImageHandler;

	/**
	 * Set by showUpPicCache and read by its grid click listener at tap time, so they hold the URLs
	 * from the most recent call of that method.
	 */
	private String[] thumbnails;
	private String[] originals;
	/**
	 * Screen density, read once here and used by dip2px.
	 */
	private float mScale;

	/**
	 * Action codes for TimeLineListener: reply opens the editor, head does nothing, del-reply asks
	 * to delete.
	 */
	private static final int FLAG_VIEW_REPLY = 1;
	private static final int FLAG_VIEW_HEAD = 2;
	private static final int FLAG_VIEW_DEL_REPLY = 3;

	public DetailAdapter(Context context, int resource, int textViewResourceId,
			List<SnsItem> objects) {
		super(context, resource, textViewResourceId, objects);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// These resource lists decide in handleServerFile whether a server file counts as an
		// attachment or a picture.
		attachFileExtList = Arrays.asList(context.getResources()
				.getStringArray(R.array.attachfileExt));
		picfileExtList = Arrays.asList(context.getResources().getStringArray(
				R.array.picfileExt));

		mImageHandler = new Handler(Looper.myLooper());
		mScale = mContext.getResources().getDisplayMetrics().density;
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(context, R.drawable.url_img_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given. Its child views are looked up
		// once and kept in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sns_item_share, null);

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.layout_wrap_link = (LinearLayout) convertView
					.findViewById(R.id.layout_wrap_link);
			holder.iv_share_link = (ImageView) convertView
					.findViewById(R.id.iv_share_link);
			holder.tv_link_title = (TextView) convertView
					.findViewById(R.id.tv_link_title);

			holder.tv_phone_type = (TextView) convertView
					.findViewById(R.id.tv_phone_type);

			holder.grid_status_image = (GridView) convertView
					.findViewById(R.id.grid_status_image);
			holder.list_attach = (ListView) convertView
					.findViewById(R.id.list_attach);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.tv_del_reply = (TextView) convertView
					.findViewById(R.id.delete_reply_tv);
			holder.iv_reply = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		SnsItem topicItem = getItem(position);

		holder.tv_name.setText(Global.handleNull(topicItem.getCreateMbrName()));

		String originalContent;
		if (topicItem.getContent() == null) {
			originalContent = "";

		} else {
			originalContent = topicItem.getContent();
		}
		// The converted text is written back into the item, so the model keeps it and later binds
		// of the same item start from the converted content.
		originalContent = SmileyAtReplyParser.replaceImg(originalContent);
		topicItem.setContent(originalContent);

		// TopicParserUtil gets the link container and mLoader1, and returns the text that is
		// formatted and shown below.
		String shareContent = TopicParserUtil.parseLink(mContext,
				holder.layout_wrap_link, mLoader1, originalContent);

		CharSequence contentText = SmileyAtReplyParser.formatAtReplySmiley(
				shareContent, topicItem.getSnsDscsFwdMbr(),
				topicItem.getCreateMbrName(), topicItem.getParentMemName());
		holder.tv_content.setText(contentText);
		holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());

		// The text view is hidden when what is left after link parsing is empty or a single space.
		if (shareContent.equals("") || shareContent.equals(" ")) {
			holder.tv_content.setVisibility(View.GONE);
		} else {
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		// Only the member who wrote the reply gets the delete link. The else branch is needed
		// because a recycled row may still show it from another item.
		if (topicItem.getCreateMbrId() == Global.getMember().getId()) {

			holder.tv_del_reply.setVisibility(View.VISIBLE);
			holder.tv_del_reply.setOnClickListener(new TimeLineListener(
					FLAG_VIEW_DEL_REPLY, topicItem));
		} else {
			holder.tv_del_reply.setVisibility(View.GONE);
		}

		holder.tv_phone_type.setText(topicItem.getPushFrom());
		// An item with no create time shows an empty time instead of being formatted.
		holder.tv_time
				.setText(topicItem.getCreateTime() == null ? ""
						: StringFormatters.friendly_time(topicItem
								.getCreateTime()));

		// The files pass runs first and sets the visibility of both the attachment list and the
		// grid.
		handleServerFile(holder, topicItem, topicItem.getSnsItemFiles());
		// Without server images, the grid shows pictures still held in TopicReleaseActivity's
		// upload cache under this item's id. Once server images exist, that cache entry is dropped
		// and the images pass rebuilds the grid.
		if (topicItem.getSnsItemImage() == null
				|| topicItem.getSnsItemImage().isEmpty()) {
			showUpPicCache(holder, topicItem);
		} else {
			TopicReleaseActivity.getUpPicCacheMap().remove(topicItem.getId());
			// the attachment list keeps what the file pass found
			int attachVisibility = holder.list_attach.getVisibility();
			handleServerFile(holder, topicItem, topicItem.getSnsItemImage());
			holder.list_attach.setVisibility(attachVisibility);
		}

		// Avatars are requested at 64dp square, for example 128 px at density 2.0.
		mLoader.setTargetWidthAndHeight(dip2px(64), dip2px(64));
		mLoader.loadPhoto(holder.iv_head,
				Global.getReadAttachUrl() + topicItem.getIconUrl());
		// Both the reply icon and a tap anywhere on the row open the reply editor as a reply to
		// this item.
		holder.iv_reply
				.setOnClickListener(new TimeLineListener(FLAG_VIEW_REPLY,
						topicItem));
		convertView.setOnClickListener(new TimeLineListener(FLAG_VIEW_REPLY,
				topicItem));
		holder.iv_head.setOnClickListener(new TimeLineListener(FLAG_VIEW_HEAD,
				topicItem));
		return convertView;
	}

	/**
	 * Builds the grid from locally cached upload paths, prefixing each path with the read URL
	 * base. For example, paths a.jpg and b.jpg become base+a.jpg,base+b.jpg once the trailing
	 * comma is cut, and are then split into the thumbnail array. Without a cache entry, the grid
	 * is hidden.
	 */
	private void showUpPicCache(ViewHolder holder, SnsItem topicItem) {
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(
				topicItem.getId())) {

			List<String> pathStrings = TopicReleaseActivity
					.getUpPicCacheMap().get(topicItem.getId());
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String sThumbnails = "";

			for (String pathString : pathStrings) {

				sThumbnails += Global.getReadAttachUrl() + pathString + ",";
			}

			String sOriginals = sThumbnails;
			if (sThumbnails.length() > 0) {
				sThumbnails = sThumbnails.substring(0,
						sThumbnails.length() - 1);
				sOriginals.substring(0, sOriginals.length() - 1);
				thumbnails = sThumbnails.split(",");
				originals = sThumbnails.split(",");
				// The grid gets its own loader, with a thumbnail placeholder.
				HttpPhotoLoader mLoader1 = new HttpPhotoLoader(mContext,
						R.drawable.thumble_default_photo);
				PictureAdapter pictureAdapter = new PictureAdapter(mContext,
						mLoader1, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);
				holder.grid_status_image
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								showOriginalPics(position, thumbnails, originals);
							}
						});
			}
		} else {
			holder.grid_status_image.setVisibility(View.GONE);

		}

	}

	/**
	 * hrefList is only stored and returned by this pair of methods.
	 */
	public List<String> getHrefList() {
		return hrefList;
	}

	public void setHrefList(List<String> hrefList) {
		this.hrefList = hrefList;
	}

	/**
	 * Holds the child views found when a row is first inflated. It is stored as the row's tag so
	 * that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		ImageView iv_head, iv_share_link, iv_reply;
		TextView tv_name, tv_time, tv_content, tv_share_link_tip, tv_del_reply,
		tv_link_title, tv_phone_type;

		GridView grid_status_image;
		FrameLayout fl_desc;

		LinearLayout layout_wrap_link;

		ListView list_attach;
	}

	/**
	 * A file whose type is in attachFileExtList goes to the attachment list with its path and
	 * original name. Otherwise a type in picfileExtList goes to the grid, with the short path as
	 * thumbnail and the full path as original. Files with an empty or unlisted type are skipped.
	 * Each list is comma-joined, its trailing comma cut, and the result stored in the SnsItem. A
	 * null or empty group hides both views.
	 */
	private void handleServerFile(ViewHolder holder, SnsItem shareEntity,
			Group<SnsFileItem> items) {
		if (items != null && items.size() > 0) {

			StringBuilder sbAttachPath = new StringBuilder();
			StringBuilder sbAttachTip = new StringBuilder();
			StringBuilder sbThumbnail = new StringBuilder();
			StringBuilder sbOriginal = new StringBuilder();
			for (final SnsFileItem fileItem : items) {

				ServerFile sf = fileItem.getSnsServerFile();
				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)) {

					// Attachment extensions are checked first, so a type found in both lists is
					// treated as an attachment.
					if (attachFileExtList.contains(sf.getFileType())) {
						sbAttachPath.append(sf.getFilePath() + ",");
						sbAttachTip
								.append(sf.getOriginalFileName() + ",");

					} else if (picfileExtList.contains(sf.getFileType())) {

						sbThumbnail
								.append(sf.getShortpath() + ",");
						sbOriginal
								.append(sf.getFilePath() + ",");
					}

				}
			}
			String attachPathStr = sbAttachPath.toString();
			String attachTipStr = sbAttachTip.toString();
			if (TextUtils.isEmpty(attachPathStr)) {

				holder.list_attach.setVisibility(View.GONE);
			} else {

				holder.list_attach.setVisibility(View.VISIBLE);
				// The string is cut at the last comma, so "x.doc,y.pdf," becomes "x.doc,y.pdf".
				final String attachPath = attachPathStr.substring(0,
						attachPathStr.lastIndexOf(","));
				final String attachTip = attachTipStr.substring(0,
						attachTipStr.lastIndexOf(","));
				shareEntity.setAttachPath(attachPath);
				shareEntity.setAttachTip(attachTip);
				final Group<Attach> attachs = AttachHelper.getAttaches(
						attachPath, attachTip);
				// The adapter and click listener are replaced only when AttachHelper parses at
				// least one attachment from the joined strings.
				if (attachs.size() > 0) {
					AttachAdapter attachAdapter = new AttachAdapter(mContext);
					holder.list_attach.setAdapter(attachAdapter);
					attachAdapter.setGroup(attachs);
					holder.list_attach
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The tapped row's progress bar is shown and passed on, so the
									// download reports into that row.
									ProgressBar progressBar = (ProgressBar) view
											.findViewById(R.id.progressbar_attach);
									progressBar.setVisibility(View.VISIBLE);
									openAttach(attachs.get(position), progressBar);
								}
							});
				}
			}

			String thumbnailStr = sbThumbnail.toString();
			String originalStr = sbOriginal.toString();
			// Each picture appends one entry to both strings, so the grid's visibility can follow
			// the originals alone.
			if (TextUtils.isEmpty(originalStr)) {

				holder.grid_status_image.setVisibility(View.GONE);
			} else {
				holder.grid_status_image.setVisibility(View.VISIBLE);
				String thumbnailUrl = thumbnailStr.substring(0,
						thumbnailStr.lastIndexOf(","));
				final String originalUrl = originalStr.substring(0,
						originalStr.lastIndexOf(","));
				shareEntity.setThumbnailPic(thumbnailUrl);
				shareEntity.setOriginalPic(originalUrl);
				// These final local arrays are captured by the listener, so taps on this row use
				// this row's URLs.
				final String[] thumbnails = PicHelper.getPicUrls(thumbnailUrl);
				final String[] originals = PicHelper.getPicUrls(originalUrl);
				if (thumbnails.length > 0) {

					HttpPhotoLoader mLoader1 = new HttpPhotoLoader(mContext,
							R.drawable.thumble_default_photo);
					PictureAdapter pictureAdapter = new PictureAdapter(
							mContext, mLoader1, thumbnails);
					holder.grid_status_image.setAdapter(pictureAdapter);
					holder.grid_status_image
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									showOriginalPics(position, thumbnails,
											originals);
								}
							});
				}
			}
		} else {
			holder.grid_status_image.setVisibility(View.GONE);
			holder.list_attach.setVisibility(View.GONE);
		}
	}

	/**
	 * The bar's tag holds a local path once the file is cached, and that path is opened. With no
	 * tag, a load starts only while progress is still zero, so a tap after progress has moved
	 * starts no second load.
	 */
	private void openAttach(Attach attach, ProgressBar progressBar) {
		Object localPath = progressBar.getTag();
		if (localPath == null) { // 未缓存
			if (progressBar.getProgress() == 0) {
				mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl,
						progressBar);
			}
		} else {
			AttachHelper.open(mContext, (String) localPath);
		}
	}

	private void showOriginalPics(int position, String[] thumbnails,
			String[] originals) {
		// The tapped position and both URL arrays go to PhotoBrowseActivity as extras.
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
	}

	private int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 64 dip at density 1.5 gives
		// 96.5, which becomes 96.
		return (int) (mScale * dipValue + 0.5f);
	}

	/**
	 * 删除评论
	 * 
	 * @param snsItem
	 */
	private void deleteComment(final SnsItem snsItem) {
		// Confirming dismisses the dialog and runs the request on a new thread, keeping network
		// work off the main thread. Cancel only dismisses.
		AlertDialog deleteMessageDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.delete_share)
				.setMessage(R.string.delete_ok)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								new Thread() {
									public void run() {
										doDeleteReplyequest(snsItem);
									};
								}.start();
							}
						})
				.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		deleteMessageDialog.show();
	}

	/**
	 * One listener is made per bound view. It carries the item and the action flag that getView
	 * chose.
	 */
	private class TimeLineListener implements View.OnClickListener {
		private int flagView;
		private SnsItem topicItem;

		public TimeLineListener(int flagView, SnsItem topicItem) {
			super();
			this.flagView = flagView;
			this.topicItem = topicItem;
		}

		@Override
		public void onClick(View v) {
			switch (flagView) {
			case FLAG_VIEW_REPLY:
				Intent intent = new Intent(mContext, TopicReleaseActivity.class);
				// Mode 1 opens the editor as a reply, with this item's discussion id, its id as
				// the parent and its author's name.
				intent.putExtra("mode", 1);
				intent.putExtra("discussId", topicItem.getDiscussionId());
				intent.putExtra("parentId", topicItem.getId());
				intent.putExtra("replyMbr", topicItem.getCreateMbrName());
				mContext.startActivity(intent);
				break;
			case FLAG_VIEW_DEL_REPLY:
				deleteComment(topicItem);
				break;
			case FLAG_VIEW_HEAD:

				break;
			}

		}
		
	}

	/**
	 * 删除评论
	 * 
	 * @param snsItem
	 */
	private void doDeleteReplyequest(final SnsItem snsItem) {

		String url = HttpParameters.deleteReply(snsItem.getId());
		// mContext must be an Activity for this cast to succeed. The request runs on the worker
		// thread that the dialog's click handler starts; the row is removed on the main thread.
		HttpApi httpApi = ((TApplication) ((Activity) mContext).getApplication())
				.getHttpApi();
		Result result = httpApi.doGetRequest(url, Result.class, false, false);
		// Only a result of "success" removes the row. A null or other result leaves the list as it
		// was and shows no message.
		if (result != null && "success".equals(result.getResult())) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					remove(snsItem);
					// The item is removed from the adapter, and the list is then told to redraw
					// without it.
					notifyDataSetChanged();
				}
			});
		}

	}

}
