package com.torbedor.k12spare2.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.torbedor.k12spare2.doodle.brush.BaseBrush;
import com.torbedor.k12spare2.doodle.brush.BitmapBrush;
import com.torbedor.k12spare2.doodle.brush.OvalBrush;
import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleItemListener;
import com.torbedor.k12spare2.doodle.motion.MotionElement;

/**
 * A stroke, in picture coordinates, drawn with the pen, shape, size and colour the doodle had when
 * it started. ERASER, MOSAIC and COPY read the picture: doodle.getEraserBitmap() (the picture with
 * the ERASER_ORIGIN strokes), or doodle.getBitmap() when there is none.
 */
public class DoodlePath extends DoodleItemBase {

    private final float mStartX;
    private final float mStartY;
    private float mEndX;
    private float mEndY;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * STEEL_PEN and BRUSH_PEN strokes draw through a brush, with their own paint.
     */
    private BaseBrush mBrush;
    private final Paint mBrushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * COPY: source minus stroke position.
     */
    private float mCopyOffsetX;
    private float mCopyOffsetY;

    /**
     * MOSAIC: the picture shrunk by the cell size, and what it was made from.
     */
    private Bitmap mMosaicBitmap;
    private Bitmap mMosaicSource;
    private int mMosaicGeneration;
    private int mMosaicCell;

    private DoodlePath(IDoodle doodle, float x, float y) {
        super(doodle, doodle.getPen(), doodle.getShape(), doodle.getSize(),
                doodle.getColor() == null ? null : doodle.getColor().copy(), x, y);
        mStartX = mEndX = x;
        mStartY = mEndY = y;
        mPath.moveTo(x, y);
        if (mShape == DoodleShape.STEEL_PEN) {
            mBrush = new OvalBrush();
        } else if (mShape == DoodleShape.BRUSH_PEN) {
            mBrush = new BitmapBrush();
        }
        if (mBrush != null) {
            configBrush();
            mBrush.onDown(createElement(x, y));
        }
    }

    /**
     * Starts a stroke at (x, y) with the doodle's current pen, shape, size and colour.
     *
     * @return null when, with the COPY pen, this touch only set the copy source
     */
    public static DoodlePath create(IDoodle doodle, float x, float y) {
        CopyLocation copyLocation = null;
        if (doodle.getPen() == DoodlePen.COPY) {
            copyLocation = DoodlePen.COPY.getCopyLocation();
            if (!copyLocation.isSourceSet()) {
                copyLocation.setSource(x, y);
                return null;
            }
            copyLocation.startStroke(x, y);
        }
        DoodlePath path = new DoodlePath(doodle, x, y);
        if (copyLocation != null) {
            path.mCopyOffsetX = copyLocation.getOffsetX();
            path.mCopyOffsetY = copyLocation.getOffsetY();
        }
        return path;
    }

    /**
     * The finger moved to (x, y).
     */
    public void moveTo(float x, float y) {
        // The free path runs through the midpoints, with the touch points as controls.
        mPath.quadTo(mEndX, mEndY, (mEndX + x) / 2, (mEndY + y) / 2);
        mEndX = x;
        mEndY = y;
        if (mBrush != null) {
            mBrush.onMove(createElement(x, y));
        }
    }

    /**
     * The finger lifted at (x, y).
     */
    public void up(float x, float y) {
        mPath.quadTo(mEndX, mEndY, x, y);
        mEndX = x;
        mEndY = y;
        if (mBrush != null) {
            mBrush.onUp(createElement(x, y));
        }
    }

    private static MotionElement createElement(float x, float y) {
        return BaseBrush.createMotionElement(x, y, 1, MotionEvent.TOOL_TYPE_FINGER);
    }

    /**
     * The brush paint is plain: BitmapBrush tints its stamp with the colour (or pattern) itself, and
     * pens that paint the picture fill the brush marks with it afterwards (see draw).
     */
    private void configBrush() {
        mBrushPaint.setShader(null);
        mBrushPaint.setStrokeWidth(mSize);
        DoodleColor color;
        if (usesColor() && mColor instanceof DoodleColor) {
            color = (DoodleColor) mColor;
            mColor.config(this, mBrushPaint);
            if (mBrush instanceof BitmapBrush) {
                mBrushPaint.setShader(null);
            }
        } else {
            color = new DoodleColor(Color.BLACK);
            mBrushPaint.setColor(Color.BLACK);
        }
        mBrush.setPaint(mBrushPaint);
        mBrush.setDoodleColor(color);
    }

    private boolean usesColor() {
        return mPen != DoodlePen.ERASER && mPen != DoodlePen.MOSAIC && mPen != DoodlePen.COPY;
    }

    /**
     * The picture the ERASER, MOSAIC and COPY pens paint.
     */
    private Bitmap getPicture() {
        return mDoodle.getEraserBitmap() != null ? mDoodle.getEraserBitmap() : mDoodle.getBitmap();
    }

    /**
     * Sets the paint up for the pen: its colour, or the picture (as it is, in cells, or shifted).
     */
    private void configPaint(Paint paint) {
        paint.setXfermode(null);
        paint.setFilterBitmap(false);
        if (usesColor()) {
            mColor.config(this, paint);
            return;
        }
        paint.setColor(Color.BLACK);
        Bitmap picture = getPicture();
        if (mPen == DoodlePen.ERASER) {
            paint.setShader(new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Puts the picture's own pixels back, even where the picture is transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (mPen == DoodlePen.COPY) {
            BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-mCopyOffsetX, -mCopyOffsetY);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        } else {
            // MOSAIC: square cells of cell x cell pixels, a third of the size.
            int cell = Math.max(2, (int) (mSize / 3));
            if (mMosaicBitmap == null || mMosaicSource != picture || mMosaicCell != cell
                    || mMosaicGeneration != picture.getGenerationId()) {
                mMosaicBitmap = Bitmap.createScaledBitmap(picture,
                        (picture.getWidth() + cell - 1) / cell, (picture.getHeight() + cell - 1) / cell, true);
                mMosaicSource = picture;
                mMosaicCell = cell;
                mMosaicGeneration = picture.getGenerationId();
            }
            BitmapShader shader = new BitmapShader(mMosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setScale(cell, cell);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.translate(mLocation.x - mStartX, mLocation.y - mStartY);
        if (mBrush != null) {
            if (usesColor()) {
                mBrush.draw(canvas);
            } else {
                // The brush marks are drawn in a layer and then filled with the picture.
                int layer = canvas.saveLayer(null, null);
                mBrush.draw(canvas);
                configPaint(mPaint);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawPaint(mPaint);
                canvas.restoreToCount(layer);
            }
        } else {
            configPaint(mPaint);
            drawShape(canvas);
        }
        canvas.restoreToCount(count);
    }

    private void drawShape(Canvas canvas) {
        mPaint.setStrokeWidth(mSize);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mShape == DoodleShape.LINE) {
            canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
        } else if (mShape == DoodleShape.ARROW) {
            drawArrow(canvas);
        } else if (mShape == DoodleShape.FILL_CIRCLE || mShape == DoodleShape.HOLLOW_CIRCLE) {
            if (mShape == DoodleShape.FILL_CIRCLE) {
                mPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawCircle(mStartX, mStartY, (float) Math.hypot(mEndX - mStartX, mEndY - mStartY), mPaint);
        } else if (mShape == DoodleShape.FILL_RECT || mShape == DoodleShape.HOLLOW_RECT) {
            if (mShape == DoodleShape.FILL_RECT) {
                mPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawRect(Math.min(mStartX, mEndX), Math.min(mStartY, mEndY),
                    Math.max(mStartX, mEndX), Math.max(mStartY, mEndY), mPaint);
        } else {
            // HAND_WRITE
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * A line from the start with a head at the finger: the head is three sizes long (at most the
     * whole length) and as wide.
     */
    private void drawArrow(Canvas canvas) {
        float length = (float) Math.hypot(mEndX - mStartX, mEndY - mStartY);
        if (length == 0) {
            return;
        }
        float ux = (mEndX - mStartX) / length;
        float uy = (mEndY - mStartY) / length;
        float head = Math.min(length, mSize * 3);
        float baseX = mEndX - ux * head;
        float baseY = mEndY - uy * head;
        float half = head / 2;
        canvas.drawLine(mStartX, mStartY, baseX, baseY, mPaint);
        Path path = new Path();
        path.moveTo(mEndX, mEndY);
        path.lineTo(baseX - uy * half, baseY + ux * half);
        path.lineTo(baseX + uy * half, baseY - ux * half);
        path.close();
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, mPaint);
    }

    /**
     * A stroke tells no listener: it has no property that changes on its own.
     */
    @Override
    public void addItemListener(IDoodleItemListener listener) {
    }

    @Override
    public void removeItemListener(IDoodleItemListener listener) {
    }
}
