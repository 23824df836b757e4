/*
 * Exercises MultiChoiceModeWrapper on an AbsHListView with three items in multiple-choice mode.
 * Each callback is called by hand with a Mode that only counts finish(). The wrapped listener
 * appends to log, so one string shows which calls reached it and in what order. The first test
 * checks forwarding and the list's state after destroy. The second checks when an unchecked item
 * ends the mode.
 */
package it.sephiroth.android.library.util.v11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.sephiroth.android.library.widget.AbsHListView;

@RunWith(RobolectricTestRunner.class)
public class MultiChoiceModeWrapperTest {

    private AbsHListView list;
    /**
     * Each wrapped callback appends a word here, which makes the order of forwarded calls visible
     * in a single comparison.
     */
    private final StringBuilder log = new StringBuilder();
    private final Mode mode = new Mode();
    private MultiChoiceModeWrapper wrapper;

    @Before
    public void setUp() {
        list = new AbsHListView(RuntimeEnvironment.getApplication());
        // Three items give positions 0 to 2 to check.
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"x", "y", "z"}));
        // Multiple-choice mode makes setItemChecked update getCheckedItemCount, which the wrapper
        // and the assertions read.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        wrapper = new MultiChoiceModeWrapper(list);
        wrapper.setWrapped(new MultiChoiceModeListener() {
            public boolean onCreateActionMode(ActionMode m, Menu u) { log.append("create "); return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu u) { log.append("prepare "); return true; }
            public boolean onActionItemClicked(ActionMode m, MenuItem i) { log.append("click "); return true; }
            public void onDestroyActionMode(ActionMode m) { log.append("destroy"); }
            public void onItemCheckedStateChanged(ActionMode m, int p, long id, boolean c) { log.append("check" + p + c + " "); }
        });
    }

    @Test
    public void forwardsCallbacksAndRestoresListOnDestroy() {
        assertTrue(wrapper.onCreateActionMode(mode, null));
        // While the action mode is being created, the list is expected to stop accepting long
        // clicks.
        assertFalse(list.isLongClickable());
        assertTrue(wrapper.onPrepareActionMode(mode, null));
        assertTrue(wrapper.onActionItemClicked(mode, null));
        list.setItemChecked(1, true);
        wrapper.onItemCheckedStateChanged(mode, 1, 1L, true);
        // Set by hand so that destroy can be seen clearing it.
        list.choiceActionMode = mode;
        wrapper.onDestroyActionMode(mode);
        assertEquals("create prepare click check1true destroy", log.toString());
        assertNull(list.choiceActionMode);
        // dataChanged set means the next layout of this AbsHListView restores its remembered
        // scroll position.
        assertTrue(list.dataChanged);
        // Destroy is expected to clear item 1's check and make the list long-clickable again.
        assertEquals(0, list.getCheckedItemCount());
        assertTrue(list.isLongClickable());
    }

    @Test
    public void finishesModeOnlyWhenLastCheckedItemIsUnchecked() {
        list.setItemChecked(0, true);
        // Item 0 is still checked, so the count is 1 and the mode must stay open.
        wrapper.onItemCheckedStateChanged(mode, 1, 1L, false);
        assertEquals(0, mode.finished);
        list.setItemChecked(0, false);
        // With item 0 unchecked the count drops to 0, so the wrapper is expected to call finish
        // exactly once.
        wrapper.onItemCheckedStateChanged(mode, 0, 0L, false);
        assertEquals(1, mode.finished);
    }

    // Records finish(); the rest is unused.
    private static class Mode extends ActionMode {
        /**
         * Number of finish() calls.
         */
        int finished;
        @Override public void finish() { finished++; }
        @Override public void setTitle(CharSequence t) { }
        @Override public void setTitle(int r) { }
        @Override public void setSubtitle(CharSequence t) { }
        @Override public void setSubtitle(int r) { }
        @Override public void setCustomView(View v) { }
        @Override public void invalidate() { }
        @Override public Menu getMenu() { return null; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }
}
