/*
 * Stores one boolean under "show_get_started" in the private "getstarted" preferences file;
 * apply() saves it in the background without blocking the caller.
 */
package com.km.girlfriendstickers.util;

import android.content.Context;

public class PrefsGetStarted {

    private static final String PREFS_NAME = "getstarted";
    private static final String KEY_SHOW_GET_STARTED = "show_get_started";

    public static void setShowGetStarted(Context context, boolean show) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_GET_STARTED, show).apply();
    }
}
