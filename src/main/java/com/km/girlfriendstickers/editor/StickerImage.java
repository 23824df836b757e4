/*
 * A sticker placed on a screen-sized canvas: it holds a bitmap with its centre, per-axis scale,
 * rotation and axis-aligned bounds, and draws itself rotated about its centre with an optional
 * rectangular border and two corner handle bitmaps. initPosition must run before applyTransform,
 * because only it loads width, height and the position array that the first placement reads. Both
 * methods go through applyBounds, which rejects any placement that would leave less than
 * CLIP_MARGIN of the bounds on screen. draw stores the handle rects in screen coordinates, and
 * isOnLeftHandle and isOnRightHandle hit-test against them later.
 */
package com.km.girlfriendstickers.editor;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class StickerImage {
    public static final int FLAG_FLIPPING_ENABLED = 0x02;
    private static final int FLAG_INVALIDATE = 0x01;
    /**
     * Minimum overlap in pixels that the bounds must keep with the screen on each axis for a
     * placement to be accepted.
     */
    private static final int CLIP_MARGIN = 100;
    /**
     * Read only on the first accepted placement: index 0 is the left edge and index 1 is the top
     * edge.
     */
    int[] position;
    private Bitmap rightHandle;
    private Bitmap leftHandle;
    /**
     * Screen-space bounding boxes of the handles from the last draw; each stays null until a draw
     * runs with that handle set and the border visible.
     */
    private RectF rightHandleRect;
    private RectF leftHandleRect;

    private float centerX;
    private float centerY;
    private float scaleX;
    private float scaleY;
    /**
     * In radians; draw converts it to degrees.
     */
    private float rotation;

    /**
     * Unrotated bounds; draw stretches the bitmap into them and rotates the canvas around their
     * centre.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * When non-null and clipEnabled is set, draw clips to this region and containsPoint tests
     * against it instead of the bounds.
     */
    private RectF clipRegion;

    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;

    private int zIndex;

    /**
     * Gap in pixels between the bounds and the border, before the extra 20 px that the rectangle
     * style adds.
     */
    private int handlePadding = 12;
    private int alpha = 255;
    private int borderColor = Color.WHITE;
    private boolean borderVisible;
    private boolean selected;
    private Paint paint = new Paint();
    private int borderWidth;
    /**
     * Only style 0 draws anything (a rectangle with handles).
     */
    private int borderStyle = 0;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private boolean clipEnabled = true;
    /**
     * Stays true until applyBounds accepts a placement, so a rejected first placement is tried
     * again on the next call.
     */
    private boolean needsInit;
    private int flags = FLAG_INVALIDATE;

    public StickerImage(Bitmap bitmap, Resources res) {
        this.bitmap = bitmap;
        needsInit = true;
        updateScreenSize(res);
    }

    /**
     * Makes width the longer side in landscape and the shorter side in portrait, whatever order
     * DisplayMetrics reports. Example: metrics of 1080x1920 in landscape give screenWidth 1920 and
     * screenHeight 1080.
     */
    private void updateScreenSize(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels,
                dm.heightPixels);
        screenHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.min(dm.widthPixels, dm.heightPixels)
                : Math.max(dm.widthPixels, dm.heightPixels);
    }

    public void initPosition(Resources res, int[] pos) {

        updateScreenSize(res);
        this.position = pos;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        float x, y, sx, sy;
        if (needsInit) {
            // The random centre stays at least 100 px from each edge, so x falls in [100,
            // screenWidth - 100).
            x = (float) (Math.random() * (screenWidth - 200)) + 100f;
            y = (float) (Math.random() * (screenHeight - 200)) + 100f;
            // The scale runs from 0.2 up to 0.2 + 0.3 * (longest screen side / longest bitmap
            // side); a 1920 screen and a 480 bitmap allow up to 1.4. On first placement
            // applyBounds resets the scale to 1, so this value only affects the bounds test.
            sx = sy = (float) (0.2 + Math.random() * 0.3 *  // add max 0.3
                    ((float) Math.max(screenWidth, screenHeight) / Math.max(width, height)));
        } else {
            x = centerX;
            y = centerY;
            sx = scaleX;
            sy = scaleY;
            // make sure still within canvas
            if (right < CLIP_MARGIN) {
                x = CLIP_MARGIN;
            } else if (left > screenWidth - CLIP_MARGIN) {
                x = screenWidth - CLIP_MARGIN;
            }
            if (bottom < CLIP_MARGIN) {
                y = CLIP_MARGIN;
            } else if (top > screenHeight - CLIP_MARGIN) {
                y = screenHeight - CLIP_MARGIN;
            }
        }
        // Rotation is passed as 0, so re-initialising always clears any rotation.
        applyBounds(x, y, sx, sy, 0);
    }

    /**
     * Returns false and leaves every field unchanged when the new bounds would leave the screen.
     */
    public boolean applyTransform(ItemTransform it) {
        // With flipping on, the axes use scaleX and scaleY. Otherwise scale applies to both axes.
        // flags starts as FLAG_INVALIDATE only.
        float scaleX = (flags & FLAG_FLIPPING_ENABLED) != 0 ? it.getScaleX() : it.getScale();
        float scaleY = (flags & FLAG_FLIPPING_ENABLED) != 0 ? it.getScaleY() : it.getScale();
        return applyBounds(it.getPosX(), it.getPosY(), scaleX, scaleY, it.getRotation());
    }

    private boolean applyBounds(float x, float y, float sx, float sy, float rotation) {
        boolean ok = true;
        // width / 2 is integer division before scaling, so an odd width loses half a pixel: a
        // width of 101 at scale 2 gives w = 100.
        float w = width / 2 * sx;
        float h = this.height / 2 * sy;
        float l = x - w;
        float t = y - h;
        float r = x + w;
        float b = y + h;
        // Example: with screenWidth 1080, a left edge of 1000 exceeds 980, so the placement is
        // rejected.
        if (l > screenWidth - CLIP_MARGIN || r < CLIP_MARGIN || t > screenHeight - CLIP_MARGIN ||
                b < CLIP_MARGIN) {

            ok = false;
        } else {
            this.centerX = x;
            this.centerY = y;
            this.scaleX = sx;
            this.scaleY = sy;
            this.rotation = rotation;
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
            if (needsInit) {
                // first placement: use the given position at the bitmap's natural size
                this.right = bitmap.getWidth();
                this.bottom = bitmap.getHeight();
                this.left = position[0];
                this.top = position[1];
                this.right = this.left + this.right;
                this.bottom = this.top + this.bottom;
                this.centerX = (this.right - this.left) / 2.0f + this.left;
                this.centerY = (this.bottom - this.top) / 2.0f + this.top;
                this.scaleX = 1.0f;
                this.scaleY = 1.0f;

            }
            needsInit = false;
        }
        return ok;
    }

    /**
     * Without a clip region the test uses the unrotated bounds, so rotation is ignored; with one,
     * the coordinates are truncated to int first.
     */
    public boolean containsPoint(float x, float y) {
        return clipEnabled && clipRegion != null ? clipRegion.contains((int) x,
                (int) y) : x >= left && x <= right && y >= top && y <= bottom;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        float cx = (right + left) / 2;
        float cy = (bottom + top) / 2;
        if (bitmap == null) {
            Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(b);
        } else {
            Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
            if (clipEnabled && clipRegion != null) {
                canvas.clipRect(clipRegion);
            }
            // Translate, rotate, translate back pivots the rotation around the centre of the
            // bounds; the stored rotation is in radians.
            canvas.translate(cx, cy);
            canvas.rotate(rotation * 180.0f / (float) Math.PI);
            canvas.translate(-cx, -cy);

            // The matrix repeats the canvas rotation so that handle rects, built in unrotated
            // space, can be mapped to screen coordinates for hit tests.
            matrix.reset();
            matrix.preTranslate(cx, cy);
            matrix.preRotate(rotation * 180.0f / (float) Math.PI);
            matrix.preTranslate(-cx, -cy);

            if (isBorderVisible()) {
                int bl = (int) left - handlePadding;
                int bt = (int) top - handlePadding;
                int br = (int) right + handlePadding;
                int bb = (int) bottom + handlePadding;

                // This local paint shadows the field, so the border never takes the alpha set
                // below.
                Paint paint = new Paint();
                paint.setColor(borderColor);
                paint.setMaskFilter(
                        new EmbossMaskFilter(new float[] {0f, 1f, .5f}, .8f, 3f, 3f));
                paint.setStrokeWidth(borderWidth);
                paint.setStyle(Paint.Style.STROKE);
                Path path = new Path();
                switch (borderStyle) {
                    case 0:    // rectangle
                        bl -= 20; bt -= 20; br += 20; bb += 20;
                        Rect r = new Rect(bl, bt, br, bb);
                        canvas.drawRect(r, paint);
                        if (leftHandle != null) {
                            leftHandleRect = null;
                            // Each handle is a square the size of the handle's width, centred on a
                            // top corner of the border.
                            leftHandleRect = new RectF(
                                    r.left - (leftHandle.getWidth() / 2),
                                            r.top - (leftHandle.getWidth() / 2),
                                            r.left + (leftHandle.getWidth() / 2),
                                            r.top + (leftHandle.getWidth() / 2));
                            canvas.drawBitmap(leftHandle, null, leftHandleRect, null);
                            // Mapping after drawing turns the rect into the screen-space bounding
                            // box of the rotated handle, which can be larger than the handle
                            // itself.
                            matrix.mapRect(leftHandleRect);
                        }
                        if (rightHandle != null) {
                            rightHandleRect = null;
                            rightHandleRect = new RectF(
                                    r.right - (rightHandle.getWidth() / 2),
                                            r.top - (rightHandle.getWidth() / 2),
                                            r.right + (rightHandle.getWidth() / 2),
                                            r.top + (rightHandle.getWidth() / 2));
                            canvas.drawBitmap(rightHandle, null, rightHandleRect, null);
                            matrix.mapRect(rightHandleRect);
                        }
                        break;
                    default:
                        break;
                }
                if (borderStyle != 0) {
                    canvas.drawPath(path, paint);

                }
            }
            // The alpha goes on the field paint, so it affects only the sticker bitmap.
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, null, rect, paint);
            // Balances the save at the start, so the clip and rotation do not reach later drawing.
            canvas.restore();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public void setBorderVisible(boolean b) {
        borderVisible = b;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The border and handles show exactly while selected. The handle rects are kept, so a handle
     * can still be hit after a touch-down has deselected the sticker.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        borderVisible = selected;
    }

    public void setRightHandle(Bitmap bitmap) {
        rightHandle = bitmap;
    }

    public void setLeftHandle(Bitmap bitmap) {
        leftHandle = bitmap;
    }

    public boolean isOnRightHandle(float x, float y) {
        // Uses the rect stored by the last draw and truncates the touch point to int.
        return rightHandleRect != null && rightHandleRect.contains((int)x,(int)y);
    }

    public boolean isOnLeftHandle(float x, float y) {
       return leftHandleRect != null && leftHandleRect.contains((int)x,(int)y);
    }
    /**
     * Carries one gesture's values. Each has* flag decides whether its value counts; when the flag
     * is unset, the getters return neutral defaults (scale 1, rotation 0).
     */
    public static class ItemTransform {
        float posX, posY, scale, scaleX, scaleY, rotation;
        boolean hasScale, hasScaleXY, hasRotation;

        public void setTransform(float posX, float posY, boolean hasScale, float scale,
                                 boolean hasScaleXY, float scaleX, float scaleY, boolean
                                         hasRotation, float rotation) {
            this.posX = posX;
            this.posY = posY;
            this.hasScale = hasScale;
            // A scale of zero is stored as 1, so the item can never collapse to zero size.
            this.scale = scale == 0.0f ? 1.0f : scale;
            this.hasScaleXY = hasScaleXY;
            this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
            this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
            this.hasRotation = hasRotation;
            this.rotation = rotation;
        }

        /**
         * Leaves the has* flags untouched, so these values are returned only if an earlier
         * setTransform turned the matching flag on.
         */
        protected void setValues(float posX, float posY, float scale, float scaleX,
                                  float scaleY, float rotation) {
            this.posX = posX;
            this.posY = posY;
            this.scale = scale == 0.0f ? 1.0f : scale;
            this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
            this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
            this.rotation = rotation;
        }

        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        public float getScale() {
            return !hasScale ? 1.0f : scale;
        }

        public float getScaleX() {
            return !hasScaleXY ? 1.0f : scaleX;
        }

        public float getScaleY() {
            return !hasScaleXY ? 1.0f : scaleY;
        }

        public float getRotation() {
            return !hasRotation ? 0.0f : rotation;
        }
    }
}
