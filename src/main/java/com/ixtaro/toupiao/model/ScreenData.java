/*
 * Filter choices as strings: search text, status, ordering and group id.
 */
package com.ixtaro.toupiao.model;

/**
 * @describe 筛选数据
 */

public class ScreenData {
    public String queryText;
    public String queryStatus;
    public String queryOrder;
    public String groupId;
}
