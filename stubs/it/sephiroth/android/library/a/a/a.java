// Stand-in for the horizontal list view library's multi-choice mode listener: an action-mode
// callback that also hears checked-state changes.
package it.sephiroth.android.library.a.a;

import android.view.ActionMode;

public interface a extends ActionMode.Callback {

    void a(ActionMode mode, int position, long id, boolean checked);
}
