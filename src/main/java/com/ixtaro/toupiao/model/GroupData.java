/*
 * Gson-mapped group entry with a selection flag that only the app sets; it is cloneable so a copy
 * can be changed without touching the original.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class GroupData implements Cloneable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("index_no")
    public String indexNo;
    @SerializedName("option_count")
    public int optionCount;

    @SerializedName("vid")
    public String vid;

    /**
     * transient, so Gson neither reads nor writes the flag; it still gets copied by clone.
     */
    public transient boolean isSelect;

    /**
     * Shallow copy through Object.clone, so the strings are shared rather than duplicated. If
     * cloning throws, the stack trace is printed and null is returned.
     */
    @Override
    public GroupData clone() {
        GroupData clone = null;
        try {
            clone =  (GroupData)super.clone();
        }catch (Exception e){
            e.printStackTrace();
        }

        return clone;
    }

}
