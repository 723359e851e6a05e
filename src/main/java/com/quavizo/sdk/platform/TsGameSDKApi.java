/*
 * Drives the platform side of a game: init loads the app's meta-data config and starts the
 * analytics backends, then login, pay and exit each show an AlertDialog whose buttons, items or
 * cancel end in a call on the caller's callback. reFreshGameData sends a role report and answers
 * at once. Server calls go through PlatformServer, and a JSON answer counts as success only when
 * its code is 0. Successful logins and payments are also reported to AnalyticsAgent. One shared
 * instance holds the re-login callback that the float's tap reaches through reLogin.
 */
package com.quavizo.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavizo.sdk.AnalyticsAgent;
import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.callback.GameDataReFreshCallBack;
import com.quavizo.sdk.callback.InitCallBack;
import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.callback.ReLoginCallBack;
import com.quavizo.sdk.model.AppConfig;
import com.quavizo.sdk.model.GameDataParams;
import com.quavizo.sdk.model.PayParams;
import com.quavizo.sdk.ui.FloatWindowManager;
import com.quavizo.sdk.utils.logger.SdkLogger;
import com.quavizo.server.PlatformServer;

import org.json.JSONObject;

/**
 * The platform SDK's entry: init, the login, cashier and exit dialogs, and role reports, each
 * answered through its callback.
 */
public class TsGameSDKApi {
	/**
	 * Created lazily by getInstance and then reused, so a registered re-login callback outlives
	 * the call that registered it.
	 */
	private static TsGameSDKApi instance;
	/**
	 * Set by registerReLoginCallBack; while it is null, reLogin does nothing.
	 */
	private ReLoginCallBack reLoginCallBack;

	public static TsGameSDKApi getInstance() {
		if (instance == null) {
			instance = new TsGameSDKApi();
		}
		return instance;
	}

	public void setLogger(boolean enabled) {
		SdkLogger.setEnabled(enabled);
	}

	public void setFloatWindowLogger(boolean enabled) {
		FloatWindowManager.setLogger(enabled);
	}

	/**
	 * Checks the credentials, loads AppConfig from the activity's meta-data, starts only the
	 * analytics backends whose keys are present, then reports success. appId and appKey are only
	 * checked for emptiness here.
	 */
	public void init(Activity activity, String appId, String appKey, InitCallBack callBack) {
		// TextUtils.isEmpty treats null and "" alike, so either missing credential fails before
		// any config or analytics work, and no other callback follows.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			callBack.onInitFailure("appId or appKey is empty");
			return;
		}
		AppConfig config = AppConfig.getInstance();
		config.load(activity);
		AnalyticsAgent agent = AnalyticsAgent.getInstance();
		// A missing TEA_APPNAME skips this backend even when TEA_AID is set; TEA_AID reads 0 when
		// it is absent.
		if (!TextUtils.isEmpty(config.getTeaAppName())) {
			agent.initTeaAgent(config.getTeaAppName(), config.getTeaAid());
		}
		// Likewise this backend starts only when UMENG_APPKEY is set.
		if (!TextUtils.isEmpty(config.getUmengAppKey())) {
			agent.initUmeng(config.getUmengAppKey());
		}
		// the backends first: init reads which of them are enabled
		agent.init(activity);
		// Reached whenever both credentials are non-empty, because AppConfig.load only logs a
		// failed package lookup.
		callBack.onInitSuccess();
	}

	/**
	 * Replaces any earlier callback; passing null turns reLogin into a no-op.
	 */
	public void registerReLoginCallBack(ReLoginCallBack callBack) {
		this.reLoginCallBack = callBack;
	}

	/** The platform's switch-account: the float's tap. */
	public void reLogin() {
		// Without a registered callback the request is dropped silently.
		if (reLoginCallBack != null) {
			reLoginCallBack.onReLogin();
		}
	}

	/**
	 * Builds a two-field form (account, then a masked password) inside an AlertDialog. The
	 * positive button sends both to PlatformServer and the answer picks the callback, while
	 * backing out of the dialog gives onLoginCancel.
	 */
	public void login(Activity activity, final LoginCallBack callBack) {
		final EditText account = new EditText(activity);
		account.setHint("账号");
		final EditText password = new EditText(activity);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(account);
		form.addView(password);
		new AlertDialog.Builder(activity).setTitle("登录").setView(form)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = account.getText().toString();
						JSONObject answer = PlatformServer.getInstance().login(name, password.getText().toString());
						// optInt defaults to 1, so an answer without a code counts as a failure:
						// {"code":0} succeeds, while {} fails with optString's empty msg.
						if (answer.optInt("code", 1) != 0) {
							callBack.onLoginFailure(answer.optString("msg"));
							return;
						}
						// A login that created the account is reported as a register before the
						// login event.
						if (answer.optBoolean("register")) {
							AnalyticsAgent.getInstance().reportRegister();
						}
						AnalyticsAgent.getInstance().reportLogin();
						// username is the name as typed, not a server value; uid and token come
						// from the answer.
						callBack.onLoginSuccess(answer.optString("uid"), name, answer.optString("token"));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callBack.onLoginCancel();
					}
				}).show();
	}

	public void reFreshGameData(Activity activity, GameDataParams params, GameDataReFreshCallBack callBack) {
		JSONObject answer = PlatformServer.getInstance().reportRole(params);
		// Handled synchronously: code 0 means accepted, while any other code or no code (default
		// 1) fails with the server's msg.
		if (answer.optInt("code", 1) == 0) {
			callBack.reFreshOk();
		} else {
			callBack.reFreshFailure(answer.optString("msg"));
		}
	}

	/**
	 * Offers two pay ways in a list dialog; the tapped index picks the way string sent to the
	 * server and to analytics.
	 */
	public void pay(Activity activity, final PayParams params, final PayCallBack callBack) {
		// Index-aligned with the item labels below: item 0 sends "alipay" and item 1 sends
		// "wechat", so reorder both arrays together.
		final String[] payWays = { "alipay", "wechat" };
		new AlertDialog.Builder(activity).setTitle("收银台")
				.setItems(new String[] { "支付宝", "微信" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject answer = PlatformServer.getInstance().pay(params, payWays[which]);
						if (answer.optInt("code", 1) != 0) {
							callBack.onPayFailure(answer.optString("msg"));
							return;
						}
						// Only a successful answer is reported as a purchase, with the pay way,
						// order number and amount as a decimal string; for example, amount 600
						// becomes "600".
						AnalyticsAgent.getInstance().onPurchase(payWays[which], params.out_trade_no,
								String.valueOf(params.amount));
						// The server's msg is passed on for success as well as failure.
						callBack.onPaySuccess(answer.optString("msg"));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callBack.onPayCancel();
					}
				}).show();
	}

	/**
	 * Shows a confirm dialog: positive calls onExit, negative calls onContinueGame and backing out
	 * calls onCancel. screenOrient is only logged.
	 */
	public void exit(Activity activity, int screenOrient, final ExitCallBack callBack, String message) {
		SdkLogger.debug("exit screenOrient = " + screenOrient);
		// A null message falls back to the built-in prompt; an empty string is shown as is.
		new AlertDialog.Builder(activity).setMessage(message != null ? message : "确定要退出游戏吗?")
				.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onExit();
					}
				}).setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onContinueGame();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callBack.onCancel();
					}
				}).show();
	}

	/**
	 * Forwards the activity's resume to AnalyticsAgent for session tracking; pair it with
	 * onStatPause.
	 */
	public void onStatResume(Context context) {
		AnalyticsAgent.getInstance().onResume(context);
	}

	public void onStatPause(Context context) {
		AnalyticsAgent.getInstance().onPause(context);
	}
}
