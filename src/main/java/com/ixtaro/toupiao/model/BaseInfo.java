/*
 * Serializable base for response models that can also carry a message attached after parsing.
 */
package com.ixtaro.toupiao.model;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    private static final long serialVersionUID = 5914108615335003219L;
    /**
     * transient, so the message is left out of Java serialization and skipped by Gson.
     */
    private transient String successMsg;

    public String getResponseMsg() {
        return successMsg;
    }

    public void setResponseMsg(String msg) {
        this.successMsg = msg;
    }

}
