package com.fenlario.common.ui.dialog;

/**
 * Cancellation callback; the int tells which dialog was cancelled.
 */
public interface ISimpleDialogCancelListener {
    /**
	 * Called whenever the dialog is cancelled (either by pressing the BACK key
	 * or by clicking on the negative button).
	 * 
	 * @param paramInt
	 *            This is the System generated code for this dialog passed when
	 *            it was generated.
	 */
    void onCancelled(int paramInt);
}
