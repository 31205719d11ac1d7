/*
 * Upload results for a comment's image or video, each with a web code, the resulting URL or id,
 * and an error message.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface OnPostCommentListener {
    void onImgUploadComplete(int webCode, String imgUrl, String errorMsg);

    //video
    void onVideoUploadComplete(int webCode, String vid, String errorMsg);

}
