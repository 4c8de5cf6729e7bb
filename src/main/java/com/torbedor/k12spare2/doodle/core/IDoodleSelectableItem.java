package com.torbedor.k12spare2.doodle.core;

/**
 * An item that can be selected, moved and scaled (text and pictures).
 */
public interface IDoodleSelectableItem extends IDoodleItem {

    void setSelected(boolean isSelected);

    /**
     * Whether the point, in picture coordinates, is inside the item.
     */
    boolean contains(float x, float y);

    void setScale(float scale);

    float getScale();
}
