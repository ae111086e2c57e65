package com.ixtaro.toupiao.network.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, with Glide's default options; GlideApp and AppRequestManager belong to it.
 */
@GlideModule
public final class VoteGlideModule extends AppGlideModule {
}
