package com.ixtaro.toupiao.util;

/**
 * 页面类型
 */
public class PageTypes {
    // 详情页面
    public static String detailType = "detail";
    // 赞助页类型  普通赞助页
    public static String sponsorType = "sponsor";
    // 赞助页类型  高级赞助页
    public static String sponsorSeniorType = "Sponsor_Senior";
    // 签名详情页面
    public static String signDetailType = "sign_detail";
    // 投票页面
    public static String voteType = "vote";
}
