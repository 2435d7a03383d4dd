/*
 * Binds each shared post (TopicEntity) to a recycled row. A row shows the user name, text with
 * link previews and smiley/@ formatting, the relative time and the avatar, plus a picture grid and
 * an attachment list built from the post's server files. getView first runs handleServerFile,
 * which sorts files by extension into attachments and pictures. If the post has no real picture,
 * it falls back to locally cached upload paths kept in TopicReleaseActivity's shared map;
 * otherwise it drops that cache entry. Picture taps open PhotoBrowseActivity, and attachment taps
 * start an HttpFileLoader download whose completion returns through onLoadComplete to open the
 * file.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Arrays;
import java.util.List;

public class PcShareAdapter extends BaseGroupAdapter<TopicEntity> implements AbsListView.OnScrollListener,
		FileLoader.OnLoadCompleteListener {

	private List<String> hrefList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The three photo loaders differ only in their placeholder drawable: mLoader draws avatars,
	 * mLoader1 draws link previews and cached upload thumbnails, and mLoader2 draws thumbnails of
	 * pictures returned by the server.
	 */
	private HttpPhotoLoader mLoader;
	private HttpPhotoLoader mLoader1;
	private HttpPhotoLoader mLoader2;
	private float mScale;
	private HttpFileLoader mFileLoader;
	
	/**
	 * Extension list loaded from resources in the constructor; handleServerFile checks it before
	 * picfileExtList, so a type present in both lists is treated as an attachment.
	 */
	private List<String> attachFileExtList;
	private List<String> picfileExtList ; // 附件中代表图片的文件扩展名 

	public List<String> getHrefList() {
		return hrefList;
	}

	public void setHrefList(List<String> hrefList) {
		this.hrefList = hrefList;
	}

	public PcShareAdapter(Context ctx) {
		super(ctx);
		mContext = ctx;
		attachFileExtList = Arrays.asList(ctx.getResources().getStringArray(R.array.attachfileExt));
		picfileExtList = Arrays.asList(ctx.getResources().getStringArray(R.array.picfileExt));
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mLoader = new HttpPhotoLoader(ctx, R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(ctx, R.drawable.url_img_default);
		mLoader2 = new HttpPhotoLoader(mContext, R.drawable.thumble_default_photo);
		mFileLoader = new HttpFileLoader();
		// Registering this adapter means every finished attachment download ends in
		// onLoadComplete, which opens the file.
		mFileLoader.setOnLoadCompleteListener(this);
	}

	/**
	 * Inflates and caches the row's views only when no recycled view is passed, then rebinds every
	 * part of the row because a recycled view still shows the previous post.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.p_c_item_share, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.layout_wrap_link = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
			holder.layout_share_link = (LinearLayout) convertView.findViewById(R.id.layout_share_link);
			holder.iv_share_link = (ImageView) convertView.findViewById(R.id.iv_share_link);
			holder.tv_link_title = (TextView) convertView.findViewById(R.id.tv_link_title);
			holder.grid_status_image = (GridView) convertView.findViewById(R.id.grid_status_image);
			holder.list_attach = (ListView) convertView.findViewById(R.id.list_attach);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TopicEntity shareEntity = getItem(position);
		// Stores the entity under the layout id as key; PcShareTabFragment reads it back with that
		// key when a row is tapped.
		convertView.setTag(R.layout.p_c_item_share, shareEntity);

		holder.tv_name.setText(shareEntity.getUserName());
		String originalContent = "";
		if (shareEntity.getContent() == null) {
			originalContent = "";
		} else {
			originalContent = shareEntity.getContent();
		}
		// Cleared first because parseLink receives this container, and a recycled row would
		// otherwise keep link views from an earlier post.
		holder.layout_wrap_link.removeAllViews();
		String shareContent = SmileyAtReplyParser.replaceImg(TopicParserUtil.parseLink(mContext, holder.layout_wrap_link, mLoader1, originalContent));
		CharSequence cs = SmileyAtReplyParser.formatAtReplySmiley(shareContent, shareEntity.getSnsDscsFwdMbr(), null, null);
		String kg=mContext.getResources().getString(R.string.share_content_blank);
		// The share_content_blank string is always prepended, so visibility below is decided from
		// the parsed text rather than from the builder.
		SpannableStringBuilder builder = new SpannableStringBuilder(kg);
		builder.append(cs);
		holder.tv_content.setText(builder);
		// Tested on the text after link parsing and image replacement, not on the raw content; an
		// empty result hides the text view.
		if(shareContent.equals("")) {
			holder.tv_content.setVisibility(View.GONE);
		}else {
			holder.tv_content.setVisibility(View.VISIBLE);
		}

		holder.tv_time.setText(shareEntity.getCreatedAt()== null ? "" : StringFormatters.friendly_time(shareEntity.getCreatedAt()));

		// Order matters: handleServerFile sets the grid's visibility from server files, and
		// showUpPicCache may then override it when the post has no real picture.
		handleServerFile(holder, shareEntity);
		if (!hasPic(shareEntity)) { //没有图片,显示上传图片的缓存图
			showUpPicCache(holder, shareEntity);
		} else {
			//---------------------如果上传过并已经加载过图片，删除缓存图--------------   
			TopicReleaseActivity.getUpPicCacheMap().remove(shareEntity.getDiscussionId());
		}
		// Avatars are requested at 64dp square converted to pixels; on a density of 2.0 that is
		// 128 by 128.
		mLoader.setTargetWidthAndHeight(dip2px(64), dip2px(64));
		mLoader.loadPhoto(holder.iv_head, Global.getReadAttachUrl() + shareEntity.getIconUrl());

		return convertView;
	}

	/**
	 * Holds view references found once per inflated row; getView stores it as the row's plain tag
	 * and reads it back on recycling.
	 */
	static class ViewHolder {
		FrameLayout fl_desc;
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		GridView grid_status_image;
		ListView list_attach;
		TextView tv_time;
		TextView tv_praise_count;
		TextView tv_comment_count;
		ImageView iv_favorite;
		LinearLayout  layout_share_link,layout_wrap_link;
		TextView tv_link_title;
		ImageView iv_share_link;
	}

	/**
	 * Returns true at the first server file whose non-empty type is in picfileExtList; a null or
	 * empty file list, or files of other types only, gives false.
	 */
	private boolean hasPic (TopicEntity shareEntity) { //有没有真实图片，有，不显示上传缓存图
		if (!(shareEntity.getSnsItemFiles() == null || shareEntity.getSnsItemFiles().size() <= 0)) {
			ServerFile sf  = null;
			for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
				sf  = fileItem.getSnsServerFile();
				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)) { // 不是空的
					if (picfileExtList.contains(sf.getFileType())) { // 代表是图片
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Looks up cached local upload paths by discussion id; a post with no entry gets its grid
	 * hidden.
	 */
	private void showUpPicCache (ViewHolder holder, TopicEntity topicItem) { // 显示缓存图
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(topicItem.getDiscussionId())) {
			List<String> pathStrings = TopicReleaseActivity.getUpPicCacheMap().get(topicItem.getDiscussionId());
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String sThumbnails = "";
			// Each path is prefixed with the attachment read URL and comma-joined, then the
			// trailing comma is cut before splitting, so paths a.jpg and b.jpg give the two URLs
			// U+a.jpg and U+b.jpg.
			for (String string : pathStrings) {
				sThumbnails += (Global.getReadAttachUrl() + string + ",");
			}
			final String[] thumbnails;
			String sOriginals = sThumbnails;
			if (sThumbnails.length() > 0) {
				sThumbnails = sThumbnails.substring(0, sThumbnails.length() - 1);
				sOriginals.substring(0, sOriginals.length() - 1);
				thumbnails = sThumbnails.split(",");
				final String[]  originals = sThumbnails.split(",");
				// 缓存图的缩略图和原图数目一样，能混用。
				final PictureAdapter pictureAdapter = new PictureAdapter(mContext, mLoader1, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);
				holder.grid_status_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showOriginalPics(position, thumbnails, originals);
					}
				});
			}
		} else { // 没有缓存图
			holder.grid_status_image.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Walks the post's server files once, appending to comma-separated builders: attachments add
	 * file path and original name, and pictures add short path as thumbnail and file path as
	 * original. Files with an empty or unlisted type are skipped. The trimmed strings are written
	 * back onto the entity before the list and grid are filled.
	 */
	private void handleServerFile(ViewHolder holder, TopicEntity shareEntity) {
		if (!(shareEntity.getSnsItemFiles() == null || shareEntity.getSnsItemFiles().size() <= 0)) {
			StringBuilder sbAttachPath = new StringBuilder();
			StringBuilder sbAttachTip = new StringBuilder();
			StringBuilder sbThumbnail = new StringBuilder();
			StringBuilder sbOriginal = new StringBuilder();
			ServerFile sf  = null;
			for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
				sf  = fileItem.getSnsServerFile();

				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)) { // 不是空的
					if (attachFileExtList.contains(sf.getFileType())) { // 是非图片附件
						sbAttachPath.append(sf.getFilePath() + ",");
						sbAttachTip.append(sf.getOriginalFileName() + ",");
					} else if (picfileExtList.contains(sf.getFileType())) { // 代表是图片
						sbThumbnail.append(sf.getShortpath() + ",");
						sbOriginal.append(sf.getFilePath() + ",");
					}
				}
			}
			String attachPathStr = sbAttachPath.toString();
			String attachTipStr = sbAttachTip.toString();
				if (TextUtils.isEmpty(attachPathStr)) {
					holder.list_attach.setVisibility(View.GONE);
				} else {
					holder.list_attach.setVisibility(View.VISIBLE);

					// lastIndexOf(",") strips the trailing comma added in the loop, so paths p1
					// and p2 become "p1,p2"; AttachHelper.getAttaches then builds the Attach items
					// from the path and name strings.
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
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								openAttach(attachs.get(position), view);
							}
						});
					}
				}

				final String thumbnailStr = sbThumbnail.toString();
				final String originalStr = sbOriginal.toString();
				// The thumbnail and original builders grow together in the loop, so testing the
				// originals alone is enough before trimming both.
				if (TextUtils.isEmpty(originalStr)) {
					holder.grid_status_image.setVisibility(View.GONE);
				} else {
					holder.grid_status_image.setVisibility(View.VISIBLE);

					String thumbnailUrl = thumbnailStr.substring(0, thumbnailStr.lastIndexOf(","));
					String originalUrl = originalStr.substring(0, originalStr.lastIndexOf(","));
					shareEntity.setThumbnailPic(thumbnailUrl);
					shareEntity.setOriginalPic(originalUrl);
					final String[] thumbnails = PicHelper.getPicUrls(thumbnailUrl);
					final String[] originals = PicHelper.getPicUrls(originalUrl);
					if (thumbnails.length > 0) {
						PictureAdapter pictureAdapter = new PictureAdapter(mContext, mLoader2, thumbnails);
						holder.grid_status_image.setAdapter(pictureAdapter);
						holder.grid_status_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								showOriginalPics(position, thumbnails, originals);
							}
						});
					}
				}
		} else {
			// With no server files at all, both the grid and the attachment list are hidden;
			// showUpPicCache may still show cached uploads afterwards.
			holder.grid_status_image.setVisibility(View.GONE);
			holder.list_attach.setVisibility(View.GONE);
		}
	}

	/**
	 * The progress bar in the tapped row carries the local file path as its tag, the same tag
	 * onLoadComplete reads. A missing, empty or stale path starts a download from the read URL
	 * with the bar shown; an existing file opens at once.
	 */
	private void openAttach(Attach attach, View v) {
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressbar_attach);
		Object localPath = progressBar.getTag();
		if (localPath == null || "".equals(localPath) || !FileUtil.isFileExists((String) localPath)) {
			progressBar.setVisibility(View.VISIBLE);
			mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl, progressBar); // 下载完之后自动打开文件
		} else {
			AttachHelper.open(mContext.getApplicationContext(), (String) localPath);
		}
	}

	//   获取原图
	private void showOriginalPics(int position, String[] thumbnails, String[] originals) {
		// Hands the tapped index and both URL arrays to PhotoBrowseActivity under the keys
		// position, thumbnails and originals.
		Intent i=new Intent(mContext, PhotoBrowseActivity.class);
		i.putExtra("position", position);
		i.putExtra("thumbnails", thumbnails);
		i.putExtra("originals", originals);
		mContext.startActivity(i);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
	 * 0.5 gives 5.
	 */
	private int dip2px(float dipValue) {
		return (int) (mScale * dipValue + 0.5f);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Only the avatar loader is paused and resumed; the link and picture loaders keep running
	 * during a fling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pause fetcher to ensure smoother scrolling when flinging
		if (scrollState == SCROLL_STATE_FLING) {
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}

	public void stop() {
		mLoader.stop();
	}


	/**
	 * Called by mFileLoader when a download finishes: hides the row's progress bar and opens the
	 * file at the path held in its tag.
	 */
	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
		Object localPath = progressBar.getTag();
		AttachHelper.open(mContext.getApplicationContext(), (String) localPath);
	}

}
