/*
 * Provider of ApiClient.HeaderConfig that delegates to NetworkModule and throws if it returns
 * null.
 */
package com.ixtaro.toupiao.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HeaderConfigFactory implements Provider<com.ixtaro.toupiao.network.ApiClient.HeaderConfig> {
  private final NetworkModule module;

  public HeaderConfigFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public com.ixtaro.toupiao.network.ApiClient.HeaderConfig get() {
    return provideHeaderConfig(module);
  }

  public static HeaderConfigFactory create(NetworkModule module) {
    return new HeaderConfigFactory(module);
  }

  public static com.ixtaro.toupiao.network.ApiClient.HeaderConfig provideHeaderConfig(NetworkModule instance) {
    // Each module call returns a new anonymous HeaderConfig; the DoubleCheck wrapper keeps the
    // first one for the whole component.
    com.ixtaro.toupiao.network.ApiClient.HeaderConfig config = instance.provideHeaderConfig();
    Preconditions.checkNotNull(config, "Cannot return null from a non-@Nullable @Provides method");
    return config;
  }
}
