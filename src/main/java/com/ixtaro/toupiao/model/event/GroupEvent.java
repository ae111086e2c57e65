/*
 * Stores a boolean flag as the int 1 for true and 0 for false.
 */
package com.ixtaro.toupiao.model.event;

public class GroupEvent {
    public int hasGroup;

    public GroupEvent(boolean hasGroup) {
        this.hasGroup = hasGroup ? 1 : 0;
    }
}
