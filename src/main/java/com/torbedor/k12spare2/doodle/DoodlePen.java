package com.torbedor.k12spare2.doodle;

import com.torbedor.k12spare2.doodle.core.IDoodlePen;

/**
 * What a stroke does to the picture.
 */
public enum DoodlePen implements IDoodlePen {
    BRUSH, // 画笔，画出颜色或图案
    ERASER, // 橡皮擦，画回原图，擦掉涂鸦
    ERASER_ORIGIN, // 矫正橡皮，把颜色画到原图上
    TEXT, // 文字
    BITMAP, // 贴图
    MOSAIC, // 马赛克
    COPY; // 仿制，画出从源点取来的原图

    private CopyLocation mCopyLocation;

    /**
     * The copy source of the COPY pen; null for the other pens.
     */
    public CopyLocation getCopyLocation() {
        if (this == COPY && mCopyLocation == null) {
            mCopyLocation = new CopyLocation();
        }
        return mCopyLocation;
    }
}
