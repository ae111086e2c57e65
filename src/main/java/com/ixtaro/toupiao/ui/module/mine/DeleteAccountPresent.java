/*
 * Sends the delete-account request and reports the outcome to DeleteAccountActivity. On success it
 * shows the server's message, logs the user out of the local UserSession and finishes the screen
 * with RESULT_OK, so the caller can refresh. On failure it sets RESULT_CANCELED and shows the
 * error, but leaves the screen open.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.app.Activity;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;
import app.vote.UserSession;

public class DeleteAccountPresent extends BasePresent<DeleteAccountActivity> {

    ConfigRequest api;

    public void deleteAccount() {
        add(api.deleteAccount()
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, response) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showToastText(response.msg);
                    // The session is cleared before finish, so the local logout has already
                    // happened by the time the caller receives RESULT_OK.
                    UserSession.getInstance().logout();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    // The screen is not finished here, so the user can try again from the same
                    // page.
                    activity.setResult(Activity.RESULT_CANCELED);
                    ToastUtils.showErrorToast(throwable);
                })));
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
