/*
 * Full detail of one sign-up entry: who submitted it, its group, the filled form values and the
 * activity's option groups.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignUpDetail {

    @SerializedName("title")
    public String title;
    @SerializedName("detail")
    public String detail;
    @SerializedName("id")
    public String id;
    @SerializedName("vid")
    public String vid;//活动id
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("uid")
    public String uid;//uid
    @SerializedName("nickname")
    public String nickname;//nickname
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("form")
    public List<SignUpForm> signUpForms;
    @SerializedName("option_groups")
    public List<GroupData> groupData;//分组数据

    /**
     * True only for a non-null, non-empty list, so a groups key missing from the JSON counts as no
     * groups.
     */
    public boolean hasOptionGroup() {
        return groupData != null && !groupData.isEmpty();
    }
}
