/*
 * Collects the texts, flags and listeners for confirm-style dialogs through chained setters, each
 * returning the same builder, and then hands itself to one of three dialog types through a show
 * method. The private constructor fills in default title, cancel and sure texts from string
 * resources, so callers override only what differs. Each resource-id setter resolves its text
 * through the stored context and forwards it to the String overload, which does the actual
 * assignment.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.StringRes;

import com.ixtaro.toupiao.R;

/**
 * 使用建造者模式构造对应的弹框
 */
public class CommonDialogBuilder {

    protected Context context;
    protected String title;
    protected String content;
    protected String htmlContent;
    protected String sureText;
    protected String cancelText;
    protected String tip;
    protected boolean cancelable;
    protected boolean showCloseIcon;
    protected boolean sureSelected;
    protected boolean cancelSelected;
    protected View.OnClickListener cancelListener;
    protected View.OnClickListener sureListener;
    protected DialogInterface.OnDismissListener dismissListener;

    /**
     * The context is stored before the default setters run because each of them resolves its
     * resource id through it; reversing the order would make resolveString use a null context.
     */
    private CommonDialogBuilder(Context context) {
        this.context = context;
        setTitle(R.string.dialog_title);
        setCancelText(R.string.dialog_cancel);
        setSureText(R.string.dialog_sure);
    }

    /**
     * This is the only way to get an instance, since the constructor is private; cancelable starts
     * false and the listeners start null until they are set.
     */
    public static CommonDialogBuilder create(Context context) {
        return new CommonDialogBuilder(context);
    }

    private String resolveString(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * Each show method passes this builder to a new dialog, shows it and returns it, so every
     * setter call belongs before the show call.
     */
    public DeleteAccountDialog showDeleteAccountDialog() {
        DeleteAccountDialog dialog = new DeleteAccountDialog(this);
        dialog.show();
        return dialog;
    }

    public RemindDoubleDialog showRemindDoubleDialog() {
        RemindDoubleDialog dialog = new RemindDoubleDialog(this);
        dialog.show();
        return dialog;
    }

    public RemindSingleDialog showRemindSingleDialog() {
        RemindSingleDialog dialog = new RemindSingleDialog(this);
        dialog.show();
        return dialog;
    }

    public CommonDialogBuilder setCancelText(@StringRes int resId) {
        return setCancelText(resolveString(resId));
    }

    public CommonDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialogBuilder setSureText(@StringRes int resId) {
        return setSureText(resolveString(resId));
    }

    public CommonDialogBuilder setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public CommonDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The resource id is resolved to text at once and stored in the content field, so the stored
     * message does not change if the resources change later.
     */
    public CommonDialogBuilder setMessage(@StringRes int resId) {
        return setMessage(resolveString(resId));
    }

    public CommonDialogBuilder setMessage(String message) {
        this.content = message;
        return this;
    }

    public CommonDialogBuilder setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * The confirm action: it runs when the sure button is tapped.
     */
    public CommonDialogBuilder setSureListener(View.OnClickListener listener) {
        this.sureListener = listener;
        return this;
    }

    public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public CommonDialogBuilder setTitle(@StringRes int resId) {
        return setTitle(resolveString(resId));
    }

    public CommonDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
