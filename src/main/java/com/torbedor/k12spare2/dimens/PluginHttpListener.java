/*
 * Turns a PluginRely network event into a DataCallback outcome. Event 0 reports failure -10. Event
 * 5 parses the JSON envelope: code 0 parses "body" into dataClass and reports success with
 * fromCache false, another code reports -30 with the server's "msg", and any exception while
 * parsing reports -20. Any other event id throws IllegalStateException.
 */
package com.torbedor.k12spare2.dimens;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.listener.DataCallback;

import org.json.JSONObject;

final class PluginHttpListener implements PluginRely.IPluginHttpListener {

    private Class dataClass;
    private DataCallback callback;

    PluginHttpListener(Class klass, DataCallback callback) {
        this.dataClass = klass;
        this.callback = callback;
    }

    @Override
    public void onHttpEvent(int requestID, Object what, Object... args) {
        switch (requestID) {
            case 0:
                AppUtils.onFetchFail(callback, -10, "");
                break;
            case 5:
                try {
                    final JSONObject obj = new JSONObject(String.valueOf(what));
                    int code = obj.optInt("code");
                    if (code == 0) {
                        String data = obj.optString("body");
                        Object result = JSON.parseObject(data, dataClass);
                        // Unlike the cache listener, a null parse result is still reported as
                        // success.
                        AppUtils.onFetchSuccess(callback, result, false);
                    } else {
                        String msg = obj.optString("msg", "");
                        AppUtils.onFetchFail(callback, -30, msg);
                    }
                } catch (Throwable e) {
                    AppUtils.onFetchFail(callback, -20, "");
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + requestID);
        }
    }
}
