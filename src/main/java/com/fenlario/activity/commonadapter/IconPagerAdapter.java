package com.fenlario.activity.commonadapter;

/**
 * Pager adapter that can supply an icon resource for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages, which is also the range of valid index values.
     */
    int getCount();
}
