/*
 * Shows one group's details from a GroupInfo passed in the intent under "info", as
 * GroupTabFragment does on a long press. initView reads that object and fills in the name, the
 * optional description, the formatted start and end times and a comma-joined member list.
 * initTopBar sets the title and wires two back controls.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.entity.GroupMember;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

/**
 * @ClassName: GroupDetailActivity 
 * @Description: 群组详细信息
 */
public class GroupDetailActivity extends BaseActivity {

	
	TextView groupNameTv;
	
	TextView groupIntroduceTv;
	
	TextView startTimeTv;
	
	TextView endTimeTv;
	
	TextView groupMemberNameTv;
	
	GroupInfo mGroupInfo;
	
	HttpApi httpApi;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_layout);
		initView();
	}

	private void initView(){
		httpApi=new HttpApi(this);
		// Everything the screen shows comes from this extra; nothing is fetched here.
		mGroupInfo =(GroupInfo) getIntent().getSerializableExtra("info");
		initTopBar();
		groupNameTv=(TextView)findViewById(R.id.group_detail_name_tv);
		groupIntroduceTv=(TextView)findViewById(R.id.group_detail_introduce_tv);
		startTimeTv=(TextView)findViewById(R.id.group_detail_starttime_tv);
		endTimeTv=(TextView)findViewById(R.id.group_detail_endtime_tv);
		groupMemberNameTv=(TextView)findViewById(R.id.group_member_name_tv);
		
		groupNameTv.setText(mGroupInfo.getGroupName());
		// The description row is hidden when the text is null or empty, so no blank gap is left.
		if(!TextUtils.isEmpty(mGroupInfo.getGroupDescription())){
			groupIntroduceTv.setVisibility(View.VISIBLE);
			groupIntroduceTv.setText(mGroupInfo.getGroupDescription());
		}else{
			groupIntroduceTv.setVisibility(View.GONE);
		}
		String startTime=StringFormatters.getTimeToMinite(mGroupInfo.getGroupBeginTime());
		String endTime=StringFormatters.getTimeToMinite(mGroupInfo.getGroupInvalidTime());
		// Each time is shown after a label prefix taken from string resources.
		startTimeTv.setText(getResources().getString(R.string.tip_group_starttime)+startTime);
		endTimeTv.setText(getResources().getString(R.string.tip_group_endtime)+endTime);
		groupMemberNameTv.setText(getResources().getString(R.string.tip_group_member)+getMemberName(mGroupInfo.getGroupMemberList()));
	}

	
	/**
	 * Appends every name with a trailing comma, then strips the final one: names A and B build
	 * A,B, and return A,B. An empty group gives an empty string, since lastIndexOf finds no comma.
	 */
	private String getMemberName(Group<GroupMember> members){
		StringBuilder sb=new StringBuilder();
		for(GroupMember m:members){
			sb.append(m.getName()).append(",");
		}
		if((sb.lastIndexOf(",")!=-1)&&(sb.lastIndexOf(",")==sb.length()-1)){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	protected void initTopBar()
	{
		Button mIvLeft = (Button) findViewById(R.id.iv_left);
		TextView textTv=(TextView)findViewById(R.id.header_title);
		LinearLayout backLl = (LinearLayout)findViewById(R.id.topbar_bar_back_ll);
		// The button and the surrounding back area both close the screen with the same slide-back
		// transition, so a tap anywhere on that area works.
		mIvLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		backLl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		textTv.setText(R.string.tip_detail_group);
	}
	
}
