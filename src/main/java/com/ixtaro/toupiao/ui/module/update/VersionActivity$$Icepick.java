/*
 * Saves and restores VersionActivity's file field in a Bundle, so the path of the downloaded APK
 * survives recreation such as rotation. The field is stored under the key "file" through a
 * SerializableBundler that is registered once in the static block, and the parent injector's state
 * is handled alongside it.
 */
package com.ixtaro.toupiao.ui.module.update;

import android.os.Bundle;

import com.ixtaro.toupiao.util.SerializableBundler;

import icepick.Bundler;
import icepick.Injector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// Generated code from Icepick. Do not modify!
@SuppressWarnings("unchecked")
public class VersionActivity$$Icepick<T extends VersionActivity> extends Injector.Object<T> {
  private static final Map<String,Bundler<?>> BUNDLERS
      = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper HELPER;

  static {
    BUNDLERS.put("file", new SerializableBundler<File>());
    HELPER = new Injector.Helper("com.ixtaro.toupiao.ui.module.update.VersionActivity$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    // A fresh start passes a null Bundle, and in that case the field keeps its current value.
    if (state == null) return;
    target.file = (File) HELPER.getWithBundler(state, "file");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putWithBundler(state, "file", target.file);
  }
}
