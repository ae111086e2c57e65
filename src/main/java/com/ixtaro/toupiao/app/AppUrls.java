/*
 * Agreement and privacy page URLs whose v parameter is the time in milliseconds when the interface
 * initializes, fixed for the rest of the process.
 */
package com.ixtaro.toupiao.app;

public interface AppUrls {

    // 用户协议、隐私协议地址
    String serviceAgreementUrl = "https://service.example/tpy-front/serviceAgreement?v=" + System.currentTimeMillis();
    String privacyPolicyUrl = "https://pages.example/html/tpy/privacy.html?v=" + System.currentTimeMillis();
}
