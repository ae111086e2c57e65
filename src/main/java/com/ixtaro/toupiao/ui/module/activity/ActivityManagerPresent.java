/*
 * Presenter for the activity-management screen. Every request targets activityId, which is
 * restored from the saved "id" entry, and each result reaches the attached ActivityManagerActivity
 * through deliverFirst. The banner, browse-count and status updates hide the progress dialog and
 * push the sent value back into the view. Deletion reuses the status endpoint with
 * ActivityStatus.Del and closes the screen with RESULT_OK. Copying opens a success dialog whose
 * callback moves the presenter onto the copy, posts a PublishSuccessEvent and reloads the view.
 * Failures hide the dialog and toast the error, except in loadDetail, which hands the error to the
 * view's loading helper.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ActivityItem;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.constant.ActivityStatus;
import com.ixtaro.toupiao.model.event.PublishSuccessEvent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.ui.dialog.CopyActivitySuccess;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ActivityManagerPresent extends BasePresent<ActivityManagerActivity> {
    @Inject
    ConfigRequest api;

    /**
     * Id of the managed activity. onRestoreCustomState sets it from the "id" entry, and a
     * successful copy replaces it with the copy's id, so every later call then acts on the copy.
     */
    String activityId;

    /**
     * Success handler for copyActivity. Only the dialog callback switches the presenter to the
     * copy, so nothing changes until the user responds to the dialog.
     */
    private void showSuccessDialog(ActivityManagerActivity view, Response<ActivityItem> response) throws Exception {
        view.hideProgressDialog();

        CopyActivitySuccess.show(view, subView -> onCopySuccess(response, view, subView));
    }

    /**
     * activityId is replaced before reloadData, so any request the reload makes uses the copy's id
     * rather than the source's.
     */
    private void onCopySuccess(Response<ActivityItem> response, ActivityManagerActivity view, View subView) {
        activityId = response.data.id;

        // Posted on the default EventBus so that screens other than this one can react to the new
        // activity.
        EventBus.getDefault().post(new PublishSuccessEvent(true));
        view.reloadData();
    }

    /**
     * Sends a new banner url for the current activity. The view's banner changes only after the
     * server call succeeds, so on failure the old image stays.
     */
    public void changeCover(String imgUrl) {
        add(api.updateBanner(activityId, imgUrl)
            .compose(deliverFirst())
            .subscribe(handleErrors((view, item) -> {
                view.hideProgressDialog();
                // The banner shows the image url that was sent, not a value read back from the
                // response.
                view.setBanner(imgUrl);
            }, (view, error) -> {
                view.hideProgressDialog();
                ToastUtils.showErrorToast(error);
            })));
    }

    /**
     * Overwrites the browse count on the server with total. On failure only a toast appears and
     * the displayed total is left as it was.
     */
    public void updateBrowseTotal(long total) {
        add(api.updateBrowseCount(activityId, total)
            .compose(deliverFirst())
            .subscribe(handleErrors((view, item) -> {
                view.hideProgressDialog();
                // The browse total shows the sent value, not a value from the response.
                view.setBrowseTotal(total);
            }, (view, error) -> {
                view.hideProgressDialog();
                ToastUtils.showErrorToast(error);
            })));
    }

    public void changeStatus(ActivityStatus status) {
        // The status code sent and the one shown in the UI both come from status.getValue(); only the
        // label text comes from the server.
        add(api.updateStatus(activityId, status.getValue())
            .compose(deliverFirst())
            .subscribe(handleErrors((view, item) -> {
                view.hideProgressDialog();

                //更新ui
                view.setStatus(status.getValue(), item.data.statusText);
            }, (view, error) -> {
                view.hideProgressDialog();
                ToastUtils.showErrorToast(error);
            })));
    }

    public void copyActivity() {
        add(api.copyActivity(activityId)
            .compose(deliverFirst())
            .subscribe(handleErrors(this::showSuccessDialog, (view, error) -> {

                view.hideProgressDialog();

                // Error code -300 gets a one-button reminder dialog with the activity-limit
                // message instead of a toast. Any other code falls through to the generic error
                // toast.
                if (error.code == -300) {
                    //超过可复制数量提示
                    CommonDialogBuilder builder = CommonDialogBuilder.create(view);
                    builder.setMessage(R.string.tip_activity_limit);
                    builder.setSureText(R.string.know);

                    builder.showRemindSingleDialog();
                } else {
                    ToastUtils.showErrorToast(error);
                }

            })));
    }

    /**
     * Deletion is a status update to ActivityStatus.Del. On success the server message is toasted
     * and RESULT_OK is set for the caller before the screen finishes.
     */
    public void deleteActivity() {
        add(api.updateStatus(activityId, ActivityStatus.Del.getValue())
            .compose(deliverFirst())
            .subscribe(handleErrors((view, item) -> {
                view.hideProgressDialog();

                ToastUtils.showToastText(item.msg);
                view.setResult(Activity.RESULT_OK);
                view.finish();
            }, (view, error) -> {
                view.hideProgressDialog();
                ToastUtils.showErrorToast(error);
            })));
    }

    public void loadDetail() {
        add(api.getDetail(activityId)
            .compose(deliverFirst())
            .subscribe(handleErrors((view, item) -> {
                // The detail is bound only when data, publishVote and voteItems are all present.
                // Otherwise nothing is shown and no error is reported.
                if (item.data != null && item.data.publishVote != null && item.data.voteItems != null) {
                    view.bindDetail(item.data);
                }
            }, (view, error) -> {
                // Load failures go to the loading helper rather than a toast, and no progress
                // dialog is hidden on this path.
                view.loadingHelper.showError(error);
            })));
    }

    @Override
    public void onRestoreCustomState(Bundle savedState) {
        // The key must match the one the screen's arguments put under "id"; without it activityId
        // stays null for every request.
        activityId = savedState.getString("id");
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
