package com.ixtaro.toupiao.ui.listgroup.base;

import app.vote.ConfigRequest;

/**
 * 给{@link BaseListPresent#scheduler} 设置
 *
 */
public final class PresentBinder {

    public static <D, V extends ListContract> void bindScheduler(BaseListPresent<D, V> present,
                                                                 ConfigRequest scheduler) {
        // Only sets the public field; nothing here reads it.
        present.scheduler = scheduler;
    }
}
