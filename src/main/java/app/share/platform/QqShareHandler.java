/*
 * Runs QQ sharing and login for one activity, with the QQ app id read from PlatformConfig. The
 * constructor builds one shared result listener and the tencent instance. share validates its
 * input and the installed client, stores the callback, then builds a Bundle per content type and
 * hands it with that listener to tencent. The listener writes a message into the single reused
 * result object and reports to the stored callback, while login uses its own one-off listener that
 * saves the returned token first. onActivityResult passes results with the shared listener to c.i,
 * and release drops the activity, tencent, listener and callback.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import share.ShareCallback;
import app.share.util.ShareUtils;

public class QqShareHandler extends BaseShareHandler {

    /**
     * Shared by every share request and by onActivityResult; each override reports to whatever
     * callback is stored when it runs.
     */
    private com.tencent.tauth.b listener;
    /**
     * One ShareResult reused for every report, so a message or token set earlier stays until
     * overwritten.
     */
    private com.soldalin.socialshare.model.ShareResult result;
    private com.tencent.tauth.c tencent;
    /**
     * Set only by share once its checks pass; login reports through its parameter and never
     * touches this field.
     */
    private ShareCallback callback;
    /**
     * Holds the activity through a SoftReference; release clears and nulls it.
     */
    private SoftReference<Activity> activityRef;

    /**
     * Needs a non-null activity: its application context and the QQ app id from PlatformConfig go
     * to c.b to create tencent.
     */
    public QqShareHandler(Activity activity) {

        listener = new com.tencent.tauth.b() {
            @Override
            public void b(Object obj) {
                // The null check makes results that arrive after release, which nulls callback, do
                // nothing.
                if (callback != null) {
                    result.setMessage("分享成功");
                    callback.onResult(true, result);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    result.setMessage("");
                    callback.onResult(false, result);
                }
            }

            @Override
            public void a(com.tencent.tauth.d e) {
                if (callback != null) {
                    Log.d("TencentManager", "onError: " + e.b);
                    result.setMessage("分享失败");
                    callback.onResult(false, result);
                }
            }
        };
        // Assigned before tencent is created because the next line reads the activity back through
        // this reference.
        activityRef = new SoftReference<Activity>(activity);
        tencent = com.tencent.tauth.c.b(com.soldalin.socialshare.base.PlatformConfig.get(Platform.QQ).getAppId(), activityRef.get().getApplicationContext());
        result = new com.soldalin.socialshare.model.ShareResult();
    }

    /**
     * Reads access_token, openid and expires_in from the login JSON and stores them on tencent
     * only when both strings are non-empty and expires_in is positive, returning whether it did. A
     * missing key throws JSONException, which is printed and leaves the defaults, so JSON without
     * openid (openId null) or without expires_in (expiresIn 0) returns false.
     */
    private boolean saveToken(JSONObject json) {
        String accessToken = null;
        String openId = null;
        int expiresIn = 0;

        try {
            accessToken = (String) json.get("access_token");
            openId = (String) json.get("openid");
            expiresIn = (int) json.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(accessToken) &&
                expiresIn > 0 &&
                !TextUtils.isEmpty(openId)) {
            // The expiry goes over as a string, so 3600 becomes "3600".
            tencent.k(accessToken, String.valueOf(expiresIn));
            tencent.l(openId);
            return true;
        }

        return false;
    }

    /**
     * 检测QQ客户端是否存在
     */
    private boolean checkInstalled(ShareCallback callback, String msg) {
        // Returns false only when the QQ package is absent and there is a callback to report to;
        // with a null callback it returns true and the caller carries on.
        if (!ShareUtils.isAppInstalled(activityRef.get(), "com.tencent.mobileqq") && callback != null) {
            result.setMessage(msg);
            callback.onResult(false, result);
            return false;
        }
        return true;
    }

    /**
     * 授权成功后续操作
     */
    private void notifySuccess(ShareCallback callback) {
        // Fills the result's open id and access token from tencent's e() and c(); the message
        // keeps whatever was last set.
        if (callback != null) {
            result.setOpenId(tencent.e());
            result.setAccessToken(tencent.c());
            callback.onResult(true, result);
        }
    }

    /**
     * Each step is guarded or just nulls a field, so calling it twice is harmless. Afterwards
     * onActivityResult does nothing because tencent is null, and ShareManager removes the handler
     * from its cache.
     */
    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (tencent != null) {
            tencent.j();
            tencent = null;
        }

        listener = null;
        callback = null;
    }

    @Override
    public void share(ShareEntity mobEntity, Platform.Extra extra, ShareCallback callback) {
        if (!extra.isSupported(Platform.QQ)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return;
        }

        if (mobEntity == null) {
            result.setMessage("数据为空");
            callback.onResult(false, result);
            return;
        }

        if (!checkInstalled(callback, "当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。")) {
            return;
        }

        // Stored before dispatch because the shared listener, and shareToQzone's failure branch,
        // report through this field.
        this.callback = callback;

        switch (extra) {
            case QQ_FRIEND:
                shareToFriend(mobEntity);
                break;

            case QQ_QZONE:
                shareToQzone(mobEntity);
                break;

            default:
                break;
        }
    }

    /**
     * Maps the type to a req_type and its keys. WEB sends 1 with title, targetUrl, summary and
     * imageUrl; PIC sends 5 with imageLocalUrl; MUSIC sends 2 and adds audio_url; APP sends 6 with
     * no targetUrl. nullToEmpty turns null fields into empty strings, and any other type sends a
     * Bundle with no keys.
     */
    private void shareToFriend(ShareEntity mobEntity) {
        Bundle params = new Bundle();

        if (mobEntity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", ShareUtils.nullToEmpty(mobEntity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(mobEntity.getUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(mobEntity.getContent()));
            params.putString("imageUrl", ShareUtils.nullToEmpty(mobEntity.getImageUrl()));

        } else if (mobEntity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ShareUtils.nullToEmpty(mobEntity.getImageUrl()));

        } else if (mobEntity.getType() == ShareType.MUSIC) {
            params.putInt("req_type", 2);
            params.putString("title", ShareUtils.nullToEmpty(mobEntity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(mobEntity.getUrl()));
            params.putString("audio_url", ShareUtils.nullToEmpty(mobEntity.getMusicUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(mobEntity.getContent()));
            params.putString("imageUrl", ShareUtils.nullToEmpty(mobEntity.getImageUrl()));

        } else if (mobEntity.getType() == ShareType.APP) {
            params.putInt("req_type", 6);
            params.putString("title", ShareUtils.nullToEmpty(mobEntity.getTitle()));
            params.putString("summary", ShareUtils.nullToEmpty(mobEntity.getContent()));
            params.putString("imageUrl", ShareUtils.nullToEmpty(mobEntity.getImageUrl()));
        }

        tencent.m(activityRef.get(), params, listener);

    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone(ShareEntity mobEntity) {
        Bundle params = new Bundle();

        if (mobEntity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", ShareUtils.nullToEmpty(mobEntity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(mobEntity.getUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(mobEntity.getContent()));
            ArrayList<String> images = new ArrayList<>();
            // A null or empty url is left out, so the list holds zero or one entries rather than
            // "".
            if (!TextUtils.isEmpty(mobEntity.getImageUrl())) {
                images.add(mobEntity.getImageUrl());
            }
            params.putStringArrayList("imageUrl", images);

            tencent.n(activityRef.get(), params, listener);

        } else if (mobEntity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ShareUtils.nullToEmpty(mobEntity.getImageUrl()));
            params.putInt("cflag", 1);

            tencent.m(activityRef.get(), params, listener);

        } else {
            if (callback != null) {
                result.setMessage("QQ空间暂不支持该类分享");
                callback.onResult(false, result);
            }
        }
    }

    @Override
    public void login(final ShareCallback callback) {
        if (!checkInstalled(callback, "当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。")) {
            return;
        }

        if (!tencent.f()) {
            tencent.g(activityRef.get(), "all", new com.tencent.tauth.b() {
                @Override
                public void b(Object obj) {
                    // Three failures share one message: a null response, an empty JSON object, and
                    // a token that saveToken rejects.
                    if (obj == null) {
                        if (callback != null) {
                            result.setMessage("授权失败");
                            callback.onResult(false, result);
                        }
                        return;
                    }

                    JSONObject json = (JSONObject) obj;
                    if (json != null && json.length() == 0) {
                        if (callback != null) {
                            result.setMessage("授权失败");
                            callback.onResult(false, result);
                        }
                        return;
                    }

                    if (!saveToken(json)) {
                        if (callback != null) {
                            result.setMessage("授权失败");
                            callback.onResult(false, result);
                        }
                        return;
                    }

                    // Reached only after saveToken has stored the values, so notifySuccess reads
                    // the fresh open id and token.
                    notifySuccess(callback);
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        result.setMessage("取消授权");
                        callback.onResult(false, result);
                    }
                }

                @Override
                public void a(com.tencent.tauth.d e) {
                    if (callback != null) {
                        // The error's toString becomes the message, unlike the fixed texts used
                        // elsewhere.
                        result.setMessage(e.toString());
                        callback.onResult(false, result);
                    }
                }
            });
        } else {
            notifySuccess(callback);
        }
    }

    /**
     * 分享结果回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After release tencent is null and this does nothing; otherwise results go with the share
        // listener to c.i.
        if (tencent != null) {
            com.tencent.tauth.c.i(requestCode, resultCode, data, listener);
        }
    }

}
