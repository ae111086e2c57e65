/*
 * Centered dialog that asks for an email address and hands the trimmed text to a SelectListener.
 * createContentView grabs the input, and both the keyboard toggle and the send handler rely on it.
 * The keyboard is requested when the dialog shows and hidden in the dismiss override before the
 * window goes away. Outside touches do not close the dialog, so sending and the close icon are the
 * on-screen ways out.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.util.ToastUtils;

/**
 * 发送到邮箱
 */
public class SendEmailDialog extends BaseCenterDialog {

    protected SendEmailDialog(Context context, SelectListener listener) {
        super(context);
        this.listener = listener;
    }

    private SelectListener listener;
    private EditText emailInput;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_email, null);
        emailInput = view.findViewById(R.id.etEmail);
        // 发送到邮箱
        view.findViewById(R.id.tvSendEmail).setOnClickListener(this::onSendClick);
        // 关闭
        view.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);

        setCanceledOnTouchOutside(false);
        setOnShowListener(this::onShow);

        return view;
    }

    private void onSendClick(View v) {
        String inputText = emailInput.getText().toString().trim();
        // Only emptiness is checked, not the address format. " a " passes as "a", while
        // whitespace-only input shows the toast and keeps the dialog open.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showToastById(R.string.dialog_email);
            return;
        }
        if (listener != null) {
            listener.onSelect(inputText);
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onShow(DialogInterface dialogInterface) {
        toggleKeyboard(false);
    }

    public static SendEmailDialog open(Context context, SelectListener listener) {
        SendEmailDialog dialog = new SendEmailDialog(context, listener);
        dialog.show();
        return dialog;
    }

    // 显示或隐藏软键盘
    public void toggleKeyboard(boolean isClose) {

        // Does nothing if called before the view is created.
        if (emailInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isClose) {
                // 关闭软键盘
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // 打开软键盘
                imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard first, while the input still has a window token to hide it from.
        toggleKeyboard(true);
        super.dismiss();
    }

    public interface SelectListener {
        void onSelect(String email);
    }
}
