package com.dordeno.yulin.model;

import org.json.JSONObject;

/**
 * The android block of the upgrade reply: the newest version, its name, the notes, the download
 * address and whether the update is forced.
 */
public class VersionInfo {
    private int version;
    private String version_name;
    private String content;
    private String url;
    private int is_forced_update;

    public VersionInfo(JSONObject android) {
        version = android.optInt("version");
        version_name = android.optString("version_name");
        content = android.optString("content");
        url = android.optString("url");
        is_forced_update = android.optInt("is_forced_update");
    }
}
