package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

import java.io.Serializable;

public class HeadType implements Serializable {

    @c("name")
    public String name;
    @c("id")
    public String id;

    /**
     * Builds a type with only a name; id stays null.
     */
    public HeadType(String name) {
        this.name = name;
    }
}
