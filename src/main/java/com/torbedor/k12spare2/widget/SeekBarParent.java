package com.torbedor.k12spare2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Holds the size SeekBar and hands it the touches made anywhere in this layout, so the thin bar is
 * easy to hit.
 */
public class SeekBarParent extends FrameLayout {

    private SeekBar mSeekBar;

    public SeekBarParent(Context context) {
        super(context);
    }

    public SeekBarParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bar must be a child of this layout.
     */
    public void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
    }

    /**
     * Touches that no child takes (those beside the bar) are moved into the bar's coordinates and
     * handed to it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSeekBar == null) {
            return super.onTouchEvent(event);
        }
        // the height is kept inside the bar
        MotionEvent barEvent = MotionEvent.obtain(event);
        float y = Math.max(0, Math.min(mSeekBar.getHeight() - 1, event.getY() - mSeekBar.getTop()));
        barEvent.setLocation(event.getX() - mSeekBar.getLeft(), y);
        boolean handled = mSeekBar.onTouchEvent(barEvent);
        barEvent.recycle();
        return handled;
    }
}
