/*
 * Holds one flag that tells publishing apart from editing.
 */
package com.ixtaro.toupiao.model.event;

public class PublishSuccessEvent {
    public boolean isPublish;   //true:发布，false：编辑

    public PublishSuccessEvent(boolean isPublish) {
        this.isPublish = isPublish;
    }
}
