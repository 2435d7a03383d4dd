/*
 * Renders each CompanyChangeInfo as a row showing its name and a checked or unchecked icon taken
 * from isCurrent, reusing inflated rows through a view holder. CompanyChangeActivity flips the
 * flags and calls notifyDataSetChanged; this adapter only reads them.
 */
package com.fenlario.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.setting.model.CompanyChangeInfo;
import com.tarena.car.R;

public class CompanyChangeAdapter extends BaseGroupAdapter<CompanyChangeInfo> {

    private LayoutInflater mInflater;
    private String currCompanyName;

    public CompanyChangeAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        currCompanyName = Global.getMember().getCompanyName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ChildViewHolder vh;
        // Inflates only when no recycled row is given; the holder stored as the plain tag saves
        // repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.company_change_item_layout, null);
            vh = new ChildViewHolder();
            vh.selectIV = (ImageView) convertView.findViewById(R.id.company_change_item_select_iv);
            vh.usernameTv = (TextView) convertView.findViewById(R.id.company_change_item_name_tv);
            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
        }
        CompanyChangeInfo compInfo = getItem(position);
        // A keyed tag under the layout id keeps the item on the row without replacing the plain
        // tag, which holds the ViewHolder.
        convertView.setTag(R.layout.company_change_item_layout, compInfo);
        vh.usernameTv.setText(compInfo.getCompanyName());
        // The icon is set in both branches because a recycled row may still show the previous
        // item's state.
        if (compInfo.isCurrent()) {
            vh.selectIV.setImageResource(R.drawable.btn_check_on_normal);
        } else {
            vh.selectIV.setImageResource(R.drawable.btn_check_off_normal);
        }
        return convertView;
    }

    class ChildViewHolder {
        TextView usernameTv;
        ImageView selectIV;
    }

}
