/*
 * Submits feedback through the API and reports back to FeedbackActivity. On success it hides the
 * progress dialog, logs the message and contact as a "feedback" event, shows a success toast and
 * closes the screen. On error it hides the dialog and shows the error, keeping the typed text on
 * screen.
 */
package com.ixtaro.toupiao.ui.module.mine;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.AliLogger;
import app.vote.ConfigRequest;

public class FeedbackPresent extends BasePresent<FeedbackActivity> {

    ConfigRequest api;

    public void submitFeedback(String phone, String content) {
        add(api.submitFeedback(phone, content)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, userInfoResponse) -> {
                    activity.hideProgressDialog();
                    // The event is logged only after the server accepts the feedback. For content
                    // "slow" and phone "138", the logged value is "content|slow|contact|138".
                    AliLogger.getInstance().logEventValue("feedback", "content|" + content +
                            "|contact|" + phone, FeedbackActivity.class);
                    ToastUtils.showToastById(R.string.tip_submit_success);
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
