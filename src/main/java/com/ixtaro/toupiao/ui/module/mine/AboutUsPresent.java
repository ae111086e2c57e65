/*
 * Loads the app config through the shared AppConfigRepository and, when that config carries share
 * info, converts it with ShareEntityFactory and hands it to Navigator to share on WeChat.
 * deliverFirst passes the single result to the attached AboutUsActivity. Both the success and
 * error paths hide the progress dialog the activity showed.
 */
package com.ixtaro.toupiao.ui.module.mine;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ShareInfo;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.AppConfigRepository;
import app.vote.ConfigRequest;
import app.vote.ShareEntityFactory;

public class AboutUsPresent extends BasePresent<AboutUsActivity> {

    /**
     * The request object passed to the repository's loadConfig.
     */
    ConfigRequest api;

    public void shareApp() {
        add(AppConfigRepository.getInstance().loadConfig(api)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, config) -> {
                    activity.hideProgressDialog();
                    ShareInfo shareInfo = config.shareInfo;
                    // A config without share info only hides the progress dialog and shows nothing
                    // else.
                    if (shareInfo != null) {
                        Navigator.shareToWeChat(activity, ShareEntityFactory.toShareEntity(shareInfo));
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
