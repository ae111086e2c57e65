/*
 * Gson-mapped app settings whose field initializers act as defaults when a key is missing from the
 * JSON. They cover the image compression size, quality and options, banner and image sizes, the
 * editor URL and share info.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    //开启尺寸开关
    @SerializedName("size_switch")
    public int sizeSwitch = 1;

    @SerializedName("compress_width")
    public int compressWidth = 720;//压缩宽度

    @SerializedName("compress_height")
    public int compressHeight = 1280;//压缩高度

    @SerializedName("compress_quality")
    public int compressQuality = 200;//压缩质量

    @SerializedName("compress_options")
    public int compressOptions = 30;


    @SerializedName("android_publish_banner")
    public int publishBanner = 720;
    @SerializedName("android_image_vote")
    public int imageVote = 300;
    @SerializedName("android_manager_banner")
    public int managerBanner = 300;


    /**
     * Only the exact value 1 turns the size switch on; 0 or any other number means off.
     */
    public boolean isSizeOpen(){
        return  sizeSwitch == 1;
    }

    @SerializedName("editor_url")
    public String editorUrl;
    @SerializedName("share_info")
    public ShareInfo shareInfo;

}
