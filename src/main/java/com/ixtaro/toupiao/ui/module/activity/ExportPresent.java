/*
 * Presenter that asks the server to email an export link. On success it toasts the server message
 * and closes ExportActivity; on failure it toasts the error. The progress dialog is hidden in both
 * cases.
 */
package com.ixtaro.toupiao.ui.module.activity;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;

import javax.inject.Inject;

public class ExportPresent extends BasePresent<ExportActivity> {
    @Inject
    ConfigRequest api;

    public void sendLink(String key, String email) {
        add(api.sendExportLink(key, email).compose(deliverFirst())
                .subscribe(handleErrors((view, item) -> {
                    view.hideProgressDialog();

                    ToastUtils.showToastText(item.msg);
                    view.finish();
                }, (view, error) -> {
                    view.hideProgressDialog();

                    ToastUtils.showErrorToast(error);
                })));

    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
