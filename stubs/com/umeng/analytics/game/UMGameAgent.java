package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/** Stand-in for the Umeng game analytics: it logs each recorded event under tag "UMeng". */
public class UMGameAgent {
	public static void init(Context context) {
		Log.i("UMeng", "UMGameAgent.init");
	}

	public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
		Log.i("UMeng", "setScenarioType " + type);
	}

	/**
	 * Only logs here, whereas Umeng's SDK records this payment event and uploads it.
	 */
	public static void pay(double money, double coin, int source) {
		Log.i("UMeng", "pay money=" + money + " coin=" + coin + " source=" + source);
	}

	public static void onResume(Context context) {
		Log.i("UMeng", "UMGameAgent.onResume");
	}

	public static void onPause(Context context) {
		Log.i("UMeng", "UMGameAgent.onPause");
	}
}
