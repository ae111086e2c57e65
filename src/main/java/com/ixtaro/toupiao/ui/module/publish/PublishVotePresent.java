/*
 * Serves the store's vote options to the list as a single page, and ignores skip. A null or empty
 * list yields a response with code -90004 and no data. Otherwise the response has code 1 and the
 * store's list.
 */
package com.ixtaro.toupiao.ui.module.publish;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;

import app.vote.PublishVoteManager;

import io.reactivex.Observable;

import java.util.List;

public class PublishVotePresent extends BaseListPresent<VoteItem, PublishVoteFragment> {

    @Override
    public Observable<Response<ListData<VoteItem>>> fetchPage(int skip) {
        List<VoteItem> list = PublishVoteManager.getInstance().getPublishVote().voteItem;
        if (list == null || list.isEmpty()) {
            // no rows
            return Observable.just(new Response(-90004, "", null));
        } else {
            ListData<VoteItem> data = new ListData();
            // The page holds the store's own list object, not a copy.
            data.list = PublishVoteManager.getInstance().getPublishVote().voteItem;
            return Observable.just(new Response(1, "", data));
        }
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

}
