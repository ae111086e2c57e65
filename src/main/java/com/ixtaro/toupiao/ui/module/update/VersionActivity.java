/*
 * Shows the app-update dialog and drives one APK download through the INIT, DOING and DONE states
 * held in the shared UpdateInfoHolder. The presenter loads the update info and calls
 * bindUpdateInfo. The sure button then either starts the download, after network and Wi-Fi checks,
 * or installs the finished file. Aria callbacks update the percent and status, and most changes
 * end in refreshUi, which rebuilds the buttons and progress views from the holder's status.
 */
package com.ixtaro.toupiao.ui.module.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.CacheManager;
import com.ixtaro.toupiao.util.FileUtils;
import com.ixtaro.toupiao.util.NetworkUtils;
import com.ixtaro.toupiao.util.SerializableBundler;
import com.ixtaro.toupiao.util.ToastUtils;

import icepick.State;

import java.io.File;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(VersionPresent.class)
public class VersionActivity extends BaseActivity<VersionPresent> implements View.OnClickListener {


    private TextView titleText;
    private LinearLayout doubleButtons;
    private View closeButton;
    private TextView cancelButton;
    private TextView sureButton;
    private TextView infoText;
    private ViewStub progressStub;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Set from the presenter args. When true, restoreState fetches fresh info even if the holder
     * already has some.
     */
    private boolean needUpdate = false;
    /**
     * True while the fetch is pending. refreshUi does nothing until bindUpdateInfo clears it.
     */
    private boolean loading = false;
    /**
     * Target APK of the current download, kept across recreation by the state saver so that a
     * later install still finds it.
     */
    @State(SerializableBundler.class)
    File file;
    /**
     * Id returned by Aria's create(). It is used to resume the task and to stop it on back press.
     */
    private long downloadTaskId;

    @Override
    protected void initData() {
        clickEvents(closeButton).subscribe(this::onCloseClick, Throwable::printStackTrace);
        clickEvents(sureButton).subscribe(this::onSureClick);
    }

    private void onCloseClick(Object event) throws Exception {
        onBackPressed();
    }

    /**
     * INIT starts a download and DONE retries the install of the saved file. If the install call
     * returns false, the status goes back to INIT and the confirm text returns, so the next tap
     * downloads again. A tap during DOING does nothing.
     */
    private void onSureClick(Object event) throws Exception {
        UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
        if (updateInfo.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            checkAndStartDownload();
        } else if (updateInfo.isStatus(UpdateInfo.DownloadStatus.DONE)) {
            boolean result = ApkFileChecker.installVerifiedApk(this, file, updateInfo.md5);
            if (!result) {
                updateInfo.setStatus(UpdateInfo.DownloadStatus.INIT);
                showStatusText(updateInfo.confirmText);
            }
        }
    }

    private void onConfirmWifiDownload(View view) {
        startDownload();
    }


    @Override
    protected void initViews(Bundle savedInstanceState, View root) {
        titleText = findViewById(R.id.tvTitle);
        doubleButtons = findViewById(R.id.llDouble);
        closeButton = findViewById(R.id.ivClose);
        cancelButton = findViewById(R.id.tvCancel);
        // Only the cancel button is wired to onClick, which closes the dialog unless the update is
        // forced.
        cancelButton.setOnClickListener(this);
        sureButton = findViewById(R.id.tvSure);
        infoText = findViewById(R.id.wvInfo);
        progressStub = findViewById(R.id.viewProgress);
        // Registers this activity for the annotated download callbacks. onDestroy unregisters it.
        Aria.download(this).register();
    }

    private void refreshUi() {
        // Skips while loading, because the holder may be empty or stale before the fetch returns.
        if (loading) {
            return;
        }
        UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
        // With no info there is nothing to show, so the screen closes.
        if (updateInfo == null) {
            finish();
            return;
        }
        if (updateInfo.isStatus(UpdateInfo.DownloadStatus.DOING)) {
            // showStatusText runs first because it inflates the progress stub that sets
            // progressBar and progressText.
            showStatusText(getString(R.string.dialog_download_background));
            progressBar.setProgress((int) updateInfo.percent);
            // The int cast drops any fraction, so a value of 42.7 would show as 42 followed by a
            // percent sign.
            progressText.setText(String.format(getString(R.string.dialog_download_percent), ((int) updateInfo.percent)) + "%");
        } else if (updateInfo.isStatus(UpdateInfo.DownloadStatus.DONE)) {
            showStatusText(updateInfo.getCompleteText());
        } else if (updateInfo.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            showStatusText(updateInfo.confirmText);
        }
    }

    private void showStatusText(String text) {
        UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
        // A ViewStub has a parent only until it is inflated, so the inflate and the view lookups
        // happen once.
        if (progressStub.getParent() != null) {
            progressStub.inflate();
            progressBar = findViewById(R.id.progressBar);
            progressText = findViewById(R.id.tvProgress);
        }
        // Layout rules: DOING shows progress and hides the info text. The button row hides only
        // for a forced update in DOING. Cancel shows only in INIT and only for an optional update.
        progressStub.setVisibility(updateInfo.isStatus(UpdateInfo.DownloadStatus.DOING) ? View.VISIBLE : View.GONE);
        infoText.setVisibility(updateInfo.isStatus(UpdateInfo.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        doubleButtons.setVisibility(updateInfo.isStatus(UpdateInfo.DownloadStatus.DOING) && updateInfo.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(updateInfo.isStatus(UpdateInfo.DownloadStatus.INIT) && !updateInfo.isForce() ? View.VISIBLE : View.GONE);
        sureButton.setText(text);
    }

    private void startDownload() {
        UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
        // Any state other than INIT means a download is running or finished, so only the UI is
        // refreshed.
        if (updateInfo != null && !updateInfo.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            refreshUi();
            return;
        }

        // The status moves to DOING before the task is made, so a later sure tap or dialog confirm
        // finds DOING and starts nothing new.
        updateInfo.setPercent(0);
        updateInfo.setStatus(UpdateInfo.DownloadStatus.DOING);
        refreshUi();

        // The timestamp names the APK file and is cached under down_apk_name, so bindUpdateInfo
        // can rebuild the same path later.
        long time = System.currentTimeMillis();
        CacheManager.getInstance().putLong("down_apk_name", time);
        file = FileUtils.getApkFile(time);

        // The returned id is kept so that the next line can resume this exact task and
        // onBackPressed can stop it.
        downloadTaskId = Aria.download(this)
                .load(updateInfo.downUrl)
                .ignoreCheckPermissions()
                .setFilePath(file.getAbsolutePath())
                .create();
        Aria.download(this).load(downloadTaskId).resume();
    }


    private void checkAndStartDownload() {
        // With no network, a toast is shown and nothing starts. On a non-Wi-Fi link with an update
        // that needs Wi-Fi, a confirm dialog asks first and its sure button calls startDownload.
        // Otherwise the download starts at once.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastById(R.string.error_no_network);
            return;
        }
        if (!NetworkUtils.isWifiConnected() && UpdateInfoHolder.getInstance().getUpdateInfo().needWifi()) {
            final CommonDialogBuilder builder = CommonDialogBuilder.create(this);
            builder.setMessage(R.string.dialog_update_version);
            builder.setSureListener(this::onConfirmWifiDownload);
            builder.showRemindDoubleDialog().show();
        } else {
            startDownload();
        }
    }

    @Download.onTaskRunning
    protected void onDownloadProgress(DownloadTask task) {
        // Each progress tick also sets DOING again, so a status reset made elsewhere is
        // overwritten while the task keeps running.
        int percent = task.getPercent();
        UpdateInfo info = UpdateInfoHolder.getInstance().getUpdateInfo();
        info.setPercent(percent);
        info.setStatus(UpdateInfo.DownloadStatus.DOING);
        refreshUi();
    }

    @Download.onTaskComplete
    void onDownloadComplete(DownloadTask task) {
        UpdateInfo info = UpdateInfoHolder.getInstance().getUpdateInfo();
        // On false, the state returns to INIT with 0 percent so that the sure button offers a new
        // download. On true, it becomes DONE at 100, and a later tap retries the install.
        boolean result = ApkFileChecker.installVerifiedApk(this, file, info.md5);
        if (!result) {
            info.setPercent(0);
            info.setStatus(UpdateInfo.DownloadStatus.INIT);
            refreshUi();
        } else {
            info.setPercent(100);
            info.setStatus(UpdateInfo.DownloadStatus.DONE);
            refreshUi();
        }
    }

    @Download.onTaskFail
    public void onDownloadFail(DownloadTask task) {
        // A failed task resets to INIT with 0 percent so that the user can try again.
        UpdateInfoHolder.getInstance().getUpdateInfo().setPercent(0);
        UpdateInfoHolder.getInstance().getUpdateInfo().setStatus(UpdateInfo.DownloadStatus.INIT);
        refreshUi();
    }


    /**
     * Fills the views from the fetched info and finds the last downloaded file; while in INIT, an
     * earlier file that matches the md5 is reused by jumping straight to DONE.
     */
    public void bindUpdateInfo(UpdateInfo item) {
        loading = false;
        // A forced update hides the close icon, with INVISIBLE keeping its space, and removes
        // cancel entirely.
        closeButton.setVisibility(item.isForce() ? View.INVISIBLE : View.VISIBLE);
        titleText.setText(item.title);
        cancelButton.setVisibility(item.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setText(item.cancelText);
        sureButton.setText(item.confirmText);
        infoText.setText(item.infoCode);

        // Rebuilds the last APK path from the timestamp cached by startDownload.
        file = FileUtils.getApkFile(CacheManager.getInstance().getLong("down_apk_name"));
        if (UpdateInfoHolder.getInstance().getUpdateInfo().isStatus(UpdateInfo.DownloadStatus.INIT)) {
            if (file != null && file.exists()) {
                boolean result = ApkFileChecker.verifyFileMd5(file, item.md5);
                if (result) {
                    UpdateInfoHolder.getInstance().getUpdateInfo().setStatus(UpdateInfo.DownloadStatus.DONE);
                }
            }
        }
        refreshUi();
    }

    @Override
    public void onBackPressed() {
        UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
        if (updateInfo == null) {
            super.onBackPressed();
            return;
        }
        // A forced update ignores back presses, so the dialog cannot be left. Otherwise the task
        // is stopped by its id and the status reset to INIT before closing.
        if (!updateInfo.isForce()) {
            Aria.download(this).load(downloadTaskId).stop();
            UpdateInfoHolder.getInstance().getUpdateInfo().setStatus(UpdateInfo.DownloadStatus.INIT);
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing transition with a fade-out and no entering animation.
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
    }

    @Override
    public void onPresenterArgs(Bundle bundle) {
        // A missing key reads as false.
        needUpdate = bundle.getBoolean("needUpdate");
    }

    @Override
    public void onClick(View v) {
        if (!UpdateInfoHolder.getInstance().getUpdateInfo().isForce()) {
            onBackPressed();
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_update, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        UpdateInfo info = UpdateInfoHolder.getInstance().getUpdateInfo();
        // The two conditions below are exact opposites. Each start therefore either fetches info
        // behind a loader or binds the cached info, and never does both.
        if (needUpdate || info == null) {
            loading = true;
            showLoading();
            getPresenter().loadUpdateInfo();
        }
        if (!needUpdate && info != null) {
            bindUpdateInfo(info);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the views with the holder's current status each time the screen returns to the
        // foreground.
        refreshUi();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the download callbacks that initViews registered.
        Aria.download(this).unRegister();
        super.onDestroy();
    }

    @Override
    public boolean supportsRotation() {
        return true;
    }

    @Override
    public void configureStatusBar(StatusBarValue value) {
        super.configureStatusBar(value);
        value.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }
}
