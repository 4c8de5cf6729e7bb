package com.torbedor.k12spare2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Cover of a list cell: its height follows its width in the aspect set by setWH, and its corners
 * can be rounded.
 */
public class AdapterImageView extends CoverView {

    private int mW;
    private int mH;
    private int mRoundRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public AdapterImageView(Context context) {
        super(context);
    }

    public AdapterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the aspect w:h when measuring; 0 for either leaves the measuring to ImageView.
     */
    public void setWH(int w, int h) {
        mW = w;
        mH = h;
        requestLayout();
    }

    /**
     * Corner radius in pixels; 0 gives square corners.
     */
    public void setRoundRadius(int radius) {
        mRoundRadius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mW > 0 && mH > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * mH / mW);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundRadius > 0) {
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
