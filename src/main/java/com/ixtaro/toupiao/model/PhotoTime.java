/*
 * A list entry that is either a time header (TIME) or a photo (PHOTO), as chosen by type.
 */
package com.ixtaro.toupiao.model;

public class PhotoTime {

    public static final int TIME = 0;
    public static final int PHOTO = 1;

    public int type;
    public long time;
    public PhotoInfo photoInfo;
}
