// Stand-in for the horizontal list view library's API 11 view helper: reports hardware
// acceleration, otherwise b_2.b's behaviour.
package it.sephiroth.android.library.a.b;

import android.view.View;

public class a extends it.sephiroth.android.library.a.b_2.b {

    public a(View view) {
        super(view);
    }

    @Override
    public boolean a() {
        return a.isHardwareAccelerated();
    }
}
