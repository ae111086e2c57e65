/*
 * Boolean provider over NetworkModule.provideDebugFlag; the primitive result is boxed, so unlike
 * the other factories it needs no null check.
 */
package com.ixtaro.toupiao.di;

import javax.inject.Provider;

public final class DebugFlagFactory implements Provider<Boolean> {
  private final NetworkModule module;

  public DebugFlagFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideDebugFlag(module);
  }

  public static DebugFlagFactory create(NetworkModule module) {
    return new DebugFlagFactory(module);
  }

  public static boolean provideDebugFlag(NetworkModule instance) {
    return instance.provideDebugFlag();
  }
}
