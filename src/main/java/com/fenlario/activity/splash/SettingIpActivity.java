/*
 * Lets the user change the server IP address. The field starts with the current HttpParameters.IP,
 * and the left button leaves without saving. The right button, labeled save, rejects an empty
 * entry with a toast. Otherwise it updates the in-memory IP, stores it with a set flag in
 * car_preferences, calls Global.updateIpUrl and closes.
 */
package com.fenlario.activity.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

public class SettingIpActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ip_layout);
        
        // Declared final so the save listener can read it.
        final EditText ipEdit = (EditText)findViewById(R.id.et_ipset);
        ipEdit.setText(HttpParameters.IP);
        
        Button mIvLeft = (Button) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SettingIpActivity.this.finish();
            }
        });
        
        TextView mTvRight = (TextView)findViewById(R.id.tv_right);
        mTvRight.setText(R.string.button_save);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Only an empty field is rejected. The text is not trimmed or checked as an
                // address, so a single space is saved.
                if(TextUtils.isEmpty(ipEdit.getText().toString())){
                    T.showLong(SettingIpActivity.this, "ip不能为空！");
                }else{
                    SharedPreferences sharedPres = getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
                    
                    // The static field is updated first, so the running process uses the new IP at
                    // once, before Global.updateIpUrl is called.
                    HttpParameters.IP = ipEdit.getText().toString();
                    
                    SharedPreferences.Editor editor = sharedPres.edit();
                    editor.putString("ip_str",  ipEdit.getText().toString());
                    editor.putBoolean("ip_set_flag", true);
                    // commit writes synchronously, so the values are stored before updateIpUrl
                    // runs and the screen closes.
                    editor.commit();
                    
                    Global.updateIpUrl(SettingIpActivity.this);
                    
                    T.showShort(SettingIpActivity.this, R.string.save_success);
                    SettingIpActivity.this.finish();
                }
            }
        });
        
        TextView mTitleTv = (TextView)findViewById(R.id.header_title); 
        mTitleTv.setText(R.string.ip_setting);
    }
}
