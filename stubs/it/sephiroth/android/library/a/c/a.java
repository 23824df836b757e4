// Stand-in for the horizontal list view library's API 14 view helper: scrolls with setScrollX.
package it.sephiroth.android.library.a.c;

import android.view.View;

public class a extends it.sephiroth.android.library.a.b.a {

    public a(View view) {
        super(view);
    }

    // Horizontal only; the vertical scroll is kept.
    @Override
    public void a(int position) {
        a.setScrollX(position);
    }
}
