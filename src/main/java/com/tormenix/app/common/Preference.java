package com.tormenix.app.common;

import android.content.Context;

/**
 * One shared instance over the Android preferences file named when it is created or opened.
 */
public class Preference {

    private static Preference instance;
    private android.content.SharedPreferences pref;

    private Preference(Context context, String name) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the shared instance, so getInstance then serves this file. Before the
     * first call, getInstance returns null.
     */
    public static void createOrOpenPreferences(Context context, String name) {
        instance = new Preference(context, name);
    }

    public static Preference getInstance() {
        return instance;
    }

    /**
     * Null when the key was never written.
     */
    public String getStringValue(String key) {
        return pref.getString(key, null);
    }

    public boolean getBooleanValue(String key) {
        return pref.getBoolean(key, false);
    }

    public void setValue(String key, String value) {
        // commit writes synchronously, so the value is stored when setValue returns.
        pref.edit().putString(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

}
