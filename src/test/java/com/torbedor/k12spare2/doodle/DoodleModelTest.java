/*
 * Checks DoodleSizeUtil's progress-to-size mapping for every pen and shape, the DoodleParams
 * parcel round trip, and DoodleBitmap's contains() after a move, a scale and a resize. It runs
 * under Robolectric so that Bitmap and Parcel work off device.
 */
package com.torbedor.k12spare2.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.torbedor.k12spare2.doodle.control.DoodleSizeUtil;
import com.torbedor.k12spare2.doodle.core.IDoodleItemListener;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The model's own rules: slider sizes, saved parameters, and the hit test of placed items.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleModelTest {

    @Test
    public void sizeAndProgressInvertEachOtherWithinBounds() {
        // List.of is immutable, so the shapes are copied into an ArrayList before null is added.
        List<IDoodleShape> shapes = new ArrayList<>(List.of(DoodleShape.values()));
        shapes.add(null); // text and pictures have no shape
        for (DoodlePen pen : DoodlePen.values()) {
            for (IDoodleShape shape : shapes) {
                // 2f is the unit size. Progress 0 and 100 are the ends of each pen/shape range,
                // which must be positive and increasing.
                float min = DoodleSizeUtil.getSizeFromProgressValue(pen, shape, 0, 2f);
                float max = DoodleSizeUtil.getSizeFromProgressValue(pen, shape, 100, 2f);
                String at = pen + "/" + shape;
                assertTrue(at, 0 < min && min < max);
                // sizes are in unit sizes: twice the unit, twice the size
                assertEquals(at, 2 * DoodleSizeUtil.getSizeFromProgressValue(pen, shape, 37, 1f),
                        DoodleSizeUtil.getSizeFromProgressValue(pen, shape, 37, 2f), 1e-4);
                // Every whole progress from 0 to 100 must map to a size and back to exactly the
                // same integer.
                for (int p = 0; p <= 100; p++) {
                    float size = DoodleSizeUtil.getSizeFromProgressValue(pen, shape, p, 2f);
                    assertEquals(at, p, DoodleSizeUtil.getProgressFromSizeValue(pen, shape, size, 2f));
                }
                // Sizes outside the range clamp: a quarter of the minimum gives 0, and four times
                // the maximum gives 100.
                assertEquals(at, 0, DoodleSizeUtil.getProgressFromSizeValue(pen, shape, min / 4, 2f));
                assertEquals(at, 100, DoodleSizeUtil.getProgressFromSizeValue(pen, shape, max * 4, 2f));
            }
            // The default size is checked against the shapeless (null) range and must fall
            // strictly inside it, not on either end.
            float def = DoodleSizeUtil.getDefaultSize(pen, 2f);
            int p = DoodleSizeUtil.getProgressFromSizeValue(pen, null, def, 2f);
            assertTrue(pen + " default inside its range", p > 0 && p < 100);
        }
    }

    @Test
    public void paramsSurviveParcel() {
        DoodleParams params = new DoodleParams();
        params.mImagePath = "/a.png";
        params.mSavePath = "/out";
        params.mSavePathIsDir = true;
        params.mOptimizeDrawing = false;
        params.mIsDrawableOutside = true;
        params.mMinScale = 0.5f;
        params.mMaxScale = 8f;
        // writeParcelable stores the class name with the fields. The position must go back to 0
        // before reading, or the read would start past the data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(params, 0);
        parcel.setDataPosition(0);
        DoodleParams back = parcel.readParcelable(DoodleParams.class.getClassLoader(), DoodleParams.class);
        parcel.recycle();
        assertEquals("/a.png", back.mImagePath);
        assertEquals("/out", back.mSavePath);
        assertTrue(back.mSavePathIsDir);
        assertFalse(back.mOptimizeDrawing);
        assertTrue(back.mIsDrawableOutside);
        assertEquals(0.5f, back.mMinScale, 0);
        assertEquals(8f, back.mMaxScale, 0);
    }

    @Test
    public void hitTestFollowsMoveScaleAndSize() {
        // 40x20 picture drawn 40 wide, centred on (100, 100): x 80..120, y 90..110
        DoodleBitmap item = new DoodleBitmap(null, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                40, 100, 100, DoodleSelectableItemBase.EPointType.PivotCenter);
        assertTrue(item.contains(118, 108));
        assertFalse(item.contains(100, 115));
        // setLocation moves the centre to (200, 100), so x now spans 180..220 and the old point at
        // x 118 falls outside.
        item.setLocation(200, 100);
        assertTrue(item.contains(218, 100));
        assertFalse(item.contains(118, 100));
        item.setScale(2); // x 160..240, y 80..120
        assertTrue(item.contains(235, 115));
        assertFalse(item.contains(245, 100));
        // A one-element array lets the lambda pass the property id out, because the locals a
        // lambda captures must be effectively final.
        int[] told = {0};
        item.addItemListener(id -> told[0] = id);
        item.setSize(80); // now 80x40, scaled 2: x 120..280, y 60..140
        assertEquals(IDoodleItemListener.PROPERTY_SIZE, told[0]);
        assertTrue(item.contains(275, 135));
    }
}
