/*
 * Stores one boolean under "camera_error" in the private "camera" preferences file; apply() saves
 * it in the background, so the call returns at once.
 */
package com.km.girlfriendstickers.util;

import android.content.Context;

public class PrefsCamera {

    private static final String PREFS_NAME = "camera";
    private static final String KEY_CAMERA_ERROR = "camera_error";

    public static void setCameraError(Context context, boolean error) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CAMERA_ERROR, error).apply();
    }
}
