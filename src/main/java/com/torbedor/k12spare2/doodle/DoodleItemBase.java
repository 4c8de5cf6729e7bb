/*
 * Base for the doodle items: it holds the fields they share, and each setter asks the owning
 * doodle to redraw through refresh(). Pen and shape are final, while size, colour and location can
 * change. Subclasses such as DoodlePath read these protected fields directly when drawing.
 */
package com.torbedor.k12spare2.doodle;

import android.graphics.PointF;

import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;

/**
 * What every item keeps: its doodle, pen, shape, size, colour and location (picture coordinates).
 * A change redraws the doodle.
 */
public abstract class DoodleItemBase implements IDoodleItem {

    protected final IDoodle mDoodle;
    protected final IDoodlePen mPen;
    protected final IDoodleShape mShape;
    protected float mSize;
    /**
     * May be null: DoodlePath passes null when the doodle has no colour, and DoodleBitmap always
     * passes null.
     */
    protected IDoodleColor mColor;
    /**
     * Final and changed in place through set(), so the point that getLocation() returns is this
     * live object.
     */
    protected final PointF mLocation = new PointF();

    protected DoodleItemBase(IDoodle doodle, IDoodlePen pen, IDoodleShape shape, float size,
                             IDoodleColor color, float x, float y) {
        mDoodle = doodle;
        mPen = pen;
        mShape = shape;
        mSize = size;
        mColor = color;
        mLocation.set(x, y);
    }

    /**
     * A null doodle is allowed; the setters then just store the value without redrawing.
     */
    protected void refresh() {
        if (mDoodle != null) {
            mDoodle.refresh();
        }
    }

    @Override
    public IDoodle getDoodle() {
        return mDoodle;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setSize(float size) {
        mSize = size;
        refresh();
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setColor(IDoodleColor color) {
        mColor = color;
        refresh();
    }

    @Override
    public void setLocation(float x, float y) {
        mLocation.set(x, y);
        refresh();
    }

    /**
     * Returns the live point, not a copy, so writing to it moves the item without calling
     * refresh().
     */
    @Override
    public PointF getLocation() {
        return mLocation;
    }
}
