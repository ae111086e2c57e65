package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * Custom share content; the JSON key description maps to desc.
 */
public class DiyShareData {

    @c("title")
    public String title;//标题
    @c("description")
    public String desc;//描述
    @c("banner")
    public String banner;
}
