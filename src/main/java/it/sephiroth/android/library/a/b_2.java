package it.sephiroth.android.library.a;

import android.view.View;

public class b_2 {

	/**
	 * The flags are checked in this order, so the first one set picks the implementation. b is the
	 * fallback.
	 */
	public static final a a( View view ) {
		if( a_2.f ) {
			return new it.sephiroth.android.library.a.d.a( view );
		} else if( a_2.d ) {
			return new it.sephiroth.android.library.a.c.a( view );
		} else if( a_2.c ) {
			return new it.sephiroth.android.library.a.b.a( view );
		} else {
			return new b( view );
		}
	}

	public static class b extends a {

		public b( View view ) {
			super( view );
		}

		@Override
		public boolean a() {
			return false;
		}

		@Override
		public void a( Runnable task ) {
			// The task runs later on the view's message queue.
			a.post( task );
		}

		@Override
		public void a( int position ) {
			// Scrolls horizontally only, keeping the current vertical scroll.
			a.scrollTo( position, a.getScrollY() );
		}
	}

	public static abstract class a {

		protected View a;

		protected a( View view ) {
			this.a = view;
		}

		public abstract boolean a();

		public abstract void a( Runnable task );

		public abstract void a( int position );

		public int b() {
			return 0;
		}

		/**
		 * Whether the point lies within the view's bounds, widened by the given slop.
		 */
		public boolean a( float x, float y, float touchSlop ) {
			// Coordinates are local to the view, so the unwidened bounds run from 0 to the width
			// and height.
			if( x >= -touchSlop && y >= -touchSlop && x < a.getRight() - a.getLeft() + touchSlop
					&& y < a.getBottom() - a.getTop() + touchSlop ) {
				return true;
			}
			return false;
		}
	}
}
