package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * The field initialisers act as defaults when the JSON omits a key, because Gson leaves unset
 * fields untouched.
 */
public class AppConfig {

    //开启尺寸开关
    @c("size_switch")
    public int sizeSwitch = 1;

    @c("compress_width")
    public int compressWidth = 720;//压缩宽度

    @c("compress_height")
    public int compressHeight = 1280;//压缩高度

    @c("compress_quality")
    public int compressQuality = 200;//压缩质量

    @c("compress_options")
    public int compressOptions = 30;


    @c("android_publish_banner")
    public int publishBanner = 720;
    @c("android_image_vote")
    public int imageVote = 300;
    @c("android_manager_banner")
    public int managerBanner = 300;


    /**
     * Only the exact value 1 counts as on; 0, 2 or any other value turns the size check off.
     */
    public boolean isSizeOpen(){
        return  sizeSwitch == 1;
    }

    @c("editor_url")
    public String editorUrl;
    @c("share_info")
    public ShareInfo shareInfo;

}
