package com.fenlario.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlario.activity.pictrue.ChangeCoverActivity;
import com.fenlario.activity.pictrue.model.UpImageInfoModel;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.JSonUtils;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Uploads the pictures waiting in GridViewHelper's upload list, one multipart request each, to the
 * picture URL of its type. The intent carries "list" (the JSON of the UpImageInfoModel list) and
 * "token" (the access token). Each picture the server stores is taken off the waiting list; the
 * others stay there for the next start (GridViewHelper.updateUpPicServiceToken).
 */
public class UpPicService extends IntentService {

	/**
	 * What a picture is uploaded for; huodong, share and task pictures go to the member's picture
	 * URL, the others to the public one (UpImageInfoModel.getFormatUrl).
	 */
	public enum UpPicType {
		task, share, huodong, article, subscribe, leave, dorm, metting, reception, other
	}

	public UpPicService() {
		super("UpPicService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String json = intent.getStringExtra("list");
		String token = intent.getStringExtra("token");
		List<UpImageInfoModel> models = json == null ? null
				: JSonUtils.readValue(json, new TypeReference<List<UpImageInfoModel>>() {
				});
		if (models == null) {
			return;
		}
		for (UpImageInfoModel model : models) {
			String serverPath = model.getParamMap().get("filePath");
			if (model.getFilePath() != null && upload(model, token, serverPath)) {
				removeFromWaitingList(serverPath);
			}
		}
	}

	/**
	 * Sends the compressed copy GridViewHelper cached for the picture, or the picture itself when
	 * there is no copy. True when the server answers that it stored the file.
	 */
	private boolean upload(UpImageInfoModel model, String token, String serverPath) {
		String name = serverPath.substring(serverPath.lastIndexOf("/") + 1, serverPath.lastIndexOf("."));
		File file = new File(GridViewHelper.getNewFilePath(name));
		if (!file.exists()) {
			file = new File(model.getFilePath());
		}
		if (!file.exists()) {
			return false;
		}
		String result = ChangeCoverActivity.uploadSubmit(model.getFormatUrl(token, serverPath), null, file);
		try {
			return result != null
					&& new JSONObject(result).getJSONArray("data").getJSONObject(0).getBoolean("result");
		} catch (Exception e) {
			Log.e("UpPicService", "上传失败: " + result, e);
			return false;
		}
	}

	private synchronized void removeFromWaitingList(String serverPath) {
		List<UpImageInfoModel> waiting = GridViewHelper.getUpPicList(this);
		for (Iterator<UpImageInfoModel> it = waiting.iterator(); it.hasNext();) {
			if (serverPath.equals(it.next().getParamMap().get("filePath"))) {
				it.remove();
			}
		}
		getSharedPreferences("upPic_v1", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit()
				.putString("upPicList", JSonUtils.toJSon(waiting)).commit();
	}
}
