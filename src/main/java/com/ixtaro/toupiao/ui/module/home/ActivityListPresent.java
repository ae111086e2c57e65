/*
 * Supplies pages of templates for the list fragment, filtered by the id of a HeadType that is
 * restored from saved state together with the choose-page flag read by the fragment.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.os.Bundle;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.TemplateData;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;

import io.reactivex.Observable;

public class ActivityListPresent extends BaseListPresent<TemplateData, ActivityListFragment> {
    private HeadType headType;

    public boolean isChoosePage;


    @Override
    public Observable<Response<ListData<TemplateData>>> fetchPage(int page) {
        // Without a HeadType no request is made; a single response with code -90004 and null
        // contents is emitted instead.
        if (headType == null) {
            return Observable.just(new Response<>(-90004, null, null));
        }
        return repository.getTemplateList(page, headType.id);
    }

    @Override
    public void onRestoreCustomState(Bundle savedState) {
        headType = (HeadType) savedState.getSerializable("headType");
        isChoosePage = savedState.getBoolean("isChoosePage");
    }

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }
}
