package com.ixtaro.toupiao.network.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point Glide's annotation processor generates for {@link VoteGlideModule}: the request
 * managers Glide hands out are AppRequestManager instances (see GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        // The cast holds only while the generated module hands out AppRequestManager; otherwise
        // this throws ClassCastException.
        return (AppRequestManager) Glide.with(context);
    }
}
