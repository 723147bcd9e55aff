/*
 * Stores, reads and clears string values in the private SharedPreferences file named temp, and
 * looks up string resource ids by name.
 */
package com.dalbetix.myclothes.util;

import android.content.Context;

public class PreferenceUtil {

	public static final String PREFERENCE_TYPE_KEY_COUNT = "type_key";

	public static void clearSharedPreference(Context context) {
		// commit writes synchronously on the calling thread.
		context.getSharedPreferences("temp", 0).edit().clear().commit();
	}

	public static String getSharedPreference(Context context, String key) {
		// A missing key returns an empty string.
		return context.getSharedPreferences("temp", 0).getString(key, "");
	}

	public static int getStringResourceId(Context context, String name) {
		// getIdentifier returns 0 when no string resource has this name.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static void setSharedPreference(Context context, String key, String value) {
		context.getSharedPreferences("temp", 0).edit().putString(key, value).commit();
	}
}
