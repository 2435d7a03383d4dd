/*
 * Hosts two switchable tabs, a manager fragment and a market fragment, over two app lists that
 * arrive as JSON in the launching intent's "data" extra and are exposed through getManagerAppInfos
 * and getMarketAppInfos. Tab fragments are created lazily and tagged "tab01" and "tab02". After
 * that they are only hidden or shown, so each keeps its state while the other is visible. While
 * the activity lives, a package broadcast receiver moves a newly installed app from the market
 * list to the manager list and asks the fragments to renew. On finish, a raised mOperateFlag is
 * returned to the caller as the "operate_flag" result extra.
 */
package com.fenlario.activity.appcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.appcenter.model.AppInfoListData;
import com.fenlario.common.entity.Group;
import com.fenlario.common.utils.JSonUtils;
import com.tarena.car.R;

import java.util.List;

/*
 * This Activity Will Be Fired When User Click More In The Dynamic GridView
 */
public class AppCenterFragmentTab extends FragmentActivity implements View.OnClickListener {

    private FragmentManager mFragmentManager;

    private AppManagerFragment mFragmentTab01;
    private AppMarketFragment mFragmentTab02;

    private View mTabTextView1;
    private View mTabTextView2;

    /**
     * Read only in finish, where it decides whether an OK result carrying this value is set.
     */
    public boolean mOperateFlag;

    /**
     * Both lists start as empty groups and stay so when the intent data cannot be parsed; onCreate
     * replaces them with the parsed lists otherwise.
     */
    private Group<AppInfo> mManagerAppInfos = new Group<AppInfo>();
    private Group<AppInfo> mMarketAppInfos = new Group<AppInfo>();

    private AppBootReceiver mBootReceiver;// listener the receiver install

    private AppInfoListData mAppInfoListData;

    /**
     * Registered for both package added and package removed broadcasts, but it acts only on added
     * ones: it finds the installed package named in the intent, takes its label, and moves a
     * market entry with exactly that name into the manager list with state 4.
     */
    public class AppBootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For the package scheme the scheme-specific part of the data URI is the package
                // name, e.g. package:com.example.maps gives com.example.maps.
                String packageName = (intent.getData()).getSchemeSpecificPart();
                List<PackageInfo> l = AppHelper.getInstalledPackageInfo(getPackageManager());
                AppInfo appInfo = null;
                for (PackageInfo packageInfo : l) {
                    if (packageName.equals(packageInfo.packageName)) {
                        String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                        // Matching is by the package's displayed label against the market entry's
                        // app name, not by package name; the lookup also sets state 4 on the
                        // match.
                        appInfo = isExitMarketInfos(appName);
                        if (appInfo != null) {
                            appInfo.setPackageInfo(packageInfo);
                            appInfo.setPackageName(packageName);
                        }
                        // Stops at the first package with that name whether or not a market entry
                        // matched.
                        break;
                    }
                }

                // Nothing changes when the package is not among the installed ones or its label
                // matches no market entry.
                if (appInfo == null)
                    return;

                appInfo.setAppState(4);
                mManagerAppInfos.add(appInfo);
                // The entry came out of mMarketAppInfos itself, so this removes that same object
                // after the manager list has gained it.
                mMarketAppInfos.remove(appInfo);
                // mFragmentTab01 is set during onCreate, either restored by tag or created by
                // setTabSelection(0), before the receiver is registered, so it is present whenever
                // this runs.
                mFragmentTab01.renew();
                // the market tab is only created once it has been selected
                if (mFragmentTab02 != null) {
                    mFragmentTab02.renew();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_center_fragment_tabs);
        initViews();
        mFragmentManager = getSupportFragmentManager();
        // After recreation the manager restores the tab fragments; pick them up again by tag.
        mFragmentTab01 = (AppManagerFragment) mFragmentManager.findFragmentByTag("tab01");
        mFragmentTab02 = (AppMarketFragment) mFragmentManager.findFragmentByTag("tab02");
        // Restores or creates the manager tab so that mFragmentTab01 exists before the receiver
        // below is registered.
        setTabSelection(0);// default
        
        String managerAppStr = getIntent().getStringExtra("data");
        // A JSON object holding a manager list and a market list becomes an AppInfoListData; if
        // parsing yields null, the empty groups above stay in place.
        mAppInfoListData = JSonUtils.readValue(managerAppStr, AppInfoListData.class);
        if(mAppInfoListData != null){
            mManagerAppInfos = mAppInfoListData.getManagerAppInfos();
            mMarketAppInfos = mAppInfoListData.getMarketAppInfos();
        }
        mTabTextView1.setSelected(true);

        /** i reveive all the install and uninstall packages */
        mBootReceiver = new AppBootReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered on the activity itself and unregistered with the same instance in onDestroy.
        this.registerReceiver(mBootReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mBootReceiver != null){            
            unregisterReceiver(mBootReceiver);
        }
    }

    private void initViews() {
        mTabTextView1 = findViewById(R.id.tv_tab1);
        mTabTextView2 = findViewById(R.id.tv_tab2);
        mTabTextView1.setOnClickListener(this);
        mTabTextView2.setOnClickListener(this);
    }

    /**
     * Returns the first market entry whose non-empty app name equals appName, stamping it with
     * state 4; entries with empty names are skipped, and an empty appName or null list yields
     * null.
     */
    private AppInfo isExitMarketInfos(String appName) {
        if(!TextUtils.isEmpty(appName) && mMarketAppInfos != null){            
            for (AppInfo appInfo : mMarketAppInfos) {
                if(TextUtils.isEmpty(appInfo.getAppName()))
                    continue;
                if (appName.equals(appInfo.getAppName())) {
                    appInfo.setAppState(4);
                    return appInfo;
                }
            }
        }
        return null;
    }

    /**
     * Same search over the manager list, but the match is stamped with state 2.
     */
    private AppInfo isExitManagerInfos(String appName) {
        if(!TextUtils.isEmpty(appName) && mManagerAppInfos != null){            
            for (AppInfo appInfo : mManagerAppInfos) {
                if(TextUtils.isEmpty(appInfo.getAppName()))
                    continue;
                if (appName.equals(appInfo.getAppName())) {
                    appInfo.setAppState(2);
                    return appInfo;
                }
            }
        }
        return null;
    }

    public Group<AppInfo> getManagerAppInfos(){
        return mManagerAppInfos;
    }

    public Group<AppInfo> getMarketAppInfos(){
        return mMarketAppInfos;
    }

    
    /**
     * according to the index get the the specify fragment
     * @param index
     * @return the market fragment for index 2, otherwise the manager fragment
     */
    public Fragment getFragment(int index){
        return index == 2 ? mFragmentTab02 : mFragmentTab01;
    }
    
    private void finishDataHandle(){
        
        Intent i = new Intent();
        i.putExtra("operate_flag", mOperateFlag);
        setResult(RESULT_OK, i);
    }
    
    /**
     * after the {@link #finishDataHandle()} set data result  
     * then call super finish close the activity
     */
    @Override
    public void finish() {
        // When the flag is false no result is set, so the caller gets the platform default of
        // RESULT_CANCELED with no data.
        if(mOperateFlag){            
            finishDataHandle();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_tab1:
            setTabSelection(0);
            break;
        case R.id.tv_tab2:
            setTabSelection(1);
            break;
        default:
            break;
        }
    }

    /**
     * Clears both tab highlights and hides every existing fragment in one transaction, then
     * highlights the chosen tab and either adds its fragment to the content frame under the tag
     * onCreate searches for, or shows the existing one. Index 0 is the manager tab and 1 the
     * market tab; any other value leaves everything hidden and unhighlighted.
     */
    private void setTabSelection(int index) {
        resetBtn();
        FragmentTransaction tx = mFragmentManager.beginTransaction();
        hideFragments(tx);
        switch (index) {
        case 0:
            mTabTextView1.setSelected(true);
            if (mFragmentTab01 == null) {
                mFragmentTab01 = new AppManagerFragment();
                tx.add(R.id.app_center_content_fl, mFragmentTab01, "tab01");
            } else {
                tx.show(mFragmentTab01);
            }
            break;
        case 1:
            mTabTextView2.setSelected(true);
            if (mFragmentTab02 == null) {
                mFragmentTab02 = new AppMarketFragment();
                tx.add(R.id.app_center_content_fl, mFragmentTab02, "tab02");
            } else {
                tx.show(mFragmentTab02);
            }
            break;
        default:
            break;
        }
        tx.commit();
    }

    private void resetBtn() {
        mTabTextView1.setSelected(false);
        mTabTextView2.setSelected(false);
    }

    private void hideFragments(FragmentTransaction tx) {
        if (mFragmentTab01 != null) {
            tx.hide(mFragmentTab01);
        }
        if (mFragmentTab02 != null) {
            tx.hide(mFragmentTab02);
        }
    }

}
