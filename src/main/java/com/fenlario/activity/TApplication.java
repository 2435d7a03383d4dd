/*
 * Application class that keeps process-wide state in static fields and sets up shared services at
 * start. onCreate records the instance, restores the server address from car_preferences when one
 * was saved, lets Global rebuild its URLs and load its data, then starts the image loader with
 * default settings. The chat account is kept in the same preferences file; logout signs out of
 * chat, removes that account and drops the cached contact list.
 */
package com.fenlario.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tarena.car.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用入口：启动时读回服务器地址（ip_str）和已保存的登录信息。
 */
public class TApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application is created.
	 */
	public static TApplication instance;

	/** 已选图片，键为图片 _id，按选择的先后排列 */
	public static HashMap<String, ImageInfo> mImageMap = new LinkedHashMap<String, ImageInfo>();

	/** 已选图片数 */
	public static int count = 0;

	/** 通讯录加载状态：0 未加载，2 已加载 */
	public static int mAddressLoadState = 0;

	/** 当前用户的聊天昵称 */
	public static String currentUserNick = "";

	/**
	 * Keys inside car_preferences, the same file that holds ip_str.
	 */
	private static final String PREF_CHAT_USERNAME = "chat_username";
	private static final String PREF_CHAT_PASSWORD = "chat_password";

	/**
	 * Created on the first getHttpApi call and reused afterwards.
	 */
	private HttpApi mHttpApi;
	private Map<String, User> mContactList;

	public static class ImgLoaderOpts {
		/**
		 * Icon options: default_circle shows while loading and on failure, and loaded icons are
		 * cached in memory.
		 */
		public static final DisplayImageOptions forIcon = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_circle).showImageOnFail(R.drawable.default_circle)
				.cacheInMemory(true).build();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		SharedPreferences sharedPres = getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
		String ip = sharedPres.getString("ip_str", "");
		// A missing or empty saved address leaves HttpParameters.IP at its default.
		if (!TextUtils.isEmpty(ip)) {
			HttpParameters.IP = ip;
		}
		// Runs after the address is restored, so URLs are built from the saved server rather than
		// the default.
		Global.updateIpUrl(this);
		Global.load(this);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static TApplication getInstance() {
		return instance;
	}

	public HttpApi getHttpApi() {
		if (mHttpApi == null) {
			mHttpApi = new HttpApi(this);
		}
		return mHttpApi;
	}

	private SharedPreferences chatPrefs() {
		return getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
	}

	public String getUserName() {
		// Null when no chat account has been saved.
		return chatPrefs().getString(PREF_CHAT_USERNAME, null);
	}

	public void setUserName(String userName) {
		// commit writes synchronously, so a following getUserName already sees the new value.
		chatPrefs().edit().putString(PREF_CHAT_USERNAME, userName).commit();
	}

	public String getPassword() {
		return chatPrefs().getString(PREF_CHAT_PASSWORD, null);
	}

	public void setPassword(String password) {
		chatPrefs().edit().putString(PREF_CHAT_PASSWORD, password).commit();
	}

	public void setContactList(Map<String, User> contactList) {
		mContactList = contactList;
	}

	/**
	 * 退出聊天登录，并清除保存的聊天账号
	 */
	public void logout(EMCallBack callback) {
		// The callback's onSuccess is called synchronously once local cleanup is done; this method
		// never calls its error path.
		EMChatManager.getInstance().logout();
		chatPrefs().edit().remove(PREF_CHAT_USERNAME).remove(PREF_CHAT_PASSWORD).commit();
		mContactList = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
