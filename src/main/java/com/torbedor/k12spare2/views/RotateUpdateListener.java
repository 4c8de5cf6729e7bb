/*
 * Animator callback that copies each animated integer angle into the panel's crop view, so the
 * view's rotation follows the animation frame by frame.
 */
package com.torbedor.k12spare2.views;

import android.animation.ValueAnimator;

final class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private CropPannel cropPannel;

    RotateUpdateListener(CropPannel cropPannel) {
        this.cropPannel = cropPannel;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator is configured with setIntValues, so the animated value is an Integer.
        int degree = ((Integer) animation.getAnimatedValue()).intValue();
        cropPannel.mCropView.setDoodleRotation(degree);
    }
}
