/*
 * Wraps one SignForm reference, read through getSignForm; the field itself is package-private.
 */
package com.ixtaro.toupiao.model.event;

import com.ixtaro.toupiao.model.SignForm;

public class SignFormEvent {
    SignForm signForm;

    public SignFormEvent(SignForm signForm) {
        this.signForm = signForm;
    }

    public SignForm getSignForm() {
        return signForm;
    }
}
