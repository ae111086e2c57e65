/*
 * Feeds GroupActivity's list from the in-memory vote rather than the network, and sends group
 * edits and deletions to the server through repository. fetchPage ignores the page index and wraps
 * the chosen manager's current groupData in a single Response. On success the server calls hand
 * back to GroupActivity.updateGroup or removeGroup; both branches, and both error branches, hide
 * the progress dialog first.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.PublishVoteManager;
import app.vote.EditVoteManager;

import io.reactivex.Observable;

import java.util.List;

public class GroupPresent extends BaseListPresent<GroupData, GroupActivity> {
    /**
     * Read back from the "isEdit" key that GroupActivity.newArguments writes. It picks
     * EditVoteManager when true and PublishVoteManager when false.
     */
    boolean isEdit;

    @Override
    public Observable<Response<ListData<GroupData>>> fetchPage(int index) {
        PublishVote publishVote = isEdit ? EditVoteManager.getInstance().getPublishVote() : PublishVoteManager.getInstance().getPublishVote();
        List<GroupData> data = publishVote.groupData;
        if (data == null || data.isEmpty()) {
            // A null or empty list yields code -90004 and no data, instead of code 1 with a list.
            return Observable.just(new Response(-90004, "", null));
        }
        ListData<GroupData> listData = new ListData<>();
        // Hands over the store's own list object, not a copy.
        listData.list = data;
        return Observable.just(new Response(1, "", listData));
    }

    public void deleteGroup(GroupData datum, int position) {
        // Deletes by the group's id and vid. The local removal happens only on success, so after
        // an error the row remains.
        add(repository.deleteGroup(datum.id, datum.vid)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, response) -> {
                    activity.hideProgressDialog();
                    activity.removeGroup(datum, position);
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showErrorToast(throwable);
                })));
    }

    public void editGroup(GroupData datum, int position, GroupData data) {
        // Sends the edited copy. The original group is overwritten only on success, so an error
        // leaves it unchanged.
        add(repository.updateGroup(data)
                .compose(deliverFirst())
                .subscribe(handleErrors((activity, response) -> {
                    activity.hideProgressDialog();
                    activity.updateGroup(datum, position, data);
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showErrorToast(throwable);
                })));
    }

    @Override
    public void onRestoreCustomState(Bundle bundle) {
        isEdit = bundle.getBoolean("isEdit");
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
