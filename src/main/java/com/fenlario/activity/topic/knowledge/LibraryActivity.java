/*
 * Hosts LibraryTabFragment inside a wrapper layout. The fragment is added to the panel only on
 * first creation.
 */
package com.fenlario.activity.topic.knowledge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

public class LibraryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_wrapper_layout);
		// On recreation the fragment manager restores the fragment from saved state, so adding it
		// again would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		Fragment fragment = Fragment.instantiate(this,
				LibraryTabFragment.class.getName());

		ft.add(R.id.fragment_wrapper_panel, fragment);
		ft.commit();
	}
}
