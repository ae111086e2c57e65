/*
 * Dagger-style provider that supplies the base URL string. get() delegates to the static
 * provideBaseUrl, which asks the NetworkModule and throws a NullPointerException through
 * Preconditions.checkNotNull if the module returns null.
 */
package com.ixtaro.toupiao.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseUrlFactory implements Provider<String> {
    private final NetworkModule module;

    public BaseUrlFactory(NetworkModule module) {  this.module = module;
    }

    public static BaseUrlFactory create(NetworkModule module) {  return new BaseUrlFactory(module);
    }

    public static String provideBaseUrl(NetworkModule instance) {  return Preconditions.checkNotNull(instance.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {  return provideBaseUrl(module);
    }
}
