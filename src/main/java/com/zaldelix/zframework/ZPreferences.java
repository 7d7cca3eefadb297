/*
 * Wraps the app's default SharedPreferences with typed getters that return 0 or null for missing
 * keys. The int setter picks a synchronous commit or a background apply.
 */
package com.zaldelix.zframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The game's settings, kept in the app's SharedPreferences.
 */
public class ZPreferences {
    private final SharedPreferences m_preferences;

    public ZPreferences(Context context) {
        m_preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getIntForKey(String key) {
        // An absent key reads as 0, the same as a stored 0; a key that holds another type throws
        // ClassCastException.
        return m_preferences.getInt(key, 0);
    }

    public String getStringForKey(String key) {
        return m_preferences.getString(key, null);
    }

    /**
     * Stores the value; with save it is written to disk before this returns, else in the
     * background.
     */
    public void setIntForKey(String key, int value, boolean save) {
        SharedPreferences.Editor editor = m_preferences.edit().putInt(key, value);
        if (save) {
            // commit blocks until the write lands, so it suits values that must survive an abrupt
            // exit.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
