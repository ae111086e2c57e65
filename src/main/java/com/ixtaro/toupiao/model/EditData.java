package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * Pairs an id with a data string exactly as the JSON provides them.
 */
public class EditData {

    @c("id")
    public String id;
    @c("data")
    public String data;
}
