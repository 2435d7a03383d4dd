/*
 * Feeds an expandable list in which each group row shows a department name with a member count,
 * and each child row shows one user's photo, full name and post. Group i in groupArr pairs with
 * the list at index i in childArr, so both lists must stay in step and have the same length.
 * changData only swaps both references and leaves redrawing to the caller. Rows reuse inflated
 * views through small holder objects kept in view tags. Child photos are requested through
 * ShareUtil with a handler from the caller, sized 64 dp square in pixels.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.entity.User;
import com.fenlario.common.entity.UserInfo;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.ShareUtil;
import com.tarena.car.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseExpandableListAdapter{
    LayoutInflater inflater;
    ArrayList<UserInfo> groupArr;
    ArrayList<ArrayList<User>> childArr;
    Context context;
    private Handler mImageHandler;
    /**
     * Display density is read once at construction, so dip2px can convert dp sizes without a
     * resource lookup for each row.
     */
    private float mScale;

    public AddressAdapter(Context context, ArrayList<UserInfo> group, ArrayList<ArrayList<User>> child, Handler imageHandler){
    	this.context = context;
        inflater=LayoutInflater.from(context);
        groupArr=group;
        childArr=child;
        this.mImageHandler = imageHandler;
        mScale = context.getResources().getDisplayMetrics().density;
    }
    
    public void changData(ArrayList<UserInfo> group, ArrayList<ArrayList<User>> child){
        groupArr=group;
        childArr=child;
    }

    public Object getChild(int group, int child) {
        return childArr.get(group).get(child);
     }

    /**
     * Child ids are just the child's position within its group, so the same id recurs in every
     * group; hasStableIds returns false to match.
     */
    public long getChildId(int group, int child) {
        return child;
     }

    public View getChildView(int group, int child, boolean lastChild, View view, ViewGroup arg4) {
        ChildViewHolder holder=null;
        if(view==null){
            view=inflater.inflate(R.layout.address_child_item_layout, null);
            ImageView photoIV=(ImageView) view.findViewById(R.id.address_child_item_photo_iv);
            TextView usernameTv=(TextView) view.findViewById(R.id.address_child_item_username_tv);
            TextView userpostTv=(TextView) view.findViewById(R.id.address_child_item_userpost_tv);
            holder=new ChildViewHolder();
            holder.photoIV=photoIV;
            holder.usernameTv = usernameTv;
            holder.userpostTv = userpostTv;
            // The holder is stored under the key tag_first because the same view later keeps its
            // bitmap under tag_second.
            view.setTag(R.id.tag_first, holder);
        }else{
        	holder = (ChildViewHolder) view.getTag(R.id.tag_first);
        }
        User u=childArr.get(group).get(child);
        // The photo goes through ShareUtil with the caller's handler and the holder's ImageView as
        // the target, sized to 64 dp square converted to pixels.
        Bitmap bm = ShareUtil.restoreBitmapNotNeedCache(CacheUtil.PROFILE_CACHE_PATH, u.getProfileImageUrl(), mImageHandler, holder.photoIV, true, dip2px(64), dip2px(64));
        Log.i("address", u.getUserFullname()+"---"+u.getProfileImageUrl());
        holder.usernameTv.setText(u.getUserFullname());
        holder.userpostTv.setText(u.getUserPost());
        // The loader's returned bitmap replaces, under tag_second, whatever a recycled row kept
        // for the user it showed before.
        view.setTag(R.id.tag_second, bm);
        return view;
    }

     public int getChildrenCount(int group) {
          return childArr.get(group).size();
      }

     public Object getGroup(int arg0) {
          return groupArr.get(arg0);
      }

      public int getGroupCount() {
          return groupArr.size();
      }

      public long getGroupId(int arg0) {
          return arg0;
      }

      public View getGroupView(int group, boolean arg1, View view, ViewGroup arg3) {
          GroupViewHolder holder=null;
          if(view==null){
               view=inflater.inflate(R.layout.address_group_item_layout, null);
              TextView userdepartmentsTv=(TextView) view.findViewById(R.id.address_group_item_departments_tv);
              TextView countTv=(TextView) view.findViewById(R.id.address_group_item_count_tv);
              holder=new GroupViewHolder();
              holder.userdepartmentsTv=userdepartmentsTv;
              holder.countTv = countTv;
              // Group rows keep their holder in the plain unkeyed tag, unlike child rows, which
              // use keyed tags.
              view.setTag(holder);
          }else{
              holder=(GroupViewHolder) view.getTag();
          }
         UserInfo info=groupArr.get(group);
         holder.userdepartmentsTv.setText(info.userdepartments);
         // The people suffix is appended to the count, so a count of 5 renders as "5人".
         holder.countTv.setText(info.count+"人");
          return view;
      }

      public boolean hasStableIds() {
          return false;
      }

      public boolean isChildSelectable(int group, int child) {
          Log.i("info", "childSelected");
          // Every child row can be selected, which lets child clicks reach the list's listener.
          return true;
      }
      private int dip2px(float dipValue){
    	  // Rounds to the nearest pixel: at density 1.5, 64 dp gives 1.5*64+0.5 = 96.5, which the
    	  // int cast truncates to 96.
    	  return (int)(mScale*dipValue+0.5f);
      }
      class GroupViewHolder{
          TextView userdepartmentsTv;
          TextView countTv;
      }

      class ChildViewHolder{
    	  ImageView photoIV;
          TextView usernameTv;
          TextView userpostTv;
      }
 }
