/*
 * Caches one handler per platform in a lazily created static map and remembers the last platform
 * requested. onActivityResult and release use that platform to pick their handler. getHandler
 * returns the cached handler or builds a QQ, WEIXIN or SINA handler and caches it. release tells
 * the handler to release, then evicts it so the next lookup builds a fresh one.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.socialshare.base.Platform;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {

    private static Map<Platform, BaseShareHandler> handlerCache;

    private static Platform currentPlatform;

    public static BaseShareHandler getHandler(Platform platform, Activity activity){
        if(handlerCache == null)
            handlerCache = new HashMap<>();

        BaseShareHandler handler = null;
        if(handlerCache.get(platform)!=null)
            handler = handlerCache.get(platform);

        // Updated on every lookup, including those made by onActivityResult and release, so
        // activity results go to the platform requested most recently.
        currentPlatform = platform;

        if(handler == null){
            switch (platform){
                case QQ:
                    handler = new QqShareHandler(activity);
                    break;
                case WEIXIN:
                    handler = new WeixinPlatform(activity);
                    break;
                case SINA:
                    handler = new WeiboPlatform(activity);
                    break;
            }
            handlerCache.put(platform, handler);
        }

        return handler;

    }


    /**
     * 分享结果回调处理
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(currentPlatform == null) return;

        BaseShareHandler shareHandler = getHandler(currentPlatform, activity);
        shareHandler.onActivityResult(requestCode, resultCode, data);
    }


    public static void release(Activity activity) {
        if(currentPlatform == null) return;

        BaseShareHandler shareHandler = getHandler(currentPlatform, activity);
        shareHandler.release();
        handlerCache.remove(currentPlatform);
    }
}
