/*
 * Shows the full chat history by placing a ChatAllHistoryFragment into the panel of the wrapper
 * layout when the activity is first created.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.tarena.car.R;

/**
 * 聊天记录页面
 *
 */
public class ChatHistoryActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		// After a restore from saved state, the fragment manager brings back the earlier fragment
		// itself, so adding one again here would stack a second copy.
		if (savedInstanceState != null) return;
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		Fragment fragment = Fragment.instantiate(this, ChatAllHistoryFragment.class.getName());
		ft.add(R.id.fragment_wrapper_panel, fragment);
		ft.commit();
	}

}
