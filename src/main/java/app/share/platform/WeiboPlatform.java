/*
 * Wraps the Weibo SDK behind the BaseShareHandler contract for one activity. The constructor
 * installs the SDK with the app key, redirect URL and scope from PlatformConfig, then creates a
 * share handler and an SSO handler. share checks the Extra and the entity, then builds a
 * WeiboMultiMessage according to the entity type and hands it to the share handler. login starts
 * SSO authorization, and authListener reports its outcome through the stored callback. Both flows
 * finish only when the host forwards onActivityResult, and release clears every field, so it must
 * be the last call.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.soldalin.socialshare.base.PlatformConfig;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.base.Platform.Extra;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.model.ShareType;

import share.ShareCallback;
import app.share.util.ShareUtils;

import java.lang.ref.SoftReference;

public class WeiboPlatform extends BaseShareHandler {

    /**
     * A soft reference lets the activity be collected, so each get() can return null once it is
     * collected or cleared.
     */
    private SoftReference<Activity> activityRef;
    private WbShareHandler shareHandler;
    private SsoHandler ssoHandler;
    /**
     * A single ShareResult is reused by every call: failures overwrite its message, and login
     * success sets uid and token on the same object, so fields from earlier calls can still be
     * present.
     */
    private ShareResult result;
    /**
     * Written by share and login and read by authListener, so only the most recent caller receives
     * the asynchronous authorization outcome.
     */
    private ShareCallback callback;

    public WeiboPlatform(Activity activity) {
        activityRef = new SoftReference<>(activity);
        WbSdk.install(activityRef.get(), new AuthInfo(activityRef.get(), PlatformConfig.get(Platform.SINA).getAppKey(), PlatformConfig.get(Platform.SINA).getRedirectUrl(), PlatformConfig.get(Platform.SINA).getScope()));
        // In a freshly constructed instance shareHandler is still null, so a handler is always
        // created here before registerApp is called on it.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(activityRef.get());
        }
        shareHandler.registerApp();
        ssoHandler = new SsoHandler(activityRef.get());
        result = new ShareResult();
    }

    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (shareHandler != null) {
            shareHandler = null;
        }
        if (ssoHandler != null) {
            ssoHandler = null;
        }
    }

    @Override
    public void share(ShareEntity data, Extra extra, ShareCallback callback) {
        // These rejections report synchronously through the passed callback and never store it in
        // the field.
        if (!extra.isSupported(Platform.SINA)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return;
        }
        //检查数据是否为空
        if (data == null) {
            result.setMessage("数据为空");
            callback.onResult(false, result);
            return;
        }
        this.callback = callback;
        shareWeibo(data, callback);
    }

    /**
     * Only TEXT, PIC and WEB fill the message; any other type sends an empty WeiboMultiMessage.
     */
    private void shareWeibo(ShareEntity data, ShareCallback callback) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        //纯文本消息
        if (data.getType() == ShareType.TEXT) {
            weiboMessage.textObject = buildTextObject(data);
        }
        //图片（原图）分享消息
        else if (data.getType() == ShareType.PIC) {
            ImageObject object = new ImageObject();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded here, without allocating pixels, so outHeight is
            // available to choose the sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data.getImagePath(), options);
            //图片过高时缩小采样，指定了采样率时以指定的为准
            int inSampleSize = 1;
            // For example, a 3000 px tall image with no requested rate gets 4, while a requested
            // rate of 2 overrides this to 2 for any height.
            if (options.outHeight > 2000) {
                inSampleSize = 4;
            }
            if (data.getInSampleSize() > 0)
                inSampleSize = data.getInSampleSize();
            object.setImageObject(ShareUtils.decodeBitmap(data.getImagePath(), 2000, inSampleSize));
            weiboMessage.imageObject = object;
        }
        //微博网页样式内分享
        else if (data.getType() == ShareType.WEB) {
            //公共的文本对象
            weiboMessage.textObject = buildTextObject(data);
            //预览图片
                ImageObject imageObject = new ImageObject();
            // The thumbnail file is decoded at full size for the image object, and
            // buildWebpageObject decodes it a second time for its own small preview.
            imageObject.setImageObject(BitmapFactory.decodeFile(data.getThumbPath()));
                weiboMessage.imageObject = imageObject;
            weiboMessage.mediaObject = buildWebpageObject(data);
        }
        shareHandler.shareMessage(weiboMessage, false);
    }

    private static TextObject buildTextObject(ShareEntity data) {
        TextObject textObject = new TextObject();
        textObject.text = ShareUtils.safeString(data.getContent());
        return textObject;
    }

    private static WebpageObject buildWebpageObject(ShareEntity data) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated on every share, so no two webpage objects share an identify
        // value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = data.getTitle();
        mediaObject.description = ShareUtils.safeString(data.getContent());
        Bitmap bitmap = BitmapFactory.decodeFile(data.getThumbPath());
        if (bitmap != null) {
            // extractThumbnail scales and center-crops to 120x120; if the file cannot be decoded,
            // thumbData stays unset.
            mediaObject.thumbData = ShareUtils.bitmapToBytes(ThumbnailUtils.extractThumbnail(bitmap, 120, 120), false);
        }

        mediaObject.defaultText = ShareUtils.safeString(data.getContent());
        mediaObject.actionUrl = ShareUtils.safeString(data.getUrl());
        return mediaObject;
    }

    @Override
    public void login(ShareCallback callback) {
        this.callback = callback;
        ssoHandler.authorize(authListener);
    }

    /**
     * Every branch checks callback for null, so authorization results are dropped when login was
     * given no callback.
     */
    WbAuthListener authListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            // A token that the SDK reports as not session-valid is treated as a failed
            // authorization, even though onSuccess was called.
            if (oauth2AccessToken.isSessionValid()) {
                if (callback != null) {
                    callback.onResult(true, result.setUid(oauth2AccessToken.getUid()).setAccessToken(oauth2AccessToken.getToken()));
                }
            } else {
                if (callback != null) {
                    callback.onResult(false, result.setMessage("授权失败"));
                }
            }
        }

        @Override
        public void cancel() {
            if (callback != null) {
                callback.onResult(false, result.setMessage("取消授权"));
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (callback != null) {
                callback.onResult(false, result.setMessage(errorMessage.getErrorMessage()));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHandler != null) {
            // The share outcome goes to the activity, which must implement WbShareCallback or this
            // cast throws; it does not go to the stored callback.
            shareHandler.doResultIntent(data, (WbShareCallback) activityRef.get());
        }
        if (ssoHandler != null) {
            // This completes the SSO flow that login started, and that in turn fires authListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
