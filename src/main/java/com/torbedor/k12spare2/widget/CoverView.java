package com.torbedor.k12spare2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * ImageView showing a downloaded cover: a plain default while none is loaded, the picture once it is.
 */
public class CoverView extends ImageView {

    private static final int DEFAULT_COVER_COLOR = 0xFFEEEEEE;

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the shown picture.
     */
    public void resetCover() {
        clearAnimation();
        setImageDrawable(null);
    }

    public void setCoverDefault() {
        setImageDrawable(new ColorDrawable(DEFAULT_COVER_COLOR));
    }

    /**
     * Shows the picture, fading it in when fade is true.
     */
    public void setImageBitmap(Bitmap bitmap, boolean fade) {
        setImageBitmap(bitmap);
        if (fade) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            startAnimation(animation);
        }
    }
}
