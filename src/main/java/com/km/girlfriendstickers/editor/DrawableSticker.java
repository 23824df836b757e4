package com.km.girlfriendstickers.editor;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * A drawable placed by centre, scale and rotation in radians. As in StickerImage, a placement is
 * accepted only while its box stays within CLIP_MARGIN of every screen edge.
 */
public class DrawableSticker {
    /**
     * At least this many pixels of the box must stay on screen per axis. On a 1080-wide screen,
     * left may reach 980 and right must reach 100.
     */
    private static final int CLIP_MARGIN = 100;

    private Drawable drawable;
    /**
     * True until a placement is first accepted. A rejected first placement leaves it true, so the
     * next initPosition tries pos again.
     */
    private boolean needsInit = true;
    private int width, height;
    private int screenWidth, screenHeight;

    private float x, y, scaleX, scaleY, rotation;
    private float left, top, right, bottom;

    public DrawableSticker(Drawable drawable, Resources res) {
        this.drawable = drawable;
        updateScreenSize(res);
    }

    private void updateScreenSize(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        // Width is the longer side in landscape, whatever order DisplayMetrics reports.
        boolean landscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A 1920 x 1080 report in portrait still gives width 1080 and height 1920.
        screenWidth = landscape ? Math.max(dm.widthPixels, dm.heightPixels)
                : Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = landscape ? Math.min(dm.widthPixels, dm.heightPixels)
                : Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * First placement puts the top-left corner at pos, at the drawable's natural size. Later calls
     * keep centre and scale, pulled back onto the screen if needed. Rotation is reset to 0.
     */
    public void initPosition(Resources res, int[] pos) {
        updateScreenSize(res);
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        if (needsInit) {
            // pos is the top-left corner: a 200 x 100 drawable at {10, 20} is centred at (110,
            // 70).
            applyBounds(pos[0] + width / 2f, pos[1] + height / 2f, 1f, 1f, 0);
            return;
        }
        // A box lying wholly past an edge has its centre moved to the margin; a box on screen
        // keeps its centre.
        float cx = x, cy = y;
        if (right < CLIP_MARGIN) {
            cx = CLIP_MARGIN;
        } else if (left > screenWidth - CLIP_MARGIN) {
            cx = screenWidth - CLIP_MARGIN;
        }
        if (bottom < CLIP_MARGIN) {
            cy = CLIP_MARGIN;
        } else if (top > screenHeight - CLIP_MARGIN) {
            cy = screenHeight - CLIP_MARGIN;
        }
        applyBounds(cx, cy, scaleX, scaleY, 0);
    }

    // Uniform scale: getScale applies to both axes, as in StickerImage without flipping.
    public boolean applyTransform(StickerImage.ItemTransform it) {
        return applyBounds(it.getPosX(), it.getPosY(), it.getScale(), it.getScale(), it.getRotation());
    }

    // Returns false and leaves every field unchanged when the box is out of range.
    private boolean applyBounds(float x, float y, float sx, float sy, float rotation) {
        float w = width / 2f * sx;
        float h = height / 2f * sy;
        if (x - w > screenWidth - CLIP_MARGIN || x + w < CLIP_MARGIN
                || y - h > screenHeight - CLIP_MARGIN || y + h < CLIP_MARGIN) {
            return false;
        }
        this.x = x;
        this.y = y;
        this.scaleX = sx;
        this.scaleY = sy;
        this.rotation = rotation;
        left = x - w;
        top = y - h;
        right = x + w;
        bottom = y + h;
        needsInit = false;
        return true;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Rotated about the centre, like StickerImage.
        canvas.rotate(rotation * 180.0f / (float) Math.PI, x, y);
        // Float bounds are truncated toward zero.
        drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        drawable.draw(canvas);
        canvas.restore();
    }

    // The hit test ignores rotation and uses the axis-aligned box.
    public boolean containsPoint(float x, float y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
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
}
