/*
 * Wraps one SharedPreferences file for simple key-value storage, caching it in a static field on
 * first use so all later calls share it.
 */
package com.dz.kingsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class StoreUtils {
	private static SharedPreferences sp;

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getSharedPreferences(context).getInt(key, defaultValue);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		if (sp == null) {

			// The name is the package name with king_preferences appended directly, with no
			// separator.
			String name = context.getPackageName() + "king_preferences";

			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		}

		return sp;
	}

	public static String getString(Context context, String key) {
		return getSharedPreferences(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is on disk when the method returns.
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		// Empty keys or values are skipped without notice, so this cannot clear a stored string;
		// getString then still returns the old value or an empty string.
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
