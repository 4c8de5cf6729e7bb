/*
 * Callbacks for doodle state changes; each receives the view, and the pen, colour, size and shape
 * callbacks get both the old and the new value, so an implementer can compare them without keeping
 * its own copy of the previous state.
 */
package com.torbedor.k12spare2.doodle.control;

import com.torbedor.k12spare2.doodle.DoodleView;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;

/**
 * What DoodleView reports when its state changes, and the crop it hands on.
 */
public interface DoodleControl {

    void onDoodlePenChange(DoodleView view, IDoodlePen oldPen, IDoodlePen newPen);

    void onDoodleColorChange(DoodleView view, IDoodleColor oldColor, IDoodleColor newColor);

    /**
     * Both sizes are boxed Float rather than float, so an implementer should be ready for a null
     * value.
     */
    void onDoodleSizeChange(DoodleView view, Float oldSize, Float newSize);

    void onDoodleShapeChange(DoodleView view, IDoodleShape oldShape, IDoodleShape newShape);

    void onDoodleItemAdd(DoodleView view, IDoodleItem item);

    void onDoodleItemRemove(DoodleView view, IDoodleItem item);

    void onDoodleClear(DoodleView view);

    void onDoodleEraserOriginModeChanged(DoodleView view, boolean enable);

    void cropBitmap();
}
