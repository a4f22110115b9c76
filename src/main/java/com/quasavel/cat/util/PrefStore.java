/*
 * Writes one string into the app's default SharedPreferences; apply() updates memory at once and
 * saves to disk in the background.
 */
package com.quasavel.cat.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's SharedPreferences. */
public final class PrefStore {
    @SuppressWarnings("deprecation")
    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
