/*
 * Application subclass that registers itself as a static instance, gives itself to AppContext,
 * plants the log tree, settles the distribution channel, registers share and login settings for
 * three platforms and prepares the SLS database. Anything that reads AppContext's application or
 * ApkFileChecker.channel depends on onCreate having run first.
 */
package com.ixtaro.toupiao.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.log.LogTree;
import com.ixtaro.toupiao.util.log.Logger;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.base.PlatformConfig;

public class App extends Application {

    /**
     * Null until onCreate assigns it, so getInstance returns null if called earlier.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * 分享登录授权配置
     */
    private void initShareLogin() {
        // Each platform gets its own PlatformConfig; the Weibo entry also needs a redirect URL and
        // uses a key instead of an app id.
        Platform platform = Platform.WEIXIN;
        PlatformConfig authConfig = new PlatformConfig();
        authConfig.setAppId("YOUR_WX_APP_ID");
        authConfig.setScope("snsapi_userinfo");
        PlatformConfig.register(platform, authConfig);

        platform = Platform.QQ;
        authConfig = new PlatformConfig();
        authConfig.setAppId("YOUR_QQ_APP_ID");
        PlatformConfig.register(platform, authConfig);

        platform = Platform.SINA;
        authConfig = new PlatformConfig();
        authConfig.setAppKey("YOUR_WEIBO_APP_KEY");
        authConfig.setRedirectUrl("https://share.example");
        authConfig.setScope("all");
        PlatformConfig.register(platform, authConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before any AppContext string, context or component lookup, because each of
        // them dereferences this Application.
        AppContext.getInstance().setApplication(this);
        Logger.plant(new LogTree());

        //注获取channel渠道,如果获取不到代码里默认为xiaomi
        String channel = com.meituan.android.walle.WalleChannelReader.getChannel(getApplicationContext());
        // Example: the APK reports alpha and the meta-data is default, so alpha stays; meta-data
        // beta replaces it with beta whatever the APK says.
        String channelUmengConfig = ApkFileChecker.getMetaData("UMENG_CHANNEL", "default");
        if(!"default".equals(channelUmengConfig)) {
            //直接使用友盟的渠道
            channel = channelUmengConfig;
        }
        // This value becomes the channel parameter NetworkModule adds to each set of common
        // request parameters it builds.
        ApkFileChecker.channel = TextUtils.isEmpty(channel) ? "xiaomi" : channel;

        //初始化分享登录
        initShareLogin();

        try{
            // A setup failure is printed and swallowed so the app still starts.
            SLSDatabaseManager.getInstance().setupDB(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
