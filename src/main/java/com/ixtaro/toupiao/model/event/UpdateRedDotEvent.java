/*
 * Carries one of several kinds of count update plus a private string tag. Each constructor fills a
 * different subset of fields and leaves the rest at false, null or zero. A receiver can use the
 * tag check and the isLikeShow, isFollowShow and isCommentShow methods to tell the kinds apart and
 * decide which markers to show.
 */
package com.ixtaro.toupiao.model.event;

public class UpdateRedDotEvent {
    private boolean isShow;

    public boolean isShow() {
        return this.isShow;
    }

    public String focusNum;

    public String fanNum;

    public int msgUnread;
    public int likeNum;
    public int followNum;
    public int commentNum;

    private String extraData;

    public UpdateRedDotEvent(boolean isShow, String extraData) {
        this.isShow = isShow;
        this.extraData = extraData;
    }

    public UpdateRedDotEvent(String focusNum, String fanNum, String extraData) {
        this.fanNum = fanNum;
        this.focusNum = focusNum;
        this.extraData = extraData;
    }

    public UpdateRedDotEvent(int msgUnread, String extraData) {
        this.msgUnread = msgUnread;
        this.extraData = extraData;
    }

    /**
     * The parameters come in the order follow, like, comment, so callers must pass followNum first
     * even though likeNum is assigned first.
     */
    public UpdateRedDotEvent(int followNum, int likeNum, int commentNum, String extraData) {
        this.likeNum = likeNum;
        this.followNum = followNum;
        this.commentNum = commentNum;
        this.extraData = extraData;
    }

    public boolean isExtraData(String extraData) {
        return this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData));
    }

    /**
     * Only strictly positive counts show; zero, negative and unset counts all return false, as
     * they do for an event built by another constructor.
     */
    public boolean isLikeShow() {
        return likeNum > 0;
    }

    public boolean isFollowShow() {
        return followNum > 0;
    }

    public boolean isCommentShow() {
        return commentNum > 0;
    }
}
