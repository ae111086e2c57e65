package com.ixtaro.toupiao.ui.module.album.gallery;

import app.vote.ConfigRequest;

public final class PresentInjector {
    public static void injectDependency(GalleryPickPresent present, ConfigRequest dataSource) {
        present.dataSource = dataSource;
    }
}
