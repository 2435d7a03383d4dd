/*
 * Attaches a popup to a view: bindView builds the popup and makes clicks on the target show it.
 * Until bindView has run with two non-null views, show and dismiss do nothing.
 */
package com.fenlario.common.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopupMessage {
	private PopupWindow popupWindow;
	private View target;
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	
	public void bindView(View target, View contentView) {
		if (target == null || contentView == null) {
			return;
		}		
		this.target = target;
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A transparent background combined with outside-touchable lets a touch outside the popup
        // close it.
        ColorDrawable dw = new ColorDrawable(0);  
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
	}
	
	public void show() {
		if (popupWindow  != null) {    
			// The popup appears below the target, shifted 10 px left and 10 px down.
			popupWindow.showAsDropDown(target, -10, 10);
		}
	}
	
	public void dismiss() {
		if (popupWindow  != null) {   
        	popupWindow.dismiss();
		}
	}
}
