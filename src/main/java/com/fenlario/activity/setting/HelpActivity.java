/*
 * Shows a help page in a WebView, mirrors its loading progress in the window's progress bar, and
 * offers a back row that closes the screen with a slide animation.
 */
package com.fenlario.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenlario.activity.BaseActivity;
import com.tarena.car.R;

public class HelpActivity extends BaseActivity {

    WebView wv;
    LinearLayout backLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws; it enables the
        // window progress bar used below.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.help_layout);
        wv = (WebView) findViewById(R.id.wv);
        backLl = (LinearLayout) findViewById(R.id.help_back_ll);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, while setProgress expects 0 to 10000, so
                // 45 becomes 4500.
                HelpActivity.this.setProgress(newProgress * 100);
            }
        });
        wv.loadUrl("http://www.appmaker.example/bbs/app-help.html");
        addListener();
    }

    private void addListener() {
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // Called right after finish so the closing transition uses these animations.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
    }
}
