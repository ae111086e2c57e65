/*
 * Runs the two network calls behind LoginActivity: requesting an SMS code and logging in. Both
 * hide the progress dialog and show any error as a toast. After a successful SMS request it shows
 * the server's message. A failed SMS request also stops the countdown. A successful login simply
 * finishes the activity.
 */
package com.ixtaro.toupiao.ui.module.mine;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;

public class LoginPresent extends BasePresent<LoginActivity> {

    ConfigRequest api;

    public void requestSmsCode(String phone) {
        add(api.requestSmsCode(phone)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, result) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showToastText(result.msg);
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showErrorToast(throwable);
                    // Stopping the countdown lets the user request a code again without waiting
                    // for the timer to run out.
                    activity.stopCountdown();
                })));
    }

    public void login(String phone, String smsCode) {
        add(api.login(phone, smsCode)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, result) -> {
                    activity.hideProgressDialog();
                    // Nothing from the result is kept here; success only closes the login screen.
                    activity.finish();
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showErrorToast(throwable);
                })));
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
