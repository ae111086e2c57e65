/*
 * Builds analytics events and posts them asynchronously to a log service through a lazily created
 * singleton LOGClient. Callers go through logEvent, logEventValue or logEventDetail.
 * logEventDetail fills one Log with the event, the current user's session fields, the app version,
 * a device string and the page. It wraps that Log in a LogGroup and hands it to uploadLog.
 * uploadLog posts to the fixed project and log store and only writes the outcome to the app
 * Logger. The endpoint field is read once, when the private constructor builds the client; project
 * and logStore are read on each post.
 */
package app.vote;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.google.gson.Gson;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.log.Logger;

public class AliLogger {
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AliLogger instance;
    private LOGClient client;
    private String endpoint = "https://cn-shenzhen.log.aliyuncs.com";
    private String project = "YOUR_LOG_PROJECT";
    private String logStore = "nginx-ingress";

    private AliLogger() {
        PlainTextAKSKCredentialProvider credentialProvider =
                new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds: 15000 gives 15 seconds to connect and 15 seconds of socket
        // inactivity.
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // The caching flag and the WIFI_ONLY network policy are handed to the SDK, which decides
        // from them when posts are cached and on which connection they are sent.
        conf.setCachable(Boolean.TRUE);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WIFI_ONLY);

        // AppContext must already be initialised before the first getInstance call, because the
        // client takes its context here.
        client = new LOGClient(AppContext.getInstance().getContext(), endpoint, credentialProvider, conf);
    }

    /**
     * The unsynchronised first check keeps later calls lock-free; the second check stops two
     * threads that both saw null from building two clients.
     */
    public static AliLogger getInstance() {
        if (instance == null) {
            synchronized (AliLogger.class) {
                if (instance == null) {
                    instance = new AliLogger();
                }
            }
        }
        return instance;
    }

    private void uploadLog(LogGroup logGroup) {
        try {
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            // asyncPostLog returns at once and the result arrives in this callback, so upload
            // failures never reach the caller and are only logged. The surrounding catch covers
            // exceptions thrown while the request is built or submitted.
            client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Logger.log("upload fail: " + exception.getErrorMessage());
                }

                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    Logger.log("upload success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEvent(String event, Class page) {
        // The empty value makes logEventDetail leave out the ev key. The page is the class's
        // simple name, so MainActivity.class is sent as MainActivity.
        logEventDetail(event, "", page.getSimpleName());
    }

    public void logEventValue(String event, String eventValue, Class page) {
        logEventDetail(event, eventValue, page.getSimpleName());
    }

    /**
     * 记录埋点
     *
     * @param event      事件名
     * @param eventValue 事件参数
     * @param page       事件触发界面
     */
    public void logEventDetail(String event, String eventValue, String page) {
        LogGroup logGroup = new LogGroup();
        Log content = new Log();
        content.PutContent("e", event);
        if (!TextUtils.isEmpty(eventValue)) {
            content.PutContent("ev", eventValue);
        }
        // Each of these four keys repeats the login check. When logged out, uid, ct, fu and cid
        // are all sent as "0".
        content.PutContent("uid", UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().uid : "0");
        content.PutContent("ct", UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().createTime : "0");
        content.PutContent("fu", UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().fu : "0");
        content.PutContent("cid", UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().cid : "0");
        content.PutContent("wxscene", ApkFileChecker.wxScene);
        content.PutContent("v", ApkFileChecker.getVersionName());
        // Manufacturer, model and OS release are joined with a bar, giving a value of the form
        // maker|model|release.
        content.PutContent("useragent", Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE);
        content.PutContent("gameid", "android_toupiaoyi");
        content.PutContent("p", page);
        // The content map is written to the local Logger as JSON before the upload starts, so each
        // event shows in local logs whether or not the post succeeds.
        Logger.log("AliLog: " + new Gson().toJson(content.GetContent()));
        logGroup.PutLog(content);
        uploadLog(logGroup);
    }
}
