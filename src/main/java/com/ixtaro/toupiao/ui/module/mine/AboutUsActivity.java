/*
 * Shows the about screen: the app name and version, a hidden shortcut that opens the version info
 * page after repeated taps on the logo, a copy button and a recommend button. The copy button puts
 * a fixed account name on the clipboard and then offers a dialog whose sure button launches
 * WeChat. The recommend button shows loading and asks AboutUsPresent to share the app; the
 * presenter hides the progress dialog when the request finishes. restoreState writes into
 * versionView, so it relies on initViews having found that view first.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.module.VersionInfoActivity;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;

import titlebar.TitleBarImageStringString;
import titlebar.TitleBarBuilder;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(AboutUsPresent.class)
public class AboutUsActivity extends BaseActivity<AboutUsPresent> {

    /**
     * Filled once in restoreState as the app name, a space, "V" and the version name.
     */
    private TextView versionView;

    /**
     * Counts logo taps since the last time the version page opened; it stays between 0 and 2
     * between taps.
     */
    private int clickCount = 0;

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_about_us, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // With an app name of "Vote" and a version name of "2.1.0", the label reads "Vote V2.1.0".
        versionView.setText(getString(R.string.app_name) + " V" + ApkFileChecker.getVersionName());
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_about_us);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        versionView = findViewById(R.id.tvVersion);
    }

    // Every third tap opens the version info page.
    private void onVersionClicked() {
        clickCount++;
        // The first and second taps only raise the count; the third falls through.
        if (clickCount < 3) {
            return;
        }
        // Resetting before navigating means three more taps are needed to open the page again.
        clickCount = 0;
        Navigator.startActivity(this, VersionInfoActivity.class);
    }

    private void onLogoClick(View view) {
        onVersionClicked();
    }

    @Override
    protected void initData() {
        // The logo has no visible action of its own; its taps only feed the counter in
        // onVersionClicked.
        findViewById(R.id.ivLogo).setOnClickListener(this::onLogoClick);
        clickEvents(R.id.tvCopy).subscribe(this::copyWeChatAccount);
        clickEvents(R.id.tvRecommend).subscribe(this::onRecommendClick);
    }

    /**
     * Used as the dialog's sure listener, so the sure button is the one that opens WeChat. Any
     * failure to start it, such as WeChat not being installed, shows a toast instead of crashing.
     */
    private void openWeChat(View view) {
        try {
            // The explicit component targets WeChat's launcher activity, and NEW_TASK starts it in
            // a task of its own.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastById(R.string.wx_install);
        }
    }

    /**
     * The clipboard is written before the dialog appears, so the text stays copied even if the
     * user dismisses the dialog.
     */
    private void copyWeChatAccount(Object o) throws Exception {
        // Uses the application-wide context from AppContext to look up the clipboard service.
        ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext()
                .getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", "demo-service"));

        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setMessage(R.string.dialog_copy_toupiao);
        builder.setSureText(R.string.dialog_open_wx);
        builder.setSureListener(this::openWeChat);
        Dialog dialog = builder.showRemindDoubleDialog();
        dialog.show();
    }

    private void onRecommendClick(Object o) throws Exception {
        // The presenter hides the progress dialog on both success and error, so loading does not
        // stay on screen.
        showLoading();
        getPresenter().shareApp();
    }
}
