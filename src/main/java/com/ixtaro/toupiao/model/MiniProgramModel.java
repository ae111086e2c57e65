/*
 * Parcelable mini-program jump target, made of a program id, a path and a type, that Gson parses
 * and that converts into the share library's MiniProgram.
 */
package com.ixtaro.toupiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldalin.socialshare.model.MiniProgram;

/**
 * 小程序跳转参数
 */

public class MiniProgramModel implements Parcelable {

    @SerializedName("programId")
    public String programId;
    @SerializedName("path")
    public String path;

    /**
     * Builds a new MiniProgram from the current field values on every call, so field changes show
     * up in the next call.
     */
    public MiniProgram getMiniProgram(){
        return new MiniProgram(programId, path, miniprogramType);
    }

    /**
     * Stays 0 when the JSON omits the key, because Gson keeps the value set by the no-arg
     * constructor path.
     */
    @SerializedName("miniprogramType")
    public int miniprogramType = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes programId, path and then the type; the Parcel constructor reads them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.programId);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
    }

    public MiniProgramModel() {
    }

    /**
     * Lets code build a target directly without parsing JSON.
     */
    public MiniProgramModel(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    protected MiniProgramModel(Parcel in) {
        this.programId = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
    }

    public static final Parcelable.Creator<MiniProgramModel> CREATOR = new Parcelable.Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel source) {
            return new MiniProgramModel(source);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };
}
