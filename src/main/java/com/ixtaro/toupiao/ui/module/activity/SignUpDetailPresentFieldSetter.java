package com.ixtaro.toupiao.ui.module.activity;

import app.vote.ConfigRequest;

public final class SignUpDetailPresentFieldSetter {
  public static void bindPresentField(SignUpDetailPresent _object, ConfigRequest _value) {
    // Stores the ConfigRequest in signUpService, for use by injection code.
    _object.signUpService = _value;
  }
}
