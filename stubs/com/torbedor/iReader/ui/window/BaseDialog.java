// Stand-in for the host reader app's dialog base.
package com.torbedor.iReader.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A full-width dialog without title whose window takes the dim amount, height and gravity that
 * subclasses give.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, getDialogHeight());
        window.setGravity(getDialogGravity());
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(getDimAmount());
    }
}
