/*
 * Edits one sign-up form field: its name, its input type and whether it is required. An existing
 * SignForm may arrive through newArguments and onPresenterArgs; restoreState then copies it into
 * the views. The two bottom-sheet pickers only rewrite the type and required labels, and those
 * labels are the sole record of the choice until save. onSaveClick reads the labels back, fills
 * the form and posts it on the default EventBus as a SignFormEvent before finishing.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.SignForm;
import com.ixtaro.toupiao.model.event.SignFormEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.BundleBuilder;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加报名项
 */
public class AddSignFormActivity extends BaseActivity {
    private EditText nameInput;
    private TextView typeView;
    private TextView mustView;
    /**
     * Null when adding a new field, otherwise the form passed in. On save it is filled and reused.
     */
    private SignForm signForm;

    public static Bundle newArguments(SignForm signForm) {
        // The "signForm" key must match the one read in onPresenterArgs.
        return BundleBuilder.withSerializable("signForm", signForm).build();
    }

    private void onBackClick(View v) {
        toggleKeyboard(true);
        finish();
    }

    private void onSingleTypeClick(View v) {
        typeView.setText(AppContext.getString(R.string.sign_form_single));
    }

    private void onMultiTypeClick(View v) {
        typeView.setText(AppContext.getString(R.string.sign_form_multi));
    }

    private void onMustClick(View v) {
        mustView.setText(AppContext.getString(R.string.sign_form_must));
    }

    private void onNoMustClick(View v) {
        mustView.setText(AppContext.getString(R.string.sign_form_no_must));
    }

    private void onTypeClick(Object o) throws Exception {
        toggleKeyboard(true);
        BottomDialogBuilder builder = BottomDialogBuilder.create(this);
        builder.addTextItem(R.string.sign_form_single, v -> onSingleTypeClick(v));
        builder.addTextItem(R.string.sign_form_multi, v -> onMultiTypeClick(v));
        builder.build();
    }

    private void onMustOptionClick(Object o) throws Exception {
        toggleKeyboard(true);
        BottomDialogBuilder builder = BottomDialogBuilder.create(this);
        builder.addTextItem(R.string.sign_form_must, v -> onMustClick(v));
        builder.addTextItem(R.string.sign_form_no_must, v -> onNoMustClick(v));
        builder.build();
    }

    private void onSaveClick(Object o) throws Exception {
        String name = nameInput.getText().toString().trim();
        // A name that is empty or only whitespace shows a tip and keeps the screen open.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastById(R.string.tip_sign_up);
            return;
        }

        // Reuses the passed-in form so that any fields not set below keep their values.
        SignForm datum = signForm != null ? signForm : new SignForm();
        datum.label = name;
        // Any type label other than exactly the single-line string becomes "textarea". This
        // includes whatever the layout shows before the user makes a choice.
        datum.type = AppContext.getString(R.string.sign_form_single).equals(typeView.getText().toString().trim()) ? "text" : "textarea";
        // must is 1 only when the label equals the required string; any other text gives 0.
        datum.must = AppContext.getString(R.string.sign_form_must).equals(mustView.getText().toString().trim()) ? 1 : 0;
        // Every saved field is marked as in use, whether it is new or edited.
        datum.use = 1;
        signForm = datum;
        EventBus.getDefault().post(new SignFormEvent(signForm));
        toggleKeyboard(true);
        finish();
    }

    /**
     * true hides the keyboard and false shows it. Nothing happens before initViews has set
     * nameInput.
     */
    public void toggleKeyboard(boolean flag) {
        if (nameInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (flag) {
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onPresenterArgs(Bundle args) {
        // A missing argument leaves signForm null, which puts the screen in add mode.
        signForm = (SignForm) args.getSerializable("signForm");
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_sign_form, container, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // In add mode the views keep their layout defaults.
        if (signForm != null) {
            nameInput.setText(signForm.label);
            typeView.setText(AppContext.getString(signForm.isSingle() ? R.string.sign_form_single : R.string.sign_form_multi));
            mustView.setText(AppContext.getString(signForm.isMust() ? R.string.sign_form_must : R.string.sign_form_no_must));
        }
    }

    @Override
    protected void attachHelper(TitleBarBuilder delegate) {
        delegate.setStyle(TitleBarImageStringString.create());
        delegate.setTitleRes(R.string.title_sign_form);
        delegate.setLeftClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        nameInput = findViewById(R.id.etName);
        typeView = findViewById(R.id.tvType);
        mustView = findViewById(R.id.tvMust);
    }

    @Override
    protected void initData() {
        clickEvents(typeView).subscribe(o -> onTypeClick(o));
        clickEvents(mustView).subscribe(o -> onMustOptionClick(o));
        clickEvents(R.id.tvSave).subscribe(o -> onSaveClick(o));
    }
}
