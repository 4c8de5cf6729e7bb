// Stand-in for the host reader app's path table.
package com.torbedor.iReader.app;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Host folders.
 */
public final class PATH {

    /**
     * The host's cache folder (the app's cache dir), ending with a separator.
     */
    public static String getCacheDir() {
        return PluginRely.getAppContext().getCacheDir().getAbsolutePath() + "/";
    }
}
