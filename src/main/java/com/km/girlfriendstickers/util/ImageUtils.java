package com.km.girlfriendstickers.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * The app's folder under the public Pictures folder, where every saved photo goes.
     */
    public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + "/GirlfriendStickers";

    /**
     * Converts an NV21 preview frame (the full Y plane, then V and U interleaved at half
     * resolution) to opaque ARGB pixels; rgb must hold width * height entries.
     */
    public static void decodeYuv420Sp(int[] rgb, byte[] yuv420sp, int width, int height) {
        // Offset where the chroma starts. The array must hold width * height * 3 / 2 bytes, 720000
        // for 800 x 600.
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            // Rows 2k and 2k + 1 read the same chroma row.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                // Luma below 16 clamps to 0.
                int y = Math.max((0xff & yuv420sp[yp]) - 16, 0);
                // Each pair of pixels shares one V, U pair, with V first.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                // Fixed-point BT.601 with 10 fraction bits, clamped to 18 bits before packing.
                int y1192 = 1192 * y;
                int r = Math.min(Math.max(y1192 + 1634 * v, 0), 262143);
                int g = Math.min(Math.max(y1192 - 833 * v - 400 * u, 0), 262143);
                int b = Math.min(Math.max(y1192 + 2066 * u, 0), 262143);
                // Each channel's 8-bit value is bits 10 to 17. Y 235 with U and V at 128 gives 219
                // * 1192 = 261048, which is 254 in every channel.
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    public static Bitmap createBitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The media-store columns that every photo this app saves shares.
     */
    public static ContentValues getImageInfo(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        return values;
    }

    /**
     * Adds directory/filename to the media store and writes jpegData to it, or the bitmap as a
     * JPEG when jpegData is empty. Returns the file, or null when it could not be written.
     */
    public static File addImage(ContentResolver contentResolver, long dateTaken, String directory, String filename,
                                Bitmap source, byte[] jpegData, ContentValues imageInfo) {
        ContentValues values = new ContentValues(imageInfo);
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        // Cuts the external-storage root and the slash after it, so directory must lie under that
        // root.
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                directory.substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1));
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = contentResolver.openOutputStream(uri);
             Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // jpegData must not be null; an empty array means the bitmap is compressed at quality
            // 90.
            if (jpegData.length > 0) {
                out.write(jpegData);
            } else {
                source.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The DATA column gives the new entry's file path.
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
