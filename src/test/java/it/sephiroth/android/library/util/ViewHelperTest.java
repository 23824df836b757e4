/*
 * Checks the helper that ViewHelperFactory.create returns for a plain View in a Robolectric
 * activity: its class, posting to the next animation frame, horizontal scrolling, and a hit test
 * widened by slop.
 */
package it.sephiroth.android.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    private View view;
    private ViewHelperFactory.ViewHelper helper;

    @Before
    public void setUp() {
        // Attached to a window, so posted tasks reach the main looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(view);
        helper = ViewHelperFactory.create(view);
    }

    @Test
    public void newestHelperPostsTaskThatRunsWhenLooperIdles() {
        // At the API level this test runs on, the factory is expected to return the newest helper.
        assertTrue(helper instanceof it.sephiroth.android.library.util.v16.ViewHelper16);
        final boolean[] ran = {false};
        helper.postOnAnimation(() -> ran[0] = true);
        // The task must not run synchronously; it runs only after the main looper idles.
        assertFalse(ran[0]);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }

    @Test
    public void scrollsHorizontallyKeepingVerticalScroll() {
        view.scrollTo(0, 7);
        helper.setScrollX(30);
        assertEquals(30, view.getScrollX());
        assertEquals(7, view.getScrollY());
    }

    @Test
    public void hitTestWidensBoundsBySlop() {
        // With slop 5 the 100x50 view accepts x from -5 to 105 and y from -5 to 55; the last check
        // expects y 55, exactly 50 + 5, to fall outside.
        view.layout(0, 0, 100, 50);
        assertTrue(helper.pointInView(-4f, 54f, 5f));
        assertTrue(helper.pointInView(104f, -4f, 5f));
        assertFalse(helper.pointInView(-6f, 10f, 5f));
        assertFalse(helper.pointInView(50f, 55f, 5f));
    }
}
