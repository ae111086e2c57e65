/*
 * Writes the given ConfigRequest straight into a VersionPresent's package-visible updateService
 * field, without going through the injection component.
 */
package com.ixtaro.toupiao.ui.module.update;

import app.vote.ConfigRequest;

public final class ServiceInjector {

    public static void setService(VersionPresent target, ConfigRequest service) {
        target.updateService = service;
    }
}
