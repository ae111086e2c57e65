/*
 * Two-button prompt whose title, body, button texts, selected states and listeners all come from a
 * CommonDialogBuilder. Each button calls its listener if one is present and then always dismisses.
 * The builder's dismiss listener is attached while the view is bound, so it fires after either
 * button.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

/**
 * 双按钮弹窗对话框
 */
public class RemindDoubleDialog extends BaseDialog {

    private CommonDialogBuilder config;

    protected RemindDoubleDialog(CommonDialogBuilder config) {
        super(config.context);
        this.config = config;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_remind_double, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // 标题
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(config.title);

        // 内容
        TextView tvContent = view.findViewById(R.id.tvContent);
        // HTML content takes priority: when htmlContent is non-empty it is parsed and shown, and
        // the plain content is ignored.
        if (!TextUtils.isEmpty(config.htmlContent)) {
            tvContent.setText(Html.fromHtml(config.htmlContent));
        } else {
            tvContent.setText(config.content);
        }

        // 确定
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText(config.sureText);
        tvSure.setSelected(config.sureSelected);
        tvSure.setOnClickListener(v -> onSureClick(tvSure, v));

        // 取消
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setText(config.cancelText);
        tvCancel.setSelected(config.cancelSelected);
        tvCancel.setOnClickListener(this::onCancelClick);

        setOnDismissListener(config.dismissListener);
    }

    private void onSureClick(TextView btn, View v) {
        if (config.sureListener != null) {
            // The listener runs before dismiss, so it still sees the dialog showing.
            config.sureListener.onClick(btn);
        }
        dismiss();
    }

    private void onCancelClick(View v) {
        if (config.cancelListener != null) {
            config.cancelListener.onClick(v);
        }
        dismiss();
    }
}
