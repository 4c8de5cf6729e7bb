package com.torbedor.k12spare2.doodle.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.doodle.core.IDoodleTouchDetector;

/**
 * A layer laid over the doodle while picking a colour from it. A touch reads the colour the picked
 * view shows under the finger and marks the spot with a ring of that colour.
 */
public class ColorPickerFromDoodleContainer extends FrameLayout {

    /**
     * Told the colour under the finger while it is down and moving, and when it lifts.
     */
    public interface OnPickedColorFromViewListener {
        void onColorPicked(int color);

        void onColorActionUp();
    }

    private IDoodleTouchDetector mDoodlePanelControlDetector;
    private OnPickedColorFromViewListener mListener;
    private View mPickedView;

    /**
     * What the picked view showed when the finger went down; null while no finger is down.
     */
    private Bitmap mPickedBitmap;
    private final int[] mLocation = new int[2];
    private final int[] mPickedLocation = new int[2];

    private final Paint mRingPaint;
    private final float mRingRadius;
    private boolean mShowRing;
    private float mRingX;
    private float mRingY;
    private int mRingColor;

    public ColorPickerFromDoodleContainer(Context context) {
        super(context);
        // A FrameLayout skips onDraw unless told otherwise; the ring is drawn there.
        setWillNotDraw(false);
        mRingRadius = AppUtils.dipToPixel(context, 24);
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(AppUtils.dipToPixel(context, 8));
    }

    /**
     * Gets every touch of this layer too, so the panel hides and shows as on the canvas.
     */
    public void setDoodlePanelControlDetector(IDoodleTouchDetector detector) {
        mDoodlePanelControlDetector = detector;
    }

    public void setOnPickedColorFromViewListener(OnPickedColorFromViewListener listener) {
        mListener = listener;
    }

    /**
     * The view whose colours are read.
     */
    public void setPickedView(View view) {
        mPickedView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDoodlePanelControlDetector != null) {
            mDoodlePanelControlDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPickedBitmap = drawPickedView();
                pickColor(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                pickColor(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mShowRing = false;
                mPickedBitmap = null;
                invalidate();
                if (mListener != null) {
                    mListener.onColorActionUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Draws the picked view as it is shown into a bitmap of its size; null without a laid out view.
     */
    private Bitmap drawPickedView() {
        if (mPickedView == null || mPickedView.getWidth() <= 0 || mPickedView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mPickedView.getWidth(), mPickedView.getHeight(), Bitmap.Config.ARGB_8888);
        mPickedView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the colour at (x, y) of this layer. A point outside the picked view reports nothing.
     */
    private void pickColor(float x, float y) {
        if (mPickedBitmap == null) {
            return;
        }
        // Both views are placed through their window positions, since they need not share a parent.
        getLocationInWindow(mLocation);
        mPickedView.getLocationInWindow(mPickedLocation);
        int px = (int) (x + mLocation[0] - mPickedLocation[0]);
        int py = (int) (y + mLocation[1] - mPickedLocation[1]);
        if (px < 0 || py < 0 || px >= mPickedBitmap.getWidth() || py >= mPickedBitmap.getHeight()) {
            return;
        }
        int color = mPickedBitmap.getPixel(px, py);
        mRingX = x;
        mRingY = y;
        mRingColor = color;
        mShowRing = true;
        invalidate();
        if (mListener != null) {
            mListener.onColorPicked(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRing) {
            mRingPaint.setColor(mRingColor);
            canvas.drawCircle(mRingX, mRingY, mRingRadius, mRingPaint);
        }
    }
}
