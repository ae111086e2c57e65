/*
 * Static helper that stores a ConfigRequest into a PosterPresent's posterApi field.
 */
package com.ixtaro.toupiao.ui.module.publish;

import app.vote.ConfigRequest;

public final class PosterPresentBinder {

    public static void bindModel(PosterPresent target, ConfigRequest value) {
        target.posterApi = value;
    }

}
