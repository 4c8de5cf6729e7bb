package com.torbedor.k12spare2.doodle.core;

import android.view.MotionEvent;

/**
 * Receives the touch events of the doodle view.
 */
public interface IDoodleTouchDetector {

    boolean onTouchEvent(MotionEvent event);
}
