/*
 * Places a text item whose size is its text size: resetBounds measures the string into bounds
 * centred on the location, and doDraw draws it so its measured glyph box fills those bounds, on a
 * canvas the base class has already moved and scaled.
 */
package com.torbedor.k12spare2.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;

/**
 * A text placed on the doodle (pen TEXT): drawn in its colour, its size is the text size, centred
 * on its location.
 */
public class DoodleText extends DoodleSelectableItemBase {

    private String mText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextRect = new Rect();

    public DoodleText(IDoodle doodle, String text, float size, IDoodleColor color, float x, float y) {
        super(doodle, DoodlePen.TEXT, null, size, color, x, y);
        mText = text;
        resetBounds();
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        resetBounds();
    }

    @Override
    protected void resetBounds(Rect bounds) {
        mPaint.setTextSize(getSize());
        mPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
        int w = mTextRect.width();
        int h = mTextRect.height();
        // Giving the right and bottom sides the remainder keeps odd sizes whole: w = 7 gives -3 to
        // 4.
        bounds.set(-w / 2, -h / 2, w - w / 2, h - h / 2);
    }

    @Override
    protected void doDraw(Canvas canvas) {
        mPaint.setTextSize(getSize());
        getColor().config(this, mPaint);
        Rect bounds = getBounds();
        // drawText takes the baseline origin, so subtracting the measured box's left and top puts
        // the glyphs' top-left corner on the bounds' top-left.
        canvas.drawText(mText, bounds.left - mTextRect.left, bounds.top - mTextRect.top, mPaint);
    }
}
