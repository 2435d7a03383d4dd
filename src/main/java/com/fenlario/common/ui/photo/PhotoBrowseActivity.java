/*
 * Makes the window full screen with no title, then gives the ViewPager a PhotoBrowseAdapter built
 * from the intent's thumbnail and original URL arrays, and opens the pager at the requested page.
 */
package com.fenlario.common.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

/**
 * Full-screen pager over the original pictures. The intent carries "position" (the page shown
 * first), "thumbnails" and "originals" (index-aligned URL arrays).
 */
public class PhotoBrowseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, so both window calls run first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photo_browse_layout);

		Intent intent = getIntent();
		String[] thumbnails = intent.getStringArrayExtra("thumbnails");
		String[] originals = intent.getStringArrayExtra("originals");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PhotoBrowseAdapter(getSupportFragmentManager(), thumbnails, originals));
		// Without a position extra, the first page (0) is shown.
		pager.setCurrentItem(intent.getIntExtra("position", 0));
	}
}
