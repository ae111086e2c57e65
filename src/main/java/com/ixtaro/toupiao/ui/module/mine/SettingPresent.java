/*
 * Runs the update check for SettingActivity through the injected ConfigRequest and delivers the
 * first result to the attached activity. On a response it hides the progress dialog, then picks
 * one of three outcomes: open VersionActivity for an active download, store the returned update
 * and open VersionActivity, or show the no-new-version dialog. On an error it hides the dialog and
 * shows an error toast.
 */
package com.ixtaro.toupiao.ui.module.mine;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.ui.module.update.VersionActivity;
import com.ixtaro.toupiao.ui.module.update.UpdateInfoHolder;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;

public class SettingPresent extends BasePresent<SettingActivity> {
    /**
     * Set from outside by SettingPresentInjector. It stays null until that injection runs.
     */
    ConfigRequest api;

    public void requestCheckVersion() {
        add(api.checkUpdate(0)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, response) -> {
                    activity.hideProgressDialog();
                    UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
                    // The holder is read again when the response arrives. A download state set
                    // while the request was in flight takes precedence over the response.
                    if (updateInfo != null && !updateInfo.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                        Navigator.startActivityWithTransition(activity, VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
                    } else if (response.data != null) {
                        // Saves the returned update in the shared holder before VersionActivity is
                        // opened.
                        UpdateInfoHolder.getInstance().setUpdateInfo(response.data);
                        if (response!=null && response.data != null) {
                            Navigator.startActivityWithTransition(activity, VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
                        }
                    } else {
                        // No download is active and the response has no update data.
                        activity.showNewVersionDialog();
                    }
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
