/*
 * Doodle view that draws a crop overlay over its image and sends every touch to that overlay.
 * Drawing and touch share the view's rotation, translation and scale. Drawing applies them to the
 * canvas, while touch undoes the rotation and maps points with toX/toY, so both sides agree on the
 * overlay's coordinates. getClipBitmap cuts the overlay's crop rectangle out of the bitmap and
 * applies the current rotation.
 */
package com.torbedor.k12spare2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.torbedor.k12spare2.doodle.DoodleListener;
import com.torbedor.k12spare2.doodle.DoodleView;
import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleTouchDetector;
import com.torbedor.k12spare2.widget.crop.CropOverlayDrawable;

public class DoodleCropView extends DoodleView implements IDoodle {
    private final Matrix mTouchEventMatrix = new Matrix();
    private CropOverlayDrawable mBorderDrawable;

    public DoodleCropView(Context context, Bitmap bitmap,
                          DoodleListener doodleListener) {
        super(context, bitmap, false, doodleListener, null);
        initThis();
    }


    public DoodleCropView(Context context, Bitmap bitmap,
                          DoodleListener doodleListener, IDoodleTouchDetector touchDetector) {
        super(context, bitmap, false, doodleListener, touchDetector);
        initThis();
    }

    public DoodleCropView(Context context, Bitmap bitmap, boolean optimizeDrawing,
                          DoodleListener doodleListener) {
        super(context, bitmap, optimizeDrawing, doodleListener, null);
        initThis();
    }

    private void initThis() {
        // The overlay is created in every constructor, and setBitmap relies on it already
        // existing.
        mBorderDrawable = new CropOverlayDrawable(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        // The overlay's image bounds are the bitmap's own pixel size, so bitmap must be non-null.
        mBorderDrawable.setImageRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn after the doodle content so it sits on top.
        doCropDraw(canvas);
    }

    private void doCropDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The canvas is rotated about the view centre, then translated, then scaled. It is
        // restored afterwards, so later drawing is unaffected.
        canvas.rotate(getDoodleRotation(), getWidth() / 2, getHeight() / 2);
        canvas.translate(getAllTranX(), getAllTranY());
        float scale = getAllScale();
        canvas.scale(scale, scale);
        mBorderDrawable.updateCanvasScale(scale);
        mBorderDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onCropTouchEvent(event);
        // Every event is reported as handled and the superclass dispatch is never called, so only
        // the overlay sees touches.
        return true;
    }

    /**
     * 触摸事件
     */
    public boolean onCropTouchEvent(MotionEvent event) {
        // 外界容器rotate改变后, 手势事件应该做适当的旋转
        MotionEvent ev = MotionEvent.obtain(event);
        // A copy is transformed so the caller's event stays as it was. Rotating by the negative
        // angle about the centre undoes the canvas rotation used in doCropDraw.
        mTouchEventMatrix.reset();
        mTouchEventMatrix.setRotate(-getDoodleRotation(), getWidth() / 2, getHeight() / 2);
        ev.transform(mTouchEventMatrix);
        boolean ret = mBorderDrawable.onTouchEvent(ev.getAction(), toX(ev.getX()),
                toY(ev.getY()));
        // The copy is recycled once the overlay has handled it.
        ev.recycle();
        return ret;
    }

    /**
     * 获取裁剪后的图片
     *
     * @return Bitmap
     */
    public Bitmap getClipBitmap() {
        RectF rect = mBorderDrawable.getCropRect();
        Matrix rotate = null;
        // A multiple of 360 needs no matrix, so the crop is copied unrotated.
        if (getDoodleRotation() % 360 != 0) {
            rotate = new Matrix();
            rotate.postRotate(getDoodleRotation());
        }
        Bitmap target = null;
        try {
            // Left and top are rounded and clamped at 0, so 10.6 becomes 11, while width and
            // height are truncated. The rotation matrix, when present, also enables filtering. Any
            // failure, such as a rectangle reaching past the bitmap, leaves target null, so
            // callers receive null.
            target = Bitmap.createBitmap(getBitmap(), (int) Math.max(rect.left + 0.5f, 0),
                    (int) Math.max(rect.top + 0.5f, 0), (int) rect.width(), (int) rect.height(), rotate,
                    rotate != null);
        } catch (Throwable t) {

        }
        return target;
    }
}
