/*
 * Wraps one SharedPreferences instance held in a static field, so every caller reads and writes
 * the same store. Any getter or setter called before init fails with NullPointerException on the
 * null field.
 */
package com.sytenex.clan_androidtv.Storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences. init must run first, which
 * ClanAndroidTvApp.onCreate does.
 */
public class PreferencesManager {

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // Uses the application context, so the static reference does not keep an activity alive.
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply makes the value visible to getString at once but writes it to disk in the
        // background, without waiting.
        sPreferences.edit().putString(key, value).apply();
    }

    public static void removeString(String key) {
        sPreferences.edit().remove(key).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
