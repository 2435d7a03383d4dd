/*
 * Fragment that shows one page of workbench entries as a grid. The host passes a list of row maps
 * through setParam, and onCreateView binds that list to a WorkbenchGridViewAdapter. setParam may
 * run before or after the view exists. Before the view exists the list is only stored and picked
 * up when the adapter is built; after, it is pushed into the live adapter. View creation also
 * reads the user's type, full name, id, departments, number and type id from the "car_preferences"
 * store into fields.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.List;
import java.util.Map;

public final class WorkbenchPageFragment extends Fragment
{

    int start;
    int end;
    List<Map<String, Object>> list;

    GridView gridView;
    WorkbenchGridViewAdapter adapter;
    // 类别
    String usertype;
    String userfullname;
    String userid;
    String userpartments;
    SharedPreferences sharedPres;

    String disNum;
    String usertypeid;


    /**
     * Stores the list for onCreateView. When the grid is already built (adapter non-null) the
     * adapter is refreshed at once, so calling this before or after view creation both leave the
     * grid showing this list.
     */
    public void setParam(List<Map<String, Object>> list)
    {
        this.list = list;
        if (adapter != null)
        {
            adapter.changeData(list);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the view is not attached here and the XML root's layout
        // params are not resolved against container; the fragment manager attaches the returned
        // view.
        View rootView = inflater.inflate(R.layout.workbench_gridview_layout, null);
        gridView = (GridView) rootView.findViewById(R.id.gridview_gv);

        // Takes whatever list setParam stored before this point, which is still null if setParam
        // has not been called yet.
        adapter = new WorkbenchGridViewAdapter(getActivity(), list);
        gridView.setAdapter(adapter);

        // Same preferences file and keys that LoginHelper.logout removes, so after a logout each
        // of these reads back as the empty-string default.
        sharedPres = getActivity().getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
        usertype = sharedPres.getString("member_type", "");
        userfullname = sharedPres.getString("userfullname", "");
        userid = sharedPres.getString("userid", "");
        userpartments = sharedPres.getString("member_departments", "");
        disNum = sharedPres.getString("disNum", "");
        usertypeid = sharedPres.getString("usertypeid", "");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id)
            {
                // Each grid item is one of the maps from list; its "title" entry is cast to
                // String, so a non-String value there throws ClassCastException.
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(positon);
                String s = (String) map.get("title");

                Intent intent = new Intent();

            }
        });

        return rootView;
    }


    /**
     * Reads the last time stored under the key clickItem (0 if never set) and returns
     * StringFormatters.compareTime of now against it. It then overwrites that key with now, so an
     * immediate second call compares against the first call's time.
     */
    private boolean isNeedNewData(String clickItem)
    {
        long newTime = System.currentTimeMillis();
        long last_time = PrefHelper.getLong(getActivity(), clickItem, 0L);
        boolean flag = StringFormatters.compareTime(newTime, last_time);
        PrefHelper.setLong(getActivity(), clickItem, newTime);
        return flag;
    }

}
