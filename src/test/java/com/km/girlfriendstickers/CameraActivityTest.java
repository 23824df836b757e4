/*
 * Robolectric tests of CameraActivity on a device with two shadow cameras, a back one mounted at
 * 90 degrees and a front one at 270, registered before the activity is built. startPreview drives
 * the preview surface the way a device does and returns the opened camera, read from the
 * activity's private field. touch, longPress and addSticker act on the StickerView directly. The
 * tests cover preview size, rotation, zoom and switching, a failed switch, the sticker strip's
 * visibility, editing stickers by touch, and the Done path that saves the frame with its stickers
 * and opens SharingActivity.
 */
package com.km.girlfriendstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.girlfriendstickers.editor.StickerImage;
import com.km.girlfriendstickers.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private CameraActivity activity;
    private StickerView stickerView;

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        stickerView = (StickerView) activity.findViewById(R.id.stickerView);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The surface comes up as a device brings it: created, then sized; then a frame arrives. */
    private Camera startPreview() {
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.camerapreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = camera();
        // The camera is read only after surfaceCreated. Its parameters get one 800x600 preview
        // size and a zoom range of 0 to 1 before surfaceChanged is sent, and main-looper work
        // posted by the callbacks is then run.
        shadowOf(camera.getParameters()).addSupportedPreviewSize(800, 600);
        camera.getParameters().set("zoom-supported", "true");
        camera.getParameters().set("max-zoom", "1");
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    private Camera camera() {
        // Reads the activity's private "camera" field by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(activity, "camera");
    }

    /** An NV21 frame of one colour: red for Y 81, U 90, V 240. */
    private static byte[] redFrame(int width, int height) {
        // NV21 holds width*height luma bytes and half as many chroma bytes: 800x600 gives 720000
        // bytes, with the chroma starting at 480000.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Past the luma plane, the even bytes get 240 and the odd ones 90, matching the
            // V-then-U order that ImageUtils.decodeYuv420Sp reads.
            frame[i] = (byte) (i < width * height ? 81 : (i % 2 == 0 ? 240 : 90));
        }
        return frame;
    }

    private void addSticker(int index) {
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.linearlayout_stickers);
        strip.getChildAt(index).performClick();
        // Each added sticker is drawn once onto a throwaway bitmap of the view's size before a
        // test touches or measures it.
        stickerView.draw(new Canvas(Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to onTouchEvent with equal down and event times, bypassing the
        // view's touch dispatch.
        stickerView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Idles the main looper past the long-press timeout, so the runnable StickerItem posts on
        // ACTION_DOWN fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void previewTakesTheLargestSizeAndTurnsPerCameraThenSwitchesAndZooms() {
        Camera back = startPreview();
        assertEquals(800, back.getParameters().getPreviewSize().width);
        assertEquals(90, shadowOf(back).getDisplayOrientation());
        assertTrue(shadowOf(back).isPreviewing());

        // With max-zoom 1, two zoom-ins stop at 1 and two zoom-outs stop at 0.
        activity.onZoomIn(null);
        activity.onZoomIn(null);
        assertEquals(1, back.getParameters().getZoom());
        activity.onZoomOut(null);
        activity.onZoomOut(null);
        assertEquals(0, back.getParameters().getZoom());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_camera_switch).getVisibility());
        // Switching releases the back camera and opens id 1; the front camera, mounted at 270,
        // also ends up with display orientation 90.
        activity.findViewById(R.id.button_camera_switch).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
    }

    /** A device whose front camera is taken by another app, and whose cameras refuse use after release. */
    @Implements(Camera.class)
    public static class BusyFrontCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            if (id == 1) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void stopPreview() {
            if (isReleased()) throw new RuntimeException("Camera is being used after Camera.release() was called");
            super.stopPreview();
        }
    }

    @Test
    @Config(shadows = BusyFrontCamera.class)
    public void aFailedSwitchLeavesNoReleasedCameraToUse() {
        startPreview();
        // The first switch fails because the shadow refuses id 1. The surface is then destroyed,
        // which must not stop a released camera. A second switch must leave the field pointing at
        // a camera that is not released.
        activity.onCameraSwitch(null);
        activity.surfaceDestroyed(null);
        activity.onCameraSwitch(null);
        assertFalse(shadowOf(camera()).isReleased());
    }

    @Test
    public void stripTogglesAndHidesOnATouchOfTheStickerArea() {
        View strip = activity.findViewById(R.id.layout_sticker_selection_container);
        HomeScreenTest.click(activity, "Stickers");
        // The strip starts visible, so the first click hides it and the second shows it again.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        HomeScreenTest.click(activity, "Stickers");
        assertEquals(View.VISIBLE, strip.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        activity.onClickGetStarted(null);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_getstarted).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickersAreAddedSelectedMovedDeletedAndMadeTransparent() {
        addSticker(0);
        addSticker(1);
        StickerImage first = (StickerImage) stickerView.getImages().get(0);
        StickerImage second = (StickerImage) stickerView.getImages().get(1);
        int width = stickerView.getWidth(), height = stickerView.getHeight();
        // Portrait: half the view's width, on the bottom edge, centred.
        assertEquals(width / 2f, second.getCenterX(), 1);
        assertEquals(height - width / 4f, second.getCenterY(), 1);
        assertTrue(second.isSelected());

        // A tap selects the sticker under the finger; a drag moves it.
        touch(MotionEvent.ACTION_DOWN, width / 2f, height - 40);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        // Moving 100 px up lifts the centre by the same 100: in a 480x800 view it goes from y 680
        // to 580. The touch at height - 40 lies inside the sticker, whose bottom is the view's
        // bottom edge.
        touch(MotionEvent.ACTION_MOVE, width / 2f, height - 140);
        touch(MotionEvent.ACTION_UP, width / 2f, height - 140);
        assertEquals(height - width / 4f - 100, second.getCenterY(), 1);
        stickerView.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));

        // The opacity sheet through the left handle: the seek bar changes alpha, Cancel restores.
        float top = height - width / 2f - 100 - 32;
        // The moved sticker's top edge is at height - width/2 - 100, and its sides are at width/4
        // and 3*width/4. The handles are touched 32 px outside the top corners, for example at
        // (88, 428) and (392, 428) in a 480x800 view.
        longPress(width / 4f - 32, top);
        View sheet = activity.findViewById(R.id.opacitySheetLayout);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbar_adjust_opacity)).setProgress(100);
        assertEquals(100, second.getAlpha());
        activity.findViewById(R.id.btnOpacityCancel).performClick();
        assertEquals(255, second.getAlpha());
        assertEquals(View.GONE, sheet.getVisibility());

        // A long press on the delete handle (right) removes it.
        longPress(width * 3 / 4f + 32, top);
        assertEquals(1, stickerView.getImages().size());
        assertEquals(first, stickerView.getImages().get(0));
    }

    /** Presses Done and lets the save run until the next screen is started. */
    static Intent pressDoneAndWaitForSharing(Activity activity) throws InterruptedException {
        HomeScreenTest.click(activity, "Done");
        Intent sharing = null;
        // The save runs on a background AsyncTask, so real time must pass: up to 500 polls of 10
        // ms, each idling the main looper to deliver the result. The method returns null if no
        // activity was started.
        for (int i = 0; i < 500 && sharing == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            sharing = shadowOf(activity).getNextStartedActivity();
        }
        return sharing;
    }

    @Test
    public void doneSavesTheFrameWithTheStickersAndOpensSharing() throws Exception {
        HomeScreenTest.click(activity, "Done");
        assertEquals("Please add some sticker", ShadowToast.getTextOfLatestToast());

        // A back sensor mounted at 270 degrees: the frame's top half (red) turns to the left.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 270);
        Camera camera = startPreview();
        byte[] frame = redFrame(800, 600);
        // Zeroes the luma of image rows 300 to 599, the bottom half.
        Arrays.fill(frame, 800 * 300, 800 * 600, (byte) 0);
        // Chroma starts at 480000 = 800*600, and each 800-byte chroma row serves two image rows.
        // So 800*750 is chroma row 150, the first for image row 300.
        Arrays.fill(frame, 800 * 750, frame.length, (byte) 0);
        // Traced through ImageUtils.decodeYuv420Sp, Y 0 with U and V 0 gives r 0, g 154, b 0,
        // which the right-side check accepts.
        shadowOf(camera).invokePreviewCallback(frame);
        addSticker(0);
        Intent sharing = pressDoneAndWaitForSharing(activity);
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertTrue(sharing.getBooleanExtra("isCameraActivity", false));
        assertTrue(activity.isFinishing());

        Bitmap saved = BitmapFactory.decodeFile(sharing.getStringExtra("imageUrl"));
        assertEquals(stickerView.getWidth(), saved.getWidth());
        int left = saved.getPixel(10, 10), right = saved.getPixel(saved.getWidth() - 10, 10);
        assertTrue(Color.red(left) > 200 && Color.green(left) < 60);
        assertTrue(Color.red(right) < 60 && Color.green(right) > 100);
        // The sampled point is where the previous test places a new sticker's centre: half-way
        // across, and a quarter of the width up from the bottom.
        int sticker = saved.getPixel(saved.getWidth() / 2, saved.getHeight() - saved.getWidth() / 4);
        assertTrue(Color.red(sticker) > 200 && Color.blue(sticker) > 70);
    }
}
