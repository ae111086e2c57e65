/*
 * One sign-up record from the server, Serializable for passing between screens. Its string status
 * is mapped through SignStatus to label text and an icon. isDel and isCheck are local UI flags
 * that transient keeps out of Gson and Java serialization.
 */
package com.ixtaro.toupiao.model;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.constant.SignStatus;

import java.io.Serializable;

public class SignUpData implements Serializable {
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("detail_text")
    public String detail;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("status")
    public String status;
    @SerializedName("status_text")
    public String status_text;
    @SerializedName("group_id")
    public String groupId;//选手组
    @SerializedName("id")
    public String id;
    @SerializedName("vid")
    public String vid;//活动id
    @SerializedName("uid")
    public String uid;//uid
    @SerializedName("reason")
    public String reason;// 未通过原因
    //是否删除
    public transient boolean isDel;
    public transient boolean isCheck;

    public String getText() {
        // A null or unrecognised status matches neither FAIL nor SUCCESS and falls to the
        // verifying text. getTextLeftDrawableRes chooses its icon the same way.
        return AppContext.getString(SignStatus.FAIL.getValue().equals(status) ?
                R.string.sign_up_fail : (SignStatus.SUCCESS.getValue().equals(status) ? R.string.sign_up_success : R.string.sign_up_verify));
    }

    // 失败、成功之外都按审核中显示
    @DrawableRes
    public int getTextLeftDrawableRes() {
        return SignStatus.FAIL.getValue().equals(status) ? R.drawable.ic_sign_fail : (SignStatus.SUCCESS.getValue().equals(status) ? R.drawable.ic_sign_success : R.drawable.ic_sign_verify);
    }

    public boolean isStatusFail() {
        // Calling equals on the constant's value makes a null status return false instead of
        // throwing.
        return SignStatus.FAIL.getValue().equals(status);
    }

    public boolean isStatusSuccess() {
        return SignStatus.SUCCESS.getValue().equals(status);
    }
}
