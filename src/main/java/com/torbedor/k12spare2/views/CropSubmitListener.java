/*
 * Confirmation-dialog callback for the crop panel. On event 11 it crops the panel's crop view and
 * reports ACTION_SUBMIT with the result through the panel's ActionCallback, reading the panel's
 * package-private fields directly.
 */
package com.torbedor.k12spare2.views;

import android.graphics.Bitmap;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class CropSubmitListener implements IDefaultFooterListener {
    private CropPannel cropPannel;

    CropSubmitListener(CropPannel cropPannel) {
        this.cropPannel = cropPannel;
    }

    @Override
    public final void onEvent(int which, Object obj) {
        // Every other event value does nothing.
        if (which == 11) {
            if (cropPannel.mOnActionClickListener != null) {
                // This may be null if cropping failed; it is passed on unchanged.
                Bitmap bmp = cropPannel.mCropView.getClipBitmap();
                cropPannel.mOnActionClickListener.onActionClick(cropPannel.mSubmit, CropPannel.ACTION_SUBMIT, bmp);
            }
        }
    }
}
