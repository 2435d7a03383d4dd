/*
 * Binds AppInfo rows into an app-management list and lets each row add its entry to the app-center
 * table or remove it. getView reuses row views through a ViewHolder, loads the logo through
 * HttpPhotoLoader and shows an add or remove label based on the entry's state. The label view
 * carries the entry and the holder as tags so that onClick can act on them. Clicks write through
 * AppHelper, flip the entry between APP_STATE_INSTALLED and APP_STATE_ADD and mark the host as
 * changed; image loading pauses while the list flings.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

import java.util.List;

public class AppManagerAdapter extends BaseGroupAdapter<AppInfo> implements AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener, View.OnClickListener {

    private LayoutInflater inflater;
    private HttpPhotoLoader mLoader;
    private HttpFileLoader mFileLoader;
    private Context mContext;

    public AppManagerAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        mLoader = new HttpPhotoLoader(context, R.drawable.default_pic_loading);
        mFileLoader = new HttpFileLoader();
        // Registers this adapter as the file loader's completion listener, though onLoadComplete
        // does nothing.
        mFileLoader.setOnLoadCompleteListener(this);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.appcenter_hot_item_layout, null);
            holder.app_photo_iv = (ImageView) convertView.findViewById(R.id.app_photo_iv);
            holder.app_title_tv = (TextView) convertView.findViewById(R.id.app_title_tv);

            holder.progressbar_app_layout = convertView.findViewById(R.id.progressbar_app_layout);
            holder.tv_app_size = (TextView) convertView.findViewById(R.id.tv_app_size);
            holder.tv_app_status = (TextView) convertView.findViewById(R.id.tv_app_status);
            holder.progressbar_app = (ProgressBar) convertView.findViewById(R.id.progressbar_app);
            holder.tv_app_type = (TextView) convertView.findViewById(R.id.tv_app_type);
            holder.tv_app_download = (TextView) convertView.findViewById(R.id.tv_app_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppInfo entity = getItem(position);
        mLoader.loadPhoto(holder.app_photo_iv, entity.getMiLogo());
        holder.app_title_tv.setText(entity.getAppName());
        holder.tv_app_type.setText(entity.getAppTypeName());
        // INSTALLED means the entry is not yet in the app center, so the button offers adding; ADD
        // means it is already there, so the button offers removal. Any other state leaves the
        // label as it was.
        if (entity.getAppState() == AppHelper.APP_STATE_INSTALLED) {//移除
            holder.tv_app_download.setText(R.string.app_tip_operate_add);
        } else if (entity.getAppState() == AppHelper.APP_STATE_ADD) {//添加
            holder.tv_app_download.setText(R.string.app_tip_operate_remove);
        }

        holder.tv_app_download.setOnClickListener(this);
        // Two tags keyed by resource ids keep the entity and the holder on the clickable view, and
        // onClick returns early if either tag is missing.
        holder.tv_app_download.setTag(R.layout.appcenter_hot_item_layout, entity);
        holder.tv_app_download.setTag(R.id.tv_app_download, holder);

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Photo loading is paused during a fling and resumed for every other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mLoader.pause();
        } else {
            mLoader.resume();
        }
    }

    public void stop() {
        mLoader.stop();
    }

    static class ViewHolder {
        ImageView app_photo_iv;
        TextView app_title_tv, tip_tv_content, tv_app_size, tv_app_status, tv_app_type, tv_app_download;
        ProgressBar progressbar_app;
        View progressbar_app_layout;
    }

    @Override
    public void onLoadComplete(ProgressBar progressBar) {
    }

    @Override
    public void onClick(View v) {
        //处理添加和删除
        if (v.getId() == R.id.tv_app_download) {
            if (v.getTag(R.layout.appcenter_hot_item_layout) == null || v.getTag(R.id.tv_app_download) == null) {
                return;
            }
            AppInfo entity = (AppInfo) v.getTag(R.layout.appcenter_hot_item_layout);
            // Whatever the entry's state, once both tags are present the host's mOperateFlag is
            // set at the end. That cast requires mContext to be an AppCenterFragmentTab, and any
            // other Context makes it throw.
            ViewHolder holder = (ViewHolder) v.getTag(R.id.tv_app_download);
            if (entity.getAppState() == AppHelper.APP_STATE_INSTALLED) {
                // Counts the added entries, the "+" entry among them, and gives the new entry that
                // count minus one. With eight modules plus the "+" entry at 8, the count is nine,
                // so the new entry gets 8 and saveAppInfosToDB then moves the "+" entry to 9.
                List<AppInfo> installedAppInfos = AppHelper.queryAppInfos(new String[]{"appstate"}, new String[]{AppHelper.APP_STATE_ADD + ""});
                //添加
                entity.setPosition(installedAppInfos.size() - 1);
                entity.setAppState(AppHelper.APP_STATE_ADD);
                AppHelper.saveAppInfosToDB(entity);
                holder.tv_app_download.setText(R.string.app_tip_operate_remove);
                notifyDataSetChanged();
                Toast.makeText(mContext, "添加成功", Toast.LENGTH_LONG).show();
            } else if (entity.getAppState() == AppHelper.APP_STATE_ADD) {
                //移除
                if (entity.getExt().equals(AppHelper.TYPE_OF_HTML5)) {
                    // HTML5 entries are deleted by app name and the others by package name, so
                    // every row sharing that name or package is removed. The "+" entry then moves
                    // back one position.
                    AppHelper.deleteAppInfo(new String[]{"appname"}, new String[]{entity.getAppName()});
                } else {
                    AppHelper.deleteAppInfo(new String[]{"packagename"}, new String[]{entity.getPackageName()});
                }

                // The in-memory entity returns to INSTALLED, so its row offers adding again once
                // the list is redrawn.
                holder.tv_app_download.setText(R.string.app_tip_operate_add);
                entity.setAppState(AppHelper.APP_STATE_INSTALLED);
                Toast.makeText(mContext, "移除成功", Toast.LENGTH_LONG).show();
                notifyDataSetChanged();
            }
            ((AppCenterFragmentTab) mContext).mOperateFlag = true;
        }
    }

}
