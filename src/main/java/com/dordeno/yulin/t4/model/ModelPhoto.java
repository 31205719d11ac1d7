/*
 * Lets a picture with its sizes be packed into an Android Parcel and rebuilt on the other side,
 * for example inside an Intent's extras.
 */
package com.dordeno.yulin.t4.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed to the picture viewer: url for the list, middleUrl and oriUrl for the larger
 * sizes, attach_watermark for saving.
 */
public class ModelPhoto implements Parcelable {
    private int id;
    private String url;
    private String middleUrl;
    private String oriUrl;
    private String attach_watermark;

    public ModelPhoto() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (id, url, middleUrl, oriUrl,
     * attach_watermark); adding or moving a field means changing both places, or values land in
     * the wrong fields.
     */
    protected ModelPhoto(Parcel in) {
        id = in.readInt();
        url = in.readString();
        middleUrl = in.readString();
        oriUrl = in.readString();
        attach_watermark = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild ModelPhoto objects and arrays of them
     * from a Parcel, so its name and type must stay as they are.
     */
    public static final Creator<ModelPhoto> CREATOR = new Creator<ModelPhoto>() {
        @Override
        public ModelPhoto createFromParcel(Parcel in) {
            return new ModelPhoto(in);
        }

        @Override
        public ModelPhoto[] newArray(int size) {
            return new ModelPhoto[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    public String getOriUrl() {
        return oriUrl;
    }

    public void setOriUrl(String oriUrl) {
        this.oriUrl = oriUrl;
    }

    public String getAttach_watermark() {
        return attach_watermark;
    }

    public void setAttach_watermark(String attach_watermark) {
        this.attach_watermark = attach_watermark;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(middleUrl);
        dest.writeString(oriUrl);
        dest.writeString(attach_watermark);
    }
}
