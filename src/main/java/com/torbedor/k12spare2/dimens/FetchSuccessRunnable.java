/*
 * Passes parsed data and the fromCache flag to DataCallback.onFetchSuccess when run.
 * AppUtils.onFetchSuccess posts it through PluginRely.runOnUiThread. If the callback is null, run
 * does nothing.
 */
package com.torbedor.k12spare2.dimens;

import com.torbedor.k12spare2.listener.DataCallback;

final class FetchSuccessRunnable implements Runnable {

    private DataCallback callback;
    private Object data;
    private boolean fromCache;

    FetchSuccessRunnable(DataCallback callback, Object data, boolean fromCache) {
        this.callback = callback;
        this.data = data;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFetchSuccess(data, fromCache);
        }
    }

}
