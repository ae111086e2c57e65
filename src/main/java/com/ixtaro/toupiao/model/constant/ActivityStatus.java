/*
 * Status codes 1 to 4 for an activity; get maps 1, 2 and 3 to NORMAL, PAUSE and VIOLATION, and
 * every other code, unknown ones included, to Del.
 */
package com.ixtaro.toupiao.model.constant;

public enum ActivityStatus {
    NORMAL(1),
    PAUSE(2),
    VIOLATION(3),
    Del(4);

    private int value;

    private ActivityStatus(int value) {
        this.value = value;
    }

    public static ActivityStatus get(int v) {
        if (v == NORMAL.getValue()) {
            return NORMAL;
        } else if (v == PAUSE.getValue()) {
            return PAUSE;
        } else if (v == VIOLATION.getValue()) {
            return VIOLATION;
        } else {
            return Del;
        }

    }

    public int getValue() {
        return this.value;
    }
}
