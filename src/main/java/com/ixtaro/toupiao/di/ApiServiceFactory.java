package com.ixtaro.toupiao.di;

import i.a.a;

public final class ApiServiceFactory implements a {
  private final NetworkModule module;

  private final a<com.ixtaro.toupiao.network.ApiClient> apiClientProvider;

  public ApiServiceFactory(NetworkModule module,
      a<com.ixtaro.toupiao.network.ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public com.ixtaro.toupiao.network.ApiService get() {
    // The client comes from the provider each call; caching happens in the wrapper
    // AppComponentImpl applies.
    return provideApiService(module, apiClientProvider.get());
  }

  public static ApiServiceFactory create(NetworkModule module,
      a<com.ixtaro.toupiao.network.ApiClient> apiClientProvider) {
    return new ApiServiceFactory(module, apiClientProvider);
  }

  public static com.ixtaro.toupiao.network.ApiService provideApiService(NetworkModule instance,
      com.ixtaro.toupiao.network.ApiClient apiClient) {
    com.ixtaro.toupiao.network.ApiService apiService = instance.provideApiService(apiClient);
    // A null service fails here with this message instead of failing later at a call site.
    h.a.b.c(apiService, "Cannot return null from a non-@Nullable @Provides method");
    return apiService;
  }
}
