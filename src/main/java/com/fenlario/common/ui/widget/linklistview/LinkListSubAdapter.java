/*
 * Fills one row per Category from the group adapter's items, showing its name in the parent_tv
 * text view of link_list_item.
 */
package com.fenlario.common.ui.widget.linklistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.knowledge.model.Category;
import com.tarena.car.R;

/**
 * The sub-category list beside LinkListParentAdapter's list.
 */
public class LinkListSubAdapter extends BaseGroupAdapter<Category> {
    private LayoutInflater mInflater;

    public LinkListSubAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Recycled rows are reused; new ones are inflated with no parent, so the layout root's
        // layout params are not applied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.link_list_item, null);
        }
        Category category = getItem(position);
        // The row's Category is kept under the layout id as tag key, readable with
        // getTag(R.layout.link_list_item).
        convertView.setTag(R.layout.link_list_item, category);
        ((TextView) convertView.findViewById(R.id.parent_tv)).setText(category.getCategoryName());
        return convertView;
    }
}
