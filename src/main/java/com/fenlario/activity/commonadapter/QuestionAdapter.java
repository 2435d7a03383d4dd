/*
 * Binds question entities into list rows showing avatar, name, category, title, a friendly
 * creation time, reply count and a picture grid, and routes taps to a reply screen, the author's
 * profile, a photo browser or the question detail screen. getView fills a recycled ViewHolder,
 * uses pictures cached in TopicReleaseActivity's shared map when the entity has no picture files,
 * then handleServerFile splits server files into pictures and attachments. The three photo loaders
 * are shared by all rows; onScrollStateChanged pauses them during flings and stop() halts them.
 * Attachment downloads finish in onLoadComplete, which opens the file.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.activity.topic.question.QuestionReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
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

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class QuestionAdapter extends BaseGroupAdapter<QuestionEntity> implements
		AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

	private LayoutInflater inflater;
	/**
	 * The three loaders differ only by placeholder drawable: mLoader draws avatars, mLoader1 the
	 * locally cached upload grid, mLoader2 server thumbnails.
	 */
	private HttpPhotoLoader mLoader;
	private HttpPhotoLoader mLoader1;
	private HttpPhotoLoader mLoader2;

	private Context mContext;
	/**
	 * Screen density factor used by dip2px.
	 */
	private float mScale;
	/**
	 * File-type lists come from resource arrays; in handleServerFile a type found here counts as
	 * an attachment before the picture list is checked.
	 */
	private List<String> attachFileExtList;
	private List<String> picfileExtList;
	/**
	 * The only flag TimeLineListener handles; any other value makes its click do nothing.
	 */
	private static final int FLAG_VIEW_REPLY = 1;
	private HttpFileLoader mFileLoader;
	private List<String> hrefList;

	/**
	 * mContext is later cast to Activity and FragmentActivity in click handlers, so those taps
	 * need an activity context here.
	 */
	public QuestionAdapter(Context context) {
		super(context);
		this.mContext = context;
		attachFileExtList = Arrays.asList(context.getResources()
				.getStringArray(R.array.attachfileExt));
		picfileExtList = Arrays.asList(context.getResources().getStringArray(
				R.array.picfileExt));
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(context, R.drawable.url_img_default);
		mLoader2 = new HttpPhotoLoader(mContext,
				R.drawable.thumble_default_photo);
		mFileLoader = new HttpFileLoader();
		// Registers this adapter so onLoadComplete runs when an attachment download ends.
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		String shareContent = null;
		ViewHolder holder;
		// Children are looked up only when a row is first inflated; recycled rows reuse the holder
		// kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.question_pull_listview_item, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.grid_status_image = (MyGridView) convertView
					.findViewById(R.id.grid_status_image);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_question_time);
			holder.tv_comment_count = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_immediately_response = (TextView) convertView
					.findViewById(R.id.tv_immediately_response);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	
		final QuestionEntity shareEntity = getItem(position);
		// A fresh listener on every bind, so a recycled row's reply tap targets the entity bound
		// now, not an earlier one.
		holder.tv_immediately_response.setOnClickListener(new TimeLineListener(
				FLAG_VIEW_REPLY, shareEntity));
		// Stores the entity under a resource-id key, apart from the plain tag that holds the
		// ViewHolder.
		convertView.setTag(R.layout.item_share,shareEntity);

		holder.tv_name.setText(shareEntity.getCreatePersonName());
		holder.tv_type.setText(shareEntity.getCategoryName());
		String originalContent=null;
		// A null title is shown as empty text.
		if(shareEntity.getTitle()==null){
			originalContent="";
		}else{
			originalContent=shareEntity.getTitle();
		}
		
		SmileyAtReplyParser.replaceImg(shareContent);
		holder.tv_content.setText(originalContent);
		Log.d("TAG", "time=="+shareEntity.getCreateTime());
		// ":00" is appended to the stored time before friendly_time formats it; a null time leaves
		// the field blank.
		holder.tv_time.setText(shareEntity.getCreateTime()==null?"":StringFormatters.friendly_time(shareEntity.getCreateTime()+":00"));
		holder.tv_comment_count.setText(shareEntity.getReplyCount()==0?"0":shareEntity.getReplyCount()+"");
		
		// With no picture-type server file, pictures cached by the release screen under the
		// discussion id are shown; once server pictures exist the cache entry is removed so later
		// binds ignore it.
		if (!hasPic(shareEntity)) {
			showUpPicCache(holder, shareEntity);
		} else {
			TopicReleaseActivity.getUpPicCacheMap().remove(
					shareEntity.getDiscussionId());
		}

		// Runs after the cache step and may replace the grid's visibility and adapter set there.
		handleServerFile(holder, shareEntity);

		// 加载个人头像
		mLoader.setTargetWidthAndHeight(dip2px(64), dip2px(64));
		mLoader.loadPhoto(holder.iv_head,
				Global.getReadAttachUrl() + shareEntity.getIconUrl());
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicHelper.showPersonCenter((Activity) mContext, shareEntity.getCreatePerson());
			}
		});
		// MyGridView reports taps on blank space; position -1 opens the question detail and
		// consumes the touch, other positions fall through.
		holder.grid_status_image
				.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {

					@Override
					public boolean onTouchBlankPosition(int position) {
						if (position == -1) {
							showQuestionDetail(shareEntity);
							return true;
						}
						return false;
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

	private boolean hasPic(final QuestionEntity shareEntity) {
		// Null or empty file lists mean no pictures; otherwise returns true at the first file
		// whose type is in the picture list.
		if (shareEntity.getSnsItemFiles() == null
				|| shareEntity.getSnsItemFiles().size() <= 0) {
			return false;
		}
		for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
			ServerFile sf = fileItem.getSnsServerFile();
			if (!TextUtils.isEmpty(sf.getFileType())
					&& picfileExtList.contains(sf.getFileType())) {
				return true;

			}
		}
		return false;
	}

	private void showUpPicCache(final ViewHolder holder,
                                final QuestionEntity topicItem) {
		// The map is static and shared with TopicReleaseActivity; its value for a discussion id is
		// taken as a list of relative paths.
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(
				topicItem.getDiscussionId())) {
			List<String> pathStrings = (List<String>) TopicReleaseActivity.getUpPicCacheMap()
					.get(topicItem.getDiscussionId());
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String sThumbnails = "";
			// Each path gets the read-attach base prefix and a trailing comma, e.g. paths a.jpg
			// and b.jpg give "<base>a.jpg,<base>b.jpg," before the final comma is cut.
			for (String string : pathStrings) {
				sThumbnails += Global.getReadAttachUrl() + string + ",";
			}
			String sOriginals = sThumbnails;
			// An empty path list builds nothing, so the grid keeps whatever adapter it had.
			if (sThumbnails.length() > 0) {
				sThumbnails = sThumbnails
						.substring(0, sThumbnails.length() - 1);
				sOriginals = sOriginals.substring(0,
						sOriginals.length() - 1);

				// 缩略图
				final String[] thumbnails = sThumbnails.split(",");
				// 原图
				final String[] originals = sThumbnails.split(",");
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
			// No cached entry for this discussion, so the grid is hidden.
			holder.grid_status_image.setVisibility(View.GONE);
		}
	}

	private void handleServerFile(final ViewHolder holder,
                                  final QuestionEntity shareEntity) {
		if (shareEntity.getSnsItemFiles() == null
				|| shareEntity.getSnsItemFiles().size() <= 0) {
			// Hides the grid only when no cached entry exists, so pictures shown by showUpPicCache
			// stay visible.
			if (!TopicReleaseActivity.getUpPicCacheMap().containsKey(
					shareEntity.getDiscussionId())) {
				holder.grid_status_image.setVisibility(View.GONE);
			}
			return;
		}
		StringBuilder sbAttachPath = new StringBuilder();
		StringBuilder sbAttachTip = new StringBuilder();
		StringBuilder sbThumbnail = new StringBuilder();
		StringBuilder sbOriginal = new StringBuilder();
		// Files with an empty type, or a type in neither list, are skipped; every kept value is
		// followed by a comma.
		for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
			ServerFile sf = fileItem.getSnsServerFile();
			if (!TextUtils.isEmpty(sf.getFileType())) {
				if (attachFileExtList.contains(sf.getFileType())) {
					sbAttachPath.append(sf.getFilePath() + ",");
					sbAttachTip.append(sf.getOriginalFileName() + ",");
				} else if (picfileExtList.contains(sf.getFileType())) {
					sbThumbnail.append(sf.getShortpath() + ",");
					sbOriginal.append(sf.getFilePath() + ",");
				}
			}
		}

		String attachPathStr = sbAttachPath.toString();

		String attachTipStr = sbAttachTip.toString();

		String thumbnailStr = sbThumbnail.toString();
		final String originalStr = sbOriginal.toString();
		// 图片附件List
		if (TextUtils.isEmpty(originalStr)) {
			holder.grid_status_image.setVisibility(View.GONE);
		} else {
			holder.grid_status_image.setVisibility(View.VISIBLE);
			// Cuts the trailing separator, e.g. "t1,t2," becomes "t1,t2".
			thumbnailStr = thumbnailStr.substring(0,
					thumbnailStr.lastIndexOf(","));
			final String originalStr1 = originalStr.substring(0,
					originalStr.lastIndexOf(","));

			// The joined strings are written back to the entity, so it carries them after the
			// bind.
			shareEntity.setThumbnailPic(thumbnailStr);
			shareEntity.setOriginalPic(originalStr1);

			final String[] thumbnailList = PicHelper
					.getPicUrls(thumbnailStr);
			final String[] originalList = PicHelper
					.getPicUrls(originalStr1);
			// The grid adapter is set only when PicHelper yields at least one thumbnail URL.
			if (thumbnailList.length > 0) {
				PictureAdapter pictureAdapter = new PictureAdapter(mContext,
						mLoader2, thumbnailList);
				holder.grid_status_image.setAdapter(pictureAdapter);
				// Keeps the grid from taking focus away from the list row.
				holder.grid_status_image.setFocusable(false);
				holder.grid_status_image
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								showOriginalPics(position, thumbnailList,
										originalList);
							}
						});
			}
		}
	}

	/**
	 * 打开附件
	 * 
	 * @param attach
	 * @param view
	 */
	private void openAttach(Attach attach, View view) {
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar_attach);
		Object localPath = progressBar.getTag();
		// The progress bar's tag holds the local path; if it is missing, empty or not on disk, the
		// bar is shown and the file downloaded, and onLoadComplete opens it; otherwise it opens at
		// once.
		if (localPath == null || "".equals(localPath)
				|| !FileUtil.isFileExists((String) localPath)) {
			progressBar.setVisibility(View.VISIBLE);
			mFileLoader
					.loadFile(Global.getReadAttachUrl() + attach.attachUrl, progressBar);
		} else {
			AttachHelper.open(mContext.getApplicationContext(),
					(String) localPath);
		}
	}

	/**
	 * 用户图片信息
	 * 
	 * @param position
	 * @param thumbnails
	 * @param originals
	 */
	private void showOriginalPics(int position, String[] thumbnails,
			String[] originals) {
		// position indexes both arrays, so the browser opens on the tapped picture.
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);

		mContext.startActivity(intent);
	}

	/**
	 * 转换dp
	 * 
	 * @param dipValue
	 * @return
	 */
	private int dip2px(float dipValue) {
		// Adds 0.5 before truncating to round, e.g. 11dp at density 1.5 gives 16.5 + 0.5 = 17px.
		return (int) (dipValue * mScale + 0.5f);
	}

	/**
	 * Caches row children so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		ListView list_attach;
		ImageView iv_head;
		TextView tv_time;
		TextView tv_comment_count;
		MyGridView grid_status_image;
		FrameLayout fl_desc;
		// 分享连接
		LinearLayout layout_share_link;
		ImageView iv_share_link;
		TextView tv_link_title;
		TextView tv_type;
		TextView tv_immediately_response;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading pauses only during a fling; idle or touch scrolling resumes all three loaders.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mLoader.pause();
			mLoader1.pause();
			mLoader2.pause();
		} else {
			mLoader.resume();
			mLoader1.resume();
			mLoader2.resume();
		}
	}

	/**
	 * Stops all three photo loaders.
	 */
	public void stop() {
		mLoader.stop();
		mLoader1.stop();
		mLoader2.stop();
	}

	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
		// Reads the local path from the same tag openAttach checks, then opens the file.
		Object localPath = progressBar.getTag();
		AttachHelper.open(mContext.getApplicationContext(), (String) localPath);

	}

	/**
	 * Captures the flag and entity at bind time so the click acts on that row's question.
	 */
	private class TimeLineListener implements View.OnClickListener{
		
		private int flagView;
		private QuestionEntity topicItem;
		
		public TimeLineListener(int flagView, QuestionEntity topicItem){
			this.flagView = flagView;
			this.topicItem = topicItem;
		}
		@Override
		public void onClick(View v) {
			switch (flagView) {
			case FLAG_VIEW_REPLY:
				// Opens the reply screen in mode 4 for this question's id and expects a result
				// under request code 3.
				Intent intent = new Intent(mContext,
						QuestionReleaseActivity.class);
				intent.putExtra("mode", 4);
				intent.putExtra("discussId", topicItem.getId());
				((Activity)mContext).startActivityForResult(intent, 3);
				break;

			default:
				break;
			}
			
		}
		
	}
	private void showQuestionDetail(QuestionEntity mDelShareEntity) {
		// Opens question detail with type 1, expecting a result under request code 2.
		Intent intent = new Intent(mContext, QuesDetailActivity.class);
		intent.putExtra("question_ID", mDelShareEntity.getId());
		intent.putExtra("question_type", 1);
		((FragmentActivity) mContext).startActivityForResult(intent, 2);
	}
	
	private void startAnim(View v) {
		// Grows for 100ms, then the shrink starts after a 100ms offset, so the view pulses over
		// 200ms; AnimationSet(true) gives both one shared interpolator.
		Animation largeanim = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f); // 从小到大
		largeanim.setDuration(100);
		largeanim.setStartOffset(0);

		Animation smallanim = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f); // 从大到小
		smallanim.setDuration(100);
		smallanim.setStartOffset(100);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(largeanim);
		set.addAnimation(smallanim);

		// Clearing first lets a repeated tap restart the pulse instead of stacking.
		v.clearAnimation(); // 清除动画
		v.startAnimation(set);
	}
	
	private void doRequestPraise(final boolean flag,
                                 QuestionEntity mTopicEntity, final TextView praiseCountTv, final View v, List<String> idList) {
		// Builds the praise request URL from type 1 and the topic id; the request runs off the UI
		// thread.
		final String url = HttpParameters.addOrCanclePraise(
				1, mTopicEntity.getTopicId());
		final HttpApi httpApi = new HttpApi(mContext);
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				ResultState re = httpApi.doGetRequest(url, ResultState.class,
						false, false);
				// Success means a non-null result with state 0; null or any other state counts as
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
				// On success no view is touched; on failure the background is set by flag and a
				// failure toast shown.
				if (result) {
					return;
				}
				if (flag) {
					v.setBackgroundResource(R.drawable.p_praise_icon_pressed);

				} else {
					v.setBackgroundResource(R.drawable.praise_bg4);
				}
				CustomToast.toast(mContext, R.string.hint_fail);
			}

		}.execute();
	}


}
