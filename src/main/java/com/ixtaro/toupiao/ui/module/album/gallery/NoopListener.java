/*
 * A single shared selection callback that adds no behaviour; the gallery's finish button passes it
 * when confirming a selection.
 */
package com.ixtaro.toupiao.ui.module.album.gallery;

import com.ixtaro.toupiao.ui.module.album.gallery.presenter.GalleryPresenter;

//空的选择回调
public final class NoopListener implements GalleryPresenter.SelectionCallback {
    public static final NoopListener INSTANCE = new NoopListener();

    private NoopListener() {
    }
}
