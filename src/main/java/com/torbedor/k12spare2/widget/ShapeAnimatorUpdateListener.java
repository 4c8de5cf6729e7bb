/*
 * On each animation frame, copies the animator's animated fraction into the view's
 * mInterpolatedTime, then invalidates the view so its next draw uses that progress.
 */
package com.torbedor.k12spare2.widget;

import android.animation.ValueAnimator;

/** 属性动画运行监听类，在动画运行期间获得动画的完成度，随之重绘 */
final class ShapeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	private MultiShapeView view;

	ShapeAnimatorUpdateListener(MultiShapeView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		view.mInterpolatedTime = animation.getAnimatedFraction();
		view.invalidate();
	}
}
