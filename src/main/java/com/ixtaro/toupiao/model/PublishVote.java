/*
 * Models a vote activity, both as read from the server and as edited before publishing. Gson fills
 * it from JSON, and fields left out keep the defaults set here. Integer flags are read through isX
 * helpers that compare against 1 or 2, and the count getters shorten large totals through
 * getNumString. clone gives an editable copy whose form, option and group lists hold cloned
 * elements, so edits to those items do not reach the original.
 */
package com.ixtaro.toupiao.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.constant.ActivityStatus;

import java.util.ArrayList;
import java.util.List;

public class PublishVote implements Cloneable {
    @SerializedName("id")//活动ID
    public String id;
    @SerializedName("title")//标题
    public String title;
    @SerializedName("detail")//简介
    public String detail;
    @SerializedName("organizer_detail")//主办方
    public String sponsorDetail;
    @SerializedName("banner")//banner图片 URL
    public String banner;
    @SerializedName("stime")//开始时间 时间戳
    public long startTime;
    @SerializedName("etime")//截止时间 时间戳
    public long endTime;
    @SerializedName("vote_total")//活动投票总数
    public long voteTotal;
    @SerializedName("browse_total")//活动浏览总数
    public long browseTotal;
    @SerializedName("browse_real_total")
    public long browseRealTotal;
    @SerializedName("sign_total")//总报名人数
    public int signInTotal;
    @SerializedName("url")//分享链接
    public String url;
    @SerializedName("status")//状态
    public int status;//见ActivityStatus
    @SerializedName("status_text")//状态文本
    public String statusText;
    @SerializedName("status_color")//状态对应的颜色
    public String statusColor;
    @SerializedName("stime_text")//活动开始时间文本
    public String sTimeText;
    @SerializedName("etime_text")//活动结束时间文本
    public String eTimeText;
    /**
     * These defaults equal SortData.LEFT_INDEX_NO and SortData.RIGHT_ASC.
     */
    @SerializedName("order_field")//排序属性
    public String orderField = "index_no";
    @SerializedName("order_type")//排序类型
    public String orderType = "asc";
    @SerializedName("vote_times")//每人总投票次数
    public String voteTimes = "0";
    @SerializedName("vote_day_times")//每人每天投票次数
    public String voteDayTimes = "1";
    @SerializedName("vote_group_user_times")//每人每组投票次数
    public String voteGroupUserTimes = "0";
    @SerializedName("vote_repeat")//是否允许重复投同一选项 1允许
    public int voteRepeat = 1;
    @SerializedName("sign_in")//报名方式 1主办方审核 2在线报名
    public int signIn;
    @SerializedName("has_option_group")
    public int hasOptionGroup;//选项组标记
    public String endDate, endHour, startDate, startHour;// 结束日期，小时，开始日期，小时
    @SerializedName("show_captcha")// 是否显示验证码
    public int showCaptcha;
    @SerializedName("show_poll")
    public int showPoll = 1;
    @SerializedName("show_result")
    public int showResult = 1;
    @SerializedName("vote_button_text")// 按钮文案
    public String voteBtnStr = AppContext.getString(R.string.publish_vote_btn);
    @SerializedName("sign_form")
    public List<SignForm> signForm = new ArrayList<>();
    @SerializedName("options")
    public List<VoteItem> voteItem;
    @SerializedName("option_groups")
    public List<GroupData> groupData;
    @SerializedName("display_type")
    public int displayType;// 显示方式（1 列表）
    @SerializedName("template_key")
    public String templateKey;// 模板key
    @SerializedName("sign_in_text")
    public String signInText;// 报名文案
    /**
     * Not deep-copied: after clone, the copy shares this same list object.
     */
    public List<String> delItem;//删除的选项组id

    // 超过一万时以 w 为单位显示，上限 999w+
    private String getNumString(long num) {
        // Examples: 9999 gives "9999"; 12345 passes 1.2345 to the num_point format and appends
        // "w"; 10,000,000 or more gives "999w+". Values below 10,000, negatives included, print
        // unchanged.
        return num < 10_000 ? String.valueOf(num) : num < 10_000_000 ? String.format(AppContext.getString(R.string.num_point), num / 10000f) + "w" : "999w+";
    }

    public String getBrowseTotal() {
        return getNumString(browseTotal);
    }

    public int getStatusColor() {
        // statusColor is expected as hex digits without the #, so "FF5500" becomes "#FF5500".
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, including a
        // null color turned into "#null".
        return Color.parseColor("#" + statusColor);
    }

    public String getVoteTotal() {
        return getNumString(voteTotal);
    }

    public boolean hasOptionGroup() {
        // Tests the list, not the hasOptionGroup int field, so a flag of 1 with no groups still
        // returns false.
        return groupData != null && !groupData.isEmpty();
    }

    public boolean isDisplayList() {
        return displayType == 1;
    }

    public boolean isPauseStatus() {
        return status == ActivityStatus.PAUSE.getValue();
    }

    public boolean isShowCaptcha() {
        return showCaptcha == 1;
    }

    public boolean isShowPoll() {
        return showPoll == 1;
    }

    public boolean isShowResult() {
        return showResult == 1;
    }

    /**
     * Only 1 and 2 are recognised. Any other signIn value makes both isSignOnline and
     * isSignSponsor return false.
     */
    public boolean isSignOnline() {
        return signIn == 2;
    }

    public boolean isSignSponsor() {
        return signIn == 1;
    }

    public boolean isVoteRepeat() {
        return voteRepeat == 1;
    }

    @Override
    public PublishVote clone() {
        PublishVote p = null;
        try {
            // super.clone copies fields shallowly: primitives and strings are copied as
            // references, so only the three lists rebuilt below are separate.
            p = (PublishVote) super.clone();
            // Null lists stay null; every other list, an empty one included, gets its own copy.
            if (groupData != null) {
                p.groupData = new ArrayList<>();
                for (GroupData g : groupData)
                    p.groupData.add(g.clone());
            }
            if (signForm != null) {
                p.signForm = new ArrayList<>();
                for (SignForm s : signForm)
                    p.signForm.add(s.clone());
            }
            if (voteItem != null) {
                p.voteItem = new ArrayList<>();
                for (VoteItem v : voteItem)
                    p.voteItem.add(v.clone());
            }
        } catch (Exception e) {
            // Any failure, including one thrown by an element's clone, returns null instead of a
            // partial copy, so callers must handle null.
            e.printStackTrace();
            return null;
        }
        return p;
    }
}
