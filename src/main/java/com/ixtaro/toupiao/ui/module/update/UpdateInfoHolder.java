/*
 * Keeps one process-wide UpdateInfo that the update screen and its presenter share, created lazily
 * with double-checked locking on a volatile field. Each time the info is replaced, an
 * UpdateRedDotEvent is posted on the default EventBus so that subscribers can show or hide the red
 * dot.
 */
package com.ixtaro.toupiao.ui.module.update;

import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.model.event.UpdateRedDotEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateInfoHolder {

    private static volatile UpdateInfoHolder instance;
    private UpdateInfo updateInfo;

    private UpdateInfoHolder() {
    }

    public static UpdateInfoHolder getInstance() {
        if (instance == null) {
            synchronized (UpdateInfoHolder.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new UpdateInfoHolder();
                }
            }
        }
        return instance;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        // The flag is false for null info and otherwise equals needShowRedDot(). The event carries
        // VersionActivity's simple name.
        EventBus.getDefault().post(new UpdateRedDotEvent(this.updateInfo != null && this.updateInfo.needShowRedDot(), VersionActivity.class.getSimpleName()));
    }
}
