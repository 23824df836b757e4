// Stand-in for the horizontal list view library's API 16 view helper: posts with postOnAnimation.
package it.sephiroth.android.library.a.d;

import android.view.View;

public class a extends it.sephiroth.android.library.a.c.a {

    public a(View view) {
        super(view);
    }

    @Override
    public void a(Runnable task) {
        a.postOnAnimation(task);
    }
}
