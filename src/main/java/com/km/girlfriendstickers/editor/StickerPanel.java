/*
 * Fills a LinearLayout with one square ImageView per drawable id, removing any previous children
 * first. Clicking a view reports that view's index in the array to the callback.
 */
package com.km.girlfriendstickers.editor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.girlfriendstickers.R;

public class StickerPanel {

	/*
	 * Creates a clickable view for every sticker resource.
	 */
	public static void populateStickers(final Context context, LinearLayout stickerPanel,
			final StickerCallback callback, final int[] stickerResources) {

		// getDimension returns pixels, and the value is used as both width and height.
		int dim = (int) context.getResources().getDimension(R.dimen.texture_view_size);
		stickerPanel.removeAllViews();
		for (int i = 0; i < stickerResources.length; i++) {
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(dim, dim);
			
			final ImageView stickerView = new ImageView(context);
			// set layout params
			par.setMargins(20, 5, 30, 5);
			// setMargins takes raw pixels, so these margins are not scaled by screen density.
			stickerView.setLayoutParams(par);

			stickerView.setImageResource(stickerResources[i]);
			// The view id reuses the drawable id.
			stickerView.setId(stickerResources[i]);
			// set the position (index) for retrieving later in selection
			// listener
			stickerView.setTag(i);
			stickerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is read from the tag because the loop variable is not final and so
					// cannot be captured by the listener.
					callback.onStickerClick((Integer) stickerView.getTag());
				}
			});
			stickerPanel.addView(stickerView);
		}
	}
}
