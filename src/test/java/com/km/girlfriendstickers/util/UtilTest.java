/*
 * Checks two image helpers. One decodes NV21 camera frames into ARGB pixels. The other decodes
 * images from plain paths, file Uris and content Uris, sampled down to a requested size.
 */
package com.km.girlfriendstickers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nv21FramesTakeEachPixelPairsOwnColour() {
        // 4x2: grey Y 128; the left 2x2 block's V,U make it red-ish, the right block's blue-ish.
        byte[] frame = {(byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 128,
                (byte) 200, (byte) 128, (byte) 128, (byte) 200};
        // In NV21, the width*height Y bytes come first, followed by one V,U pair for each 2x2
        // block. A 4x2 frame therefore has 8 + 4 bytes and two blocks.
        int[] pixels = new int[8];
        ImageUtils.decodeYuv420Sp(pixels, frame, 4, 2);
        for (int row = 0; row < 2; row++) {
            assertEquals(Color.rgb(245, 71, 130), pixels[row * 4]);
            assertEquals(Color.rgb(245, 71, 130), pixels[row * 4 + 1]);
            // Index 3 is in the right-hand block. Both rows share the colours of their block.
            assertEquals(Color.rgb(130, 102, 255), pixels[row * 4 + 3]);
        }
        // Pixels are laid out row by row with a width of 4, so (0, 1) is pixels[4].
        assertEquals(Color.rgb(245, 71, 130), ImageUtils.createBitmap(pixels, 4, 2).getPixel(0, 1));
    }

    @Test
    public void decodeSamplesDownByPowersOfTwoFromPathsFileAndContentUris() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        File file = folder.newFile("p.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A path with no scheme is accepted. Here a sample size of 4 takes the 400 px width down
        // to 100.
        assertEquals(100, BitmapUtil.decodeBitmap(context, 150, 150, false, Uri.parse(file.getPath()), null).getWidth());
        // A request equal to the picture's size keeps its full width.
        assertEquals(400, BitmapUtil.decodeBitmap(context, 400, 200, false, Uri.fromFile(file), null).getWidth());
        // insertImage stores the bitmap in MediaStore and returns the stored image's Uri as a
        // string.
        String stored = MediaStore.Images.Media.insertImage(context.getContentResolver(), picture, "p", null);
        assertEquals(200, BitmapUtil.decodeBitmap(context, 399, 399, false, Uri.parse(stored), null).getWidth());
        // A file that does not exist yields null instead of an exception.
        assertNull(BitmapUtil.decodeBitmap(context, 10, 10, false, Uri.parse("/no/such.png"), null));
    }
}
