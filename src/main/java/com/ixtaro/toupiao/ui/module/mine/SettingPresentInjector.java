/*
 * Fills SettingPresent's api field, which requestCheckVersion uses for its update check.
 */
package com.ixtaro.toupiao.ui.module.mine;

import app.vote.ConfigRequest;

public final class SettingPresentInjector {
    public static void injectService(SettingPresent obj, ConfigRequest value) {
        obj.api = value;
    }
}
