/*
 * Shows an account-closing confirmation that reports confirmation only once the user types the
 * word delete into the input field. Button texts, selected states and listeners all come from the
 * shared CommonDialogBuilder config, which createContentView reads while binding the buttons. The
 * confirm path checks the typed text before it calls the sure listener, while cancel calls its
 * optional listener and always dismisses.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.util.ToastUtils;

/**
 * 注销账号
 */
public class DeleteAccountDialog extends BaseDialog {

    private CommonDialogBuilder config;

    protected DeleteAccountDialog(CommonDialogBuilder config) {
        super(config.context, false);
        this.config = config;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_remind_delete_account, null);
        bindButtons(view);
        return view;
    }

    private void bindButtons(View view){
        EditText etContent = view.findViewById(R.id.etContent);

        // 确定
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText(config.sureText);
        tvSure.setSelected(config.sureSelected);
        tvSure.setOnClickListener(v -> onSureClick(etContent, tvSure, v));
        // 取消
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setText(config.cancelText);
        tvCancel.setSelected(config.cancelSelected);
        tvCancel.setOnClickListener(this::onCancelClick);

        setOnDismissListener(config.dismissListener);

    }

    /**
     * Runs only when a sure listener is set; otherwise the tap does nothing and the dialog stays
     * open. The match is case-sensitive after trimming, so "  delete " passes, but "Delete" shows
     * the toast and keeps the dialog open without calling the listener.
     */
    private void onSureClick(EditText etContent, TextView tvSure, View v){
        if (config.sureListener != null) {
            String textContent = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(textContent) || !"delete".equals(textContent)) {
                ToastUtils.showToastText(getContext().getString(R.string.account_login_off_tip_toast));
                return;
            }

            config.sureListener.onClick(tvSure);
            dismiss();
        }
    }

    private void onCancelClick(View v){
        if (config.cancelListener != null) {
            config.cancelListener.onClick(v);
        }

        dismiss();
    }
}
