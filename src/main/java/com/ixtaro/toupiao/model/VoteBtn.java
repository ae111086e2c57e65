/*
 * A selectable vote button label with an optional drawable resource id, which stays 0 when the
 * one-argument constructor is used.
 */
package com.ixtaro.toupiao.model;

import androidx.annotation.DrawableRes;

public class VoteBtn {
    public boolean isSelect;
    public String btnStr;
    @DrawableRes
    public int     img;

    public VoteBtn(String str) {
        this.btnStr = str;
    }

    public VoteBtn(String str, int img) {
        this.btnStr = str;
        this.img = img;
    }
}
