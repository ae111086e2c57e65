/*
 * Single-button notice built from a CommonDialogBuilder. It fills in the title and body, then
 * binds one confirm button that calls the optional listener and always dismisses. Only the
 * sure-related builder fields are read; the cancel text and cancel listener are not used here.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

/**
 * 单按钮弹窗对话框
 */
public class RemindSingleDialog extends BaseDialog {

    private CommonDialogBuilder config;

    protected RemindSingleDialog(CommonDialogBuilder config) {
        super(config.context);
        this.config = config;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_remind_single, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // 标题
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(config.title);

        // 内容
        TextView tvContent = view.findViewById(R.id.tvContent);
        // Non-empty htmlContent is rendered as HTML and replaces the plain content entirely.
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

        setOnDismissListener(config.dismissListener);
    }

    private void onSureClick(TextView btn, View v) {
        if (config.sureListener != null) {
            config.sureListener.onClick(btn);
        }
        // Because dismissal is unconditional, a missing listener still lets the user close the
        // notice; the builder's dismiss listener then runs.
        dismiss();
    }
}
