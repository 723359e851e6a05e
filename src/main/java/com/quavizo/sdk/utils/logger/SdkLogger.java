package com.quavizo.sdk.utils.logger;

import android.util.Log;

/** The platform SDK's debug log, written while logging is on. */
public class SdkLogger {
	private static final String TAG = "TsGameSDK";
	/**
	 * Off by default. The flag is static, so setEnabled covers all callers at once.
	 */
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
		SdkLogger.enabled = enabled;
	}

	public static void debug(String message) {
		if (enabled) {
			Log.d(TAG, message);
		}
	}
}
