/*
 * Shows the settings screen: the account line, a login or logout action, help, feedback, the two
 * legal pages, about, a version check and account deletion. initData wires a click stream to each
 * entry. initViews finds the three view fields and restoreState fills them from UserSession, so
 * restoreState relies on initViews having run first. createContentView registers the activity on
 * the default EventBus and onDestroy unregisters it; while registered, a RefreshLoginViewEvent
 * reruns restoreState. A version check opens VersionActivity directly when a download is already
 * under way; otherwise it shows loading and hands off to SettingPresent, which later calls
 * showNewVersionDialog or opens VersionActivity itself.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.app.AppUrls;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.event.RefreshLoginViewEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.module.update.VersionActivity;
import com.ixtaro.toupiao.ui.module.update.UpdateInfoHolder;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.util.Navigator;

import app.vote.UserSession;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页
 */
@RequiresPresenter(SettingPresent.class)
public class SettingActivity extends BaseActivity<SettingPresent> {
    /**
     * Shows the phone of the logged-in user or a not-logged-in text, as set in restoreState.
     */
    private TextView accountView;
    /**
     * Doubles as the login and logout entry; its text and colour follow the session state.
     */
    private TextView loginView;
    /**
     * Account-deletion entry, visible only while logged in.
     */
    private TextView moreView;

    /**
     * isLogin is read from the session at the time of the click.
     */
    private void onLoginOrLogoutClick(boolean isLogin, Object o) throws Exception {
        // Logged in: ask for confirmation before logging out. Not logged in: go straight to the
        // login screen.
        if (isLogin) {
            CommonDialogBuilder builder = CommonDialogBuilder.create(this);
            builder.setMessage(R.string.tip_logout);
            // The dialog's sure listener is what performs the logout.
            builder.setSureListener(v -> onLogoutConfirmed(v));
            builder.showRemindDoubleDialog();
        } else {
            Navigator.startActivity(this, LoginActivity.class);
        }
    }

    private void onDeleteAccountClick(Object o) throws Exception {
        // Request code 0x10 is matched in onActivityResult, so a completed deletion also closes
        // this screen.
        Navigator.startActivityWithBundleForResult(this, DeleteAccountActivity.class, null, 0x10);
    }

    /**
     * After logout the settings screen closes, rather than redrawing in the logged-out state.
     */
    private void onLogoutConfirmed(View v) {
        UserSession.getInstance().logout();
        finish();
    }

    private void onHelpClick(Object o) throws Exception {
        Navigator.startActivityWithBundle(this, WebActivity.class, WebActivity.createArguments(WebData.newInstance("https://vote.example/front/helpCenter/index/helpPages")));
    }

    private void onFeedbackClick(Object o) throws Exception {
        Navigator.startActivity(this, FeedbackActivity.class);
    }

    private void onServiceClick(Object o) throws Exception {
        Navigator.startActivityWithBundle(this, WebActivity.class, WebActivity.createArguments(WebData.newInstance(AppUrls.serviceAgreementUrl)));
    }

    private void onPrivacyClick(Object o) throws Exception {
        Navigator.startActivityWithBundle(this, WebActivity.class, WebActivity.createArguments(WebData.newInstance(AppUrls.privacyPolicyUrl)));
    }

    private void onAboutUsClick(Object o) throws Exception {
        Navigator.startActivity(this, AboutUsActivity.class);
    }

    private void onCheckVersionClick(Object o) throws Exception {
        checkVersion();
    }

    /**
     * Decides whether a server request is needed at all.
     */
    private void checkVersion() {
        UpdateInfo info = UpdateInfoHolder.getInstance().getUpdateInfo();
        // A null holder or a status of INIT means no download has started, so the check falls
        // through to the server. Any other status reopens VersionActivity without a request.
        if (info != null && !info.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            Navigator.startActivityWithTransition(this, VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
            return;
        }

        // SettingPresent hides the progress dialog in both its success and its error branch.
        showLoading();
        getPresenter().requestCheckVersion();
    }

    /**
     * Single-button notice used by SettingPresent when the server returns no update data.
     */
    public void showNewVersionDialog() {
        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setMessage(R.string.dialog_version_new);
        builder.setSureText(R.string.dialog_well);
        builder.showRemindSingleDialog().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0x10 with RESULT_OK finishes. A cancelled deletion leaves settings open.
        if (requestCode == 0x10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in createContentView, so no events reach
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginViewEvent(RefreshLoginViewEvent event) {
        // This override ignores the bundle and only rereads the session, so null is enough to
        // redraw the account and login views.
        restoreState(null);
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater layoutInflater) {
        // Registering here, once the content view is created, means events can arrive from this
        // point on.
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.activity_setting, container, false);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Every view update below branches on this single read of the session.
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        // The phone is read only when logged in, so getUserInfo is never touched for a logged-out
        // session.
        String account = isLogin ? AppContext.getFormattedString(R.string.setting_login_phone, UserSession.getInstance().getUserInfo().phone) : getString(R.string.setting_no_login);
        String login = AppContext.getString(isLogin ? R.string.setting_logout : R.string.setting_to_login);
        accountView.setText(account);
        loginView.setText(login);
        loginView.setTextColor(getResources().getColor(isLogin ? R.color.C_999999 : R.color.C_3A82FC));
        moreView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void attachHelper(TitleBarBuilder delegate) {
        delegate.setStyle(TitleBarImageStringString.create());
        delegate.setTitleRes(R.string.title_setting);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        accountView = findViewById(R.id.tvAccount);
        loginView = findViewById(R.id.tvLogin);
        moreView = findViewById(R.id.tvMore);
    }

    @Override
    protected void initData() {
        clickEvents(R.id.tvHelp).subscribe(o -> onHelpClick(o));
        clickEvents(R.id.tvFeedback).subscribe(o -> onFeedbackClick(o));
        clickEvents(R.id.tvServices).subscribe(o -> onServiceClick(o));
        clickEvents(R.id.tvPrivacy).subscribe(o -> onPrivacyClick(o));
        clickEvents(R.id.tvAboutUs).subscribe(o -> onAboutUsClick(o));
        clickEvents(R.id.tvCheckVersion).subscribe(o -> onCheckVersionClick(o));
        clickEvents(loginView).subscribe(o -> onLoginOrLogoutClick(UserSession.getInstance().isLoggedIn(), o));
        clickEvents(moreView).subscribe(o -> onDeleteAccountClick(o));
    }
}
