package com.torbedor.k12spare2.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torbedor.k12spare2.doodle.core.IDoodle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Strokes made the way the touch handler makes them, added to a real DoodleView, read back from its
 * layers in picture pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodlePaintTest {

    private static final int RED = Color.RED;
    private DoodleView mView;

    private static int pic(int x, int y) {
        return Color.rgb(2 * x, 2 * y, 100);
    }

    private void open() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, pic(x, y));
            }
        }
        mView = new DoodleView(RuntimeEnvironment.getApplication(), picture, true, new DoodleListener() {
            public void onReady(IDoodle doodle) { }
            public void onCropBitmap() { }
            public boolean onSaved(Bitmap bitmap) { return false; }
        });
        mView.layout(0, 0, 100, 100);
    }

    /** One stroke through the points (x, y pairs); returns the drawn layer, or null if none was made. */
    private Bitmap stroke(DoodlePen pen, DoodleShape shape, float size, float... xy) {
        if (mView.getPen() != pen) {
            mView.setPen(pen); // choosing COPY again would reset its source
        }
        mView.setShape(shape);
        mView.setSize(size);
        DoodlePath path = DoodlePath.create(mView, xy[0], xy[1]);
        if (path == null) {
            return null;
        }
        for (int i = 2; i < xy.length - 2; i += 2) {
            path.moveTo(xy[i], xy[i + 1]);
        }
        path.up(xy[xy.length - 2], xy[xy.length - 1]);
        mView.addItem(path);
        mView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        return mView.getDoodleBitmap();
    }

    /** Clears the items first. */
    private Bitmap only(DoodlePen pen, DoodleShape shape, float size, float... xy) {
        mView.clear();
        return stroke(pen, shape, size, xy);
    }

    @Test
    public void shapesPaintWhereTheyShould() {
        open();
        mView.setColor(new DoodleColor(RED));
        Bitmap b = only(DoodlePen.BRUSH, DoodleShape.HAND_WRITE, 4, 10, 10, 30, 12, 50, 10);
        assertEquals(RED, b.getPixel(30, 11));
        assertEquals(pic(30, 30), b.getPixel(30, 30));
        b = only(DoodlePen.BRUSH, DoodleShape.LINE, 4, 10, 50, 40, 20, 90, 50);
        assertEquals(RED, b.getPixel(50, 50));
        assertEquals(pic(40, 22), b.getPixel(40, 22)); // a line ignores where the finger went
        // arrow: head at the finger (x 78..90, 12 wide), the tail only 4 wide
        b = only(DoodlePen.BRUSH, DoodleShape.ARROW, 4, 10, 20, 90, 20);
        assertEquals(RED, b.getPixel(80, 23));
        assertEquals(pic(20, 23), b.getPixel(20, 23));
        // circles: centred at the start, radius to the finger (20)
        b = only(DoodlePen.BRUSH, DoodleShape.FILL_CIRCLE, 2, 50, 50, 70, 50);
        assertEquals(RED, b.getPixel(50, 65));
        assertEquals(pic(65, 65), b.getPixel(65, 65));
        b = only(DoodlePen.BRUSH, DoodleShape.HOLLOW_CIRCLE, 4, 50, 50, 70, 50);
        assertEquals(RED, b.getPixel(50, 70));
        assertEquals(pic(50, 60), b.getPixel(50, 60));
        // rects: corners at start and finger
        b = only(DoodlePen.BRUSH, DoodleShape.FILL_RECT, 2, 60, 40, 20, 20);
        assertEquals(RED, b.getPixel(40, 30));
        assertEquals(pic(40, 45), b.getPixel(40, 45));
        b = only(DoodlePen.BRUSH, DoodleShape.HOLLOW_RECT, 4, 60, 40, 20, 20);
        assertEquals(RED, b.getPixel(20, 30));
        assertEquals(pic(40, 30), b.getPixel(40, 30));
        // the brushes paint along the stroke only
        for (DoodleShape brush : new DoodleShape[]{DoodleShape.STEEL_PEN, DoodleShape.BRUSH_PEN}) {
            b = only(DoodlePen.BRUSH, brush, 16, 10, 50, 20, 50, 30, 50, 40, 50, 50, 50, 60, 50, 70, 50);
            assertNotEquals(brush.name(), pic(40, 50), b.getPixel(40, 50));
            assertEquals(brush.name(), pic(40, 80), b.getPixel(40, 80));
        }
        // a bitmap colour is a pattern
        Bitmap pattern = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        pattern.setPixel(0, 0, Color.BLUE);
        pattern.setPixel(1, 0, Color.GREEN);
        mView.setColor(new DoodleColor(pattern));
        b = only(DoodlePen.BRUSH, DoodleShape.FILL_RECT, 2, 0, 0, 50, 50);
        assertEquals(Color.BLUE, b.getPixel(20, 20));
        assertEquals(Color.GREEN, b.getPixel(21, 20));
    }

    @Test
    public void pensPaintTheirRules() {
        open();
        // eraser: gives back the picture's own pixels where it ran over drawn content
        mView.setColor(new DoodleColor(RED));
        only(DoodlePen.BRUSH, DoodleShape.FILL_RECT, 2, 10, 10, 90, 30);
        Bitmap b = stroke(DoodlePen.ERASER, DoodleShape.HAND_WRITE, 10, 20, 20, 80, 20);
        assertEquals(pic(50, 20), b.getPixel(50, 20));
        assertEquals(RED, b.getPixel(50, 12));
        // eraser origin: paints its colour on the eraser layer, never on the picture itself
        mView.setColor(new DoodleColor(Color.WHITE));
        b = only(DoodlePen.ERASER_ORIGIN, DoodleShape.HAND_WRITE, 10, 20, 60, 80, 60);
        assertEquals(Color.WHITE, mView.getEraserBitmap().getPixel(50, 60));
        assertEquals(pic(50, 60), mView.getBitmap().getPixel(50, 60));
        mView.clear();
        // mosaic: size 30 gives 10 px cells, each one colour, aligned to the picture
        b = only(DoodlePen.MOSAIC, DoodleShape.FILL_RECT, 30, 0, 0, 100, 100);
        for (int x = 40; x < 50; x++) {
            for (int y = 40; y < 50; y++) {
                assertEquals(b.getPixel(40, 40), b.getPixel(x, y));
            }
        }
        assertNotEquals(b.getPixel(40, 40), b.getPixel(50, 40));
        assertNotEquals(b.getPixel(40, 40), b.getPixel(40, 50));
        // copy: the first touch sets the source, every later stroke copies with the same offset
        assertNull(only(DoodlePen.COPY, DoodleShape.HAND_WRITE, 6, 20, 20, 22, 20));
        b = stroke(DoodlePen.COPY, DoodleShape.HAND_WRITE, 6, 60, 60, 80, 60);
        assertEquals(pic(30, 20), b.getPixel(70, 60));
        b = stroke(DoodlePen.COPY, DoodleShape.HAND_WRITE, 6, 50, 90, 60, 90);
        assertEquals(pic(15, 50), b.getPixel(55, 90));
        // choosing the pen again sets a new source
        mView.setPen(DoodlePen.BRUSH);
        assertNull(stroke(DoodlePen.COPY, DoodleShape.HAND_WRITE, 6, 20, 20, 22, 20));
    }
}
