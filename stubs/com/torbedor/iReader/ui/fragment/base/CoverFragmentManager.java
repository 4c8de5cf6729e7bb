// Stand-in for the host reader app's page stack (the fragment stack of the host activity).
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity's page stack: startFragment pushes (hiding the page below), finishFragment
 * pops and hands a set result to the page that opened it; the last pop finishes the activity.
 */
public class CoverFragmentManager {

    private final Activity mActivity;
    private final int mContainerId;
    private final List<BaseFragment> mStack = new ArrayList<>();

    public CoverFragmentManager(Activity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
        // After a re-creation the framework has restored the pages already.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                mStack.add((BaseFragment) f);
            }
        }
    }

    public void startFragment(BaseFragment fragment, Bundle args) {
        startFragment(fragment, args, -1);
    }

    /**
     * Pushes fragment with args; requestCode comes back with its result (-1: none asked).
     */
    public void startFragment(BaseFragment fragment, Bundle args, int requestCode) {
        BaseFragment caller = getTopFragment();
        fragment.setArguments(args);
        fragment.mRequestCode = requestCode;
        fragment.mCaller = caller;
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction().add(mContainerId, fragment);
        if (caller != null) {
            ft.hide(caller);
        }
        ft.commitAllowingStateLoss();
        mStack.add(fragment);
    }

    public BaseFragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * Removes fragment from the stack (nothing when it is not on it).
     */
    public void finishFragment(BaseFragment fragment) {
        int index = mStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == mStack.size() - 1;
        mStack.remove(index);
        fragment.mFinishing = true;
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction().remove(fragment);
        if (wasTop && !mStack.isEmpty()) {
            ft.show(getTopFragment());
        }
        ft.commitAllowingStateLoss();
        if (fragment.mHasResult && fragment.mCaller != null && mStack.contains(fragment.mCaller)) {
            fragment.mCaller.onFragmentResult(fragment.mRequestCode, fragment.mResultCode, null);
        }
        if (mStack.isEmpty()) {
            mActivity.finish();
        }
    }
}
