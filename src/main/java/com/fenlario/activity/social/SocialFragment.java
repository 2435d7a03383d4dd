/*
 * Shows a service-center web page inside a tab and keeps a list of app entries that match
 * installed packages. onCreate loads the starting app list and the device's installed packages.
 * onCreateView inflates the layout and hands off to initView, which appends the current access
 * token to the service URL before loading it. A background request can fetch app-center entries
 * and parse them off the main thread. Back on the main thread it either toasts the server's error
 * message, or merges matching entries into mInstalledAppInfos through divideToInstalledData and
 * refreshes the adapter through renew.
 */
package com.fenlario.activity.social;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.appcenter.AppGridViewAdapter;
import com.fenlario.activity.appcenter.AppHelper;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.appcenter.model.AppInfoResult;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.CustomWebView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.List;

public class SocialFragment extends Fragment{
    private View mContentView;
    private GridLayout mGridView;
    /**
     * Entries to show. It starts with what AppHelper.queryAppInfos returns and grows as
     * divideToInstalledData appends matched server entries.
     */
    private List<AppInfo> mInstalledAppInfos;
    
    /**
     * Installed packages, captured once in onCreate. divideToInstalledData matches server entries
     * against their labels, so a package installed later is not seen until the fragment is created
     * again.
     */
    private List<PackageInfo> mPackageInfoList;
    private AppGridViewAdapter mAdapter;
    private CustomWebView mCustomWebView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are loaded here, before any view exists, so they are in place before a
        // request result can arrive.
        this.mInstalledAppInfos = AppHelper.queryAppInfos(new String[0], new String[0]);
        this.mPackageInfoList = AppHelper.getInstalledPackageInfo(getActivity().getPackageManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_tab_social, container, false);
        initView();
        return mContentView;
    }
    
    private void initView(){
    	mCustomWebView = (CustomWebView) mContentView.findViewById(R.id.webview);
    	String url = Global.getServiceCenterUrl(getActivity());
    	if(!TextUtils.isEmpty(url)){
    		// Picks the separator by whether a query string already exists: "page" becomes
    		// "page?access_token=T", while "page?a=1" becomes "page?a=1&access_token=T".
    		if(url.indexOf("?") == -1){
    			url += "?access_token=" + Global.getAccessToken();
    		}else{
    			url += "&access_token=" + Global.getAccessToken();
    		}
    		mCustomWebView.loadUrl(url);
    	}
    	// Runs even when the URL is empty and nothing was loaded.
    	mCustomWebView.setBottomBarVisible();
    }

    @SuppressWarnings("unused")
	private void doRequest() {
        new AsyncTask<Void, Void, AppInfoResult>() {

            @Override
            protected void onPreExecute() {
            }
            
            @Override
            protected AppInfoResult doInBackground(Void... params) {
                AppInfoResult data = null;
                String request_url = HttpParameters.getAppCenterUrl();
                // Blocking GET, so it must stay inside doInBackground. The raw body comes back as
                // a String.
                String strResult = TApplication.getInstance().getHttpApi().doGetRequest(request_url, String.class, false, false);
                
                if (!TextUtils.isEmpty(strResult) && !"{}".equals(strResult)) {
                    // A body without the text errormsg is treated as a bare payload and wrapped,
                    // so [ {...} ] becomes {"data": [ {...} ]}. That lets both shapes parse into
                    // the same AppInfoResult. A body containing errormsg is parsed as it is. An
                    // empty body or {} leaves data null, which onPostExecute ignores.
                    if (strResult.indexOf("errormsg") == -1) {
                        String str = "{\"data\": %s}";
                        str = String.format(str, strResult);
                        data = JSonUtils.readValue(str, AppInfoResult.class);
                    } else {
                        data = JSonUtils.readValue(strResult, AppInfoResult.class);
                    }
                }
                return data;
            }

            protected void onPostExecute(AppInfoResult result) {
                super.onPostExecute(result);
                if (result != null) {
                    // A non-empty error message wins over any data. A null result does nothing.
                    if(!TextUtils.isEmpty(result.getErrormsg())){
                        T.showShort(TApplication.instance, result.getErrormsg());
                    }else{
                        divideToInstalledData(result.getData());
                        renew();
                    }
                }
            };
        }.execute();
    }

    private void renew() {
        // The adapter is refreshed only when more than six entries are present. With six or fewer,
        // the adapter is not touched.
        if(mInstalledAppInfos != null && mInstalledAppInfos.size() > 6){
            mAdapter.set(mInstalledAppInfos);
        }
    }

    /**
     * Appends server entries to mInstalledAppInfos instead of replacing it, so running it twice
     * with the same input adds duplicates. Each entry is flagged as an app and given ext "app"
     * when it has none. It is then kept if it is html5, or if its app name exactly equals the
     * label of an installed package; entries with no match are dropped. getAppName must be
     * non-null for entries that are not html5.
     */
    private void divideToInstalledData(List<AppInfo> mAppInfos) {
        int count = mAppInfos.size();
        int count_package = mPackageInfoList.size();
        
        for(int i = 0; i < count; i++){
            AppInfo aInfo = mAppInfos.get(i);
            aInfo.setApp(true);
            String label = aInfo.getAppName();
            
            if(TextUtils.isEmpty(aInfo.getExt())){
                aInfo.setExt("app");
            }
            // html5 app need add into list
            if(aInfo.getExt().equals("html5")){
                mInstalledAppInfos.add(aInfo);
                continue;
            }
            
            for(int j =0; j < count_package; j++){
                PackageInfo pinfo = mPackageInfoList.get(j);
                // Labels are loaded inside the inner loop, so the cost is up to entries times
                // packages label loads.
                String str = mPackageInfoList.get(j).applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                if(label.equals(str)){
                    // The first matching package wins, and the break stops further comparisons for
                    // this entry.
                    aInfo.setPackageInfo(pinfo);
                    mInstalledAppInfos.add(aInfo);
                    break;
                }
            }
        }
    }
}
