// Stand-in for the horizontal list view library's AbsHListView: a plain ListView with the
// action-mode and relayout members the action-mode wrapper uses.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

public class AbsHListView extends ListView {

    // The running action mode, or null.
    public ActionMode choiceActionMode;
    // Set when the data changed; the next layout restores the remembered scroll state.
    public boolean dataChanged;

    private int savedPosition;
    private int savedTop;

    public AbsHListView(Context context) {
        super(context);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Remembers the scroll state before a relayout.
    public void rememberSyncState() {
        View first = getChildAt(0);
        savedPosition = getFirstVisiblePosition();
        savedTop = first == null ? 0 : first.getTop();
    }

    @Override
    protected void layoutChildren() {
        if (dataChanged) {
            dataChanged = false;
            setSelectionFromTop(savedPosition, savedTop);
        }
        super.layoutChildren();
    }
}
