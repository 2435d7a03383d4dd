/*
 * Places ShareTabFragment into the wrapper panel the first time the activity is created.
 */
package com.fenlario.activity.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * Hosts ShareTabFragment inside the fragment wrapper layout.
 */
public class ShareMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// On recreation the saved fragment is restored automatically, so it is added only when
		// there is no saved state.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment fragment = Fragment.instantiate(this, ShareTabFragment.class.getName());
			ft.add(R.id.fragment_wrapper_panel, fragment);
			ft.commit();
		}
	}

}
