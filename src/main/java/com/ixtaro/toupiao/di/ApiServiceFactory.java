/*
 * Supplies the VoteApi by handing the ApiClient from another provider to
 * NetworkModule.provideApiService and rejecting a null result.
 */
package com.ixtaro.toupiao.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<com.ixtaro.toupiao.network.VoteApi> {
  private final NetworkModule module;

  private final Provider<com.ixtaro.toupiao.network.ApiClient> apiClientProvider;

  public ApiServiceFactory(NetworkModule module,
      Provider<com.ixtaro.toupiao.network.ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public com.ixtaro.toupiao.network.VoteApi get() {
    // Each call asks apiClientProvider again; AppComponentImpl wraps both in DoubleCheck, so the
    // client and the service are made once per component.
    return provideApiService(module, apiClientProvider.get());
  }

  public static ApiServiceFactory create(NetworkModule module,
      Provider<com.ixtaro.toupiao.network.ApiClient> apiClientProvider) {
    return new ApiServiceFactory(module, apiClientProvider);
  }

  public static com.ixtaro.toupiao.network.VoteApi provideApiService(NetworkModule instance,
      com.ixtaro.toupiao.network.ApiClient apiClient) {
    com.ixtaro.toupiao.network.VoteApi apiService = instance.provideApiService(apiClient);
    // A null from the module throws a NullPointerException with this message instead of reaching
    // injected presenters.
    Preconditions.checkNotNull(apiService, "Cannot return null from a non-@Nullable @Provides method");
    return apiService;
  }
}
