/*
 * Collects a title, button texts, a starting time and a TimeCallback through chained setters, then
 * hands itself to a date or hour dialog through the show methods. The constructor gives the cancel
 * and sure texts defaults from string resources, but the title has no default.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;

import androidx.annotation.StringRes;

import com.ixtaro.toupiao.R;

/**
 * 使用建造者模式构造对应的弹框
 */
public class TimeDialogBuilder {

    protected Context context;
    protected String title;
    protected String cancelText;
    protected String sureText;
    protected long timeMillis;
    protected TimeCallback callback;

    private TimeDialogBuilder(Context context) {
        this.context = context;
        setCancelText(R.string.dialog_cancel);
        setSureText(R.string.dialog_sure);
    }

    /**
     * This is the only entry point, since the constructor is private; the title stays null and
     * timeMillis stays 0 until they are set.
     */
    public static TimeDialogBuilder create(Context context) {
        return new TimeDialogBuilder(context);
    }

    private String resolveString(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * Each show method passes this builder to a new dialog, shows it and returns it, so setters
     * belong before the call.
     */
    public TimeDateDialog showDateDialog() {
        TimeDateDialog dialog = new TimeDateDialog(this);
        dialog.show();
        return dialog;
    }

    public TimeHourDialog showHourDialog() {
        TimeHourDialog dialog = new TimeHourDialog(this);
        dialog.show();
        return dialog;
    }

    public TimeDialogBuilder setCancelText(@StringRes int resId) {
        return setCancelText(resolveString(resId));
    }

    public TimeDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimeDialogBuilder setSureText(@StringRes int resId) {
        return setSureText(resolveString(resId));
    }

    public TimeDialogBuilder setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public TimeDialogBuilder setCallback(TimeCallback callback) {
        this.callback = callback;
        return this;
    }

    public TimeDialogBuilder setTime(long timeMillis) {
        // values below 10^10 are taken as seconds and converted to milliseconds
        this.timeMillis = timeMillis * (timeMillis < 10000000000L ? 1000 : 1);
        return this;
    }

    public TimeDialogBuilder setTitle(@StringRes int resId) {
        return setTitle(resolveString(resId));
    }

    public TimeDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public interface TimeCallback {
        void onTimeSelected(String timeString);
    }
}
