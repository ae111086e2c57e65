/*
 * Static helpers that build intents and launch screens. Plain activity starts all funnel into
 * startActivityWithFlags, which applies optional flags, extras, a request code and a transition,
 * while the fragment variants start from the fragment instead. openPageWithNewTask routes a
 * NativePage to the system browser, to the WeChat entry activity, or to an implicit intent named
 * by the page's action, and then may finish the calling activity. Gallery helpers build a
 * single-image crop-and-upload config, and the rest launch sharing, URL viewing, image upload and
 * the app's settings screen.
 */
package com.ixtaro.toupiao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.CropConfig;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.MiniProgramModel;
import com.ixtaro.toupiao.model.NativePage;
import com.ixtaro.toupiao.model.PageParams;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.module.album.UploadImagesActivity;
import com.ixtaro.toupiao.wxapi.WXEntryActivity;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import java.util.List;

public class Navigator {

    /**
     * Finishes the caller only when the page asks for it and the context is an AppCompatActivity.
     * Any other context, such as an application context, is left open, and an exception from
     * finish is printed rather than thrown.
     */
    private static void closePageIfNeeded(Context context, NativePage page) {
        if (page != null && context != null && page.needClosePage()) {
            try {
                if (context instanceof AppCompatActivity) {
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chains through startActivityWithBundle and startActivityWithBundleForResult to
     * startActivityWithFlags with no extras, flag -1, request code 0 and no transition.
     */
    public static boolean startActivity(Context context, Class<? extends BaseActivity> activityCls) {
        return startActivityWithBundle(context, activityCls, null);
    }

    /**
     * The resultCode argument is used as the request code, and both animation ids are 0, so no
     * transition is applied.
     */
    public static boolean startActivityForResultWithFlags(Context context, Class<? extends BaseActivity> activityCls, int flag, Bundle extras, int resultCode) {
        return startActivityWithFlags(context, activityCls, flag, extras, resultCode, 0, 0);
    }

    /**
     * Common path for the activity starters. A code of 0 means a plain start; any other value
     * requires context to be a BaseActivity, or the cast throws. Returns true whenever no
     * exception escapes.
     */
    public static boolean startActivityWithFlags(Context context, Class<? extends BaseActivity> activityCls, int flag, Bundle extras,
                                                 int resultCode, int animId1, int animId2) {
        Intent intent = new Intent(context, activityCls);
        // Both -1 and 0 mean "no flags"; setFlags replaces the intent's flags rather than adding
        // to them.
        if (flag != -1 && flag != 0) {
            intent.setFlags(flag);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }

        // With a non-zero code, the result is delivered back to the calling BaseActivity.
        if (resultCode != 0) {
            ((BaseActivity) context).startActivityForResult(intent, resultCode);
        } else {
            context.startActivity(intent);
        }

        // The transition is applied only when an Activity started the intent and at least one id
        // is non-zero. For example, (fade_in, 0) animates the entering screen and gives no exit
        // animation.
        if ((animId1 != 0 || animId2 != 0) && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(animId1, animId2);
        }
        return true;
    }

    public static boolean startActivityWithBundleForResult(Context context, Class<? extends BaseActivity> activityCls, Bundle extras, int resultCode) {
        return startActivityForResultWithFlags(context, activityCls, -1, extras, resultCode);
    }

    public static boolean startActivityWithBundle(Context context, Class<? extends BaseActivity> activityCls, Bundle extras) {
        return startActivityWithBundleForResult(context, activityCls, extras, 0);
    }

    public static boolean startActivityWithTransition(Context context, Class<? extends BaseActivity> activityCls,
                                                      Bundle extras, int animId1, int animId2) {
        return startActivityWithFlags(context, activityCls, -1, extras, 0, animId1, animId2);
    }

    public static boolean startFragmentActivity(Fragment fragment, Class<? extends BaseActivity> activityCls, Bundle extras) {
        return startFragmentActivityForResult(fragment, activityCls, extras, 0);
    }

    /**
     * A non-zero requestCode delivers the result to this fragment. The fragment must be attached,
     * because getContext builds the intent.
     */
    public static boolean startFragmentActivityForResult(Fragment fragment, Class<? extends BaseActivity> activityCls, Bundle extras, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), activityCls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (requestCode != 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
        return true;
    }

    /**
     * 封面裁剪
     */
    public static boolean openCoverCropGallery (Context context, String source){
        // Crop limits are 500 wide by 400 high and not circular; openNarrowCoverCropGallery
        // differs only in its width.
        CropConfig cropConfig = new CropConfig();
        cropConfig.isCrop = true;
        cropConfig.isCircle = false;
        cropConfig.maxWidth = 500;
        cropConfig.maxHeight = 400;

        UploadImage uploadImage = new UploadImage();
        uploadImage.dir = "cover";
        uploadImage.compress = 1;

        // Picks exactly one image, crops it, then uploads it under the "cover" dir. The source is
        // passed as extra data with request code 0.
        GalleryConfig galleryConfig = GalleryConfig.create()
                .setDataType(GalleryConfig.DATA_IMAGE)
                .setUiType(GalleryConfig.UI_SINGLE)
                .setCropConfig(cropConfig)
                .setUploadImage(uploadImage)
                .setNeedUpload(true)
                .setMaxNum(1);
        return startGallery(context, galleryConfig, source, 0);
    }

    /**
     * 浏览器打开url
     */
    public static boolean openUrlInBrowser(Context context, String url) {
        // Returns false without launching for a null context or a null or empty URL.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        String finalUrl = url != null && url.startsWith("www.") ? "http://" + url : url;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(finalUrl));
        // A chooser with an empty title is shown, and any exception from startActivity propagates
        // to the caller.
        context.startActivity(Intent.createChooser(intent, ""));
        return true;
    }

    /**
     * Attaches extraData to the config and returns whatever start reports for the given context
     * and request code.
     */
    private static boolean startGallery(Context context, GalleryConfig config, String extraData, int requestCode) {
        return config
                .setExtraData(extraData)
                .start(context, requestCode);
    }

    public static boolean openPage(Context context, NativePage page) {
        return openPageWithNewTask(context, page, false);
    }

    public static boolean openPageWithNewTask(Context context, NativePage page, boolean newTask) {
        // A null page returns false, and any exception while launching is printed and also gives
        // false.
        if (page == null) {
            return false;
        }
        try {
            // 打开系统浏览器
            if (page.isSystemWeb()) {
                // For a system-web page, the first param's data is the URL, so params must be
                // non-empty; an empty or null list throws and ends in the catch below. True is
                // returned even if openUrlInBrowser declined an empty URL.
                String url = page.params.get(0).data;
                openUrlInBrowser(context, url);

                // 关闭页面
                closePageIfNeeded(context, page);

                return true;
            }

            // -1 is the "no flags" sentinel understood by startActivityWithFlags and by the check
            // further down.
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            if (!newTask) {
                flags = -1;//不需要新的task栈
            }

            // Mini-program pages go to the WeChat entry activity with the page params as extras, a
            // fade-in transition and no request code.
            if ("wechat_mini_program".equals(page.className)){
                // 跳转小程序
                startActivityWithFlags(context, WXEntryActivity.class,
                        flags,
                        BundleBuilder.createFromParams(page.params),
                        0,
                        R.anim.anim_activity_fade_in, 0);

                // 关闭页面
                closePageIfNeeded(context, page);

                return true;
            }

            Intent intent = new Intent();
            // Other pages launch implicitly by action name, so some activity must declare that
            // action; otherwise startActivity throws and false is returned.
            intent.setAction(page.getActionClassName());

            List<PageParams> params = page.params;
            // Extras are added only when params exist; a null or empty list leaves the intent
            // bare.
            if (params != null && !params.isEmpty())
                intent.putExtras(BundleBuilder.createFromParams(page.params));

            // With newTask true the intent carries FLAG_ACTIVITY_NEW_TASK, which also allows
            // launching from a non-activity context.
            if (flags != -1) {
                intent.setFlags(flags);
            }
            context.startActivity(intent);

            // 关闭页面
            closePageIfNeeded(context, page);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分享到微信
     */
    public static void shareToWeChat(Context context, ShareEntityBuilder builder){
        // A null or empty pageName is replaced with the caller's simple class name, e.g. a context
        // of class MainActivity yields "MainActivity". The builder is changed in place.
        builder.pageName = TextUtils.isEmpty(builder.pageName) ?
                context.getClass().getSimpleName() : builder.pageName;
        startActivityWithTransition(context, WXEntryActivity.class,
                WXEntryActivity.shareBundle(builder),
                R.anim.anim_activity_fade_in, 0);
    }

    /**
     * Same flow as shareToWeChat, but the bundle also carries the mini app id and path.
     */
    public static void shareToWeChatDetailed(Context context, String miniAppId,String miniAppPath, ShareEntityBuilder builder){
        builder.pageName = TextUtils.isEmpty(builder.pageName) ?
                context.getClass().getSimpleName() : builder.pageName;
        startActivityWithTransition(context, WXEntryActivity.class,
                WXEntryActivity.platformShareBundle(miniAppId, miniAppPath, builder),
                R.anim.anim_activity_fade_in, 0);
    }

    /**
     * 跳转小程序
     */
    public static void shareMiniProgram(Context context, MiniProgramModel model) {
        // Unlike the share helpers, pageName is not defaulted here.
        startActivityWithTransition(context, WXEntryActivity.class,
                WXEntryActivity.miniProgramBundle(model),
                R.anim.anim_activity_fade_in, 0);
    }

    /**
     * 默认 action intent data 为 文本
     */
    public static void shareText(Activity context, String text){
        // Offers plain text to any app handling ACTION_SEND, through a chooser titled "Share".
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        //分享文本内容
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
// 创建分享的Dialog
        Intent shareIntent = Intent.createChooser(sendIntent, "Share");
        context.startActivity(shareIntent);
    }

    /**
     * Unlike openUrlInBrowser, there is no chooser and no scheme fixing; a missing handler or
     * other launch error is caught and gives false.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The result returns to this activity under reqId. The new screen fades in while activity_stay
     * is used as the exit animation.
     */
    public static void openUploadImages(Activity activity, UploadImage uploadImage, int reqId){
        Intent intent =  new Intent(activity, UploadImagesActivity.class);
        intent.putExtras(UploadImagesActivity.createArguments(uploadImage));
        activity.startActivityForResult(intent, reqId);
        activity.overridePendingTransition(R.anim.anim_activity_fade_in,R.anim.activity_stay);
    }

    public static void openUploadImagesFromFragment(Fragment fragment, UploadImage uploadImage, int reqId){
        Intent intent =  new Intent(fragment.getContext(), UploadImagesActivity.class);
        intent.putExtras(UploadImagesActivity.createArguments(uploadImage));
        fragment.startActivityForResult(intent, reqId);
        // getActivity is null for a detached fragment, so this must run while the fragment is
        // attached.
        fragment.getActivity().overridePendingTransition(R.anim.anim_activity_fade_in,R.anim.activity_stay);
    }

    /**
     * 去app的设置界面
     */
    public static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // This string is the standard app-details settings action; the package: URI selects this
        // app's page.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Settings opens in its own task, is dropped from the back stack once left, and is hidden
        // from recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * 封面图裁剪
     */
    public static boolean openNarrowCoverCropGallery(Context context, String source){

        // Crop limits are 300 wide by 400 high; everything else matches openCoverCropGallery.
        CropConfig cropConfig = new CropConfig();
        cropConfig.isCrop = true;
        cropConfig.isCircle = false;
        cropConfig.maxWidth = 300;
        cropConfig.maxHeight = 400;

        UploadImage uploadImage = new UploadImage();
        uploadImage.dir = "cover";
        uploadImage.compress = 1;

        GalleryConfig galleryConfig = GalleryConfig.create()
                .setDataType(GalleryConfig.DATA_IMAGE)
                .setUiType(GalleryConfig.UI_SINGLE)
                .setCropConfig(cropConfig)
                .setUploadImage(uploadImage)
                .setNeedUpload(true)
                .setMaxNum(1);
        return startGallery(context, galleryConfig, source, 0);
    }
}
