/*
 * Nucleus presenter for the gallery screen; injectComponent has the app's Dagger component fill
 * the injected ConfigRequest field.
 */
package com.ixtaro.toupiao.ui.module.album.gallery;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;

import javax.inject.Inject;

import app.vote.ConfigRequest;

public class GalleryPickPresent extends BasePresent<GalleryPickActivity> {
   @Inject
   ConfigRequest dataSource;

    @Override
    public void injectComponent(AppComponent applicationComponent) {
        applicationComponent.inject(this);
    }

}
