package com.torbedor.k12spare2.doodle.control;

import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.k12spare2.doodle.DoodleBitmap;
import com.torbedor.k12spare2.listener.ActionCallback;

/**
 * Applies the actions of MaterialBitmapDialog: 1 close, 2 submit, 3 new bitmap, 4 bitmap replaced.
 * Close takes back what the dialog did.
 */
final class BitmapActionListener implements ActionCallback<DoodleBitmap> {
    private DoodleViewControl control;
    /**
     * The edited item's picture before the dialog opened; null when the dialog creates the item.
     */
    private Bitmap oldBitmap;

    BitmapActionListener(DoodleViewControl control, Bitmap oldBitmap) {
        this.control = control;
        this.oldBitmap = oldBitmap;
    }

    @Override
    public void onActionClick(View v, int action, DoodleBitmap data) {
        if (action == 3) {
            control.addItem(data);
            control.mTouchGestureListener.setSelectedItem(data);
        } else if (action == 1 && data != null) {
            if (oldBitmap == null) {
                // The created item is the selected one; removed first, as the panel's remove does.
                control.removeItem(data);
                control.setSelectedItem(null);
            } else {
                data.setBitmap(oldBitmap);
            }
        }
        // Replace (4): the dialog already set the new picture on the item, which redraws itself.
        // Submit (2) keeps what was placed.
    }
}
