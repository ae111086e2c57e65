/*
 * Provider of the Retrofit converter factory, delegating each get to NetworkModule and rejecting
 * null.
 */
package com.ixtaro.toupiao.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ConverterFactoryProvider implements Provider<Converter.Factory> {
  private final NetworkModule module;

  public ConverterFactoryProvider(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return provideConverterFactory(module);
  }

  public static ConverterFactoryProvider create(NetworkModule module) {
    return new ConverterFactoryProvider(module);
  }

  public static Converter.Factory provideConverterFactory(NetworkModule instance) {
    // The module creates a new GsonConverterFactory on each call, so only the DoubleCheck wrapper
    // in AppComponentImpl makes this a single instance.
    Converter.Factory factory = instance.provideConverterFactory();
    Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
    return factory;
  }
}
