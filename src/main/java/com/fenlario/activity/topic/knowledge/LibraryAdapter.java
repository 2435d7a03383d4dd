/*
 * Binds library entries to list rows. Each row shows the creator, title, summary, keyword, time
 * and category, a favourite toggle, a grid of picture thumbnails and a list of attachments.
 * getView fills the row through a cached ViewHolder and hands pictures and attachments to
 * handleImageFile and handleAttachFile, which filter files by the extension lists loaded in the
 * constructor. A favourite tap runs doCollectRequest in the background, and on success the entity,
 * icon and list are updated. An attachment tap opens a file already recorded on its progress bar's
 * tag or starts a download that finishes in onLoadComplete.
 */
package com.fenlario.activity.topic.knowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.knowledge.model.Library;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.Arrays;
import java.util.List;

/**
 * Also implements the scroll listener, so that once registered on a list it can pause avatar
 * loading during flings, and the file loader's completion listener, for attachment downloads.
 */
public class LibraryAdapter extends BaseGroupAdapter<Library>
                             implements AbsListView.OnScrollListener,FileLoader.OnLoadCompleteListener{
	private LayoutInflater inflater;
	private Context mContext;
	private float mScale;
	private HttpPhotoLoader mLoader;
	private HttpPhotoLoader mLoader1;
	private HttpPhotoLoader mLoader2;
	/**
	 * File extensions read from string-array resources that decide which files count as pictures
	 * or attachments; matching is an exact, case-sensitive List.contains.
	 */
	private List<String> picfileExtList;
	private List<String> attachFileExtList;
	private HttpFileLoader mFileLoader;
	/**
	 * Registering this adapter as mFileLoader's listener is what routes finished attachment
	 * downloads to onLoadComplete.
	 */
	public LibraryAdapter(Context context) {
		super(context);
		mContext = context;
		attachFileExtList = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
		picfileExtList = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt)); 
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mLoader = new HttpPhotoLoader(context,R.drawable.default_photo);
		mLoader1 = new HttpPhotoLoader(context,R.drawable.url_img_default);
		mLoader2 = new HttpPhotoLoader(mContext,R.drawable.thumble_default_photo);
		mFileLoader = new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder holder;
		// Rows are recycled: a new row caches its child views in a ViewHolder stored as the plain
		// tag, and reused rows take that holder back, so every field below must be set again for
		// each item or the previous item's values stay visible.
		if(convertView  == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.library_child_item_layout, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tip_tv_content = (TextView) convertView.findViewById(R.id.tip_tv_content);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
			holder.tip_tv_keyword = (TextView)convertView.findViewById(R.id.tip_tv_keyword);
			holder.tv_category_parent_name = (TextView) convertView.findViewById(R.id.tv_category_parent_name);
			holder.tv_category_sub_name = (TextView) convertView.findViewById(R.id.tv_category_sub_name);
			holder.iv_category = (ImageView) convertView.findViewById(R.id.iv_category);
			holder.layout_wrap_link = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
			holder.grid_status_image = (GridView) convertView.findViewById(R.id.grid_status_image);
			holder.list_attach = (ListView) convertView.findViewById(R.id.list_attach);
			holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Library libraryEntity = getItem(position);
		// The bound entity is stored under a keyed tag, kept apart from the holder held in the
		// plain tag.
		convertView.setTag(R.layout.library_child_item_layout, libraryEntity);
		holder.tv_name.setText(libraryEntity.getCreatorName());
		
		// A null title is treated as empty, which hides the title view.
		String title = libraryEntity.getTitle()==null?"":libraryEntity.getTitle();
		if(!TextUtils.isEmpty(title)){
			holder.tv_title.setVisibility(View.VISIBLE);
			//首行缩进
			holder.tv_title.setText("         "+title);
		}else{
			holder.tv_title.setVisibility(View.GONE);
		}
		
		String content = libraryEntity.getSummary()==null?"":libraryEntity.getSummary();
		// The content label gets the leading spaces only when the title is empty, so exactly one
		// of the title and the label starts indented.
		if(TextUtils.isEmpty(title)){
			//首行缩进
			holder.tip_tv_content.setText("         "+mContext.getResources().getString(R.string.tip_library_content));
		}else{
			holder.tip_tv_content.setText(R.string.tip_library_content);
		}
		holder.tv_content.setText(content);
		holder.tv_keyword.setText(libraryEntity.getKeyword());
		holder.tv_time.setText(libraryEntity.getCreateTime() == null ? "" : libraryEntity.getCreateTime());
		holder.tv_category_parent_name.setText(libraryEntity.getParentCategoryName() == null ? "" :libraryEntity.getParentCategoryName());
		
		// Without a sub-category name the icon is hidden and the text cleared, so a recycled row
		// does not keep the previous item's name.
		if(!TextUtils.isEmpty(libraryEntity.getCategoryName())){
			holder.iv_category.setVisibility(View.VISIBLE);
			holder.tv_category_sub_name.setText(libraryEntity.getCategoryName());
		}else{
			holder.iv_category.setVisibility(View.GONE);
			holder.tv_category_sub_name.setText("");
		}
		if(libraryEntity.isIfCollectByMe()){
			holder.iv_favorite.setImageResource(R.drawable.collected_bg4);
		}else{
			holder.iv_favorite.setImageResource(R.drawable.collect_bg4);
		}
		// The status sent is decided at tap time from the entity's current flag, not from the flag
		// when the row was bound.
		holder.iv_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//已收藏则取消收藏(-1),否则收藏(1)
				doCollectRequest(libraryEntity,(ImageView)v,libraryEntity.isIfCollectByMe()?-1:1);
			}
		});
		
		// Both helpers set their view's visibility on every path and hide it when the entity has
		// no file of a matching type.
		handleImageFile(holder, libraryEntity);
		handleAttachFile(holder, libraryEntity);
		
		// The avatar URL is the entity's photo path prefixed with the global read-attachment base
		// URL.
		mLoader.loadPhoto(holder.iv_head, Global.getReadAttachUrl() + libraryEntity.getPhotoUrl());
		
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast to Activity here, so the adapter must be built with an
				// Activity context for avatar taps to work.
				TopicHelper.showPersonCenter((Activity)mContext, libraryEntity.getCreatePerson());
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		ImageView iv_head;
		ImageView iv_category;
		TextView tv_name;
		TextView tv_title;
		TextView tv_time;
		TextView tip_tv_content;
		TextView tv_content;
		TextView tv_category_parent_name;
		TextView tv_category_sub_name;
		TextView tv_keyword;
		TextView tip_tv_keyword;
		LinearLayout layout_wrap_link;
		GridView grid_status_image;
		ListView list_attach;
		ImageView iv_favorite;
	}
	
	/**
	 * Sends a collect (1) or uncollect (-1) GET request off the main thread, then updates state in
	 * onPostExecute on the main thread. The branch taken there reads the entity's flag again, so
	 * it relies on the flag still holding its tap-time value.
	 */
	private void doCollectRequest(final Library libraryEntity, final ImageView imageView,final int status) {
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				HttpApi httpApi = TApplication.getInstance().getHttpApi();
				String url = HttpParameters.collectLibrary(libraryEntity.getId(), status);
				Result result = httpApi.doGetRequest(url, Result.class, false, false);
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				// A null result, or any result string other than "success", counts as failure:
				// only a toast is shown, and the flag and icon stay unchanged.
				if(result != null && "success".compareTo(result.getResult()) == 0){
					if(libraryEntity.isIfCollectByMe()){
						libraryEntity.setIfCollectByMe(false);
						imageView.setImageResource(R.drawable.collect_bg4);
						T.showShort(mContext, R.string.cancle_lib_success);
						// Uncollecting also removes the entity from the adapter's group, so its
						// row disappears after notifyDataSetChanged; collecting leaves it in
						// place.
						getGroup().remove(libraryEntity);
					}else{
						libraryEntity.setIfCollectByMe(true);
						imageView.setImageResource(R.drawable.collected_bg4);
						T.showShort(mContext, R.string.collect_lib_success);
					}
					notifyDataSetChanged();
				}else{
					if(libraryEntity.isIfCollectByMe()){
						T.showShort(mContext, R.string.cancle_lib_fail);
					}else{
						T.showShort(mContext, R.string.collect_lib_fail);
					}
				}
			}
		}.execute();
	}
	/**
	 * Joins the short paths and full paths of matching picture files into two comma-separated
	 * strings, stores both on the entity, and splits them back into arrays for the grid and the
	 * photo browser. Example: two matching items with short paths a and b build "a,b," and are
	 * trimmed to "a,b".
	 */
	private void handleImageFile(ViewHolder holder,Library shareEntity) {
	    if (shareEntity.getAttachmentImageList() != null&& shareEntity.getAttachmentImageList().size()>0) {
    		StringBuilder sbThumbnail = new StringBuilder();
    		StringBuilder sbOriginal = new StringBuilder();
    		String fileType;
    		for(SnsFileItem fileItem : shareEntity.getAttachmentImageList()){
    			fileType = fileItem.getFileType();
    			if(!TextUtils.isEmpty(fileType) && picfileExtList.contains(fileItem.getFileType())){
    				sbThumbnail.append(fileItem.getShortPath()+",");
    				sbOriginal.append(fileItem.getFilePath()+",");
    			}
    		}
    		String thumbnail  = sbThumbnail.toString();
    		String original  = sbOriginal.toString();
    		// A non-empty list with no matching types leaves original empty, so the grid is
    		// hidden.
    		if(TextUtils.isEmpty(original)){
    			holder.grid_status_image.setVisibility(View.GONE);
    			return;
    		}
    		holder.grid_status_image.setVisibility(View.VISIBLE);
    		// Each append adds a trailing comma, and cutting at the last comma removes just that
    		// one.
    		thumbnail  = thumbnail.substring(0, thumbnail.lastIndexOf(","));
    		original  = original.substring(0, original.lastIndexOf(","));
    		shareEntity.setThumbnailPic(thumbnail);
    		shareEntity.setOriginalPic(original);
    		// Both arrays are built the same way from parallel strings, so a grid index selects
    		// the matching original.
    		final String[] thumbnails = PicHelper.getPicUrls(thumbnail);
    		final String[] originals = PicHelper.getPicUrls(original);
    		if (thumbnails.length > 0) {
    			PictureAdapter pictureAdapter = new PictureAdapter(mContext, mLoader2,thumbnails);
    			holder.grid_status_image.setAdapter(pictureAdapter);
    			
    			holder.grid_status_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	showOriginalPics(position, thumbnails, originals);
                    }
                });
            } 
    	}else{
			holder.grid_status_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the same filtering as handleImageFile, but against attachFileExtList, joining full
	 * paths and file names. AttachHelper turns them into Attach entries for a nested list whose
	 * taps call openAttach.
	 */
	private void handleAttachFile(ViewHolder holder,Library shareEntity) {
	    if (shareEntity.getAttachmentFileList() != null&& shareEntity.getAttachmentFileList().size()>0) {
    		StringBuilder sbAttachPath = new StringBuilder();
    		StringBuilder sbAttachTip = new StringBuilder();
    		for(SnsFileItem fileItem : shareEntity.getAttachmentFileList()){
    			String fileType = fileItem.getFileType();
    			if(!TextUtils.isEmpty(fileType) && attachFileExtList.contains(fileType)){
    				sbAttachPath.append(fileItem.getFilePath()+",");
    				sbAttachTip.append(fileItem.getFileName()+",");
    			}
    		}
    		String attachPath  = sbAttachPath.toString();
    		String attachTip = sbAttachTip.toString();
    		if(TextUtils.isEmpty(attachPath)){
    			holder.list_attach.setVisibility(View.GONE);
    			return;
    		}
    		holder.list_attach.setVisibility(View.VISIBLE);
    		attachPath  = attachPath.substring(0, attachPath.lastIndexOf(","));
    		attachTip  = attachTip.substring(0, attachTip.lastIndexOf(","));
    		shareEntity.setAttachPath(attachPath);
    		shareEntity.setAttachTip(attachTip);
    		final Group<Attach> attachs = AttachHelper.getAttaches(attachPath,attachTip);
    		if(attachs.size() > 0){
    			final AttachAdapter attachAdapter = new AttachAdapter(mContext);
    			holder.list_attach.setAdapter(attachAdapter);
    			attachAdapter.setGroup(attachs);
    			holder.list_attach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	openAttach((Attach) attachs.get(position),view);
                    }
                });
            } 
    	}else{
			holder.list_attach.setVisibility(View.GONE);
		}
	}
	/**
	 * A non-empty tag on the row's progress bar is treated as a local file path. If that file
	 * exists it is opened directly; otherwise the bar is shown and the file is downloaded, and the
	 * download finishes in onLoadComplete.
	 */
	private void openAttach(Attach attach,View view) {
		ProgressBar pb = (ProgressBar)view.findViewById(R.id.progressbar_attach);
		Object obj = pb.getTag();
		if(obj != null && !"".equals(obj)){
			String filePath = (String)obj;
			if(FileUtil.isFileExists(filePath)){
				AttachHelper.open(mContext.getApplicationContext(),filePath);
				return;
			}
		}
		pb.setVisibility(View.VISIBLE);
		mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl, pb);
	}
	/**
	 * Opens the photo browser at the tapped index, with both URL arrays passed as extras under the
	 * keys position, thumbnails and originals.
	 */
	private void showOriginalPics(int position, String[] thumbnails,String[] originals) {
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 2 is AbsListView.SCROLL_STATE_FLING, so avatar loading pauses during a fling and
		// resumes when the list is idle or touch-scrolling; the grid thumbnails use mLoader2 and
		// are not paused.
		if(scrollState == 2){
			mLoader.pause();
		}else{
			mLoader.resume();
		}
	}
	/**
	 * Only the avatar loader is stopped.
	 */
	public void stop(){
		mLoader.stop();
	}

	/**
	 * Called by mFileLoader after a download; it opens the file whose path is read from the bar's
	 * tag, the same tag openAttach checks first.
	 */
	@Override
	public void onLoadComplete(ProgressBar progressbar) {
		progressbar.setVisibility(View.GONE);
		Object obj = progressbar.getTag();
		String filePath = (String)obj;
		AttachHelper.open(mContext.getApplicationContext(),filePath);
	}

}
