/*
 * Loads the home screen's data and runs the work that follows it. loadHomeData chains the app
 * config, the category head types, a token request and the banners. The head types are kept in
 * headTypes for HomeFragment to build tabs from, and the banners go to the fragment's showBanners.
 * After a refresh it also starts an update check and, one second later, asks the fragment to
 * refresh the app cid, which reports the cid and a hashed device id. isCheckVersion is carried
 * through saved state, so the check is not repeated once an update response has been handled.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.AppCid;
import com.ixtaro.toupiao.model.AppConfig;
import com.ixtaro.toupiao.model.BannerData;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.ui.module.update.VersionActivity;
import com.ixtaro.toupiao.ui.module.update.UpdateInfoHolder;
import com.ixtaro.toupiao.util.Md5Utils;
import com.ixtaro.toupiao.util.Navigator;

import app.vote.AliLogger;
import app.vote.AppConfigRepository;
import app.vote.ConfigRequest;
import app.vote.UserSession;

import icepick.State;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePresent extends BasePresent<HomeFragment> {

    /**
     * Assigned by HomePresentInjector; it must be set before any request is made.
     */
    ConfigRequest apiService;

    /**
     * The pending update check, kept so that a new check can replace it.
     */
    private Disposable subscription;

    /**
     * Written when head types arrive and read by HomeFragment.loadTabs. It stays null until the
     * first successful response.
     */
    List<HeadType> headTypes;


    @State
    boolean isCheckVersion = false;

    /**
     * Copies the cid into the logged-in user's info and refreshes that info, but only when the cid
     * is non-empty and not "0". The event is logged either way, together with the hashed device
     * id.
     */
    private void reportCid(AppCid appCid, String keyword) {
        if (appCid != null && !TextUtils.isEmpty(appCid.cid) && !"0".equals(appCid.cid) &&
                UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().getUserInfo().cid = appCid.cid;
            UserSession.getInstance().refreshUserInfo();
        }
        AliLogger.getInstance().logEventDetail(keyword,
                "success imei-" + getImei(), HomeFragment.class.getSimpleName());
    }

    /**
     * Emits one item after 1000 ms on the io scheduler, then calls back to the fragment on the
     * main thread. Errors are ignored.
     */
    private void delayRefreshCid(boolean isRefresh) {
        add(Observable.just("")
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(handleErrors((fragment, response) -> {
                    fragment.refreshAppCid(isRefresh);
                }, (fragment, throwable) -> {
                })));
    }

    /**
     * Runs only on a refresh and only before any update response has been handled. Any stored
     * earlier check is removed first, so at most one check is pending. The request is delayed by
     * 1500 ms.
     */
    private void checkVersion(boolean isDataRefresh) {
        if (isDataRefresh && !isCheckVersion) {

            AliLogger.getInstance().logEvent("app_entry", HomeFragment.class);
            if (subscription != null) {
                remove(subscription);
            }
            add(subscription = apiService.checkUpdate(1)
                    .delay(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(deliverFirst())
                    .subscribe(handleErrors((fragment, response) -> {
                        handleVersion(fragment, response);
                    }, (fragment, throwable) -> {
                    }))
            );
        }
    }

    /**
     * Marks the check as done. If a stored update is already past its INIT status, VersionActivity
     * opens whatever the response holds. Otherwise the response's update info is stored, and
     * VersionActivity opens only when the response carries one.
     */
    private void handleVersion(HomeFragment fragment, Response<UpdateInfo> response) throws Exception {
        isCheckVersion = true;
        UpdateInfo updateInfo = UpdateInfoHolder.getInstance().getUpdateInfo();
        if (updateInfo != null && !updateInfo.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            Navigator.startActivityWithTransition(fragment.getActivity(),
                    VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
        } else {
            if (response.data != null) {
                UpdateInfoHolder.getInstance().setUpdateInfo(response.data);
                if (response != null && response.data != null) {
                    Navigator.startActivityWithTransition(fragment.getActivity(),
                            VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
                }
            }
        }
    }

    private void handleCid(HomeFragment fragment, Response<AppCid> response) throws Exception {
        reportCid(response.data, "getAppCid");
    }

    /**
     * Logs the failure with the hashed device id and the error message; no retry follows.
     */
    private void handleCidError(HomeFragment fragment, ErrorThrowable throwable) throws Exception {
        AliLogger.getInstance().logEventDetail("getAppCid",
                "fail imei-" + getImei() + " msg-" + throwable.msg, HomeFragment.class.getSimpleName());
    }

    private ObservableSource<Response<List<HeadType>>> fetchHeadTypes(AppConfig appConfig) throws Exception {
        return apiService.getHeadTypes();
    }

    /**
     * A side effect within the chain. Null data leaves headTypes null, and loadTabs then skips the
     * tabs.
     */
    private void saveHeadTypes(Response<List<HeadType>> response) throws Exception {
        headTypes = response.data;
    }

    private ObservableSource<? extends Response<?>> fetchBaiduToken(Response<List<HeadType>> response) throws Exception {
        return apiService.getBaiduToken();
    }

    private ObservableSource<Response<List<BannerData>>> fetchBanners(Response<?> response) throws Exception {
        return apiService.getBanners();
    }

    /**
     * Runs the version check first, then shows the banners and tabs, then starts the delayed cid
     * refresh. All three receive the same refresh flag.
     */
    private void handleHomeData(boolean isRefresh, HomeFragment fragment, Response<List<BannerData>> response) throws Exception {
        List<BannerData> banners = response.data;
        checkVersion(isRefresh);
        fragment.showBanners(banners, isRefresh);
        delayRefreshCid(isRefresh);
    }

    /**
     * Sends the hashed device id and routes the result to handleCid or handleCidError with the
     * delivered fragment.
     */
    public void fetchAppCid() {
        add(apiService.getAppCid(getImei())
                .compose(deliverFirst())
                .subscribe(handleErrors((fragment, data) -> {
                    handleCid(fragment, data);
                }, (fragment, throwable) -> {
                    handleCidError(fragment, throwable);
                }))
        );
    }

    /**
     * A failure anywhere in the chain shows the fragment's error state, whose retry calls this
     * method again.
     */
    public void loadHomeData(boolean isRefresh) {
        // The result of getBaiduToken is discarded; it only has to succeed before banners are
        // fetched.
        add(AppConfigRepository.getInstance().loadConfig(apiService)
                .flatMap(appConfig -> fetchHeadTypes(appConfig))
                .doOnNext(headTypes -> saveHeadTypes(headTypes))
                .flatMap(headTypes -> fetchBaiduToken(headTypes))
                .flatMap(token -> fetchBanners(token))
                .compose(deliverFirst())
                .subscribe(handleErrors((fragment, response) -> {
                    handleHomeData(isRefresh, fragment, response);
                }, (fragment, throwable) -> {
                    fragment.loadingController.showError(throwable);
                }))
        );
    }

    /**
     * Returns the MD5 of the telephony device id. If reading the id or hashing it throws, the
     * stack trace is printed and the initial value is returned.
     */
    @SuppressLint("MissingPermission")
    public String getImei() {
        String encryptImei = "";
        try {
            encryptImei = Md5Utils.md5OfString(((TelephonyManager) AppContext.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptImei;
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
