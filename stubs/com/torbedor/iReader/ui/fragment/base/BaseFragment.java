// Stand-in for the host reader app's page base (an android.app.Fragment on the host's fragment stack).
package com.torbedor.iReader.ui.fragment.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.HostActivity;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * A page of the host: lives on the host activity's CoverFragmentManager stack and forwards
 * onCreate / onViewCreated to its presenter.
 */
public class BaseFragment<P extends FragmentPresenter> extends Fragment {

    protected P mPresenter;
    private Handler mHandler;
    boolean mFinishing;
    boolean mHasResult;
    int mResultCode;
    int mRequestCode = -1;
    BaseFragment mCaller;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * Closes this page; a result set by setResult goes to the page that opened it.
     */
    public void finish() {
        if (getActivity() instanceof HostActivity) {
            ((HostActivity) getActivity()).getCoverFragmentManager().finishFragment(this);
        }
    }

    public void setResult(int resultCode) {
        mResultCode = resultCode;
        mHasResult = true;
    }

    /**
     * Back pressed while this page is on top; false lets the host close the page.
     */
    public boolean onBackPress() {
        return false;
    }

    /**
     * Key pressed while this page is on top; true when handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Whether a swipe to the right may close the page (the stand-in has no swipe).
     */
    public boolean enableScrollRight() {
        return true;
    }

    protected boolean enableGesture() {
        return true;
    }

    /**
     * Whether the page draws under the status bar (the stand-in host: never).
     */
    public boolean getIsImmersive() {
        return false;
    }

    /**
     * Result of a page this one opened.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return ((HostActivity) getActivity()).getCoverFragmentManager();
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public boolean isFinishing() {
        return mFinishing;
    }

    /**
     * The stand-in opens and closes pages without animation.
     */
    public boolean isAnimating() {
        return false;
    }
}
