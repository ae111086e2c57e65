package com.ixtaro.toupiao.ui.module.home;

import app.vote.ConfigRequest;

/** Assigns the api service to the presenter. */
public final class VoteChoosePresentInjector {
  /**
   * Sets the ConfigRequest field on VoteChoosePresent.
   */
  public static void injectApiService(VoteChoosePresent target, ConfigRequest value) {
    target.apiService = value;
  }
}
