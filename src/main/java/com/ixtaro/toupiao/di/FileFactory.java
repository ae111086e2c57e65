package com.ixtaro.toupiao.di;

import android.content.Context;

import i.a.a;

import java.io.File;

public final class FileFactory implements a {
  private final NetworkModule module;

  private final a<Context> contextProvider;

  public FileFactory(NetworkModule module, a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // The context is fetched from its provider, though NetworkModule.provideFile ignores it.
    return provideFile(module, contextProvider.get());
  }

  public static FileFactory create(NetworkModule module, a<Context> contextProvider) {
    return new FileFactory(module, contextProvider);
  }

  public static File provideFile(NetworkModule instance, Context context) {
    File file = instance.provideFile(context);
    // A null cache directory fails here rather than inside the ApiClient.
    h.a.b.c(file, "Cannot return null from a non-@Nullable @Provides method");
    return file;
  }
}
