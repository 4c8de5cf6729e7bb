package com.torbedor.k12spare2.doodle.control;

import android.text.TextUtils;

import com.torbedor.k12spare2.doodle.DoodleText;
import com.torbedor.k12spare2.doodle.dialog.TextInputDialog;

/**
 * Takes the confirmed text of the text dialog: with no item it places a new text at (x, y),
 * otherwise it replaces the item's text. Empty text changes nothing.
 */
final class TextInputListener implements TextInputDialog.OnTextInputListener {
    private DoodleViewControl control;
    private DoodleText doodleText;
    private float x;
    private float y;

    TextInputListener(DoodleViewControl control, DoodleText doodleText, float x, float y) {
        this.control = control;
        this.doodleText = doodleText;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onTextInput(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (doodleText == null) {
            // The TEXT pen is the view's pen here, so its size and colour are the view's.
            DoodleText item = new DoodleText(control.mDoodleView, text, control.mDoodleView.getSize(),
                    control.mDoodleView.getColor().copy(), x, y);
            control.addItem(item);
            control.mTouchGestureListener.setSelectedItem(item);
        } else {
            // The item redraws the doodle itself.
            doodleText.setText(text);
        }
    }
}
