/*
 * Serializable activity list entry parsed by Gson, whose getters turn raw counts, the end time and
 * the status color into display values.
 */
package com.ixtaro.toupiao.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.toupiao.util.DateUtils;

import java.io.Serializable;

public class ActivityItem implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("stime")
    public long sTime;
    @SerializedName("etime")
    public long eTime;
    @SerializedName("stime_text")
    public String sTimeText;
    @SerializedName("status_text")
    public String statusText;
    @SerializedName("status_color")
    public String statusColor;
    @SerializedName("sign_in")
    public int signIn;
    @SerializedName("vote_total")
    public long voteNum;
    @SerializedName("sign_total")
    public long signNum;
    @SerializedName("browse_total")
    public long browseNum;



    /**
     * Shortens a count: below 10000 it is printed as is, from 10000 up to 9999999 it is divided by
     * 10000 with truncation and suffixed w (25000 gives 2w, 19999 gives 1w), and 10000000 or more
     * gives 999w+.
     */
    private String getNumString(long num){
        if(num < 10000){
            return String.valueOf(num);
        }else if(num>=10000 && num<10000000){
            return (num/10000) + "w";
        }else{
            return "999w+";
        }
    }

    public String getEndTime() {
        return DateUtils.formatDateTime(eTime);
    }

    public String getVoteNum() {
        return getNumString(voteNum);
    }

    public String getSignNum() {
        return getNumString(signNum);
    }

    public String getBrowseNum() {
        return getNumString(browseNum);
    }

    /**
     * Prefixes # before parsing, so statusColor must arrive without it; Color.parseColor throws
     * IllegalArgumentException on text it cannot parse, including the result of a null
     * statusColor.
     */
    public int getStatusColor(){
        return  Color.parseColor("#"+statusColor);
    }

    /**
     * Any nonzero sign_in value counts as signed in.
     */
    public boolean hasSign(){
        return signIn != 0;
    }
}
