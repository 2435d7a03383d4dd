/*
 * List adapter that shows each RegisterCompanyInfo's name in a single-TextView row. changeData
 * swaps in a new list and refreshes the view. getView reuses recycled rows through a holder kept
 * in the row's plain tag. It also stores the row's item under a keyed tag so click code can read
 * the company from the view.
 */
package com.fenlario.activity.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlario.common.entity.RegisterCompanyInfo;
import com.tarena.car.R;

import java.util.List;

public class RegisterCompanyAdapter extends BaseAdapter {
    Context mContext;
    List<RegisterCompanyInfo> organizations;
    LayoutInflater inflater;

    public RegisterCompanyAdapter(Context context, List<RegisterCompanyInfo> organizations) {
        this.mContext = context;
        this.organizations = organizations;
        inflater = LayoutInflater.from(context);
    }

    public void changeData(List<RegisterCompanyInfo> organizations) {
        // The list reference is stored as given and must not be null, since getCount() calls
        // size() on it.
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return organizations.size();
    }

    @Override
    public RegisterCompanyInfo getItem(int position) {
        return organizations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the companies' own ids rather than positions.
        return organizations.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh;
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = inflater.inflate(R.layout.register_join_list_item_layout, null);
            vh.cmpNameTv = (TextView) convertView.findViewById(R.id.register_join_list_item_name_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        RegisterCompanyInfo info = getItem(position);
        vh.cmpNameTv.setText(info.getName());
        // A keyed tag keeps the item separate from the holder stored in the unkeyed tag.
        convertView.setTag(R.layout.register_join_list_item_layout, info);
        return convertView;
    }

    class ViewHodler {
        TextView cmpNameTv;
    }

}
