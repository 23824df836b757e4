package it.sephiroth.android.library.a.a;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.widget.AbsHListView;

/**
 * Forwards action-mode events to callback a and keeps list b's long-click and layout state in step
 * with the mode.
 */
public class b implements a {

	private AbsHListView b;
	private a a;

	public b( AbsHListView listview ) {
		this.b = listview;
	}

	public void a( a callback ) {
		this.a = callback;
	}

	public boolean a() {
		// The other methods use a without a check, so this must be true before an action mode
		// starts.
		return null != a;
	}

	@TargetApi ( 11 )
	@Override
	public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
		if( a.onCreateActionMode( mode, menu ) ) {
			// Long-click is disabled while the mode is active, so a long press cannot start
			// another one.
			b.setLongClickable( false );
			return true;
		}
		return false;
	}

	@TargetApi ( 11 )
	@Override
	public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
		return a.onPrepareActionMode( mode, menu );
	}

	@TargetApi ( 11 )
	@Override
	public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
		return a.onActionItemClicked( mode, item );
	}

	@TargetApi ( 11 )
	@Override
	public void onDestroyActionMode( ActionMode mode ) {
		a.onDestroyActionMode( mode );
		// Runs after the delegate so it still sees the list's state, then clears the list's mode
		// reference, relayouts, and re-enables long-click.
		b.c = null;
		b.a();
		b.aj = true;
		b.x();
		b.requestLayout();
		b.setLongClickable( true );
	}

	@TargetApi ( 11 )
	@Override
	public void a( ActionMode mode, int position, long id, boolean checked ) {
		a.a( mode, position, id, checked );

		// The action mode ends as soon as the last checked item is unchecked.
		if( b.getCheckedItemCount() == 0 ) {
			mode.finish();
		}
	}
}
