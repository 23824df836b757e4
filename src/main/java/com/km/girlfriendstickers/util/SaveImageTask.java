package com.km.girlfriendstickers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

/**
 * Saves a bitmap as a JPEG file in ImageUtils.DIRECTORY off the main thread, then hands the file
 * to the listener on the main thread.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {

    public interface SaveListener {
        void onImageSaved(File imageFile);
    }

    private final Context context;
    private final Bitmap bitmap;
    private final SaveListener listener;

    public SaveImageTask(Context context, Bitmap bitmap, SaveListener listener) {
        // Keeps the application context, not the one passed in; the listener is kept as given.
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        // One timestamp serves both DATE_TAKEN and the file name, so the two match.
        long dateTaken = System.currentTimeMillis();
        return ImageUtils.addImage(context.getContentResolver(), dateTaken, ImageUtils.DIRECTORY, dateTaken + ".jpg",
                bitmap, new byte[0], ImageUtils.getImageInfo(context));
    }

    @Override
    protected void onPostExecute(File imageFile) {
        // A file that could not be written is not handed on.
        if (imageFile != null) {
            listener.onImageSaved(imageFile);
        }
    }
}
