/*
 * Receives the cashier's outcome: the server message on success or failure, or cancel.
 */
package com.quavizo.sdk.callback;

public interface PayCallBack {
	void onPaySuccess(String message);

	void onPayFailure(String message);

	void onPayCancel();
}
