package com.fenlario.common.ui.dialog;

/**
 * Receives the item picked from a list dialog, as text and index.
 */
public interface IListDialogListener {
    /**
     * Called if an item is selected.
     * 
     * @param paramCharSequence
     *            The selected item.
     * @param paramInt
     *            The selected item's index.
     */
    public void onListItemSelected(String paramCharSequence, int paramInt);
}
