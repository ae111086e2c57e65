/*
 * Provider of the cache directory that resolves the Context from its own provider, passes it with
 * the module to NetworkModule.provideFile and rejects a null file.
 */
package com.ixtaro.toupiao.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import java.io.File;

public final class FileFactory implements Provider<File> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public FileFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // Resolving contextProvider here means the Context is built before the file, whether or not
    // the module reads it.
    return provideFile(module, contextProvider.get());
  }

  public static FileFactory create(NetworkModule module, Provider<Context> contextProvider) {
    return new FileFactory(module, contextProvider);
  }

  public static File provideFile(NetworkModule instance, Context context) {
    File file = instance.provideFile(context);
    Preconditions.checkNotNull(file, "Cannot return null from a non-@Nullable @Provides method");
    return file;
  }
}
