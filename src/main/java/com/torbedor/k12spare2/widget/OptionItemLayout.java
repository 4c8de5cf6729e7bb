package com.torbedor.k12spare2.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A cell of the doodle panel: a picture above its label. Selecting the cell selects both, so
 * each shows its selected state.
 */
public class OptionItemLayout extends LinearLayout {

    public OptionItemLayout(Context context) {
        super(context);
    }
}
