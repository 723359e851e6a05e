/*
 * Receives the login outcome: uid, typed name and token, failure message, or cancel.
 */
package com.quavizo.sdk.callback;

public interface LoginCallBack {
	void onLoginSuccess(String uid, String username, String token);

	void onLoginFailure(String message);

	void onLoginCancel();
}
