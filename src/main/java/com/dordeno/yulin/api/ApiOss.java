/*
 * Declares the MOD_NAME string, the callback action names, a call that fetches an upload
 * configuration by ak, and calls that report uploaded image and video details. Every call returns
 * void, delivers its result through a loopj AsyncHttpResponseHandler and may throw ApiException.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiOss {

    String MOD_NAME = "Oss";
    String GET_CONFIG = "get_config";
    String POST_VIDEO_CALL_BACK = "post_video_call_back";
    String LIVE_VIDEO_CALL_BACK = "live_video_call_back";
    String LIVE_IMAGE_CALL_BACK = "live_image_call_back";
    String POST_IMAGE_CALL_BACK = "post_image_call_back";
    String ATTACH_VIDEO_CALLBACK = "attach_video_callback";
    String ATTACH_IMG_CALLBACK = "attach_img_callback";
    String TOPIC_IMAGE_CALL_BACK = "topic_image_call_back";
    String ARCHIVE_IMAGE_CALL_BACK = "archive_image_call_back";
    //通用图片回调
    String MALL_IMAGE_CALL_BACK = "mall_image_call_back";

    //通用视频回调
    String MALL_VIDEO_CALL_BACK = "mall_video_call_back";

    void getOss(String ak, final AsyncHttpResponseHandler handler) throws ApiException;

    void postLiveVideoCallBack(int ucid,String ak,int videoid,int time,String object,String oss_type,int size,int room_id,String ext,int post_id,final AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Width and height are Strings while size is an int, so measured dimensions must be turned
     * into text before the call; postLiveImageCallBack takes the same parameter list in the same
     * order.
     */
    void postImageCallBack(int ucid,String ak,String ext,int imageid,int size,String w,String h,String oss_type,int position,final AsyncHttpResponseHandler handler) throws ApiException;

    void postLiveImageCallBack(int ucid,String ak,String ext,int imageid,int size,String w,String h,String oss_type,int position,final AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * The common callbacks drop ucid and ak and take a bucket name and post_id instead.
     */
    void postCommonImageCallBack(String bucket,String ext,int size,String w,String h,int position,int post_id,String oss_type,String type,String tid,int state,final AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Compared with the common image callback, this adds origin_name, a duration time and a uid,
     * and has no type or tid.
     */
    void postCommonVideoCallBack(String bucket,String ext,int size,String origin_name,int time,int uid,String w,String h,int position,int post_id,String oss_type,int state,final AsyncHttpResponseHandler handler) throws ApiException;

}
