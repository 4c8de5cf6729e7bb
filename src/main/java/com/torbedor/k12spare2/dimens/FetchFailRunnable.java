/*
 * Passes a failure code and message to DataCallback.onFetchFail when run. AppUtils.onFetchFail
 * posts it through PluginRely.runOnUiThread. If the callback is null, run does nothing.
 */
package com.torbedor.k12spare2.dimens;

import com.torbedor.k12spare2.listener.DataCallback;

final class FetchFailRunnable implements Runnable {

    private DataCallback callback;
    private int errorCode;
    private String errorMessage;

    FetchFailRunnable(DataCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFetchFail(errorCode, errorMessage);
        }
    }

}
