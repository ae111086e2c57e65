/*
 * Presenter for PublishSeniorFragment; it only injects its dependencies through the app component.
 */
package com.ixtaro.toupiao.ui.module.publish;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;

public class PublishSeniorPresent extends BasePresent<PublishSeniorFragment>{

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }

}
