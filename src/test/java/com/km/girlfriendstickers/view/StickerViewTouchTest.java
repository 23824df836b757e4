/*
 * Drives a laid-out StickerView with hand-built MotionEvents and checks what its listener hears
 * and where its one selected sticker ends up. setUp sizes the view to 320x470, adds a red 100x100
 * StickerImage with two 40 px handles, places it and draws once. Each test then touches the view
 * through touch, which sends one pointer, or pair, which sends two. The listener appends each
 * callback's name and object to two parallel lists, and objectOf reads them back by the first
 * matching name. Later tests also check letterboxed drawing of a picture, the saved bitmap and
 * layer removal.
 */
package com.km.girlfriendstickers.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;

import com.km.girlfriendstickers.editor.DrawableSticker;
import com.km.girlfriendstickers.editor.StickerImage;
import com.km.girlfriendstickers.editor.StickerItem;
import com.km.girlfriendstickers.editor.StickerLayer;
import com.km.girlfriendstickers.editor.TextItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTouchTest {
    // The 100x100 sticker sits at 110,185..210,285; its 40 px handles are centred 32 px out
    // from the top corners.
    private StickerView view;
    private StickerImage image;
    /**
     * Callback names in arrival order; objects holds the matching object at the same index, so the
     * two lists are always cleared together.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Object> objects = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        view = new StickerView(context);
        // The exact 320x470 measure and layout give the view its size before any sticker is
        // placed; the pixel and position checks below assume these bounds.
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
        view.setOnLongClickListener(new StickerView.StickerLongClickListener() {
            // Left empty because no test checks touch start.
            public void onTouchStart() {
            }

            public void onStickerMoved(Object obj, StickerItem.Anchor a) {
                record("moved", obj);
            }

            public void onStickerLongPressed(Object obj, StickerItem.Anchor a, boolean onHandle) {
                record("longPressed", obj);
            }

            public void onStickerReleased(Object obj, StickerItem.Anchor a) {
                record("released", obj);
            }

            public void onStickerLongReleased(Object obj, StickerItem.Anchor a, boolean onHandle) {
                record("longReleased", obj);
            }
        });
        image = new StickerImage(solid(100), context.getResources());
        image.setRightHandle(solid(40));
        image.setLeftHandle(solid(40));
        image.setSelected(true);
        view.addSticker(image);
        // The pair is the sticker's top-left corner, 110,185 from the class comment, which puts
        // its centre at 160,235.
        view.initStickerPosition(context, true, new int[] {110, 185});
        view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void touchDownReportsStickerUnderPointOrNull() {
        // 160,235 is the sticker's centre, so both down and up are expected to report it.
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        assertSame(image, objectOf("moved"));
        touch(MotionEvent.ACTION_UP, 160, 235);
        assertSame(image, objectOf("released"));

        names.clear();
        objects.clear();
        // 20,420 lies outside the sticker and its handles, so moved is expected with a null
        // object; contains is checked first because objectOf throws for a name that was never
        // recorded.
        touch(MotionEvent.ACTION_DOWN, 20, 420);
        assertTrue(names.contains("moved"));
        assertEquals(null, objectOf("moved"));
        touch(MotionEvent.ACTION_UP, 20, 420);
    }

    @Test
    public void oneFingerDragMovesCentreAndPinchScalesAndRotates() {
        // The drag totals 30,20, so the centre goes from 160,235 to 190,255.
        touch(MotionEvent.ACTION_DOWN, 150, 230);
        touch(MotionEvent.ACTION_MOVE, 165, 240);
        touch(MotionEvent.ACTION_MOVE, 180, 250);
        touch(MotionEvent.ACTION_UP, 180, 250);
        assertEquals(190f, image.getCenterX(), 0.01f);
        assertEquals(255f, image.getCenterY(), 0.01f);

        // Fingers 60 px apart about the centre move to 90,30 apart: scale 1.58, turn 0.32 rad.
        touch(MotionEvent.ACTION_DOWN, 160, 255);
        // Pointer index 1 goes down 60 px right of the first finger, so the pair's midpoint is the
        // centre, 190,255.
        pair(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160, 255, 220, 255);
        // The midpoint stays at 190,255, so the centre should not move while the pair turns and
        // stretches.
        pair(MotionEvent.ACTION_MOVE, 145, 240, 235, 270);
        pair(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                145, 240, 235, 270);
        touch(MotionEvent.ACTION_UP, 145, 240);
        assertEquals(Math.hypot(90, 30) / 60, image.getScaleX(), 0.001);
        assertEquals(Math.atan2(30, 90), image.getRotation(), 0.001);
        assertEquals(190f, image.getCenterX(), 0.01f);
        assertEquals(255f, image.getCenterY(), 0.01f);
    }

    @Test
    public void longPressOnHandlesReachesListener() {
        // 242,153 is 32 px right of and above the top-right corner 210,185, which puts it on the
        // right handle; the long press is expected only once the timeout passes, and lifting here
        // gives no longReleased.
        touch(MotionEvent.ACTION_DOWN, 242, 153);
        assertFalse(names.contains("longPressed"));
        holdPastTimeout();
        assertSame(image, objectOf("longPressed"));
        touch(MotionEvent.ACTION_UP, 242, 153);
        assertFalse(names.contains("longReleased"));

        // 78,153 is the left handle, mirrored from the top-left corner 110,185; names still holds
        // the earlier events, so only longReleased is checked, and it is expected on the up event,
        // not during the hold.
        touch(MotionEvent.ACTION_DOWN, 78, 153);
        holdPastTimeout();
        assertFalse(names.contains("longReleased"));
        touch(MotionEvent.ACTION_UP, 78, 153);
        assertSame(image, objectOf("longReleased"));
    }

    @Test
    public void tallPictureIsLetterboxedAndLaterStickersDrawOnTopInsideIt() {
        Bitmap picture = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        view.setBitmap(picture);
        // Added after the picture and the red sticker, so it is expected to draw above both.
        StickerImage top = new StickerImage(solid(100), RuntimeEnvironment.getApplication().getResources());
        top.getBitmap().eraseColor(Color.BLUE);
        view.addSticker(top);
        view.initStickerPosition(RuntimeEnvironment.getApplication(), true, new int[] {20, 235});

        // 400x800 in 320x470: 235 px wide from x 42; the blue sticker, 20..120, is cut at 42 and
        // covers the red one's left edge.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // x 30 is left of the picture's edge at 42, so the letterbox shows black there.
        assertEquals(Color.BLACK, screen.getPixel(30, 250));
        assertEquals(Color.BLUE, screen.getPixel(60, 250));
        assertEquals(Color.GREEN, screen.getPixel(60, 100));
        // 115,260 lies where blue (x 20..120) and red (x 110..210) overlap; blue is expected
        // because it was added later.
        assertEquals(Color.BLUE, screen.getPixel(115, 260));
        assertEquals(Color.RED, screen.getPixel(150, 260));

        // The saved bitmap has the picture's on-screen size, 235x470, so its x 0 is screen x 42,
        // which is still inside the blue sticker.
        Bitmap saved = view.getFinalBitmap();
        assertEquals(235, saved.getWidth());
        assertEquals(470, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(0, 250));
    }

    @Test
    public void textAndDrawableItemsAndLayersAreHandledWithoutAPicture() {
        Context context = RuntimeEnvironment.getApplication();
        TextItem text = new TextItem();
        text.text = "Hi";
        image.setSelected(false);
        view.addSticker(text);
        view.addSticker(new DrawableSticker(new ColorDrawable(Color.BLUE), context.getResources()));
        view.initStickerPosition(context, false, new int[] {0, 0});
        // A photo rectangle kept from an earlier draw, with the picture gone.
        view.setmDestRectBackgroundPhoto(new Rect(0, 0, 320, 470));
        view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));

        StickerLayer other = new StickerLayer();
        other.setIndex(3);
        // List.of gives an immutable list, so it is copied into an ArrayList that the view can
        // change.
        view.setLayers(new ArrayList<>(List.of(other, new StickerLayer())));
        view.removeSticker(image);
        // Removing the sticker is expected to leave only the layer whose index was set to 3.
        assertEquals(List.of(other), view.getLayers());
    }

    private void record(String name, Object obj) {
        names.add(name);
        objects.add(obj);
    }

    private Object objectOf(String name) {
        // Returns the object of the first event with this name; a name that was never recorded
        // gives index -1, and get then throws.
        return objects.get(names.indexOf(name));
    }

    private static Bitmap solid(int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    private static void holdPastTimeout() {
        // Advances the paused main looper's clock to 100 ms past the long-press timeout, so
        // delayed tasks due by then run.
        shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private void touch(int action, float x, float y) {
        // downTime and eventTime are both 0; one pointer at x,y with no meta state.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void pair(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids 0 and 1 match the pointer index 1 that the callers shift into the action.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Two pointers, with no meta or button state, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }
}
