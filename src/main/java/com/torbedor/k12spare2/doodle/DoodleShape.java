package com.torbedor.k12spare2.doodle;

import com.torbedor.k12spare2.doodle.core.IDoodleShape;

/**
 * The outlines a stroke can take. STEEL_PEN and BRUSH_PEN draw through OvalBrush and BitmapBrush.
 */
public enum DoodleShape implements IDoodleShape {
    HAND_WRITE, // 手绘
    STEEL_PEN, // 钢笔
    BRUSH_PEN, // 毛笔
    LINE, // 直线
    ARROW, // 箭头
    FILL_CIRCLE, // 实心圆
    HOLLOW_CIRCLE, // 空心圆
    FILL_RECT, // 实心矩形
    HOLLOW_RECT // 空心矩形
}
