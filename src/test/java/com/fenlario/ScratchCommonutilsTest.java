package com.fenlario;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenlario.activity.pictrue.model.UpImageInfoModel;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.dialog.CustomDialog;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScratchCommonutilsTest extends AppTestBase {
	@Test
	public void upload() throws Exception {
		File f = File.createTempFile("pic", ".jpeg");
		FileOutputStream out = new FileOutputStream(f);
		out.write("HELLO".getBytes());
		out.close();
		UpImageInfoModel m = new UpImageInfoModel();
		m.setFilePath(f.getPath());
		m.setPicType(UpPicService.UpPicType.share);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("filePath", "/201406/15/abc.jpeg");
		m.setParamMap(map);
		List<UpImageInfoModel> list = new ArrayList<UpImageInfoModel>();
		list.add(m);
		System.out.println("URL " + m.getFormatUrl("T", "/x/"));
		Intent intent = new Intent(app, UpPicService.class);
		intent.putExtra("list", JSonUtils.toJSon(list));
		intent.putExtra("token", server.issueToken("101"));
		org.robolectric.shadows.ShadowLog.stream = System.out;
		UpPicService svc = Robolectric.buildService(UpPicService.class, intent).create().get();
		java.lang.reflect.Method mh = UpPicService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		mh.setAccessible(true);
		System.out.println("JSON " + JSonUtils.toJSon(list));
		System.out.println("PARSE " + JSonUtils.readValue(JSonUtils.toJSon(list), new org.codehaus.jackson.type.TypeReference<List<UpImageInfoModel>>() {}));
		System.out.println("UP " + com.fenlario.activity.pictrue.ChangeCoverActivity.uploadSubmit(m.getFormatUrl(intent.getStringExtra("token"), "/201406/15/abc.jpeg"), null, f));
		mh.invoke(svc, intent);
		final String url = server.baseUrl() + "files//user/201406/15/abc.jpeg";
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				return c.getResponseCode() == 200;
			}
		});
	}

	@Test
	public void browse() throws Exception {
		Intent intent = new Intent(app, PhotoBrowseActivity.class);
		intent.putExtra("position", 1);
		intent.putExtra("thumbnails", new String[] { "a", "b" });
		intent.putExtra("originals", new String[] { server.baseUrl() + "files/x", server.baseUrl() + "files/y" });
		PhotoBrowseActivity a = launch(intent);
		ViewPager p = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, p.getAdapter().getCount());
		assertEquals(1, p.getCurrentItem());
		final boolean[] clicked = new boolean[1];
		CustomDialog d = new CustomDialog.Builder(a).setTitle(R.string.ok).setMessage(R.string.ok)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { clicked[0] = true; }
				}).create();
		d.show();
		d.findViewById(R.id.custom_dialog_positive_btn).performClick();
		assertTrue(clicked[0]);
		assertFalse(d.isShowing());
	}
}
