/*
 * Places and draws one string of text with position, scale and rotation, using the same bounds
 * logic as StickerImage. applyTransform chooses uniform or per-axis scale from the ItemTransform.
 * setBounds rejects placements that would leave less than CLIP_MARGIN on screen; otherwise it
 * stores them, sets the paint's text size from textSize and the scale, and takes the right edge
 * from the measured text width. draw rotates the canvas around the centre of the bounds and draws
 * the text with its baseline on the bottom edge.
 */
package com.km.girlfriendstickers.editor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.km.girlfriendstickers.editor.StickerImage.ItemTransform;

public class TextItem {
    private static final int FLAG_FLIPPING_ENABLED = 0x02;
    private static final int CLIP_MARGIN = 100;
    public String text;
    public int color;
    private float x, y, scaleX, scaleY, rotation;
    private boolean visible;
    private int screenWidth, screenHeight;
    private float left, right, top, bottom;

    private int width, height;
    private float textSize;
    private int flags;

    private Paint paint = new Paint();


    public boolean applyTransform(ItemTransform itemTransform) {
        float scaleX = (flags & FLAG_FLIPPING_ENABLED) != 0 ? itemTransform.getScaleX() :
                itemTransform.getScale();
        float scaleY = (flags & FLAG_FLIPPING_ENABLED) != 0 ? itemTransform.getScaleY() :
                itemTransform.getScale();
        return setBounds(itemTransform.getPosX(), itemTransform.getPosY(), scaleX, scaleY,
                itemTransform.getRotation());
    }

    private boolean setBounds(float x, float y, float sx, float sy, float rotation) {
        boolean setSuccessful = true;
        // Integer division: an odd width loses half a pixel before scaling.
        float w = width / 2 * sx;
        float h = height / 2 * sy;
        float left = x - w;
        float top = y - h;
        float bottom = y + h;
        // The right edge in this test is x + w, not the measured text width that is stored below.
        if (left > screenWidth - CLIP_MARGIN || x + w < CLIP_MARGIN || top > screenHeight - CLIP_MARGIN || bottom < CLIP_MARGIN) {
            setSuccessful = false;
        } else {
            this.x = x;
            this.y = y;
            this.scaleX = sx;
            this.scaleY = sy;
            this.rotation = rotation;
            this.left = left;
            this.top = top;
            // Scales the text by sx, or by sy when sx is 0, or by 1 when both are 0: a textSize of
            // 40 and sx of 1.5 give 60.
            this.getPaint().setTextSize(this.textSize * (sx != 0.0f ? sx : (sy != 0.0f ? sy : 1.0f)));
            // The right edge comes from the measured text rather than from width, so it follows
            // the actual length of the string.
            this.right = this.left + this.getPaint().measureText(this.text);
            this.bottom = bottom;
        }
        return setSuccessful;
    }

    /**
     * Ignores rotation and tests only the stored unrotated bounds.
     */
    public boolean containsPoint(float x, float y) {
        return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        float cx = (right + left) / 2;
        float cy = (bottom + top) / 2;
        this.getPaint().setColor(this.color);
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        // Refreshes the right edge for later hit tests; the centre used for rotation was computed
        // from the old value.
        this.right = this.left + this.getPaint().measureText(this.text);
        canvas.translate(cx, cy);
        canvas.rotate(rotation * 180.0f / (float) Math.PI);
        canvas.translate(-cx, -cy);
        // The y argument of drawText is the baseline, so descenders extend below the stored bottom
        // edge.
        canvas.drawText(this.text, this.left, this.bottom, this.getPaint());
        canvas.restore();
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

    public Paint getPaint() {
        return paint;
    }

    public boolean isVisible() {
        return visible;
    }
}
