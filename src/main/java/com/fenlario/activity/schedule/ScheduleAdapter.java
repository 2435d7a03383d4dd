/*
 * List adapter that renders one row per ScheduleDayEntity, showing a time span and content text.
 * Each row is styled by position parity and by whether the current time falls inside the
 * schedule's start and end. A mode flag passed at construction decides whether content marked
 * secret is masked. Row views are recycled through a holder cached in the view tag.
 */
package com.fenlario.activity.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.schedule.model.ScheduleDayEntity;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Date;

/**
 * 日程信息列表适配器
 */
public class ScheduleAdapter extends BaseGroupAdapter<ScheduleDayEntity>  {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * When this is 1, the content of schedules flagged secret is replaced by a fixed label.
     */
    private int mMode;

    public ScheduleAdapter(Context context, int mode) {
        super(context);
        inflater = LayoutInflater.from(context);
        mContext = context;
        mMode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 // A recycled row reuses its cached holder, so the child views are looked up only once per
    	 // inflated row.
    	 ViewHodler viewHolder = null;
         if (convertView == null) {
             viewHolder = new ViewHodler();
             convertView = inflater.inflate(R.layout.schedule_item_layout, null);
             
             viewHolder.timeTv = (TextView) convertView.findViewById(R.id.schedule_item_time_tv);
             viewHolder.contentTv = (TextView) convertView.findViewById(R.id.schedule_item_content_tv);
             viewHolder.dotIv = (ImageView) convertView.findViewById(R.id.schedule_dot_iv);
             convertView.setTag(viewHolder);
         } else {
             viewHolder = (ViewHodler) convertView.getTag();
         }

         // Even positions get one background and odd positions another, which gives alternating
         // row shading.
         if ((position % 2) == 0) {
             convertView.setBackgroundResource(R.drawable.mm_listitem);
         } else {
             convertView.setBackgroundResource(R.drawable.mm_listitem_grey);
         }
         ScheduleDayEntity  schedule = getItem(position);
         // The content is masked only when the entity is flagged secret and the adapter was built
         // with mode 1; in any other mode the real content is shown.
         if(schedule.getIsSecret().equals("1") && mMode==1) {
        	 viewHolder.contentTv.setText("私密日程");
         } else {
        	 viewHolder.contentTv.setText(schedule.getContent());
         }
         if(schedule.getAllday().equals("1")){
        	 viewHolder.timeTv.setText("全天日程");
         } else {
        	 // Drops everything up to and including the first space, leaving the time part; for
        	 // example "D 09:30" becomes "09:30". If there is no space, indexOf returns -1 and the
        	 // whole string is kept.
        	 String startTimeStr = schedule.getStartTime().substring(schedule.getStartTime().indexOf(" ")+1);
        	 String endTimeStr = schedule.getEndTime().substring(schedule.getEndTime().indexOf(" ")+1);
        	 viewHolder.timeTv.setText(startTimeStr+"-"+endTimeStr);
         }
         // 根据日程的开始、结束时间与当前时间比较，判断是否进行中,是的话，则点变绿色
         Date currentDate = new Date();
         long startDate = StringFormatters.strToLongTime(schedule.getStartTime());
         long endDate = StringFormatters.strToLongTime(schedule.getEndTime());
         // Both bounds are inclusive, so a schedule counts as in progress at exactly its start or
         // end time.
         if (currentDate.getTime() >= startDate && currentDate.getTime() <= endDate) {
             viewHolder.dotIv.setVisibility(View.VISIBLE);
             viewHolder.timeTv.setTextColor(Color.parseColor("#00cd6e"));
             viewHolder.contentTv.setTextColor(Color.parseColor("#494949"));
         } else {
             // Every style is set again in this branch as well, because a recycled row would
             // otherwise keep the dot and colours of the previous schedule.
             viewHolder.dotIv.setVisibility(View.INVISIBLE);
             viewHolder.timeTv.setTextColor(Color.parseColor("#878787"));
             viewHolder.contentTv.setTextColor(Color.parseColor("#878787"));
         }
         // The entity is stored under a layout-id key so it does not overwrite the holder kept in
         // the plain tag.
         convertView.setTag(R.layout.schedule_item_layout, schedule);
        return convertView;
    }

   private class ViewHodler {
        TextView timeTv;   	
        TextView contentTv;
        ImageView dotIv;
       
    }  

}
