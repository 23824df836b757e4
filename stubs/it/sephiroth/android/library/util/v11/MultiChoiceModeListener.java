// Stand-in for the horizontal list view library's multi-choice mode listener: an action-mode
// callback that also hears checked-state changes.
package it.sephiroth.android.library.util.v11;

import android.view.ActionMode;

public interface MultiChoiceModeListener extends ActionMode.Callback {

    void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
