/*
 * Shows an image upload run by UploadImagesPresent as "done/total (percent%)" on a full-screen
 * page. On restore the presenter is asked to start its pending upload, and the presenter's current
 * progress is drawn at once; later UploadProgress objects posted on EventBus update the text on
 * the main thread. Pressing back while an upload runs asks for confirmation, and confirming closes
 * with RESULT_CANCELED. The screen is kept on while the activity is resumed.
 */
package com.ixtaro.toupiao.ui.module.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.util.BundleBuilder;

import java.math.BigDecimal;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(UploadImagesPresent.class)
public class UploadImagesActivity extends BaseActivity<UploadImagesPresent> {

    private TextView tvContent;

    /**
     * Reached only from the confirm dialog; it reports the cancel to the caller and closes, which
     * also plays the fade-out set in finish.
     */
    private void onCancelClicked(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay,R.anim.anim_activity_fade_out);
    }

    /**
     * Builds launch extras holding the upload request under UploadImagesPresent.imageKey, the same
     * key the presenter reads in onRestoreCustomState.
     */
    public static Bundle createArguments(UploadImage image){
        return BundleBuilder.withParcelable(UploadImagesPresent.imageKey,image).build();
    }


    @Override
    public boolean supportsRotation(){
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the activity receives
        // progress events for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_upload_images, root,false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // startPendingUpload does nothing while progress is non-null, so a restore during a
        // running upload does not start a second one; the current progress is then drawn at once
        // rather than waiting for the next event.
        getPresenter().startPendingUpload();
        onUploadProgressEvent(getPresenter().progress);
    }

    @Override
    public void configureStatusBar(StatusBarValue statusBarValue) {
        super.configureStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        tvContent = findViewById(R.id.tvContent);
    }


    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // A non-null progress means an upload is under way; the presenter sets it back to null on
        // both success and error.
        if(getPresenter().progress != null){
            CommonDialogBuilder builder = CommonDialogBuilder.create(this);
            builder.setMessage(R.string.dialog_is_upload_image);
            builder.setSureListener(v -> onCancelClicked(v));
            builder.showRemindDoubleDialog().show();
        }else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Keeps the screen on only while the activity is in the foreground; onPause clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgress event){
        // Ignores null events, events tagged for another screen, and failed uploads, so a failure
        // leaves the last count shown.
        if(event!=null && event.matchesTag(UploadImagesActivity.class.getSimpleName()) && !event.failed){
            // The percent is truncated, not rounded, to two places: a progress fraction of 0.12345
            // becomes 12.34, shown as "1/3 (12.34%)".
            double progress = new BigDecimal(event.progress*100).setScale(2,BigDecimal.ROUND_DOWN).doubleValue();
            tvContent.setText(event.done+"/"+event.total+" ("+progress+"%)");
        }
    }
}
