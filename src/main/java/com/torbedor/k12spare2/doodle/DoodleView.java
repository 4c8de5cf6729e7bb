package com.torbedor.k12spare2.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.doodle.control.DoodleControl;
import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;
import com.torbedor.k12spare2.doodle.core.IDoodleTouchDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板。
 * <p/>The picture is fitted centred in the view (centre scale and translation), then the user's
 * scale, translation and rotation apply. Drawing: rotate about the view centre, translate by
 * getAllTranX/Y, scale by getAllScale; items draw in picture coordinates.
 * <p/>Layers: mBitmap the picture; mEraserBitmap a copy of it that ERASER_ORIGIN strokes paint on;
 * mDoodleBitmap the eraser layer with every other item drawn.
 */
public class DoodleView extends FrameLayout implements IDoodle {

    public static final float MAX_SCALE = 5f;
    public static final float MIN_SCALE = 0.25f;
    /**
     * Error code given to DoodleListener.onError when the picture is null.
     */
    public static final int ERROR_LOAD_BITMAP = -1;

    DoodleListener mDoodleListener;
    /**
     * Set by save() until CropSaveTask has handed the picture on. Touches are ignored meanwhile.
     */
    boolean mIsSaving;
    public boolean mIsPng;
    public boolean mIsInCropMode;

    /**
     * Items in drawing order; the last one is what undo takes next.
     */
    final List<IDoodleItem> mItemStack = new ArrayList<>();
    /**
     * Undone items; the last one is what redo takes next.
     */
    final List<IDoodleItem> mRedoItemStack = new ArrayList<>();
    /**
     * Items being edited (the stroke under the finger, the selected item): drawn on the view's
     * canvas on every frame and left out of mDoodleBitmap.
     */
    final List<IDoodleItem> mItemStackOnViewCanvas = new ArrayList<>();
    /**
     * Items added since mDoodleBitmap was last brought up to date.
     */
    final List<IDoodleItem> mPendingItemsDrawToBitmap = new ArrayList<>();

    Bitmap mBitmap;
    Bitmap mDoodleBitmap;
    Bitmap mEraserBitmap;

    private final boolean mOptimizeDrawing;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mZoomerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mZoomerPath = new Path();
    private final Matrix mTouchMatrix = new Matrix();

    private IDoodleTouchDetector mDefaultTouchDetector;
    private IDoodleTouchDetector mPanelControlDetector;
    private DoodleControl mDoodleControl;

    private boolean mReady;
    private boolean mEnableEraserOrigin;
    /**
     * The white canvas made at first layout, before any picture was set.
     */
    private boolean mIsBlankCanvas;
    /**
     * mDoodleBitmap and mEraserBitmap must be drawn again from all items.
     */
    private boolean mNeedRedraw = true;

    // fitted picture
    private float mCenterScale = 1;
    private float mCentreTranX;
    private float mCentreTranY;
    private float mCenterWidth;
    private float mCenterHeight;
    private float mUnitSize = 1;

    // user transform
    private float mScale = 1;
    private float mTransX;
    private float mTransY;
    private int mDoodleRotation;
    private float mMinScale = MIN_SCALE;
    private float mMaxScale = MAX_SCALE;

    private IDoodlePen mPen;
    private IDoodleShape mShape = DoodleShape.HAND_WRITE;
    private IDoodleColor mColor = new DoodleColor(Color.BLACK);
    private float mSize;

    private boolean mIsDrawableOutside;
    private boolean mIsShowOriginal;
    private boolean mIsEditMode;

    // zoomer
    private boolean mEnableZoomer;
    private float mZoomerScale = 2.5f;
    private boolean mIsTouching;
    private float mTouchX;
    private float mTouchY;

    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, DoodleListener listener) {
        this(context, bitmap, optimizeDrawing, listener, null);
    }

    /**
     * Calls no overridable method: subclasses' fields are set after this returns.
     *
     * @param optimizeDrawing true: new items are drawn once into mDoodleBitmap; false: mDoodleBitmap
     *                        is drawn again from all items on every frame
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, DoodleListener listener,
                      IDoodleTouchDetector defaultDetector) {
        super(context);
        mBitmap = bitmap;
        mEnableEraserOrigin = bitmap != null;
        mOptimizeDrawing = optimizeDrawing;
        mDoodleListener = listener;
        mDefaultTouchDetector = defaultDetector;
        mZoomerPaint.setStyle(Paint.Style.STROKE);
        mZoomerPaint.setColor(0xFFAAAAAA);
        mZoomerPaint.setStrokeWidth(AppUtils.dipToPixel3(context, 2));
    }

    // ============================ picture and layers ============================

    /**
     * May be called from any thread; the work runs on the UI thread. Null means the picture could
     * not be loaded: the listener's onError is called.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyBitmap(bitmap);
                }
            });
        } else {
            applyBitmap(bitmap);
        }
    }

    private void applyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            mDoodleListener.onError(ERROR_LOAD_BITMAP, "bitmap is null");
            return;
        }
        if (mIsBlankCanvas && !mIsInCropMode) {
            // The picture loaded after the first layout made the blank canvas: ready again, from no
            // pen, so the defaults are taken for the picture.
            mReady = false;
            mPen = null;
        }
        mIsBlankCanvas = false;
        mBitmap = bitmap;
        mEnableEraserOrigin = true;
        initLayers();
        if (getWidth() > 0 && getHeight() > 0) {
            initFit();
            checkReady();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mBitmap == null) {
            // no picture: a white canvas the view's size
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(Color.WHITE);
            mIsBlankCanvas = true;
        }
        if (mDoodleBitmap == null) {
            initLayers();
        }
        initFit();
        checkReady();
    }

    private void initLayers() {
        mEraserBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mDoodleBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mNeedRedraw = true;
    }

    /**
     * Fits the picture, turned by the rotation, centred in the view.
     */
    private void initFit() {
        int w = getWidth();
        int h = getHeight();
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        double rad = Math.toRadians(mDoodleRotation);
        float cos = (float) Math.abs(Math.cos(rad));
        float sin = (float) Math.abs(Math.sin(rad));
        float turnedW = bw * cos + bh * sin;
        float turnedH = bw * sin + bh * cos;
        mCenterScale = Math.min(w / turnedW, h / turnedH);
        mCenterWidth = bw * mCenterScale;
        mCenterHeight = bh * mCenterScale;
        mCentreTranX = (w - mCenterWidth) / 2;
        mCentreTranY = (h - mCenterHeight) / 2;
        // one unit is a dp on the screen at the unturned fit, in picture pixels
        mUnitSize = getResources().getDisplayMetrics().density / Math.min(w / bw, h / bh);
    }

    private void checkReady() {
        if (!mReady) {
            mReady = true;
            mDoodleListener.onReady(this);
            setPen(DoodlePen.BRUSH);
        }
    }

    /**
     * Draws mEraserBitmap and mDoodleBitmap again from the picture and all items.
     */
    private void redrawLayers() {
        if (!canDraw()) {
            return;
        }
        mEraserBitmap.eraseColor(Color.TRANSPARENT);
        Canvas eraserCanvas = new Canvas(mEraserBitmap);
        eraserCanvas.drawBitmap(mBitmap, 0, 0, null);
        for (IDoodleItem item : mItemStack) {
            if (item.getPen() == DoodlePen.ERASER_ORIGIN && !mItemStackOnViewCanvas.contains(item)) {
                item.draw(eraserCanvas);
            }
        }
        mDoodleBitmap.eraseColor(Color.TRANSPARENT);
        Canvas doodleCanvas = new Canvas(mDoodleBitmap);
        doodleCanvas.drawBitmap(mEraserBitmap, 0, 0, null);
        for (IDoodleItem item : mItemStack) {
            if (item.getPen() != DoodlePen.ERASER_ORIGIN && !mItemStackOnViewCanvas.contains(item)) {
                item.draw(doodleCanvas);
            }
        }
        mPendingItemsDrawToBitmap.clear();
        mNeedRedraw = false;
    }

    /**
     * Brings mDoodleBitmap up to date: pending items are drawn into it, or all layers again when
     * needed.
     */
    private void updateLayers() {
        if (mNeedRedraw || !mOptimizeDrawing) {
            redrawLayers();
            return;
        }
        for (IDoodleItem item : mPendingItemsDrawToBitmap) {
            if (item.getPen() == DoodlePen.ERASER_ORIGIN) {
                // the layer under every item changed
                redrawLayers();
                return;
            }
        }
        if (!mPendingItemsDrawToBitmap.isEmpty() && canDraw()) {
            Canvas doodleCanvas = new Canvas(mDoodleBitmap);
            for (IDoodleItem item : mPendingItemsDrawToBitmap) {
                if (!mItemStackOnViewCanvas.contains(item)) {
                    item.draw(doodleCanvas);
                }
            }
            mPendingItemsDrawToBitmap.clear();
        }
    }

    /**
     * False before the layers exist and after ReleaseTask recycled them.
     */
    private boolean canDraw() {
        return !AppUtils.isRecycle(mBitmap) && !AppUtils.isRecycle(mDoodleBitmap)
                && !AppUtils.isRecycle(mEraserBitmap);
    }

    /**
     * The item is drawn on the view's canvas, out of mDoodleBitmap, until notifyItemFinishedDrawing.
     */
    void markItemToOptimizeDrawing(IDoodleItem item) {
        if (!mItemStackOnViewCanvas.contains(item)) {
            mItemStackOnViewCanvas.add(item);
            refresh();
        }
    }

    void notifyItemFinishedDrawing(IDoodleItem item) {
        if (mItemStackOnViewCanvas.remove(item)) {
            refresh();
        }
    }

    // ============================ drawing ============================

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canDraw()) {
            updateLayers();
            int count = canvas.save();
            drawDoodle(canvas);
            canvas.restoreToCount(count);
            drawZoomer(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void drawDoodle(Canvas canvas) {
        canvas.rotate(mDoodleRotation, getWidth() / 2f, getHeight() / 2f);
        canvas.translate(getAllTranX(), getAllTranY());
        float scale = getAllScale();
        canvas.scale(scale, scale);
        if (mIsShowOriginal) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            return;
        }
        // the origin eraser shows its layer alone on the screen; a save draws the whole creation
        boolean eraserOrigin = mPen == DoodlePen.ERASER_ORIGIN && !mIsSaving;
        canvas.drawBitmap(eraserOrigin ? mEraserBitmap : mDoodleBitmap, 0, 0, mBitmapPaint);
        if (!mIsDrawableOutside) {
            canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        for (IDoodleItem item : mItemStackOnViewCanvas) {
            if ((item.getPen() == DoodlePen.ERASER_ORIGIN) == eraserOrigin) {
                item.draw(canvas);
            }
        }
    }

    /**
     * While a finger draws, a circle in a corner shows the area under it enlarged by the zoomer
     * scale.
     */
    private void drawZoomer(Canvas canvas) {
        if (!mEnableZoomer || !mIsTouching || mIsEditMode || mZoomerScale <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = radius;
        float cy = radius;
        if (mTouchX < radius * 2 && mTouchY < radius * 2) {
            // the finger is under the left corner
            cx = getWidth() - radius;
        }
        int count = canvas.save();
        mZoomerPath.reset();
        mZoomerPath.addCircle(cx, cy, radius, Path.Direction.CCW);
        canvas.clipPath(mZoomerPath);
        canvas.drawColor(Color.WHITE);
        canvas.translate(cx - mTouchX * mZoomerScale, cy - mTouchY * mZoomerScale);
        canvas.scale(mZoomerScale, mZoomerScale);
        drawDoodle(canvas);
        canvas.restoreToCount(count);
        canvas.drawCircle(cx, cy, radius, mZoomerPaint);
    }

    @Override
    public void refresh() {
        mNeedRedraw = true;
        invalidate();
    }

    // ============================ touch ============================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsInCropMode || mIsSaving) {
            return false;
        }
        int action = event.getActionMasked();
        mTouchX = event.getX();
        mTouchY = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || event.getPointerCount() > 1) {
            mIsTouching = false;
        }
        // the detectors work unturned: the rotation about the centre is undone
        MotionEvent ev = MotionEvent.obtain(event);
        mTouchMatrix.setRotate(-mDoodleRotation, getWidth() / 2f, getHeight() / 2f);
        ev.transform(mTouchMatrix);
        if (mPanelControlDetector != null) {
            mPanelControlDetector.onTouchEvent(ev);
        }
        if (mDefaultTouchDetector != null) {
            mDefaultTouchDetector.onTouchEvent(ev);
        }
        ev.recycle();
        invalidate();
        return true;
    }

    public void setDefaultTouchDetector(IDoodleTouchDetector touchDetector) {
        mDefaultTouchDetector = touchDetector;
    }

    /**
     * Gets every event before the default detector; its result is ignored.
     */
    public void setDoodlePanelControlDetector(IDoodleTouchDetector touchDetector) {
        mPanelControlDetector = touchDetector;
    }

    public void setDoodleStateChangeListener(DoodleControl control) {
        mDoodleControl = control;
    }

    /**
     * View x to picture x.
     */
    public final float toX(float touchX) {
        return (touchX - getAllTranX()) / getAllScale();
    }

    /**
     * View y to picture y.
     */
    public final float toY(float touchY) {
        return (touchY - getAllTranY()) / getAllScale();
    }

    public float getCentreTranX() {
        return mCentreTranX;
    }

    public float getCentreTranY() {
        return mCentreTranY;
    }

    public float getCenterWidth() {
        return mCenterWidth;
    }

    public float getCenterHeight() {
        return mCenterHeight;
    }

    public float getAllScale() {
        return mCenterScale * mScale;
    }

    public float getAllTranX() {
        return mCentreTranX + mTransX;
    }

    public float getAllTranY() {
        return mCentreTranY + mTransY;
    }

    // ============================ save, crop, release ============================

    /**
     * Puts the picture back to its fitted scale and place and posts CropSaveTask with the
     * picture's rectangle on the view.
     */
    @Override
    public void save() {
        mIsSaving = true;
        mScale = 1;
        mTransX = 0;
        mTransY = 0;
        RectF rect = new RectF(mCentreTranX, mCentreTranY, mCentreTranX + mCenterWidth, mCentreTranY + mCenterHeight);
        Matrix matrix = new Matrix();
        matrix.setRotate(mDoodleRotation, getWidth() / 2f, getHeight() / 2f);
        matrix.mapRect(rect);
        refresh();
        post(new CropSaveTask(this, rect));
    }

    /**
     * Clears the items and recycles the bitmaps (skipped while saving).
     */
    public void onRelease() {
        new ReleaseTask(this).run();
        invalidate();
    }

    /**
     * Brings mDoodleBitmap up to date and tells the listener to start a crop.
     */
    public void cropBitmap() {
        redrawLayers();
        mDoodleListener.onCropBitmap();
    }

    public void setIsInCropMode(boolean isInCropMode) {
        mIsInCropMode = isInCropMode;
    }

    public void setIsPng(boolean isPng) {
        mIsPng = isPng;
    }

    /**
     * True once a real picture has been set (not the blank white canvas).
     */
    public boolean enableEraserOrigin() {
        return mEnableEraserOrigin;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public Bitmap getDoodleBitmap() {
        if (canDraw()) {
            updateLayers();
        }
        return mDoodleBitmap;
    }

    @Override
    public Bitmap getEraserBitmap() {
        return mEraserBitmap;
    }

    // ============================ items ============================

    @Override
    public void addItem(IDoodleItem item) {
        mItemStack.add(item);
        mRedoItemStack.clear();
        mPendingItemsDrawToBitmap.add(item);
        invalidate();
        if (mDoodleControl != null) {
            mDoodleControl.onDoodleItemAdd(this, item);
        }
    }

    @Override
    public void removeItem(IDoodleItem item) {
        if (mItemStack.remove(item)) {
            mItemStackOnViewCanvas.remove(item);
            mPendingItemsDrawToBitmap.remove(item);
            refresh();
            if (mDoodleControl != null) {
                mDoodleControl.onDoodleItemRemove(this, item);
            }
        }
    }

    @Override
    public void topItem(IDoodleItem item) {
        if (mItemStack.remove(item)) {
            mItemStack.add(item);
            refresh();
        }
    }

    @Override
    public void bottomItem(IDoodleItem item) {
        if (mItemStack.remove(item)) {
            mItemStack.add(0, item);
            refresh();
        }
    }

    @Override
    public boolean undo() {
        return undo(1);
    }

    /**
     * Moves up to step items from the top of mItemStack to mRedoItemStack.
     */
    @Override
    public boolean undo(int step) {
        if (mItemStack.isEmpty() || step <= 0) {
            return false;
        }
        for (int i = 0; i < step && !mItemStack.isEmpty(); i++) {
            IDoodleItem item = mItemStack.remove(mItemStack.size() - 1);
            mItemStackOnViewCanvas.remove(item);
            mRedoItemStack.add(item);
        }
        refresh();
        return true;
    }

    @Override
    public boolean redo(int step) {
        if (mRedoItemStack.isEmpty() || step <= 0) {
            return false;
        }
        for (int i = 0; i < step && !mRedoItemStack.isEmpty(); i++) {
            IDoodleItem item = mRedoItemStack.remove(mRedoItemStack.size() - 1);
            mItemStack.add(item);
            mPendingItemsDrawToBitmap.add(item);
        }
        invalidate();
        return true;
    }

    /**
     * Empties the items and the redo stack; this can't be undone.
     */
    @Override
    public void clear() {
        mItemStack.clear();
        mRedoItemStack.clear();
        mItemStackOnViewCanvas.clear();
        mPendingItemsDrawToBitmap.clear();
        refresh();
        if (mDoodleControl != null) {
            mDoodleControl.onDoodleClear(this);
        }
    }

    /**
     * What undo would take next, null when nothing.
     */
    public IDoodleItem getNextUndoItem() {
        return mItemStack.isEmpty() ? null : mItemStack.get(mItemStack.size() - 1);
    }

    /**
     * The topmost item that is (true) or is not (false) an ERASER_ORIGIN stroke, null when none.
     */
    public IDoodleItem getNextUndoItem(boolean eraserOrigin) {
        for (int i = mItemStack.size() - 1; i >= 0; i--) {
            IDoodleItem item = mItemStack.get(i);
            if ((item.getPen() == DoodlePen.ERASER_ORIGIN) == eraserOrigin) {
                return item;
            }
        }
        return null;
    }

    /**
     * What redo would bring back next, null when nothing.
     */
    public IDoodleItem getNextRedoItem() {
        return mRedoItemStack.isEmpty() ? null : mRedoItemStack.get(mRedoItemStack.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mItemStack.size();
    }

    @Override
    public List<IDoodleItem> getAllItem() {
        return new ArrayList<>(mItemStack);
    }

    @Override
    public int getRedoItemCount() {
        return mRedoItemStack.size();
    }

    @Override
    public List<IDoodleItem> getAllRedoItem() {
        return new ArrayList<>(mRedoItemStack);
    }

    // ============================ properties ============================

    @Override
    public float getUnitSize() {
        return mUnitSize;
    }

    /**
     * Any angle; the picture is fitted again as turned.
     */
    @Override
    public void setDoodleRotation(int rotation) {
        mDoodleRotation = rotation;
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            initFit();
        }
        invalidate();
    }

    @Override
    public int getDoodleRotation() {
        return mDoodleRotation;
    }

    /**
     * Scale within the min and max scale, keeping the picture point under (pivotX, pivotY) there.
     */
    @Override
    public void setDoodleScale(float scale, float pivotX, float pivotY) {
        if (scale < mMinScale) {
            scale = mMinScale;
        } else if (scale > mMaxScale) {
            scale = mMaxScale;
        }
        float x = toX(pivotX);
        float y = toY(pivotY);
        mScale = scale;
        mTransX = pivotX - x * getAllScale() - mCentreTranX;
        mTransY = pivotY - y * getAllScale() - mCentreTranY;
        invalidate();
    }

    @Override
    public float getDoodleScale() {
        return mScale;
    }

    @Override
    public void setDoodleTranslation(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        invalidate();
    }

    @Override
    public void setDoodleTranslationX(float transX) {
        mTransX = transX;
        invalidate();
    }

    @Override
    public float getDoodleTranslationX() {
        return mTransX;
    }

    @Override
    public void setDoodleTranslationY(float transY) {
        mTransY = transY;
        invalidate();
    }

    @Override
    public float getDoodleTranslationY() {
        return mTransY;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public float getDoodleMinScale() {
        return mMinScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    @Override
    public float getDoodleMaxScale() {
        return mMaxScale;
    }

    /**
     * Reports old and new pen, and entering or leaving ERASER_ORIGIN.
     */
    @Override
    public void setPen(IDoodlePen pen) {
        IDoodlePen old = mPen;
        mPen = pen;
        if (pen == DoodlePen.COPY) {
            // the next touch sets the copy source again
            DoodlePen.COPY.getCopyLocation().reset();
        }
        if (mDoodleControl != null) {
            mDoodleControl.onDoodlePenChange(this, old, pen);
            boolean wasEraserOrigin = old == DoodlePen.ERASER_ORIGIN;
            boolean isEraserOrigin = pen == DoodlePen.ERASER_ORIGIN;
            if (wasEraserOrigin != isEraserOrigin) {
                mDoodleControl.onDoodleEraserOriginModeChanged(this, isEraserOrigin);
            }
        }
        invalidate();
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        IDoodleShape old = mShape;
        mShape = shape;
        if (mDoodleControl != null) {
            mDoodleControl.onDoodleShapeChange(this, old, shape);
        }
        invalidate();
    }

    @Override
    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public void setSize(float paintSize) {
        float old = mSize;
        mSize = paintSize;
        if (mDoodleControl != null) {
            mDoodleControl.onDoodleSizeChange(this, old, paintSize);
        }
        invalidate();
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setColor(IDoodleColor color) {
        IDoodleColor old = mColor;
        mColor = color;
        if (mDoodleControl != null) {
            mDoodleControl.onDoodleColorChange(this, old, color);
        }
        invalidate();
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setZoomerScale(float scale) {
        mZoomerScale = scale;
        invalidate();
    }

    @Override
    public float getZoomerScale() {
        return mZoomerScale;
    }

    public void enableZoomer(boolean enable) {
        mEnableZoomer = enable;
        invalidate();
    }

    public boolean isEnableZoomer() {
        return mEnableZoomer;
    }

    /**
     * False clips the drawing to the picture.
     */
    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mIsDrawableOutside = isDrawableOutside;
        invalidate();
    }

    @Override
    public boolean isDrawableOutside() {
        return mIsDrawableOutside;
    }

    /**
     * True shows the picture alone.
     */
    @Override
    public void setShowOriginal(boolean isShowOriginal) {
        mIsShowOriginal = isShowOriginal;
        invalidate();
    }

    @Override
    public boolean isShowOriginal() {
        return mIsShowOriginal;
    }

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
        invalidate();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }
}
