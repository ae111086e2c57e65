/*
 * Injects a ConfigRequest into an ActivityManagerPresent by assigning it directly to the
 * presenter's api field.
 */
package com.ixtaro.toupiao.ui.module.activity;

import app.vote.ConfigRequest;

public final class ActivityManagerPresentFieldSetter {
  public static void bindPresentField(ActivityManagerPresent target, ConfigRequest value) {
    target.api = value;
  }
}
