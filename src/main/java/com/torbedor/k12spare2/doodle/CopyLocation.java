package com.torbedor.k12spare2.doodle;

/**
 * The source of the COPY pen. The first touch after reset() sets the source point; the next stroke
 * fixes the offset from its start to the source, and every later stroke copies with that offset.
 */
public class CopyLocation {

    private boolean mIsSourceSet;
    private boolean mIsOffsetSet;
    private float mSourceX;
    private float mSourceY;
    private float mOffsetX;
    private float mOffsetY;

    /**
     * The next touch sets the source again.
     */
    public void reset() {
        mIsSourceSet = false;
        mIsOffsetSet = false;
    }

    public boolean isSourceSet() {
        return mIsSourceSet;
    }

    void setSource(float x, float y) {
        mSourceX = x;
        mSourceY = y;
        mIsSourceSet = true;
        mIsOffsetSet = false;
    }

    /**
     * Fixes the offset with the first stroke after the source was set; later calls keep it.
     */
    void startStroke(float x, float y) {
        if (!mIsOffsetSet) {
            mOffsetX = mSourceX - x;
            mOffsetY = mSourceY - y;
            mIsOffsetSet = true;
        }
    }

    /**
     * Source minus stroke position: a stroke point (x, y) shows the picture at (x + offsetX, y + offsetY).
     */
    float getOffsetX() {
        return mOffsetX;
    }

    float getOffsetY() {
        return mOffsetY;
    }
}
