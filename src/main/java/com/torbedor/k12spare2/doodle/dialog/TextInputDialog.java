package com.torbedor.k12spare2.doodle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.k12spare2.dimens.AppUtils;

/**
 * Dialog with an edit field and cancel/confirm buttons, used to write or edit a text item.
 */
public class TextInputDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the text as typed when confirm is tapped (it may be empty).
     */
    public interface OnTextInputListener {
        void onTextInput(String text);
    }

    private final String mText;
    private final OnTextInputListener mListener;
    private EditText mEditText;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    private TextInputDialog(Activity activity, String text, OnTextInputListener listener) {
        super(activity);
        mText = text;
        mListener = listener;
    }

    /**
     * @param text           the text to edit, null for a new text
     * @param listener       told the text on confirm
     * @param cancelListener told when the dialog is cancelled (cancel button or back); may be null
     */
    public static void showInputTextDialog(Activity activity, String text, OnTextInputListener listener,
                                           DialogInterface.OnCancelListener cancelListener) {
        TextInputDialog dialog = new TextInputDialog(activity, text, listener);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        dialog.mEditText.requestFocus();
        // Retried once after a delay, since the window may not have focus yet.
        AppUtils.showSoftInputWindow(dialog.mEditText, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = AppUtils.dipToPixel(getContext(), 16);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mEditText = new EditText(getContext());
        mEditText.setHint("请输入文字");
        if (mText != null) {
            mEditText.setText(mText);
            mEditText.setSelection(mText.length());
        }
        root.addView(mEditText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        mCancelBtn = new Button(getContext());
        mCancelBtn.setText("取消");
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = new Button(getContext());
        mConfirmBtn.setText("确定");
        mConfirmBtn.setOnClickListener(this);
        buttons.addView(mCancelBtn);
        buttons.addView(mConfirmBtn);
        root.addView(buttons);

        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden while the edit field still has its window.
        AppUtils.hideSoftInputWindow(mEditText);
        if (v == mConfirmBtn) {
            dismiss();
            if (mListener != null) {
                mListener.onTextInput(mEditText.getText().toString());
            }
        } else if (v == mCancelBtn) {
            cancel();
        }
    }
}
