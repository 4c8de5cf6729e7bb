// Stand-in for the host reader app's base activity.
package com.torbedor.iReader.app.ui;

import android.app.Activity;

/**
 * Base of the host's activities.
 */
public class ActivityBase extends Activity {

    /**
     * The host stand-in draws its pages below a normal status bar.
     */
    public boolean isTransparentStatusBarAble() {
        return false;
    }
}
