/*
 * Tells whether the server accepted a role report, with failure message.
 */
package com.quavizo.sdk.callback;

public interface GameDataReFreshCallBack {
	void reFreshOk();

	void reFreshFailure(String message);
}
