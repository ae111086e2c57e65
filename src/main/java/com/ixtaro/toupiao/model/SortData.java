/*
 * A sort option with a display name, an id and a selection flag.
 */
package com.ixtaro.toupiao.model;

public class SortData {

    //参数集合
    public static String LEFT_INDEX_NO = "index_no";
    public static String LEFT_TICKET_AMOUNT = "ticket_amount";
    public static String LEFT_CREATE_TIME = "create_time";
    /**
     * Sort direction values. PublishVote's orderField and orderType default to index_no and asc
     * from these sets.
     */
    public static String RIGHT_DESC = "desc";
    public static String RIGHT_ASC = "asc";

    public boolean isSelect;
    public String name;
    public String id;

    public SortData(String name, String id) {
        this.name = name;
        this.id = id;
    }

}
