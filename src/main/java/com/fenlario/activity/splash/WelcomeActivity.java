/*
 * Shows the splash layout with a fade-in, starts push registration on Android below 5.0 when no
 * push code is stored, then on the first onStart runs a background thread that picks the next
 * screen. With a stored user and username, the thread loads chat groups and conversations, records
 * login info in the provider if none is there, and refreshes address data while the shared
 * TApplication.mAddressLoadState is still 0. It then waits out whatever is left of the 2000 ms
 * budget and opens SlidingMainActivity; otherwise it waits the full 2000 ms and opens
 * IntroductionActivity.
 */
package com.fenlario.activity.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.AddressUtil;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.login.LoginUtil;
import com.fenlario.activity.slidingmenu.SlidingMainActivity;
import com.fenlario.baidupush.Utils;
import com.fenlario.common.entity.User2;
import com.fenlario.contentprovider.LoginInfo;
import com.tarena.car.R;

public class WelcomeActivity extends BaseActivity {

    Handler mHandler = new Handler();
    /**
     * Minimum time in milliseconds before leaving the splash screen; time spent loading in the
     * logged-in path is subtracted from it.
     */
    private static final int sleepTime = 2000;

    /**
     * Set on the main thread before the thread starts and not saved in the bundle, so a recreated
     * instance starts the thread again.
     */
    private boolean mLoginStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        // Resetting to 0 on every creation means the login thread's address update runs on each
        // launch of this screen, because the thread only updates while the state is 0.
        TApplication.mAddressLoadState = 0;

        if(TextUtils.isEmpty(Global.getPushCode())){ // 为空是还未注册
        	if(Build.VERSION.SDK_INT<21){ // 5.0及以上不注册
        		// The key passed to startWork is read through Utils.getMetaValue under the name
        		// api_key.
        		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
        	}
        	
        }

        // 设置为true，sdk将在log中输出DEBUG级别的log，应用正式发布时，请务必设置为false
        PushSettings.enableDebugMode(this, true);
        
        final View startLayout = findViewById(R.id.root_layout);
        // The fade runs 3000 ms, longer than the 2000 ms budget, so the activity can finish before
        // the animation completes.
        final AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(3000);
        startLayout.startAnimation(animation);
    }

    @Override
    public void onStart() {
        // Starts the login thread only on the first onStart of this instance.
        if (!mLoginStarted) {
            mLoginStarted = true;
            LoginMain();
        }
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent so getIntent returns the latest one; it does not start
        // the login thread again.
        setIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 登陆处理程序
     */
    public void LoginMain() {
        System.out.println("");
        Log.i("info", "LoginMain_start");
        // The work runs off the main thread because the chat loading, address update and sleeps
        // all block.
        new Thread(new Runnable() {
            public void run() {
                // Both a stored user and a non-empty username are needed for the main path; either
                // missing sends the user to the introduction screen.
                if (Global.getUser() != null && !TextUtils.isEmpty(Global.getUsername())) {

                	long groupAndConversationDelay = 0;
                    // Chat data is loaded only when the application holds both a username and a
                    // password; otherwise groupAndConversationDelay stays 0.
                    if (TApplication.getInstance().getUserName() != null && TApplication.getInstance().getPassword() != null) {
            			// 加载群组和会话的时间返回
            			try {
            				long start = System.currentTimeMillis();
            				
            				// 加载群组列表
            	            EMGroupManager.getInstance().loadAllGroups();
            	            // 加载会话
            	            EMChatManager.getInstance().loadAllConversations();
            	            
            	            long costTime = System.currentTimeMillis() - start;
            				groupAndConversationDelay = costTime;
            				
            				 // 此处进行登录信息表的数据更新操作
            		    	LoginInfo loginInfo = Global.queryProviderInfo(WelcomeActivity.this);
            		    	// An existing row is left unchanged; only a missing one is inserted
            		    	// from the current user and member.
            		    	if(loginInfo == null){ // 为空就插入
            		    		User2 user = Global.getUser();
            		    		Member member = Global.getMember();
            		    		// 插入登录相关信息到数据库
            		    		Global.insertMemberInfoToProvider(member ,user.getUserName(),user.getUserPwd(), WelcomeActivity.this);
            		    	}
            				
            			} catch (Exception e) {
            				// Any exception from the loads or the provider insert triggers a chat
            				// login with the stored username; the delay keeps whatever value it
            				// had when the exception was thrown.
            				e.printStackTrace();
            				LoginUtil loginUtil = new LoginUtil(null, null, WelcomeActivity.this);
            				loginUtil.huanxinLogin(TApplication.getInstance().getUserName());
            			}
            		} 
                    
                    
                    // 更新地址信息
                    long addressTime = 0l;
                    if (TApplication.mAddressLoadState == 0) { //如果基础地址表加载没有执行,且用户登录成功后
                    	long start = System.currentTimeMillis();
	                    AddressUtil adressUtil = new AddressUtil(WelcomeActivity.this);
	                    adressUtil.updateAddressInfo();
	                    // State 2 marks the address table as loaded.
	                    TApplication.mAddressLoadState = 2;
	                    long costTime = System.currentTimeMillis() - start;
	                    addressTime = costTime;
                    }
                    
                    // Example: loading chat data in 800 ms and addresses in 500 ms leaves 2000 -
                    // 800 - 500 = 700 ms to sleep; if loading took 2500 ms, leftTime is negative
                    // and there is no sleep.
                    long leftTime = WelcomeActivity.sleepTime - groupAndConversationDelay-addressTime;
                    if (leftTime > 0) {
                        try {
                           Thread.sleep(leftTime);
                        } catch (InterruptedException e) {
                           e.printStackTrace();
                        }
                    }
                    // If the activity is already finishing, for example because the user left
                    // during the wait, no new screen is opened.
                    if (WelcomeActivity.this.isFinishing()) {
                        return;
                    }
                    // 进入SlidingMainActivity开始使用滑动按钮菜单
                    Intent it = new Intent(WelcomeActivity.this, SlidingMainActivity.class);
                    WelcomeActivity.this.startActivity(it);
                    // Finishing the splash removes it from the back stack, so Back from the main
                    // screen does not return here.
                    WelcomeActivity.this.finish();
                    WelcomeActivity.this.overridePendingTransition(
                          R.anim.push_right_in, R.anim.push_left_out);
                } else {
                     try {
                        // The path without a login always waits the full budget; an interrupt cuts
                        // the wait short and navigation goes ahead.
                        Thread.sleep(WelcomeActivity.sleepTime);
                     } catch (InterruptedException e) {
                     }
                     if (WelcomeActivity.this.isFinishing()) {
                        return;
                     }
                     Intent it = new Intent(WelcomeActivity.this,
                           IntroductionActivity.class);
                     WelcomeActivity.this.startActivity(it);
                     WelcomeActivity.this.finish();
                     WelcomeActivity.this.overridePendingTransition(
                           R.anim.push_right_in, R.anim.push_left_out);
                }

            }
        }).start();

    }

    /**
     * Returns the package's versionName, or "" when it is null or empty or when the package lookup
     * throws.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

}
