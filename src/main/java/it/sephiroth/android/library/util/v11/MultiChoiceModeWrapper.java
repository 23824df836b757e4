/*
 * Stands between an action mode and the listener given to setWrapped, passing every event on and
 * adjusting the AbsHListView around it. Long clicks are off while a mode it created is alive. The
 * list's choices are cleared when the mode ends, and unchecking the last item ends the mode.
 */
package it.sephiroth.android.library.util.v11;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.widget.AbsHListView;

/**
 * Forwards action-mode events to the wrapped callback and keeps the list's long-click and layout
 * state in step with the mode.
 */
public class MultiChoiceModeWrapper implements MultiChoiceModeListener {

	private AbsHListView listView;
	private MultiChoiceModeListener wrapped;

	public MultiChoiceModeWrapper( AbsHListView listview ) {
		this.listView = listview;
	}

	public void setWrapped( MultiChoiceModeListener callback ) {
		this.wrapped = callback;
	}

	public boolean hasWrappedCallback() {
		// The other methods use wrapped without a check, so this must be true before an action
		// mode starts.
		return null != wrapped;
	}

	@TargetApi ( Build.VERSION_CODES.HONEYCOMB )
	@Override
	public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
		// Long clicks are turned off only when the wrapped callback agrees to create the mode.
		if( wrapped.onCreateActionMode( mode, menu ) ) {
			listView.setLongClickable( false );
			return true;
		}
		return false;
	}

	@TargetApi ( Build.VERSION_CODES.HONEYCOMB )
	@Override
	public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
		return wrapped.onPrepareActionMode( mode, menu );
	}

	@TargetApi ( Build.VERSION_CODES.HONEYCOMB )
	@Override
	public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
		return wrapped.onActionItemClicked( mode, item );
	}

	@TargetApi ( Build.VERSION_CODES.HONEYCOMB )
	@Override
	public void onDestroyActionMode( ActionMode mode ) {
		wrapped.onDestroyActionMode( mode );
		// The list's fields are reset before requestLayout, so the layout it triggers sees no
		// mode, no checked items and the changed-data flag.
		listView.choiceActionMode = null;
		listView.clearChoices();
		listView.dataChanged = true;
		listView.rememberSyncState();
		listView.requestLayout();
		listView.setLongClickable( true );
	}

	@TargetApi ( Build.VERSION_CODES.HONEYCOMB )
	@Override
	public void onItemCheckedStateChanged( ActionMode mode, int position, long id, boolean checked ) {
		wrapped.onItemCheckedStateChanged( mode, position, id, checked );

		// This check comes after the wrapped callback has seen the change. Finishing the mode
		// leads to onDestroyActionMode, which resets the list.
		if( listView.getCheckedItemCount() == 0 ) {
			mode.finish();
		}
	}
}
