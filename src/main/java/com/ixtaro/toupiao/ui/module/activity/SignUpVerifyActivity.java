package com.ixtaro.toupiao.ui.module.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.RefuseData;
import com.ixtaro.toupiao.model.SignUpData;
import com.ixtaro.toupiao.model.constant.SignStatus;
import com.ixtaro.toupiao.model.event.SignUpModifiedEvent;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.ScreenFilterDialog;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListActivity;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.module.album.LargerImageActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

/**
 * 报名审核列表
 */
@RequiresPresenter(SignUpVerifyPresent.class)
public class SignUpVerifyActivity extends BaseListActivity<SignUpData, SignUpVerifyPresent> {
    private static final int[] REFUSE_REASONS = {R.string.sign_up_reason_info, R.string.sign_up_reason_image, R.string.sign_up_reason_repeat};

    private TextView screenView;
    private ScreenFilterDialog filterDialog;

    public static Bundle createArguments(String id) {
        return BundleBuilder.withString("id", id).build();
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_sign_up_verify, parent, false);
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_sign_up_verify);
    }

    @Override
    public int getStubId(ListOptions options) {
        options.setRefreshAndLoadMore(true, true);
        return R.id.flContent;
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<SignUpData> items) {
        return new CommonAdapter<SignUpData>(this, R.layout.item_sign_up_verify, items) {
            @Override
            protected void convert(ViewHolder holder, SignUpData item, int position) {
                ImageLoader.loadImage(context, holder.getView(R.id.ivCover), item.imgUrl);
                holder.setText(R.id.tvTitle, item.title);
                TextView statusView = holder.getView(R.id.tvStatus);
                statusView.setText(item.getText());
                statusView.setCompoundDrawablesWithIntrinsicBounds(item.getTextLeftDrawableRes(), 0, 0, 0);
                holder.setText(R.id.tvReason, item.reason);
                holder.setVisible(R.id.tvReason, item.isStatusFail());
                holder.setVisible(R.id.tvPass, !item.isStatusSuccess());
                holder.setVisible(R.id.tvRefuse, !item.isStatusFail());
                ((CheckBox) holder.getView(R.id.cbSelect)).setChecked(item.isCheck);
                holder.setOnClickListener(R.id.cbSelect, v -> item.isCheck = ((CheckBox) v).isChecked());
                holder.setOnClickListener(R.id.ivCover, v -> openImage(item));
                holder.setOnClickListener(R.id.tvPass, v -> confirm(AppContext.getString(R.string.sign_up_pass_confirm),
                        sure -> getPresenter().updateStatus(item, SignStatus.SUCCESS, null)));
                holder.setOnClickListener(R.id.tvRefuse, v -> chooseRefuseReason(item));
                holder.setOnClickListener(R.id.tvDelete, v -> confirm(AppContext.getString(R.string.sign_up_del_confirm),
                        sure -> getPresenter().deleteSign(item)));
                holder.itemView.setOnClickListener(v -> Navigator.startActivityWithBundle(SignUpVerifyActivity.this,
                        SignUpDetailActivity.class, SignUpDetailActivity.createArguments(item.id)));
            }
        };
    }

    private void openImage(SignUpData item) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imagesUrl", new ArrayList<>(Collections.singletonList(item.imgUrl)));
        bundle.putInt("position", 0);
        Navigator.startActivityWithBundle(this, LargerImageActivity.class, bundle);
    }

    private void chooseRefuseReason(SignUpData item) {
        BottomDialogBuilder builder = BottomDialogBuilder.create(this);
        for (int reason : REFUSE_REASONS) {
            RefuseData data = new RefuseData(getString(reason), getString(reason));
            builder.addTextItem(reason, v -> confirm(AppContext.getFormattedString(R.string.sign_up_refuse_confirm, data.reason),
                    sure -> getPresenter().updateStatus(item, SignStatus.FAIL, data.reason)));
        }
        builder.build();
    }

    private void confirm(String message, View.OnClickListener action) {
        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setMessage(message);
        builder.setSureListener(v -> {
            showLoading();
            action.onClick(v);
        });
        builder.showRemindDoubleDialog();
    }

    private void onScreenClick(Object click) throws Exception {
        if (filterDialog == null) {
            filterDialog = ScreenFilterDialog.create(this, findViewById(R.id.tvScreen), screenView,
                    getPresenter().screenData, getPresenter().groups, data -> loadData(true));
        }
        filterDialog.show();
    }

    private void onExportClick(Object click) throws Exception {
        showLoading();
        getPresenter().exportSign();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignUpModifiedEvent(SignUpModifiedEvent event) {
        if (event.isModified()) {
            loadData(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        screenView = findViewById(R.id.tvScreen);
    }

    @Override
    protected void initData() {
        clickEvents(screenView).subscribe(this::onScreenClick);
        clickEvents(R.id.tvExport).subscribe(this::onExportClick);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }
}
