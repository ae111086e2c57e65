/*
 * Assigns the given ConfigRequest to the api field of a DeleteAccountPresent instance.
 */
package com.ixtaro.toupiao.ui.module.mine;

import app.vote.ConfigRequest;

public final class DeleteAccountPresentInjector {
    public static void injectService(DeleteAccountPresent obj, ConfigRequest value) {
        obj.api = value;
    }
}
