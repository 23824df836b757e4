/*
 * Drives the sticker editor from start to finish. It opens a 200x100 blue JPEG, adds two stickers
 * from the strip, then moves, selects and deletes them with synthesised touches. Finally it saves
 * through Done and checks the pixels of the saved file. touch() passes each event straight to the
 * view and redraws it, so each step builds on the state left by the ones before. The second test
 * covers a path that cannot be opened.
 */
package com.km.girlfriendstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.km.girlfriendstickers.data.StickerResources;
import com.km.girlfriendstickers.editor.StickerImage;
import com.km.girlfriendstickers.view.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StickerView stickerView;

    /**
     * The down time and event time are the same single-pointer timestamp. After each event, the
     * view is drawn into a throwaway bitmap of its own size, as a frame would be.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        stickerView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        stickerView.draw(new Canvas(Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void stickersOnAPickedPictureAreSavedCroppedToItAndShared() throws Exception {
        File picture = folder.newFile("picture.jpg");
        Bitmap blue = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class,
                new Intent().putExtra("imguri", picture.getPath())).setup().get();
        stickerView = (StickerView) activity.findViewById(R.id.stickerView);
        int width = stickerView.getWidth(), middle = stickerView.getHeight() / 2;
        touch(MotionEvent.ACTION_CANCEL, 0, 0);

        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.linearlayout_stickers);
        // The strip holds one child for each entry in StickerResources.stickers.
        assertEquals(StickerResources.stickers.length, strip.getChildCount());
        strip.getChildAt(0).performClick();
        strip.getChildAt(1).performClick();
        StickerImage first = (StickerImage) stickerView.getImages().get(0);
        StickerImage second = (StickerImage) stickerView.getImages().get(1);
        // The newest sticker is centred on the view (width / 2, middle) and becomes the only one
        // selected, within 1 px.
        assertEquals(width / 2f, second.getCenterX(), 1);
        assertEquals(middle, second.getCenterY(), 1);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());

        // The top sticker is dragged 40 px down; a tap on the other selects it.
        touch(MotionEvent.ACTION_DOWN, width / 2f, middle);
        touch(MotionEvent.ACTION_MOVE, width / 2f, middle + 40);
        touch(MotionEvent.ACTION_UP, width / 2f, middle + 40);
        assertEquals(middle + 40, second.getCenterY(), 1);
        // half is half the first sticker's bitmap width. The tap lands 5 px inside the unmoved
        // sticker's top edge. For stickers of the same size, that point is above the one dragged
        // 40 px down.
        int half = first.getBitmap().getWidth() / 2;
        touch(MotionEvent.ACTION_DOWN, width / 2f, middle - half + 5);
        touch(MotionEvent.ACTION_UP, width / 2f, middle - half + 5);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());

        // A long press on its delete handle removes it.
        touch(MotionEvent.ACTION_DOWN, width / 2f + half + 32, middle - half - 32);
        // Moving the main looper past the long-press timeout, plus 100 ms, lets the posted
        // long-press callback run before ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, width / 2f + half + 32, middle - half - 32);
        assertEquals(1, stickerView.getImages().size());
        // The first sticker was removed and the dragged one stays.
        assertSame(second, stickerView.getImages().get(0));

        // The CameraActivityTest helper presses Done and returns the intent that was started.
        Intent sharing = CameraActivityTest.pressDoneAndWaitForSharing(activity);
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The saved photo is the picture's area of the view: 2:1, with the moved sticker on it.
        Bitmap saved = BitmapFactory.decodeFile(sharing.getStringExtra("imageUrl"));
        // A 2:1 picture fitted to the view's width gives, for a width of 480, a 480x240 file.
        assertEquals(width, saved.getWidth());
        assertEquals(width / 2, saved.getHeight());
        assertClose(Color.BLUE, saved.getPixel(3, 3));
        // The view's middle maps to width / 4 in the saved image, so the dragged sticker's centre
        // is at width / 4 + 40. Its pixel is compared with the centre pixel of the sticker's own
        // bitmap.
        assertClose(second.getBitmap().getPixel(half, half), saved.getPixel(width / 2, width / 4 + 40));
        // A point 10 px inside where the deleted sticker's top edge was is still blue, so the
        // removed sticker is not drawn.
        assertClose(Color.BLUE, saved.getPixel(width / 2, width / 4 - half + 10));
    }

    /**
     * Each colour channel may differ by up to 24 to allow for JPEG loss. Alpha is not compared.
     */
    private static void assertClose(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    @Test
    public void aPictureThatCannotBeOpenedShowsAToastAndFinishes() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class,
                new Intent().putExtra("imguri", "/no/such/picture.jpg")).setup().get();
        assertEquals("Unable to open the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
