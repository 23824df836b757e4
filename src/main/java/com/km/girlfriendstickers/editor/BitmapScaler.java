/*
 * Scales a bitmap to a target size in one of two modes. CROP cuts a centred region of the source
 * with the target's aspect ratio and stretches it to exactly the target size. FIT keeps the whole
 * source and shrinks the output to the largest size with the source's aspect ratio that fits
 * inside the target. scaleBitmap asks the two helpers for the source and destination rects, then
 * draws with bitmap filtering into a new ARGB_8888 bitmap of the destination size.
 */
package com.km.girlfriendstickers.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    public enum ScaleMode {
        CROP,
        FIT
    }

    public static Bitmap scaleBitmap(Bitmap orig,int newWidth, int newHeight, ScaleMode scaleMode) {

        Rect source = getSourceRect(orig.getWidth(), orig.getHeight(),newWidth, newHeight, scaleMode);

        Rect dest = getDestRect(orig.getWidth(), orig.getHeight(),newWidth, newHeight, scaleMode);

        Bitmap res = Bitmap.createBitmap(dest.width(), dest.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(res);

        canvas.drawBitmap(orig, source, dest, new Paint(Paint.FILTER_BITMAP_FLAG));

        // The input bitmap is recycled here, so callers must not draw or read it after this call.
        orig.recycle();

        return res;
    }

    public static Rect getSourceRect(int srcWidth, int srcHeight,int destWidth, int destHeight, ScaleMode scaleMode) {
        Rect rect;
        if (scaleMode == ScaleMode.CROP) {
            float aspect = (float) destWidth / destHeight;
            int w = srcWidth;
            int h = srcHeight;
            float imgAspect = (float) w / h;
            // Example: a 400x200 source cropped for a 100x100 target gives aspect 1 and imgAspect
            // 2, so newWidth = 200 and xPadding = 100, and the source rect is (100,0)-(300,200).
            if (imgAspect > aspect) {
                int newWidth = (int) (h * aspect);
                int xPadding = (w - newWidth) / 2;
                rect = new Rect(xPadding, 0, newWidth + xPadding, h);
            } else {
                int newHeight = (int) (w / aspect);
                int yPadding = (h - newHeight) / 2;
                rect = new Rect(0, yPadding, w, newHeight + yPadding);
            }

        } else {
            // FIT uses the whole source; only the destination size changes.
            rect = new Rect(0, 0, srcWidth, srcHeight);
        }
        return rect;
    }

    public static Rect getDestRect(int srcWidth,int srcHeight,int destWidth, int destHeight, ScaleMode scaleMode) {
        Rect rect;
        if (scaleMode == ScaleMode.FIT) {
            float aspect = (float) srcWidth / srcHeight;
            // Example: a 400x200 source fitted into 100x100 gives aspect 2 > 1, so the output is
            // 100x50. A 200x400 source takes the else branch and gives 50x100.
            if (aspect > (float) destWidth/destHeight) {
                rect = new Rect(0, 0, destWidth, (int) (destWidth / aspect));
            } else {
                rect = new Rect(0, 0, (int) (aspect * destHeight),
                        destHeight);
            }
        } else {
            // CROP always fills the target exactly.
            rect = new Rect(0, 0, destWidth, destHeight);
        }
        return rect;
    }
}
