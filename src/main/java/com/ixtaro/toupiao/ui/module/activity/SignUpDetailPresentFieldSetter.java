/*
 * Injects a ConfigRequest into a SignUpDetailPresent by assigning it directly to the presenter's
 * signUpService field.
 */
package com.ixtaro.toupiao.ui.module.activity;

import app.vote.ConfigRequest;

public final class SignUpDetailPresentFieldSetter {
  public static void bindPresentField(SignUpDetailPresent target, ConfigRequest value) {
    target.signUpService = value;
  }
}
