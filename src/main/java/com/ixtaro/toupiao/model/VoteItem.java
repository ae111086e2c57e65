/*
 * One vote option, mapped from JSON by Gson and also Java-serializable and cloneable. The
 * transient flags isCheck, isDel and isChange hold screen-side state and are skipped by Java
 * serialization and by Gson's default handling.
 */
package com.ixtaro.toupiao.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoteItem implements Serializable, Cloneable {

    @SerializedName("id")
    public String     id;
    @SerializedName("vid")
    public String     vid;
    @SerializedName("img_url")
    public String     imgUrl;
    @SerializedName("title")
    public String     title;
    @SerializedName("index_no")
    public String     indexNo;
    @SerializedName("detail")
    public String     detail;
    @SerializedName("ticket_amount")
    public String     ticketAmount;
    @SerializedName("group_id")
    public String     groupId;
    @SerializedName("group_name")
    public String     groupName;
    @SerializedName("create_time")
    public long       createTime;
    public transient boolean isCheck;
    //是否删除过
    public transient boolean isDel;
    //是否变更
    public transient boolean isChange;

    @Override
    public boolean equals(Object o) {
        try {
            VoteItem item = (VoteItem) o;
            return item == this || !TextUtils.isEmpty(indexNo) && indexNo.equals(item.indexNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public VoteItem clone() {
        VoteItem item = null;
        try {
            item = (VoteItem) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
