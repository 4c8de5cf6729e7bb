package com.torbedor.k12spare2.doodle.control;

import android.animation.ValueAnimator;

/**
 * Gives each animated angle of the rotate button's animation to the doodle.
 */
final class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DoodleViewControl mControl;

    RotateUpdateListener(DoodleViewControl control) {
        mControl = control;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mControl.setDoodleRotation((Integer) animation.getAnimatedValue());
    }
}
