package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * Holds the cid string read from the JSON key cid.
 */
public class AppCid {
    @c("cid")
    public String cid;
}
