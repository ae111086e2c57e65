/*
 * Carries one modified flag that is set in the constructor and has no setter.
 */
package com.ixtaro.toupiao.model.event;

public class SignUpModifiedEvent {
    private boolean isModified;

    public SignUpModifiedEvent(boolean isModified) {
        this.isModified = isModified;
    }

    public boolean isModified() {
        return isModified;
    }
}
