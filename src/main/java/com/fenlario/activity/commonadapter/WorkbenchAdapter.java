/*
 * Splits a flat list of workbench entries across ViewPager pages, pageSize entries per page, with
 * the last page taking the remainder. getItem creates each fragment empty, and instantiateItem
 * hands it its slice of the list. getItemPosition makes every page rebuild after changeData.
 */
package com.fenlario.activity.commonadapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 工作台ViewPager的分页适配器，每页显示list中的一段数据
 */
public class WorkbenchAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
	
	private List<Map<String,Object>> list;
	
	/**
	 * 页数
	 */
	private int pageCount;
	
	/**
	 * 每页大小
	 */
	private int pageSize;
	public WorkbenchAdapter(FragmentManager fm,List<Map<String, Object>> list,int pageCount,int pageSize) {
		super(fm);
		this.list = list;
		this.pageCount = pageCount;
		this.pageSize = pageSize;
	}

	/**
	 * pageCount is not recalculated here, so the caller must keep it in step with the new list.
	 */
	public void changeData(List<Map<String, Object>> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override  
	public WorkbenchPageFragment getItem(int position){
		WorkbenchPageFragment f = new WorkbenchPageFragment();
		return f;
	}
	
    @Override  
    public WorkbenchPageFragment instantiateItem(ViewGroup container, int position) {  
    	
    	/**
		 * 通过父类取得Fragment：FragmentManager中已存在该位置的Fragment实例时直接复用，
		 * 然后把本页需要的数据传递过去。
		 */
    	WorkbenchPageFragment f = (WorkbenchPageFragment) super.instantiateItem(container, position); 
    	// Example: pageSize 8, 20 entries and pageCount 3 give the pages [0,8), [8,16) and
    	// [16,20). A list shorter than pageSize*(pageCount-1) makes subList throw
    	// IndexOutOfBoundsException. The slice is a view backed by list.
    	if((position+1) == pageCount){
    		f.setParam(list.subList(pageSize*position, list.size()));
    	}else{
    		f.setParam(list.subList(pageSize*position, pageSize*(position+1)));
    	}
		return f;  
    }  
	
    /**
	 * 返回POSITION_NONE，使<code>ViewPager</code>在notifyDataSetChanged时重新加载页面
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}


}
