/*
 * Retries showSoftInput once for the given view. AppUtils.showSoftInputWindow posts it 200 ms
 * later when the first try returns false. The result is ignored and no exception is caught here.
 */
package com.torbedor.k12spare2.dimens;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputRunnable implements Runnable {

    private InputMethodManager inputMethodManager;
    private View targetView;

    ShowSoftInputRunnable(InputMethodManager inputMethodManager, View targetView) {
        this.inputMethodManager = inputMethodManager;
        this.targetView = targetView;
    }

    @Override
    public void run() {
        inputMethodManager.showSoftInput(targetView, 0);
    }

}
