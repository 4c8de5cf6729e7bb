package com.torbedor.k12spare2.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.torbedor.k12spare2.doodle.core.IDoodleTouchDetector;

/**
 * Feeds the doodle view's touch events to Android's scale and gesture detectors and to the
 * handler's own finger tracking.
 */
public class DoodleTouchDetector implements IDoodleTouchDetector {

    private final DoodleGestureHandler mHandler;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public DoodleTouchDetector(Context context, DoodleGestureHandler handler) {
        mHandler = handler;
        mGestureDetector = new GestureDetector(context, handler);
        // a long press would stop the scroll events of a slow stroke
        mGestureDetector.setIsLongpressEnabled(false);
        mScaleGestureDetector = new ScaleGestureDetector(context, handler);
        mScaleGestureDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        mHandler.onTouch(event);
        return true;
    }
}
