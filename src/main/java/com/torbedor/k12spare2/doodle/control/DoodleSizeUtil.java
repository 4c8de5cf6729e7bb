package com.torbedor.k12spare2.doodle.control;

import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleShape;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;

/**
 * Pen sizes in unit sizes (IDoodle.getUnitSize()), so they look alike on any picture. The size
 * slider's progress 0..100 runs linearly from a pen's smallest to its largest size.
 */
public class DoodleSizeUtil {

    /**
     * Turns a move distance into the speed the brushes thin the stroke with: 50 px in one move
     * gives speed 1, a third of the width.
     */
    public static final double SPEED_SCALE = 0.02;
    /**
     * The brushes take one sample every POINT_STEP pixels along the stroke.
     */
    public static final int POINT_STEP = 2;

    /**
     * {default, smallest, largest} in unit sizes. The shape matters only for the brush pen.
     */
    private static float[] getSizes(IDoodlePen pen, IDoodleShape shape) {
        if (pen == DoodlePen.ERASER || pen == DoodlePen.ERASER_ORIGIN || pen == DoodlePen.COPY) {
            return new float[]{20, 4, 80};
        } else if (pen == DoodlePen.MOSAIC) {
            return new float[]{30, 10, 100};
        } else if (pen == DoodlePen.TEXT) {
            return new float[]{20, 8, 100};
        } else if (pen == DoodlePen.BITMAP) {
            return new float[]{100, 20, 400};
        } else if (shape == DoodleShape.STEEL_PEN) {
            return new float[]{6, 2, 40};
        } else if (shape == DoodleShape.BRUSH_PEN) {
            return new float[]{6, 4, 60};
        }
        return new float[]{6, 1, 30};
    }

    public static float getDefaultSize(IDoodlePen pen, float unit) {
        return getSizes(pen, null)[0] * unit;
    }

    public static float getSizeFromProgressValue(IDoodlePen pen, IDoodleShape shape, int progress, float unit) {
        float[] sizes = getSizes(pen, shape);
        return (sizes[1] + (sizes[2] - sizes[1]) * progress / 100f) * unit;
    }

    /**
     * The inverse of getSizeFromProgressValue, held within 0..100.
     */
    public static int getProgressFromSizeValue(IDoodlePen pen, IDoodleShape shape, float size, float unit) {
        float[] sizes = getSizes(pen, shape);
        int progress = Math.round((size / unit - sizes[1]) * 100f / (sizes[2] - sizes[1]));
        return Math.max(0, Math.min(100, progress));
    }
}
