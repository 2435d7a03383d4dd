/*
 * Signs a user in to the app's backend and then to a chat server, and stores the returned company
 * memberships for the rest of the app. doLoginRequest (a password grant with mPhone and mPwd) and
 * doUserExperienceRequest (an access token from the caller) each fetch login info on a background
 * thread and hand it to handleLoginResult on the UI thread. handleLoginResult starts the chat
 * login, saves members through saveUserAndMemberInfo, and then opens either the main screen or the
 * company registration page. mContext is used by every step and is cast to Activity in several
 * places, so those paths need an Activity. The progress dialog is created lazily and set to null
 * on dismiss, so each request builds a fresh one.
 */
package com.fenlario.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.login.model.LoginInfoResultV4;
import com.fenlario.activity.register.RegisterHtmlActivity;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.activity.splash.IntroductionActivity;
import com.fenlario.common.entity.TokenResult;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class LoginUtil {

	/**
	 * Created lazily by getmProgressDialog or showProgressDialog and reset to null by
	 * dismissProgressDialog.
	 */
	private CustomProgressDialog mProgressDialog;
	public Context mContext;
	/**
	 * mPhone and mPwd are set only by the three-argument constructor and are null otherwise. They
	 * serve as the token request's credentials, are saved as the user in saveUserAndMemberInfo,
	 * and mPhone goes into the registration page URL.
	 */
	public String mPhone;
	public String mPwd;
	/**
	 * Passed to startActivityForResult whenever the user is sent to the company registration page.
	 */
	private static final int REGISTER_COMPANY_REQUEST_CODE = 1;

	public LoginUtil() {
		super();
	}

	public LoginUtil(Context context) {
		super();
		mContext = context;
	}

	public LoginUtil(String phone, String pwd, Context context) {
		super();
		mPhone = phone;
		mPwd = pwd;
		mContext = context;
	}

	/**
	 * Builds the dialog with the generic loading text but, unlike showProgressDialog, never shows
	 * it.
	 */
	public CustomProgressDialog getmProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(mContext);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage(mContext.getResources().getString(
					R.string.loading));
		}
		return mProgressDialog;
	}

	/**
	 * msgId only takes effect when the dialog is created here; an existing dialog keeps its
	 * earlier message.
	 */
	protected void showProgressDialog(int msgId) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(mContext);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage(mContext.getResources().getString(msgId));
		}
		// The cast requires mContext to be an Activity. The dialog is not shown on a finishing
		// activity, and the isShowing check stops a repeat call from showing it twice.
		if (!((Activity) mContext).isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void doLoginRequest() {
		new AsyncTask<Void, Void, LoginInfoResultV4>() {

			protected void onPreExecute() {
				showProgressDialog(R.string.login_loading);
			};

			@Override
			protected LoginInfoResultV4 doInBackground(Void... param) {
				// Form fields of an OAuth2 resource-owner password grant, sent as a form body to
				// the token endpoint.
				MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
				message.add("client_id", "YOUR_CLIENT_ID");
				message.add("client_secret",
						"YOUR_CLIENT_SECRET");
				message.add("redirect_uri", HttpParameters.CALLBACK_URL);
				message.add("grant_type", "password");
				message.add("username", mPhone);
				message.add("password", mPwd);
				String url = HttpParameters.getToken();
				HttpApi httpApi = new HttpApi(mContext);
				try {
					// 先将Token清空
					Global.setAccessToken(mContext, "");
					// Any exception in this block, including one from parsing, ends in the null
					// return at the bottom, which handleLoginResult treats as a failure that only
					// closes the dialog.
					TokenResult tokenInfo = httpApi.doPostRequest(url,
							message, TokenResult.class, false, false);

					if (tokenInfo != null && tokenInfo.getResult() != null) {
						if ("success".equals(tokenInfo.getResult())) {// 请求成功
							// The new tokens are stored against the application instance, while
							// the clear above used mContext.
							Global.setAccessToken(TApplication.instance, tokenInfo.getAccessToken());
							Global.setRefreshToken(TApplication.instance,tokenInfo.getRefreshToken());

							url = HttpParameters.getLoginInfo();
							// The push code is sent as the andriodToken query parameter, with the
							// name as it stands.
							url = url + "?andriodToken="
									+ Global.getPushCode();
							String loginInfo = httpApi.doGetRequest(url,
									String.class, false, false);
							if (!TextUtils.isEmpty(loginInfo)
									&& !"{}".equals(loginInfo)) {
								// A body without "errormsg" is taken to be the bare member array
								// and is wrapped so it lands in the result's data list; for
								// example, [{"name":"A"}] becomes {"data": [{"name":"A"}]}. A body
								// with "errormsg" is parsed as it is, so getErrormsg carries the
								// server's message.
								if (loginInfo.indexOf("errormsg") == -1) {
									String content = String.format(
											"{\"data\": %s}", loginInfo);

									return JSonUtils.readValue(content,
											LoginInfoResultV4.class);
								} else {
									return JSonUtils.readValue(loginInfo,
											LoginInfoResultV4.class);
								}
							} else {
								// An empty body or "{}" counts as no login info.
								return null;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Reached when the token call returns nothing, when its result is anything other
				// than "success", or after an exception.
				return null;
			}

			protected void onPostExecute(LoginInfoResultV4 result) {
				// Runs on the UI thread, so handleLoginResult can start activities and touch the
				// dialog.
				handleLoginResult(result);
			};
		}.execute();

	}
	
	/**
	 * Does the second half of doLoginRequest without a token request. The given token is stored as
	 * both the access token and the refresh token. mPhone and mPwd may be null on this path, and
	 * then saveUserAndMemberInfo leaves the saved user unchanged.
	 */
	public void doUserExperienceRequest(final String access_token) {
		new AsyncTask<Void, Void, LoginInfoResultV4>() {

			protected void onPreExecute() {
				showProgressDialog(R.string.login_loading);
			};

			@Override
			protected LoginInfoResultV4 doInBackground(Void... params) {
				HttpApi httpApi = new HttpApi(TApplication.instance);
				// 先将Token清空
				Global.setAccessToken(mContext, "");
				Global.setAccessToken(TApplication.instance,
						access_token);
				Global.setRefreshToken(TApplication.instance,
						access_token);
				String url = HttpParameters.getLoginInfo();
				url = url + "?andriodToken=" + Global.getPushCode();
				String loginInfo = httpApi.doGetRequest(url, String.class,
						false, false);

				if (!TextUtils.isEmpty(loginInfo) && !"{}".equals(loginInfo)) {
					if (loginInfo.indexOf("errormsg") == -1) {
						String content = String.format("{\"data\": %s}",
								loginInfo);

						return JSonUtils.readValue(content,
								LoginInfoResultV4.class);
					} else {
						return JSonUtils.readValue(loginInfo,
								LoginInfoResultV4.class);
					}
				} else {
					return null;
				}
			}

			protected void onPostExecute(LoginInfoResultV4 result) {
				handleLoginResult(result);
			};
		}.execute();

	}
	
	/**
	 * <p>
	 * 保存用户和成员信息
	 * </P>
	 * 
	 */
	private boolean saveUserAndMemberInfo(List<Member> memberList) {
		// Returns true only for a non-empty list. A null or empty list returns false, which
		// handleLoginResult treats as not having joined a company.
		boolean flag = false;
		if(memberList != null && memberList.size() != 0){
			StringBuilder companyNameSb = new StringBuilder();
			StringBuilder companyIdSb = new StringBuilder();
			List<Member> resultList = new ArrayList<Member>();
			Log.d("login", "LoginActivity----saveUserAndMemberInfo-----");
			if (memberList.size() > 0) {// 加入过公司
				Log.d("login", "LoginActivity----memberList.size()-----"+memberList.size());
				for (int i = 0; i < memberList.size(); i++) {
					Member member = memberList.get(i);
					// Every entry gets a trailing comma, so companies A and B are stored as
					// "A,B,".
					companyNameSb.append(member.getCompanyName() + ",");
					companyIdSb.append(member.getCompId() + ",");
					
					resultList.add(member);
					
				}
				// The loop does not break, so when several members are marked auto-visit the last
				// one wins; for example, flags true at indexes 1 and 3 leave the current index at
				// 3.
				for(int i = 0;i < resultList.size(); i++){
					Member member = resultList.get(i);
					if(member.getIsAutoVisit() != null && member.getIsAutoVisit()){
						flag = true;
						Global.setCurrentMemberIndex(mContext, i);
					}
				}
				if (!flag) {// 如果没有成员默认登录公司，设置Index为0
					Global.setCurrentMemberIndex(mContext,0);
				}
				// Credentials are saved only when both are present, which in practice means the
				// password login path.
				if(!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPwd)){
					User2 user = new User2();
					user.setUserName(mPhone);
					user.setUserPwd(mPwd);
					Global.setUser(user);
				}
				Log.i("LoginActivity", "LoginActivity----saveUserAndMemberInfo---resultList--"+resultList.size());
				Global.setMembers(resultList);
				Global.setCompanyNameStrArr(mContext,
						companyNameSb.toString());
				Global.setCompanyIdStrArr(mContext, companyIdSb.toString());

				// saveCarNeedInfo reads the member back through Global.getMember, so it has to run
				// after Global.setMembers.
				saveAttachUrl(mContext, resultList);
				saveCarNeedInfo();
				Global.load(mContext);
				return true;
			}
		}
		return false;
	}

	/**
	 * The URLs and the admin flag always come from the first member, whatever the current member
	 * index is. The preview URL gets a trailing "/" so that relative paths can be appended to it.
	 */
	private void saveAttachUrl(Context context, List<Member> memberList) {
		if (memberList != null && memberList.get(0) != null) {
			Global.setReadAttachUrl(context,
					memberList.get(0).getFilePreviewUrl() + "/");
			Global.setUploadAttachUrl(context,
					memberList.get(0).getImageUploadUrl());
			Global.setAppCenterUrl(context, memberList.get(0).getAppUrl());
			Global.setServiceCenterUrl(context, memberList.get(0)
					.getServiceUrl());
			Global.setIsAdmin(context, memberList.get(0).getIsAdmin());
		}
	}

	/**
	 * <p>
	 * 更新成员信息
	 * </P>
	 * 
	 */
	public boolean saveMemberInfo(List<Member> memberList) {
		// Does the same as saveUserAndMemberInfo but leaves the current member index and the saved
		// credentials untouched, which suits refreshing a membership list that is already loaded.
		if(memberList != null && memberList.size() != 0){
			StringBuilder companyNameSb = new StringBuilder();
			StringBuilder companyIdSb = new StringBuilder();
			List<Member> resultList = new ArrayList<Member>();
			if (memberList.size() > 0) {// 加入过公司
				for (int i = 0; i < memberList.size(); i++) {
					Member member = memberList.get(i);
					companyNameSb.append(member.getCompanyName() + ",");
					companyIdSb.append(member.getCompId() + ",");
					resultList.add(member);
				}
				Global.setMembers(resultList);
				Global.setCompanyNameStrArr(mContext,
						companyNameSb.toString());
				Global.setCompanyIdStrArr(mContext, companyIdSb.toString());

				saveAttachUrl(mContext, resultList);
				saveCarNeedInfo();
				Global.load(mContext);
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the current member into the "car_preferences" file. Some values are written under
	 * more than one key (the id under userid and member_id, the job under three keys), so readers
	 * of any of those keys see the same data. commit writes synchronously.
	 */
	private void saveCarNeedInfo() {
		
		SharedPreferences sharedPres;
		sharedPres = mContext.getSharedPreferences("car_preferences", Activity.MODE_PRIVATE);

		// Callers reach this right after Global.setMembers, so a member is expected to be
		// available here.
		Member result = Global.getMember();
		
		SharedPreferences.Editor editor = sharedPres.edit();
		editor.putString("userid",
						String.valueOf(result.getId()));
		editor.putString("member_id",
				String.valueOf(result.getId()));
		editor.putString("username", result.getMobilePhone());
		editor.putString("member_mobile", result.getMobilePhone());
		editor.putString("userpartments", result.getJob());
		editor.putString("member_departments", result.getJob());
		editor.putString("member_email", result.getMemberEmail());
		editor.putString("member_post", result.getJob());
		editor.putString("userfullname", result.getName());
		editor.commit();
	}
	
	/**
	 * 登陆环信服务器
	 * 
	 */
	public void huanxinLogin(final String userId) {
		// A null or empty userId skips the chat login silently.
		if (!TextUtils.isEmpty(userId)) {
			try {
				final String userName = userId;
				// 调用sdk登陆方法登陆聊天服务器，这里用userId作为环信登陆的密码
				EMChatManager.getInstance().login(userName, userName,
						new EMCallBack() {
							@Override
							public void onSuccess() {
								// The failure path below posts its UI work with runOnUiThread
								// instead of touching the activity directly from this callback.
								Log.i("request_url", "login_success");
								System.out
										.println("request_url-------login success");

								TApplication.getInstance().setUserName(
										userName);
								// The password stored is the user id, matching the credentials
								// used for the chat login.
								TApplication.getInstance().setPassword(userName);
								try {
									// 加载所有本地群和会话
									EMGroupManager.getInstance()
											.loadAllGroups();
									EMChatManager.getInstance()
											.loadAllConversations();

									// 每次登陆都去获取好友群组list
									processContactsAndGroups();
								} catch (Exception e) {
									e.printStackTrace();
									// 取好友或者群聊失败，不让进入主页面
									((Activity) mContext).runOnUiThread(new Runnable() {
										public void run() {
											loginOut((Activity) mContext);
											Toast.makeText(
																	mContext
																			.getApplicationContext(),
															R.string.login_failure_failed,
															Toast.LENGTH_LONG)
													.show();
										}
									});
									// Returning here skips the nickname update whenever contacts
									// or groups fail to load.
									return;
								}
								// 更新当前用户的nickname
								boolean updatenick = EMChatManager
										.getInstance()
										.updateCurrentUserNick(
												TApplication.currentUserNick
														.trim());
								// A failed nickname update is only logged, and the chat login
								// stays in effect.
								if (!updatenick) {
									Log.e("LoginActivity",
											"update current user nick fail");
								}
							}

							@Override
							public void onProgress(int progress,
									String status) {

							}

							// Chat login errors are ignored here, so the app login that called
							// huanxinLogin continues regardless.
							@Override
							public void onError(int code, String message) {

							}
						});

			} catch (Exception e) {
				Log.e("login", e.getMessage());
			}
		}
	}

	/**
	 * Clears both sessions, then picks a destination by whether an experience-mode mobile number
	 * is stored. With none, the user goes to the introduction screen. Otherwise the user goes to
	 * the registration page for that number. Both branches clear the task stack and finish the
	 * given activity.
	 */
	public void loginOut(Activity activity) {

		TApplication.getInstance().logout(null);
		LoginHelper.logout(activity);

		String experienceMobileNo = Global.getExperienceMobileNo();
		if (TextUtils.isEmpty(experienceMobileNo)) {// 正常模式里的闪屏界面
			Intent intentLogout = new Intent(activity,
					IntroductionActivity.class);
			intentLogout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intentLogout);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		} else {// 体验模式里的闪屏页面
			String url = HttpParameters.BASE_URL
					+ "mobileApp/login/jsp/registe-3.jsp?type=android" + "&userName="
					+ experienceMobileNo;
			Intent intent = new Intent(TApplication.instance,
					RegisterHtmlActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			activity.startActivityForResult(intent,
					REGISTER_COMPANY_REQUEST_CODE);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}
	/**
	 * Exceptions propagate to onSuccess in huanxinLogin, which then logs the user out. The cached
	 * contact map holds two fixed entries, keyed "item_new_friends" and "item_groups", with labels
	 * from string resources. It is stored both in memory on TApplication and in the database.
	 */
	private void processContactsAndGroups() throws EaseMobException {
			List<String> usernames = EMContactManager.getInstance()
					.getContactUserNames();
			// The fetched usernames are only logged here and are not added to the map.
			System.out.println("----------------" + usernames.toString());
			EMLog.d("roster", "contacts size: " + usernames.size());
			Map<String, User> userlist = new HashMap<String, User>();
			// 添加user"申请与通知"
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = mContext.getResources().getString(
					R.string.Application_and_notify);
			newFriends.setNick(strChat);

			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = mContext.getResources().getString(
					R.string.group_chat);
			groupUser.setUsername("item_groups");
			groupUser.setNick(strGroup);
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 存入内存
			TApplication.getInstance().setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(mContext);
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);

			// 获取黑名单列表
			List<String> blackList = EMContactManager.getInstance()
					.getBlackListUsernamesFromServer();
			// 保存黑名单
			EMContactManager.getInstance().saveBlackList(blackList);

			// 获取群聊列表
			EMGroupManager.getInstance().getGroupsFromServer();

	}
	
	/**
	 * Has three outcomes for a result: an error message, which stays on the login screen; no
	 * members, which shows a notice; and members, which lead to registration or the main screen.
	 * The dialog is dismissed on every path.
	 */
	private void handleLoginResult(LoginInfoResultV4 result) {
		if (result == null) {
			dismissProgressDialog();
			return;
		}
		// 请求获取到需要登录的信息
		if (!TextUtils.isEmpty(result.getErrormsg())) {// 返回的是错误信息
			dismissProgressDialog();
			T.showShort(TApplication.instance, result.getErrormsg());
		} else {
			List<Member> members = result.getData();
			if (members != null && members.size() > 0) {
				Member member = members.get(0);
				TApplication.currentUserNick = member.getName();
				// currentUserNick has to be set first, because the chat login's onSuccess trims it
				// and sends it to the chat server.
				huanxinLogin(members.get(0).getUserId());
				// 将该Member信息存入Provider
				Global.insertMemberInfoToProvider(member, mPhone, mPwd, mContext);
				// The previous member data is cleared before saveUserAndMemberInfo stores the new
				// list, so nothing from an earlier account remains.
				Global.clearMember();
				Global.setAddressRenewTime(TApplication.instance,Global.getCompanyId(),"");
				Global.clearCurrentUserAndMember();
				boolean hasMember = saveUserAndMemberInfo(members);
				if (!hasMember) {// 未加入公司,执行换公司逻辑
					String url = HttpParameters.BASE_URL
							+ "mobileApp/login/jsp/registe-3.jsp?type=android" + "&userName="
							+ mPhone;
					Intent intent = new Intent(TApplication.instance,
							RegisterHtmlActivity.class);
					intent.putExtra("url", url);
					((Activity) mContext).startActivityForResult(intent, REGISTER_COMPANY_REQUEST_CODE);
					((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					// The login activity is not finished here, so it stays around to receive the
					// result for REGISTER_COMPANY_REQUEST_CODE.
					dismissProgressDialog();
					return;
				}
					
				Global.setAddressRenewTime(TApplication.instance,Global.getCompanyId(),"");
				Intent intent = new Intent(TApplication.instance,
						SlidingMainActivity.class);
				// Clearing the task means Back from the main screen does not return to login. The
				// result is also set to RESULT_OK for whichever activity started this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				
				((Activity) mContext).setResult(Activity.RESULT_OK);
				((Activity) mContext).finish();
				((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				// A successful response with an empty member list keeps the user on the login
				// screen with a notice.
				T.showShort(TApplication.instance,
						R.string.login_error_no_join_company);
			}
			dismissProgressDialog();
		}
	}

}
