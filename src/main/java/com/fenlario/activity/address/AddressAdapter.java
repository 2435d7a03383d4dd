/*
 * Feeds an expandable list with organizations as groups and their members as children, and draws
 * child rows by mode: mode 1 shows check boxes, mode 2 opens a colleague's schedule, and any other
 * mode offers chat and call buttons. Check-box clicks go through selectGroup or selectUser into
 * addToSelected, which keeps two id lists and keeps group marks in step with their members;
 * notifyDataSetChanged then redraws the check marks. Group ids are list positions turned into
 * strings, so childArr must stay index-aligned with groupArr. Callers read the choice back through
 * getSelectedUsers and getSelectedGroups.
 */
package com.fenlario.activity.address;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.schedule.ScheduleActivity;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PhotoLoader;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseExpandableListAdapter {
	
	Context context;
	LayoutInflater inflater;
	/**
	 * Parallel to childArr: childArr.get(i) holds the members of groupArr.get(i), and group ids
	 * elsewhere are these positions.
	 */
	List<Organization> groupArr;
	List<List<Member>> childArr;
	private PhotoLoader<String> mLoader;
	// 1 = select mode, 2 = schedule view mode, other = contact mode
	private int mMode = 1;
	// 0 = single choice, other = multiple choice
	private int mChoice = 1;
	/**
	 * Ids that may not be toggled; groups are looked up as "g_" plus the organization id, members
	 * by their plain id.
	 */
	private String[] mExclude = {};
	/**
	 * Holds group positions as strings, such as "0", not organization ids.
	 */
	private ArrayList<String> mSelectedGroups = new ArrayList<String>();
    private ArrayList<String> mSelectedUsers = new ArrayList<String>();
    /**
     * Holds at most one icon, the currently highlighted schedule button, so the next click can
     * reset it.
     */
    private ArrayList<ImageView> mScheduleSelectedViews = new ArrayList<ImageView>();
	
	public AddressAdapter(Context context, List<Organization> codeArr,List<List<Member>> proArr) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groupArr = codeArr;
		this.childArr = proArr;
		
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo); 
	}
	/**
	 * Only the data is swapped; both selection lists are kept, so stored group positions now point
	 * at the new list's groups.
	 */
	public void changData(List<Organization> groupArr,List<List<Member>> childArr){
		this.groupArr = groupArr;
		this.childArr = childArr;
		notifyDataSetChanged();
	}
	public void changeMode(int mode){
		this.mMode = mode;
		notifyDataSetChanged();
	}
	public void changeChoice(int choice){
		this.mChoice = choice;
		notifyDataSetChanged();
	}
	/**
	 * No redraw is triggered; the new list is checked on the next click.
	 */
	public void setExclude(String[] exclude){
		this.mExclude = exclude;
	}
	public void stop(){
		mLoader.stop();
	}
	public void clearCache(){
		mLoader.clear();
	}
	@Override
	public Member getChild(int groupPosition, int childPosition) {
		return childArr.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		ChildViewHolder vh;
		// Rows are recycled: a new row caches its subviews in a holder on its tag, and a reused
		// row reads the holder back.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.address_child_item_layout, null);
			vh = new ChildViewHolder();
			vh.photoIV = (ImageView)convertView.findViewById(R.id.address_child_item_photo_iv);
			vh.usernameTv = (TextView)convertView.findViewById(R.id.address_child_item_username_tv);
			vh.userpostTv = (TextView)convertView.findViewById(R.id.address_child_item_userpost_tv);
			vh.arrowIv = convertView.findViewById(R.id.address_child_item_contact_layout);
			vh.messageIv = (ImageView)convertView.findViewById(R.id.address_child_item_message_iv);
			vh.telIv = (ImageView)convertView.findViewById(R.id.address_child_item_tel_iv);
			vh.selectIv = (ImageView)convertView.findViewById(R.id.address_child_item_select_iv);
			vh.scheduleIv = (ImageView)convertView.findViewById(R.id.look_colleague_iv);
			convertView.setTag(vh);
		}else{
			vh = (ChildViewHolder)convertView.getTag();
		}
		
		final Member member = childArr.get(groupPosition).get(childPosition);
		// Photo URLs are relative and get the attachment base prefixed; with no URL the loader is
		// still called, with null, on a loader built with default_photo.
		if(member.getPhotoUrl() != null){
			String picUrl = Global.getReadAttachUrl() + member.getPhotoUrl();
			mLoader.loadPhoto(vh.photoIV, picUrl);
		}
		else
			mLoader.loadPhoto(vh.photoIV, null);
		
		vh.usernameTv.setText(member.getName());
		vh.userpostTv.setText(member.getJob());
		
		
		// Each branch sets all three buttons, so a recycled row never keeps buttons from another
		// mode.
		if(mMode == 1){
			vh.messageIv.setVisibility(View.GONE);
			vh.telIv.setVisibility(View.GONE);
			vh.scheduleIv.setVisibility(View.GONE);
		}else if(mMode == 2){
			vh.messageIv.setVisibility(View.GONE);
			vh.telIv.setVisibility(View.GONE);
			vh.scheduleIv.setVisibility(View.VISIBLE);
		}else{
			vh.scheduleIv.setVisibility(View.GONE);
			vh.messageIv.setVisibility(View.VISIBLE);
			vh.telIv.setVisibility(View.VISIBLE);
		}
		

		if(mMode == 1){
			vh.selectIv.setVisibility(View.VISIBLE);
			final String childId=getChild(groupPosition,childPosition).getId();
			vh.selectIv.setImageResource(isUserSelected(childId)?R.drawable.btn_check_on_normal
                    :R.drawable.btn_check_off_normal);
			// The group position as a string, which addToSelected uses to index childArr when
			// checking whether the whole group is chosen.
			final String groupId=getGroupId(groupPosition)+"";
			vh.selectIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Excluded members only show a tip; their state is not changed.
					if(!isExclude(childId)){
					    selectUser(childId, !isUserSelected(childId),groupId);
						notifyDataSetChanged();
					}else{
						T.showShort(context, R.string.tip_repeat_member_choice);
					}
				}
			});
		}
		else if (mMode == 2) {
			vh.selectIv.setVisibility(View.GONE);
			vh.scheduleIv.setImageResource(R.drawable.schedual_look_normal_icon);
			// A recycled row may carry the highlight from another member, so it is reset here and
			// dropped from the highlight list.
			mScheduleSelectedViews.remove(vh.scheduleIv);
			final ChildViewHolder holder = vh;
			vh.scheduleIv.setOnClickListener(new OnClickListener() {

			    @Override
				public void onClick(View arg0) {
					// Opening one's own schedule is refused with a tip.
					if (member.getId().equals(Global.getMember().getId())) {
						T.showShort(context, R.string.schedule_look_self_tip);
						return;
					}
					
					// Only one schedule button stays highlighted: the earlier one is reset before
					// this one is marked.
					if(mScheduleSelectedViews.size() > 0)
					{
						ImageView v = mScheduleSelectedViews.get(0);
						v.setImageResource(R.drawable.schedual_look_normal_icon);
						mScheduleSelectedViews.clear();
					}

					holder.scheduleIv
							.setImageResource(R.drawable.schedual_look_press_icon);
					mScheduleSelectedViews.add(holder.scheduleIv);

					// Schedule type 1 with the member's id and name tells ScheduleActivity whose
					// schedule to show.
					Intent intent = new Intent(context, ScheduleActivity.class);
					intent.putExtra("schedule_type", 1);
					intent.putExtra("id", member.getId());
					intent.putExtra("name", member.getName());
					context.startActivity(intent);
				}
			  });
		}else{
            vh.selectIv.setVisibility(View.GONE);
            vh.messageIv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Chatting with oneself is refused.
                    if(member.getId().equals(Global.getMember().getId())){
                        T.showShort(context, R.string.cannot_chat_self);
                        return;
                    }
                    
                    Intent intent = new Intent(context, ChatActivity.class);
                    //此适配器不考虑群聊，所以传1
                    intent.putExtra("chatType", 1);
                    // Chat is keyed by the member's userId, not by the getId value used for
                    // selection.
                    intent.putExtra("userId", member.getUserId());
                    intent.putExtra("username", member.getName());
                    context.startActivity(intent);
                }
            });
        
            vh.telIv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The mobile number is passed as both arguments.
                    AddressInfoHelper.call(context, member.getMobilePhone(), member.getMobilePhone());
                }
            });
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childArr.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArr.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupArr.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.address_group_item_layout, null);
			vh = new GroupViewHolder();
			vh.userdepartmentsTv = (TextView)convertView.findViewById(R.id.address_group_item_departments_tv);
			vh.countTv = (TextView)convertView.findViewById(R.id.address_group_item_count_tv);
			vh.selectIv = (ImageView)convertView.findViewById(R.id.address_group_item_select_iv);
			vh.arrowIv= (ImageView)convertView.findViewById(R.id.item_arrow);
			convertView.setTag(vh);
		}else{
			vh = (GroupViewHolder)convertView.getTag();
		}
		
		Organization info = null;
		// A position past the list leaves info null, and the texts below are then blanked.
		if(groupPosition < groupArr.size())
			info = groupArr.get(groupPosition);
		
		if(!isExpanded) {
			vh.arrowIv.setBackgroundResource(R.drawable.item_close);
		} else {
			vh.arrowIv.setBackgroundResource(R.drawable.item_spread);
		}
		if(info != null){
			vh.userdepartmentsTv.setText(info.getName());
			int count = getChildrenCount(groupPosition);
			// Shows the member count of the group followed by the localized "person" label.
			vh.countTv.setText(count + context.getResources().getString(R.string.person));
		}
		else{
			vh.userdepartmentsTv.setText("");
			vh.countTv.setText("");
		}
		
		if(mMode == 1){
			vh.selectIv.setVisibility(View.VISIBLE);
			// The mark is keyed by position, while exclusion below is checked by organization id.
			final long groupId=getGroupId(groupPosition);
			vh.selectIv.setImageResource(isGroupSelected(groupId)?R.drawable.btn_check_on_normal
                  :R.drawable.btn_check_off_normal);
			vh.selectIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(groupPosition < groupArr.size()){
						Organization code = groupArr.get(groupPosition);
						if(code != null && code.getId()!=null){
							// Excluded groups get a tip and keep their state.
							if(!isExclude("g_" + code.getId())){
								selectGroup(String.valueOf(groupId), !isGroupSelected(groupId));
								notifyDataSetChanged();
							}
							else{
								T.showShort(context, R.string.tip_repeat_dept_choice);
							}
						}
					}
				}
			});
		}else{
			vh.selectIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * In multiple choice the group mark is set or cleared, then each member is toggled with a null
	 * groupId, which skips the per-member group check. Example: position "1" with members a and b,
	 * select true: groups gets "1", users get a and b. In single choice only a tip is shown.
	 */
	public void selectGroup(String id,boolean select){
        if(mChoice != 0){
            addToSelected(mSelectedGroups, id, select,null);
            List<Member> list=childArr.get(Integer.valueOf(id));
            for(Member m:list){
                selectUser(m.getId(), select, null);
                if(mChoice == 0)break;
            }
        } else {
            T.showShort(context, R.string.tip_only_one);
        }
    }
    
    /**
     * Positions are stored as strings, so the long is turned into one before the lookup.
     */
    public boolean isGroupSelected(long id){
        return mSelectedGroups.contains(id + "");
    }
    
    /**
     * Single choice keeps one user: earlier picks and all group marks are cleared before the
     * new id is added or removed.
     */
    public void selectUser(String id,boolean select, final String groupId){
        if(mChoice == 0){
            mSelectedUsers.clear();
            mSelectedGroups.clear();
        }
        addToSelected(mSelectedUsers, id, select, groupId);
    }
    
    public boolean isUserSelected(String id){
        return mSelectedUsers.contains(id);
    }
    
    /**
     * Linear scan with exact string match; a null list would fail in the loop.
     */
    public boolean isExclude(String id){
        boolean flag = false;
        for(String item : mExclude){
            if(item.equals(id)){
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * Returns the live list, so later clicks show up in it and caller changes alter the adapter's
     * state.
     */
    public ArrayList<String> getSelectedUsers(){
        return mSelectedUsers;
    }
    
    public ArrayList<String> getSelectedGroups(){
        return mSelectedGroups;
    }
    /**
     * Caches a child row's subviews; arrowIv is the contact layout view, not an image.
     */
    class ChildViewHolder{
		
		ImageView photoIV;
		TextView usernameTv;
		TextView userpostTv;
		ImageView messageIv;
		ImageView telIv;
		ImageView selectIv;
		View arrowIv;
		ImageView scheduleIv;
	}
	
	/**
	 * Caches a group row's subviews.
	 */
	class GroupViewHolder{
		TextView userdepartmentsTv;
		TextView countTv;
		ImageView selectIv;
		ImageView arrowIv;
	}
	
	/**
	 * Adds or removes id at most once, with no duplicates. When groupId is given, the group mark
	 * follows its members: it is set or cleared when all of that group's members are in the list.
	 * Example: group "2" has 3 members and no other user is chosen. Checking the third makes the
	 * size 3 with all members present, so "2" is marked.
	 */
	private void addToSelected(List<String> list,String id,boolean select, final String groupId){
        if(select){
            if(!list.contains(id)){
                list.add(id);
                
                if(groupId!=null&&!"".equals(groupId)){
                    // checkAllChoice returns true when a member is missing, so a false result
                    // means the whole group is now chosen.
                    boolean flag=checkAllChoice(list,childArr.get(Integer.valueOf(groupId)));
                    // The recursive call passes a null groupId, so it only edits the group list
                    // and recurses no further.
                    if(!flag)
                        addToSelected(mSelectedGroups, groupId, true,null);
                }  
            }
        }else{
            if(list.contains(id)){
                // This check runs before the removal, while the list still holds the full group.
                // After the removal the member check would fail and the group mark would stay.
                if(groupId!=null&&!"".equals(groupId)){
                    boolean flag=checkAllChoice(list,childArr.get(Integer.valueOf(groupId)));
                    if(!flag)
                        addToSelected(mSelectedGroups, groupId,false,null);
                }
                // id is a String, so this removes by value, not by index.
                list.remove(id);
            }
        }
    }
    

    // returns true if any member of the group is not in the list
    private boolean checkAllChoice(List<String>list, List<Member>list2){
        // An empty member list yields false, which callers read as all members chosen.
        boolean flag=false;
        for(Member m:list2){
            if(!list.contains(m.getId())) {
                flag= true;
                break;
            }
        }
        return flag;    
    }
    
}
