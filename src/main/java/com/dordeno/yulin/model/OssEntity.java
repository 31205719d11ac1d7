package com.dordeno.yulin.model;

/**
 * The object-storage upload settings the server hands out: endpoint, key pair, bucket and the
 * upload folders for pictures, video covers and videos.
 */
public class OssEntity {
    private String end_point;
    private String access_key;
    private String access_key_secret;
    private String buck_name;
    private String path;
    private String image_path;
    private String video_path;

    public String getEnd_point() {
        return end_point;
    }

    public String getAccess_key() {
        return access_key;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getBuck_name() {
        return buck_name;
    }

    public String getPath() {
        return path;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getVideo_path() {
        return video_path;
    }
}
