/*
 * A paged list built on ListData that also reports organizer status and the activity's option
 * groups.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignUpDataList<T> extends ListData<T> {
    @SerializedName("isOrganizer")
    public int isOrganizer;// 是否为管理员
    @SerializedName("has_option_group")
    public int hasOptionGroup;//选项组标记 1有选项组
    @SerializedName("option_groups")
    public List<GroupData> groupData;

    /**
     * Reads only the flag, not groupData. SignUpDetail and PublishVote test their lists instead.
     */
    public boolean hasOptionGroup() {
        return hasOptionGroup == 1;
    }

}
