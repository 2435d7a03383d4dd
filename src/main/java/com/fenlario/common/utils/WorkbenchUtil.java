/*
 * Builds the data rows for a workbench grid, one map per item with the keys title, icon and type,
 * plus bkg for skins 0 to 2. Titles come from string-array resources chosen by an item-set flag,
 * and drawable ids come from the parallel static arrays chosen by a skin index. getSkin creates a
 * fresh list, while changeData rewrites the maps of an existing list in place, so it expects a
 * list that getSkin already produced. Rows pair by position: title i goes with icon i and
 * background i.
 */
package com.fenlario.common.utils;

import android.content.Context;

import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取列表项内容
 */
public class WorkbenchUtil{
	
	/**
	 * Skin indexes 0 to 2 pick the numbered icon and background arrays; getSkin and changeData
	 * also accept the bare value 3, which uses plain icons and no background.
	 */
	public static final int SKIN_TYPE_FIRST = 0;
	public static final int SKIN_TYPE_SECOND = 1;
	public static final int SKIN_TYPE_THIRD = 2;
	
	/**
	 * Item-set flags for getSkin; ADDRESS has no case of its own and gets the same base titles and
	 * icons as any unknown value.
	 */
	public static final int ADDRESS = 100;
	public static final int SERVICE = 200;
	public static final int APP = 300;
	public static final int APP_SERVICE = 400;
	
	/**
	 * Skin 0 backgrounds, index-aligned with skin_item_icon01; both hold 14 entries, so a title
	 * array longer than that fails with ArrayIndexOutOfBoundsException.
	 */
	public static int[] skin_item_bkg01 = {
			R.drawable.workbench_item_task01_bkg_selector,
			R.drawable.workbench_item_task01_bkg_selector,
			R.drawable.workbench_item_approve01_bkg_selector,
			R.drawable.workbench_item_share01_bkg_selector,
			R.drawable.workbench_item_notice01_bkg_selector,
			R.drawable.workbench_item_huodong01_bkg_selector,
			R.drawable.workbench_item_yizhantong01_bkg_selector,
			R.drawable.workbench_item_addressbook01_bkg_selector,
			R.drawable.workbench_item_car01_bkg_selector,
			R.drawable.workbench_item_yunjuan01_bkg_selector,
			R.drawable.workbench_item_hot01_bkg_selector,
			R.drawable.workbench_item_appc01_bkg_selector,
			R.drawable.workbench_item_servicec01_bkg_selector,
			R.drawable.workbench_item_setting01_bkg_selector};
	
	public static int[] skin_item_icon01 = {
			R.drawable.workbench_item_task01,
			R.drawable.workbench_item_task01,
			R.drawable.workbench_item_approve01,
			R.drawable.workbench_item_share01,
			R.drawable.workbench_item_notice01,
			R.drawable.workbench_item_huodong01,
			R.drawable.workbench_item_yizhantong01,
			R.drawable.workbench_item_addressbook01,
			R.drawable.workbench_item_car01,
			R.drawable.workbench_item_yunjuan01,
			R.drawable.workbench_item_hot01,
			R.drawable.workbench_item_appc01,
			R.drawable.workbench_item_servicec01,
			R.drawable.workbench_item_setting01};
	
	/**
	 * Skin 1 uses one shared background selector for every item; this array has 16 entries, two
	 * more than skin_item_icon02, so the icon array sets the limit.
	 */
	public static int[] skin_item_bkg02 = {
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector,
			R.drawable.workbench_item_bkg02_selector};
	
	public static int[] skin_item_icon02 = {
			R.drawable.workbench_item_task02,
			R.drawable.workbench_item_task02,
			R.drawable.workbench_item_approve02,
			R.drawable.workbench_item_share02,
			R.drawable.workbench_item_notice02,
			R.drawable.workbench_item_huodong02,
			R.drawable.workbench_item_yizhantong02,
			R.drawable.workbench_item_addressbook02,
			R.drawable.workbench_item_car02,
			R.drawable.workbench_item_yunjuan02,
			R.drawable.workbench_item_hot02,
			R.drawable.workbench_item_appc02,
			R.drawable.workbench_item_servicec02,
			R.drawable.workbench_item_setting02};
	
	/**
	 * Skin 2 likewise repeats a single background selector in all 14 entries.
	 */
	public static int[] skin_item_bkg03 = {
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector,
			R.drawable.workbench_item_bkg03_selector};
	
	public static int[] skin_item_icon03 = {
			R.drawable.workbench_item_task03,
			R.drawable.workbench_item_task03,
			R.drawable.workbench_item_approve03,
			R.drawable.workbench_item_share03,
			R.drawable.workbench_item_notice03,
			R.drawable.workbench_item_huodong03,
			R.drawable.workbench_item_yizhantong03,
			R.drawable.workbench_item_addressbook03,
			R.drawable.workbench_item_car03,
			R.drawable.workbench_item_yunjuan03,
			R.drawable.workbench_item_hot03,
			R.drawable.workbench_item_appc03,
			R.drawable.workbench_item_servicec03,
			R.drawable.workbench_item_setting03};
	
	/**
	 * Plain icons used only by skin value 3 in getSkin: 7 for the base set, then 8 with the app
	 * centre icon, 8 with the service icon and 9 with both, each matched to the title array of the
	 * same set.
	 */
	public static int[] skin_item_icon = {
			R.drawable.task_icon,
			R.drawable.approve_icon,
			R.drawable.share_icon,
			R.drawable.notice_icon,
			R.drawable.huodong_icon,
			R.drawable.yizhantong_icon,
			R.drawable.addressbook_icon};
	
	public static int[] skin_item_icon_app = {
			R.drawable.task_icon,
			R.drawable.approve_icon,
			R.drawable.share_icon,
			R.drawable.notice_icon,
			R.drawable.huodong_icon,
			R.drawable.yizhantong_icon,
			R.drawable.addressbook_icon,
			R.drawable.app_center_icon};
	
	
	public static int[] skin_item_icon_service = {
			R.drawable.task_icon,
			R.drawable.approve_icon,
			R.drawable.share_icon,
			R.drawable.notice_icon,
			R.drawable.huodong_icon,
			R.drawable.yizhantong_icon,
			R.drawable.addressbook_icon,
			R.drawable.service_icon};
	
	public static int[] skin_item_icon_appservice = {
			R.drawable.task_icon,
			R.drawable.approve_icon,
			R.drawable.share_icon,
			R.drawable.notice_icon,
			R.drawable.huodong_icon,
			R.drawable.yizhantong_icon,
			R.drawable.addressbook_icon,
			R.drawable.app_center_icon,
			R.drawable.service_icon};
	
	/**
	 * 
	 * 批量得到皮肤Item数据(List 状态)
	 * 
	 * @param skinType 皮肤类型(根据皮肤类型返回背景和图片资源id数据)
	 * @param type 标志（是添加、业务、应用） 
	 * 
	 */
	public static List<Map<String, Object>> getSkin(Context context, int skinType, int type){
		
		// Each call returns a new list of new maps; an unknown skinType leaves it empty.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		
		String[] titleArr = getTitleArray(context);
		// These are the defaults for ADDRESS and unknown type values, replaced below for SERVICE,
		// APP and APP_SERVICE.
		int[] iconArr = skin_item_icon;
		
		switch (type) {
		case SERVICE:
			titleArr = getTitleArrayService(context);
			iconArr = skin_item_icon_service;
			break;
		case APP:
			titleArr = getTitleArrayApp(context);
			iconArr = skin_item_icon_app;
			break;
		case APP_SERVICE:
			titleArr = getTitleArrayAppService(context);
			iconArr = skin_item_icon_appservice;
			break;
		default:
			break;
		}
		
		// For skins 0 to 2 the type flag changes only the titles, not the drawables: type APP with
		// skinType 0 pairs the app titles with skin_item_icon01. Every map stores skinType under
		// "type", not the item-set flag.
		switch (skinType) {
		case SKIN_TYPE_FIRST:
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon01[i]);
				map.put("bkg", skin_item_bkg01[i]);
				
				map.put("type", skinType);
				
				data.add(map);
			}
			break;
		case SKIN_TYPE_SECOND:
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon02[i]);
				map.put("bkg", skin_item_bkg02[i]);
				
				map.put("type", skinType);
				
				data.add(map);
			}
			break;
		case SKIN_TYPE_THIRD:
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon03[i]);
				map.put("bkg", skin_item_bkg03[i]);
				
				map.put("type", skinType);
				
				data.add(map);
			}
			break;
		// Value 3 is the only case that reads iconArr; for example, type APP gives the app titles
		// with the 8 entries of skin_item_icon_app, and the maps carry no bkg key.
		case 3:
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("title", titleArr[i]);
				map.put("icon", iconArr[i]);
				
				map.put("type", skinType);
				
				data.add(map);
			}
			break;

		default:
			break;
		}
		
		return data;
	}
	
	/**
	 * 
	 * 更改List数据
	 * 
	 * @param skinType 皮肤类型 
	 * @param data 需要修改的列表数据
	 * 
	 */
	public static void changeData(Context context, int skinType, List<Map<String, Object>> data){
		
		// Always uses the base title array, whichever set getSkin was built with, and loops over
		// its length, so data must have at least that many rows or data.get throws
		// IndexOutOfBoundsException.
		String[] titleArr = getTitleArray(context);

		switch (skinType) {
		case SKIN_TYPE_FIRST:
			for(int i = 0; i < titleArr.length; i++){
				
				// Existing maps are updated in place; no rows are added or removed.
				Map<String, Object> map = data.get(i);
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon01[i]);
				map.put("bkg", skin_item_bkg01[i]);
				
				map.put("type", skinType);
			}
			break;
		case SKIN_TYPE_SECOND:
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = data.get(i);
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon02[i]);
				map.put("bkg", skin_item_bkg02[i]);
				
				map.put("type", skinType);
			}
			break;
		case SKIN_TYPE_THIRD:
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = data.get(i);
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon03[i]);
				map.put("bkg", skin_item_bkg03[i]);
				
				map.put("type", skinType);
			}
			// 继续执行 case 3 的更新
		case 3:
			// Reached both directly for value 3 and from skin 2; from skin 2 it rewrites title,
			// icon and type with the same values and keeps the bkg just set. Called with 3, it
			// leaves any earlier bkg key in place while the icons switch to skin_item_icon03.
			for(int i = 0; i < titleArr.length; i++){
				
				Map<String, Object> map = data.get(i);
				
				map.put("title", titleArr[i]);
				
				map.put("icon", skin_item_icon03[i]);
				
				map.put("type", skinType);
			}
			break;

		default:
			break;
		}
	}
	
	public static String[] getTitleArray(Context context){
		
		// Reads the base item titles from resources; getSkin and changeData use this array's
		// positions to index the drawable arrays.
		String[] titleArr = context.getResources().getStringArray(R.array.WorkbenchItemTitleArray);
		
		return titleArr;
	}
	
	public static String[] getTitleArrayAppService(Context context){
		
		// This method and the next two supply the titles for getSkin's APP_SERVICE, APP and
		// SERVICE cases.
		String[] titleArr = context.getResources().getStringArray(R.array.WorkbenchItemTitleArrayAppService);
		
		return titleArr;
	}
	
	public static String[] getTitleArrayApp(Context context){
		
		String[] titleArr = context.getResources().getStringArray(R.array.WorkbenchItemTitleArrayApp);
		
		return titleArr;
	}
	
	public static String[] getTitleArrayService(Context context){
		
		String[] titleArr = context.getResources().getStringArray(R.array.WorkbenchItemTitleArrayService);
		
		return titleArr;
	}
}
