package com.dordeno.yulin.t4.android.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dordeno.yulin.t4.android.Thinksns;

/**
 * The app's key/value settings (start-up flags, cached JSON, device code, subscribed circles,
 * counters ...), kept in the application's default SharedPreferences, the same file
 * {@link com.dordeno.yulin.t4.unit.PrefUtils} uses, reached through {@code Thinksns.getContext()}.
 * <p>
 * {@link #put(String, Object)} stores a value by its runtime type (String, Integer, Boolean,
 * Long, Float; anything else as its text). Putting null removes the key, so a later get returns
 * the caller's default. {@link #removeHistory(String)} drops one key (search histories, ad ids).
 * Writes use apply(): readers see the new value at once, the file is written in the background.
 */
public class PreferenceUtils {

    protected PreferenceUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = Thinksns.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** Removes the key (e.g. a search history list or the shown-ad ids). */
    public static void removeHistory(String key) {
        prefs().edit().remove(key).apply();
    }
}
