package com.fenlario.common.ui.customview.crouton;

/**
 * Receives the display and removal events of one Crouton.
 */
public interface LifecycleCallback {
    /**
     * Called when the Crouton is inflated and added to the ViewGroup.
     */
    public void onDisplayed();

    /**
     * Called when the Crouton ends its lifecycle and is removed from the
     * ViewGroup.
     */
    public void onRemoved();
}
