package com.bzsuper.sdk;

import java.util.Map;

/** Stand-in for the host's channel parameters, filled by the host. */
public class SDKParams {
	private final Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		this.params = params;
	}

	public String getString(String key) {
		return params.get(key);
	}
}
