/*
 * Dagger-style provider of the ConfigRequest repository. It gets a VoteApi from its provider and
 * passes it to NetworkModule.provideRepository.
 */
package com.ixtaro.toupiao.di;

import app.vote.ConfigRequest;

import com.ixtaro.toupiao.network.VoteApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Provider<ConfigRequest> {
    private final NetworkModule module;

    private final Provider<VoteApi> apiServiceProvider;

    public RepositoryFactory(NetworkModule module, Provider<VoteApi> apiServiceProvider) {  this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static RepositoryFactory create(NetworkModule module, Provider<VoteApi> apiServiceProvider) {  return new RepositoryFactory(module, apiServiceProvider);
    }

    /**
     * A null return from the module throws instead of being injected.
     */
    public static ConfigRequest provideRepository(NetworkModule instance, VoteApi apiService) {  return Preconditions.checkNotNull(instance.provideRepository(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Looks up the VoteApi again on each call and returns whatever the module builds; this class
     * caches nothing, so any reuse has to come from the providers or the module.
     */
    @Override
    public ConfigRequest get() {  return provideRepository(module, apiServiceProvider.get());
    }
}
