/*
 * Provides pages of poster images for the category chosen in PosterListFragment. The fragment sets
 * the category through setSelectedType before reloading. Each fetchPage then asks the repository
 * for that page of the category's id.
 */
package com.ixtaro.toupiao.ui.module.publish;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.PosterImgItem;
import com.ixtaro.toupiao.model.PosterType;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;

import io.reactivex.Observable;

public class PosterListPresent extends BaseListPresent<PosterImgItem,PosterListFragment> {

    public PosterType getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(PosterType selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * 选择的分类
     */
    private PosterType selectedType;

    @Override
    public Observable<Response<ListData<PosterImgItem>>> fetchPage(int page) {
        // With no category chosen, the method returns a response built here with code -90004 and
        // null fields instead of calling the repository.
        if (null == selectedType) {
            return Observable.just(new Response<>(-90004, null, null));
        }
        return repository.fetchPosters(page, selectedType.id);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
