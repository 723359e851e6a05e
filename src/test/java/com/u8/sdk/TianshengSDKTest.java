/*
 * Drives TianshengSDK through BzSDK as its host would, on a Robolectric Activity. Outcomes are
 * checked through log lines tagged BzSDK, UMeng, PlatformServer and TsGameSDK, and through shown
 * dialogs, toasts, started activities and the float label. setUp clears every singleton's instance
 * field so each test starts fresh, and init writes the app meta-data that is read and then calls
 * initSDK. Helpers fill and click dialogs, take the network away, build a fixed order and locate
 * the float in the content view.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.UserExtraData;
import com.quavizo.sdk.AnalyticsAgent;
import com.quavizo.sdk.model.AppConfig;
import com.quavizo.sdk.platform.TsGameSDKApi;
import com.quavizo.sdk.ui.FloatWindowManager;
import com.quavizo.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TianshengSDK driven as the host drives it, observed through the stand-ins' logs. */
@RunWith(RobolectricTestRunner.class)
public class TianshengSDKTest {
	private Application app;
	private Activity activity;
	private TianshengSDK sdk;

	@Before
	public void setUp() throws Exception {
		// Each listed class keeps a static instance field, and nulling it by reflection stops a
		// logged-in account, a shown float or a registered callback from leaking between tests; a
		// new singleton in this code needs adding here.
		for (Class<?> c : new Class<?>[] { TianshengSDK.class, BzSDK.class, TsGameSDKApi.class, AnalyticsAgent.class,
				AppConfig.class, FloatWindowManager.class, PlatformServer.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// BzSDK's instance was just reset, so it gets the Activity again before the SDK under test
		// is created.
		BzSDK.getInstance().setContext(activity);
		sdk = TianshengSDK.getInstance();
		// Drops setUp's own log lines so that logs() and last() see only the test's.
		ShadowLog.clear();
	}

	/**
	 * meta is flat key/value pairs: keys ending in _APPNAME or _APPKEY are stored as strings and
	 * the rest are parsed as ints, matching AppConfig's getString and getInt reads; for example,
	 * ("TEA_AID", "5") puts the int 5.
	 */
	private void init(String appKey, String... meta) {
		Bundle bundle = new Bundle();
		// TGID is always 77, which shows up later as the channel CHANNAL_77 and as sdk_tgid "77".
		bundle.putString("TGID", "77");
		for (int i = 0; i < meta.length; i += 2) {
			if (meta[i].endsWith("_APPNAME") || meta[i].endsWith("_APPKEY")) {
				bundle.putString(meta[i], meta[i + 1]);
			} else {
				bundle.putInt(meta[i], Integer.parseInt(meta[i + 1]));
			}
		}
		// Replaces the meta-data the package manager returns, so AppConfig.load and the TGID
		// lookup both see this bundle.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
		Map<String, String> params = new HashMap<String, String>();
		params.put("APPID", "10001");
		params.put("GAMEID", "20001");
		// An empty appKey drives the init failure path.
		params.put("APPKEY", appKey);
		params.put("secretKey", "secret");
		sdk.initSDK(activity, new SDKParams(params));
	}

	/**
	 * Returns only the messages logged under one tag, in logging order.
	 */
	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Returns null when nothing was logged under the tag.
	 */
	private String last(String tag) {
		List<String> messages = logs(tag);
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling the main looper runs work the click posted to the main thread before the test
	 * asserts.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the login dialog, types into its two EditTexts in form order (account, then password)
	 * and presses the positive button; the child indices follow TsGameSDKApi.login's form.
	 */
	private void login(String account, String password) {
		sdk.login();
		ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
		((EditText) form.getChildAt(0)).setText(account);
		((EditText) form.getChildAt(1)).setText(password);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	private void networkDown() {
		// A null active network stands for being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * A fixed order: price 600 on server 3 for role r1, with the order id supplied by the caller.
	 */
	private PayParams order(String orderId) {
		PayParams order = new PayParams();
		order.setOrderID(orderId);
		order.setServerId("3");
		order.setServerName("S3");
		order.setRoleId("r1");
		order.setRoleName("hero");
		order.setRoleLevel(9);
		order.setPrice(600);
		order.setProductName("gems");
		return order;
	}

	/**
	 * Item 0 is the first pay way and item 1 the second, matching TsGameSDKApi.pay's list.
	 */
	private void pay(int item) {
		sdk.pay(order("ORDER-0000000000000000001"));
		shadowOf(dialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void installTsGame() {
		// Registers the package that the forwarding tests look for, so it appears installed.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tsjisu.tsgame";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * The float is the only TextView added directly to the content view; this returns null once
	 * the float is removed.
	 */
	private View floatView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextView) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void initReportsSuccessAndHooksTheActivity() {
		init("key", "UMENG_APPKEY", "um");
		// Init success is reported as onResult code 1.
		assertEquals("onResult 1 init success", last("BzSDK"));
		BzSDK.getInstance().onResume();
		// Resume shows the float, stop hides it with GONE and destroy removes it.
		assertEquals(View.VISIBLE, floatView().getVisibility());
		// Resume and pause also reach the analytics session calls.
		assertTrue(logs("UMeng").contains("MobclickAgent.onResume"));
		BzSDK.getInstance().onPause();
		assertTrue(logs("UMeng").contains("MobclickAgent.onPause"));
		BzSDK.getInstance().onStop();
		assertEquals(View.GONE, floatView().getVisibility());
		BzSDK.getInstance().onDestroy();
		assertNull(floatView());
	}

	@Test
	public void initWithoutAppKeyFails() {
		// With an empty appKey no success line is logged.
		init("");
		assertFalse(logs("BzSDK").contains("onResult 1 init success"));
	}

	@Test
	public void loginRegistersThenLogsInAKnownAccount() throws Exception {
		init("key");
		login("alice", "pw");
		// The JSON after the prefix carries username, uid and token.
		JSONObject result = new JSONObject(last("BzSDK").substring("onLoginResult ".length()));
		assertEquals("alice", result.getString("username"));
		assertTrue(sdk.isLogined());
		assertEquals(View.VISIBLE, floatView().getVisibility());
		login("alice", "pw");
		JSONObject again = new JSONObject(last("BzSDK").substring("onLoginResult ".length()));
		// Logging in again keeps the uid but gets a fresh token.
		assertEquals(result.getString("uid"), again.getString("uid"));
		assertFalse(result.getString("token").equals(again.getString("token")));
	}

	@Test
	public void loginFailsOnAWrongPasswordOrAnEmptyFieldOrNoNetwork() {
		init("key");
		login("alice", "pw");
		login("alice", "wrong");
		// The first login registered alice, so a wrong password now fails with code 5 and the
		// server's message.
		assertEquals("onResult 5 login failed.message:密码错误", last("BzSDK"));
		login("", "pw");
		assertTrue(last("BzSDK").startsWith("onResult 5 login failed.message:"));
		networkDown();
		sdk.login();
		// Offline, login is refused with code 0.
		assertEquals("onResult 0 The network now is unavailable", last("BzSDK"));
	}

	@Test
	public void cancelledLoginShowsTheDialogAgain() {
		init("key");
		sdk.login();
		AlertDialog first = dialog();
		first.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the login dialog is expected to open a new one.
		assertNotSame(first, dialog());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void logoutSwitchAndFloatTapTellTheHost() {
		init("key");
		login("alice", "pw");
		sdk.logout();
		sdk.switchLogin();
		// logout and switchLogin each log one onLogout, hence 2.
		assertEquals(2, logs("BzSDK").stream().filter("onLogout"::equals).count());
		AlertDialog loginDialog = dialog();
		floatView().performClick();
		// The float tap adds a third onLogout and reopens the login dialog.
		assertEquals(3, logs("BzSDK").stream().filter("onLogout"::equals).count());
		assertNotSame(loginDialog, dialog());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void roleReportReachesTheServerUnlessTheLevelIsNotNumeric() {
		init("key");
		login("alice", "pw");
		UserExtraData data = new UserExtraData();
		data.setDataType(2);
		data.setServerID(3);
		data.setRoleID("r1");
		data.setRoleLevel("12");
		sdk.submitGameData(data);
		// A numeric level reaches the server, which answers code 0.
		assertEquals("answer {\"code\":0,\"msg\":\"ok\"}", last("PlatformServer"));
		ShadowLog.clear();
		data.setRoleLevel("twelve");
		sdk.submitGameData(data);
		// A non-numeric level is dropped before the server logs anything.
		assertTrue(logs("PlatformServer").isEmpty());
	}

	@Test
	public void payIsRefusedBeforeLoginWithoutNetworkOrWithAShortOrderId() {
		init("key");
		sdk.pay(order("ORDER-0000000000000000001"));
		// Paying before login answers code 2.
		assertEquals("onResult 2 The sdk is not logined.", last("BzSDK"));
		login("alice", "pw");
		sdk.pay(order("ORDER-1"));
		// An order id this short is refused with a toast.
		assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());
		networkDown();
		sdk.pay(order("ORDER-0000000000000000001"));
		// Offline, pay answers code 0.
		assertEquals("onResult 0 The network now is unavailable", last("BzSDK"));
	}

	@Test
	public void payAnswersUnpaidPaidAndCancelled() {
		init("key", "UMENG_APPKEY", "um");
		login("alice", "pw");
		pay(0);
		// Paying first reports the role for the logged-in account.
		assertTrue(logs("PlatformServer").contains("reportRole alice"));
		// With the server not yet marked paid, the result is code 11.
		assertEquals("onResult 11 未支付", last("BzSDK"));
		PlatformServer.getInstance().setPaid(true);
		pay(1);
		// Once the server is marked paid, item 1 gives code 10 and an analytics purchase of 600.0
		// with source 11.
		assertEquals("onResult 10 支付成功", last("BzSDK"));
		assertEquals("pay money=600.0 coin=0.0 source=11", last("UMeng"));
		PayParams order = order("ORDER-0000000000000000001");
		// With server id s3 the cashier still opens, and cancelling it answers code 33.
		order.setServerId("s3");
		sdk.pay(order);
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onResult 33 支付取消", last("BzSDK"));
	}

	@Test
	public void exitContinuesOrFinishesTheActivityAndEndsTheProcess() {
		init("key");
		sdk.exit();
		// exit logs screen orientation 1 under SdkLogger's tag.
		assertEquals("exit screenOrient = 1", last("TsGameSDK"));
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// The negative button keeps the activity running.
		assertFalse(activity.isFinishing());
		sdk.exit();
		final int[] status = { -1 };
		// This SecurityManager vetoes System.exit and records its status so the JVM survives;
		// checkPermission is left empty so that installing it and the test's other calls are not
		// refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			click(dialog(), DialogInterface.BUTTON_POSITIVE);
		} catch (SecurityException expected) {
		} finally {
			// Always removed, whether or not the click exited.
			System.setSecurityManager(null);
		}
		// The positive button finishes the activity and exits with status 0.
		assertTrue(activity.isFinishing());
		assertEquals(0, status[0]);
	}

	@Test
	public void eventsAreForwardedToTheInstalledGameApp() {
		installTsGame();
		init("key", "TEA_APPNAME", "tea", "TEA_AID", "5", "LIMIT_AMOUNT", "300");
		login("alice", "pw");
		// The login and register events each arrive as a started activity carrying an action
		// extra.
		assertEquals("login", shadowOf(app).getNextStartedActivity().getStringExtra("action"));
		Intent register = shadowOf(app).getNextStartedActivity();
		assertEquals("register", register.getStringExtra("action"));
		assertEquals("com.quavizo.app.core.view.ReportTouTiaoDataActivity", register.getComponent().getClassName());
		// sdk_tag is "sdk_" plus the app package, and sdk_tgid is the TGID meta-data 77.
		assertEquals("sdk_" + app.getPackageName(), register.getStringExtra("sdk_tag"));
		assertEquals("77", register.getStringExtra("sdk_tgid"));
		PlatformServer.getInstance().setPaid(true);
		pay(0);
		Intent purchase = shadowOf(app).getNextStartedActivity();
		assertEquals("alipay", purchase.getStringExtra("pay_way"));
		// The order id gets a No. prefix, amount 600 passes as "600", and LIMIT_AMOUNT 300 rides
		// along as an int.
		assertEquals("No.ORDER-0000000000000000001", purchase.getStringExtra("purchase_order_id"));
		assertEquals("600", purchase.getStringExtra("purchase_order_amount"));
		assertEquals(300, purchase.getIntExtra("limit_amount", 0));
	}

	@Test
	public void eventsAreDroppedWithoutTheGameApp() {
		init("key", "TEA_APPNAME", "tea", "TEA_AID", "5");
		login("alice", "pw");
		// Without the game app installed, nothing is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void umengGetsTheChannelSessionsAndPurchaseSources() {
		init("key", "UMENG_APPKEY", "um");
		// The channel is CHANNAL_ plus the TGID.
		assertTrue(logs("UMeng").contains("init appKey=um channel=CHANNAL_77 deviceType=1"));
		AnalyticsAgent agent = AnalyticsAgent.getInstance();
		agent.onPurchase("alipay", "o1", "6");
		// Source is 10 for alipay and 11 for wechat whatever its letter case, and a non-numeric
		// amount logs nothing.
		assertEquals("pay money=6.0 coin=0.0 source=10", last("UMeng"));
		agent.onPurchase("WeChat", "o2", "7");
		assertEquals("pay money=7.0 coin=0.0 source=11", last("UMeng"));
		ShadowLog.clear();
		agent.onPurchase("wechat", "o3", "six");
		assertTrue(logs("UMeng").isEmpty());
	}
}
