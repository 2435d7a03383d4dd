/*
 * Binds a list of Category items to rows of R.layout.link_list_item, showing each category name
 * and tinting the row at the selected position. Rows reuse a ViewHolder stored as the plain view
 * tag. Each row also carries its Category under the R.layout.link_list_item tag key.
 */
package com.fenlario.common.ui.widget.linklistview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.knowledge.model.Category;
import com.tarena.car.R;

public class LinkListParentAdapter extends BaseGroupAdapter<Category> {
    private LayoutInflater mInflater;
    /**
     * -1 means no row is highlighted. setSelectedPosition only stores the value, so rows change
     * only when getView runs again.
     */
    private int mSelectedPosition = -1;

    public LinkListParentAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.link_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.parent_tv);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.parent_iv);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the colour, because a recycled row keeps the colour of the position it
        // last showed.
        if (mSelectedPosition == position) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        } else {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
        }
        Category master = getItem(position);
        // The keyed tag stores the item alongside the holder, which stays in the plain tag.
        convertView.setTag(R.layout.link_list_item, master);
        viewHolder.textView.setText(master.getCategoryName());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout layout;
    }

}
