package com.torbedor.k12spare2.doodle.core;

import android.graphics.Paint;

/**
 * The colour an item paints with.
 */
public interface IDoodleColor {

    /**
     * Sets the paint up to paint this colour for the item.
     */
    void config(IDoodleItem item, Paint paint);

    IDoodleColor copy();
}
