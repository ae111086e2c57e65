/*
 * Sign status codes held as the strings "1", "2" and "3", with no reverse lookup.
 */
package com.ixtaro.toupiao.model.constant;

public enum SignStatus {
    NORMAL("1"),
    SUCCESS("2"),
    FAIL("3");

    private String value;

    private SignStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

}
