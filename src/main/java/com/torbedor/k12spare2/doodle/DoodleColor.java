/*
 * Holds either a plain colour or a bitmap, and config() applies it to a Paint; DoodlePath calls
 * config() before it draws. The type is fixed at construction and the unused field stays 0 or
 * null, so copy() rebuilds through the matching constructor and shares the same bitmap reference.
 */
package com.torbedor.k12spare2.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;

/**
 * A plain colour, or a bitmap painted as a repeating pattern.
 */
public class DoodleColor implements IDoodleColor {

    public enum Type {
        COLOR, // 颜色值
        BITMAP // 图片图案
    }

    private final Type mType;
    private final int mColor;
    private final Bitmap mBitmap;

    public DoodleColor(int color) {
        mType = Type.COLOR;
        mColor = color;
        mBitmap = null;
    }

    public DoodleColor(Bitmap bitmap) {
        mType = Type.BITMAP;
        mColor = 0;
        mBitmap = bitmap;
    }

    public Type getType() {
        return mType;
    }

    public int getColor() {
        return mColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void config(IDoodleItem item, Paint paint) {
        // Clears any shader first, because a shader left on the paint would override the colour.
        if (mType == Type.COLOR) {
            paint.setShader(null);
            paint.setColor(mColor);
        } else {
            // Opaque, so the pattern shows with its own alpha.
            paint.setColor(Color.BLACK);
            // A new shader is made on each call, and REPEAT tiles the bitmap both ways so that
            // strokes larger than it still fill.
            paint.setShader(new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    @Override
    public IDoodleColor copy() {
        return mType == Type.COLOR ? new DoodleColor(mColor) : new DoodleColor(mBitmap);
    }
}
