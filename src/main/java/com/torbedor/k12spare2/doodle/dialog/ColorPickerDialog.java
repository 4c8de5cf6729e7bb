/*
 * Builds its whole layout in code when created: a vertical column with a large preview of the
 * drawable passed in, then a grid holding one round swatch for each entry of COLORS. Every swatch
 * shares this dialog as its click listener and carries its colour in its tag, so a single onClick
 * serves them all. With a null listener, a tap only closes the dialog.
 */
package com.torbedor.k12spare2.doodle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.k12spare2.dimens.AppUtils;

/**
 * Palette dialog: shows the current colour on top and a grid of swatches below. Tapping a swatch
 * reports its colour and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the colour of the tapped swatch.
     */
    public interface OnColorPickListener {
        void onColorPicked(int color);
    }

    /**
     * The swatches, row by row.
     */
    static final int[] COLORS = {
            Color.BLACK, 0xFF666666, 0xFF999999, Color.WHITE, 0xFFFF0000, 0xFFFF7F00,
            0xFFFFD700, 0xFF2BC17C, 0xFF00BFFF, 0xFF0050FF, 0xFF8A2BE2, 0xFFFF69B4,
            0xFF8B4513, 0xFF800000, 0xFF808000, 0xFF006400, 0xFF000080, 0xFF4B0082,
    };
    /**
     * The 18 entries of COLORS fill exactly three rows of six.
     */
    private static final int COLUMNS = 6;

    private final OnColorPickListener mListener;
    /**
     * The caller's drawable is shown as it is; no copy is made here.
     */
    private final Drawable mCurrentDrawable;

    public ColorPickerDialog(Context context, OnColorPickListener listener, Drawable current) {
        super(context);
        mListener = listener;
        mCurrentDrawable = current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = AppUtils.dipToPixel(context, 16);
        int swatchSize = AppUtils.dipToPixel(context, 36);
        int margin = AppUtils.dipToPixel(context, 4);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        ImageView current = new ImageView(context);
        current.setImageDrawable(mCurrentDrawable);
        current.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The preview is twice a swatch's side, and FIT_CENTER scales the drawable into that
        // square while keeping its aspect ratio.
        LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(swatchSize * 2, swatchSize * 2);
        currentParams.bottomMargin = padding;
        root.addView(current, currentParams);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        for (int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            // A grey outline keeps the white swatch visible on a white dialog.
            circle.setStroke(1, Color.LTGRAY);
            swatch.setBackground(circle);
            // The tag carries the colour the swatch reports.
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            // Each swatch has a fixed size, so a column takes the swatch plus two margins: 36 + 4
            // + 4 = 44 dp, and six columns make a grid 264 dp wide.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatchSize;
            params.height = swatchSize;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        // WRAP_CONTENT keeps the grid at that width, and the root's CENTER_HORIZONTAL gravity
        // centres it under the preview.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. The cast cannot fail, because only
        // swatches, each given an Integer tag in onCreate, have this dialog as their click
        // listener.
        dismiss();
        if (mListener != null) {
            mListener.onColorPicked((Integer) v.getTag());
        }
    }
}
