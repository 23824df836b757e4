/*
 * Opens the picture named by the intent's "imguri" extra in a StickerView, scaled to the screen,
 * and shows a toast and closes when it cannot be decoded. Picks from StickerSelectionFragment
 * arrive in onStickerSelected, which puts a sticker in the middle of the view as the only selected
 * one. Touches on the view move the selection, and a long press on a sticker's image removes it.
 * onDone saves the composed bitmap in the background, then onImageSaved opens SharingActivity with
 * the file path. stickerView is set only when decoding succeeds.
 */
package com.km.girlfriendstickers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.km.girlfriendstickers.data.StickerResources;
import com.km.girlfriendstickers.editor.BitmapScaler;
import com.km.girlfriendstickers.editor.StickerImage;
import com.km.girlfriendstickers.editor.StickerItem;
import com.km.girlfriendstickers.editor.StickerSelectionFragment;
import com.km.girlfriendstickers.util.BitmapUtil;
import com.km.girlfriendstickers.util.SaveImageTask;
import com.km.girlfriendstickers.view.StickerView;

import java.io.File;

/**
 * Photo editor: lays stickers over a picture picked in the gallery and saves the composed photo.
 */
public class StickerActivity extends AppCompatActivity implements SaveImageTask.SaveListener,
        StickerSelectionFragment.StickerSelectionListener {

    private StickerView stickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("imguri");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The decoder halves the size until both sides fit the screen. A 4000x3000 photo on a
        // 1080x1920 screen takes sample size 4, since 2000x1500 is still wider than 1080, and
        // comes out at 1000x750. An unreadable source gives null.
        Bitmap bitmap = path == null ? null
                : BitmapUtil.decodeBitmap(this, metrics.widthPixels, metrics.heightPixels, false, Uri.parse(path), null);
        if (bitmap == null) {
            Toast.makeText(this, R.string.unable_to_open_photo, Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not end onCreate, so this return keeps the layout, the listener and
            // the fragment from being set up.
            return;
        }

        setContentView(R.layout.activity_sticker);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        stickerView.setBitmap(bitmap);
        stickerView.setOnLongClickListener(new StickerView.StickerLongClickListener() {
            @Override
            public void onTouchStart() {
            }

            @Override
            public void onStickerMoved(Object object, StickerItem.Anchor anchor) {
                // A touch on an empty spot (null) deselects every sticker.
                selectSticker(object);
            }

            @Override
            public void onStickerLongPressed(Object object, StickerItem.Anchor anchor, boolean isImageClicked) {
                // Only StickerImage entries are removed, and only when the report says the image
                // itself was hit.
                if (isImageClicked && object instanceof StickerImage) {
                    stickerView.removeSticker((StickerImage) object);
                }
            }

            @Override
            public void onStickerReleased(Object object, StickerItem.Anchor anchor) {
            }

            @Override
            public void onStickerLongReleased(Object object, StickerItem.Anchor anchor, boolean isImageClicked) {
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, new StickerSelectionFragment());
        transaction.commit();
    }

    /**
     * Leaves only the given sticker selected; null deselects them all.
     */
    private void selectSticker(Object selected) {
        // Stickers are compared by identity, so only that same object stays selected; entries that
        // are not StickerImage keep their state.
        for (Object each : stickerView.getImages()) {
            if (each instanceof StickerImage) {
                ((StickerImage) each).setSelected(each == selected);
            }
        }
        stickerView.invalidate();
    }

    /**
     * Adds the sticker scaled to half the view's width at the centre of the view, selected with
     * its border and delete handle.
     */
    @Override
    public void onStickerSelected(int position) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), StickerResources.stickers[position]);
        // FIT keeps the aspect ratio within half the view's width and height.
        // StickerResources.stickers is indexed directly, so position must be within its range.
        bitmap = BitmapScaler.scaleBitmap(bitmap, stickerView.getWidth() / 2, stickerView.getHeight() / 2, BitmapScaler.ScaleMode.FIT);

        StickerImage image = new StickerImage(bitmap, getResources());
        stickerView.addSticker(image);
        image.setBorderColor(Color.WHITE);
        image.setRightHandle(BitmapFactory.decodeResource(getResources(), R.drawable.delete_ic));
        selectSticker(image);

        // This top-left corner centres the scaled bitmap: in a 1080x1600 view, a 540x400 sticker
        // gets (270, 600).
        int[] point = {stickerView.getWidth() / 2 - bitmap.getWidth() / 2, stickerView.getHeight() / 2 - bitmap.getHeight() / 2};
        stickerView.initStickerPosition(this, true, point);
        stickerView.invalidate();
    }

    public void onDone(View view) {
        // Deselected first so no border or handle is drawn into the saved photo.
        selectSticker(null);
        // The final bitmap is taken on the main thread after deselecting. If saving fails,
        // onImageSaved is not called and the editor stays open.
        new SaveImageTask(this, stickerView.getFinalBitmap(), this).execute();
    }

    @Override
    public void onImageSaved(File imageFile) {
        Intent intent = new Intent(this, SharingActivity.class);
        intent.putExtra("imageUrl", imageFile.getPath());
        startActivity(intent);
        // Finishing removes the editor from the back stack once sharing starts.
        finish();
    }
}
