// Stand-in for the horizontal list view library's API-level flags: b_2.a(View) checks them
// newest first to pick a view helper.
package it.sephiroth.android.library.a;

import android.os.Build;

public class a_2 {

    // Hardware acceleration (API 11).
    public static final boolean c = Build.VERSION.SDK_INT >= 11;
    // setScrollX (API 14).
    public static final boolean d = Build.VERSION.SDK_INT >= 14;
    // postOnAnimation (API 16).
    public static final boolean f = Build.VERSION.SDK_INT >= 16;
}
