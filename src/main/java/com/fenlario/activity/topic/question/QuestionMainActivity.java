/*
 * Shows the question tab screen by placing a QuestionTabFragment into the wrapper layout's panel
 * on first start.
 */
package com.fenlario.activity.topic.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * Hosts QuestionTabFragment inside the fragment wrapper layout.
 */
public class QuestionMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// When there is a saved state, the fragment manager brings back the earlier fragment
		// itself, so adding another would put two in the panel.
		if (savedInstanceState != null) return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = Fragment.instantiate(this, QuestionTabFragment.class.getName());
		ft.add(R.id.fragment_wrapper_panel, fragment);
		ft.commit();
	}

}
