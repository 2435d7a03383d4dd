package com.fenlario.common.ui.dialog;

/**
 * Button callbacks for a simple dialog; the int tells which dialog fired, so one listener can
 * serve several.
 */
public interface ISimpleDialogListener {
    /**
	 * Called whenever the positive button is clicked from the simple dialog.
	 * 
	 * @param paramInt
	 *            This is the System generated code for this dialog passed when
	 *            it was generated.
	 */
    public abstract void onPositiveButtonClicked(int paramInt);

    /**
	 * Called whenever the negative button is clicked from the simple dialog.
	 * 
	 * @param paramInt
	 *            This is the System generated code for this dialog passed when
	 *            it was generated.
	 */
    public abstract void onNegativeButtonClicked(int paramInt);
}
