// Stand-in for the design support library's BottomSheetBehavior: expanding shows the sheet,
// hiding sets it GONE.
package android.support.design.widget;

import android.view.View;

public class BottomSheetBehavior<V extends View> {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;

    private final V view;

    private BottomSheetBehavior(V view) {
        this.view = view;
    }

    /**
     * Any view; library throws outside CoordinatorLayout.
     */
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        return new BottomSheetBehavior<V>(view);
    }

    public void setState(int state) {
        if (state == STATE_EXPANDED) {
            view.setVisibility(View.VISIBLE);
        } else if (state == STATE_HIDDEN) {
            view.setVisibility(View.GONE);
        }
    }
}
