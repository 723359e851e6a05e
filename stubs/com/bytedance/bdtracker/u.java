package com.bytedance.bdtracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for the tracker's channel lookup: the app's meta-data "TGID", "" when absent. */
public class u {
	public static String a(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object tgid = meta == null ? null : meta.get("TGID");
			return tgid == null ? "" : String.valueOf(tgid);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
