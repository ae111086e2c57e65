/*
 * Assigns a ConfigRequest to a presenter's public repository field from outside the presenter.
 */
package com.ixtaro.toupiao.ui.listgroup.base;

import app.vote.ConfigRequest;

/**
 * 给{@link BaseListPresent#repository} 设置
 *
 */
public final class PresentBinder {

    public static <D, V extends ListContract> void bindRepository(BaseListPresent<D, V> present,
                                                                 ConfigRequest repository) {
        present.repository = repository;
    }
}
