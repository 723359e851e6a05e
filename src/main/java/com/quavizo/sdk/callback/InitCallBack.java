/*
 * Receives init's outcome; a failure carries a reason such as empty credentials.
 */
package com.quavizo.sdk.callback;

public interface InitCallBack {
	void onInitSuccess();

	void onInitWarning(String message);

	void onInitFailure(String message);
}
