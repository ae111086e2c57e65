package com.ixtaro.toupiao.di;

import i.a.a;

import retrofit2.Converter;

public final class ConverterFactoryProvider implements a {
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
    Converter.Factory factory = instance.provideConverterFactory();
    // A null converter factory fails here rather than during Retrofit setup.
    h.a.b.c(factory, "Cannot return null from a non-@Nullable @Provides method");
    return factory;
  }
}
