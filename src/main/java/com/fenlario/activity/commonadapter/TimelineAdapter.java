/*
 * Builds each row of a topic timeline list from a TopicEntity: author, avatar, text with links,
 * smileys and @-mentions, time, reply and praise counts, favourite icon, a downloadable-attachment
 * list and a picture grid. The adapter is also the list's scroll listener, pausing its three photo
 * loaders while the list flings, and the file loader's completion listener, opening an attachment
 * once it has downloaded. In getView, handleServerFile must run before showUpPicCache, because
 * both set the picture grid's visibility and the later call decides it. The context must be a
 * FragmentActivity, because clicks cast it to Activity and to FragmentActivity.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsPraise;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.MyGridView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TimelineAdapter extends BaseGroupAdapter<TopicEntity> implements
		AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {
	private List<String> hrefList;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 可以下载的附件类型，这个集合是通过读取资源文件中的数组得到的
	 */
	private List<String> attachFileExtList;
	/**
	 * 可以显示的图片类型（缩略图）
	 */
	private List<String> picfileExtList;
	/**
	 * 布局填充类
	 */
	private LayoutInflater inflater;
	/**
	 * 获取显示头像的网络获取工具类HttpPhotoLoader对象
	 */
	private HttpPhotoLoader mLoader;
	private HttpPhotoLoader mLoader1;
	private HttpPhotoLoader mLoader2;

	/**
	 * 附件网络下载器
	 */
	private HttpFileLoader mFileLoader;

	/** 手机屏幕密度 */
	private float mScale;

	/**
	 * 根据传入的上下文创建一个Adapter
	 * 
	 * @param context
	 *            上下文
	 */
	public TimelineAdapter(Context context) {
		// 使用父类的构造器
		super(context);
		this.mContext = context;

		// 获取可以下载的附件类型
		attachFileExtList = Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
		// 获取可以显示的图片文件类型(缩略图)
		picfileExtList = Arrays.asList(mContext.getResources().getStringArray(R.array.picfileExt));

		// 获得布局填充器
		inflater = LayoutInflater.from(mContext);

		// Screen density factor used by dip2px to size the avatar request.
		mScale = mContext.getResources().getDisplayMetrics().density;

		// 获得一个展示头像用的加载对象
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		// 获得一个展示图片用的加载对象
		mLoader1 = new HttpPhotoLoader(context, R.drawable.url_img_default);
		// 获得一个展示图片用的加载对象(有默认图片)
		mLoader2 = new HttpPhotoLoader(mContext,
				R.drawable.thumble_default_photo);

		// 从网络下载附件专用的加载类
		mFileLoader = new HttpFileLoader();

		// 设置加载完成的监听器，本Adapter实现了该监听器，监听附件下载完成并作出处理
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up once per inflated row and kept in the ViewHolder tag; recycled
			// rows reuse them.
			convertView = inflater.inflate(R.layout.item_share1, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);// 头像
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 昵称
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);// 内容
			holder.layout_wrap_link = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);// 网址
			holder.grid_status_image = (MyGridView) convertView.findViewById(R.id.grid_status_image);// 图片
			holder.list_attach = (ListView) convertView.findViewById(R.id.list_attach);// 附件
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);// 评论个数
			holder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);// 点赞个数
			holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);// 收藏
			holder.iv_praise = (ImageView) convertView.findViewById(R.id.item_share1_praise_iv);// 赞
			convertView.setTag(holder);
		} else

		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The entity is stored under a keyed tag, so the untagged slot can still hold the
		// ViewHolder.
		final TopicEntity shareEntity = getItem(position);
		// 将shareEntity关联到convertView
		convertView.setTag(R.layout.item_share, shareEntity);

		// 昵称
		holder.tv_name.setText(shareEntity.getUserName());
		

		String originalContent;
		if (shareEntity.getContent() == null) {
			originalContent = "";
		} else {
			originalContent = shareEntity.getContent();
		}
		// Link views from the previous row bound to this recycled view are cleared before
		// parseLink adds this topic's links.
		holder.layout_wrap_link.removeAllViews();
		String shareContent = TopicParserUtil.parseLink(mContext,
				holder.layout_wrap_link, mLoader1, originalContent);
		shareContent = SmileyAtReplyParser.replaceImg(shareContent);
		CharSequence cs = SmileyAtReplyParser.formatAtReplySmiley(shareContent,
				shareEntity.getSnsDscsFwdMbr(), null, null);
		String kg = mContext.getResources().getString(
				R.string.share_content_blank);
		// The blank prefix from the share_content_blank string goes in front of the formatted
		// text.
		SpannableStringBuilder builder = new SpannableStringBuilder(kg);
		builder.append(cs);
		// 此处一定要加，若长文本框里无内容，隐藏即可
		holder.tv_content.setText(builder);
		// Visibility is decided by the formatted text alone, because the builder always holds the
		// blank prefix and is never empty.
		if (TextUtils.isEmpty(cs)) {
			holder.tv_content.setVisibility(View.GONE);
		} else {
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		
		// 时间
		holder.tv_time.setText(shareEntity.getCreatedAt() == null ? ""
				: StringFormatters.friendly_time(shareEntity.getCreatedAt()));
		// 评论个数
		holder.tv_comment_count.setText(shareEntity.getReplCount() == 0 ? "0"
				: (shareEntity.getReplCount() - 1) + "");
		// 点赞个数
		holder.tv_praise_count.setText(shareEntity.getGoodCount() == 0 ? "0"
				: shareEntity.getGoodCount() + "");
		// 收藏按钮的图片设置
		if ("Y".equals(shareEntity.getIfCol())) {
			holder.iv_favorite.setImageResource(R.drawable.collected_bg4);
		} else {
			holder.iv_favorite.setImageResource(R.drawable.collect_bg4);
		}
		// Runs before showUpPicCache, so with no server pictures the cached pictures decide the
		// grid's visibility.
		handleServerFile(holder, shareEntity);

        // When the server already lists pictures, this topic's entry in the upload-cache map is
        // dropped. Otherwise any locally cached picture paths for the discussion are shown.
        if (!hasPic(shareEntity)) {
			showUpPicCache(holder, shareEntity);
		} else {
			TopicReleaseActivity.getUpPicCacheMap().remove(
					shareEntity.getDiscussionId());
		}

		// Member ids of everyone who praised the topic, collected from getSnsPraise(); the list
		// stays empty when there are none.
		final List<String> mPraiseMbrIdList = new ArrayList<String>();
		Group<SnsPraise> praises = shareEntity.getSnsPraise();
		if (praises != null && praises.size() != 0) {
			for (SnsPraise p : praises) {
				mPraiseMbrIdList.add(p.getMemberId());
			}
		}

		// The avatar is requested at 64 dip square, converted to pixels for the current density.
		mLoader.setTargetWidthAndHeight(dip2px(64), dip2px(64));
		mLoader.loadPhoto(holder.iv_head, Global.getReadAttachUrl()
				+ shareEntity.getIconUrl());
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicHelper
						.showPersonCenter((Activity) mContext, shareEntity.getCreateMbrId());
			}
		});
		holder.grid_status_image
				.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
					@Override
					public boolean onTouchBlankPosition(int position) {
						boolean result = false;
						// MyGridView reports -1 for a touch outside any cell; that touch opens the
						// topic detail and is consumed.
						if (position == -1) {
							// 空白位置的触摸判断
							showTopicDetail(shareEntity);
							result = true;
						}
						return result;
					}
				});
		return convertView;
	}

	public List<String> getHrefList() {
		return hrefList;
	}

	public void setHrefList(List<String> hrefList) {
		this.hrefList = hrefList;
	}
	/**
	 * Returns true at the first file whose non-empty type is in picfileExtList. A null or empty
	 * file list returns false.
	 */
	private boolean hasPic(TopicEntity shareEntity){
		if (shareEntity.getSnsItemFiles() != null && shareEntity.getSnsItemFiles().size() > 0) {
			for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
				ServerFile sf = fileItem.getSnsServerFile();
					
				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)) {
					if (picfileExtList.contains(sf.getFileType())) {
						return true;
					} 
				}
			}
		}
		return false;
	}
	/**
	 * 显示未上传附件及图片
	 * 
	 * @param holder
	 * @param topicItem
	 */
	private void showUpPicCache(ViewHolder holder, TopicEntity topicItem) {
		// Entries in the map are keyed by discussion id, and each holds paths that are joined to
		// the attachment read URL.
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(
				topicItem.getDiscussionId())) {
			List<String> pathStrings = TopicReleaseActivity.getUpPicCacheMap()
					.get(topicItem.getDiscussionId());
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String sThumbnails = "";
			// Each path is prefixed with the read URL and followed by a comma, e.g. paths a.jpg
			// and b.jpg give "URLa.jpg,URLb.jpg," before the trailing comma is cut.
			for (String string : pathStrings) {
				sThumbnails += Global.getReadAttachUrl() + string + ",";
			}
			String sOriginals = sThumbnails;
			if (sThumbnails.length() > 0) {
				sThumbnails = sThumbnails.substring(0,
						sThumbnails.length() - 1);
				sOriginals = sOriginals.substring(0,
						sOriginals.length() - 1);
			} else {
				// An empty path list leaves the grid visible with whatever adapter it already had.
				return;
			}
			final String[] thumbnails = sThumbnails.split(",");
			final String[] originals = sThumbnails.split(",");
			// The cached pictures are shown through mLoader1, whose default is url_img_default.
			// Server pictures use mLoader2 instead.
			PictureAdapter pictureAdapter = new PictureAdapter(mContext, mLoader1,
					thumbnails);
			holder.grid_status_image.setAdapter(pictureAdapter);
			// 点击图片进入原图浏览
			holder.grid_status_image
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							showOriginalPics(position, thumbnails, originals);
						}
					});
		} else {
			holder.grid_status_image.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理讨论详细内容
	 * 
	 * @param holder
	 * @param shareEntity
	 */
	private void handleServerFile(ViewHolder holder,
			TopicEntity shareEntity) {

		// 用于保存附件路径
		StringBuilder sbAttachPath = null;
		// 用于保存附件提示
		StringBuilder sbAttachTip = null;
		// 用于保存缩略图
		StringBuilder sbThumbnail = null;
		// 用于保存原图
		StringBuilder sbOriginal = null;

		// Each file is classified by its type. Attachment extensions are checked first, so a type
		// in both lists is treated as an attachment. Files with an empty type, or a type in
		// neither list, are skipped. Paths are joined with a trailing comma for each entry.
		if (shareEntity.getSnsItemFiles() != null && shareEntity.getSnsItemFiles().size() > 0) {
			sbAttachPath = new StringBuilder();
			sbAttachTip = new StringBuilder();
			sbThumbnail = new StringBuilder();
			sbOriginal = new StringBuilder();
			// 逐个分析讨论详的附件类型
			for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
				// 获得文件类型,如为空值则什么都不做，不用解析及显示
				ServerFile sf = fileItem.getSnsServerFile();
					
				String fileType = sf.getFileType();
				if (TextUtils.isEmpty(fileType)) {
					continue;
				}
				// 保存可下载附件的相对路径及提示信息
				if (attachFileExtList.contains(sf.getFileType())) {
					sbAttachPath.append(sf.getFilePath() + ",");
					sbAttachTip.append(sf.getOriginalFileName() + ",");
				}
				// 保存可显示图片的相对路径
				else if (picfileExtList.contains(sf.getFileType())) {
					sbThumbnail.append(sf.getShortpath() + ",");
					sbOriginal.append(sf.getFilePath() + ",");
				} else {
					continue;
				}
			}
		}else {
			// With no files at all, both the picture grid and the attachment list are hidden.
			holder.grid_status_image.setVisibility(View.GONE);
			holder.list_attach.setVisibility(View.GONE);
			return;
		}

		// 由于附件有可能会很多，所以我把它保存到集合中，以便于更灵活的显示
		// --------------------------------开始附件显示处理--------------------------------
		String attachPathStr = sbAttachPath.toString();
		String attachTipStr = sbAttachTip.toString();
		// Hiding depends on the joined path string only; each attachment path has a matching tip,
		// appended in the same step.
		if (TextUtils.isEmpty(attachPathStr)) {
			holder.list_attach.setVisibility(View.GONE);
		} else {
			holder.list_attach.setVisibility(View.VISIBLE);

			// 取出可下载附件路径及提示,去掉最后的逗号
			String attachPath = attachPathStr.substring(0,
					attachPathStr.lastIndexOf(","));
			String attachTip = attachTipStr.substring(0,
					attachTipStr.lastIndexOf(","));
			// The trimmed strings are written back onto the entity, so every bind of this row
			// overwrites them.
			shareEntity.setAttachPath(attachPath);
			shareEntity.setAttachTip(attachTip);

			// 获得各附件及其属性
			final Group<Attach> attachs = AttachHelper.getAttaches(
					attachPath, attachTip);

			if (attachs.size() > 0) {
				// A new AttachAdapter is created on each bind, and it receives the attachments
				// parsed from the comma-joined path and tip strings.
				AttachAdapter attachAdapter = new AttachAdapter(mContext);
				holder.list_attach.setAdapter(attachAdapter);
				attachAdapter.setGroup(attachs);

				holder.list_attach
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The clicked row view is passed on so openAttach can find that
								// row's progress bar.
								openAttach(attachs.get(position), view);
							}
						});
			}
		}
		// --------------------------------结束附件显示处理--------------------------------

		// ---------------------------------开始图片显示处理-------------------------------
		String thumbnailStr = sbThumbnail.toString();
		String originalStr = sbOriginal.toString();

		// The grid is shown only if at least one picture type was found. Thumbnail and original
		// strings are built in step, so both are non-empty together.
		if (TextUtils.isEmpty(originalStr)) {
			holder.grid_status_image.setVisibility(View.GONE);
		} else {
			holder.grid_status_image.setVisibility(View.VISIBLE);

			// 取出图片的相对路径
			String thunmbnailUrl = thumbnailStr.substring(0,
					thumbnailStr.lastIndexOf(","));
			String originalUrl = originalStr.substring(0,
					originalStr.lastIndexOf(","));
			shareEntity.setThumbnailPic(thunmbnailUrl);
			shareEntity.setOriginalPic(originalUrl);

			// 将多张图片的地址拆分到数组中
			final String[] thumbnails = PicHelper
					.getPicUrls(thunmbnailUrl);
			final String[] originals = PicHelper.getPicUrls(originalUrl);

			if (thumbnails.length > 0) {
				PictureAdapter pictureAdapter = new PictureAdapter(mContext,
						mLoader2, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);
				
				// The grid is made non-focusable, so it does not take focus from the list row.
				holder.grid_status_image.setFocusable(false);
				// 点击图片进入原图浏览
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
		// ---------------------------------结束图片显示处理-------------------------------
	}

	/**
	 * 打开附件
	 * 
	 * @param attach
	 *            要打开的附件
	 * @param view
	 *            附件所在的item
	 */
	private void openAttach(Attach attach, View view) {
		// The row's progress bar tag holds the local path of the file. If that path is non-empty
		// and the file exists, it opens at once. Otherwise the bar is shown and the download is
		// started, and onLoadComplete later hides the bar and opens the path from the same tag.
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar_attach);
		String localPath = (String) progressBar.getTag();

		if (localPath != null && !"".equals(localPath)
				&& FileUtil.isFileExists(localPath)) {
			AttachHelper.open(mContext.getApplicationContext(), localPath);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			mFileLoader.loadFile(Global.getReadAttachUrl()
					+ attach.attachUrl, progressBar);
		}
	}

	/**
	 * 浏览图片
	 * 
	 * @param position
	 *            图片地址列表的下标
	 * @param thumbnails
	 *            缩略图数组
	 * @param originals
	 *            原图数组
	 */
	private void showOriginalPics(int position, String[] thumbnails,
			String[] originals) {
		// PhotoBrowseActivity receives the clicked index and both arrays under the keys
		// "position", "thumbnails" and "originals".
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
	}

	/**
	 * 此类是自定义的一个类，用于显示和管理一个listItem所暂时的缓存，这个缓存在这里被使用， 如果不使用这个缓存可能会因为listView的重复利用机制导致数据重复。
	 */
	static class ViewHolder {
		ImageView iv_head;// 头像
		FrameLayout fl_desc;// 详情显示容器
		TextView tv_link_title;// 链接标题
		ImageView iv_share_link;// 分享图片
		LinearLayout layout_share_link;// 网址显示容器
		MyGridView grid_status_image;// 图片显示容器
		TextView tv_content;// 内容
		TextView tv_time;// 时间
		TextView tv_name;// 昵称
		ImageView iv_praise;// 赞
		TextView tv_praise_count;// 点赞计数
		ImageView iv_favorite;// 收藏
		TextView tv_comment_count;// 评论计数
		LinearLayout layout_wrap_link;
		ListView list_attach;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// A fling pauses all three photo loaders. Idle and touch scrolling resume them, so images
		// load only once the list slows down.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 快速滑动时暂停网络加载
			mLoader.pause();
			mLoader1.pause();
			mLoader2.pause();
			break;
		default:
			// 否则恢复加载
			mLoader.resume();
			mLoader1.resume();
			mLoader2.resume();
			break;
		}
	}

	/**
	 * 将dip值转换为像素值
	 * 
	 * @param dipValue
	 * @return
	 */
	private int dip2px(float dipValue) {
		// Rounds to the nearest pixel, e.g. 64 dip at density 2.0 gives 128.5, which becomes 128,
		// and at density 1.5 gives 96.5, which becomes 96.
		return (int) (dipValue * mScale + 0.5f);
	}

	public void stop() {
		// Stops the avatar loader mLoader.
		mLoader.stop();
	}

	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		// Called by mFileLoader when a download finishes. It hides the row's progress bar and
		// opens the file named by the bar's tag.
		progressBar.setVisibility(View.GONE);
		String localPath = (String) progressBar.getTag();
		// 文件下载完成后需要打开该文件
		AttachHelper.open(mContext.getApplicationContext(), localPath);
	}

	/**
	 * 显示帖子详细信息
	 * 
	 * @param mDelShareEntity
	 *            ：分享实体类
	 */
	private void showTopicDetail(TopicEntity mDelShareEntity) {
		// The detail screen is started with topic type 1 and request code 2, so results come back
		// to the hosting FragmentActivity.
		Intent intent = new Intent(mContext, TopicDetailActivity.class);
		intent.putExtra("topic_ID", mDelShareEntity.getTopicId());
		intent.putExtra("topic_type", 1);

		((FragmentActivity) mContext).startActivityForResult(intent, 2);
	}

	private void startAnim(View v) {
		// The two 100 ms scales run back to back: the view grows from 0.3 to full size, then
		// shrinks back to 0.3 starting at 100 ms. With no pivot given, the scale is taken about
		// the view's top-left corner.
		ScaleAnimation largeanim = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f);
		largeanim.setDuration(100);
		largeanim.setStartOffset(0);
		ScaleAnimation smallanim = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f);
		smallanim.setDuration(100);
		smallanim.setStartOffset(100);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(largeanim);
		set.addAnimation(smallanim);
		// Any running animation on the view is cleared, so repeated taps restart the pulse.
		v.clearAnimation();
		v.startAnimation(set);
	}

	/**
	 * 向服务器发送赞或取消赞
	 */
	private void doRequestPraise(final boolean flag,
			final TopicEntity mTopicEntity, final TextView praiseCountTv,
			final View v, final List<String> idList) {

		// The same endpoint serves both add and cancel. flag tells which one is happening: true
		// means the user had already praised and is cancelling.
		final String url = HttpParameters.addOrCanclePraise(1,
				mTopicEntity.getTopicId());
		final HttpApi httpApi = new HttpApi(mContext);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				ResultState re = httpApi.doGetRequest(url, ResultState.class,
						false, false);
				// Success requires a non-null response with state 0. Any other response counts as
				// failure.
				if (re != null && re.getState() == 0) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// 服务器返回成功，列表显示赞
					if (flag) {
						praiseCountTv.setText(""
								+ (mTopicEntity.getGoodCount() - 1));
						mTopicEntity.setGoodCount(mTopicEntity.getGoodCount() - 1);
						idList.remove(Global.getMemberId());
						v.setTag(false);
					} else {
						praiseCountTv.setText(""
								+ (mTopicEntity.getGoodCount() + 1));
						mTopicEntity.setGoodCount(mTopicEntity.getGoodCount() + 1);
						idList.add(Global.getMemberId());
						v.setTag(true);
					}

				} else {
					// 服务器返回不成功，恢复背景图片
					if (flag) {
						v.setBackgroundResource(R.drawable.p_praise_icon_pressed);
					} else {
						v.setBackgroundResource(R.drawable.praise_bg4);
					}
					CustomToast.toast(mContext, R.string.hint_fail);
				}
			}
		}.execute();
	}

}
