/*
 * Presenter for VoteActivity that serves and saves the vote items held by the EditVoteManager
 * singleton. fetchPage wraps the whole shared list as one page for the list base class.
 * publishVote checks the list, sends it through repository.saveOptions, and closes the screen on
 * success.
 */
package com.ixtaro.toupiao.ui.module.activity;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.SignUpModifiedEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.EditVoteManager;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class VotePresent extends BaseListPresent<VoteItem, VoteActivity> {

    @Override
    public Observable<Response<ListData<VoteItem>>> fetchPage(int page) {
        // The page argument is ignored and the whole list is returned each time. A null or empty
        // list gives a response with code -90004 and null data instead of code 1.
        List<VoteItem> models = EditVoteManager.getInstance().getPublishVote().voteItem;
        if (models == null || models.isEmpty()) {
            return Observable.just(new Response<ListData<VoteItem>>(-90004, "", null));
        }
        ListData<VoteItem> data = new ListData<>();
        data.list = EditVoteManager.getInstance().getPublishVote().voteItem;
        return Observable.just(new Response<>(1, "", data));
    }

    /**
     * 发布举办投票
     */
    public void publishVote(BaseActivity activity) {
        PublishVote publishVote = EditVoteManager.getInstance().getPublishVote();
        List<VoteItem> voteItem = publishVote.voteItem;
        if (voteItem == null || voteItem.isEmpty()) {
            ToastUtils.showToastById(R.string.tip_publish_vote);
            return;
        }
        // Every item's indexNo must be distinct. For example, indexNo values 1, 2, 2 give a set of
        // size 2 against 3 items, so a toast is shown and nothing is saved.
        Set<Object> indexSet = new HashSet<>();
        for (VoteItem item : publishVote.voteItem) {
            indexSet.add(item.indexNo);
        }
        if (publishVote.voteItem.size() != indexSet.size()) {
            ToastUtils.showToastById(R.string.tip_publish_index_no);
            return;
        }
        activity.showLoading();
        // deliverFirst hands the result to the attached view. On success the server message is
        // shown, a SignUpModifiedEvent(true) is posted and the activity finishes. Both callbacks
        // hide the progress dialog, and on failure the error is shown as a toast.
        add(repository.saveOptions(publishVote).compose(deliverFirst()).subscribe(handleErrors((view, response) -> {
            view.hideProgressDialog();
            ToastUtils.showToastText(response.msg);
            EventBus.getDefault().post(new SignUpModifiedEvent(true));
            view.finish();
        }, (view, error) -> {
            view.hideProgressDialog();
            ToastUtils.showErrorToast(error);
        })));
    }
    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }
}
