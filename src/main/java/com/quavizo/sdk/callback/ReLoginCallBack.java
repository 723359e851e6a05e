/*
 * Invoked when the platform asks the game to switch accounts, such as on the float's tap.
 */
package com.quavizo.sdk.callback;

public interface ReLoginCallBack {
	void onReLogin();
}
