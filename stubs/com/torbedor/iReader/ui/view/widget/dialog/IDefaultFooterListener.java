// Stand-in for the host reader app's dialog button listener.
package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Dialog buttons of PluginRely.showDialog: event 11 = first button, 12 = second button.
 */
public interface IDefaultFooterListener {
    void onEvent(int event, Object message);
}
