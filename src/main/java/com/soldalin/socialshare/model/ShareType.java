package com.soldalin.socialshare.model;

/**
 * 分享类型。ShareEntity 按序号写入 Parcel，只能在末尾追加
 */
public enum ShareType {
    /**
     * Inserting a constant before XCX would shift every later ordinal by one.
     */
    TEXT, PIC, WEB, MUSIC, VIDEO, APP, XCX
}
