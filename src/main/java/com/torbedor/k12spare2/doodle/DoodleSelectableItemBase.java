package com.torbedor.k12spare2.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodleItemListener;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleSelectableItem;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A text or picture placed on the doodle. Its location is its pivot, the centre it is scaled
 * about; its bounds are centred on that pivot. All in picture coordinates.
 */
public abstract class DoodleSelectableItemBase extends DoodleItemBase implements IDoodleSelectableItem {

    /**
     * Which point of the item the given location is.
     */
    public enum EPointType {
        PivotCenter // 中心点
    }

    private static final int FRAME_COLOR = 0xFF2BC17C;

    private float mScale = 1;
    private boolean mIsSelected;
    private final Rect mBounds = new Rect();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<IDoodleItemListener> mItemListeners = new ArrayList<>();

    public DoodleSelectableItemBase(IDoodle doodle, IDoodlePen pen, IDoodleShape shape, float size,
                                    IDoodleColor color, float x, float y) {
        super(doodle, pen, shape, size, color, x, y);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(FRAME_COLOR);
    }

    /**
     * Sets the bounds of the content, before scale, centred on (0, 0).
     */
    protected abstract void resetBounds(Rect bounds);

    /**
     * Draws the content centred on (0, 0); the canvas is already moved and scaled.
     */
    protected abstract void doDraw(Canvas canvas);

    /**
     * Subclasses call this when their content changed its measure.
     */
    protected void resetBounds() {
        resetBounds(mBounds);
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.translate(mLocation.x, mLocation.y);
        canvas.scale(mScale, mScale);
        doDraw(canvas);
        if (mIsSelected) {
            // The frame keeps the same thickness whatever the item's scale.
            float unit = mDoodle == null ? 1 : mDoodle.getUnitSize();
            mFramePaint.setStrokeWidth(2 * unit / mScale);
            float pad = 4 * unit / mScale;
            canvas.drawRect(mBounds.left - pad, mBounds.top - pad, mBounds.right + pad, mBounds.bottom + pad, mFramePaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean contains(float x, float y) {
        // Takes the point into the item's own unscaled space.
        float lx = (x - mLocation.x) / mScale;
        float ly = (y - mLocation.y) / mScale;
        return lx >= mBounds.left && lx <= mBounds.right && ly >= mBounds.top && ly <= mBounds.bottom;
    }

    /**
     * The content's bounds before scale, centred on the location.
     */
    protected Rect getBounds() {
        return mBounds;
    }

    @Override
    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
        refresh();
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
        refresh();
    }

    @Override
    public float getScale() {
        return mScale;
    }

    /**
     * Measures the content again and tells the item listeners (PROPERTY_SIZE).
     */
    @Override
    public void setSize(float size) {
        mSize = size;
        resetBounds(mBounds);
        for (IDoodleItemListener listener : mItemListeners) {
            listener.onPropertyChanged(IDoodleItemListener.PROPERTY_SIZE);
        }
        refresh();
    }

    @Override
    public void addItemListener(IDoodleItemListener listener) {
        if (!mItemListeners.contains(listener)) {
            mItemListeners.add(listener);
        }
    }

    @Override
    public void removeItemListener(IDoodleItemListener listener) {
        mItemListeners.remove(listener);
    }
}
