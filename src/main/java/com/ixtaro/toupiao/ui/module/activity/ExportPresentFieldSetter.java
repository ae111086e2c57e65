/*
 * Injects a ConfigRequest into an ExportPresent by assigning it directly to the presenter's api
 * field.
 */
package com.ixtaro.toupiao.ui.module.activity;

import app.vote.ConfigRequest;

public final class ExportPresentFieldSetter {
  public static void bindPresentField(ExportPresent target, ConfigRequest value) {
    target.api = value;
  }
}
