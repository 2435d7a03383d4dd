/*
 * Screen that hosts HuodongTabFragment in the fragment wrapper layout.
 */
package com.fenlario.activity.topic.huodong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * 活动 首页
 */

public class HuodongMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// Only on first creation: after recreation the fragment manager restores the fragment, and
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment fragment = Fragment.instantiate(this,HuodongTabFragment.class.getName());
			ft.add(R.id.fragment_wrapper_panel,fragment);
			ft.commit();
		}
	}

}
