package com.km.girlfriendstickers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Decodes the image at uri (a plain file path, a file: or a content: Uri), sampled down by
     * powers of two until it fits reqWidth x reqHeight. mutable and config go to the decoder as
     * they are (a null config is the decoder's default). Returns null when it can't be read.
     */
    public static Bitmap decodeBitmap(Context context, int reqWidth, int reqHeight, boolean mutable, Uri uri,
                                      Bitmap.Config config) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: it fills outWidth and outHeight and decodes no pixels.
            decode(context, uri, options);
            int sampleSize = 1;
            // A 4000 x 3000 photo into 1080 x 1920 gives 4: halving once leaves 2000, still wider
            // than 1080.
            while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inMutable = mutable;
            options.inPreferredConfig = config;
            return decode(context, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // A new stream is opened for each pass, since the first pass consumes it. No scheme means
        // a plain file path.
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
