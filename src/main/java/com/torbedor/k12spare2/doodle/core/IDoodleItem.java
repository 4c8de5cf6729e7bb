/*
 * Contract for each drawn item: it keeps its doodle and the pen, shape, size, colour and location
 * it was made with, draws itself onto a given canvas, and reports property changes to the
 * listeners added to it.
 */
package com.torbedor.k12spare2.doodle.core;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Something drawn on the doodle, in picture coordinates.
 */
public interface IDoodleItem {

    IDoodle getDoodle();

    IDoodlePen getPen();

    IDoodleShape getShape();

    float getSize();

    void setSize(float size);

    IDoodleColor getColor();

    void setColor(IDoodleColor color);

    void setLocation(float x, float y);

    PointF getLocation();

    void draw(Canvas canvas);

    void addItemListener(IDoodleItemListener listener);

    void removeItemListener(IDoodleItemListener listener);
}
