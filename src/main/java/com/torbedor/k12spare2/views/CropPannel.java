/*
 * Crop panel that hosts a DoodleCropView above a bottom bar with rotate, reset, close and submit
 * buttons. Rotation is animated by one shared ValueAnimator, whose RotateUpdateListener writes
 * each frame's angle back into the crop view. The reset button is enabled only while the target
 * angle is not a multiple of 360. Close reports ACTION_CLOSE straight to the registered
 * ActionCallback. Submit first shows a confirmation dialog, and its CropSubmitListener reports
 * ACTION_SUBMIT with the cropped bitmap.
 */
package com.torbedor.k12spare2.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.listener.ActionCallback;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.doodle.DoodleGestureHandler;
import com.torbedor.k12spare2.doodle.DoodleListener;
import com.torbedor.k12spare2.doodle.DoodleTouchDetector;
import com.torbedor.k12spare2.doodle.core.IDoodle;

public class CropPannel extends LinearLayout implements View.OnClickListener, DoodleListener {

    public static final int ACTION_CLOSE = 1;
    public static final int ACTION_SUBMIT = 2;
    DoodleCropView mCropView;
    View mSubmit;
    ActionCallback<Object> mOnActionClickListener;
    private View mReset;
    private View mRotateView;
    private View mClose;
    private ValueAnimator mRotateAnimator;


    public CropPannel(Context context) {
        super(context);
        init();
    }

    public CropPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CropPannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_crop_pannel, this);
        setOrientation(LinearLayout.VERTICAL);
        // The panel listens to its own clicks so taps on its background are consumed; onClick
        // matches no branch for the panel itself.
        setOnClickListener(this);
        setBackgroundColor(0xff434343);
        initCropView();
        TextView tvTips = (TextView) findViewById(R.id.bottom_layout_center_text);
        tvTips.setText("裁剪");
        mRotateView = findViewById(R.id.crop_panel_rotate_90);
        mReset = findViewById(R.id.crop_panel_reset);
        // Reset stays disabled until a rotate tap leaves the target angle off a multiple of 360.
        mReset.setEnabled(false);
        mClose = findViewById(R.id.bottom_layout_icon_close);
        mSubmit = findViewById(R.id.bottom_layout_icon_submit);
        mClose.setVisibility(View.VISIBLE);
        mSubmit.setVisibility(View.VISIBLE);
        mRotateView.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    private void initCropView() {
        // The view starts with no bitmap, which setImageBitmap supplies later. Zoom is limited to
        // between 1x and 2.5x.
        mCropView = new DoodleCropView(getContext(), null, true, this);
        mCropView.setIsDrawableOutside(false);
        mCropView.setDoodleMinScale(1f);
        mCropView.setDoodleMaxScale(2.5f);
        DoodleGestureHandler gestureHandler = new DoodleGestureHandler(mCropView, null);
        DoodleTouchDetector detector = new DoodleTouchDetector(getContext(), gestureHandler);
        mCropView.setDefaultTouchDetector(detector);
        // The placeholder from the inflated layout is swapped for the crop view, and margins are
        // then set on the LinearLayout params the crop view holds afterwards.
        AppUtils.replaceView(findViewById(R.id.crop_view), mCropView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCropView.getLayoutParams();
        int padding = AppUtils.dipToPixel(getContext(), 20);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.bottomMargin = padding;
        lp.topMargin = padding;
        Activity activity = PluginRely.getCurrActivity();
        // Under a transparent status bar, the top margin also clears the status bar height, giving
        // 20dp plus the bar.
        if (activity instanceof ActivityBase) {
            if (((ActivityBase) activity).isTransparentStatusBarAble()) {
                lp.topMargin += PluginRely.getStatusBarHeight();
            }
        }
    }

    public void setOnActionClickListener(ActionCallback<Object> listener) {
        mOnActionClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mRotateView == v) {
            // Each tap turns a further 90 degrees counter-clockwise from the current angle, so 0
            // goes to -90. Four taps reach -360, where -360 % 360 is 0 and reset is disabled
            // again.
            int degree = mCropView.getDoodleRotation() - 90;
            setRotate(mCropView.getDoodleRotation(), degree);
            mReset.setEnabled(degree % 360 != 0);
        } else if (mReset == v) {
            // A rotation still animating is finished first, so the reset starts from its target.
            if (mRotateAnimator != null) {
                mRotateAnimator.end();
            }
            int degree = mCropView.getDoodleRotation();
            // Angles from 180 to 359 are unwound by a full turn so the animation takes the short
            // way. For example, 270 becomes -90 and animates to 0 across 90 degrees instead of
            // 270.
            if (return2Origin()) {
                degree = mCropView.getDoodleRotation() - 360;
            }
            setRotate(degree, 0);
            mReset.setEnabled(false);
        } else if (mClose == v) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(v, ACTION_CLOSE, null);
            }
        } else if (mSubmit == v) {
            // The crop is taken only after the user answers this dialog, inside
            // CropSubmitListener.
            PluginRely.showDialog("是否保存当前裁剪?", "注意：裁剪后的全部内容将生成一张新的底图使用哦！",
                    R.array.alert_doodle_crop, new CropSubmitListener(this), null);
        }
    }

    private boolean return2Origin() {
        // Integer division truncates toward zero, so this holds only for 180 to 359. Negative
        // angles such as -180 give -2 and use the plain path.
        return mCropView.getDoodleRotation() / 90 == 2 || mCropView.getDoodleRotation() / 90 == 3;
    }

    public void setRotate(int fromDegrees, int toDegrees) {
        // The animator is created once, on first use, with a 200 ms duration and one listener that
        // forwards values to the crop view.
        if (mRotateAnimator == null) {
            mRotateAnimator = new ValueAnimator();
            mRotateAnimator.addUpdateListener(new RotateUpdateListener(this));
            mRotateAnimator.setDuration(200);
        }
        // A call made while an animation is still running is dropped, not queued.
        if (!mRotateAnimator.isRunning()) {
            mRotateAnimator.setIntValues(fromDegrees, toDegrees);
            mRotateAnimator.start();
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        mCropView.setBitmap(bitmap);
    }

    @Override
    public void onReady(IDoodle doodle) {

    }

    @Override
    public boolean onSaved(Bitmap bitmap) {
        return true;
    }

    @Override
    public void onCropBitmap() {
    }

}
