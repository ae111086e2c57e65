/*
 * Serializable banner entry parsed by Gson. The type field holds one of the TYPE_ constants, and
 * params carries the jump data that goes with it.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class BannerData extends BaseInfo{

    /**
     * banner
     */
    public  static final int TYPE_ACTIVITY = 1;
    /**
     *  banner--小程序
     */
    public  static final int TYPE_MINI_PROGRAM = 2;

    /**
     * banner--WEB
     */
    public static final  int TYPE_WEB = 3;

    /**
     * A fixed serial version keeps Java-serialized banners readable across builds while their
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1534608642919548369L;

    @SerializedName("picture")
    public String imgUrl;

    /**
     *  1 = 内部投票， 进详情页；
     *  2 = 走小程序；
     *  3 = 走webview
     */
    @SerializedName("type")
    public int type;

    @SerializedName("id")
    public String id;


    @SerializedName("params")
    public BannerParams params;

}
