/*
 * Tests for choosing pictures from the album, changing the member's picture through the camera,
 * crop and upload, and paging through pictures in the photo browser. Album is registered at the
 * MediaStore authority so that the album screens read a fixed set of rows. The picture selection
 * lives in static fields of TApplication, and these fields outlive a single test, so the album
 * test resets them at its end. The cover test passes intents between screens by hand with
 * receiveResult, because Robolectric does not deliver activity results on its own.
 */
package com.fenlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlario.activity.TApplication;
import com.fenlario.activity.pictrue.ChangeCoverActivity;
import com.fenlario.activity.pictrue.ShareImageCategoryActivity;
import com.fenlario.activity.pictrue.ShareImageCategoryActivity02;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.topic.UserDetailInfoActivity;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.util.Map;

/** Picking pictures from the album, changing the member's picture with cropping and upload. */
public class PictureTest extends AppTestBase {

	/** The phone's pictures: two in the camera folder. */
	public static class Album extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded and ready for queries.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query ignores its arguments and returns the same two rows with the columns
			// _id, _data and bucket_display_name.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "bucket_display_name" });
			cursor.addRow(new Object[] { "1", "/sdcard/DCIM/Camera/a.jpg", "Camera" });
			// Both rows are in the Camera bucket, so the folder grid shows exactly one folder.
			cursor.addRow(new Object[] { "2", "/sdcard/DCIM/Camera/b.jpg", "Camera" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining overrides do nothing, because the album only needs to be read.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumCategoryThenSelectPicksPictures() throws Exception {
		// The provider must be registered before the screen that queries it is launched.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		login("13800000002", "123456");
		ShareImageCategoryActivity02 category = launch(new Intent(app, ShareImageCategoryActivity02.class));
		GridView folders = (GridView) category.findViewById(R.id.main_grid);
		// The folders load asynchronously, and the single Camera bucket gives a count of 1.
		waitFor(() -> folders.getAdapter().getCount() == 1);
		folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
		Activity select = launchForResult(category);
		GridView pictures = (GridView) select.findViewById(R.id.share_image_select_gridview);
		assertEquals(2, pictures.getAdapter().getCount());
		// Position 1 is the row whose _id is "2", which is the key checked below.
		pictures.getAdapter().getView(1, null, pictures).performClick();
		select.findViewById(R.id.share_image_select_finish_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The selection is kept in a static map keyed by the picture's _id.
		assertTrue(TApplication.mImageMap.containsKey("2"));
		// the release screen that would take them clears the process-wide choice when it closes
		TApplication.count = 0;
		// Clearing the map keeps the static choice from leaking into later tests.
		TApplication.mImageMap.clear();
	}

	@Test
	public void theOldAlbumCategoryScreenOpensAndItsBackButtonClosesIt() throws Exception {
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		login("13800000002", "123456");
		Activity category = launch(new Intent(app, ShareImageCategoryActivity.class));
		category.findViewById(R.id.share_image_category_back_tv).performClick();
		// The back control finishes the screen without starting anything.
		assertTrue(category.isFinishing());
	}

	@Test
	public void coverMenuOffersAlbumAndCameraAndTheCameraPhotoIsCroppedAndUploaded() throws Exception {
		// the sliding menu's person entry shows the member's info; its picture opens the album or camera choice
		SlidingMainActivity main = launch(login("13800000002", "123456"));
		main.findViewById(R.id.sliding_person_info_rl).performClick();
		UserDetailInfoActivity info = launch(nextStarted());
		assertEquals("李娜", ((TextView) info.findViewById(R.id.user_detail_info_name_tv)).getText().toString());
		info.findViewById(R.id.layout_person_info).performClick();
		// Clicking the picture opens a popup with the album and camera entries.
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		TextView album = (TextView) menu.findViewById(R.id.btn_href);
		assertEquals(app.getString(R.string.picture_from_photo), album.getText().toString());
		album.performClick();
		// The album entry starts a screen for a result and marks it with clickFrom 0.
		assertEquals(0, shadowOf(info).getNextStartedActivityForResult().intent.getIntExtra("clickFrom", -1));
		// The other entry starts the cover screen, which in turn starts the camera for a result
		// with an output uri.
		menu.findViewById(R.id.btn_delete_reply).performClick();
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		ChangeCoverActivity cover = launch(intent);
		Intent camera = shadowOf(cover).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real 400 by 300 JPEG is written to the camera's output path, so the crop step has an
		// image to decode.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera's result is handed back to the cover screen by hand.
		shadowOf(cover).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// Cropping uploads the picture, and the screen finishes once the upload has been handled.
		cover.findViewById(R.id.button_crop).performClick();
		waitFor(() -> cover.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
		Map<String, Object> member = server.find("members", "id", "m2");
		String photoUrl = (String) member.get("photoUrl");
		assertTrue(photoUrl.startsWith("/user"));
		// Reading at least one byte from the server's /files path shows that the uploaded file is
		// stored there.
		assertTrue(new java.net.URL("http://" + server.address() + "/files" + photoUrl).openStream().read() >= 0);
		// Forwarding the cover screen's result to the info screen updates the member kept in
		// Global.
		shadowOf(info).receiveResult(intent, Activity.RESULT_OK, shadowOf(cover).getResultIntent());
		assertEquals(photoUrl, com.fenlario.activity.Global.getMember().getPhotoUrl());
	}

	@Test
	public void photoBrowserPagesThroughThePictures() throws Exception {
		Intent intent = new Intent(app, com.fenlario.common.ui.photo.PhotoBrowseActivity.class);
		intent.putExtra("thumbnails", new String[] { "/a_s.jpg", "/b_s.jpg" });
		intent.putExtra("originals", new String[] { "/a.jpg", "/b.jpg" });
		// Position 1 with two pictures means the browser must open on the second picture.
		intent.putExtra("position", 1);
		Activity browse = launch(intent);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) browse.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}
