package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 聊天页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
