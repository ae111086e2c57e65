/*
 * Assigns the given ConfigRequest to the api field of a LoginPresent.
 */
package com.ixtaro.toupiao.ui.module.mine;

import app.vote.ConfigRequest;

public final class LoginPresentInjector {
    public static void injectService(LoginPresent obj, ConfigRequest value) {
        obj.api = value;
    }
}
