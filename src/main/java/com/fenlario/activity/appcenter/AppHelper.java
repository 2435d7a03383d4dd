/*
 * Keeps the app center's list of entries in the local AppInfo table through ORMLite, and starts an
 * entry when it is tapped. Entries are either built-in modules or external apps and HTML5 pages.
 * createDefaultApp seeds the built-in modules at positions 0–7 plus a trailing "+" entry. Reads go
 * through queryAppInfos, which sorts by position. A single insert or a filtered delete also calls
 * updateAddAppInfo, which shifts the "+" entry's position by one. Database errors are caught and
 * printed, so callers get an empty list or a partly written table instead of an exception. The
 * class also lists launchable installed packages and adds session values to web URLs.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.activity.html.CommanWebViewActivity;
import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.schedule.ScheduleActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.huodong.HuodongMainActivity;
import com.fenlario.activity.topic.knowledge.LibraryActivity;
import com.fenlario.activity.topic.notici.NoticiMainActivity;
import com.fenlario.activity.topic.question.QuestionMainActivity;
import com.fenlario.common.utils.T;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppHelper {

    //app状态
    public final static int APP_STATE_DEFAULT = 0;
    /**
     * Values stored in AppInfo's app state. The adapter toggles entries between
     * APP_STATE_INSTALLED and APP_STATE_ADD, and queries filter on APP_STATE_ADD to count the
     * entries already added.
     */
    public final static int APP_STATE_DOWNLOADING = 1;
    public final static int APP_STATE_DOWNLOADED = 2;
    public final static int APP_STATE_INSTALLING = 3;
    public final static int APP_STATE_INSTALLED = 4;
    public final static int APP_STATE_CANCLE = 5;
    public final static int APP_STATE_PAUSE = 6;
    public final static int APP_STATE_CONTINUE = 7;
    public final static int APP_STATE_ADD = 8;//添加成功

    //页面操作标识
    public final static String EXTRA_OPERATE_FLAG = "operate_flag";
    public final static String EXTRA_DATA = "data";
    protected static final String TAG = AppHelper.class.getSimpleName();
    public static final int REQUEST_CODE_OF_ADD = 100;
    public static final int DEFAULT_APP_SIZE = 6;
    /**
     * Compared with AppInfo.getExt() in startApp and in the adapter to tell web entries from
     * entries launched by package name.
     */
    public static final String TYPE_OF_HTML5 = "html5";
    public static final String TYPE_OF_APP = "app";

    /**
     * 获取手机上安装的应用信息
     */
    private static List<ResolveInfo> getInstalledAppInfo(PackageManager mPackageManager) {
        List<ResolveInfo> mAppInfos = new ArrayList<ResolveInfo>();

        // Matches launchable activities in CATEGORY_LAUNCHER.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        mAppInfos = mPackageManager.queryIntentActivities(i, 0);

        return mAppInfos;

    }

    /**
     * 获取手机中所有非系统程序
     *
     * @return PackageInfo List
     */
    public static List<PackageInfo> getInstalledPackageInfo(PackageManager mPackageManager) {
        List<PackageInfo> mPackageInfos = new ArrayList<PackageInfo>();
        List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
        // Keeps, in the package manager's order, each installed package whose
        // applicationInfo.flags has the bit of PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY clear.
        for (int i = 0; i < packageInfos.size(); i++) {
            // 筛选所有非系统应用程序
            if ((packageInfos.get(i).applicationInfo.flags & PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY) == 0) {
                mPackageInfos.add(packageInfos.get(i));
            }
        }

        return mPackageInfos;
    }

    /**
     * 获取手机中所有非系统程序
     *
     * @return ResolveInfo List
     */
    public static List<ResolveInfo> getNoSysAppInfo(PackageManager mPackageManager) {
        // Joins the two lists. For each kept package, in package order, the first launcher
        // activity from the same package is taken and the inner search stops. The result therefore
        // holds at most one ResolveInfo per package and leaves out kept packages that have no
        // launcher activity; the work grows with packages times activities.
        List<ResolveInfo> resolveInfos = getInstalledAppInfo(mPackageManager);
        List<PackageInfo> packageInfos = getInstalledPackageInfo(mPackageManager);

        List<ResolveInfo> mAppInfos = new ArrayList<ResolveInfo>();
        // 筛选所有非系统应用程序
        for (int i = 0; i < packageInfos.size(); i++) {

            PackageInfo packageInfo = packageInfos.get(i);

            for (int j = 0; j < resolveInfos.size(); j++) {
                if (resolveInfos.get(j).activityInfo.packageName.equals(packageInfo.packageName)) {
                    mAppInfos.add(resolveInfos.get(j));
                    break;
                }
            }
        }

        return mAppInfos;
    }

    /**
     * Appends the access token only when Global holds a non-empty one, choosing "?" or "&" by
     * whether the URL already has a query: "a/b" becomes "a/b?access_token=" plus the token, while
     * "a/b?x=1" becomes "a/b?x=1&access_token=" plus the token.
     */
    public static String addTokenToUrl(String url) {
        if (!TextUtils.isEmpty(Global.getAccessToken())) {
            if (url.indexOf("?") == -1) {
                url += "?access_token=" + Global.getAccessToken();
            } else {
                url += "&access_token=" + Global.getAccessToken();
            }
        }
        return url;
    }

    /**
     * Uses the same "?" or "&" choice as addTokenToUrl, but adds the logged-in member's name and
     * mobile number as username and mobile. With no member the URL comes back unchanged. The
     * values are concatenated as returned, so a null name or phone appears as the text "null".
     */
    public static String addParam(String url) {
        Member member = Global.getMember();
        if (member != null) {
            if (url.indexOf("?") == -1) {
                url += "?username=" + member.getName() + "&mobile=" + member.getMobilePhone();
            } else {
                url += "&username=" + member.getName() + "&mobile=" + member.getMobilePhone();
            }
        }

        return url;
    }

    // 创建默认的app应用:工作任务，申请/审批，分享，公告，活动，文库，日程管理，爱问
    private static List<AppInfo> createDefaultApp(Context context) {
        // Builds the eight built-in modules as non-app entries already in APP_STATE_ADD, with
        // positions 0 to 7 matching list order. Each gets a fixed uuid string and an icon
        // resource.
        List<AppInfo> allServiceApp = new ArrayList<AppInfo>();
        // 0.添加工作任务
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName("工作任务");
        appInfo.setUuid("2130837554");
        appInfo.setIconResId(R.drawable.app_task);
        appInfo.setApp(false);
        appInfo.setPosition(0);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        // 1.添加申请/审批
        appInfo = new AppInfo();
        appInfo.setAppName("申请/审批");
        appInfo.setUuid("2130837551");
        appInfo.setIconResId(R.drawable.app_requistion);
        appInfo.setApp(false);
        appInfo.setPosition(1);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        // 2.添加分享
        appInfo = new AppInfo();
        appInfo.setAppName("分享");
        appInfo.setUuid("2130837553");
        appInfo.setIconResId(R.drawable.app_share);
        appInfo.setApp(false);
        appInfo.setPosition(2);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        // 3.添加公告
        appInfo = new AppInfo();
        appInfo.setAppName("公告");
        appInfo.setUuid("2130837547");
        appInfo.setIconResId(R.drawable.app_notice);
        appInfo.setApp(false);
        appInfo.setPosition(3);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

       // 4.添加活动
        appInfo = new AppInfo();
        appInfo.setAppName("活动");
        appInfo.setUuid("2130837545");
        appInfo.setIconResId(R.drawable.app_huodong);
        appInfo.setApp(false);
        appInfo.setPosition(4);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        // 5.添加文库
        appInfo = new AppInfo();
        appInfo.setAppName("文库");
        appInfo.setUuid("2130837546");
        appInfo.setIconResId(R.drawable.app_library);
        appInfo.setApp(false);
        appInfo.setPosition(5);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        // 6.添加日程管理
        appInfo = new AppInfo();
        appInfo.setAppName("日程管理");
        appInfo.setUuid("2130837552");
        appInfo.setIconResId(R.drawable.app_schedule);
        appInfo.setApp(false);
        appInfo.setPosition(6);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        // 7.添加爱问
        appInfo = new AppInfo();
        appInfo.setAppName("爱问");
        appInfo.setUuid("2130837550");
        appInfo.setIconResId(R.drawable.app_question);
        appInfo.setApp(false);
        appInfo.setPosition(7);
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);

        //创建添加按钮
        createDefaultAddApp(allServiceApp, context);
        return allServiceApp;
    }

    /**
     * 查询
     *
     * @throws SQLException
     */
    public List<T> query(PreparedQuery<T> query)
            throws SQLException {
        Dao<T, Long> dao = DBHelper.singleInstance()
                .getDao(T.class);
        List<T> list=dao.query(query);
        return list;
    }

    /**
     * 按属性查询AppInfo
     */
    public static List<AppInfo> queryAppInfos(String[] prop, String[] value) {
        List<AppInfo> allApp = new ArrayList<AppInfo>();
        // Mismatched lengths are only logged; the caller gets an empty list, not an error.
        if (prop.length != value.length) {
            Log.i(TAG, "params size is not equal");
        } else if (prop.length == 0) {
            // No filter means every row, already sorted by the no-argument overload.
            allApp = queryAppInfos();
        } else {
            try {
                Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
                QueryBuilder<AppInfo, Long> dBuilder = dao.queryBuilder();
                Where<AppInfo, Long> wheres = dBuilder.where();
                // Each prop[i]/value[i] pair adds an equality test on that column, in array order.
                for (int i = 0; i < prop.length; i++) {
                    wheres.eq(prop[i], value[i]);
                }
                // If building or running the query throws, the exception is printed and allApp
                // stays empty; the sort below still runs on it.
                allApp.addAll(dao.query(dBuilder.prepare()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sortConversationByPosition(allApp);
        }
        return allApp;
    }

    /**
     * 查询所有AppInfo
     */
    public static List<AppInfo> queryAppInfos() {
        // Returns all rows in ascending position, or an empty list if the DAO or the query fails.
        List<AppInfo> allApp = new ArrayList<AppInfo>();
        try {
            Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
            allApp.addAll(dao.queryForAll());
            sortConversationByPosition(allApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allApp;
    }

    /**
     * 保存默认的AppInfo
     */
    public static void saveDefaultAppInfosToDB(Context context) {
        // Resets the table to the default set. The nine entries are built first, then every row is
        // deleted, then the entries are inserted one by one. The steps are not wrapped in a
        // transaction, so a failure partway leaves only the rows created so far.
        List<AppInfo> appInfos = createDefaultApp(context);
        try {
            Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
            dao.deleteBuilder().delete();
            for (AppInfo m : appInfos) {
                dao.create(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有的AppInfo
     */
    public static void deleteAppInfo() {
        try {
            Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
            // Removes every row, the "+" entry included, and unlike the filtered delete it does
            // not call updateAddAppInfo.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存AppInfo
     *
     * @param infos AppInfo
     */
    public synchronized static void saveAppInfosToDB(List<AppInfo> infos) {
        // A null or empty list leaves the table as it is. Otherwise all rows are deleted and the
        // given list is inserted in order, each item keeping the position already set on it.
        if (infos != null && infos.size() != 0) {
            try {
                Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
                dao.deleteBuilder().delete();
                for (AppInfo m : infos) {
                    dao.create(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts one entry, then moves the "+" entry one position further. The adapter gives the new
     * item the "+" entry's old position, so the "+" entry stays after it. All the writers are
     * static synchronized on AppHelper, so an insert and a delete do not interleave their position
     * shifts.
     */
    public synchronized static void saveAppInfosToDB(AppInfo info) {
        if (info != null) {
            try {
                Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
                dao.create(info);
                updateAddAppInfo(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the fields of an existing row, matched by its id; the "+" entry is not moved.
     */
    public synchronized static void updateAppInfosToDB(AppInfo info) {
        if (info != null) {
            try {
                Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
                dao.update(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按属性删除AppInfo
     */
    public synchronized static void deleteAppInfo(String[] prop, String[] value) {
        // Builds a delete with one equality test per pair, runs it, then moves the "+" entry back
        // one position. The shift happens exactly once, whether the filter matched no row, one row
        // or several.
        if (prop.length != value.length) {
            Log.i(TAG, "params size is not equal");
        } else {
            try {
                Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
                DeleteBuilder<AppInfo, Long> dBuilder = dao.deleteBuilder();
                Where<AppInfo, Long> wheres = dBuilder.where();
                for (int i = 0; i < prop.length; i++) {
                    wheres.eq(prop[i], value[i]);
                }
                dao.delete(dBuilder.prepare());
                updateAddAppInfo(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新+应用
     *
     * @throws SQLException
     */
    public synchronized static void updateAddAppInfo(boolean flag) throws SQLException {
        // Finds the "+" entry by the uuid createDefaultAddApp gives it. If no such row exists, for
        // example after deleteAppInfo() cleared the table, it returns without change. flag true
        // adds one to its position and false subtracts one: with the "+" entry at 8, an insert
        // moves it to 9 and a later removal brings it back to 8.
        List<AppInfo> infos = queryAppInfos(new String[]{"uuid"}, new String[]{"2130837539"});
        if (infos == null || infos.size() == 0) {
            return;
        }
        AppInfo addAppInfo = infos.get(0);
        if (flag) {
            addAppInfo.setPosition(addAppInfo.getPosition() + 1);
        } else {
            addAppInfo.setPosition(addAppInfo.getPosition() - 1);
        }
        Dao<AppInfo, Long> dao = DBHelper.singleInstance().getDao(AppInfo.class);
        dao.update(addAppInfo);
    }

    public static void notyAppInfo(AppGridViewFragment appCenterFragment) {
        // Saves the fragment's current order only when its mPositionChanged flag is set, replacing
        // the whole table through saveAppInfosToDB. It then clears the flag, so later calls write
        // nothing until the order changes again.
        if (appCenterFragment != null && appCenterFragment.mPositionChanged) {
            saveAppInfosToDB(appCenterFragment.getAppInfo());
            appCenterFragment.mPositionChanged = false;
        }
    }

    /**
     * 判断列表中是否存在同名应用
     *
     * @param installedAppInfos
     * @param info
     */
    public static boolean exitInList(List<AppInfo> installedAppInfos, AppInfo info) {
        // Matches by app name alone, so two entries with equal names count as the same; a null
        // list or a null info gives false.
        boolean isExist = false;
        if (installedAppInfos != null && info != null) {
            for (AppInfo appInfo : installedAppInfos) {
                if (info.getAppName().equals(appInfo.getAppName())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    public static void createDefaultAddApp(List<AppInfo> allServiceApp, Context context) {
        //添加“+”应用
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(context.getResources().getString(R.string.app_tip_add));
        appInfo.setUuid("2130837539");
        appInfo.setIconResId(R.drawable.app_add);
        appInfo.setApp(false);
        // Position equals the list's size at call time, so this entry lands after every item
        // already in allServiceApp. Its uuid is the key updateAddAppInfo looks up.
        appInfo.setPosition(allServiceApp.size());
        appInfo.setAppState(APP_STATE_ADD);
        allServiceApp.add(appInfo);
    }

    public static void startApp(AppInfo appInfo, Activity context) {
        // External entries (isApp true) need an ext type. An empty ext shows an error toast,
        // "html5" opens the in-app web view, and any other value is launched by package name.
        if (appInfo.isApp()) {
            if (TextUtils.isEmpty(appInfo.getExt())) {
                T.showLong(context, R.string.app_data_error);
            } else if (appInfo.getExt().equals(TYPE_OF_HTML5)) {
                if (TextUtils.isEmpty(appInfo.getAzUrl())) {
                    T.showLong(context, R.string.html_link_error);
                } else {
                    Intent intent = new Intent(context, CommanWebViewActivity.class);
                    intent.putExtra("title", appInfo.getAppName());
                    // The entry whose name equals the app_wc_tip string gets the username and
                    // mobile parameters; every other web entry gets the access token instead.
                    if (appInfo.getAppName().equals(context.getResources().getString(R.string.app_wc_tip))) {
                        intent.putExtra("url", addParam(appInfo.getAzUrl()));
                    } else {
                        intent.putExtra("url", addTokenToUrl(appInfo.getAzUrl()));
                    }
                    context.startActivity(intent);
                }
            } else {
                PackageManager mPackageManager = context.getPackageManager();
                try {
                    // A null launch intent, or any exception from the lookup or launch, is shown
                    // as the app not being present.
                    Intent mIntent = mPackageManager.getLaunchIntentForPackage(appInfo.getPackageName());
                    if (mIntent != null) {
                        context.startActivity(mIntent);
                    } else {
                        //判断应用是否安装
                        T.showLong(context, R.string.app_not_exist_error);
                    }
                } catch (Exception e) {
                    T.showLong(context, R.string.app_not_exist_error);
                }
            }
        } else {
            // Built-in modules are chosen by comparing the stored name with string resources, so a
            // row whose name matches none of them opens nothing.
            String mAppName = appInfo.getAppName();
            Intent mIntent = new Intent();
            Resources mResources = context.getResources();
            if (mAppName.equals(mResources.getString(R.string.app_tip_task))) {
                //工作任务
                mIntent.setClass(context, TaskActivity.class);
                context.startActivity(mIntent);
                // Each branch plays the same right-in/left-out slide, and
                // overridePendingTransition has to follow startActivity for the animation to apply
                // to that start.
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.app_tip_requisition))) {
                //申请/审批
                mIntent.setClass(context, RequisitionActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.app_tip_share))) {
                //分享
                mIntent.setClass(context, ShareMainActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.app_tip_notice))) {
                //公告
                mIntent.setClass(context, NoticiMainActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.tip_question_list))) {
                //爱问
                mIntent.setClass(context, QuestionMainActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.app_tip_huodong))) {
                //活动
                mIntent.setClass(context, HuodongMainActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.app_tip_library))) {
                //文库
                mIntent.setClass(context, LibraryActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (mAppName.equals(mResources.getString(R.string.app_tip_schedule))) {
                //日程管理
                mIntent.setClass(context, ScheduleActivity.class);
                context.startActivity(mIntent);
                context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    }

    //对集合进行排序
    public static void sortConversationByPosition(List<AppInfo> conversationList) {
        // Sorts in ascending position. Entries with equal positions keep their relative order,
        // because Collections.sort is stable.
        Collections.sort(conversationList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo con1, AppInfo con2) {
                if (con2.getPosition() == con1.getPosition()) {
                    return 0;
                } else if (con2.getPosition() < con1.getPosition()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }
}
