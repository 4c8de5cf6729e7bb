/*
 * Checks that a touch on the size-bar row outside the SeekBar itself still moves the bar. It opens
 * DoodleFragment and sends a down/up pair at the row's right edge and y=0, then expects the
 * progress at its maximum.
 */
package com.torbedor.k12spare2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.torbedor.k12spare2.HostHarness;
import com.torbedor.k12spare2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekBarParentTest {

    @Test
    public void tapBesideTheSizeBarMovesIt() {
        HostHarness.open("plugin://pluginwebdiff_k12spare2/DoodleFragment", null);
        View parent = HostHarness.activity().findViewById(R.id.doodle_seekbar_size_parent);
        SeekBar bar = HostHarness.activity().findViewById(R.id.doodle_seekbar_size);
        // Progress below max keeps the final assert meaningful, and a bar top above 0 makes y=0 a
        // point above the bar.
        assertTrue(bar.getProgress() < bar.getMax() && bar.getTop() > 0);
        // right end of the row, above the bar itself
        float x = parent.getWidth() - 1;
        // The arguments are downTime, eventTime, action, x, y and metaState; the up event follows
        // 10 ms later at the same point.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 0, 0));
        HostHarness.idle();
        assertEquals(bar.getMax(), bar.getProgress());
    }
}
