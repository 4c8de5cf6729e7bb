// Stand-in for the host reader app's fragment presenter base.
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Presenter of a host page; BaseFragment calls onCreate and onViewCreated.
 */
public class FragmentPresenter<V extends BaseFragment> {

    protected V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * True while the page is added to the host activity.
     */
    public boolean isViewAttached() {
        return mView != null && mView.isAdded();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
