/*
 * Holds per-platform app credentials and settings in a process-wide registry: callers build a
 * config with chained setters, register it under its Platform, and later look it up by the same
 * key.
 */
package com.soldalin.socialshare.base;

import java.util.EnumMap;

public class PlatformConfig {
    /**
     * One entry per Platform; registering again replaces the earlier config, and get returns null
     * for a platform never registered.
     */
    private static EnumMap<Platform,PlatformConfig> registry=new EnumMap<>(Platform.class);

    public static void register(Platform platform,PlatformConfig config){
        registry.put(platform,config);
    }

    public static PlatformConfig get(Platform platform){
        return registry.get(platform);
    }

    private String appId;
    private String appKey;
    private String appSecret;
    private String appName;
    private String scope;
    private String redirectUrl;

    /**
     * Each setter returns this so settings can be chained in one expression before register.
     */
    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PlatformConfig setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }


    public PlatformConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }


    public String getAppName() {
        return appName;
    }

    public PlatformConfig setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
