/*
 * Management screen for one published vote activity. reloadData asks ActivityManagerPresent for
 * the detail, and bindDetail fills the views and keeps the detail and its publishVote. Actions
 * cover the cover image, content editing, pause and resume, deletion, copying, the browse count,
 * options, sign-up, QR code, preview and sharing. Most actions show loading and then call the
 * presenter. The public setters setBanner, setBrowseTotal and setStatus patch publishVote and the
 * views in place. The activity registers with EventBus in createContentView and unregisters in
 * onDestroy. Gallery results, non-publish PublishSuccessEvents, successful shares and sign-up
 * changes either update the cover or reload the detail. Handlers that read publishVote or
 * activityDetail depend on bindDetail having run.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.ActivityDetail;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.ShareInfo;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.constant.ActivityStatus;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.model.event.PublishSuccessEvent;
import com.ixtaro.toupiao.model.event.ShareSuccessEvent;
import com.ixtaro.toupiao.model.event.SignUpModifiedEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.BrowseDialog;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.loading.LoadingCallback;
import com.ixtaro.toupiao.ui.module.publish.PosterActivity;
import com.ixtaro.toupiao.ui.module.publish.PublishActivity;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.ui.widget.tablayout.utils.MsgViewHelper;
import com.ixtaro.toupiao.ui.widget.tablayout.widget.MsgView;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.Navigator;

import app.vote.PublishVoteManager;
import app.vote.ShareEntityFactory;
import app.vote.EditVoteManager;
import app.vote.AliLogger;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringImage;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(ActivityManagerPresent.class)
public class ActivityManagerActivity extends BaseActivity<ActivityManagerPresent> {
    /**
     * The "id" string is the only argument. onNewIntent later hands the intent's extras to the
     * presenter before reloading.
     */
    public static Bundle createIdBundle(String id) {
        return BundleBuilder
                .withString("id", id)
                .build();
    }

    private ImageView coverView;
    private TextView titleView;
    private TextView voteNumView;
    private TextView statusView;
    private TextView browseNumView;
    private TextView pauseView;
    /**
     * Badge on the sign-up entry, set from signInTotal in bindDetail.
     */
    private MsgView redDotView;

    private void onShareClick(View v) {
        shareActivity();
    }

    private void onPosterClick(View v) {
        Navigator.startActivityWithBundle(this, PosterActivity.class, PosterActivity.createArguments(false));
    }

    private void updateBrowseTotal(String result) {
        try {
            // The dialog result is parsed as a long and added to the real total. For example, a
            // real total of 120 and an input of "30" sends 150. Non-numeric input throws before
            // showLoading, so no loading state is left behind and nothing is sent.
            long browseTotal = Long.valueOf(result);
            showLoading();
            getPresenter().updateBrowseTotal(publishVote.browseRealTotal + browseTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSystemGalleryClick(View v) {
        // The class simple name tags the request, and onGalleryEvent reacts only to events
        // carrying this tag.
        Navigator.openCoverCropGallery(this, ActivityManagerActivity.class.getSimpleName());
    }

    /**
     * Wired as the dialog's sure listener, so deletion runs from that button of the confirm
     * dialog.
     */
    private void onDeleteConfirm(View v) {
        showLoading();
        getPresenter().deleteActivity();
    }

    private void onCopyConfirm(View v) {
        // The copy action is logged before the request, whatever its outcome.
        AliLogger.getInstance().logEvent("manage_copy", ActivityManagerActivity.class);
        showLoading();
        getPresenter().copyActivity();
    }

    private void onBrowseNumClick(Object click) throws Exception {
        // The dialog is prefilled with the real browse total, and its result goes to
        // updateBrowseTotal.
        BrowseDialog.show(this, publishVote.browseRealTotal, this::updateBrowseTotal);
    }

    private void onVoteAddClick(Object click) throws Exception {
        // Loads the current vote and its items into the EditVoteManager singleton before starting
        // VoteActivity, which is launched with no bundle.
        EditVoteManager.getInstance().loadVote(publishVote, activityDetail.voteItems);
        Navigator.startActivity(this, VoteActivity.class);
    }

    private void onSignUpClick(Object click) throws Exception {
        Navigator.startActivityWithBundle(this, SignUpVerifyActivity.class, SignUpVerifyActivity.createArguments(publishVote.id));
    }

    private void onQrCodeClick(Object click) throws Exception {
        Navigator.startActivityWithBundle(this, QRCodeActivity.class, QRCodeActivity.createArguments(publishVote.url));
    }

    private void onBrowseVoteClick(Object click) throws Exception {
        // The title, the vote count and this entry all open the same vote URL in WebActivity with
        // the USER type.
        Navigator.startActivityWithBundle(this, WebActivity.class, WebActivity.createArguments(WebData.newInstance(publishVote.url).setType(WebData.Type.USER)));
    }

    private void onTitleClick(Object click) throws Exception {
        Navigator.startActivityWithBundle(this, WebActivity.class, WebActivity.createArguments(WebData.newInstance(publishVote.url).setType(WebData.Type.USER)));
    }

    private void onVoteNumClick(Object click) throws Exception {
        Navigator.startActivityWithBundle(this, WebActivity.class, WebActivity.createArguments(WebData.newInstance(publishVote.url).setType(WebData.Type.USER)));
    }

    private void onShareButtonClick(Object click) throws Exception {
        shareActivity();
    }

    private void onEditMenuClick(Object click) throws Exception {
        BottomDialogBuilder builder = BottomDialogBuilder.create(this);
        // Offers two cover sources: the poster picker (createArguments(false)) or the system
        // gallery with cropping, which comes back through onGalleryEvent.
        builder.addTextItem(R.string.publish_gallery, this::onPosterClick);
        builder.addTextItem(R.string.publish_system_gallery, this::onSystemGalleryClick);
        builder.build();
    }

    private void onEditClick(Object click) throws Exception {
        // Same hand-off as onVoteAddClick, but through PublishVoteManager for full editing in
        // PublishActivity.
        PublishVoteManager.getInstance().loadVote(publishVote, activityDetail.voteItems);
        Navigator.startActivity(this, PublishActivity.class);
    }

    private void onPauseToggleClick(Object click) throws Exception {
        showLoading();
        // The pause view is selected while the activity is paused, as set by bindDetail and
        // setStatus. A tap in that state requests NORMAL; otherwise it requests PAUSE.
        getPresenter().changeStatus(pauseView.isSelected() ? ActivityStatus.NORMAL : ActivityStatus.PAUSE);
    }

    private void onDeleteClick(Object click) throws Exception {
        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setMessage(R.string.activity_del);
        // Deletion runs only from the confirm button of the double-button dialog.
        builder.setSureListener(this::onDeleteConfirm);
        builder.showRemindDoubleDialog();
    }

    private void onCopyClick(Object click) throws Exception {
        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setMessage(R.string.dialog_activity_copy);
        builder.setSureListener(this::onCopyConfirm);
        builder.showRemindDoubleDialog();
    }

    /**
     * Wraps llContent. It is created in initViews, shown by reloadData and hidden at the end of
     * bindDetail.
     */
    LoadingController loadingHelper;

    /**
     * Set by bindDetail. The setters below change it in place, so later edits, shares and links
     * use the new values without a reload.
     */
    private PublishVote publishVote;
    private ActivityDetail activityDetail;

    private void shareActivity() {
        // Share does nothing until a detail carrying shareInfo has been bound.
        if (activityDetail != null && activityDetail.shareInfo != null) {
            Navigator.shareToWeChat(this, ShareEntityFactory.toShareEntity(activityDetail.shareInfo));
        }
    }

    /**
     * 修改封面图
     */
    public void setBanner(String cover) {
        ImageLoader.loadCoverThumb(this, coverView, cover);
        // The local banner is updated too, so a later edit hand-off carries the new cover.
        publishVote.banner = cover;
    }

    /**
     * 修改浏览量
     */
    public void setBrowseTotal(long total) {
        publishVote.browseTotal = total;
        browseNumView.setText(publishVote.getBrowseTotal());
        // RESULT_OK tells the caller the browse count changed.
        setResult(Activity.RESULT_OK);
    }

    /**
     * 修改活动状态
     */
    public void setStatus(int statusValue, String statusText) {
        publishVote.status = statusValue;
        publishVote.statusText = statusText;
        statusView.setText(statusText);
        statusView.setTextColor(publishVote.getStatusColor());
        // The selected state and the button label both follow the pause status: while paused the
        // button offers the start label.
        pauseView.setSelected(publishVote.isPauseStatus());

        ToastUtils.showToastText(AppContext.getString(publishVote.isPauseStatus() ? R.string.activity_manager_pause_succeed : R.string.activity_manager_start_succeed));
        pauseView.setText(AppContext.getString(publishVote.isPauseStatus() ? R.string.activity_manager_start : R.string.activity_manager_pause));
        // This activity receives its own event as well. isPublish is false, so
        // onPublishSuccessEvent reloads the detail after the status change.
        EventBus.getDefault().post(new PublishSuccessEvent(false));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        if (event.isExtraData(ActivityManagerActivity.class.getSimpleName())) {
            showLoading();
            // Only the first image of the gallery result becomes the new cover.
            getPresenter().changeCover(event.data.get(0));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the extras of getIntent() to the presenter and reloads. This is skipped when
        // there are no extras or no presenter yet.
        if (getIntent() != null && getIntent().getExtras() != null && getPresenter() != null) {
            getPresenter().onRestoreCustomState(getIntent().getExtras());
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishSuccessEvent(PublishSuccessEvent event) {
        // Only non-publish events, such as the one setStatus posts, trigger a reload.
        if (!event.isPublish) {
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccessEvent(ShareSuccessEvent event) {
        if (event != null && event.isSuccess) {
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignUpModifiedEvent(SignUpModifiedEvent event) {
        if (event != null && event.isModified()) {
            reloadData();
        }
    }

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        // register into eventBus
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_activity_manager, root, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The first load starts here and uses loadingHelper, so initViews must already have
        // created it.
        reloadData();
    }

    public void reloadData() {
        loadingHelper.showLoading();
        // The loading state stays up until bindDetail hides it after the detail arrives.
        getPresenter().loadDetail();
    }

    public void bindDetail(ActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
        // A null detail or one without publishVote closes the screen instead of showing partial
        // data. The field is assigned first, even then.
        if (activityDetail == null || activityDetail.publishVote == null) {
            finish();
            return;
        }
        publishVote = activityDetail.publishVote;

        ImageLoader.loadCoverThumb(this, coverView, publishVote.banner);
        titleView.setText(publishVote.title);
        ((TextView) findViewById(R.id.tvTime)).setText(AppContext.getFormattedString(R.string.activity_end_time, publishVote.eTimeText));
        voteNumView.setText(publishVote.getVoteTotal());
        browseNumView.setText(publishVote.getBrowseTotal());
        statusView.setText(publishVote.statusText);
        statusView.setTextColor(publishVote.getStatusColor());
        pauseView.setSelected(publishVote.isPauseStatus());
        // The sign-up row is shown only when the activity uses online or sponsor sign-up.
        findViewById(R.id.llSign).setVisibility(publishVote.isSignOnline() || publishVote.isSignSponsor() ? View.VISIBLE : View.GONE);
        MsgViewHelper.setMsgCount(redDotView, publishVote.signInTotal);
        // The label is the inverse of the state: a paused activity shows the start text, a running
        // one the pause text.
        pauseView.setText(AppContext.getString(publishVote.isPauseStatus() ? R.string.activity_manager_start : R.string.activity_manager_pause));

        loadingHelper.hideLoading();
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringImage.create());
        helper.setTitleRes(R.string.title_activity_manager);
        helper.setRightIcon(R.drawable.ic_title_share);
        helper.setRightClickListener(this::onShareClick);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        coverView = findViewById(R.id.ivCover);
        titleView = findViewById(R.id.tvTitle);
        voteNumView = findViewById(R.id.tvVoteNum);
        statusView = findViewById(R.id.tvStatus);
        browseNumView = findViewById(R.id.tvBrowseNum);
        pauseView = findViewById(R.id.tvPause);
        redDotView = findViewById(R.id.mvRedDot);

        // The retry callback repeats the full reload.
        loadingHelper = new LoadingController(findViewById(R.id.llContent), new LoadingCallback() {
            @Override
            public void onRetry() {
                reloadData();
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initData() {
        // 编辑封面
        clickEvents(coverView).subscribe(this::onEditMenuClick);
        // 编辑
        clickEvents(R.id.tvEdit).subscribe(this::onEditClick);
        // 暂停
        clickEvents(pauseView).subscribe(this::onPauseToggleClick);
        // 删除
        clickEvents(R.id.tvDel).subscribe(this::onDeleteClick);
        // 复制活动
        clickEvents(R.id.tvCopy).subscribe(this::onCopyClick);
        // 浏览量
        clickEvents(browseNumView).subscribe(this::onBrowseNumClick);
        // 添加选项
        clickEvents(R.id.tvVoteAdd).subscribe(this::onVoteAddClick);
        // 报名签到
        clickEvents(R.id.tvSignUp).subscribe(this::onSignUpClick);
        // 二维码
        clickEvents(R.id.tvQRCode).subscribe(this::onQrCodeClick);
        // 浏览投票页
        clickEvents(R.id.tvBrowseVote).subscribe(this::onBrowseVoteClick);
        // 点击标题
        clickEvents(titleView).subscribe(this::onTitleClick);
        // 点击投票数
        clickEvents(voteNumView).subscribe(this::onVoteNumClick);
        // 分享
        clickEvents(R.id.tvShare).subscribe(this::onShareButtonClick);
    }
}
