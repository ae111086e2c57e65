/*
 * Drives the WeChat OpenSDK through a single IWXAPI, created and registered with the app id from
 * PlatformConfig. Each operation (share, login, open a mini program, pay, follow an official
 * account) checks that WeChat is installed and, where needed, that its supported API level is high
 * enough, then builds a request and passes it to sendReq. Failures found before sending, and a
 * false return from sendReq, are reported synchronously through the caller's callback using one
 * shared ShareResult. Success is never reported here. login keeps a random state in a static
 * field, and takeAuthState consumes it once to match an incoming answer to the latest request.
 */
package app.share.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.socialshare.base.PlatformConfig;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.base.Platform.Extra;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.model.ShareType;

import share.ShareCallback;
import app.share.util.PayRequestBuilder;
import app.share.util.ShareUtils;

import java.lang.ref.SoftReference;
import java.util.UUID;

public class WeixinPlatform extends BaseShareHandler {

    private SoftReference<Activity> activityRef;
    private IWXAPI api;
    /**
     * A single ShareResult is shared by every operation; each failure overwrites its message, and
     * no operation resets it.
     */
    private ShareResult result;
    /**
     * Only login stores this; the other operations report through the callback they are given.
     */
    private ShareCallback callback;
    /** The random state of the last login request, until WeChat's answer carrying it is taken. */
    private static String authState;

    public WeixinPlatform(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // api is always null in a new instance, so the API is always created here before
        // registerApp is called.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activityRef.get(), PlatformConfig.get(Platform.WEIXIN).getAppId(), true);
        }
        api.registerApp(PlatformConfig.get(Platform.WEIXIN).getAppId());
        result = new ShareResult();
    }

    private void setThumbnail(WXMediaMessage msg, Bitmap thumbnail) {
        // A file that cannot be decoded gives a null bitmap, and the message is then sent without
        // thumbData.
        if (null == thumbnail) return;
        msg.thumbData = ShareUtils.bitmapToBytes(extractThumbnail(thumbnail), false);
    }

    /**
     * When this returns false it has already reported the failure, so callers only need to return.
     */
    private boolean checkAvailable(Extra extra, ShareCallback callback) {
        //检查类型
        if (!extra.isSupported(Platform.WEIXIN)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return false;
        }
        //检查可用性
        if (!api.isWXAppInstalled()) {
            result.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return false;
        }
        return true;
    }

    private boolean checkPayParams(PayParams params, ShareCallback callback) {
        // Both prepayId and sign are required, and an empty string counts as missing, just as null
        // does.
        if (params == null || TextUtils.isEmpty(params.prepayId) || TextUtils.isEmpty(params.sign)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return false;
        }
        return true;
    }

    private Bitmap extractThumbnail(Bitmap src) {
        return ThumbnailUtils.extractThumbnail(src, 120, 120);
    }

    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (api != null) {
            // The API is detached before the reference is dropped; any later operation on this
            // instance will find api null.
            api.detach();
            api = null;
        }
    }

    @Override
    public void share(ShareEntity data, Extra extra, ShareCallback callback) {
        // Extra and installation are checked before data, so a null entity is reported only when
        // WeChat is installed and the Extra is supported.
        if (!checkAvailable(extra, callback)) return;
        if (data == null) {
            result.setMessage("数据为空");
            callback.onResult(false, result);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        // Title and description are set for every type, TEXT included.
        msg.title = ShareUtils.safeString(data.getTitle());
        msg.description = ShareUtils.safeString(data.getContent());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, so two requests built in the same
        // millisecond get the same value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        //分享文本
        if (data.getType() == ShareType.TEXT) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = ShareUtils.safeString(data.getContent());
            msg.mediaObject = textObject;
        }
        //分享图片
        else if (data.getType() == ShareType.PIC) {
            // The decoded bitmap is used only for the thumbnail; the full image itself goes to
            // WeChat by its file path.
            Bitmap bitmap = BitmapFactory.decodeFile(data.getImagePath());
            WXImageObject imageObject = new WXImageObject();
            //设置分享图片内容
            imageObject.setImagePath(data.getImagePath());
            //处理缩略图
            setThumbnail(msg, bitmap);
            msg.mediaObject = imageObject;
        }
        //网页分享
        else if (data.getType() == ShareType.WEB) {
            WXWebpageObject webObject = new WXWebpageObject();
            webObject.webpageUrl = ShareUtils.safeString(data.getUrl());
            setThumbnail(msg, BitmapFactory.decodeFile(data.getThumbPath()));
            msg.mediaObject = webObject;
        }
        //音频
        else if (data.getType() == ShareType.MUSIC) {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = ShareUtils.safeString(data.getMusicUrl());
            setThumbnail(msg, BitmapFactory.decodeFile(data.getThumbPath()));
            msg.mediaObject = musicObject;
        }
        //视频
        else if (data.getType() == ShareType.VIDEO) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = ShareUtils.safeString(data.getVideoUrl());
            setThumbnail(msg, BitmapFactory.decodeFile(data.getThumbPath()));
            msg.mediaObject = videoObject;
        }
        //分享小程序
        else if (data.getType() == ShareType.XCX) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            // XCX requires a non-null MiniProgram, and its URL is passed unchanged rather than
            // through safeString.
            MiniProgram xcx = data.getMiniProgram();
            object.webpageUrl = data.getUrl();
            object.miniprogramType = xcx.miniprogramType;
            object.userName = xcx.userName;
            object.path = xcx.path;
            object.withShareTicket = xcx.withShareTicket;
            setThumbnail(msg, BitmapFactory.decodeFile(data.getThumbPath()));
            msg.mediaObject = object;
        }

        // Types not handled above leave mediaObject null.
        req.message = msg;

        // Any other Extra that passes checkAvailable leaves scene at the request's default value.
        switch (extra) {
            case WX_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIMELINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }

        // false means the request was not handed to WeChat; true reports nothing here, because the
        // real outcome arrives later.
        if (!api.sendReq(req)) {
            result.setMessage("分享失败");
            callback.onResult(false, result);
        }
    }

    @Override
    public void login(ShareCallback callback) {
        this.callback = callback;
        // Unlike share, login checks neither an Extra nor any API level, only whether WeChat is
        // installed.
        if (api.isWXAppInstalled()) {// 微信已安装
            SendAuth.Req req = new SendAuth.Req();
            req.scope = PlatformConfig.get(Platform.WEIXIN).getScope();

            // A new random state for each request; only the answer that carries it back is taken.
            req.state = authState = UUID.randomUUID().toString();
            if (!api.sendReq(req)) {
                this.callback.onResult(false, result.setMessage("授权失败"));
            }
        } else {
            this.callback.onResult(false, result.setMessage("当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。"));
        }
    }

    /**
     * True, once, when state is the one sent with the last login request.
     */
    public static boolean takeAuthState(String state) {
        // For example, after login stores "abc", takeAuthState("abc") returns true and clears the
        // field, a second call returns false, and a null or different state also returns false.
        if (authState == null || !authState.equals(state)) return false;
        authState = null;
        return true;
    }

    @Override
    public void openMiniProgram(MiniProgram miniProgram, ShareCallback callback) {
        //检查可用性
        if (!api.isWXAppInstalled()) {
            result.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }
            //判断微信版本是否支持小程序跳转功能
            if (api.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
                result.setMessage("当前安装的微信版本不支持跳转到小程序，建议安装最新版微信后重试");
                callback.onResult(false, result);
                return;
            }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgram.userName; // 填小程序原始id
        // An empty or null path leaves req.path unset.
        if (!TextUtils.isEmpty(miniProgram.path)) {
            req.path = miniProgram.path; //拉起小程序页面的可带参路径
        }
        req.miniprogramType = miniProgram.miniprogramType;// 可选打开 开发版，体验版和正式版

        if (!api.sendReq(req)) {
            result.setMessage("打开小程序失败");
            callback.onResult(false, result);
        }
    }

    @Override
    public void pay(Extra extra, PayParams params, final ShareCallback callback) {
        // The checks short-circuit, so params are checked only after the Extra and installation
        // checks pass, and each check reports its failure exactly once.
        if (!checkAvailable(extra, callback) || !checkPayParams(params, callback))
            return;
        //判断微信版本是否支持支付
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            result.setMessage("当前安装的微信版本不支持支付，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }

        // PayRequestBuilder fills a new PayReq from params; a false return is reported as a
        // payment failure.
        if (!api.sendReq(PayRequestBuilder.getInstance().build(new PayReq(), params))) {
            result.setMessage("支付失败");
            callback.onResult(false, result);
        }
    }

    @Override
    public void followOfficialAccount(String appId, String extraMessage, ShareCallback callback) {
        //检查可用性
        if (!api.isWXAppInstalled()) {
            result.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }

        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = appId;
        // A null or empty message is sent as an empty string.
        req.extMsg = TextUtils.isEmpty(extraMessage) ? "" : extraMessage; // 可选参数
        req.profileType = 0;

        if (!api.sendReq(req)) {
            result.setMessage("关注公众号失败");
            callback.onResult(false, result);
        }
    }
}
