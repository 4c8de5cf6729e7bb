/*
 * Image view that paints a circle filled with either a bitmap or a solid color, centred
 * horizontally. onSizeChanged computes the circle from the width alone and stores it as a clip
 * path, and onDraw clips to it after the normal image drawing. The two setters switch between
 * bitmap and color, and getCenterDrawable returns whichever is active as a Drawable.
 */
package com.torbedor.k12spare2.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DoodleColorView extends ImageView {

    private RectF mRectFCenter;
    private Path mPath;
    private Paint mPaint;
    private Bitmap mCenterBitmap;
    private int mCenterColor;

    /**
     * Share of the width left as margin on each side of the circle.
     */
    private final float mPaddingRadio = 0.3f;

    public DoodleColorView(Context context) {
        super(context);
        init(context);
    }

    public DoodleColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoodleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DoodleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mRectFCenter = new RectF();
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float padding = w * mPaddingRadio;
        // The height is ignored, so the area is a square of side w - 2*padding; for w = 100 it
        // runs from 30 to 70 on both axes.
        mRectFCenter.set(padding, padding, padding + w - 2 * padding, padding + w - 2 * padding);

        mPath.reset();
        // A corner radius of half the side turns the square into a circle, of radius 20 when w =
        // 100.
        mPath.addRoundRect(mRectFCenter, mRectFCenter.width() / 2, mRectFCenter.width() / 2, Path.Direction.CW);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip comes after super.onDraw, so the normal image content is not clipped; only the
        // fill below is.
        canvas.clipPath(mPath);
        if (mCenterBitmap != null) {
            // The bitmap is scaled to fit the circle's square.
            canvas.drawBitmap(mCenterBitmap, null, mRectFCenter, mPaint);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }

    public void setCenterBitmap(Bitmap centerBitmap) {
        this.mCenterBitmap = centerBitmap;
        // Resetting drops the color set by setCenterColor from the paint, but mCenterColor itself
        // is kept.
        mPaint.reset();
        invalidate();
    }

    public void setCenterColor(int centerColor) {
        this.mCenterColor = centerColor;
        // Clearing the bitmap makes onDraw fill the circle with this color.
        mCenterBitmap = null;
        mPaint.setColor(mCenterColor);
        invalidate();
    }

    public Drawable getCenterDrawable() {
        // A recycled or missing bitmap falls back to the last color set.
        if (mCenterBitmap != null && !mCenterBitmap.isRecycled()) {
            return new BitmapDrawable(mCenterBitmap);
        } else {
            return new ColorDrawable(mCenterColor);
        }
    }


}
