/*
 * Draws one of three shapes hopping in the middle of the view. An endless 1.2 s linear animator
 * stores its progress in mInterpolatedTime through its update listener, and onDraw turns that
 * progress into which shape to draw and how high. The animator is built or cancelled in
 * updateAnimation whenever attachment or visibility changes.
 */
package com.torbedor.k12spare2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading animation: a circle, a square and a triangle take turns, each hopping once. It runs only
 * while the view is attached and shown.
 */
public class MultiShapeView extends View {

    private static final int SHAPE_COUNT = 3;

    /**
     * Progress of the current cycle, 0..1, written by ShapeAnimatorUpdateListener.
     */
    float mInterpolatedTime;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MultiShapeView(Context context) {
        super(context);
        init();
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(0xFF2BC17C);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // Every attach, detach and visibility callback lands here. The null checks allow at most
        // one animator: a repeat call while running does nothing, and a stop drops the reference
        // so the next start builds a fresh one.
        boolean run = isAttachedToWindow() && isShown();
        if (run && mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(1200);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ShapeAnimatorUpdateListener(this));
            mAnimator.start();
        } else if (!run && mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each shape gets a third of the cycle, 400 ms. For example, t 0.5 gives phase 1.5, which
        // is shape 1 (the square), and hop sin(pi/2) = 1, its peak. The min keeps t = 1 on shape 2
        // instead of an index of 3.
        float phase = mInterpolatedTime * SHAPE_COUNT;
        int shape = Math.min((int) phase, SHAPE_COUNT - 1);
        float hop = (float) Math.sin(Math.PI * (phase - shape));
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        // At rest (hop 0) the centre sits half a size below the view centre, and at the peak it
        // reaches the view centre. In a 200x100 view size is 50, so cy runs from 75 up to 50.
        float cy = getHeight() / 2f + size / 2f - hop * size / 2f;
        float r = size / 2f;
        if (shape == 0) {
            canvas.drawCircle(cx, cy, r, mPaint);
        } else if (shape == 1) {
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, mPaint);
        } else {
            // The shared path is reset before each triangle, which has its apex at the top and its
            // base along the bottom, each r from the centre.
            mPath.reset();
            mPath.moveTo(cx, cy - r);
            mPath.lineTo(cx + r, cy + r);
            mPath.lineTo(cx - r, cy + r);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
