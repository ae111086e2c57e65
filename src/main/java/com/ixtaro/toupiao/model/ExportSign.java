package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

import java.io.Serializable;

/**
 * Serializable so an export result can be passed in a Bundle.
 */
public class ExportSign implements Serializable{

    @c("url")
    public String url;
    @c("key")
    public String key;


}
