// Stand-in for the horizontal list view library's API 14 view helper: scrolls with setScrollX.
package it.sephiroth.android.library.util.v14;

import android.view.View;

import it.sephiroth.android.library.util.v11.ViewHelper11;

public class ViewHelper14 extends ViewHelper11 {

    public ViewHelper14(View view) {
        super(view);
    }

    // Horizontal only; the vertical scroll is kept.
    @Override
    public void setScrollX(int position) {
        view.setScrollX(position);
    }
}
