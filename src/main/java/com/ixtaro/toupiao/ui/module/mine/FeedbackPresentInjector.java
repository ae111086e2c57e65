/*
 * Assigns the given ConfigRequest to the api field of a FeedbackPresent instance.
 */
package com.ixtaro.toupiao.ui.module.mine;

import app.vote.ConfigRequest;

public final class FeedbackPresentInjector {
    public static void injectService(FeedbackPresent obj, ConfigRequest value) {
        obj.api = value;
    }
}
