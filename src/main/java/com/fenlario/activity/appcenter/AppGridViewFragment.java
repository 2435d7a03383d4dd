/*
 * Shows the user's chosen apps in a draggable grid and keeps that set in step with the local
 * database, the installed packages and a server app list. Local rows are loaded on a worker
 * thread, seeded with defaults when empty, and the rows with state 8 become the grid's list via a
 * handler message. doRequest then fetches the server list, and divideToInstalledData marks
 * installed apps, prunes grid entries no longer installed and splits the rest into manager and
 * market lists. Tapping the add tile passes those lists as JSON to AppCenterFragmentTab. An OK
 * result with operate_flag set, or a package removal, reloads everything, and onStop saves the
 * grid list when it changed.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.appcenter.model.AppInfoListData;
import com.fenlario.activity.appcenter.model.AppInfoResult;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

public class AppGridViewFragment extends BaseFragment implements OnTabActivityResultListener {
	private static final String TAG = "AppGridViewFragment";

	private AppBootReceiver bootReceiver;
	
	private View mContentView;
	private Activity mContext;
	
	/**
	 * Set once a package removal has been handled; like mPositionChanged, it makes onStop write
	 * the grid list back to the database.
	 */
	private boolean removeFlag;
	/**
	 * the flag's true once an item's position in the GridView has been changed by dragging
	 */
	public boolean mPositionChanged;

	private DynamicGridView mGridView;
	private AppGridViewAdapter mAdapter;

	/** the app infos queried from the local db */
	private List<AppInfo> mAppInfos = new ArrayList<AppInfo>();

	/** the the data to show the gridView view */
	private List<AppInfo> mAddedAppInfos = new ArrayList<AppInfo>();
    
    /**
     * Filled by divideToInstalledData from the server list and sent to AppCenterFragmentTab when
     * the add tile is tapped.
     */
    private Group<AppInfo> mManagerAppInfos = new Group<AppInfo>();
    private Group<AppInfo> mMarketAppInfos = new Group<AppInfo>();

	private static final int MESSAGE_LOAD_FROM_LOACAL = 0x01;

	/**
	 * A Handler built without a looper uses the looper of the thread constructing the fragment, so
	 * the worker thread in queryAppInfosFromLocal hands back to that thread before the adapter is
	 * touched.
	 */
	Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_LOAD_FROM_LOACAL:
                // Keeps only the entries with state 8 from the latest local query.
                mAddedAppInfos = getAddedAppInfos();
                mAdapter.set(mAddedAppInfos);
                break;
            default:
                break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
		/** i reveive all the install and uninstall packages */
		bootReceiver = new AppBootReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Registered on the hosting activity, so onDestroy must unregister through the same
		// mContext.
		mContext.registerReceiver(bootReceiver, filter);
        
	}

	private void queryAppInfosFromLocal() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Empty selection arrays query every stored app; if nothing is stored, defaults
				// are written first and the query is repeated once.
				mAppInfos = AppHelper.queryAppInfos(new String[] {}, new String[] {});

				if (mAppInfos == null || mAppInfos.size() == 0) {
					AppHelper.saveDefaultAppInfosToDB(getActivity());
					
					// query the data from the local db again
					mAppInfos = AppHelper.queryAppInfos(new String[] {}, new String[] {});
				}
				// getAddedAppInfos refills mAddedAppInfos in place and returns that same list. It
				// runs on the handler's thread.
				mHandler.sendEmptyMessage(MESSAGE_LOAD_FROM_LOACAL);
			}
		}).start();
	}

	@Override
    public void onStop() {
        Log.i(TAG, "onStop");
	    // The database is written only when a drag moved an item or a removal was handled;
	    // otherwise stopping causes no write.
	    if(mPositionChanged || removeFlag){
	        AppHelper.saveAppInfosToDB(mAddedAppInfos);	        
	    }
        super.onStop();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		if(bootReceiver != null){			
			mContext.unregisterReceiver(bootReceiver);
		}
	}

	public class AppBootReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A removal that is part of an app update arrives with EXTRA_REPLACING true and is
			// ignored, so updating an app keeps its grid entry.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				String packageName = (intent.getData()).getSchemeSpecificPart();
				// Deletes the stored row whose packagename column equals the removed package, then
				// reloads from the database and asks the server again.
				AppHelper.deleteAppInfo(new String[] { "packagename" }, new String[] { packageName });
				refreshApp();
				removeFlag = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContentView = inflater.inflate(R.layout.fragment_tab_appcenter, container, false);

		mGridView = (DynamicGridView) mContentView.findViewById(R.id.appcenter_dynamic_grid);
		// The adapter starts on the initially empty list; the handler and renew later hand it new
		// lists through set.
		mAdapter = new AppGridViewAdapter(mContext, mAddedAppInfos,
				getResources().getInteger(R.integer.column_count));
		mGridView.setAdapter(mAdapter);
		// The local load and the server request are started independently, and each updates the
		// adapter when it finishes.
		queryAppInfosFromLocal();
		doRequest();

		mGridView.setOnDropListener(new DynamicGridView.OnDropListener() {

			@Override
			public void onActionDrop() {
				mGridView.stopEditMode();
			}
		});

		mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {

			@Override
			public void onDragStarted(int position) {

			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				mPositionChanged = true;
				Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The last grid position never enters edit mode; with 5 items, long-pressing
				// positions 0 to 3 starts dragging and position 4 does nothing, though returning
				// true still consumes the press.
				if (position + 1 != mAddedAppInfos.size()) {
					mGridView.startEditMode(position);
				}
				return true;
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid cell carries its AppInfo as a view tag keyed by the item layout id.
				AppInfo appinfo = (AppInfo) view.getTag(R.layout.fragment_tab_appcenter_grid_item);
				// The tile whose name equals the app_tip_add string opens the app center; any
				// other tile launches its app.
				if (appinfo.getAppName().equals(mContext.getResources().getString(R.string.app_tip_add))) {
					Intent i = new Intent(mContext, AppCenterFragmentTab.class);
					AppInfoListData appInfoListData = new AppInfoListData();
					appInfoListData.setManagerAppInfos(mManagerAppInfos);
					appInfoListData.setMarketAppInfos(mMarketAppInfos);
					// If serialisation gives null, the activity starts without the data extra.
					String managerApp = JSonUtils.toJSon(appInfoListData);
					if(managerApp != null){
						i.putExtra("data", managerApp);
					}
					// Launched through the parent fragment with request code 100;
					// onTabActivityResult forwards results into onActivityResult, which does not
					// check the request code.
					getParentFragment().startActivityForResult(i, 100);
				} else {
					AppHelper.startApp(appinfo, mContext);
				}
			}
		});

		return mContentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose data carries operate_flag true triggers a reload; any other
		// result leaves the grid alone.
		if (resultCode == Activity.RESULT_OK && data.hasExtra("operate_flag")) {
			boolean operateFlag = data.getBooleanExtra("operate_flag", false);
			if(operateFlag){                
				refreshApp();
			}
		}
	}

	private void refreshApp() {
		// Runs the database query on the calling thread, rebuilds the grid list from the state 8
		// rows and updates the adapter, then refetches the server list, which splits manager and
		// market entries again.
		mAppInfos = AppHelper.queryAppInfos(new String[] {}, new String[] {});
		mAddedAppInfos = getAddedAppInfos();
		renew();
		doRequest();
	}
	
	private void doRequest(){
        new AsyncTask<Void, Void, AppInfoResult>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading);
            }
            
            @Override
            protected AppInfoResult doInBackground(Void... params) {
                String url = HttpParameters.getAppCenterUrl();
                String result = TApplication.getInstance().getHttpApi().doGetRequest(url, String.class, false, false);
                // An empty body or "{}" yields null, so onPostExecute only dismisses the dialog.
                if(!TextUtils.isEmpty(result) && !"{}".equals(result)){
                    // A body without errormsg is taken as the bare app list and wrapped, e.g.
                    // [{...}] becomes {"data": [{...}]}, so it maps onto AppInfoResult's data; a
                    // body containing errormsg is parsed as is so the message can be read.
                    if(result.indexOf("errormsg") == -1){
                        String temp = String.format("{\"data\": %s}", result);
                        return JSonUtils.readValue(temp, AppInfoResult.class);
                    }else{
                        return JSonUtils.readValue(result, AppInfoResult.class);
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(AppInfoResult appInfoResult) {
                super.onPostExecute(appInfoResult);
                dismissProgressDialog();
                if(appInfoResult != null){
                    // A non-empty error message is shown as a short toast, and the lists are left
                    // unchanged.
                    if(!TextUtils.isEmpty(appInfoResult.getErrormsg())){
                        T.showShort(TApplication.instance, appInfoResult.getErrormsg());
                    }else{                
                        divideToInstalledData(appInfoResult.getData());
                        renew();
                    }                       
                }                
            }
            
        }.execute();
	}
	

    /**
     * Guarded because getAddedAppInfos returns null when the local query gave null.
     */
    private void renew() {
        if(mAddedAppInfos != null)
            mAdapter.set(mAddedAppInfos);
    }

	/**
	 * Works in two passes over the server list. The first marks every entry as an app, defaults
	 * its ext to "app", and sets state 4 for html5 entries or for entries whose name equals an
	 * installed package's label. The second reconciles the entries with the grid and sorts them
	 * into the manager and market lists.
	 */
	private void divideToInstalledData(List<AppInfo> appInfos) {		
	    List<PackageInfo> pkgs = AppHelper.getInstalledPackageInfo(mContext.getPackageManager());

	    int appInfoSize = appInfos.size();
	    int pkgsSize = pkgs.size();
	    
	    //set the addtype & app installed state
	    for(int i=0; i<appInfoSize; i++){
	        AppInfo appInfo = appInfos.get(i);
	        appInfo.setApp(true);

            String appName = appInfo.getAppName();
            if(TextUtils.isEmpty(appInfo.getExt())){
                appInfo.setExt("app");
            }
            
            //html5 need to set the install state flag
            if(!appInfo.getExt().equals("html5")){
                // Compares the app name with each installed package's label and stops at the first
                // hit, copying that package's info and name onto the entry.
                for (int j=0; j<pkgsSize; j++) {
                    PackageInfo pkg = pkgs.get(j);
                    String pkgName = pkg.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                    if(appName.equals(pkgName)){
                        appInfo.setPackageInfo(pkg);
                        appInfo.setPackageName(pkg.packageName);
                        appInfo.setAppState(4);
                        break;
                    }
                }
            }else{
                // html5 entries count as installed without any package.
                appInfo.setAppState(4);
            }
	    }

	    /** clear the lists first */
	    mManagerAppInfos.clear();
	    // Both lists are cleared first so that repeated requests do not duplicate entries.
	    mMarketAppInfos.clear();
        
        int length = appInfos.size();
	    for (int j=0; j<length; j++) {
	        AppInfo appInfo = appInfos.get(j);
            
            // For an entry already in the grid, an installed one (state 4) becomes 8. One not
            // installed has its grid copy dropped from the database, the grid list and mAppInfos.
            if(AppHelper.exitInList(mAddedAppInfos, appInfo)){
                /** if exit & installed , set App State to Manager */
                if(appInfo.getAppState() == 4){
                    appInfo.setAppState(8);
                    
                    
                }else{
                    for (AppInfo mAppInfo : mAddedAppInfos) {
                        if(mAppInfo.getAppName().equals(appInfo.getAppName())){
                            AppHelper.deleteAppInfo(new String[] { "packagename" }, new String[] { mAppInfo.getPackageName() });
                            mAddedAppInfos.remove(mAppInfo);
                            // The grid list holds the same objects that getAddedAppInfos copied
                            // from mAppInfos, so this removes the matching entry there as well.
                            mAppInfos.remove(mAppInfo);
                            // Breaking right after the removal keeps the for-each from advancing
                            // over the list it just modified, which would risk
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
            // Installed and in the grid gives 8, installed only gives 4, and both go to the
            // manager list; an entry in any other state goes to the market list.
            if(appInfo.getAppState() == 8){
                mManagerAppInfos.add(appInfo);
            }else if(appInfo.getAppState() == 4){
                mManagerAppInfos.add(appInfo);
            }else{                
                mMarketAppInfos.add(appInfo);
            }
        }	    
	}

	/**
	 * get the application where the status flag is true from the latest
	 * query(installed)
	 * @return
	 */
	private List<AppInfo> getAddedAppInfos() {
		// Refills the existing list in place rather than creating a new one, so the list object
		// the fragment already holds is reused; with a null query result it returns null and
		// leaves the list as it was.
		if (mAppInfos == null)
			return null;
		mAddedAppInfos.clear();

		for (AppInfo appInfo : mAppInfos) {
			if (appInfo.getAppState() == 8) {
				mAddedAppInfos.add(appInfo);
			}
		}
		return mAddedAppInfos;
	}

	/**
	 * Returns the live grid list, not a copy.
	 */
	public List<AppInfo> getAppInfo() {
		if(mAddedAppInfos == null)
			return null;
		return mAddedAppInfos;
	}

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
      // Lets a host that receives the activity result on this fragment's behalf route it through
      // the same handling.
      onActivityResult(requestCode, resultCode, data);
    }

}
