/*
 * Screen for managing schedules: it hosts a single ScheduleTabFragment in a wrapper layout and
 * forwards activity results to it.
 */
package com.fenlario.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * 日程安排管理
 */
public class ScheduleActivity extends BaseActivity {
	/**
	 * Holds the hosted tab fragment so that onActivityResult can reach it.
	 */
	Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.fragment_wrapper_layout);
	    // On recreation the fragment manager has already restored the fragment, so it is only
	    // looked up here; adding a new one would stack a duplicate in the panel.
	    if (savedInstanceState != null) {
	      fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
	      return;
	    }
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    fragment = Fragment.instantiate(this, ScheduleTabFragment.class.getName());
	    ft.add(R.id.fragment_wrapper_panel, fragment);
	    ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The cast assumes the panel always holds a ScheduleTabFragment, which is what onCreate
	    // puts there.
	    if(fragment!=null) {
	      ((ScheduleTabFragment)fragment).onTabActivityResult(requestCode, resultCode, data);
	    }
	  } 

}
