/*
 * Shows topic notices as rows with a title plus the day and month of creation, and opens a detail
 * screen when the title is tapped. The adapter also acts as the list's scroll listener: a fling
 * pauses the HttpPhotoLoader created in the constructor, any other scroll state resumes it, and
 * stop ends it. The context must be a FragmentActivity, because showTopicDetail casts it to start
 * the detail screen for a result.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

/**
 * @ClassName NoticiAdapter
 * 
 */
public class NoticiAdapter extends BaseGroupAdapter<TopicEntity> implements AbsListView.OnScrollListener {
    private Context mContext;
    private LayoutInflater inflater;
    private HttpPhotoLoader mLoader;

    public NoticiAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLoader = new HttpPhotoLoader(mContext, R.drawable.default_photo);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
       ViewHolder holder = null;
       if (null == convertView) {
           holder = new ViewHolder();
           convertView = inflater.inflate(R.layout.notice_item_layout1, null);
           holder.titleTv = (TextView)convertView.findViewById(R.id.notice_item_title_tv);
           holder.dayTv = (TextView)convertView.findViewById(R.id.notice_item_day_tv);
           holder.monthTv = (TextView)convertView.findViewById(R.id.notice_item_month_tv);
           convertView.setTag(holder);
       }
       else {
           holder = (ViewHolder)convertView.getTag();
       }

       final TopicEntity shareEntity = (TopicEntity)this.getItem(position);
       holder.titleTv.setText(shareEntity.getTitle());
       // A fresh listener is attached on every bind so that it captures the entity at this
       // position, replacing the one the recycled view held before.
       holder.titleTv.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               showTopicDetail(shareEntity);
           }
       });

       // Day and month are written only when a creation time exists. Otherwise the texts are
       // cleared.
       if(!TextUtils.isEmpty(shareEntity.getCreatedAt())) {
           // Part 5 of the parsed creation time goes to the day view and part 2 to the month view,
           // each zero-padded to two digits, so 7 renders as "07"; the month also gets a localized
           // suffix.
           holder.dayTv.setText(String.format("%02d", StringFormatters.getPartTime(5, shareEntity.getCreatedAt(), StringFormatters.DATE_FORMAT_YEAR_TO_SECOND)));
           holder.monthTv.setText(String.format("%02d", StringFormatters.getPartTime(2, shareEntity.getCreatedAt(), StringFormatters.DATE_FORMAT_YEAR_TO_SECOND)) + mContext.getResources().getString(R.string.tip_month));
       } else {
           holder.dayTv.setText("");
           holder.monthTv.setText("");
       }
       return convertView;
    }

    static class ViewHolder {
       TextView titleTv;
       TextView dayTv;
       TextView monthTv;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_FLING pauses loading; the idle and touch-scroll states both resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
           // 快速滑动时暂停图片加载
           mLoader.pause();
        }
        else {
           mLoader.resume();
        }
    }

    public void stop() {
        mLoader.stop();
    }
    
    // 显示主题详情
    private void showTopicDetail(TopicEntity mDelShareEntity) {
        Intent intent = new Intent(mContext, TopicDetailActivity.class);
        // The detail screen gets the topic id and a fixed topic type of 2, and it is started with
        // request code 2, which the hosting activity can match when the result returns.
        intent.putExtra("topic_ID", mDelShareEntity.getTopicId());
        intent.putExtra("topic_type", 2);
        ((FragmentActivity) mContext)
               .startActivityForResult(intent, 2);
    }
}
