package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * Cloneable so that selection state can be changed on a copy. isSelect is transient, so Gson
 * neither reads nor writes it.
 */
public class GroupData implements Cloneable {

    @c("id")
    public String id;
    @c("title")
    public String title;
    @c("group_id")
    public String groupId;
    @c("index_no")
    public String indexNo;
    @c("option_count")
    public int optionCount;

    @c("vid")
    public String vid;

    public transient boolean isSelect;

    /**
     * The clone is shallow, so the copy shares its String references. The catch cannot trigger
     * while the class implements Cloneable, so null would only come back if that were removed.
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
