// Stand-in for the horizontal list view library's API-level flags: ViewHelperFactory.create(View)
// checks them newest first to pick a view helper.
package it.sephiroth.android.library.util;

import android.os.Build;

public class ApiHelper {

    // Hardware acceleration (API 11).
    public static final boolean AT_LEAST_11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    // setScrollX (API 14).
    public static final boolean AT_LEAST_14 =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    // postOnAnimation (API 16).
    public static final boolean AT_LEAST_16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
