// Stand-in for the host reader app's title bar menu.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

/**
 * A menu at the right of a TitleBar.
 */
public abstract class Menu {

    public abstract int getRightMargin();

    public abstract View getMenuView();
}
