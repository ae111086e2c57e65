/*
 * Runs as an invisible activity (its content is an empty View) that performs one third-party
 * action per launch, chosen in initViews from the arguments that onPresenterArgs stores: show the
 * share dialog, launch a mini program, follow an official account, log in with a platform, or
 * share straight to a given platform. WeChat callbacks reach onResp through wxApi.handleIntent,
 * and Weibo share callbacks arrive through the WbShareCallback methods. Results become EventBus
 * events and toasts, after which the activity finishes. Login and share start a countdown that
 * lowers closeDialogDelay once a second and finishes the activity at zero if no result has
 * arrived. The @State fields survive recreation.
 */
package com.ixtaro.toupiao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.MiniProgramModel;
import com.ixtaro.toupiao.model.PayAttentionPublicAddress;
import com.ixtaro.toupiao.model.event.LoginEvent;
import com.ixtaro.toupiao.model.event.MiniProgramEvent;
import com.ixtaro.toupiao.model.event.ShareSuccessEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;
import com.ixtaro.toupiao.ui.dialog.ShareDialog;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.FileUtils;
import com.ixtaro.toupiao.util.SDCardUtil;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ParcelableBundler;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.log.Logger;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.base.PlatformConfig;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import app.vote.UserSession;
import app.vote.AliLogger;
import app.share.platform.ShareManager;
import app.share.platform.WeixinPlatform;

import icepick.State;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, WbShareCallback {

    /**
     * Share content: with an empty platform initViews shows the dialog for it, and with a platform
     * it shares directly.
     */
    @State(ParcelableBundler.class)
    ShareEntityBuilder mBuilder;
    /**
     * Platform name resolved with Platform.getPlatform; when mBuilder is null, a non-empty value
     * starts a login.
     */
    @State String platform;
    /**
     * Resolved with Platform.Extra.getExtra; a direct share needs it to be non-empty.
     */
    @State String extraStr;
    /**
     * Passed unchanged into every LoginEvent this activity posts.
     */
    @State String extraData;

    @State(ParcelableBundler.class) MiniProgram miniProgram;

    // 公众号对象
    @State(ParcelableBundler.class)
    public PayAttentionPublicAddress payAttentionPublicAddress;

    // dialog 经过 delay 多少秒 关闭
    @State long closeDialogDelay;

    // 倒计时关闭的定时器
    private Disposable closeTimer;

    private ShareDialog shareDialog;
    private IWXAPI wxApi;
    /**
     * Set before a login starts; because it is saved state, a recreated activity sees it and skips
     * starting a second login.
     */
    @State boolean isLogin;

    /**
     * 启动小程序
     */
    public static Bundle miniProgramBundle(MiniProgramModel miniProgram) {
        // The same key is read by onPresenterArgs, which unwraps the model with getMiniProgram.
        return BundleBuilder.withParcelable("miniProgram", miniProgram).build();
    }

    /**
     * 分享
     */
    public static Bundle shareBundle(ShareEntityBuilder builder) {
        // Without a platform key, initViews shows the share dialog for this builder.
        return BundleBuilder.withParcelable("shareEntityBuilder", builder).build();
    }

    /**
     * 指定平台分享
     */
    public static Bundle platformShareBundle(String platform, String extraStr, ShareEntityBuilder builder) {
        // All three keys are read by onPresenterArgs; a non-empty platform and extraStr make
        // initViews share directly and skip the dialog.
        BundleBuilder bundleBuilder = BundleBuilder.withString("platform", platform);
        bundleBuilder.putString("extraStr", extraStr);
        bundleBuilder.putParcelable("shareEntityBuilder", builder);
        return bundleBuilder.build();
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // An empty view, because the activity only hosts the dialog and the third-party flows.
        return new View(this);
    }

    @Override
    public void configureStatusBar(StatusBarValue statusBarValue) {
        super.configureStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareManager after the base class has handled it.
        ShareManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        // The first matching branch wins: a buildable mBuilder with an empty platform shows the
        // dialog even when miniProgram is also set. If neither platform nor mBuilder was given, no
        // branch runs and onResume finishes the activity.
        if (mBuilder != null && mBuilder.build() != null && TextUtils.isEmpty(platform)) {
            showShareDialog(mBuilder);
        } else if (miniProgram != null) {
            launchMiniProgram();
        } else if (payAttentionPublicAddress != null) {
            followPublicAddress(payAttentionPublicAddress);
        } else if (!TextUtils.isEmpty(platform) && mBuilder == null) {

            // A restored activity that already started a login returns here without a new login or
            // timer.
            if(isLogin) return;
            startCloseTimer();

            loginWithPlatform();
        } else if (mBuilder != null && mBuilder.build() != null && !TextUtils.isEmpty(platform)) {
            // This local shadows the field; this.platform still holds the raw name.
            Platform platform = Platform.getPlatform(this.platform);
            // An unknown platform name ends the activity.
            if(this.platform == null || platform == null){
                finish();
                return;
            }

            Platform.Extra extra = Platform.Extra.getExtra(this.extraStr);
            // If any part is missing, the activity finishes instead of falling back to the dialog.
            if (!TextUtils.isEmpty(this.platform) && !TextUtils.isEmpty(extraStr) && platform != null && extra != null) {
                WXEntryActivity.this.shareWithPlatform(platform, extra, mBuilder);
            } else {
                finish();
            }
        }

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public boolean supportsRotation() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        // Zero makes the next startCloseTimer count down from 10 seconds again, and onCreate's
        // restart check skips it.
        closeDialogDelay = 0;
    }

    /**
     * 微信分享初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkSignature is false; the app id comes from the WeChat platform config.
        wxApi = WXAPIFactory.createWXAPI(new SoftReference<>(this).get(), PlatformConfig.get(Platform.WEIXIN).getAppId(), false);
        // A WeChat callback intent is routed here to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);

        // A non-zero delay restarts the countdown from its current value instead of from 10.
        if (closeDialogDelay != 0) {
            startCloseTimer();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信分享、登录及小程序的回调
     */
    @Override
    public void onResp(BaseResp resp) {
        // Shared by all branches; its message is shown as a toast for every response type,
        // including the mini-program and profile types, which never set it.
        ShareResult message = new ShareResult();

        // 启动小程序的回调
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            MiniProgramEvent event = new MiniProgramEvent();
            event.errCode = launchMiniProgramResp.errCode;
            event.errStr = launchMiniProgramResp.errStr;

            event.extMsg = launchMiniProgramResp.extMsg;
            event.openId = launchMiniProgramResp.openId;
            event.transaction = launchMiniProgramResp.transaction;

            EventBus.getDefault().post(event);
        }

        else if (resp.getType() == ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE) {
            // 此类型不做处理
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // 分享回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    message.setMessage("");
                    //通知分享成功
                    EventBus.getDefault().post(new ShareSuccessEvent(true, true));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    message.setMessage("");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    message.setMessage("未通过审核");
                    break;
                default:
                    message.setMessage(getString(R.string.tip_wx));
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 登录授权回调
            switch (resp.errCode) {
                // Only ERR_OK with the state of this app's login request fills a code; LoginEvent
                // success is derived from a non-empty code.
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp auth = (SendAuth.Resp) resp;
                    if (WeixinPlatform.takeAuthState(auth.state)) {
                        message.setCode(auth.code);
                    } else {
                        message.setMessage("授权失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    message.setMessage("取消登录");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    message.setMessage("未通过审核");
                    break;
                default:
                    message.setMessage(getString(R.string.tip_wx));
                    break;
            }

            // A LoginEvent is posted for every auth error code, not only success, and each carries
            // extraData.
            EventBus.getDefault().post(new LoginEvent(!TextUtils.isEmpty(message.getCode()), message, Platform.WEIXIN, extraData));
        }

        ToastUtils.showToastText(message.getMessage());
        // Every response, whatever its type, ends the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy");
        if (mBuilder != null) {
            // Only share and dialog launches cancel here; the timer's DESTROY binding ends it in
            // any case.
            cancelCloseTimer();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        ShareManager.release(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume");
        // A launch with neither a platform nor a share builder, such as a mini-program or
        // official-account launch, finishes at resume; only login and share launches stay open for
        // their callbacks or the timer.
        if (platform == null && mBuilder == null) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent return the callback intent, and handleIntent then
        // routes it to onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    private void cancelCloseTimer() {
        // Only a live timer is disposed; resetting it to null lets startCloseTimer create a fresh
        // one.
        if (closeTimer != null && !closeTimer.isDisposed()) {
            hideProgressDialog();
            closeTimer.dispose();
            closeTimer = null;
        }
    }

    private void shareWithPlatform(final Platform platform, final Platform.Extra extra, ShareEntityBuilder builder) {
        if (builder == null || builder.build() == null) {
            finish();
            return;
        }

        // The share is reported before it starts, and the countdown ensures the activity closes if
        // no result comes back.
        reportShare();
        startCloseTimer();
        // The entity is prepared first (which may change threads), then shared; an error finishes
        // the activity, and the chain is disposed on DESTROY.
        Observable.just(builder)
                .flatMap(original -> WXEntryActivity.this.prepareShareEntity(platform, original))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(prepared -> WXEntryActivity.this.doShare(platform, extra, prepared), e -> WXEntryActivity.this.onShareError(e));

    }


    private void onShareError(Throwable e) throws Exception {
        e.printStackTrace();
        finish();
    }

    private ObservableSource<ShareEntityBuilder> prepareShareEntity(final Platform platform, final ShareEntityBuilder builder) throws Exception {
        String picPath = builder.build().getImagePath();
        // The name carries the current time in milliseconds, so each share gets its own cache
        // file.
        final File tempFile = SDCardUtil.getFile(FileUtils.DirEnum.IMAGE_CACHE, "share_" + System.currentTimeMillis() + ".jpg");
        // An existing local image is copied on an io thread, both the image and thumb paths are
        // pointed at the copy, and the builder is delivered back on the main thread.
        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {

            return Observable.just(picPath).flatMap(srcPath -> {
                FileUtils.copyFile(new File(srcPath), tempFile);
                builder.setImagePath(tempFile.getAbsolutePath());
                builder.setThumbPath(tempFile.getAbsolutePath());
                return Observable.just(builder);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else if ((platform == Platform.WEIXIN || platform == Platform.SINA) &&
                !TextUtils.isEmpty(picPath) && picPath.startsWith("http")) {
            // 缓存图片的加载
            return ImageLoader.downloadToFile(this, picPath, tempFile).flatMap(picLocalPath -> {
                builder.setImagePath(picLocalPath);
                builder.setThumbPath(picLocalPath);
                return Observable.just(builder);
            });
        }
        // Empty paths, missing local files and non-http paths pass the builder through unchanged.
        return Observable.just(builder);
    }


    private void doShare(Platform platform, Platform.Extra extra, ShareEntityBuilder builder) throws Exception {


        // The handler's result is routed to onShareResult, which toasts and finishes.
        ShareManager.getHandler(platform, this).share(builder.build(), extra, (success, message) -> this.onShareResult(success, message));
    }

    /**
     * tick is the timer tick and is not used.
     */
    private void doLogin(Platform platform, Long tick) throws Exception {

        ShareManager.getHandler(platform, this).login((success, message) -> onLoginResult(platform, success, message));
    }

    private void onLoginResult(Platform platform, boolean success, ShareResult message) {

        // The toast appears only on failure, but the event is posted for both outcomes.
        if (!success) {
            ToastUtils.showToastText(message.getMessage());
        }

        EventBus.getDefault().post(new LoginEvent(success, message, platform, extraData));

        finish();
    }


    private void onShareResult(boolean result, ShareResult message) {

        // The no-argument ShareSuccessEvent is posted only on success; the toast and finish happen
        // either way.
        if(result){
            //分享成功
            EventBus.getDefault().post(new ShareSuccessEvent());
        }

        ToastUtils.showToastText(message.getMessage());
        finish();
    }


    private void onMiniProgramResult(boolean result, ShareResult message) {
        // Failure shows a toast; both outcomes finish the activity.
        if (!result) {
            ToastUtils.showToastText(message.getMessage());
        }



        finish();
    }

    private void onPublicAddressResult(boolean result, ShareResult message) {
        // Failure shows a toast; both outcomes finish the activity.
        if (!result) {
            ToastUtils.showToastText(message.getMessage());
        }

        finish();
    }

    public void showShareDialog(ShareEntityBuilder shareBuilder) {

        // Choosing a platform hands over to shareWithPlatform, copy-link and more report the share
        // and finish straight away, and dismissing the dialog also finishes.
        shareDialog = ShareDialog.open(this, shareBuilder, new ShareDialog.ShareListener() {
            @Override
            public void onShare(Platform platform, Platform.Extra extra) {
                WXEntryActivity.this.shareWithPlatform(platform, extra, shareBuilder);
            }

            @Override
            public void onCopyLink() {

                // The link is copied only when the URL is non-empty, but the share is reported and
                // the activity finishes regardless.
                if (shareBuilder != null && shareBuilder.build() != null && !TextUtils.isEmpty(shareBuilder.build().getUrl())) {
                    ApkFileChecker.copyToClipboard(shareBuilder.build().getUrl());
                }

                reportShare();

                finish();
            }

            @Override
            public void onMore() {
                // The shared text is the title, a space, then the URL.
                Navigator.shareText(WXEntryActivity.this, shareBuilder.build().getTitle() + " " + shareBuilder.build().getUrl());
                reportShare();
                finish();
            }
        }, () -> onShareDialogDismiss());
    }

    private void onShareDialogDismiss() {
        finish();
    }

    @Override
    public void onPresenterArgs(Bundle extras) {
        // miniProgram and payAttentionPublicAddress are replaced only when present, while
        // mBuilder, platform, extraStr and extraData are always replaced, possibly with null.
        MiniProgramModel miniProgramModel = extras.getParcelable("miniProgram");
        if(miniProgramModel != null){
            miniProgram = miniProgramModel.getMiniProgram();
        }

        PayAttentionPublicAddress payAttentionPublicAddress = extras.getParcelable("payAttentionPublicAddress");
        if (payAttentionPublicAddress != null) {
            this.payAttentionPublicAddress = payAttentionPublicAddress;
        }

        mBuilder = extras.getParcelable("shareEntityBuilder");

        platform = extras.getString("platform");
        extraStr = extras.getString("extraStr");
        extraData = extras.getString("extraData");
    }

    private void onCloseTick(Long tick) throws Exception {
        // Example: starting from 10, the tenth tick brings the value to 0 and finishes the
        // activity.
        closeDialogDelay--;
        Logger.log("closeDialogDelay:" + closeDialogDelay);
        if (closeDialogDelay == 0) {
            finish();
        }
    }

    private void onCloseTickError(Throwable e) throws Exception {
        // A timer error also ends the activity, so it never stays open without a countdown.
        Logger.log(e.getMessage());

        finish();
    }


    // ---------------- 微博回调 ----------------

    @Override
    public void onWbShareSuccess() {
        // All three Weibo callbacks show a toast and finish; only success posts an event.
        ToastUtils.showToastText("分享成功");
        EventBus.getDefault().post(new ShareSuccessEvent());
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToastText("");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToastText("分享失败");
        finish();
    }

    private void reportShare() {
        //分享
        try {
            // The URL is read from mBuilder, not from a builder argument; any exception, such as a
            // null mBuilder or URL, is caught, so reporting never stops the share.
            String url = mBuilder.build().getUrl();
            // A URL without sfrom is reported tagged with the channel and, when logged in, the uid.
            if(!url.contains("sfrom")){
                StringBuffer sbUrl = new StringBuffer();
                sbUrl.append(url);
                // Example: "a/p" gets "?", "a/p?" gets nothing, and "a/p?x=1" gets "&", followed
                // by sfrom=<channel> and, when logged in, _<uid>.
                sbUrl.append(url.contains("?") ? (url.endsWith("?") ? "" : "&") : "?");
                sbUrl.append("sfrom=").append(ApkFileChecker.channel);
                sbUrl.append(UserSession.getInstance().isLoggedIn() ? "_" + UserSession.getInstance().getUserInfo().uid : "");
                url = sbUrl.toString();
            }
            AliLogger.getInstance().logEventDetail("share", url, mBuilder.pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 第三方平台登录
    private void loginWithPlatform() {
        Platform platform = Platform.getPlatform(this.platform);
        // A missing or unknown platform name ends the activity.
        if(this.platform == null || platform == null){
            finish();
            return;
        }

        // The flag is set before the delayed login, so a recreation during the delay already sees
        // it.
        isLogin = true;
        // Waits 100 ms, then runs doLogin on the main thread; the call is dropped if the activity
        // is destroyed first.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(t -> doLogin(platform, t));
    }

    /**
     * 启动小程序
     */
    private void launchMiniProgram() {
        // Both outcomes go to onMiniProgramResult, which finishes the activity.
        ShareManager.getHandler(Platform.WEIXIN, this).openMiniProgram(miniProgram, (result, message) -> onMiniProgramResult(result, message));
    }

    /**
     * 关注公众号
     */
    private void followPublicAddress(PayAttentionPublicAddress payAttentionPublicAddress) {
        // The account id and extMsg are passed through as given; the result goes to
        // onPublicAddressResult.
        ShareManager.getHandler(Platform.WEIXIN, this).followOfficialAccount(payAttentionPublicAddress.id, payAttentionPublicAddress.extMsg, (result, message) -> onPublicAddressResult(result, message));
    }

    // 启动倒数定时器
    private void startCloseTimer() {
        showLoading();
        // Zero means no countdown is running, so it starts at 10 seconds; a non-zero value is kept
        // so a restored countdown continues.
        closeDialogDelay = (closeDialogDelay == 0) ? 10 : closeDialogDelay;
        // An existing timer is reused, so repeated calls never stack intervals; ticks come from an
        // io thread, excess ones are dropped, and the rest are handled on the main thread until
        // DESTROY.
        closeTimer = (closeTimer == null) ? Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(tick -> onCloseTick(tick), throwable -> onCloseTickError(throwable)) : closeTimer;
    }
}
