package com.torbedor.k12spare2.doodle;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleSelectableItem;

import java.util.List;

/**
 * 涂鸦手势处理。
 * <ul>
 *     <li>Not in edit mode, one finger with BRUSH, ERASER, ERASER_ORIGIN, MOSAIC or COPY draws a
 *     stroke, added to the doodle when the finger lifts; a tap with TEXT or BITMAP selects that
 *     pen's item under it or asks the callback to create one.</li>
 *     <li>In edit mode a tap selects the topmost item under it (or clears the selection), dragging
 *     the selected item moves it, dragging elsewhere moves the picture, a double tap on the
 *     selected item tells the callback.</li>
 *     <li>Two fingers scale and move the picture, or scale the selected item.</li>
 * </ul>
 */
public class DoodleGestureHandler extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * What the handler tells its owner. Calls come after the state has changed.
     */
    public interface DoodleGestureCallback {
        /**
         * The selection changed: the old item with false, then the new one with true.
         */
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem item, boolean selected);

        /**
         * A tap with the TEXT or BITMAP pen on no item, in picture coordinates.
         */
        void onCreateSelectableItem(IDoodle doodle, float x, float y);

        void onDoubleSelectItem(IDoodle doodle, IDoodleSelectableItem item);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAW = 1;
    private static final int MODE_DRAG_ITEM = 2;
    private static final int MODE_DRAG_PICTURE = 3;

    private final DoodleView mDoodle;
    private final DoodleGestureCallback mCallback;
    private IDoodleSelectableItem mSelectedItem;
    private boolean mSupportScaleItem = true;

    private int mMode = MODE_NONE;
    private DoodlePath mCurrentPath;
    private float mLastX;
    private float mLastY;
    private float mLastFocusX;
    private float mLastFocusY;

    /**
     * @param callback may be null
     */
    public DoodleGestureHandler(DoodleView doodle, DoodleGestureCallback callback) {
        mDoodle = doodle;
        mCallback = callback;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Updates the field and the items' selected state first, then tells the callback (old item
     * with false, new one with true).
     */
    public void setSelectedItem(IDoodleSelectableItem item) {
        IDoodleSelectableItem old = mSelectedItem;
        if (old == item) {
            return;
        }
        mSelectedItem = item;
        if (old != null) {
            old.setSelected(false);
            mDoodle.notifyItemFinishedDrawing(old);
        }
        if (item != null) {
            item.setSelected(true);
            mDoodle.markItemToOptimizeDrawing(item);
        }
        if (mCallback != null) {
            if (old != null) {
                mCallback.onSelectedItem(mDoodle, old, false);
            }
            if (item != null) {
                mCallback.onSelectedItem(mDoodle, item, true);
            }
        }
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        mSupportScaleItem = supportScaleItem;
    }

    /**
     * Puts the picture back to scale 1 and no translation.
     */
    public void center() {
        mDoodle.setDoodleScale(1, 0, 0);
        mDoodle.setDoodleTranslation(0, 0);
    }

    private static boolean isDrawingPen(IDoodlePen pen) {
        return pen == DoodlePen.BRUSH || pen == DoodlePen.ERASER || pen == DoodlePen.ERASER_ORIGIN
                || pen == DoodlePen.MOSAIC || pen == DoodlePen.COPY;
    }

    /**
     * The topmost selectable item containing the picture point, of the given pen (any when null).
     */
    private IDoodleSelectableItem findItem(float x, float y, IDoodlePen pen) {
        List<IDoodleItem> items = mDoodle.getAllItem();
        for (int i = items.size() - 1; i >= 0; i--) {
            IDoodleItem item = items.get(i);
            if (item instanceof IDoodleSelectableItem && (pen == null || item.getPen() == pen)
                    && ((IDoodleSelectableItem) item).contains(x, y)) {
                return (IDoodleSelectableItem) item;
            }
        }
        return null;
    }

    /**
     * Every event, after the detectors: strokes and drags follow the finger from touch down.
     */
    void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = x;
                mLastY = y;
                IDoodlePen pen = mDoodle.getPen();
                if (!mDoodle.isEditMode() && isDrawingPen(pen)) {
                    mCurrentPath = DoodlePath.create(mDoodle, mDoodle.toX(x), mDoodle.toY(y));
                    if (mCurrentPath != null) {
                        mMode = MODE_DRAW;
                        mDoodle.markItemToOptimizeDrawing(mCurrentPath);
                    } else {
                        // the COPY pen's touch only set its source
                        mMode = MODE_NONE;
                    }
                } else if (mSelectedItem != null && mSelectedItem.contains(mDoodle.toX(x), mDoodle.toY(y))) {
                    mMode = MODE_DRAG_ITEM;
                } else {
                    mMode = mDoodle.isEditMode() ? MODE_DRAG_PICTURE : MODE_NONE;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // two fingers scale: a stroke begun is dropped
                cancelPath();
                mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    break;
                }
                if (mMode == MODE_DRAW) {
                    mCurrentPath.moveTo(mDoodle.toX(x), mDoodle.toY(y));
                    mDoodle.invalidate();
                } else if (mMode == MODE_DRAG_ITEM) {
                    PointF location = mSelectedItem.getLocation();
                    float dx = mDoodle.toX(x) - mDoodle.toX(mLastX);
                    float dy = mDoodle.toY(y) - mDoodle.toY(mLastY);
                    mSelectedItem.setLocation(location.x + dx, location.y + dy);
                    mDoodle.invalidate();
                } else if (mMode == MODE_DRAG_PICTURE) {
                    mDoodle.setDoodleTranslation(mDoodle.getDoodleTranslationX() + x - mLastX,
                            mDoodle.getDoodleTranslationY() + y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == MODE_DRAW) {
                    DoodlePath path = mCurrentPath;
                    mCurrentPath = null;
                    path.up(mDoodle.toX(x), mDoodle.toY(y));
                    mDoodle.notifyItemFinishedDrawing(path);
                    mDoodle.addItem(path);
                } else if (mMode == MODE_DRAG_ITEM) {
                    mDoodle.refresh();
                }
                mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelPath();
                mMode = MODE_NONE;
                break;
            default:
                break;
        }
    }

    private void cancelPath() {
        if (mCurrentPath != null) {
            mDoodle.notifyItemFinishedDrawing(mCurrentPath);
            mCurrentPath = null;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = mDoodle.toX(e.getX());
        float y = mDoodle.toY(e.getY());
        if (mDoodle.isEditMode()) {
            setSelectedItem(findItem(x, y, null));
        } else {
            IDoodlePen pen = mDoodle.getPen();
            if (pen == DoodlePen.TEXT || pen == DoodlePen.BITMAP) {
                IDoodleSelectableItem item = findItem(x, y, pen);
                if (item != null) {
                    setSelectedItem(item);
                } else if (mCallback != null) {
                    mCallback.onCreateSelectableItem(mDoodle, x, y);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mSelectedItem != null && mCallback != null
                && mSelectedItem.contains(mDoodle.toX(e.getX()), mDoodle.toY(e.getY()))) {
            mCallback.onDoubleSelectItem(mDoodle, mSelectedItem);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        cancelPath();
        mMode = MODE_NONE;
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        if (mSelectedItem != null && mSupportScaleItem) {
            mSelectedItem.setScale(mSelectedItem.getScale() * factor);
            mDoodle.invalidate();
        } else {
            // follow the fingers' centre, then scale about it
            mDoodle.setDoodleTranslation(mDoodle.getDoodleTranslationX() + focusX - mLastFocusX,
                    mDoodle.getDoodleTranslationY() + focusY - mLastFocusY);
            mDoodle.setDoodleScale(mDoodle.getDoodleScale() * factor, focusX, focusY);
        }
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mSelectedItem != null) {
            mDoodle.refresh();
        }
    }
}
