package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ixtaro.toupiao.network.glide.AppRequestManager;
import com.ixtaro.toupiao.network.glide.VoteGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's {@link VoteGlideModule} (the processor is
 * not part of this build): Glide finds this class by name at start-up, applies the module and makes
 * its request managers AppRequestManager instances, which GlideApp.with relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final VoteGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The context argument is not used here.
        appGlideModule = new VoteGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Delegates to the module, which decides whether Glide modules declared in AndroidManifest
        // are still parsed.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no discovered Glide module is excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide builds through this factory is an AppRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
