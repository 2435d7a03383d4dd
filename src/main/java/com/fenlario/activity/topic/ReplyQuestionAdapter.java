/*
 * Binds each reply to a question (SnsItem) into a list row showing avatar, name, content with
 * parsed links, vote count, friendly time, and vote and delete controls. Row clicks go through
 * TimeLineListener, whose flag picks opening the person center, a delete confirmation, or a vote
 * toggle. Delete and vote requests run on new threads, and their results are posted back through
 * the clicked view so item changes and notifyDataSetChanged run on the UI thread. isOpreateEnd
 * stays false while a vote request is pending. mContext is cast to Activity for network access and
 * navigation, so the adapter must be built with an Activity.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.activity.topic.question.QuestionReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultQuestionInfo;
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
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Arrays;
import java.util.List;

public class ReplyQuestionAdapter extends BaseGroupAdapter<SnsItem> implements
		FileLoader.OnLoadCompleteListener {

	/**
	 * Click flags given to TimeLineListener; its switch uses them to choose the action.
	 */
	private final static int FLAG_VIEW_REPLY = 1;
	private final static int FLAG_VIEW_HEAD = 2;
	private final static int FLAG_VIEW_DEL_REPLY = 3;
	private final static int FLAG_VIEW_VOTE = 4;
	private LayoutInflater inflater;
	private Context mContext;
	private float mScale;
	/**
	 * The three loaders differ only in their placeholder drawable: avatar, picture thumbnail and
	 * link image, in that order.
	 */
	private HttpPhotoLoader mLoader, mLoader1, mLoader2;
	private HttpFileLoader mFileLoader;
	private List<String> picfileExtList;
	private List<String> attachFileExtList;
	private List<String> hrefList;
	private int voteFlag = 3;
	/**
	 * Vote guard: a vote click sets it false, and doVoteReplyequest sets it back to true on
	 * success and on failure.
	 */
	private boolean isOpreateEnd = true;
	/**
	 * Static, so it is shared by every adapter instance; it is set to true after a reply is
	 * removed and is never reset in this class.
	 */
	public static boolean isDelete = false;
	/**
	 * Read once at construction; getView compares it with each reply's creator to decide whether
	 * to show the delete control.
	 */
	private String mMemberId;
	Integer count;
	int total;
	LinearLayout llLayout;

	public ReplyQuestionAdapter(Context context) {
		super(context);
		mContext = context;
		// 确定附件文件类型集合
		attachFileExtList = Arrays.asList(context.getResources()
				.getStringArray(R.array.attachfileExt));
		// 确定微博的图片文件类型集合
		picfileExtList = Arrays.asList(context.getResources().getStringArray(
				R.array.picfileExt));

		inflater = LayoutInflater.from(mContext);
		// 手机像素密度因子
		mScale = mContext.getResources().getDisplayMetrics().density;
		// 初始化头像、缩略图、链接图片的默认图片加载插件
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(mContext,
				R.drawable.thumble_default_photo);
		mLoader2 = new HttpPhotoLoader(context, R.drawable.url_img_default);

		// The adapter is the loader's completion listener, so onLoadComplete opens each downloaded
		// attachment.
		mFileLoader = new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);
		mMemberId = Global.getMemberId();
	}

	/**
	 * Rows are recycled through the ViewHolder tag, so every view state and listener below is set
	 * on each bind to replace the previous item's.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		final SnsItem topicItem = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// 微博信息
			convertView = inflater.inflate(R.layout.sns_item_question, null);

			holder.tv_del_reply = (TextView) convertView
					.findViewById(R.id.delete_reply_tv);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.layout_wrap_link = (LinearLayout) convertView
					.findViewById(R.id.layout_wrap_link);
			holder.tv_total_vote = (TextView) convertView
					.findViewById(R.id.tv_total_vote);
			holder.grid_status_image = (GridView) convertView
					.findViewById(R.id.grid_status_image);
			holder.list_attach = (ListView) convertView
					.findViewById(R.id.list_attach);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.vote_or_cancelvote = (TextView) convertView
					.findViewById(R.id.vote_or_cancelvote);
			holder.iv_vote = (ImageView) convertView.findViewById(R.id.iv_vote);
			holder.layout_vote = convertView.findViewById(R.id.layout_vote);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 只有回复者本人可以删除回复
		if (topicItem.getCreatePerson().equals(mMemberId)) {
			holder.tv_del_reply.setVisibility(View.VISIBLE);
			holder.tv_del_reply.setOnClickListener(new TimeLineListener(
					FLAG_VIEW_DEL_REPLY, topicItem));
		} else {
			holder.tv_del_reply.setVisibility(View.GONE);
		}
		// A null content is bound as an empty string, so parseLink and setText never receive null.
		String originalContent;
		if (topicItem.getContent() == null) {
			originalContent = "";
		} else {
			originalContent = topicItem.getContent();
		}

		holder.tv_name.setText(Global
				.handleNull(topicItem.getAnswerPersonName()));
		// 解析微博内容和链接
		holder.layout_wrap_link.removeAllViews();
		// The link container was cleared just above, so links from a recycled row's previous item
		// do not remain.
		TopicParserUtil.parseLink(mContext, holder.layout_wrap_link, mLoader2,
				originalContent);
		holder.tv_content.setText(originalContent);
		// The ticket count must be non-null here, because toString and later intValue are called
		// on it.
		holder.tv_total_vote.setText(topicItem.getTicketCount().toString());
		Log.w("TAG", "" + topicItem.getTicketCount());
		// count and total are shared fields and are overwritten on each bind, so they hold the
		// values of the last row bound.
		count = topicItem.getTicketCount();
		total = (count.intValue() + 1);
		// A null create time shows empty text; otherwise ':00' is appended before
		// StringFormatters.friendly_time formats it.
		holder.tv_time
				.setText(topicItem.getCreateTime() == null ? ""
						: StringFormatters.friendly_time(topicItem
								.getCreateTime() + ":00"));

		// The avatar is requested at 64dp converted to pixels, for example 128 px at density 2.0.
		mLoader.setTargetWidthAndHeight(dip2px(64), dip2px(64));
		mLoader.loadPhoto(holder.iv_head,
				Global.getReadAttachUrl() + topicItem.getReplyIconUrl());
		holder.layout_vote.setOnClickListener(new TimeLineListener(
				FLAG_VIEW_VOTE, topicItem));
		Log.w("TAG", "投票之后的状态" + topicItem.getIsVote());
		// A voted reply offers cancel with the tp icon; an unvoted one offers vote with the tb
		// icon.
		if (topicItem.getIsVote() == true) {
			holder.iv_vote.setImageResource(R.drawable.tp);
			holder.vote_or_cancelvote.setText(R.string.cancel_vote);
		} else {
			holder.iv_vote.setImageResource(R.drawable.tb);
			holder.vote_or_cancelvote.setText(R.string.vote);
		}
		holder.iv_head.setOnClickListener(new TimeLineListener(FLAG_VIEW_HEAD,
				topicItem));
		return convertView;
	}

	/**
	 * 头像、删除回复、投票的点击处理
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

			// Each listener holds the item it was bound with, so a click acts on that row's reply
			// even after the list changes.
			switch (flagView) {
			case FLAG_VIEW_HEAD:
				TopicHelper
						.showPersonCenter((Activity) mContext,
								topicItem.getCreatePerson());
				break;
			// 删除回复
			case FLAG_VIEW_DEL_REPLY:
				deleteComment(topicItem, v);
				break;
			case FLAG_VIEW_VOTE:
				// While a vote request is pending, further vote clicks on any row are ignored.
				if (isOpreateEnd) {
					isOpreateEnd = false;
					startVote(topicItem, v);
				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * The request runs on a new thread because doVoteReplyequest makes a blocking HTTP call.
	 */
	private void startVote(final SnsItem snsItem, final View v) {
		Log.w("TAG", "1111");
		new Thread(new Runnable() {
			@Override
			public void run() {
				doVoteReplyequest(snsItem, v);
			}
		}).start();

	}

	/**
	 *删除回复
	 */
	private void doDeleteReplyequest(final SnsItem snsItem, View v) {
		// Builds the delete URL from the reply id and question id and makes a blocking GET; only a
		// result equal to "success" counts as deleted.
		HttpApi httpApi;
		String url = HttpParameters.deleteQuestionReply(snsItem.getId(),
				snsItem.getQuestionId());
		Log.w("TAG", "--"+url);
		httpApi = ((TApplication) ((Activity) mContext).getApplication())
				.getHttpApi();
		Result re = httpApi.doGetRequest(url, Result.class, false, false);
		Log.w("TAG", "---"+re);
		if (re != null
				&& "success".equals(re
						.getResult())) {
			// This runs on the worker thread. The row removal, the reply count reduction and the
			// list refresh are all posted to the UI thread together.
			// mContext must be a QuesDetailActivity here, or the cast fails.
			v.post(new Runnable() {
				@Override
				public void run() {
					getGroup().remove(snsItem);
					isDelete = true;
					((QuesDetailActivity) mContext).reduceReplyCount();
					ReplyQuestionAdapter.this.notifyDataSetChanged();
				}
			});
		} else {
			// A null response or any other result only shows a failure toast; the row stays in the
			// list.
			v.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.toast(mContext, R.string.fail_favorite);
				}
			});
		}
	}

	/**
	 * 投票
	 * 
	 * @param snsItem
	 * @param v
	 */
	private void doVoteReplyequest(final SnsItem snsItem, View v) {
		// Sends the item's current voteId. A non-null voteId in the response means success, and
		// the item's isVote picks the branch: for example, with 5 tickets and isVote false, the
		// item gets the new voteId, isVote true and 6 tickets; a second click sends that voteId,
		// clears it and goes back to 5.
		HttpApi httpApi;
		String url = HttpParameters.voteQuestionReply(snsItem.getId(),
				snsItem.getQuestionId(), snsItem.getVoteId());
		Log.w("TAG", "投票传过去的状态    "+snsItem.getVoteId());
		Log.w("TAG", "投票"+url);
		httpApi = ((TApplication) ((Activity) mContext).getApplication())
				.getHttpApi();
		final ResultQuestionInfo re = httpApi.doGetRequest(url,
				ResultQuestionInfo.class, false, false);
		Log.w("TAG", "-投票--"+re);
		if (re != null && re.getVoteId() != null) {
			// The guard is released here, on the worker thread, before the posted item updates run
			// on the UI thread.
			isOpreateEnd = true;
			if (snsItem.getIsVote() == false) {
				v.post(new Runnable() {

					@Override
					public void run() {
						CustomToast.toast(mContext, R.string.vote_success);
						snsItem.setVoteId(re.getVoteId());
						snsItem.setIsVote(true);
						snsItem.setTicketCount(snsItem.getTicketCount()+1);
					}
				});
				Log.w("TAG", "-success--");
			} else {
				v.post(new Runnable() {
					@Override
					public void run() {
						CustomToast.toast(mContext, R.string.vote_cancel);
						snsItem.setVoteId(null);
						snsItem.setIsVote(false);
						snsItem.setTicketCount(snsItem.getTicketCount()-1);
					}
				});

			}
			// Runnables posted through the same view run in posting order on the UI thread, so the
			// refresh follows the item update posted above.
			v.post(new Runnable() {
				@Override
				public void run() {
					ReplyQuestionAdapter.this.notifyDataSetChanged();
				}
			});
		} else {
			// A null response or a missing voteId also releases the guard, so the user can retry.
			isOpreateEnd = true;
			v.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.toast(mContext, R.string.fail_favorite);
				}
			});
		}
	}

	/**
	 * Builds picture URLs from the cached upload paths for the item id. Each path gets the
	 * read-attachment base and a trailing comma, the last comma is trimmed and the string is
	 * split: for paths a.jpg and b.jpg, "<base>a.jpg,<base>b.jpg," becomes two URLs. With an empty
	 * path list the grid is shown but gets no new adapter.
	 */
	private void showUpPicCache(ViewHolder holder, SnsItem topicItem) {
		// 获取TopicId对应的缩略图path列表
		String[] thumbnails;
		String[] originals;
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(
				topicItem.getId())) {
			List<String> pathStrings = (List<String>) QuestionReleaseActivity
					.getUpPicCacheMap().get(topicItem.getId());
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String sThumbnails = "";
			for (final String string : pathStrings) {
				sThumbnails += Global.getReadAttachUrl() + string + ",";
			}
			String sOriginals = sThumbnails;
			if (sThumbnails.length() > 0) {
				sThumbnails = sThumbnails.substring(0,
						sThumbnails.length() - 1);
				sOriginals.substring(0, sOriginals.length() - 1);
				thumbnails = sThumbnails.split(",");
				originals = sThumbnails.split(",");

				// A local loader with the thumbnail placeholder, separate from the field of the
				// same name.
				HttpPhotoLoader mLoader1 = new HttpPhotoLoader(mContext,
						R.drawable.thumble_default_photo);
				PictureAdapter pictureAdapter = new PictureAdapter(mContext,
						mLoader1, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);

				holder.grid_status_image
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

	public List<String> getHrefList() {
		return hrefList;
	}

	public void setHrefList(List<String> hrefList) {
		this.hrefList = hrefList;
	}

	/**
	 * 判断是否有图片文件
	 * 
	 * @param shareEntity
	 * @return
	 */
	private boolean hasPic(SnsItem shareEntity) {
		if (shareEntity.getSnsItemFiles() != null
				&& shareEntity.getSnsItemFiles().size() > 0) {
			for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
				ServerFile sf = fileItem.getSnsServerFile();
				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)
						&& picfileExtList.contains(sf.getFileType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 处理微博图片文件
	 */
	private void handleServerFile(ViewHolder holder, SnsItem shareEntity) {
		if (shareEntity.getSnsItemFiles() != null
				&& shareEntity.getSnsItemFiles().size() > 0) {
			StringBuilder sbThumbnail = new StringBuilder();
			StringBuilder sbOriginal = new StringBuilder();
			for (SnsFileItem fileItem : shareEntity.getSnsItemFiles()) {
				ServerFile sf = fileItem.getSnsServerFile();
				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)
						&& picfileExtList.contains(sf.getFileType())) {
					sbOriginal.append(fileItem.getFilePath() + ",");
				}
			}
			String thumbnailStr = sbThumbnail.toString();
			String originalStr = sbOriginal.toString();
			// Files exist but none is a picture, so the grid is hidden and nothing is stored on
			// the item.
			if (TextUtils.isEmpty(originalStr)) {
				// 没有图片文件
				holder.grid_status_image.setVisibility(View.GONE);
				return;
			}
			// 有图片文件
			holder.grid_status_image.setVisibility(View.VISIBLE);
			String thumbnailUrl = thumbnailStr.substring(0,
					thumbnailStr.lastIndexOf(","));
			// Cuts at the last comma to drop the trailing one: "p1,p2," becomes "p1,p2".
			String originalUrl = originalStr.substring(0,
					originalStr.lastIndexOf(","));

			shareEntity.setThumbnailPic(thumbnailUrl);
			shareEntity.setOriginalPic(originalUrl);

			final String[] thumbnails = PicHelper.getPicUrls(thumbnailUrl);
			final String[] originals = PicHelper.getPicUrls(originalUrl);

			if (thumbnails.length > 0) {
				PictureAdapter pictureAdapter = new PictureAdapter(mContext,
						mLoader1, thumbnails);
				holder.grid_status_image.setAdapter(pictureAdapter);

				holder.grid_status_image
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								showOriginalPics(position, thumbnails, originals);
							}
						});
			}
		} else {
			// An item with no files hides both the attachment list and the picture grid.
			holder.list_attach.setVisibility(View.GONE);
			holder.grid_status_image.setVisibility(View.GONE);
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
		if (localPath != null && !"".equals(localPath)
				&& FileUtil.isFileExists((String) localPath)) {
			// 本地有对应缓存文件
			AttachHelper.open(mContext, (String) localPath);
		} else {
			// 本地无对应缓存文件
			progressBar.setVisibility(View.VISIBLE);
			mFileLoader.loadFile(Global.getReadAttachUrl()
					+ attach.attachUrl, progressBar);
		}
	}

	/**
	 * 显示原图(跳转到PhotoBrowseActivity)
	 * 
	 * @param position
	 * @param thumbnails
	 * @param originals
	 */
	private void showOriginalPics(int position, String[] thumbnails,
			String[] originals) {
		// Passes the tapped index and both URL arrays as extras named position, thumbnails and
		// originals.
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
	}

	/**
	 * 设置删除微博的回复
	 * 
	 * @param snsItem
	 */
	private void deleteComment(final SnsItem snsItem, final View v) {

		// Asks for confirmation first; only the positive button starts doDeleteReplyequest on a
		// new thread, and the negative one just dismisses.
		AlertDialog deleteMessageDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.delete_share)
				.setMessage(R.string.delete_ok)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

								new Thread() {
									@Override
									public void run() {
										ReplyQuestionAdapter.this
												.doDeleteReplyequest(snsItem, v);
									}
								}.start();
							}

						})

				// 否定按钮
				.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).create();

		deleteMessageDialog.show();
	}

	/**
	 * 根据手机像素密度转换相应大小方法
	 * 
	 * @param dipValue
	 *            dip值
	 * @return 像素
	 */
	private int dip2px(float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.33 gives
		// 13.3, plus 0.5 is 13.8, cast to 13.
		return (int) (dipValue * mScale + 0.5f);
	}

	/**
	 * Caches the child views found once per inflated row; getView stores it as the row's tag and
	 * reuses it when the row is recycled.
	 */
	static class ViewHolder {
		public FrameLayout fl_desc;
		public LinearLayout layout_share_link;// 外部链接布局
		public ImageView iv_share_link;// 外部链接图片
		public TextView tv_link_title; // 外部链接标题
		public ListView list_attach;
		public ImageView iv_head; // 用户头像
		public TextView tv_name; // 回复者姓名
		public LinearLayout layout_wrap_link;
		public TextView tv_content;
		public TextView tv_time; // 回复时间
		public TextView tv_del_reply; // 删除回复
		public TextView tv_total_vote;
		public GridView grid_status_image;
		public TextView vote_or_cancelvote;
		public View vote_ll;
		public ImageView iv_vote;
		public View layout_vote;

	}

	/**
	 * 附件下载完成后打开附件
	 */
	@Override
	public void onLoadComplete(final ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);

		Object localPath = progressBar.getTag();
		AttachHelper.open(mContext, (String) localPath);
	}

}
