/*
 * Gson-mapped activity detail holding the vote, its list of options and its share info.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 活动
 *
 */
public class ActivityDetail {

    @SerializedName("vote")
    public PublishVote publishVote;
    @SerializedName("options")
    public List<VoteItem> voteItems;
    @SerializedName("share_info")
    public ShareInfo shareInfo;
}
