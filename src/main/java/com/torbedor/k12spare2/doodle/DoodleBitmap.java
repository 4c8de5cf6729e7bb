package com.torbedor.k12spare2.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.k12spare2.doodle.core.IDoodle;

/**
 * A picture placed on the doodle (pen BITMAP): drawn size wide, keeping its aspect, centred on its
 * location. It has no colour.
 */
public class DoodleBitmap extends DoodleSelectableItemBase {

    private Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * @param type which point of the picture (x, y) is; PivotCenter: its centre
     */
    public DoodleBitmap(IDoodle doodle, Bitmap bitmap, float size, float x, float y, EPointType type) {
        super(doodle, DoodlePen.BITMAP, null, size, null, x, y);
        mBitmap = bitmap;
        resetBounds();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetBounds();
    }

    @Override
    protected void resetBounds(Rect bounds) {
        int w = (int) getSize();
        int h = (int) (getSize() * mBitmap.getHeight() / mBitmap.getWidth());
        bounds.set(-w / 2, -h / 2, w - w / 2, h - h / 2);
    }

    @Override
    protected void doDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }
}
