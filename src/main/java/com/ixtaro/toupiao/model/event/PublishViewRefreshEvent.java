/*
 * Has no fields, so an instance conveys meaning only through its type.
 */
package com.ixtaro.toupiao.model.event;

public class PublishViewRefreshEvent {
    public PublishViewRefreshEvent() {
    }
}
