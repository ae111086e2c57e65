/*
 * One field of a sign-up form setup: whether it is required and in use, its label and its input
 * type. isDel marks it deleted in the editor and, being transient, is left out of Gson and Java
 * serialization.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignForm implements Serializable, Cloneable {
    @SerializedName("must")
    public int must;
    @SerializedName("use")
    public int use;
    @SerializedName("label")
    public String label;
    @SerializedName("type")
    public String type;
    public transient boolean isDel;// 前端标记是否删除本项目

    public boolean isMust() {
        // Only 1 counts; 0 or any other value reads as false, and the same holds for isUse.
        return must == 1;
    }

    public boolean isSingle() {
        return "text".equals(type);
    }

    public boolean isUse() {
        return use == 1;
    }

    @Override
    public SignForm clone() {
        // Returns null if cloning fails. The copy shares the label and type strings, which are
        // immutable.
        SignForm r = null;
        try {
            r = (SignForm) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
}
