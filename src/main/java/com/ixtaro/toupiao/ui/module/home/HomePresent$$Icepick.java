/*
 * Saves and restores HomePresent's isCheckVersion flag in a Bundle, under a key prefixed with this
 * class's name. It chains to the parent injector for any other state.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

/** Helper class to automatically save and restore fields marked with @State in {@link HomePresent}. */
public class HomePresent$$Icepick<T extends com.ixtaro.toupiao.ui.module.home.HomePresent> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.ixtaro.toupiao.ui.module.home.HomePresent$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle leaves the field unchanged and also skips the parent restore.
    if (state == null) {
      return;
    }
    target.isCheckVersion = H.getBoolean(state, "isCheckVersion");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "isCheckVersion", target.isCheckVersion);
  }
}
