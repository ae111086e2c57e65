/*
 * Mutable progress record for one upload batch, passed between the presenter, the uploader and the
 * activity, with a tag naming the screen meant to display it.
 */
package com.ixtaro.toupiao.ui.module.album;

public class UploadProgress {
    public double progress;
    public int width;
    public int total;
    public int done;
    public String tag;
    public String path;
    public int height;
    public boolean uploading;
    public boolean failed;

    public UploadProgress(int total,String tag) {
        this.total = total;
        this.tag = tag;
    }

    /**
     * True when both tags are null or equal by content; a null tag on only one side gives false.
     */
    public boolean matchesTag(String tag) {
        return (this.tag == tag
                || (tag != null && this.tag != null && tag.equals(this.tag)));
    }
}
