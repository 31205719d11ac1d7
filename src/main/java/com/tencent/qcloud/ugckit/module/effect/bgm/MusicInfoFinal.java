/*
 * Plain holder for a track's file details: a URL, the file size, the extension, audition begin and
 * end, and a full URL. Unlike the other music beans it is not Serializable, so it cannot go into a
 * Bundle as a Serializable.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

public class MusicInfoFinal {

    private String Url;
    private int FileSize;
    private String FileExtension;
    /**
     * The audition bounds are plain ints; this class fixes no unit and does not check that begin
     * is at most end.
     */
    private int AuditionBegin;
    private int AuditionEnd;
    /**
     * Stored apart from Url; the class does not derive one from the other.
     */
    private String FullUrl;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int FileSize) {
        this.FileSize = FileSize;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public void setFileExtension(String FileExtension) {
        this.FileExtension = FileExtension;
    }

    public int getAuditionBegin() {
        return AuditionBegin;
    }

    public void setAuditionBegin(int AuditionBegin) {
        this.AuditionBegin = AuditionBegin;
    }

    public int getAuditionEnd() {
        return AuditionEnd;
    }

    public void setAuditionEnd(int AuditionEnd) {
        this.AuditionEnd = AuditionEnd;
    }

    public String getFullUrl() {
        return FullUrl;
    }

    public void setFullUrl(String FullUrl) {
        this.FullUrl = FullUrl;
    }
}
