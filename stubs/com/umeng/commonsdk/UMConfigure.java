package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Umeng analytics configuration: it logs its settings under tag "UMeng". */
public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;

	/**
	 * Only logs; Umeng starts analytics here.
	 */
	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		Log.i("UMeng", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
	}

	public static void setLogEnabled(boolean enabled) {
		Log.i("UMeng", "setLogEnabled " + enabled);
	}
}
