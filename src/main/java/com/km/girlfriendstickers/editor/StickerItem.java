package com.km.girlfriendstickers.editor;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Touch controller: one finger drags the sticker under it, two fingers scale and rotate it about
 * their middle, and holding one finger still reports a long press.
 */
public class StickerItem {

    /**
     * The canvas side: hit-tests, reads and applies transforms, and takes the touch reports.
     */
    public interface MultiTouchListener {
        Object findStickerAt(Anchor pointInfo);

        void onStickerDrag(Object sticker, Anchor pointInfo);

        void sendStickerInfo(Object sticker, StickerImage.ItemTransform transform);

        boolean moveStickerTo(Object sticker, StickerImage.ItemTransform transform, Anchor pointInfo);

        void onStickerDown(Object sticker, Anchor pointInfo);

        boolean onStickerLongPress(Object sticker, Anchor pointInfo);

        void onStickerUp(Object sticker, Anchor pointInfo);

        boolean onStickerLongRelease(Object sticker, Anchor pointInfo);
    }

    /**
     * Pointer state of one event. A lifting pointer is left out, so after ACTION_POINTER_UP it
     * holds only the fingers still down.
     */
    public static class Anchor {
        /**
         * Pointers past the tenth are dropped.
         */
        private static final int MAX_POINTS = 10;
        private int count;
        private float[] xs = new float[MAX_POINTS];
        private float[] ys = new float[MAX_POINTS];
        private float[] radii = new float[MAX_POINTS];
        private float x, y, distance, angle;
        private boolean active;

        void set(MotionEvent event) {
            int action = event.getActionMasked();
            // Only ACTION_POINTER_UP has a pointer to leave out; -1 matches no index.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            count = 0;
            for (int i = 0; i < event.getPointerCount() && count < MAX_POINTS; i++) {
                if (i == skip) {
                    continue;
                }
                xs[count] = event.getX(i);
                ys[count] = event.getY(i);
                radii[count] = event.getSize(i);
                count++;
            }
            active = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            if (count > 1) {
                // Only the first two points count for the middle, distance and angle.
                float dx = xs[1] - xs[0];
                float dy = ys[1] - ys[0];
                x = (xs[0] + xs[1]) / 2;
                y = (ys[0] + ys[1]) / 2;
                distance = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            } else {
                // count is at least 1 here: ACTION_POINTER_UP always leaves another finger down,
                // and ACTION_UP keeps its pointer.
                x = xs[0];
                y = ys[0];
                distance = 0;
                angle = 0;
            }
        }

        public void copyFrom(Anchor other) {
            count = other.count;
            // Whole arrays are copied, slots past count included.
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
            System.arraycopy(other.radii, 0, radii, 0, MAX_POINTS);
            x = other.x;
            y = other.y;
            distance = other.distance;
            angle = other.angle;
            active = other.active;
        }

        // True from touch-down until the last finger lifts.
        public boolean isActive() {
            return active;
        }

        public int getPointCount() {
            return count;
        }

        public float[] getPointXs() {
            // The live array, overwritten by the next event; only the first getPointCount entries
            // are current.
            return xs;
        }

        public float[] getPointYs() {
            return ys;
        }

        // Pointer sizes as MotionEvent.getSize reports them.
        public float[] getPointRadii() {
            return radii;
        }

        // The point, or the middle of the first two points.
        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        // Distance between the first two points; 0 for one point.
        float getDistance() {
            return distance;
        }

        // Angle in radians from the first point to the second; 0 for one point.
        float getAngle() {
            return angle;
        }
    }

    private final MultiTouchListener listener;
    /**
     * Bound to the main looper, so the long press runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Anchor current = new Anchor();
    private final StickerImage.ItemTransform transform = new StickerImage.ItemTransform();
    private Object selected;
    private boolean longPressed;
    private float downX, downY;

    // Transform and pointer state at the last grab; every move is computed from these.
    private float startX, startY, startScale, startScaleX, startScaleY, startRotation;
    private float grabX, grabY, grabDistance, grabAngle;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            // Called even without a sticker: the handles lie outside the sticker's bounds.
            listener.onStickerLongPress(selected, current);
        }
    };

    public StickerItem(MultiTouchListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        current.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a long press still pending from an earlier gesture.
                handler.removeCallbacks(longPress);
                longPressed = false;
                downX = current.getX();
                downY = current.getY();
                selected = listener.findStickerAt(current);
                // grab runs before the listener calls, so the move baseline is set first.
                // onStickerDown gets null for an empty spot.
                if (selected != null) {
                    grab();
                    listener.onStickerDrag(selected, current);
                }
                listener.onStickerDown(selected, current);
                // Posted on every down, with or without a sticker.
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-grab so the change in finger count does not make the sticker jump.
                handler.removeCallbacks(longPress);
                if (selected != null) {
                    grab();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point to the current point, or the middle of two. Coming
                // back within the slop does not restore the long press.
                if (Math.hypot(current.getX() - downX, current.getY() - downY)
                        > ViewConfiguration.getTouchSlop()) {
                    handler.removeCallbacks(longPress);
                }
                if (selected != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (longPressed) {
                    listener.onStickerLongRelease(selected, current);
                }
                listener.onStickerUp(selected, current);
                selected = null;
                longPressed = false;
                break;
            default:
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    // Reads the sticker's current transform; the has-flags stay as sendStickerInfo set them.
    private void grab() {
        listener.sendStickerInfo(selected, transform);
        startX = transform.getPosX();
        startY = transform.getPosY();
        startScale = transform.getScale();
        startScaleX = transform.getScaleX();
        startScaleY = transform.getScaleY();
        startRotation = transform.getRotation();
        grabX = current.getX();
        grabY = current.getY();
        grabDistance = current.getDistance();
        grabAngle = current.getAngle();
    }

    /**
     * Scales by the change in finger distance and turns by the change in angle, both about the
     * fingers' middle, which also carries the sticker along. With one finger this is a drag.
     */
    private void move() {
        // One finger gives distance 0, so the ratio is 1 and only the drag applies. Fingers going
        // from 100 to 150 apart give 1.5.
        float ratio = grabDistance > 0 ? current.getDistance() / grabDistance : 1f;
        float turn = current.getAngle() - grabAngle;
        // Offset from the fingers' middle to the centre at grab, scaled and then rotated by the
        // turn. A centre 50 px right of the middle, with ratio 2 and a quarter turn, ends 100 px
        // below it.
        float vx = (startX - grabX) * ratio;
        float vy = (startY - grabY) * ratio;
        float cos = (float) Math.cos(turn);
        float sin = (float) Math.sin(turn);
        transform.setValues(current.getX() + vx * cos - vy * sin, current.getY() + vx * sin + vy * cos,
                startScale * ratio, startScaleX * ratio, startScaleY * ratio, startRotation + turn);
        // The result is ignored: a rejected move leaves the sticker in place, and the next move is
        // still computed from the grab.
        listener.moveStickerTo(selected, transform, current);
    }
}
