/*
 * Shows which groups a user belongs to now and belonged to before. onCreate reads two ready-made
 * strings from the intent. Besides setting the title and back handling, initTopBar places each
 * string into its format resource for the current row and the history row.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * @ClassName: GroupUserActivity 
 * @Description: 用户所在的当前及历史群组
 */
public class GroupUserActivity extends BaseActivity {

	
	private String mUserGroupStr;
	private String mInvalidUserGroupStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_user_layout);
		// A missing extra comes back as null, and String.format then prints the text null.
		mUserGroupStr =getIntent().getStringExtra("userGroupStr");
		mInvalidUserGroupStr =getIntent().getStringExtra("invalidUserGroupStr");
		initView();
	}

	private void initView(){
		
		initTopBar();

		
	}

	protected void initTopBar()
	{
		Button mIvLeft = (Button) findViewById(R.id.iv_left);
		TextView textTv=(TextView)findViewById(R.id.header_title);
		TextView tvRight=(TextView)findViewById(R.id.tv_right);
		// The right-hand header action is not used on this screen.
		tvRight.setVisibility(View.GONE);
		LinearLayout backLl = (LinearLayout)findViewById(R.id.topbar_bar_back_ll);
		// The button and the back area both close the screen with the slide-back transition.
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
		textTv.setText(R.string.tip_user_group);
		TextView currentGroupName=(TextView)findViewById(R.id.current_group_name_tv);
		currentGroupName.setText(String.format(getString(R.string.tip_current_part_group), mUserGroupStr));
		TextView invalidaGroupName=(TextView)findViewById(R.id.history_group_name_tv);
		invalidaGroupName.setText(String.format(getString(R.string.tip_history_part_group), mInvalidUserGroupStr));
	}
	
}
