/*
 * Binds app messages to list rows. A row shows the sponsor name, a "来自" label with the app name, a
 * friendly creation time, the notice title and the sponsor photo. Tapping the photo opens that
 * sponsor's personal center through TopicHelper. Rows are reused via a ViewHolder kept in the
 * default tag, and photo loading pauses while the list flings.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.message.model.AppMsgEntity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

/**
 * 类描述：应用消息适配器
 */
public class AppMsgAdapter extends BaseGroupAdapter<AppMsgEntity> implements AbsListView.OnScrollListener {

    private HttpPhotoLoader mLoader;
    private LayoutInflater inflater;
    private Context mContext;

    public AppMsgAdapter(Context context) {
        super(context);
        mContext = context;
        mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final AppMsgEntity entity;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_center_app_item_layout, null);
            holder = new ViewHolder();
            holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeTv = (TextView) convertView.findViewById(R.id.app_type_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.app_time_tv);
            holder.contentTitleTv = (TextView) convertView.findViewById(R.id.app_content_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        entity = getItem(position);
        // The entity is kept under the layout id as tag key, apart from the holder stored in the
        // default tag.
        convertView.setTag(R.layout.message_center_app_item_layout, entity);
        holder.nameTv.setText(entity.getSponsorName());
        holder.typeTv.setText("来自  " + entity.getAppName());
        // A null or empty creation time is passed as "" so friendly_time always gets a non-null
        // string.
        String createTime = TextUtils.isEmpty(entity.getCreateTime()) ? "" : entity.getCreateTime();
        String time = StringFormatters.friendly_time(createTime);
        holder.timeTv.setText(time);
        holder.contentTitleTv.setText(entity.getNoticeTitle());
        mLoader.loadPhoto(holder.photoIv, Global.getReadAttachUrl() + entity.getPhotoUrl());
        holder.photoIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mContext must be an Activity, because it is cast to one to open the sponsor's
                // page.
                TopicHelper.showPersonCenter((Activity) mContext, entity.getSponsorId());
            }
        });
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading pauses only during a fling and resumes for idle and touch scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mLoader.pause();
        } else {
            mLoader.resume();
        }
    }

    /**
     * Caches the row's child views so lookups happen only when a row is first inflated.
     */
    private class ViewHolder {
        public ImageView photoIv;
        public TextView nameTv;
        public TextView typeTv;
        public TextView timeTv;
        public TextView contentTitleTv;
    }
}
