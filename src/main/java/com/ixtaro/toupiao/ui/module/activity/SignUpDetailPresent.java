package com.ixtaro.toupiao.ui.module.activity;

import android.os.Bundle;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SignUpDetail;
import com.ixtaro.toupiao.model.SignUpForm;
import com.ixtaro.toupiao.model.event.SignUpModifiedEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.ConfigRequest;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * 报名详情：加载报名信息（表单项为列表），保存编辑后的封面、名称、分组与介绍
 */
public class SignUpDetailPresent extends BaseListPresent<SignUpForm, SignUpDetailActivity> {
    ConfigRequest signUpService;
    public SignUpDetail detail;
    private String id;

    @Override
    public Observable<Response<ListData<SignUpForm>>> fetchPage(int page) {
        return signUpService.getSignUpDetail(id).map(response -> {
            detail = response.data;
            ListData<SignUpForm> data = new ListData<>();
            // 没有表单项时放一个空行，详情头部照常显示
            data.list = detail.signUpForms == null || detail.signUpForms.isEmpty()
                    ? new ArrayList<>(Collections.singletonList(new SignUpForm())) : detail.signUpForms;
            return new Response<>(response.code, response.msg, data);
        });
    }

    /**
     * 保存报名
     */
    public void saveDetail(BaseActivity activity, String title) {
        activity.showLoading();
        add(signUpService.editVoteSign(detail.vid, detail.id, title, detail.imgUrl, detail.detail, detail.groupId)
                .compose(deliverFirst())
                .subscribe(handleErrors((view, response) -> {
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
    public void onRestoreCustomState(Bundle savedState) {
        id = savedState.getString("id");
    }

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }
}
