/*
 * One filled sign-up field. Type "textarea" is multi-line and "text" is single-line; any other
 * type is neither.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class SignUpForm {

    @SerializedName("label")
    public String label;
    @SerializedName("value")
    public String value;
    @SerializedName("type")
    public String type;

    public boolean isMulti() {
        return "textarea".equals(type);
    }

    public boolean isSingle() {
        return "text".equals(type);
    }

}
