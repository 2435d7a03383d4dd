/*
 * Small static helpers built on a Context or DisplayMetrics: converting between dp and pixels,
 * checking the telephony device id, building a centered placeholder TextView, and reading the
 * app's version code.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class ContextUtil {
	
	/**
	 * dip转换成px
	 * @param displayMetrics
	 * @param dipValue
	 * @return
	 */
	public static int dipTopx(DisplayMetrics displayMetrics, float dipValue) {
		// Adds 0.5 before the int cast to round to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dipValue * displayMetrics.density + 0.5f);
	}
	
	/**
	 * dip转换成px
	 * @param context
	 * @param dp
	 * @return
	 */
     public static int dipToPixels(Context context, float dp){   
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());   
        // The cast truncates without rounding, so this can be one pixel less than dipTopx: 3dp at
        // density 1.5 gives 4 here.
        return (int)px;   
    }
     
     /**
      * px转dip
      * @param displayMetrics
      * @param pxValue
      * @return
      */
     public static int pxTodip(DisplayMetrics displayMetrics, float pxValue) {
         // Rounds the same way: 5px at density 1.5 is 3.33, plus 0.5 is 3.83, cast to 3.
         return (int) (pxValue / displayMetrics.density + 0.5f);
     }
     
     /**
      * 手机是否为模拟
      * @param context
      * @return
      */
     public static boolean isEmulator(Context context) {
    	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	 String imei = tm.getDeviceId(); 
    	 // Reports an emulator when no device id is available or when it equals one fixed string.
    	 return imei==null || imei.equals("000000000000000");
     }
     
     /**
      * 创建空视图
      * @param context
      * @return
      */
     public static TextView createEmptyView(Context context) {
 		TextView tv = new TextView(context);
		tv.setText("暂无动态");
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#959595"));
		tv.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						         ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		return tv;
     }
     
 	/**
 	 * 获取版本号
 	 * @return 当前应用的版本号
 	 */
 	public static int getVersionCode(Context context) throws Exception {
 		PackageManager manager = context.getPackageManager();
 		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
 		// getPackageInfo throws if the package is not found, and that exception passes to the
 		// caller through throws Exception.
 		return info.versionCode;
 	}

}
