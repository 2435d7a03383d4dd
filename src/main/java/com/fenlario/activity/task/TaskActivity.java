package com.fenlario.activity.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * Hosts TaskTabFragment inside the fragment wrapper layout.
 */
public class TaskActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The fragment is created by class name with no arguments bundle and added only on the
			// first onCreate.
			Fragment taskTabFragment = Fragment.instantiate(this, TaskTabFragment.class.getName());
			ft.add(R.id.fragment_wrapper_panel, taskTabFragment);
			ft.commit();
		}
	}
	
}
