// Stand-in for the host reader app's K12 plug-in API.
package com.torbedor.iReader.plugin;

import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.torbedor.iReader.app.HostActivity;
import com.torbedor.iReader.app.HostApplication;

/**
 * Host version, orientation, worker pool and runtime permissions.
 */
public final class K12Rely {

    /**
     * The stand-in behaves as a recent host.
     */
    private static final int VERSION_CODE = 14020553;

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static boolean isLandscape() {
        return PluginRely.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Runs the task on the host's worker pool.
     */
    public static void submitThreadPoolRun(Runnable task) {
        HostApplication.runOnWorker(task);
    }

    /**
     * Runs task at once when permission is granted; else asks the current host activity for it
     * (showing tip) and runs task once it is granted.
     */
    public static void checkPermissionIfNotRequest(String from, String permission, String tip, Runnable task) {
        if (PluginRely.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            task.run();
        } else {
            HostApplication.get().record("permission " + permission + " " + tip);
            ((HostActivity) PluginRely.getCurrActivity()).requestPermission(permission, task);
        }
    }
}
