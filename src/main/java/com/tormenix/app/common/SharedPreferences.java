/*
 * Wraps the app's private platform preference store so callers can save strings by key, read them
 * back and erase every entry; the constructor opens the store and one shared editor, and each
 * write commits synchronously.
 */
package com.tormenix.app.common;

import android.content.Context;

public class SharedPreferences {

    android.content.SharedPreferences pref;
    android.content.SharedPreferences.Editor editor;
    public static final String PREF_NAME = "MAUTO_RIDE";
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // context
    private Context _context;

    public SharedPreferences(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    public void mSaveString(String StringKey, String Value) {
        editor.putString(StringKey, Value);
        editor.commit();
    }
    public String ReadString(String StringKey) {
       String strData= pref.getString(StringKey, "");
        // A missing key yields the default, so callers never get null.
        return (strData == null) ? "" : strData;

    }
    public void ClearPrefs()
    {
        editor.clear().commit();

    }

}
