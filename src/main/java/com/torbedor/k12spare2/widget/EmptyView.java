package com.torbedor.k12spare2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.k12spare2.R;

/**
 * Stands in for a list while it has nothing to show: the loading animation, the error view (a
 * click on it asks for a retry) or the none view. Hidden once data has loaded.
 */
public class EmptyView extends FrameLayout implements View.OnClickListener {

    /**
     * Told when the user taps the error view.
     */
    public interface OnViewClickListener {
        void onErrorViewClick(View v);
    }

    private View mLoadingView;
    private View mErrorView;
    private View mNoneView;
    private TextView mErrorTip;
    private TextView mNoneTip;
    private OnViewClickListener mOnViewClickListener;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_empty_view, this);
        mLoadingView = findViewById(R.id.empty_loading);
        mErrorView = findViewById(R.id.empty_error);
        mNoneView = findViewById(R.id.empty_none);
        mErrorTip = (TextView) findViewById(R.id.empty_error_tip);
        mNoneTip = (TextView) findViewById(R.id.empty_none_tip);
        mErrorView.setOnClickListener(this);
        show(mLoadingView);
    }

    public void setTips(String errorTip, String noneTip) {
        mErrorTip.setText(errorTip);
        mNoneTip.setText(noneTip);
    }

    /**
     * The none view's tip and picture.
     */
    public void setNoDataTip(String tip, int drawableRes) {
        mNoneTip.setText(tip);
        ((ImageView) mNoneView.findViewById(R.id.iv_empty_none)).setImageResource(drawableRes);
    }

    public View getErrorView() {
        return mErrorView;
    }

    public View getNoneView() {
        return mNoneView;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public void loading() {
        show(mLoadingView);
    }

    /**
     * With an empty result the none view shows; with data this view hides.
     */
    public void loadSuccess(boolean empty) {
        if (empty) {
            show(mNoneView);
        } else {
            setVisibility(GONE);
            show(null);
        }
    }

    public void loadError() {
        show(mErrorView);
    }

    private void show(View state) {
        if (state != null) {
            setVisibility(VISIBLE);
        }
        mLoadingView.setVisibility(state == mLoadingView ? VISIBLE : GONE);
        mErrorView.setVisibility(state == mErrorView ? VISIBLE : GONE);
        mNoneView.setVisibility(state == mNoneView ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mErrorView && mOnViewClickListener != null) {
            mOnViewClickListener.onErrorViewClick(v);
        }
    }
}
