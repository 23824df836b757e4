/*
 * Draws an optional background photo scaled to fit the view, then draws each item in images in
 * list order, clipped to the photo's rectangle, and then optional touch markers. Touch events go
 * to a StickerItem controller that is built with this view as its listener. The controller calls
 * back findStickerAt to hit-test, sendStickerInfo to read an item's current transform and
 * moveStickerTo to apply a new one. Press, release and long-press events are passed on to the
 * StickerLongClickListener. destRect is refreshed on every draw that has a photo, and
 * getFinalBitmap uses it to crop the rendered view.
 */
package com.km.girlfriendstickers.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.girlfriendstickers.editor.DrawableSticker;
import com.km.girlfriendstickers.editor.StickerImage;
import com.km.girlfriendstickers.editor.StickerItem;
import com.km.girlfriendstickers.editor.StickerLayer;
import com.km.girlfriendstickers.editor.TextItem;

import java.util.ArrayList;

public class StickerView extends View implements StickerItem.MultiTouchListener {

	/**
	 * Host callbacks: onTouchStart runs before every touch event, onStickerMoved is sent from
	 * onStickerDown, and the long-press callbacks are sent once for each StickerImage whose handle
	 * contains the point.
	 */
	public interface StickerLongClickListener {
		void onTouchStart();

		void onStickerMoved(Object obj, StickerItem.Anchor pointInfo);

		void onStickerLongPressed(Object obj, StickerItem.Anchor pointInfo, boolean onHandle);

		void onStickerReleased(Object obj, StickerItem.Anchor pointInfo);

		void onStickerLongReleased(Object obj, StickerItem.Anchor pointInfo, boolean onHandle);
	}

	/**
	 * One thumbnail entry per layer added through addSticker's second branch; removeSticker drops
	 * entries whose index equals the removed sticker's z-index.
	 */
	private ArrayList<StickerLayer> layers = new ArrayList<>();
	/**
	 * Paint order is list order, so the last element is drawn on top and is hit-tested first; only
	 * TextItem, DrawableSticker and StickerImage elements are drawn or hit-tested.
	 */
	private ArrayList<Object> images = new ArrayList<>();

	private StickerItem touchController = new StickerItem(this);
	private StickerLongClickListener longClickListener;
	/**
	 * Holds a copy of the controller's latest touch anchor; drawSelectionPoints reads it.
	 */
	private StickerItem.Anchor pointInfo = new StickerItem.Anchor();
	private Bitmap bitmap;
	private boolean showPoints = false;
	/**
	 * Bit value 2 picks between the two scale-mode booleans passed to setTransform, and bit value
	 * 1 sets the rotation boolean; with 1, the values passed are true, false and true.
	 */
	private int flags = 1;
	private Paint paint = new Paint();

	/**
	 * Photo area in view pixels: the clip for items and the crop for getFinalBitmap; null until a
	 * draw with a photo or the setter sets it.
	 */
	private Rect destRect;

	public Rect getmDestRectBackgroundPhoto() {
		return destRect;
	}

	public void setmDestRectBackgroundPhoto(Rect mDestRectBackgroundPhoto) {
		this.destRect = mDestRectBackgroundPhoto;
	}

	/**
	 * Only this constructor sets a black background; the XML-inflation constructors keep the
	 * default.
	 */
	public StickerView(Context context) {
		this(context, null);
		setBackgroundColor(Color.BLACK);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void addSticker(Object sticker) {

		// Known item types are appended, so a new item draws above all earlier ones and wins hit
		// tests at overlapping points.
		if (sticker instanceof DrawableSticker || sticker instanceof StickerImage || sticker instanceof TextItem) {
			this.images.add(sticker);
		} else {
			StickerLayer layer = new StickerLayer();
			for (int i = 0; i < images.size(); i++) {
				if (((StickerImage) images.get(i)).isSelected() || images.size() == i + 1) {
					images.add(i, sticker);
					break;
				}
			}
			if (images.size() == 0) {
				images.add(sticker);
			}
			layer.setIndex(getLayers().size() == 0 ? 0 : getLayers().size() - 1);
			layer.setBitmap(Bitmap.createScaledBitmap(((StickerImage) sticker).getBitmap(), 50, 50, true));
			getLayers().add(layer);
		}
	}

	public void initStickerPosition(Context context, boolean topmost, int[] position) {
		Resources res = context.getResources();
		int count = images.size();
		// With topmost set, only the topmost item is re-initialised, and only if it is a
		// DrawableSticker or StickerImage.
		if (topmost) {
			if (images.get(count - 1) instanceof DrawableSticker) {
				((DrawableSticker) images.get(count - 1)).initPosition(res, position);
			}
			if (images.get(count - 1) instanceof StickerImage) {
				((StickerImage) images.get(count - 1)).initPosition(res, position);
			}
		} else {
			// Walks from the bottom, stops at the first selected StickerImage or visible TextItem
			// (or at the last element), and re-initialises the element just below it; with [A, B,
			// C] and B selected, A is positioned.
			for (int i = 0; i < images.size(); i++) {
				if (images.get(i) instanceof StickerImage) {
					if (((StickerImage) images.get(i)).isSelected() || images.size() == i + 1) {
						((StickerImage) images.get(i != 0 ? i - 1 : i)).initPosition(res, position);
						break;
					}
				} else if (images.get(i) instanceof TextItem) {
					if (((TextItem) images.get(i)).isVisible() || images.size() == i + 1) {
						((StickerImage) images.get(i != 0 ? i - 1 : i)).initPosition(res, position);
						break;
					}
				}
			}
		}
	}

	@Deprecated
	public int getStickersCount() {
		return images.size();
	}

	public int getLayersCount() {
		return layers.size();
	}

	public void setOnLongClickListener(StickerLongClickListener mCustomLongClickListener) {
		this.longClickListener = mCustomLongClickListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The photo is drawn before the clip is saved, so it is never clipped; this call also
		// recomputes destRect, which the clip uses right after.
		drawBackgroundBitmap(canvas);
		// The same condition guards restore below, which keeps save and restore paired.
		if (bitmap != null && destRect != null) {
			canvas.save();
			canvas.clipRect(destRect);
		}

		int N = images.size();
		for (int i = 0; i < N; i++) {
			if (images.get(i) instanceof TextItem) {
				((TextItem) images.get(i)).draw(canvas);
			} else {
				if (images.get(i) instanceof DrawableSticker) {
					((DrawableSticker) images.get(i)).draw(canvas);
				} else {
					if (images.get(i) instanceof StickerImage) {
						((StickerImage) images.get(i)).draw(canvas);
					}
				}
			}
		}

		if (bitmap != null && destRect != null) {
			canvas.restore();
		}

		// Drawn after restore, so markers can reach outside the photo area.
		if (showPoints) {
			drawSelectionPoints(canvas);
		}
	}

	/**
	 * Fits the photo by aspect ratio: widthRatio is width over height and heightRatio is the
	 * height at full view width. For a 2000x1000 photo in a 1080x1920 view, height 540 fits,
	 * giving (0, 690, 1080, 1230); for 1000x2000, height 2160 overflows, so the width becomes 960
	 * and the rect is (60, 0, 1020, 1920).
	 */
	private void drawBackgroundBitmap(Canvas canvas) {
		float widthRatio, heightRatio;
		if (bitmap != null) {
			widthRatio = 1.0f * bitmap.getWidth() / bitmap.getHeight() * 1.0f;
			heightRatio = getWidth() * 1.0f / widthRatio;
			float widen = getWidth();
			RectF destRectF = new RectF();
			destRectF.top = (getHeight() - heightRatio) / 2;
			destRectF.bottom = (getHeight() - heightRatio) / 2;
			destRectF.left = 0;
			destRectF.right = 0;
			if (heightRatio > getHeight() * 1.0f) {
				heightRatio = getHeight();
				widen = (getHeight() * 1.0f * widthRatio);
				destRectF.left = (getWidth() - widen) / 2;
				destRectF.right = (getWidth() - widen) / 2;
				destRectF.top = 0;
				destRectF.bottom = 0;
			}

			// Only left and top of destRectF are used; width and height come from widen and
			// heightRatio.
			destRect = new Rect((int) destRectF.left, (int) destRectF.top, (int) (widen + destRectF.left), (int) (heightRatio + destRectF.top));
			canvas.drawBitmap(bitmap, null, destRect, null);
		}
	}

	/**
	 * Circles mark at most two pointers, each with a radius of 40 times its point radius; a line
	 * joins them during a two-finger gesture.
	 */
	private void drawSelectionPoints(Canvas canvas) {
		if (pointInfo.isActive()) {
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(1.0f);
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);

			float[] xs = pointInfo.getPointXs();
			float[] ys = pointInfo.getPointYs();
			float[] sps = pointInfo.getPointRadii();

			int count = Math.min(pointInfo.getPointCount(), 2);
			for (int i = 0; i < count; ++i) {
				canvas.drawCircle(xs[i], ys[i], sps[i] * 20 * 2, paint);
			}
			if (count == 2) {
				paint.setStrokeWidth(2.0f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener is called without a check, so it must be set before touches arrive.
		longClickListener.onTouchStart();
		return touchController.handleTouch(event);
	}

	@Override
	public Object findStickerAt(StickerItem.Anchor pointInfo) {
		Object container = null;
		float x = pointInfo.getX();
		float y = pointInfo.getY();
		// Scans from the end of the list so the topmost item under the point is returned; null
		// when nothing contains it.
		for (int i = images.size() - 1; i >= 0; --i) {
			Object each = images.get(i);
			if (each instanceof TextItem) {
				if (((TextItem) each).containsPoint(x, y)) {
					container = each;
					break;
				}
			} else {
				if (each instanceof DrawableSticker) {
					if (((DrawableSticker) each).containsPoint(x, y)) {
						container = each;
						break;
					}

				} else {
					if (each instanceof StickerImage) {
						if (((StickerImage) each).containsPoint(x, y)) {
							container = each;
							break;
						}
					}
				}
			}
		}
		return container;
	}

	@Override
	public void onStickerDrag(Object selectedStickerContainer, StickerItem.Anchor pointInfo) {

		// The anchor is copied so the markers follow the drag on the next draw.
		this.pointInfo.copyFrom(pointInfo);
		invalidate();
	}

	@Override
	public void sendStickerInfo(Object selectedStickerContainer, StickerImage.ItemTransform stickerInfo) {
		if (selectedStickerContainer instanceof TextItem) {
			TextItem textWrapper = (TextItem) selectedStickerContainer;
			// Reports the average of the two scales as the uniform scale, for example 1.2 and 0.8
			// give 1.0; a StickerImage reports its centre instead of x and y, and other types
			// leave stickerInfo unchanged.
			stickerInfo.setTransform(textWrapper.getX(), textWrapper.getY(), (flags & 2) == 0,
					(textWrapper.getScaleX() + textWrapper.getScaleY()) / 2, (flags & 2) != 0, textWrapper.getScaleX(),
					textWrapper.getScaleY(), (flags & 1) != 0, textWrapper.getRotation());
		} else if (selectedStickerContainer instanceof DrawableSticker) {
			DrawableSticker drawableWrapper = (DrawableSticker) selectedStickerContainer;
			stickerInfo.setTransform(drawableWrapper.getX(), drawableWrapper.getY(), (flags & 2) == 0,
					(drawableWrapper.getScaleX() + drawableWrapper.getScaleY()) / 2, (flags & 2) != 0,
					drawableWrapper.getScaleX(), drawableWrapper.getScaleY(), (flags & 1) != 0, drawableWrapper.getRotation());

		} else if (selectedStickerContainer instanceof StickerImage) {
			StickerImage stickerImageWrapper = (StickerImage) selectedStickerContainer;
			stickerInfo.setTransform(stickerImageWrapper.getCenterX(), stickerImageWrapper.getCenterY(),
					(flags & 2) == 0, (stickerImageWrapper.getScaleX() + stickerImageWrapper.getScaleY()) / 2,
					(flags & 2) != 0, stickerImageWrapper.getScaleX(), stickerImageWrapper.getScaleY(),
					(flags & 1) != 0, stickerImageWrapper.getRotation());
		}
	}

	@Override
	public boolean moveStickerTo(Object selectedStickerContainer, StickerImage.ItemTransform stickerInfo, StickerItem.Anchor pointInfo) {
		this.pointInfo.copyFrom(pointInfo);
		boolean status;
		// Any object that is neither a DrawableSticker nor a StickerImage is treated as a
		// TextItem.
		if (selectedStickerContainer instanceof DrawableSticker) {
			status = ((DrawableSticker) selectedStickerContainer).applyTransform(stickerInfo);
		} else {
			if (selectedStickerContainer instanceof StickerImage) {
				status = ((StickerImage) selectedStickerContainer).applyTransform(stickerInfo);
			} else {
				status = ((TextItem) selectedStickerContainer).applyTransform(stickerInfo);
			}
		}
		// The view redraws only when the item accepts the transform; the result goes back to the
		// controller.
		if (status) {
			invalidate();
		}
		return status;
	}

	@Override
	public void onStickerDown(Object keyWrapper, StickerItem.Anchor pointInfo) {
		longClickListener.onStickerMoved(keyWrapper, pointInfo);
	}

	@Override
	public boolean onStickerLongPress(Object keyWrapper, StickerItem.Anchor pointInfo) {
		float x = pointInfo.getX();
		float y = pointInfo.getY();
		// keyWrapper is ignored: every StickerImage whose right handle contains the point is
		// reported, so overlapping stickers can fire more than once; always returns false.
		for (int i = images.size() - 1; i >= 0; --i) {
			Object each = images.get(i);
			if (each instanceof StickerImage) {
				if (((StickerImage) each).isOnRightHandle(x, y)) {
					longClickListener.onStickerLongPressed(each, pointInfo, true);
				}
			}
		}
		return false;
	}

	@Override
	public void onStickerUp(Object keyWrapper, StickerItem.Anchor pointInfo) {
		longClickListener.onStickerReleased(keyWrapper, pointInfo);
	}

	@Override
	public boolean onStickerLongRelease(Object keyWrapper, StickerItem.Anchor pointInfo) {
		float x = pointInfo.getX();
		float y = pointInfo.getY();
		// Mirrors onStickerLongPress but tests the left handle and sends onStickerLongReleased.
		for (int i = images.size() - 1; i >= 0; --i) {
			Object each = images.get(i);
			if (each instanceof StickerImage) {
				if (((StickerImage) each).isOnLeftHandle(x, y)) {
					longClickListener.onStickerLongReleased(each, pointInfo, true);
				}
			}
		}
		return false;
	}

	public void removeSticker(StickerImage mSticker) {
		images.remove(mSticker);
		// Layers are matched by index against the sticker's z-index, not by position in the list.
		for (int i = 0; i < getLayers().size(); i++) {
			if (getLayers().get(i).getIndex() == mSticker.getZIndex()) {
				getLayers().remove(i);
			}
		}
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ArrayList<Object> getImages() {
		return images;
	}

	public ArrayList<StickerLayer> getLayers() {
		return layers;
	}

	public void setLayers(ArrayList<StickerLayer> mLayers) {
		this.layers = mLayers;
	}

	public int[] getSavedImageDimension() {
		// Needs a photo set; it is null after detach.
		return new int[] { bitmap.getWidth(), bitmap.getHeight() };
	}

	public int[] getViewDimension() {
		return new int[] { getWidth(), getHeight() };
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycles the photo when the view leaves the window; a later draw shows no background and
		// getBitmap returns null.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDetachedFromWindow();
	}

	public Bitmap getFinalBitmap() {
        // Renders the whole view, including markers when showPoints is set, into an ARGB bitmap
        // the size of the view.
        Bitmap finalBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                                                 Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        draw(canvas);
        // Crops to the photo area, so destRect must already be set; with destRect (0, 690, 1080,
        // 1230) the result is 1080x540.
        Bitmap ba = Bitmap.createBitmap(finalBitmap, destRect.left, destRect.top, destRect.width(), destRect.height());
        return ba;
    }
}
