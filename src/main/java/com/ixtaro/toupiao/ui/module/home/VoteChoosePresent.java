/*
 * Fetches the head types on each call and passes them to VoteChooseActivity.showTabs. On failure
 * it shows the error on the activity's loading controller.
 */
package com.ixtaro.toupiao.ui.module.home;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.ui.base.BasePresent;

import app.vote.ConfigRequest;

import java.util.List;

public class VoteChoosePresent extends BasePresent<VoteChooseActivity> {

    /**
     * Assigned by VoteChoosePresentInjector.
     */
    ConfigRequest apiService;

    public void loadHeadTypes() {
        add(apiService.getHeadTypes()
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, response) -> {
                    List<HeadType> headTypes = response.data;
                    activity.showTabs(headTypes);
                }, (activity, throwable) -> {
                    activity.loadingController.showError(throwable);
                }))
        );
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
