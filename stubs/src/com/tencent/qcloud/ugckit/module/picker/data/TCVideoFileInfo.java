// Stand-in for Tencent UGCKit's TCVideoFileInfo (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.picker.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of the device's media (or the picker's "take one" entry, isTake, shown with
 * the picture resId): its file, content Uri, thumbnail, length (ms, videos) and whether it is picked.
 */
public class TCVideoFileInfo implements Parcelable {
    private String filePath;
    private Uri fileUri;
    private String thumbPath;
    private long duration;
    private boolean selected;
    private boolean take;
    private int resId;

    public TCVideoFileInfo() {
    }

    TCVideoFileInfo(String filePath, Uri fileUri, long duration) {
        this.filePath = filePath;
        this.fileUri = fileUri;
        this.thumbPath = filePath;
        this.duration = duration;
    }

    protected TCVideoFileInfo(Parcel in) {
        filePath = in.readString();
        fileUri = in.readParcelable(Uri.class.getClassLoader());
        thumbPath = in.readString();
        duration = in.readLong();
        selected = in.readByte() != 0;
        take = in.readByte() != 0;
        resId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeParcelable(fileUri, flags);
        dest.writeString(thumbPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (take ? 1 : 0));
        dest.writeInt(resId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TCVideoFileInfo> CREATOR = new Creator<TCVideoFileInfo>() {
        @Override
        public TCVideoFileInfo createFromParcel(Parcel in) {
            return new TCVideoFileInfo(in);
        }

        @Override
        public TCVideoFileInfo[] newArray(int size) {
            return new TCVideoFileInfo[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    /** The picture a thumbnail is made from (the file itself; image loaders take a video's frame). */
    public String getThumbPath() {
        return thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isTake() {
        return take;
    }

    public void setTake(boolean take) {
        this.take = take;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
