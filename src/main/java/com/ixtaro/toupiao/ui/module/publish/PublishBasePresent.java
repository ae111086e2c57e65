/*
 * Presenter for PublishBaseFragment; its only work is receiving injection from the AppComponent.
 */
package com.ixtaro.toupiao.ui.module.publish;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;

public class PublishBasePresent extends BasePresent<PublishBaseFragment> {

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
