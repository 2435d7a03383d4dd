/*
 * Renders a flat list of GroupInfo items, each row showing the group name plus its begin and
 * invalid times formatted to the minute, each time behind a localized label. Items come from the
 * BaseGroupAdapter superclass through getItem. Row views are recycled with a ViewHolder stored as
 * the view's unkeyed tag, so view lookups happen only when a row is first inflated.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

public class AddressGroupAdapter extends BaseGroupAdapter<GroupInfo> {
    public LayoutInflater inflater;
    private Context mContext;

    public AddressGroupAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
       ViewHolder holder = null;
       if (null == convertView) {
           holder = new ViewHolder();
           convertView = inflater.inflate(R.layout.public_group_item_layout, null);
           holder.nameTv = (TextView)convertView.findViewById(R.id.group_item_name_tv);
           holder.startTimeTv = (TextView)convertView.findViewById(R.id.group_item_starttime_tv);
           holder.endTimeTv = (TextView)convertView.findViewById(R.id.group_item_endtime_tv);
           convertView.setTag(holder);
       }
       else {
           holder = (ViewHolder)convertView.getTag();
       }

       GroupInfo group = (GroupInfo)this.getItem(position);
       holder.nameTv.setText(group.getGroupName());
       String startTime = StringFormatters.getTimeToMinite(group.getGroupBeginTime());
       String endTime = StringFormatters.getTimeToMinite(group.getGroupInvalidTime());
       holder.startTimeTv.setText(mContext.getResources().getString(R.string.tip_group_starttime) + startTime);
       holder.endTimeTv.setText(mContext.getResources().getString(R.string.tip_group_endtime) + endTime);
       // Keeps the bound GroupInfo on the row under a layout-id key, separate from the unkeyed
       // holder tag, so neither overwrites the other.
       convertView.setTag(R.layout.address_group_item_layout, group);
       return convertView;
    }

    static class ViewHolder {
       TextView nameTv;
       TextView startTimeTv;
       TextView endTimeTv;
    }
}
