/*
 * Supplies the parts of the network stack that the factory classes request: base URL, Gson
 * converter, cache directory, debug flag, header configuration, the ApiClient built from them, the
 * Retrofit VoteApi and the ConfigRequest around it. Several methods build a new object per call,
 * and reuse comes from the DoubleCheck wrappers in AppComponentImpl. The header configuration adds
 * device, app and channel parameters, plus the user's token once one is present in the session.
 */
package com.ixtaro.toupiao.di;

import android.content.Context;
import android.text.TextUtils;

import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.FileUtils;

import app.vote.ConfigRequest;
import app.vote.UserSession;

import java.io.File;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkModule {

    public String provideBaseUrl() {
        // 系统属性 toupiao.baseUrl 可指向其他服务（本机测试服务）
        return System.getProperty("toupiao.baseUrl", "https://service.example/tpy/");
    }

    public Converter.Factory provideConverterFactory() {
        return GsonConverterFactory.create();
    }

    public File provideFile(Context context) {
        return FileUtils.getCacheDir();
    }

    public com.ixtaro.toupiao.network.ApiClient provideApiClient(
            String baseUrl, File file, boolean debug, Converter.Factory converterFactory, com.ixtaro.toupiao.network.ApiClient.HeaderConfig config) {
        return new com.ixtaro.toupiao.network.ApiClient(baseUrl, file, debug, converterFactory, config);
    }

    public boolean provideDebugFlag() {
        // Fixed at false; it reaches ApiClient through DebugFlagFactory.
        return false;
    }

    public com.ixtaro.toupiao.network.ApiClient.HeaderConfig provideHeaderConfig() {
        return new com.ixtaro.toupiao.network.ApiClient.HeaderConfig() {
            @Override
            public com.ixtaro.toupiao.network.params.CommonParams createCommonParams() {
                // 创建公共参数
                com.ixtaro.toupiao.network.params.CommonParams config = new com.ixtaro.toupiao.network.params.CommonParams();

                // 已登录时附带 token
                config.setDynamicParams(verifyMap -> {
                    // The session is read each time this lambda runs, not when the params are
                    // created, so a later login or logout is reflected.
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                        verifyMap.put("token", userInfo.token);
                    }
                });

                config.add("platform", "android"); // 平台
                // Reads the static field at the moment createCommonParams runs; App.onCreate sets
                // it at startup.
                config.add("channel", ApkFileChecker.channel);                // 渠道
                config.add("apiver", "1");                  // 接口版本
                // String concatenation turns a null version name into the text null rather than
                // throwing.
                config.add("appversion", "" + ApkFileChecker.getVersionName());
                config.add("phone_sys", android.os.Build.VERSION.RELEASE); // 获取系统版本字符串。如4.1.2或2.2或2.3等
                config.add("phone_sdk", String.valueOf(android.os.Build.VERSION.SDK_INT));  // 获取手机设备的sdk版本号
                config.add("phone_manufacturer", android.os.Build.MANUFACTURER);  //  声明制造商的构造。如samsung等 ，比如Nexus6是 google
                config.add("phone_model", android.os.Build.MODEL);              // 获取手机的型号 。如：Nexus6Pro
                config.add("phone_product", android.os.Build.PRODUCT);            // 整个产品的名称。如hammerhead
                config.add("phone_hardware", android.os.Build.HARDWARE);            // 硬件名
                return config;
            }
        };
    }

    public com.ixtaro.toupiao.network.VoteApi provideApiService(com.ixtaro.toupiao.network.ApiClient apiClient) {
        // Retrofit builds a proxy implementing VoteApi from the client's Retrofit instance.
        return apiClient.getRetrofit().create(com.ixtaro.toupiao.network.VoteApi.class);
    }

    public ConfigRequest provideRepository(com.ixtaro.toupiao.network.VoteApi apiService) {
        return new ConfigRequest(apiService);
    }
}
