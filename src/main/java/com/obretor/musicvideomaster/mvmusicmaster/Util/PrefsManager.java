/*
 * Lazily creates one wrapper around the app_prefs preferences. It is built from the application
 * context, so the static instance keeps no activity alive.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background; a read straight afterwards already sees the new
        // value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
