/*
 * Answers the save confirmation by calling the control's save on event 11; every other event does
 * nothing, so any other button only closes the dialog.
 */
package com.torbedor.k12spare2.doodle.control;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * The save dialog's answer: the first button (event 11) saves.
 */
final class SaveConfirmListener implements IDefaultFooterListener {
    private final DoodleViewControl mControl;

    SaveConfirmListener(DoodleViewControl control) {
        mControl = control;
    }

    @Override
    public void onEvent(int event, Object message) {
        if (event == 11) {
            mControl.save();
        }
    }
}
