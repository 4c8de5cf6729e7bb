// Stand-in for the host reader app's log helper (the real one lives in the host app, not in this plug-in).
package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * Host log: everything goes to android.util.Log with the tag "iReader". Null messages are allowed.
 */
public final class LOG {

    private static final String TAG = "iReader";

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void D(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }
}
