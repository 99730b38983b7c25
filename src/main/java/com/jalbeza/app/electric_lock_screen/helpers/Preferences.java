/*
 * Static helpers over the app's default SharedPreferences, by key and type. Each getter takes a
 * default for a key that is not saved; each setter writes one value with apply(), which updates
 * the in-memory copy at once, so a read right after a put sees the new value, and writes to disk
 * in the background.
 */
package com.jalbeza.app.electric_lock_screen.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences.
 */
public class Preferences {

    /**
     * Each call fetches the default preferences of the context's package, so every method here
     * reads and writes the same store.
     */
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInteger(Context context, String key, int defValue) {
        // A key saved with another type makes the typed getter throw a ClassCastException rather
        // than return defValue.
        return get(context).getInt(key, defValue);
    }

    public static void putInteger(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
