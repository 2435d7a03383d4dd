/*
 * Shows one row per Attach, pairing an icon taken from the attachment's drawable resource id with
 * its tip text. Items come from BaseGroupAdapter through getItem. Recycled rows carry their two
 * child views in a ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.entity.Attach;
import com.tarena.car.R;

public class AttachAdapter extends BaseGroupAdapter<Attach> {
    public LayoutInflater inflater;
    private Context mContext;

    public AttachAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
       ViewHolder holder = null;
       if (null == convertView) {
           holder = new ViewHolder();
           convertView = inflater.inflate(R.layout.item_attach, null);
           holder.iv_attach_type = (ImageView)convertView.findViewById(R.id.iv_attach_type);
           holder.tv_attach_tip = (TextView)convertView.findViewById(R.id.tv_attach_tip);
           convertView.setTag(holder);
       }
       else {
           holder = (ViewHolder)convertView.getTag();
       }

       Attach attach = (Attach)this.getItem(position);
       // attachPicResId has to be a valid drawable resource id, since it is passed straight to
       // setImageResource.
       holder.iv_attach_type.setImageResource(attach.attachPicResId);
       holder.tv_attach_tip.setText(attach.attachTip);
       return convertView;
    }

    static class ViewHolder {
       ImageView iv_attach_type;
       TextView tv_attach_tip;
    }
}
