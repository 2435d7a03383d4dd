/*
 * Lets the user choose who can see a topic and returns that choice to the calling activity.
 * onCreate wires the top bar and the four option rows, then starts a background fetch of user
 * groups whose result reaches the list adapter on the UI thread. Tapping an option row updates
 * mVisualSeleted and its display text and moves the check mark. When the group option is open,
 * tapping a row in the group list toggles that group's id in mSelectedGroups. Tapping OK packs the
 * code and the text into the result Intent, adds the selected group names and ids in group mode,
 * and finishes.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

public class TopicVisualActivity extends Activity implements View.OnClickListener {

    private ImageView mPublicSeletedView;
    private ImageView mOneselfSeletedView;
    private ImageView mAtSeletedView;
    private ListView mGroupListView;
    private UserGroupAdapter mAdapter;

    /**
     * Stays 0 until an option row is tapped, so pressing OK before any tap returns code 0 with a
     * null display text.
     */
    private int  mVisualSeleted;//1：指定部分同事，2：公开，3：仅自己，4：@到的同事可见
    private String mVisualSeletedValue;//可见范围的显示文字
    /**
     * Ids of checked groups; they are kept when the user switches to another option but are sent
     * back only when the code is 1.
     */
    private  ArrayList<String> mSelectedGroups=new ArrayList<String>();
    /**
     * Starts at 0 by field default and is written only inside runOnUiThread, so onClick reads it
     * on the same thread that writes it.
     */
    private int mUserGroupLoadState; //0: loading, 1: load complete,  -1: no data

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_visual_layout);
        initTopBar();
        initViews();
        // Started after initViews so mAdapter already exists when the background result is posted
        // back.
        getUserGroups();
    }

    private void initTopBar(){
        Button mIvLeft = ((Button)findViewById(R.id.iv_left));
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView mTvRight = ((TextView)findViewById(R.id.tv_right));
        mTvRight.setText(R.string.ok);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                 data.putExtra("topic_visual",mVisualSeleted);
                 data.putExtra("topic_visual_value",mVisualSeletedValue);
                // Names and ids are added only for code 1. Names come from the adapter's current
                // list, so a selected id missing from that list adds no name.
                if(mVisualSeleted == 1){
                    data.putExtra("topic_visual_usergroup_names",getUserGroupNames());
                    data.putStringArrayListExtra("topic_visual_usergroup_ids",mSelectedGroups);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });

        TextView titleTV = (TextView)findViewById(R.id.header_title);
        titleTV.setText(R.string.who_can_see);
    }


    private void initViews(){


        View mPublicTV = findViewById(R.id.layout_public);
        mPublicTV.setOnClickListener(this);

        View mOneSelTV = findViewById(R.id.layout_onsself);
        mOneSelTV.setOnClickListener(this);

        View mAtTV = findViewById(R.id.layout_at);
        mAtTV.setOnClickListener(this);

        View mGroupTV = findViewById(R.id.layout_group);
        mGroupTV.setOnClickListener(this);

        mPublicSeletedView = ((ImageView)findViewById(R.id.iv_public_next));
        mOneselfSeletedView = ((ImageView)findViewById(R.id.iv_oneself_next));
        mAtSeletedView = ((ImageView)findViewById(R.id.iv_at_next));
        mGroupListView =  ((ListView)findViewById(R.id.group_listview));
        mAdapter =   new UserGroupAdapter(this);
        // An empty Group is set first so the ListView has a data set before the fetch finishes.
        mAdapter.setGroup(new Group<UserGroup>());
        mGroupListView.setAdapter(mAdapter);
    }



    private void getUserGroups(){
   // The request runs on a plain thread; the adapter and the load state are touched only inside
   // the runOnUiThread blocks below.
   new Thread(new Runnable() {
    @Override
    public void run() {
        final HttpApi httpApi = TApplication.getInstance().getHttpApi();
        String userGroupUrl = HttpParameters.findGroups();
        String strResult = httpApi.doGetRequest(userGroupUrl, String.class,false,false);
        // Wraps the raw response under a "data" key so it parses into UserGroupResult's data list.
        String jsonData = String.format("{\"data\": %s}", strResult);
        final UserGroupResult result = JSonUtils.readValue(jsonData, UserGroupResult.class);
        // A null parse result, a null list or an empty list all lead to state -1.
        if(result!=null&&result.getData()!=null&&result.getData().size()>0){
            final Group<UserGroup> userGroups = new Group<UserGroup>();
            for (UserGroup u:result.getData()){
              // Only groups with status 1 are kept. If none has status 1, the adapter gets an
              // empty group and the state still becomes 1, so the list opens empty instead of
              // showing the no-data tip.
              if(u.getStatus()==1)//0为无效，1为有效
              userGroups.add(u);
          }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setGroup(userGroups);
                    // Set on the UI thread together with the adapter update.
                    mUserGroupLoadState=1;
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserGroupLoadState=-1;
                }
            });
        }
    }
}).start();
    }

    @Override
    public void onClick(View v) {
        // The first three cases each set the code and text, hide the group list and show the check
        // icon only on their own row.
        switch (v.getId()) {
            case R.id.layout_public:
                mVisualSeleted=2;
                mVisualSeletedValue=getResources().getString(R.string.tip_see_public);
                mGroupListView.setVisibility(View.GONE);
                mPublicSeletedView.setVisibility(View.VISIBLE);
                mPublicSeletedView.setImageResource(R.drawable.seleted_yes);
                mOneselfSeletedView.setVisibility(View.INVISIBLE);
                mAtSeletedView.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_onsself:
                mVisualSeleted=3;
                mVisualSeletedValue=getResources().getString(R.string.tip_see_oneself);
                mGroupListView.setVisibility(View.GONE);
                mOneselfSeletedView.setVisibility(View.VISIBLE);
                mOneselfSeletedView.setImageResource(R.drawable.seleted_yes);
                mPublicSeletedView.setVisibility(View.INVISIBLE);
                mAtSeletedView.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_at:
                mVisualSeleted=4;
                mVisualSeletedValue=getResources().getString(R.string.tip_see_at);
                mGroupListView.setVisibility(View.GONE);
                mAtSeletedView.setVisibility(View.VISIBLE);
                mAtSeletedView.setImageResource(R.drawable.seleted_yes);
                mPublicSeletedView.setVisibility(View.INVISIBLE);
                mOneselfSeletedView.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_group:
                mVisualSeleted=1;
                mVisualSeletedValue=getResources().getString(R.string.tip_see_group);
                mAtSeletedView.setVisibility(View.INVISIBLE);
                mPublicSeletedView.setVisibility(View.INVISIBLE);
                mOneselfSeletedView.setVisibility(View.INVISIBLE);
                // The group outcome depends on the load state: 0 shows a still-loading tip and -1
                // a no-data tip. With 1 the list visibility toggles, so a second tap collapses the
                // list while the code stays 1.
                if(mUserGroupLoadState == 0){
                    mGroupListView.setVisibility(View.GONE);
                    T.showLong(this,R.string.tip_user_group_not_load_complete);
                }else  if(mUserGroupLoadState == -1){
                    mGroupListView.setVisibility(View.GONE);
                    T.showLong(this,R.string.tip_user_group_no_data);
                }
           else if(mUserGroupLoadState == 1){
                if ( mGroupListView.getVisibility()==View.VISIBLE) {
                    mGroupListView.setVisibility(View.GONE);
                } else {
                    mGroupListView.setVisibility(View.VISIBLE);
                }
             }
                break;
            default:
                break;
        }

    }

    /**
     * Does a linear search of the list; both row binding and name building rely on it.
     */
    public boolean isGroupSelected(String groupId) {
        return mSelectedGroups.contains(groupId);
    }

   /**
    * Walks the adapter's groups in list order and joins the names of selected ones with commas,
    * with no separator before the first. For example, groups A(id "1"), B("2") and C("3") with
    * selection ["3","1"] give "A,C". It returns an empty string when the list is empty or nothing
    * matches.
    */
   private String getUserGroupNames(){
       StringBuffer sb = new StringBuffer();
       Group<UserGroup>  groups = mAdapter.getGroup();
          if(groups!=null&&groups.size()>0){
              for (UserGroup u:groups) {
                 if(isGroupSelected(u.getGroupId())){
                     if(sb.length()!=0){
                         sb.append(",");
                     }
                     sb.append(u.getGroupName());
                 }
              }
          }
       return sb.toString();
   }

    /**
     * Adds userId only if it is absent and removes it only if it is present, so the list never
     * holds duplicates. Selecting "5" twice leaves a single "5", and deselecting an absent "7"
     * changes nothing.
     */
    private void selectUser(List<String> selectedUsers, String userId, boolean isSelected) {
        if (isSelected) {
            if (!selectedUsers.contains(userId)) {
                selectedUsers.add(userId);
            }
        } else {
            if (selectedUsers.contains(userId)) {
                selectedUsers.remove(userId);
            }
        }
    }

    /**
     * Renders each UserGroup as a row with its name and a check icon. The selection state itself
     * lives in the outer activity's mSelectedGroups.
     */
    class UserGroupAdapter  extends BaseGroupAdapter<UserGroup> {

        private LayoutInflater mInflater;

        public UserGroupAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ChildViewHolder childViewHolder;
            // On first use it inflates the row and caches its child views in a holder; recycled
            // rows take the holder back from the view tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.user_group_item_layout, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.user_group_item_rl = convertView.findViewById(R.id.user_group_item_rl);
                childViewHolder.selectIv = (ImageView) convertView.findViewById(R.id.iv_group_choose);
                childViewHolder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // Stores the row's check icon under a keyed tag on the clickable row, so the click
            // handler can reach the icon from the clicked view alone.
            childViewHolder.user_group_item_rl.setTag(R.id.user_group_item_rl, childViewHolder.selectIv);
            final UserGroup userGroup = getItem(position);
            final String groupId = userGroup.getGroupId();
            childViewHolder.tv_group_name.setText(userGroup.getGroupName());
            // The icon is rebound from mSelectedGroups on every call, so a recycled row never
            // keeps the previous group's check state.
            childViewHolder.selectIv.setImageResource(isGroupSelected(groupId) ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
            // A new listener is made on each bind and captures this position's groupId, so a
            // recycled row toggles the group it currently shows.
            childViewHolder.user_group_item_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView chooseView = (ImageView)  v.getTag(R.id.user_group_item_rl);
                    // Reads the current state, flips the icon at once, then records the opposite
                    // state in the list.
                    boolean isChecked = isGroupSelected(groupId);
                    chooseView.setImageResource(isChecked?R.drawable.btn_check_off_normal:R.drawable.btn_check_on_normal);
                     selectUser(mSelectedGroups, groupId, !isChecked);
                }
            });

            return convertView;
        }

        class ChildViewHolder {
            View user_group_item_rl;
            ImageView selectIv;
            TextView tv_group_name;
        }
    }


}
