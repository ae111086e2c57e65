/*
 * A selectable rejection option: button text, the reason it stands for, and whether it is picked.
 */
package com.ixtaro.toupiao.model;

public class RefuseData {

    public String reason;
    public String btnStr;
    public boolean isSelect;

    /**
     * Arguments come as button text then reason, the reverse of the field order.
     */
    public RefuseData(String btnStr, String reason) {
        this.btnStr = btnStr;
        this.reason = reason;
    }
}
