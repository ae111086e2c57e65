/*
 * Shows the link of a vote that has just been published and offers actions on it: copy the link,
 * preview it in a web page, return home, open its management screen, or share it to three targets
 * of the share platform. The PublishSuccess arrives as a serializable extra built by
 * createArguments, and if it is missing the activity is finished. Each action logs a named event
 * through AliLogger before it acts. All actions read the same publishSuccess field set in
 * onPresenterArgs.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.module.MainActivity;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerActivity;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.Navigator;
import com.soldalin.socialshare.base.Platform;

import app.vote.AliLogger;
import app.vote.ShareEntityFactory;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

public class PublishSuccessActivity extends BaseActivity{

    private PublishSuccess publishSuccess;
    private TextView linkText;

    /**
     * The "publishSuccess" key must match the one read back in onPresenterArgs.
     */
    public static Bundle createArguments(PublishSuccess publishSuccess){
        return BundleBuilder.withSerializable("publishSuccess", publishSuccess)
                .build();
    }

    @Override
    public void onPresenterArgs(Bundle savedInstanceState) {
        // If no PublishSuccess was passed, the activity is finished.
        publishSuccess = (PublishSuccess) savedInstanceState.getSerializable("publishSuccess");
        if(publishSuccess == null){
            finish();
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_publish_success, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // linkText is assigned in initViews, so that method must have run before this one.
        linkText.setText(publishSuccess.url);
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        linkText = findViewById(R.id.tvLink);
    }

    @Override
    protected void initData() {
        clickEvents(R.id.tvCopy).subscribe(c -> onCopyClick(c));
        clickEvents(R.id.tvVotePreview).subscribe(c -> onPreviewClick(c));
        clickEvents(R.id.tvBackHome).subscribe(c -> onBackHomeClick(c));
        clickEvents(R.id.tvManagerAct).subscribe(c -> onManageClick(c));
        clickEvents(R.id.tvWxSession).subscribe(c -> onWxSessionClick(c));
        clickEvents(R.id.tvWxTimeLine).subscribe(c -> onWxTimelineClick(c));
        clickEvents(R.id.tvWxFavorite).subscribe(c -> onWxFavoriteClick(c));
    }

    /**
     * Logs the copy event, then places the published link on the clipboard.
     */
    private void onCopyClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_copy", PublishSuccessActivity.class);
        ApkFileChecker.copyToClipboard(publishSuccess.url);
    }

    /**
     * Opens the published link in WebActivity with WebData type USER.
     */
    private void onPreviewClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_view", PublishSuccessActivity.class);
        Navigator.startActivityWithBundle(this, WebActivity.class,
                WebActivity.createArguments(WebData.newInstance(publishSuccess.url).setType(WebData.Type.USER)));
    }

    private void onBackHomeClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_return", PublishSuccessActivity.class);
        // Returns to MainActivity with the bundle that tells it to show the home page.
        Navigator.startActivityWithBundle(this, MainActivity.class, MainActivity.createGoHomeBundle());
    }

    private void onManageClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_manage", PublishSuccessActivity.class);
        // Opens the management screen for the published vote, identified by publishSuccess.id.
        Navigator.startActivityWithBundle(this, ActivityManagerActivity.class,
                ActivityManagerActivity.createIdBundle(publishSuccess.id));
    }

    /**
     * The three share handlers differ only in the Platform.Extra target, here the session target.
     * All of them log the same "create_success_share" event and build the share content from
     * publishSuccess.shareInfo.
     */
    private void onWxSessionClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_share", PublishSuccessActivity.class);
        Navigator.shareToWeChatDetailed(this, Platform.WEIXIN.getValue(), Platform.Extra.WX_SESSION.getValue(),
                ShareEntityFactory.toShareEntity(publishSuccess.shareInfo));
    }

    private void onWxTimelineClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_share", PublishSuccessActivity.class);
        Navigator.shareToWeChatDetailed(this, Platform.WEIXIN.getValue(), Platform.Extra.WX_TIMELINE.getValue(),
                ShareEntityFactory.toShareEntity(publishSuccess.shareInfo));
    }

    private void onWxFavoriteClick(Object c) throws Exception {
        AliLogger.getInstance().logEvent("create_success_share", PublishSuccessActivity.class);
        Navigator.shareToWeChatDetailed(this, Platform.WEIXIN.getValue(), Platform.Extra.WX_FAVORITE.getValue(),
                ShareEntityFactory.toShareEntity(publishSuccess.shareInfo));
    }

}
