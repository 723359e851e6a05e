package com.bzsuper.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the game's aggregator SDK, the host that loads the channel adapter: it holds the
 * game's Activity, passes the Activity's lifecycle on and logs what the channel reports under
 * tag "BzSDK".
 */
public class BzSDK {
	private static final String TAG = "BzSDK";
	private static BzSDK instance;
	private Activity context;
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();

	public static BzSDK getInstance() {
		if (instance == null) {
			instance = new BzSDK();
		}
		return instance;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public Activity getContext() {
		return context;
	}

	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onResult(int code, String msg) {
		Log.i(TAG, "onResult " + code + " " + msg);
	}

	public void onLoginResult(String result) {
		Log.i(TAG, "onLoginResult " + result);
	}

	public void onLogout() {
		Log.i(TAG, "onLogout");
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onPause() {
		activityCallback.onPause();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}
}
