/*
 * Screen for picking members of a new group chat, shown as a grid of names whose last cell is an
 * add button. Tapping that button starts AddressActivity for a result and passes the ids picked so
 * far as a comma-separated exclude string. The returned ids and Member objects are appended to
 * mIdList and mMemberList, and each name is inserted just before the add cell. getView and the
 * insert position both depend on the add cell staying last in the adapter.
 */
package com.fenlario.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.address.model.Member;
import com.fenlario.common.ui.widget.ExpandGridView;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊
 */
public class GroupCreateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GroupCreateActivity";
    private static final int REQUEST_CODE_ADD_USER = 0;

    private ExpandGridView userGridview;

    protected ArrayList<String> mIdList = new ArrayList<String>();
    protected ArrayList<Member> mMemberList = new ArrayList<Member>();
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_create_layout);

        initView();
    }

    private void initView() {
        userGridview = (ExpandGridView)findViewById(R.id.gridview);
        // 成员姓名，末尾一项留给添加按钮
        adapter = new GridAdapter(this, R.layout.group_create_grid_item_layout, new ArrayList<String>());
        // This empty string backs the add button; getView treats the last position as that button
        // whatever its text.
        adapter.add("");
        userGridview.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so only the null test on data in onPersonSelected screens out
        // a pick that returned no intent.
        switch (requestCode) {
            case REQUEST_CODE_ADD_USER:
                onPersonSelected(data);
                break;
            default:
                break;
        }
    }

    /**
     * Appends rather than replaces, so repeated picks accumulate in both lists and in the grid.
     */
    private void onPersonSelected(Intent data) {
        if (data != null) {
            ArrayList<String> ids = data.getStringArrayListExtra("ids");
            ArrayList<Member> members = (ArrayList<Member>) data.getSerializableExtra("members");
            // Expects both the "ids" and "members" extras whenever data is non-null; if either is
            // missing, addAll or the loop gets null and throws NullPointerException.
            mIdList.addAll(ids);
            mMemberList.addAll(members);
            for (Member member : members) {
                // Inserting at getCount() - 1 puts each name before the add placeholder and keeps
                // it last. For example, [A, ""] plus a new B gives index 1 and [A, B, ""].
                adapter.insert(member.getName(), adapter.getCount() - 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Opens the address list for a result with "mode" and "choice" both set to 1. The "exclude"
     * extra is added only when at least one id has been picked.
     */
    private void remindPersons(int requestCode) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("choice", 1);

        final String exclude = getExclude();
        if (!TextUtils.isEmpty(exclude)) {
            intent.putExtra("exclude", exclude);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Joins mIdList with commas and no trailing separator, so [7, 9] gives "7,9". An empty list
     * gives an empty string, which remindPersons then leaves out of the intent.
     */
    protected String getExclude() {
        StringBuffer sb = new StringBuffer();
        if (mIdList != null) {
            for (String id : mIdList) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    /**
     * 项目组人员信息适配器
     */
    private class GridAdapter extends ArrayAdapter<String> {

        private int res;
        private List<String> objects;
        /**
         * Read by getView to hide the add cell; the constructor starts it at false.
         */
        public boolean isInDeleteMode;

        public GridAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            res = textViewResourceId;
            isInDeleteMode = false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are recycled between positions, so each branch below resets the text, image
            // and click listener that the other branch sets.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
            }

            final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);

            // The last position is always the add cell, whatever string backs it.
            if (position == getCount() - 1) { // 添加群组成员按钮
                tv.setText("添加");
                iv.setImageResource(R.drawable.group_add_icon);
                if (isInDeleteMode) {
                    // 正处于删除模式下，隐藏添加按钮
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    // 正常模式
                    convertView.setVisibility(View.VISIBLE);
                    // The delete badge is hidden only in this normal-mode branch; in delete mode
                    // the whole cell is already invisible.
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remindPersons(REQUEST_CODE_ADD_USER);
                    }
                });
            } else { // 成员，复用的添加按钮视图要还原
                tv.setText(getItem(position));
                iv.setImageResource(R.drawable.default_photo);
                // Removes a listener left behind when this recycled view was the add cell, so
                // tapping a member avatar does not open the picker.
                iv.setOnClickListener(null);
            }
            return convertView;
        }

    }


}
