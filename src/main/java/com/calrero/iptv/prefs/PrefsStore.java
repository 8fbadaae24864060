package com.calrero.iptv.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: account, login state and the last channel.
 */
public class PrefsStore {

	private final SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("iptv", Context.MODE_PRIVATE);
	}

	/** The stored text, or "" when unset. */
	public String get(String key) {
		return prefs.getString(key, "");
	}

	public String getString(String key) {
		return get(key);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	/** The stored flag, or false when unset. */
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
