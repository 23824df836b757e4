/*
 * Checks the scaler's rectangle maths for FIT and CROP. It then checks that scaleBitmap crops real
 * pixels and recycles its input.
 */
package com.km.girlfriendstickers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest {

    @Test
    public void fitKeepsTheAspectAndCropTakesTheCentredSlice() {
        // FIT scales 400x200 by 0.25, giving a 100x50 rectangle placed at the origin rather than
        // centred.
        assertEquals(new Rect(0, 0, 100, 50), BitmapScaler.getDestRect(400, 200, 100, 100, BitmapScaler.ScaleMode.FIT));
        assertEquals(new Rect(0, 0, 50, 100), BitmapScaler.getDestRect(200, 400, 100, 100, BitmapScaler.ScaleMode.FIT));
        // CROP takes a centred square the size of the short side: for 400x200, x runs from 100 to
        // 300.
        assertEquals(new Rect(100, 0, 300, 200), BitmapScaler.getSourceRect(400, 200, 100, 100, BitmapScaler.ScaleMode.CROP));
        assertEquals(new Rect(0, 100, 200, 300), BitmapScaler.getSourceRect(200, 400, 100, 100, BitmapScaler.ScaleMode.CROP));

        // Left half red, right half blue: the crop keeps the middle of both.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // The zero-filled array is written from x = 200 down to the bottom, so the right half's
        // pixels are 0.
        source.setPixels(new int[200 * 200], 0, 200, 200, 0, 200, 200);
        Bitmap cropped = BitmapScaler.scaleBitmap(source, 100, 100, BitmapScaler.ScaleMode.CROP);
        assertEquals(100, cropped.getWidth());
        assertEquals(Color.RED, cropped.getPixel(10, 50));
        // With a crop from 100 to 300 scaled by 0.5, x 10 reads source x 120 (red) and x 90 reads
        // source x 280 (0).
        assertEquals(0, cropped.getPixel(90, 50));
        assertTrue(source.isRecycled());
    }
}
