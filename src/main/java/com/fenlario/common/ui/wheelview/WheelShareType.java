/*
 * Drives a two-wheel picker: the first wheel lists share types, and the second shows one of two
 * detail lists chosen by the selected type. initDateTimePicker must run before getTime, since it
 * binds both wheels from the view and installs the listener that swaps the second wheel's adapter.
 * The flag field records which detail list is active so getTime reads the matching array.
 */
package com.fenlario.common.ui.wheelview;

import android.view.View;

import com.tarena.car.R;

public class WheelShareType {
    String[] type;
    String[] knowTypeInfo;
    String[] lifeTypeInfo;
    private ArrayWheelAdapter<String> typeAdapter;
    private WheelView wv_sharetype;
    private WheelView wv_sharetype_info;
    private View view;
    public int screenheight;
    private int flag = 0;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelShareType(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public void initDateTimePicker(String[] typeValues, String[] knowTypeValues, String[] lifeTypeValues) {
        this.type = typeValues;
        this.knowTypeInfo = knowTypeValues;
        this.lifeTypeInfo = lifeTypeValues;

        typeAdapter = new ArrayWheelAdapter<String>(type);
        wv_sharetype = (WheelView) view.findViewById(R.id.share_type);
        wv_sharetype.setAdapter(typeAdapter);

        wv_sharetype_info = (WheelView) view.findViewById(R.id.share_type_info);
        wv_sharetype_info.setAdapter(new ArrayWheelAdapter<String>(knowTypeInfo));

        OnWheelChangedListener wheelListener_sharetype = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the exact type string in this check selects the first detail list with flag
                // 0; every other type selects the second with flag 1.
                if (typeAdapter.getItem(newValue).equals("知识分享")) {
                    flag = 0;
                    wv_sharetype_info.setAdapter(new ArrayWheelAdapter<String>(knowTypeInfo));
                } else {
                    flag = 1;
                    wv_sharetype_info.setAdapter(new ArrayWheelAdapter<String>(lifeTypeInfo));
                }
            }
        };

        wv_sharetype.addChangingListener(wheelListener_sharetype);

        // 设置字体大小
        wv_sharetype.TEXT_SIZE = (screenheight / 100) * 3;
        // screenheight must be set before this call; integer division drops the remainder first,
        // so 1280 gives 12 * 3 = 36, and an unset height of 0 gives a size of 0.
        wv_sharetype_info.TEXT_SIZE = (screenheight / 100) * 3;
    }

    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // flag starts at 0, matching the first detail list bound in initDateTimePicker, so getTime
        // reads the right array before any wheel change.
        if (flag == 0) {
            sb.append(type[wv_sharetype.getCurrentItem()]).append(" ")
                    .append(knowTypeInfo[wv_sharetype_info.getCurrentItem()]);
        } else {
            sb.append(type[wv_sharetype.getCurrentItem()]).append(" ")
                    .append(lifeTypeInfo[wv_sharetype_info.getCurrentItem()]);
        }

        return sb.toString();
    }
}
