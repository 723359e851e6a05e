/*
 * Shows a single tappable label over the game's Activity, and its tap calls TsGameSDKApi.reLogin
 * so the registered re-login callback handles account switching. One instance is shared and bound
 * to the first Context given. The label is created on the first showFloat and added to the
 * Activity's content, hideFloat sets it to GONE, and destroyFloat removes it and drops the
 * instance so the next getInstance binds afresh.
 */
package com.quavizo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavizo.sdk.platform.TsGameSDKApi;

/** The float over the game's Activity: a tap on it asks the platform to switch accounts. */
public class FloatWindowManager {
	private static final String TAG = "FloatWindowManager";
	private static FloatWindowManager instance;
	private static boolean logEnabled = false;
	private final Activity activity;
	private TextView view;

	private FloatWindowManager(Context context) {
		// The cast throws ClassCastException for any context that is not an Activity.
		this.activity = (Activity) context;
	}

	public static FloatWindowManager getInstance(Context context) {
		// Later calls ignore their context until destroyFloat clears the instance.
		if (instance == null) {
			instance = new FloatWindowManager(context);
		}
		return instance;
	}

	public static void setLogger(boolean enabled) {
		logEnabled = enabled;
	}

	public void showFloat() {
		// Created once, so repeated showFloat calls only make it visible again instead of stacking
		// views.
		if (view == null) {
			view = new TextView(activity);
			view.setText("切换账号");
			view.setTextColor(Color.WHITE);
			view.setBackgroundColor(Color.rgb(0, 120, 215));
			view.setPadding(16, 8, 16, 8);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TsGameSDKApi.getInstance().reLogin();
				}
			});
			activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setVisibility(View.VISIBLE);
		log("showFloat");
	}

	public void hideFloat() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		log("hideFloat");
	}

	public void destroyFloat() {
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
			view = null;
		}
		instance = null;
		log("destroyFloat");
	}

	private void log(String message) {
		if (logEnabled) {
			Log.d(TAG, message);
		}
	}
}
