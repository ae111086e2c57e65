/*
 * Holds the mini-program target of a share and carries it between components as a Parcelable. The
 * four fields are written and read in the same order, the boolean as one byte of 1 or 0. So a new
 * field must go in at the same position on both sides.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小程序：原始 id、页面路径与版本类型（0 正式版，1 开发版，2 体验版）
 */
public class MiniProgram implements Parcelable {

    public String userName;
    public String path;
    public int miniprogramType;
    public boolean withShareTicket;

    /**
     * withShareTicket stays false here and is set on the public field when needed.
     */
    public MiniProgram(String userName, String path, int miniprogramType) {
        this.userName = userName;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    protected MiniProgram(Parcel in) {
        userName = in.readString();
        path = in.readString();
        miniprogramType = in.readInt();
        withShareTicket = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(path);
        dest.writeInt(miniprogramType);
        dest.writeByte((byte) (withShareTicket ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel in) {
            return new MiniProgram(in);
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}
