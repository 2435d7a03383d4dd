/*
 * Hosts the address screen: it sets a wrapper layout and, on first creation only, puts a new
 * AddressTabFragment1 into that layout's panel.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

public class AddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_wrapper_layout);

        // On restore the fragment manager re-adds the saved fragment itself, so adding another
        // here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(AddressActivity.this, AddressTabFragment1.class.getName());
        ft.add(R.id.fragment_wrapper_panel,fragment);
        ft.commit();
	}


}
