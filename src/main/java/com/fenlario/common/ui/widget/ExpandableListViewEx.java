/*
 * Expandable list that keeps one group open at a time by default: expanding a group collapses the
 * group recorded as open before it. expandPosition holds the last expanded group, or -1 for none,
 * and the collapse listener clears it when that group closes. setCollapseFlag(false) lets several
 * groups stay open. The listeners are set in every constructor, so a caller setting its own expand
 * or collapse listener replaces this behavior.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableListViewEx extends ExpandableListView {
    private int expandPosition = -1;
    private boolean collapseFlag = true;
	public ExpandableListViewEx(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOnGroupExpandCollapseListener();
	}

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnGroupExpandCollapseListener();
	}

	public ExpandableListViewEx(Context context) {
		super(context);
		setOnGroupExpandCollapseListener();
	}
	
	public void setCollapseFlag(boolean collapseFlag) {
		this.collapseFlag = collapseFlag;
	}
	
    private void setOnGroupExpandCollapseListener() {
        this.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            	if(expandPosition == groupPosition)
            	{
                    expandPosition = -1;
            	}
            }
        });
        
        this.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 2 is open and the user expands 5; collapseGroup(2) fires the
                // collapse listener, which resets expandPosition to -1, and the next line then
                // records 5.
                if (expandPosition != -1&& collapseFlag) {
                    collapseGroup(expandPosition);
                }
                expandPosition = groupPosition;
            }
        });
    }
}
