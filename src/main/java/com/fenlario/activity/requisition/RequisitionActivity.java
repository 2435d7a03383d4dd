/*
 * Hosts RequisitionTabFragment inside the wrapper layout's panel.
 */
package com.fenlario.activity.requisition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

public class RequisitionActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_wrapper_layout);
		// After recreation the fragment manager restores the fragment it already holds, so adding
		// another here would stack a duplicate in the panel.
		if (savedInstanceState != null) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment f = Fragment.instantiate(this, RequisitionTabFragment.class.getName());
		ft.add(R.id.fragment_wrapper_panel, f);
		ft.commit();
	}
}
