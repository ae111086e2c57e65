/*
 * Submits the draft vote held by PublishVoteManager on behalf of PublishActivity. publishVote
 * checks the draft, shows a loading state, then calls the create or update endpoint depending on
 * whether the draft has an id. handleErrors routes the first response to a success or failure
 * branch. On success it either opens the success screen (new vote) or toasts the server message
 * (edit), then posts a PublishSuccessEvent and finishes the activity.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.text.TextUtils;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.PublishSuccessEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.Navigator;

import app.vote.ConfigRequest;
import app.vote.PublishVoteManager;
import app.vote.AliLogger;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PublishPresent extends BasePresent<PublishActivity> {

    ConfigRequest publishApi;

    public void publishVote(BaseActivity activity) {
        KeyboardUtils.hideKeyboard(activity);

        PublishVote publishVote = PublishVoteManager.getInstance().getPublishVote();

        if (TextUtils.isEmpty(publishVote.title)) {
            ToastUtils.showToastById(R.string.tip_publish_title);
            return;
        }

        // Duplicates collapse in the set. For example, items numbered "1", "2", "2" give a set of
        // size 2 against 3 items, so publishing stops with a toast. An empty item list passes,
        // since both sizes are 0.
        Set<String> indexNo = new HashSet<>();
        for (VoteItem voteItem : publishVote.voteItem) {
            indexNo.add(voteItem.indexNo);
        }

        // every vote item needs a distinct index number
        if (publishVote.voteItem.size() != indexNo.size()) {
            ToastUtils.showToastById(R.string.tip_publish_index_no);
            return;
        }

        activity.showLoading();

        // An empty id means the draft has not been saved on the server yet, so it is created;
        // otherwise the existing vote is updated.
        Observable<Response<PublishSuccess>> responseObservable = TextUtils.isEmpty(publishVote.id) ?
                publishApi.publishNew(publishVote) :
                publishApi.updateVote(publishVote);

        // deliverFirst holds the first result until a view is attached, so each handler receives
        // the current PublishActivity as view.
        add(responseObservable.compose(deliverFirst())
                .subscribe(
                        handleErrors((view, info) -> {
                                    view.hideProgressDialog();

                                    // The id is read again from the manager. It is empty for a
                                    // first publish, which logs a completion event and opens
                                    // PublishSuccessActivity with the returned data.
                                    if (TextUtils.isEmpty(
                                            PublishVoteManager.getInstance().getPublishVote().id)) {

                                        // The logged value is "activity-" followed by the returned
                                        // url, or an empty string when the response carries no
                                        // data.
                                        AliLogger.getInstance()
                                                .logEventValue("complete",
                                                        info.data != null
                                                                ? "activity-" + info.data.url
                                                                : "",
                                                        PublishActivity.class);

                                        Navigator.startActivityWithBundle( view,
                                                PublishSuccessActivity.class,
                                                PublishSuccessActivity.createArguments(info.data));
                                    } else {
                                        ToastUtils.showToastText(info.msg);
                                    }
                                    // The event flag is true when the draft has no id, that is for
                                    // a new vote, so subscribers can tell a create from an edit.
                                    EventBus.getDefault().post(new PublishSuccessEvent(TextUtils.isEmpty(
                                            PublishVoteManager.getInstance().getPublishVote().id)));
                                    view.finish();
                                },
                                (view, error) -> {
                                    // The progress dialog is hidden before either error branch
                                    // runs, so the screen stays usable after a failure.
                                    view.hideProgressDialog();
                                    // -300: the activity limit has been reached
                                    if (error.code == -300) {
                                        CommonDialogBuilder commonDialogBuilder =
                                                CommonDialogBuilder.create(view);
                                        commonDialogBuilder.setMessage(R.string.tip_activity_limit);
                                        commonDialogBuilder.setSureText(R.string.know);
                                        commonDialogBuilder.showRemindSingleDialog();
                                    } else {
                                        ToastUtils.showErrorToast(error);
                                    }
                                })));
    }

    @Override public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
