package com.u8.sdk;

import android.app.Activity;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.SDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: does the host's part, as the game's aggregator SDK (the stand-in in stubs/) would,
 * and prints what the host receives. Run it with mvn -q test -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void run() {
		// Log output goes to stdout so the host's reports print.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The host holds the Activity before the channel starts, as in the tests' setup.
		BzSDK.getInstance().setContext(activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("APPID", "10001");
		params.put("GAMEID", "20001");
		params.put("APPKEY", "demo-app-key");
		params.put("secretKey", "demo-secret");
		TianshengSDK.getInstance().initSDK(activity, new SDKParams(params));
		BzSDK.getInstance().onResume();
		// Nothing clicks the login dialog, so the run ends with it open.
		TianshengSDK.getInstance().login();
	}
}
