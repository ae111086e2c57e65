package com.ixtaro.toupiao.ui.module.album.gallery;

import app.vote.ConfigRequest;

public final class GalleryPickPresentInjector {
    public static void injectDataSource(GalleryPickPresent present, ConfigRequest dataSource) {
        present.dataSource = dataSource;
    }
}
