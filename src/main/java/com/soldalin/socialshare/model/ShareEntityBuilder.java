package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fluent wrapper around one ShareEntity; every setter changes that same instance.
 */
public class ShareEntityBuilder implements Parcelable {


    private ShareEntity entity;

    public ShareEntityBuilder(){
        entity=new ShareEntity();
    }
    public ShareEntity build() {
        // Returns the live entity rather than a copy, so later builder calls still change it.
        return entity;
    }

    public ShareEntityBuilder text(String text){
        entity.setText(text);
        return this;
    }

    public ShareEntityBuilder extra(String extra){
        entity.setExtra(extra);
        return this;
    }

    public ShareEntityBuilder scene(int scene){
        entity.setScene(scene);
        return this;
    }

    public ShareEntityBuilder type(ShareType type){
        entity.setType(type);
        return this;
    }
    public ShareEntityBuilder content(String content){
        entity.setContent(content);
        return this;
    }

    public ShareEntityBuilder title(String title){
        entity.setTitle(title);
        return this;
    }

    public ShareEntityBuilder url(String url){
        entity.setUrl(url);
        return this;
    }



    public boolean enabled;
    public String label;


    /**
     * Reads in the same order as writeToParcel: the entity, then enabled as one byte, then label.
     */
    protected ShareEntityBuilder(Parcel in) {
        entity = in.readParcelable(ShareEntity.class.getClassLoader());
        enabled = in.readByte() != 0;
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, flags);
        // The boolean is stored as a byte, 1 or 0; any nonzero byte reads back as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareEntityBuilder> CREATOR = new Creator<ShareEntityBuilder>() {
        @Override
        public ShareEntityBuilder createFromParcel(Parcel in) {
            return new ShareEntityBuilder(in);
        }

        @Override
        public ShareEntityBuilder[] newArray(int size) {
            return new ShareEntityBuilder[size];
        }
    };
}
