package com.ixtaro.toupiao.ui.module.mine;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;

public class LoginPresent extends BasePresent<LoginActivity> {

    ConfigRequest api;

    /**
     * Only a failed request stops the countdown. After a success it keeps running, so the user
     * cannot request again until it ends.
     */
    public void requestSmsCode(String phone) {
        addSubscription(api.requestSmsCode(phone)
                .compose(bindLifecycle())
                .subscribe(handleErrors((activity, result) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showToast(result.msg);
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showError(throwable);
                    activity.stopCountdown();
                })));
    }

    public void login(String phone, String smsCode) {
        addSubscription(api.login(phone, smsCode)
                .compose(bindLifecycle())
                .subscribe(handleErrors((activity, result) -> {
                    activity.hideProgressDialog();
                    activity.finish();
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showError(throwable);
                })));
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
