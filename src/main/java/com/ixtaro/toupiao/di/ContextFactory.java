/*
 * Provider of the application Context that asks AppModule on every get and throws
 * NullPointerException if it returns null; AppComponentImpl keeps the first result through
 * DoubleCheck.
 */
package com.ixtaro.toupiao.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    Context context = instance.provideContext();
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
