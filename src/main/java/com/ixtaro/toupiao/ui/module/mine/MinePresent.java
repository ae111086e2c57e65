/*
 * Supplies pages of the signed-in user's activities to the list base for MineFragment. When no one
 * is logged in, it makes no request and returns a fixed response instead. Otherwise it fetches the
 * requested page from the repository inherited from BaseListPresent.
 */
package com.ixtaro.toupiao.ui.module.mine;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ActivityItem;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;

import app.vote.UserSession;

import io.reactivex.Observable;

public class MinePresent extends BaseListPresent<ActivityItem, MineFragment> {

    @Override
    public Observable<Response<ListData<ActivityItem>>> fetchPage(int page) {
        UserSession userSession = UserSession.getInstance();
        // Without a login no request is made; a response with code -1 is returned instead.
        if (!userSession.isLoggedIn()) {
            // Observable.just emits this one response and completes: code -1, an empty message and
            // null data.
            return Observable.just(new Response<>(-1, "", null));
        }

        // The page number is passed through unchanged to getMyActivities.
        return repository.getMyActivities(page);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
