/*
 * Static helper that stores a ConfigRequest into a PublishPresent's publishApi field.
 */
package com.ixtaro.toupiao.ui.module.publish;

import app.vote.ConfigRequest;

public final class PublishPresentBinder {

    public static void bindModel(PublishPresent target, ConfigRequest value) {
        target.publishApi = value;
    }

}
