/*
 * Chooses a ViewHelper for a View from the ApiHelper level flags, newest first, and falls back to
 * ViewHelperDefault. The abstract base keeps the view for its subclasses and adds a hit test
 * widened by a slop.
 */
package it.sephiroth.android.library.util;

import android.view.View;

import it.sephiroth.android.library.util.v11.ViewHelper11;
import it.sephiroth.android.library.util.v14.ViewHelper14;
import it.sephiroth.android.library.util.v16.ViewHelper16;

public class ViewHelperFactory {

	/**
	 * The flags are checked in this order, so the first one set picks the implementation.
	 * ViewHelperDefault is the fallback.
	 */
	public static final ViewHelper create( View view ) {
		if( ApiHelper.AT_LEAST_16 ) {
			return new ViewHelper16( view );
		} else if( ApiHelper.AT_LEAST_14 ) {
			return new ViewHelper14( view );
		} else if( ApiHelper.AT_LEAST_11 ) {
			return new ViewHelper11( view );
		} else {
			return new ViewHelperDefault( view );
		}
	}

	public static class ViewHelperDefault extends ViewHelper {

		public ViewHelperDefault( View view ) {
			super( view );
		}

		@Override
		public boolean isHardwareAccelerated() {
			return false;
		}

		@Override
		public void postOnAnimation( Runnable task ) {
			// The task is queued with view.post, so it runs later on the UI thread rather than
			// during this call.
			view.post( task );
		}

		@Override
		public void setScrollX( int position ) {
			// Only X changes; the current Y scroll is kept.
			view.scrollTo( position, view.getScrollY() );
		}
	}

	public static abstract class ViewHelper {

		protected View view;

		protected ViewHelper( View view ) {
			this.view = view;
		}

		public abstract boolean isHardwareAccelerated();

		public abstract void postOnAnimation( Runnable task );

		public abstract void setScrollX( int position );

		public int b() {
			return 0;
		}

		/**
		 * Whether the point lies within the view's bounds, widened by the given slop.
		 */
		public boolean pointInView( float x, float y, float touchSlop ) {
			// x and y are in the view's own coordinates, and its width and height come from its
			// edges. With width 100 and slop 8, x passes from -8 up to, but not including, 108.
			if( x >= -touchSlop && y >= -touchSlop && x < view.getRight() - view.getLeft() + touchSlop
					&& y < view.getBottom() - view.getTop() + touchSlop ) {
				return true;
			}
			return false;
		}
	}
}
