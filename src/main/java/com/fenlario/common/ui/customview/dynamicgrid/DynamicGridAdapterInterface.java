/*
 * Declares column count, per-position reorder permission, and moving an item between two
 * positions.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

public interface DynamicGridAdapterInterface {
    public int getColumnCount();

    public boolean canReorder(int position);

    public void reorderItems(int originalPosition, int newPosition);
}
