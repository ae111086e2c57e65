package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

import java.util.List;

/**
 * 活动
 *
 */
public class ActivityDetail {

    /**
     * Gson maps the JSON key vote onto this field; the names differ on purpose.
     */
    @c("vote")
    public PublishVote publishVote;
    @c("options")
    public List<VoteItem> voteItems;
    @c("share_info")
    public ShareInfo shareInfo;
}
