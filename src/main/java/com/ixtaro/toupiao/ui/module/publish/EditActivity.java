/*
 * Lets the user edit a block of text, preloaded from the data argument, while showing a live
 * character count. On completion the trimmed text is posted as a PublishWebDataEvent together with
 * the unchanged extraData argument. Empty text posts nothing, but the screen closes either way.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.KeyboardUtils;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑器
 */
public class EditActivity extends BaseActivity {
    private EditText textInput;
    private TextView countView;
    private String data;
    private String extraData;

    /**
     * The keys "data" and "extraData" must match the reads in onPresenterArgs.
     */
    public static Bundle newArguments(String data, String extraData) {
        BundleBuilder builder = BundleBuilder.withString("data", data);
        builder.putString("extraData", extraData);
        return builder.build();
    }

    private void updateCountText(CharSequence s) throws Exception {
        // Counts the untrimmed text, so "ab " shows 3 even though the trimmed "ab" is what gets
        // posted.
        countView.setText(AppContext.getFormattedString(R.string.edit_text_limit, TextUtils.isEmpty(s) ? 0 : s.toString().length()));
    }

    private void onCompleteClick(Object o) throws Exception {
        KeyboardUtils.hideKeyboard(this);
        String text = textInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // extraData goes back unchanged alongside the text.
            EventBus.getDefault().post(new PublishWebDataEvent(text, extraData));
        }
        finish();
    }

    @Override
    public void onPresenterArgs(Bundle args) {
        data = args.getString("data");
        extraData = args.getString("extraData");
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_edit, container, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        textInput.setText(data);
        // RxBinding's textChanges emits the current text on subscribe, so the count is correct for
        // the preloaded data at once. Errors are only printed.
        RxTextView.textChanges(textInput).subscribe(s -> updateCountText(s), Throwable::printStackTrace);
        clickEvents(R.id.tvComplete).subscribe(o -> onCompleteClick(o));
    }

    @Override
    protected void attachHelper(TitleBarBuilder delegate) {
        delegate.setStyle(TitleBarImageStringString.create());
        delegate.setTitleRes(R.string.app_name);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        textInput = findViewById(R.id.etText);
        countView = findViewById(R.id.tvCount);
    }

    @Override
    protected void initData() {

    }
}
