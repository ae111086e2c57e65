package com.ixtaro.toupiao.ui.module.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.ScreenData;
import com.ixtaro.toupiao.model.SignUpData;
import com.ixtaro.toupiao.model.constant.SignStatus;
import com.ixtaro.toupiao.model.event.SignUpModifiedEvent;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报名审核：分页报名名单（按状态、分组、搜索筛选），通过、不通过、删除与导出
 */
public class SignUpVerifyPresent extends BaseListPresent<SignUpData, SignUpVerifyActivity> {
    String vid;
    public ScreenData screenData = new ScreenData();
    public List<GroupData> groups;

    @Override
    public Observable<Response<ListData<SignUpData>>> fetchPage(int page) {
        return repository.getSignUpList(page, vid, screenData.queryText, screenData.queryOrder, screenData.queryStatus, screenData.groupId)
                .map(response -> {
                    groups = groups == null && response.data.hasOptionGroup() ? response.data.groupData : groups;
                    return new Response<ListData<SignUpData>>(response.code, response.msg, response.data);
                });
    }

    /**
     * 修改报名状态（不通过时带原因）
     */
    public void updateStatus(SignUpData item, SignStatus status, String reason) {
        add(repository.updateSignStatus(vid, item.id, status.getValue(), reason)
                .compose(deliverFirst())
                .subscribe(handleErrors(this::onModified, this::onFailed)));
    }

    public void deleteSign(SignUpData item) {
        add(repository.deleteVoteSign(vid, item.id)
                .compose(deliverFirst())
                .subscribe(handleErrors(this::onModified, this::onFailed)));
    }

    /**
     * 导出勾选的报名；没有勾选时导出当前筛选的全部
     */
    public void exportSign() {
        List<String> ids = new ArrayList<>();
        for (SignUpData item : getItems()) {
            if (item.isCheck) {
                ids.add(item.id);
            }
        }
        add(repository.exportSign(vid, ids.isEmpty() ? "1" : "0", TextUtils.join(",", ids), screenData.queryText, screenData.queryStatus)
                .compose(deliverFirst())
                .subscribe(handleErrors((view, response) -> {
                    view.hideProgressDialog();
                    Navigator.startActivityWithBundle(view, ExportActivity.class, ExportActivity.createArguments(response.data));
                }, this::onFailed)));
    }

    private void onModified(SignUpVerifyActivity view, Response<Object> response) {
        view.hideProgressDialog();
        ToastUtils.showToastText(response.msg);
        EventBus.getDefault().post(new SignUpModifiedEvent(true));
    }

    private void onFailed(SignUpVerifyActivity view, com.ixtaro.toupiao.network.exception.ErrorThrowable error) {
        view.hideProgressDialog();
        ToastUtils.showErrorToast(error);
    }

    @Override
    public void onRestoreCustomState(Bundle savedState) {
        vid = savedState.getString("id");
    }

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }
}
