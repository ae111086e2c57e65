/*
 * Fetches update info for VersionActivity through the injected ConfigRequest and hands the result
 * back to the view. On success with data, it stores the info in UpdateInfoHolder, which posts the
 * red-dot event, and then binds it. On error, it shows a toast and closes the screen. The progress
 * dialog is hidden in both cases.
 */
package com.ixtaro.toupiao.ui.module.update;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.ToastUtils;

import javax.inject.Inject;

import app.vote.ConfigRequest;

public class VersionPresent extends BasePresent<VersionActivity> {

    @Inject
    ConfigRequest updateService;


    public void loadUpdateInfo() {
        add(updateService.checkUpdate(1)
                .compose(deliverFirst())
                .subscribe(handleErrors((view, response) -> {
                        view.hideProgressDialog();
                        if (response.data != null) {
                            UpdateInfoHolder.getInstance().setUpdateInfo(response.data);
                            view.bindUpdateInfo(response.data);
                        }
                    }, (view, error) -> {
                        view.hideProgressDialog();
                        ToastUtils.showErrorToast(error);
                            view.finish();
                        })));
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        // Fills updateService, which loadUpdateInfo needs set before it is called.
        appComponent.inject(this);
    }
}
