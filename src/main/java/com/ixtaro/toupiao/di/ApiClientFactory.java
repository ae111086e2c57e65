/*
 * Dagger-style provider that builds an ApiClient through NetworkModule.provideApiClient from five
 * injected providers: base URL, cache directory, debug flag, converter factory and header config.
 * create and the constructor only store the providers. Nothing is resolved until get is called.
 */
package com.ixtaro.toupiao.di;

import com.ixtaro.toupiao.network.ApiClient;

import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ApiClientFactory implements Provider<ApiClient> {
    private final NetworkModule module;

    private final Provider<String> baseUrlProvider;

    private final Provider<File> cacheFileProvider;

    private final Provider<Boolean> debugFlagProvider;

    private final Provider<Converter.Factory> converterFactoryProvider;

    private final Provider<ApiClient.HeaderConfig> headerConfigProvider;

    /**
     * Each provider is kept as it is and read only inside get.
     */
    public ApiClientFactory(NetworkModule module, Provider<String> baseUrlProvider, Provider<File> cacheFileProvider, Provider<Boolean> debugFlagProvider, Provider<Converter.Factory> converterFactoryProvider, Provider<ApiClient.HeaderConfig> headerConfigProvider) {  this.module = module;
        this.baseUrlProvider = baseUrlProvider;
        this.cacheFileProvider = cacheFileProvider;
        this.debugFlagProvider = debugFlagProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.headerConfigProvider = headerConfigProvider;
    }

    public static ApiClientFactory create(NetworkModule module, Provider<String> baseUrlProvider, Provider<File> cacheFileProvider, Provider<Boolean> debugFlagProvider, Provider<Converter.Factory> converterFactoryProvider, Provider<ApiClient.HeaderConfig> headerConfigProvider) {  return new ApiClientFactory(module, baseUrlProvider, cacheFileProvider, debugFlagProvider, converterFactoryProvider, headerConfigProvider);
    }

    /**
     * Lets generated code call the module directly with values it already has. A null result
     * throws NullPointerException carrying the given message instead of being returned.
     */
    public static ApiClient provideApiClient(NetworkModule instance, String baseUrl, File cacheFile, boolean debugFlag, Converter.Factory converterFactory, ApiClient.HeaderConfig headerConfig) {  return Preconditions.checkNotNull(instance.provideApiClient(baseUrl, cacheFile, debugFlag, converterFactory, headerConfig), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Every call asks all five providers again and builds a new client; this factory keeps
     * nothing. A null Boolean from debugFlagProvider throws at booleanValue.
     */
    @Override
    public ApiClient get() {  return provideApiClient(module, baseUrlProvider.get(), cacheFileProvider.get(), debugFlagProvider.get().booleanValue(), converterFactoryProvider.get(), headerConfigProvider.get());
    }
}
