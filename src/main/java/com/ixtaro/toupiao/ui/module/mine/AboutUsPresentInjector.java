/*
 * Assigns the given ConfigRequest to the api field of an AboutUsPresent instance.
 */
package com.ixtaro.toupiao.ui.module.mine;

import app.vote.ConfigRequest;

public final class AboutUsPresentInjector {
    public static void injectService(AboutUsPresent obj, ConfigRequest value) {
        obj.api = value;
    }
}
