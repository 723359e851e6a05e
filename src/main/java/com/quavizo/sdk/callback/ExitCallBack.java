/*
 * Receives the exit dialog's outcome: exit, continue, or dismissed.
 */
package com.quavizo.sdk.callback;

public interface ExitCallBack {
	void onContinueGame();

	void onExit();

	void onCancel();
}
