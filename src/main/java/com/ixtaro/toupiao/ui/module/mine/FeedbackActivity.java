/*
 * Collects a feedback message and an optional contact number. A tap on submit rejects an empty
 * message with a hint toast. Otherwise it shows loading and passes both values to FeedbackPresent,
 * which closes the screen once the server accepts them.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.util.ToastUtils;

import titlebar.TitleBarImageStringString;
import titlebar.TitleBarBuilder;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(FeedbackPresent.class)
public class FeedbackActivity extends BaseActivity<FeedbackPresent> {
    /**
     * The message field is required; the phone field is optional.
     */
    private EditText contentEdit, phoneEdit;

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_feedback, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_feedback);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        contentEdit = findViewById(R.id.etMessage);
        phoneEdit = findViewById(R.id.etPhone);
    }

    @Override
    protected void initData() {
        clickEvents(R.id.tvSubmit).subscribe(this::submitFeedback);
    }

    private void submitFeedback(Object o) throws Exception {
        // Both values are trimmed, so a message of only spaces, such as "   ", becomes "" and is
        // rejected as empty.
        String content = contentEdit.getText().toString().trim();
        // The phone number is not checked, so an empty one is sent as "".
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastById(R.string.tip_feedback);
            return;
        }
        showLoading();
        // The phone comes first here, matching the order of the presenter's parameters.
        getPresenter().submitFeedback(phone, content);
    }
}
