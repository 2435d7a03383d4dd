/*
 * Logs the current user out. It broadcasts the finish action within the app, removes the user's
 * keys from "car_preferences" with a synchronous commit, and then clears the in-memory current
 * user through Global.
 */
package com.fenlario.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlario.activity.Global;

public class LoginHelper {

    public static void logout(Context context) {
        // 发送结束广播
        Intent intent = new Intent("com.android.car.intent.action.finish");
        // LocalBroadcastManager delivers the broadcast only inside this app's process, to
        // receivers registered for this action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // 清理本地所有信息
        SharedPreferences mSharedPres = context.getSharedPreferences("car_preferences", 0);
        SharedPreferences.Editor editor = mSharedPres.edit();
        editor.remove("userid");
        editor.remove("member_id");
        editor.remove("username");
        editor.remove("member_mobile");
        editor.remove("member_type");
        editor.remove("usertypeid");
        editor.remove("userpartments");
        editor.remove("member_departments");
        editor.remove("member_email");
        editor.remove("member_post");
        editor.remove("userfullname");
        editor.remove("disNum");
        // commit writes synchronously, so the keys are already removed from storage before the
        // in-memory user is cleared.
        editor.commit();
        // 清理当前用户信息
        Global.clearCurrentUserAndMember();
    }
}
