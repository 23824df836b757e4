// Stand-in for the horizontal list view library's API 11 view helper: reports hardware
// acceleration, otherwise ViewHelperDefault's behaviour.
package it.sephiroth.android.library.util.v11;

import android.view.View;

import it.sephiroth.android.library.util.ViewHelperFactory.ViewHelperDefault;

public class ViewHelper11 extends ViewHelperDefault {

    public ViewHelper11(View view) {
        super(view);
    }

    @Override
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }
}
