package com.fenlario.common.ui.customview.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice view shown inside one ViewGroup of an Activity, removed after the configured duration
 * or by {@link #hide(Crouton)} / {@link #clearCroutonsForActivity(Activity)}.
 */
public final class Crouton {

	private static final List<Crouton> sShowing = new ArrayList<Crouton>();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final View customView;
	private final int viewGroupResId;
	private Configuration configuration = Configuration.DEFAULT;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			remove();
		}
	};

	private Crouton(Activity activity, View customView, int viewGroupResId) {
		this.activity = activity;
		this.customView = customView;
		this.viewGroupResId = viewGroupResId;
	}

	/**
	 * @param viewGroupResId id of the ViewGroup in the activity that will hold the view
	 */
	public static Crouton make(Activity activity, View customView, int viewGroupResId) {
		return new Crouton(activity, customView, viewGroupResId);
	}

	public Crouton setConfiguration(Configuration configuration) {
		this.configuration = configuration == null ? Configuration.DEFAULT : configuration;
		return this;
	}

	/**
	 * Adds the view to its ViewGroup; a Crouton already showing stays as it is.
	 */
	public void show() {
		if (sShowing.contains(this)) {
			return;
		}
		ViewGroup parent = (ViewGroup) activity.findViewById(viewGroupResId);
		if (parent == null) {
			return;
		}
		if (customView.getParent() != null) {
			((ViewGroup) customView.getParent()).removeView(customView);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// In a FrameLayout or RelativeLayout the view goes on top; elsewhere it goes first.
		if (parent instanceof FrameLayout || parent instanceof RelativeLayout) {
			parent.addView(customView, params);
		} else {
			parent.addView(customView, 0, params);
		}
		sShowing.add(this);
		if (configuration.durationInMilliseconds != Configuration.DURATION_INFINITE) {
			sHandler.postDelayed(hideRunnable, configuration.durationInMilliseconds);
		}
	}

	public static void hide(Crouton crouton) {
		crouton.remove();
	}

	/**
	 * Removes every Crouton that the activity shows.
	 */
	public static void clearCroutonsForActivity(Activity activity) {
		for (Crouton crouton : new ArrayList<Crouton>(sShowing)) {
			if (crouton.activity == activity) {
				crouton.remove();
			}
		}
	}

	private void remove() {
		sHandler.removeCallbacks(hideRunnable);
		if (!sShowing.remove(this)) {
			return;
		}
		ViewGroup parent = (ViewGroup) customView.getParent();
		if (parent != null) {
			parent.removeView(customView);
		}
	}
}
