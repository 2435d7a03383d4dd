/*
 * Binds Library entries to recycled list rows. Each row shows the creator's avatar and name, the
 * title, summary, keyword, time and category, plus a thumbnail grid and an attachment list. Images
 * and attachments are kept only when their file type appears in one of two extension arrays from
 * resources. Tapping a thumbnail opens PhotoBrowseActivity with the thumbnail and original URL
 * arrays. Tapping an attachment opens the local file if it exists, or downloads it first through
 * HttpFileLoader, whose completion callback onLoadComplete then opens it. Scroll-state changes
 * pause and resume the avatar loader.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.fenlario.activity.topic.knowledge.model.Library;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.tarena.car.R;

import java.util.Arrays;
import java.util.List;

/**
 * Scroll callbacks reach this adapter only if it is registered as the list view's
 * OnScrollListener; it is registered with its own HttpFileLoader as that loader's completion
 * listener.
 */
public class PcLibraryAdapter extends BaseGroupAdapter<Library> implements AbsListView.OnScrollListener,FileLoader.OnLoadCompleteListener {
	private Context mContext;
	private float mScale;
	private LayoutInflater inflater;
	/**
	 * Avatar loader with the default_photo placeholder; it is the loader paused while the list
	 * flings and stopped by stop().
	 */
	private HttpPhotoLoader mLoader;
	private HttpPhotoLoader mLoader1;
	/**
	 * Thumbnail loader handed to every PictureAdapter that handleImageFile creates.
	 */
	private HttpPhotoLoader mLoader2;
	/**
	 * Extension whitelists matched with List.contains, so an item's file type must equal a
	 * resource entry exactly, including case.
	 */
	private List<String> picfileExtList;
	private List<String> attachFileExtList;
	/**
	 * One file loader serves every row, so each download reports back through the same
	 * onLoadComplete.
	 */
	private HttpFileLoader mFileLoader;

	public PcLibraryAdapter(Context context) {
		super(context);
		mContext = context;
		attachFileExtList=Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
		picfileExtList=Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mLoader = new HttpPhotoLoader(context,R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(context,R.drawable.url_img_default);
		mLoader2 = new HttpPhotoLoader(mContext,R.drawable.thumble_default_photo);
		mFileLoader=new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		// Recycled rows keep their previous content, so each field below is set on both branches
		// of its condition to avoid showing data from an earlier item.
		final ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.library_child_item_layout, null);

			viewHolder.iv_head= (ImageView)convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name= (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);//共享时间
			viewHolder.tip_tv_content=(TextView) convertView.findViewById(R.id.tip_tv_content);//内容提示框
			viewHolder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);//共享内容
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);//共享标题
			viewHolder.tv_keyword=(TextView) convertView.findViewById(R.id.tv_keyword);//关键字
			viewHolder.tip_tv_keyword=(TextView) convertView.findViewById(R.id.tip_tv_keyword);//关键字提示
			viewHolder.tv_category_parent_name = (TextView)convertView.findViewById(R.id.tv_category_parent_name);//大类名称
			viewHolder.tv_category_sub_name= (TextView)convertView.findViewById(R.id.tv_category_sub_name);//小类名称
			viewHolder.iv_category=(ImageView) convertView.findViewById(R.id.iv_category);//类型图标
			viewHolder.layout_wrap_link= (LinearLayout)convertView.findViewById(R.id.layout_wrap_link);
			viewHolder.grid_status_image = (GridView)convertView.findViewById(R.id.grid_status_image);
			viewHolder.list_attach=(ListView) convertView.findViewById(R.id.list_attach);
			viewHolder.iv_favorite= (ImageView)convertView.findViewById(R.id.iv_favorite);
			convertView.setTag(viewHolder);

		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		Library libraryEntity = getItem(position);
		// Stored under a resource-id key so it does not replace the ViewHolder kept with the plain
		// setTag.
		convertView.setTag(R.layout.library_child_item_layout,libraryEntity);/*设置tag*/
		viewHolder.tv_name.setText(libraryEntity.getCreatorName());/*姓名*/
		/*获取共享标题,并放入到tv_title里去*/
		String title = libraryEntity.getTitle() == null?"":libraryEntity.getTitle();
		if(!TextUtils.isEmpty(title)){
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			// The title gets leading spaces; when there is no title, the content tip below takes
			// the same padding instead.
			viewHolder.tv_title.setText("         "+title);
		} else {
			viewHolder.tv_title.setVisibility(View.GONE);

		}
		/*获取共享摘要,并放入到tv_content里去*/
		String content=libraryEntity.getSummary() == null?"":libraryEntity.getSummary();
		if(TextUtils.isEmpty(title)){
			viewHolder.tip_tv_content.setText("         "+mContext.getResources().getString(R.string.tip_library_content));

		}else{
			viewHolder.tip_tv_content.setText(R.string.tip_library_content);
		}
		viewHolder.tv_content.setText(content);/*共享内容*/

		// Unlike its neighbours this value is not null-guarded, but TextView shows null text as
		// empty.
		viewHolder.tv_keyword.setText(libraryEntity.getKeyword());
		viewHolder.tv_time.setText(libraryEntity.getCreateTime() == null ? "" : libraryEntity.getCreateTime());/*共享时间*/

		viewHolder.tv_category_parent_name.setText(libraryEntity.getParentCategoryName()==null?"":libraryEntity.getParentCategoryName());/*大类名称*/
		if(!TextUtils.isEmpty(libraryEntity.getCategoryName())) {
			viewHolder.iv_category.setVisibility(View.VISIBLE);
			viewHolder.tv_category_sub_name.setText(libraryEntity.getCategoryName());
		}else {
			viewHolder.iv_category.setVisibility(View.GONE);
			viewHolder.tv_category_sub_name.setText("");
		}
		/*判断是否收藏*/
		if(libraryEntity.isIfCollectByMe()) {
			viewHolder.iv_favorite.setImageResource(R.drawable.collected_bg4);
		}else {
			viewHolder.iv_favorite.setImageResource(R.drawable.collect_bg4);

		}
		viewHolder.iv_favorite.setVisibility(View.GONE);

		handleImageFile(viewHolder, libraryEntity);/*处理图片文件显示*/
		handleAttachFile(viewHolder, libraryEntity);/*处理附件显示*/
		// The avatar URL is the global attachment read URL with the photo path appended.
		mLoader.loadPhoto(viewHolder.iv_head,Global.getReadAttachUrl()+libraryEntity.getPhotoUrl());

		return convertView;
	}

	/*先调用第接口传进来值,要做相应的变换,变成能用的list*/

	private void handleImageFile(ViewHolder viewHolder ,Library shareEntity) {
		if(shareEntity.getAttachmentImageList()!=null&&shareEntity.getAttachmentImageList().size()>0) {
			StringBuilder sbThumbnail=new StringBuilder();
			StringBuilder sbOriginal=new StringBuilder();
			for(SnsFileItem item:shareEntity.getAttachmentImageList()){
				String fileType = item.getFileType();
				if(!TextUtils.isEmpty(fileType)&&picfileExtList.contains(item.getFileType())) {
					sbThumbnail.append(item.getShortPath()+",");//将缩略图路径全部连接在一起,显示,还有原图但此时我们还不需要它
					sbOriginal.append(item.getFilePath()+",");//将原图路径全部连接在一起,点击时显示
				}
			}
			String thumbnails=sbThumbnail.toString();
			String originals=sbOriginal.toString();
			/*如果没有图像*/
			if(TextUtils.isEmpty(originals)) {
				viewHolder.grid_status_image.setVisibility(View.GONE);
				return;
			}
			viewHolder.grid_status_image.setVisibility(View.VISIBLE);
			final String thumbnail = thumbnails.substring(0, thumbnails.lastIndexOf(","));/*去掉最后一个逗号*/
			final String original = originals.substring(0, originals.lastIndexOf(","));/*去掉最后一个逗号*/
			shareEntity.setThumbnailPic(thumbnail);/*重新设置路径thumbnail*/
			shareEntity.setOriginalPic(original);/*重新设置路径original*/
			// Both arrays are whatever PicHelper.getPicUrls returns for the joined strings; the
			// click handler indexes them with the same grid position.
			final String[] thumbnails1 = PicHelper.getPicUrls(thumbnail);/*将其分割成一个个图片路径*/
			final String[] originals1 = PicHelper.getPicUrls(original);/*将其分割成一个个图片路径*/
			if(thumbnails1.length>0){
				// A new PictureAdapter and click listener are attached on every bind, replacing
				// whatever the recycled grid held.
				PictureAdapter pictureAdapter = new PictureAdapter(mContext,mLoader2,thumbnails1);
				viewHolder.grid_status_image.setAdapter(pictureAdapter);
				viewHolder.grid_status_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						showOriginalPics(position, thumbnails1, originals1);
					}
				});
			}
		}else{
			viewHolder.grid_status_image.setVisibility(View.GONE);

		}
	}

	/**
	 * Works like handleImageFile, but for attachments. It joins file paths and file names in
	 * matching order, so AttachHelper.getAttaches receives two parallel comma lists, and it writes
	 * both back onto the entity.
	 */
	private void handleAttachFile(ViewHolder viewHolder ,Library shareEntity) {
		if(shareEntity.getAttachmentFileList()!=null&&shareEntity.getAttachmentFileList().size()>0){
			StringBuilder sbAttachPath=new StringBuilder();
			StringBuilder sbAttachTip=new StringBuilder();
			for(SnsFileItem item:shareEntity.getAttachmentFileList()){
				String fileType = item.getFileType();
				if(!TextUtils.isEmpty(fileType)&&attachFileExtList.contains(fileType)) {
					sbAttachPath.append(item.getFilePath()+",");//将附件路径全部连接在一起
					sbAttachTip.append(item.getFileName()+",");//将附件名称全部连接在一起
				}
			}
			String attachPaths=sbAttachPath.toString();
			String attachTips=sbAttachTip.toString();
			// Each match appends a comma to the path list, so an empty list means nothing matched
			// and the trim below is safe.
			if(TextUtils.isEmpty(attachPaths)) {
				viewHolder.list_attach.setVisibility(View.GONE);
				return;
			}
			viewHolder.list_attach.setVisibility(View.VISIBLE);
			String attachPath=attachPaths.substring(0, attachPaths.lastIndexOf(","));
			String attachTip=attachTips.substring(0, attachTips.lastIndexOf(","));
			shareEntity.setAttachPath(attachPath);
			shareEntity.setAttachTip(attachTip);
			final Group<Attach> attachs = AttachHelper.getAttaches(attachPath,attachTip);
			if(attachs.size()>0){
				// The adapter is set before its group is filled; the listener captures this bind's
				// attachs so positions map to the items shown.
				final AttachAdapter attachAdapter=new AttachAdapter(mContext);
				viewHolder.list_attach.setAdapter(attachAdapter);
				attachAdapter.setGroup(attachs);
				viewHolder.list_attach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The tapped row view is passed along so openAttach can find that row's
						// own progress bar.
						Attach attach=(Attach) attachs.get(position);
						openAttach(attach,view);

					}
				});
			}

		}else{
			viewHolder.list_attach.setVisibility(View.GONE);

		}
	}
	/**
	 * The progress bar's tag is read as the local path of the downloaded file, and onLoadComplete
	 * reads the same tag. A missing, empty or stale path starts a download with the bar visible;
	 * otherwise the file opens straight away.
	 */
	private void openAttach(Attach attach,View view) {
		ProgressBar progressBar=(ProgressBar) view.findViewById(R.id.progressbar_attach);
		Object localPath = progressBar.getTag();
		if(localPath==null||"".equals(localPath)||!FileUtil.isFileExists((String)localPath)) {
			progressBar.setVisibility(View.VISIBLE);
			mFileLoader.loadFile(Global.getReadAttachUrl()+attach.attachUrl, progressBar);
		}else{
			AttachHelper.open(mContext.getApplicationContext(),(String) localPath);
		}
	}

	/**
	 * PhotoBrowseActivity receives the tapped index and both URL arrays under these extra keys, so
	 * the keys must match what that activity reads.
	 */
	private void showOriginalPics(int position,String[] thumbnails1,String[] originals1) {
		Intent intent = new Intent(mContext,PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails1);
		intent.putExtra("originals", originals1);
		mContext.startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pausing during a fling avoids avatar requests for rows that scroll past quickly. Any
		// other state, whether idle or touch scroll, resumes loading. The thumbnail loader is not
		// paused.
		if(scrollState==SCROLL_STATE_FLING){
			mLoader.pause();
		}else{
			mLoader.resume();
		}
	}
	/**
	 * Holds the child views looked up once per inflated row, so recycled rows skip repeated
	 * findViewById calls.
	 */
	static class ViewHolder{/*优化控件*/
		ImageView iv_head;//头像
		TextView tv_name;//姓名
		TextView tv_time;//时间
		ImageView iv_favorite;
		TextView tv_title;
		TextView tip_tv_content;
		TextView tv_content;//共享内容
		TextView tv_keyword;//共享关键字
		TextView tip_tv_keyword;
		TextView tv_category_parent_name;//大类名称
		TextView tv_category_sub_name;//小类名称
		ImageView iv_category;//类型图标
		LinearLayout layout_wrap_link;//共享站内网址链接
		GridView grid_status_image;
		ListView list_attach;
	}

	/**
	 * Stops the avatar loader; callers use it when the list goes away.
	 */
	public void stop() {
		mLoader.stop();
	}

	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		// Runs when a download started by openAttach finishes. It hides that row's bar and opens
		// the file whose path the tag now holds, cast directly to String.
		progressBar.setVisibility(View.GONE);
		Object loaclPath=progressBar.getTag();
		AttachHelper.open(mContext.getApplicationContext(),(String) loaclPath);

	}

}
