package com.fenlario.activity.slidingmenu;

import android.content.Intent;
import android.os.Bundle;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * 主界面：内容区放各个标签页，左侧滑出 MenuFragment 菜单
 */
public class SlidingMainActivity extends BaseActivity {

	private MenuFragment mMenuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_main);

		mMenuFragment = new MenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, mMenuFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SlidingPersonHelper.REQUEST_CODE_CHANGE_COMPANY) {
			mMenuFragment.refreshData();
		}
	}
}
