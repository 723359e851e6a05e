/*
 * Holds the analytics keys and purchase limit read from the app's manifest meta-data, as one
 * shared instance that TsGameSDKApi.init loads before it starts the analytics backends. Values
 * stay null or zero until load runs, and also when the meta-data lacks a key or the package lookup
 * fails, since that failure is only logged.
 */
package com.quavizo.sdk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavizo.sdk.utils.logger.SdkLogger;

/** The game app's settings for the platform, read from its application meta-data at init. */
public class AppConfig {
	private static AppConfig instance;
	private String umengAppKey;
	private String teaAppName;
	private int teaAid;
	private int limitAmount;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public void load(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// An app without any meta-data still loads: every string key then reads as null and
			// every int as 0.
			if (meta == null) {
				meta = new Bundle();
			}
			umengAppKey = meta.getString("UMENG_APPKEY");
			teaAppName = meta.getString("TEA_APPNAME");
			teaAid = meta.getInt("TEA_AID");
			limitAmount = meta.getInt("LIMIT_AMOUNT");
		} catch (PackageManager.NameNotFoundException e) {
			SdkLogger.debug("AppConfig load failed: " + e);
		}
	}

	public String getUmengAppKey() {
		return umengAppKey;
	}

	public String getTeaAppName() {
		return teaAppName;
	}

	public int getTeaAid() {
		return teaAid;
	}

	public int getLimitAmount() {
		return limitAmount;
	}
}
