/*
 * Checks a cached response: the cache counts only if its JSON has code 0 and its "body" string
 * parses into dataClass with fastjson. On success it reports the result with fromCache true and
 * returns true. Parse errors are logged.
 */
package com.torbedor.k12spare2.dimens;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12spare2.listener.DataCallback;

import org.json.JSONObject;

final class PluginHttpCacheListener implements PluginRely.IPluginHttpCacheListener {

    private Class dataClass;
    private DataCallback callback;

    PluginHttpCacheListener(Class klass, DataCallback callback) {
        this.dataClass = klass;
        this.callback = callback;
    }

    @Override
    public boolean isCacheAvailable(String data, Object... args) {
        try {
            // String.valueOf turns a null data into "null", which fails to parse and so returns
            // false.
            final JSONObject obj = new JSONObject(String.valueOf(data));
            int code = obj.optInt("code");
            if (code == 0) {
                String strData = obj.optString("body");
                Object result = JSON.parseObject(strData, dataClass);
                if (result != null) {
                    AppUtils.onFetchSuccess(callback, result, true);
                }
                return result != null;
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return false;
    }

}
