/*
 * Runs a WeChat Pay request and relays its outcome. initViews starts a loading countdown and hands
 * the pay parameters to the platform pay handler, and WeChat's reply arrives through onCreate or
 * onNewIntent into onResp. Each outcome is posted as a PayEvent with the order id and then closes
 * the screen. The countdown closes the screen if nothing arrives in time, while isPay and the
 * static lastPayId carry state across recreation and across instances.
 */
package com.ixtaro.toupiao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.event.PayEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;
import com.ixtaro.toupiao.util.ParcelableBundler;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.log.Logger;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareResult;

import app.share.platform.ShareManager;

import icepick.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    @State
    boolean isPay;

    /**
     * Static so the order id survives when WeChat's reply opens a new instance that never got pay
     * parameters; onResp falls back to it, then clears it.
     */
    private static String lastPayId;
    @State(ParcelableBundler.class)
    PayParams mPayParams;
    private IWXAPI wxApi;
    /**
     * Seconds left before auto-close; startCountdown seeds it with 10 when it is 0, and finish
     * resets it to 0.
     */
    long countdownSeconds;
    private Disposable countdownDisposable;

    /**
     * Has no effect unless a countdown subscription is still live, so it can be called repeatedly.
     */
    private void stopCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            hideProgressDialog();
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }


    /**
     * A toast appears only on failure, but both outcomes post a PayEvent; mPayParams is non-null
     * here because startPay returns early when it is null.
     */
    private void onPayResult(boolean success, ShareResult result) {
        if (!success) {
            ToastUtils.showToastText(result.getMessage());
        }

        EventBus.getDefault().post(new PayEvent(success, result, mPayParams.orderId));
        finish();
    }

    /**
     * Runs on the main thread once per second; starting from 10, the tenth tick brings the count
     * to 0 and closes the screen.
     */
    private void onCountdownTick(Long tick) throws Exception {
        countdownSeconds--;
        Logger.log("closeDialogDelay:" + countdownSeconds);
        if (countdownSeconds == 0) {
            finish();
        }
    }

    private void onCountdownError(Throwable throwable) throws Exception {
        Logger.log(throwable.getMessage());
        finish();
    }

    private void startPay() {
        if (mPayParams == null) {
            finish();
            return;
        }
        isPay = true;

        ShareManager.getHandler(Platform.WEIXIN, this).pay(Platform.Extra.PAY_WX, mPayParams, (success, result) -> {
            onPayResult(success, result);
        });

    }

    // Closes the screen once the countdown runs out without a payment result.
    private void startCountdown() {
        showLoading();
        // Keeps a remaining count if one is set, otherwise starts at 10.
        countdownSeconds = countdownSeconds == 0L ? 10 : countdownSeconds;
        // Subscribes only once; ticks come from an io thread, are dropped under backpressure, are
        // delivered on the main thread, and stop when the activity is destroyed.
        if (countdownDisposable == null)
            countdownDisposable = Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io()).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(tick -> onCountdownTick(tick), throwable -> onCountdownError(throwable));

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        countdownSeconds = 0;
    }

    @Override
    public void onPresenterArgs(Bundle bundle) {
        // The pay parameters arrive under the "payParams" key; the order id is also copied into
        // the static fallback.
        mPayParams = bundle.getParcelable("payParams");
        if (mPayParams != null) {
            lastPayId = mPayParams.orderId;
        }
    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(new SoftReference<>(this).get(), null);
        // A launch from WeChat carries its reply in the intent, which handleIntent routes to
        // onResp.
        wxApi.handleIntent(getIntent(), this);

        if (countdownSeconds != 0) {
            startCountdown();
        }

    }

    @Override
    protected void onDestroy() {
        Logger.log("pay-WXPayEntryActivity.onDestroy()");
        ShareManager.release(this);
        stopCountdown();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareResult result = new ShareResult();
        // Only pay replies get a mapped message and a PayEvent; other reply types just show a
        // toast and close.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result.setMessage("");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    result.setMessage("支付出错！");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result.setMessage("取消支付！");
                    break;
                default:
                    result.setMessage(getString(R.string.tip_wx));
                    break;

            }
            Logger.log("pay-weixin:" + "code=" + baseResp.errCode + ", msg = " + baseResp.errStr);
            // The event carries both the success flag and the raw error code; the order id comes
            // from the current parameters, or from lastPayId when this instance has none.
            EventBus.getDefault().post(new PayEvent(baseResp.errCode == BaseResp.ErrCode.ERR_OK, baseResp.errCode, result, mPayParams != null ? mPayParams.orderId : lastPayId));
            lastPayId = null;
        }

        ToastUtils.showToastText(result.getMessage());
        finish();
    }

    @Override
    protected View createContentView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        // The screen shows only an empty view plus the loading dialog.
        return new View(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void configureStatusBar(StatusBarValue statusBarValue) {
        super.configureStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View root) {
        // isPay is restored from saved state, so a recreated screen does not start a second
        // payment.
        if (!isPay) {
            startCountdown();
            startPay();
        }
    }

    @Override
    public boolean supportsRotation() {
        return true;
    }
}
