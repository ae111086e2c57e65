package com.ixtaro.toupiao.di;

import app.vote.ConfigRequest;

import com.ixtaro.toupiao.network.VoteApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a ConfigRequest from the module's provideRepository, pulling a fresh VoteApi from its
 * provider on each get().
 */
public final class AdapterFactory implements Provider<ConfigRequest> {
    private final NetworkModule module;

    private final Provider<VoteApi> clientProvider;

    public AdapterFactory(NetworkModule module, Provider<VoteApi> clientProvider) {  this.module = module;
        this.clientProvider = clientProvider;
    }

    public static AdapterFactory create(NetworkModule module, Provider<VoteApi> clientProvider) {  return new AdapterFactory(module, clientProvider);
    }

    /**
     * The name says adapter but this delegates to provideRepository; a null return throws instead
     * of being injected.
     */
    public static ConfigRequest provideAdapter(NetworkModule instance, VoteApi client) {  return Preconditions.checkNotNull(instance.provideRepository(client), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ConfigRequest get() {  return provideAdapter(module, clientProvider.get());
    }
}
