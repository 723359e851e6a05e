package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Umeng session recorder: it logs each session event under tag "UMeng". */
public class MobclickAgent {
	public enum EScenarioType {
		E_UM_GAME
	}

	/**
	 * Only logs; Umeng records sessions.
	 */
	public static void onResume(Context context) {
		Log.i("UMeng", "MobclickAgent.onResume");
	}

	public static void onPause(Context context) {
		Log.i("UMeng", "MobclickAgent.onPause");
	}
}
