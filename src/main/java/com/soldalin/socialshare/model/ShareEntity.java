/*
 * Describes one share request (its type, texts, links, image paths and scene) and carries it
 * between components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so both must change together. getType also turns a web share without
 * a URL into plain text.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class ShareEntity implements Parcelable {
    /**
     * Defaults to TEXT, so an entity built without a type is shared as text.
     */
    private ShareType type = ShareType.TEXT;

    private String title = null;

    private String text = null;

    private String url = null;

    private String appId;

    private String imageUrl = null;

    private String desc = null;

    private String extra = null;

    private ArrayList<String> imageUrls = null;

    private String content = null;

    private MiniProgram miniProgram = null;

    private int scene;

    private String imagePath = null;

    private String thumbPath = null;

    private String musicUrl = null;

    private String videoUrl = null;

    private int inSampleSize;

    public String getText() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public String getDesc() {
        return desc;
    }

    public int getScene() {
        return scene;
    }


    public String getContent() {
        return content;
    }


    public String getTitle() {
        return title;
    }

    public ShareType getType() {
        // A WEB type with a null or empty url falls back to TEXT, and the change is stored in the
        // field, so later calls and later parcels also see TEXT.
        if (type == ShareType.WEB) {
            if (TextUtils.isEmpty(url)) {
                type = ShareType.TEXT;
            }
        }

        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public ShareEntity() {

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    protected ShareEntity(Parcel in) {
        int tmpType = in.readInt();
        // -1 marks a null type; any other value is an index into ShareType.values(), so reordering
        // the enum changes what stored parcels decode to.
        type = tmpType == -1 ? null : ShareType.values()[tmpType];
        appId = in.readString();
        title = in.readString();
        text = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        desc = in.readString();
        extra = in.readString();
        // Pairs with writeStringList; a null list is written as a null marker and comes back as
        // null.
        imageUrls = in.createStringArrayList();
        content = in.readString();
        // MiniProgram's class loader is passed so the nested Parcelable can be rebuilt.
        miniProgram = in.readParcelable(MiniProgram.class.getClassLoader());
        scene = in.readInt();
        imagePath = in.readString();
        thumbPath = in.readString();
        musicUrl = in.readString();
        videoUrl = in.readString();
        inSampleSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal rather than the name, matching the decoding in the parcel
        // constructor.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(appId);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(desc);
        dest.writeString(extra);
        dest.writeStringList(imageUrls);
        dest.writeString(content);
        // A null miniProgram is written as null and read back as null by readParcelable.
        dest.writeParcelable(miniProgram, flags);
        dest.writeInt(scene);
        dest.writeString(imagePath);
        dest.writeString(thumbPath);
        dest.writeString(musicUrl);
        dest.writeString(videoUrl);
        dest.writeInt(inSampleSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds entities through the protected parcel constructor.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    public void setType(ShareType type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setInSampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

}
