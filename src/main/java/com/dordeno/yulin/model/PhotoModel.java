/*
 * Describes one picture or video item: its path, attachment id, progress, orientation flag, video
 * cover and address, progress text and optional raw bytes. Two instances are equal when their path
 * strings are equal, and the hash comes from the path, so hash-based collections treat items with
 * the same path as one.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    /**
     * path, attach_id, videoImage and videoUrl start as empty strings rather than null, while
     * proText and mByte start as null.
     */
    private String path="";
    private String attach_id="";
    private int progress;
    private boolean isVideo;
    private boolean oritation_flag;//是否是横竖屏的判断
    //视频时候使用
    private String videoImage="";
    private String videoUrl ="";
    private String proText;
    private byte[] mByte;
    public boolean isOritation_flag() {
        return oritation_flag;
    }

    public void setOritation_flag(boolean oritation_flag) {
        this.oritation_flag = oritation_flag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getProText() {
        return proText;
    }

    public void setProText(String proText) {
        this.proText = proText;
    }

    /**
     * Returns the stored array itself, so writing into it changes this model's bytes.
     */
    public byte[] getmByte() {
        return mByte;
    }

    public void setmByte(byte[] mByte) {
        this.mByte = mByte;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path is compared; progress, video fields and bytes are ignored, so two items
        // with the same path count as equal.
        if(o instanceof PhotoModel){
            String str=((PhotoModel) o).getPath();
            return str.equals(path);
        }
        // For any other object, or null, this falls back to Object.equals, which gives false
        // because this object is a PhotoModel and the argument is not.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0; equal paths give equal hashes, in line with equals.
        return path == null ? 0 : path.hashCode();
    }
}
