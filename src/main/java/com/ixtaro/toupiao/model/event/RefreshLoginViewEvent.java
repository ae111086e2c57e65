/*
 * Has no fields, so an instance signals only through its type.
 */
package com.ixtaro.toupiao.model.event;

public class RefreshLoginViewEvent {
    public RefreshLoginViewEvent() {
    }
}
