/*
 * Loads the poster categories for PosterActivity and keeps them in a list that the activity's
 * category adapter is built over. loadPosterTypes shows the loading state, then requests the
 * categories. It unwraps the response data and flags the first category as selected. It refills
 * the shared list in place, shows the content and tells the activity to build its image list.
 * Errors go to the loading controller instead.
 */
package com.ixtaro.toupiao.ui.module.publish;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.PosterType;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.ui.loading.LoadingController;

import app.vote.ConfigRequest;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PosterPresent extends BasePresent<PosterActivity> {
    /**
     * Never reassigned, only cleared and refilled, so the adapter holding this list sees the new
     * categories.
     */
    private List<PosterType> posterTypes = new ArrayList<PosterType>();

    @Inject
    ConfigRequest posterApi;


    public List<PosterType> getPosterTypes() {
        return posterTypes;
    }

    public void loadPosterTypes(LoadingController loadingHelper) {
        loadingHelper.showLoading();
        // Flagging item 0 in doOnNext matches the adapter's starting selectedIndex of 0.
        // deliverFirst holds the first result until a view is attached, so the handler receives
        // the activity it updates.
        add(posterApi.fetchPosterTypes()
                .map(response->response.data)
                .doOnNext(list->list.get(0).isSelect=true )
                .compose(deliverFirst())
                .subscribe(handleErrors((view, data) -> {
                    // Cleared before adding, so a retry replaces the categories instead of
                    // appending duplicates.
                    posterTypes.clear();
                    posterTypes.addAll(data);
                    loadingHelper.showContent();
                    view.showPosterList();
                },
                        (view, e) -> loadingHelper.showError(e))));
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
