/*
 * Tests DoodleView on its own under Robolectric, with no host page around it. Each test builds a
 * view through the view helpers, which measure and lay it out at 200x100 straight away. The test
 * then calls public methods and reads back item lists, scales, mapped coordinates and pixels of
 * the doodle and eraser bitmaps. The undo test draws three horizontal lines through line, one with
 * ERASER_ORIGIN, and follows how undo and redo move items between the item and redo lists. The
 * other tests cover fitting, zoom clamps and rotation, and how often onReady fires when a picture
 * replaces the blank canvas.
 */
package com.torbedor.k12spare2.doodle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.torbedor.k12spare2.doodle.core.IDoodle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** DoodleView's rules: undo/redo and the layers, scale limits and view-to-picture mapping. */
@RunWith(RobolectricTestRunner.class)
public class DoodleViewRulesTest {

    /** A 200x100 view, laid out, on the picture (white canvas when null). */
    private static DoodleView view(Bitmap bitmap) {
        // Passes a fresh list that nothing reads, so onReady calls are collected and then ignored.
        return view(bitmap, new ArrayList<IDoodle>());
    }

    /** The same, adding the view to ready each time it is ready. */
    private static DoodleView view(Bitmap bitmap, final List<IDoodle> ready) {
        // The listener appends the view to ready on every onReady, so the list size counts how
        // many times the view became ready. onSaved always answers true.
        DoodleView v = new DoodleView(RuntimeEnvironment.getApplication(), bitmap, true, new DoodleListener() {
            public void onReady(IDoodle doodle) {
                ready.add(doodle);
            }

            public void onCropBitmap() {
            }

            public boolean onSaved(Bitmap bitmap) {
                return true;
            }
        });
        // Measuring and laying out at exactly 200x100 gives the view a size to fit the picture
        // into. The scales the tests expect (2, 0.5, 1) all follow from this size.
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 100);
        return v;
    }

    /**
     * Draws a horizontal stroke from x 10 to 190 at picture row y. The pen is set on the view
     * before the path is created from it. addItem puts the finished path last on the item list, so
     * it becomes the next undo item.
     */
    private static DoodlePath line(DoodleView v, DoodlePen pen, float y) {
        v.setPen(pen);
        DoodlePath path = DoodlePath.create(v, 10, y);
        path.up(190, y);
        v.addItem(path);
        return path;
    }

    @Test
    public void undoRedoMoveItemsAndRedrawTheLayers() {
        DoodleView v = view(null);
        // With size 6 a line drawn at 20.5 covers the rows around it, so the pixel read at row 20
        // lies inside the stroke.
        v.setSize(6);
        DoodlePath a = line(v, DoodlePen.BRUSH, 20.5f);
        DoodlePath e = line(v, DoodlePen.ERASER_ORIGIN, 50.5f);
        DoodlePath b = line(v, DoodlePen.BRUSH, 80.5f);
        // Brush lines land on the doodle bitmap and the ERASER_ORIGIN line lands on the eraser
        // bitmap. The eraser bitmap stays white on a row where only a brush line was drawn.
        assertEquals(Color.BLACK, v.getDoodleBitmap().getPixel(100, 20));
        assertEquals(Color.BLACK, v.getEraserBitmap().getPixel(100, 50));
        assertEquals(Color.WHITE, v.getEraserBitmap().getPixel(100, 20));
        // With no argument getNextUndoItem gives the last item added (b). With true it gives the
        // last ERASER_ORIGIN item (e), and with false the last item of any other pen (b).
        assertSame(b, v.getNextUndoItem());
        assertSame(e, v.getNextUndoItem(true));
        assertSame(b, v.getNextUndoItem(false));

        // undo(2) takes b and then e off the list. The redo list reads b, e in the order they were
        // undone, and the next redo is its last entry, e.
        assertTrue(v.undo(2));
        assertEquals(Collections.singletonList(a), v.getAllItem());
        assertEquals(Arrays.asList(b, e), v.getAllRedoItem());
        assertSame(e, v.getNextRedoItem());
        assertNull(v.getNextUndoItem(true));
        assertEquals(Color.WHITE, v.getDoodleBitmap().getPixel(100, 50));
        assertEquals(Color.WHITE, v.getEraserBitmap().getPixel(100, 50));

        // redo(1) brings back e, which gives the order a, e and leaves b as the next redo. Row 50
        // of the doodle bitmap is black again.
        assertTrue(v.redo(1));
        assertEquals(Arrays.asList(a, e), v.getAllItem());
        assertSame(b, v.getNextRedoItem());
        assertEquals(Color.BLACK, v.getDoodleBitmap().getPixel(100, 50));

        // Asking for more undos than there are items (5 against 2) still returns true and empties
        // the list. After that undo returns false and the doodle bitmap is white again.
        assertTrue(v.undo(5));
        assertNull(v.getNextUndoItem());
        assertFalse(v.undo(1));
        assertEquals(Color.WHITE, v.getDoodleBitmap().getPixel(100, 20));
        // Adding any item after undos clears the redo list, so redo has nothing left to do.
        v.addItem(a);
        assertEquals(0, v.getRedoItemCount());
        assertFalse(v.redo(1));
    }

    @Test
    public void scaleStaysWithinLimitsAboutThePivot() {
        // 100x40 in 200x100: fitted at scale 2, 10 px from the top
        DoodleView v = view(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        // 100x40 fitted into 200x100 gives min(200/100, 100/40) = 2, which makes the picture
        // 200x80 with (100-80)/2 = 10 px above it. toX(20) is 20/2 = 10 and toY(20) is (20-10)/2 =
        // 5.
        assertEquals(2, v.getAllScale(), 1e-4);
        assertEquals(10, v.toX(20), 1e-4);
        assertEquals(5, v.toY(20), 1e-4);

        // Records the picture point under view point (150,60). After zooming about that pivot, the
        // same picture point must still be under it.
        float x = v.toX(150), y = v.toY(60);
        // A request of 10 is clamped to MAX_SCALE.
        v.setDoodleScale(10, 150, 60);
        assertEquals(DoodleView.MAX_SCALE, v.getDoodleScale(), 0);
        assertEquals(x, v.toX(150), 1e-3);
        assertEquals(y, v.toY(60), 1e-3);
        // Lowering the minimum to 0.5 makes a request of 0.1 settle at 0.5 instead.
        v.setDoodleMinScale(0.5f);
        v.setDoodleScale(0.1f, 0, 0);
        assertEquals(0.5f, v.getDoodleScale(), 0);

        // turned a quarter, the 40x100 picture fits at scale 1
        v.setDoodleScale(1, 0, 0);
        // After the 90° turn, min(200/40, 100/100) = 1. getCenterWidth then reads 100, the
        // picture's own width at that centre scale.
        v.setDoodleRotation(90);
        assertEquals(1, v.getAllScale(), 1e-4);
        assertEquals(100, v.getCenterWidth(), 1e-4);
    }

    @Test
    public void aPictureLoadedAfterTheBlankCanvasMakesItReadyAgainACropDoesNot() {
        List<IDoodle> ready = new ArrayList<>();
        DoodleView v = view(null, ready);
        // A view built with a null bitmap becomes ready once, for its blank canvas, and has the
        // eraser-origin option off.
        assertEquals(1, ready.size());
        assertFalse(v.enableEraserOrigin());
        // TEXT is set here so the test can see setBitmap switch the pen back to BRUSH.
        v.setPen(DoodlePen.TEXT);

        // 400x200 in 200x100: fitted at scale 0.5
        v.setBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // Loading a real picture fires onReady a second time, turns eraser-origin on and resets
        // the pen. The unit size is density divided by the fit scale: 400x200 in 200x100 fits at
        // 0.5, so a density of 1 gives a unit size of 2.
        assertEquals(2, ready.size());
        assertTrue(v.enableEraserOrigin());
        assertSame(DoodlePen.BRUSH, v.getPen());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density / 0.5f,
                v.getUnitSize(), 1e-4);

        ready.clear();
        DoodleView blank = view(null, ready);
        // With crop mode on, setBitmap does not fire onReady, so the count stays at the first
        // call.
        blank.setIsInCropMode(true);
        blank.setBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        assertEquals(1, ready.size());
    }
}
