package com.ixtaro.toupiao.ui.module.home;

import app.vote.ConfigRequest;

/** Assigns the api service to the presenter. */
public final class HomePresentInjector {
  /**
   * Sets the ConfigRequest field on HomePresent.
   */
  public static void injectApiService(HomePresent target, ConfigRequest value) {
    target.apiService = value;
  }
}
