package com.ta.utdid2.b.a;

import java.util.Map;

/**
 * A store of typed values kept in a file, read through this interface and changed through its
 * editor a.
 */
public interface b {
	boolean b();

	Map<String, ?> getAll();

	String getString(String key, String defaultValue);

	long getLong(String key, long defaultValue);

	a a();

	void registerOnChangeListener(b_2 listener);

	void unregisterOnChangeListener(b_2 listener);

	/** Collects changes until commit applies and writes them. */
	interface a {
		a a(String key, String value);

		a a(String key, int value);

		a a(String key, long value);

		a a(String key, float value);

		a a(String key, boolean value);

		a a(String key);

		a b();

		boolean commit();
	}

	/** Hears each key that a commit changed. */
	interface b_2 {
		void a(b store, String key);
	}
}
