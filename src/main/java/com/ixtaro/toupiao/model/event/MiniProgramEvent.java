/*
 * Plain public-field holder with no constructor, so every field starts null or zero.
 */
package com.ixtaro.toupiao.model.event;

public class MiniProgramEvent {
    public String openId;
    public String transaction;
    public String extMsg;

    public int errCode;

    public String errStr;
}
