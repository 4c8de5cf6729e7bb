package com.torbedor.k12spare2.dimens;

import com.torbedor.k12spare2.listener.DataCallback;

/**
 * Delivers a fetch result on the UI thread. A null callback does nothing.
 */
final class FetchSuccessRunnable implements Runnable {

    private DataCallback callback;
    private Object data;
    /**
     * Despite its name, this holds the fromCache flag from AppUtils.onFetchSuccess.
     */
    private boolean success;

    FetchSuccessRunnable(DataCallback callback, Object data, boolean success) {
        this.callback = callback;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFetchSuccess(data, success);
        }
    }

}
