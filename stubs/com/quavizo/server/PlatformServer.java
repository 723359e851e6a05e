package com.quavizo.server;

import android.text.TextUtils;
import android.util.Log;

import com.quavizo.sdk.model.GameDataParams;
import com.quavizo.sdk.model.PayParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the platform's server (accounts, role reports, payments), kept in memory. Each
 * answer is {"code": 0 or 1, "msg": ...}; each request is logged under tag "PlatformServer".
 * Payments stay unpaid unless a test calls setPaid(true).
 */
public class PlatformServer {
	private static final String TAG = "PlatformServer";
	private static PlatformServer instance;
	private final Map<String, String[]> accounts = new HashMap<String, String[]>(); // password, uid, token
	private final Map<String, GameDataParams> roles = new HashMap<String, GameDataParams>();
	private boolean paid = false;

	public static PlatformServer getInstance() {
		if (instance == null) {
			instance = new PlatformServer();
		}
		return instance;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public JSONObject login(String account, String password) {
		Log.i(TAG, "login " + account);
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			return answer(1, "账号或密码为空");
		}
		String[] known = accounts.get(account);
		boolean register = known == null;
		if (register) {
			known = new String[] { password, String.valueOf(100000 + accounts.size()), null };
			accounts.put(account, known);
		} else if (!known[0].equals(password)) {
			return answer(1, "密码错误");
		}
		known[2] = UUID.randomUUID().toString();
		try {
			return answer(0, "ok").put("uid", known[1]).put("token", known[2]).put("register", register);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public JSONObject reportRole(GameDataParams params) {
		Log.i(TAG, "reportRole " + params.getUsername());
		if (!isCurrent(params.getUsername(), params.getToken())) {
			return answer(1, "token invalid");
		}
		roles.put(params.getUsername(), params);
		return answer(0, "ok");
	}

	public JSONObject pay(PayParams params, String payWay) {
		Log.i(TAG, "pay " + params.out_trade_no + " " + params.amount + " " + payWay);
		if (!isCurrent(params.username, params.token)) {
			return answer(1, "token invalid");
		}
		return paid ? answer(0, "支付成功") : answer(1, "未支付");
	}

	private boolean isCurrent(String account, String token) {
		String[] known = account == null ? null : accounts.get(account);
		return known != null && known[2].equals(token);
	}

	private JSONObject answer(int code, String msg) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("code", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Log.i(TAG, "answer " + answer);
		return answer;
	}
}
