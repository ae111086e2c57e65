/*
 * Builds a ShareEntity with chained calls and carries it through a Parcel together with extra
 * options such as a label and a favorite flag. Each setter writes straight into the wrapped
 * entity, and build returns that same instance, so calls made after build still change it.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntityBuilder implements Parcelable {


    /**
     * Created empty by the public constructor and replaced only when read back from a parcel.
     */
    private ShareEntity entity;

    public ShareEntityBuilder(){
        entity=new ShareEntity();
    }
    public ShareEntity build() {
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

    public ShareEntityBuilder setShareType(ShareType type){
        entity.setType(type);
        return this;
    }
    /**
     * Sets the entity's content, not its desc field.
     */
    public ShareEntityBuilder setDescription(String content){
        entity.setContent(content);
        return this;
    }

    public ShareEntityBuilder setTitle(String title){
        entity.setTitle(title);
        return this;
    }

    public ShareEntityBuilder setUrl(String url){
        entity.setUrl(url);
        return this;
    }

    /**
     * 分享图：网址或本地路径，分享前由 WXEntryActivity 备成本地文件
     */
    public ShareEntityBuilder setIcon(String icon){
        // The one string fills both imageUrl and imagePath.
        entity.setImageUrl(icon);
        entity.setImagePath(icon);
        return this;
    }

    public ShareEntityBuilder setImagePath(String imagePath){
        entity.setImagePath(imagePath);
        return this;
    }

    public ShareEntityBuilder setThumbPath(String thumbPath){
        entity.setThumbPath(thumbPath);
        return this;
    }

    public ShareEntityBuilder setScaleSize(int scaleSize){
        entity.setInSampleSize(scaleSize);
        return this;
    }



    /**
     * These fields are not part of the entity; only this builder's own parcel carries them.
     */
    public boolean enabled;
    public String label;
    public boolean showWXFavorite;
    public String pageName;


    /**
     * Reads in the same order writeToParcel writes: entity, enabled, label, showWXFavorite,
     * pageName; each boolean travels as one byte, 1 for true.
     */
    protected ShareEntityBuilder(Parcel in) {
        entity = in.readParcelable(ShareEntity.class.getClassLoader());
        enabled = in.readByte() != 0;
        label = in.readString();
        showWXFavorite = in.readByte() != 0;
        pageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, flags);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(label);
        dest.writeByte((byte) (showWXFavorite ? 1 : 0));
        dest.writeString(pageName);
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
