package com.torbedor.k12spare2.dimens;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sorts the device by the memory an app may use.
 */
public final class DeviceMemory {

    /**
     * 1 below 64 MB of app memory, 2 below 128 MB, else 3.
     */
    public static int getAppMemeryLevel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        if (memoryClass < 64) {
            return 1;
        } else if (memoryClass < 128) {
            return 2;
        }
        return 3;
    }
}
