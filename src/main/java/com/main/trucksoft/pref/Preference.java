/*
 * Reads text values that the app has stored in its default SharedPreferences.
 */
package com.main.trucksoft.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The driver's stored values, read from the app's SharedPreferences under Constant's keys.
 */
public class Preference {
    private SharedPreferences mPreferences;

    private Preference(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Every call builds a new wrapper, but all of them read the same default preferences, so a
     * value committed anywhere is seen by every instance.
     */
    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    /**
     * Callers trim what this returns, so a key never stored reads as "".
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }
}
