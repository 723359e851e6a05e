package com.bzsuper.sdk;

/** Stand-in for the host's Activity lifecycle callback: the channel overrides what it needs. */
public class ActivityCallbackAdapter {
	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
