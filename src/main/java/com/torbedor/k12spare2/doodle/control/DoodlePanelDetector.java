package com.torbedor.k12spare2.doodle.control;

import android.view.MotionEvent;

import com.torbedor.k12spare2.doodle.core.IDoodleTouchDetector;

/**
 * Tells the panel when a finger touches the doodle view and when it lifts, so the panel can hide
 * and come back. It consumes nothing.
 */
public class DoodlePanelDetector implements IDoodleTouchDetector {

    /**
     * Told of touches on the doodle view.
     */
    public interface DoodleTouchListener {
        void onDoodleViewTouchStart();

        void onDoodleViewTouchEnd();
    }

    private final DoodleTouchListener mListener;

    public DoodlePanelDetector(DoodlePanelLayout panel) {
        mListener = panel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mListener.onDoodleViewTouchStart();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mListener.onDoodleViewTouchEnd();
        }
        return false;
    }
}
