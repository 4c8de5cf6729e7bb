package com.torbedor.k12spare2.doodle.control;

import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.dialog.ColorPickerDialog;

/**
 * Makes the palette's colour the view's colour. The control's colour callback then updates the
 * panel and a selected item.
 */
final class ColorPickListener implements ColorPickerDialog.OnColorPickListener {
    private DoodleViewControl control;

    ColorPickListener(DoodleViewControl control) {
        this.control = control;
    }

    @Override
    public void onColorPicked(int color) {
        control.setColor(new DoodleColor(color));
    }
}
