/*
 * Shows trailer cover images and videos in a grid and uploads each item to OSS through OssUtils,
 * then registers the upload with the server through Api.Oss. doUploadPhotosApi and
 * doUploadVideosApi first check for the upload settings (entityImg or entityVideo); without them
 * they only call getOssSetting, and setOssSetting later restarts the pending items. OssUtils
 * reports back through the StepListener methods, which post messages to progressHandler so that
 * mDatas is changed and redrawn on the handler's thread, while the server calls are posted to the
 * UI thread. uploadType decides which settings a reply fills, so setUploadType must be called
 * before the settings are fetched.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAddTrailerCovers extends PicSelectGridAdapter implements OssUtils.StepListener {

    //修改进度
    private static final int ACT_UPDATE_PROTEXT = 0X29A;
    /**
     * Video metadata gathered during an upload and sent with postLiveVideoCallBack: width and
     * height come from the cover bitmap in doUploadVideosApi, and rotation, direction and duration
     * are set in setVideoSetting.
     */
    private int recordRotation, videoWidth, videoHeight, direction, duration;
    private int device;
    /**
     * 0 selects image settings and any other value selects video settings, both in getOssSetting
     * and in setOssSetting.
     */
    private int uploadType=0;
    /**
     * Both stay null until setOssSetting fills one of them; while null, the matching upload method
     * fetches settings instead of uploading.
     */
    private OssEntity entityImg=null;
    private OssEntity entityVideo=null;

    /**
     * The same object as the constructor's context. It holds listOss, where every OssUtils this
     * adapter creates is added, and it receives setHasGotSet when image settings arrive.
     */
    private ActivitySettingTrailer mActivity;
    /**
     * One retriever is reused for every setVideoSetting call.
     */
    private MediaMetadataRetriever mmr = new MediaMetadataRetriever();

    /**
     * Every list change caused by an upload callback passes through here, keyed by msg.what: 555
     * for progress, ACT_UPDATE_PROTEXT for the status label and 1111 for failure.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 555: {
                    // 进度更新，arg1 为进度，arg2 为位置
                    int progress = msg.arg1;
                    int position = msg.arg2;
                    // The position is checked because the item may have been removed after the
                    // message was sent.
                    if (position >= 0 && position < mDatas.size()) {
                        mDatas.get(position).setProgress(progress);
                        notifyDataSetChanged();
                    }
                    break;
                }
                case ACT_UPDATE_PROTEXT: {
                    String path = msg.getData().getString("path");
                    // The item is found by path rather than by position, so a removal in between
                    // cannot relabel another item. An unknown path is ignored.
                    int index = -1;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path)) {
                            index = i;
                            break;
                        }
                    }
                    if (index < 0) {
                        break;
                    }
                    // arg1 0 shows the compressing label; any other value shows the uploading
                    // label.
                    if (msg.arg1 == 0) {
                        mDatas.get(index).setProText("压缩中");
                    } else {
                        mDatas.get(index).setProText("上传中");
                    }
                    notifyDataSetChanged();
                    break;
                }
                case 1111: {
                    String path = msg.getData().getString("path");
                    PhotoModel failedModel = null;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path)) {
                            failedModel = mDatas.get(i);
                            break;
                        }
                    }
                    // Only the first item with that path is removed. The refresh and the toast
                    // happen even when no item matched.
                    if (failedModel != null) {
                        mDatas.remove(failedModel);
                    }
                    notifyDataSetChanged();
                    ToastUtils.showToast("上传失败");
                    break;
                }
            }
        }
    };

    /**
     * The context must be an ActivitySettingTrailer, or the cast throws ClassCastException. device
     * is fixed at 2 and is only used as the first argument of postLiveVideoCallBack.
     */
    public AdapterAddTrailerCovers(Activity context, ArrayList<PhotoModel> mPaths, int max_num, boolean hasAdd, String upLoadApi, String mUid) {
        super(context, mPaths, max_num, hasAdd, upLoadApi, mUid);
        mActivity = (ActivitySettingTrailer) context;
        device = 2;

    }


    /**
     * Same as the shorter constructor, but also passes the column count, title and description to
     * the superclass.
     */
    public AdapterAddTrailerCovers(Activity context, ArrayList<PhotoModel> mPaths, int max_num, int columnNum, boolean hasAdd, String upLoadApi, String mUid, String titel, String discription) {
        super(context, mPaths, max_num, columnNum, hasAdd, upLoadApi, mUid, titel, discription);
        mActivity = (ActivitySettingTrailer) context;
        device = 2;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 12 and 13 inflate the add tile with an add-image or add-video label. Every
        // other type inflates an item cell labelled as a trailer cover.
        switch (viewType) {
            case 12:
                View vNoRestart = mLayoutInflater.inflate(R.layout.img_add, parent, false);
                return new GridViewHolder(vNoRestart, "添加图片");
            case 13:
                View vHeadViewType = mLayoutInflater.inflate(R.layout.img_add, parent, false);
                return new GridViewHolder(vHeadViewType, "添加视频");
            default:
                View v = mLayoutInflater.inflate(R.layout.item_grid, parent, false);
                ((TextView) v.findViewById(R.id.tv_main_sign)).setText("预告封面");
                return new GridViewHolder(v);
        }
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public void doUploadPhotosApi(FormFile _file, final int position) {
        // Without image settings, nothing is uploaded now. Once the fetch succeeds, setOssSetting
        // calls this method again for each image below 100.
        if(entityImg==null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOssSetting();
                }
            });
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadPic(mDatas.get(position).getPath(), position);
            }
        });
    }

    @Override
    public void doUploadVideosApi(final PhotoModel video, final int position) {
        // Without video settings, nothing is uploaded now. setOssSetting calls this method again
        // for each video item once the settings arrive.
        if(entityVideo==null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOssSetting();
                }
            });
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cover is extracted on the UI thread, before the compressed cover bytes and
                // the video path are handed to OssUtils.
                Bitmap cover = UnitSociax.getVideoCover(video);
                // Without a cover frame nothing is uploaded and the video is reported as failed.
                // The cover's width and height are kept as the video size for setVideoSetting.
                if (cover != null) {
                    videoWidth = cover.getWidth();
                    videoHeight = cover.getHeight();
                    byte[] imgByte = Compress.compressPicByte(cover);
                    OssUtils ossUtils = new OssUtils();
                    // Adds the uploader to the activity's listOss; passing this as the listener
                    // routes progress and results back to this adapter.
                    mActivity.listOss.add(ossUtils);
                    ossUtils.uploadVideoPicMix(imgByte, video.getPath(), entityVideo, ActivitySettingTrailer.staticVideoDurition, AdapterAddTrailerCovers.this, position);
                } else {
                    upLoadFailure(video.getPath(), "数据异常");
                }
            }
        });
    }


    /**
     * 从网络获取当前的视频图片配置
     */
    public void getOssSetting() {
        // The value of uploadType at this call decides which settings are requested and which
        // field setOssSetting fills with the reply.
        new OssUtils().getKeyFromWeb(uploadType, mContext, this);
    }


    //进度监听
    @Override
    public void stepListeners(int progress, int position) {
        // Forwards OssUtils progress as a code 555 message, so the item is updated on the
        // handler's thread.
        Message msg = Message.obtain();
        msg.what = 555;
        msg.arg1 = progress;
        msg.arg2 = position;
        progressHandler.sendMessage(msg);
    }

    //更改提示语
    @Override
    public void changeProText(int progress, String path) {
        // The path goes in the bundle, so the handler finds the item by path rather than by
        // position.
        Message msg = Message.obtain();
        msg.what = ACT_UPDATE_PROTEXT;
        msg.arg1 = progress;
        Bundle b = new Bundle();
        b.putString("path",path);
        msg.setData(b);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void setOssSetting(OssEntity entity) {
        // Taken before entityImg is assigned, so it is true only on the first image settings
        // reply.
        boolean firstImgSetting = entityImg == null;
        if(uploadType==0){
            entityImg=entity;
            mActivity.setHasGotSet(true);
        }else {
            entityVideo=entity;
        }
        // Restarts pending work once settings exist. On the first image settings reply, images
        // with progress below 100 are sent again, and since entityImg is now set,
        // doUploadPhotosApi uploads instead of fetching again.
        if (uploadType==0){
            for (int i = 0; i < mDatas.size(); i++) {
                if (firstImgSetting && !mDatas.get(i).isVideo() && mDatas.get(i).getProgress() < 100) {
                    doUploadPhotosApi(null, i);
                }
            }
        }else {
            // Every video item with a non-empty path is passed to doUploadVideosApi, whatever its
            // current progress.
            for (int i = 0; i < mDatas.size(); i++) {
                PhotoModel videoModel = mDatas.get(i);
                if (videoModel.isVideo() && !NullUtil.isStringEmpty(videoModel.getPath())) {
                    doUploadVideosApi(videoModel, i);
                }
            }
        }
    }

    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(mActivity, "获取网络配置失败，请检查您的网络", 30);
        // Drops the item that was waiting for settings. With one item the list empties; otherwise
        // image mode removes the last image still below 100 and video mode the last item.
        if (mDatas.size()==1) {
            mDatas.clear();
        } else {
            if(uploadType==0){
                for (int i = mDatas.size() - 1; i >= 0; i--) {
                    if (!mDatas.get(i).isVideo() && mDatas.get(i).getProgress() < 100) {
                        mDatas.remove(i);
                        break;
                    }
                }
            }else{
                mDatas.remove(mDatas.size()- 1 );
            }
        }
        notifyDataSetChanged();
    }

    //上传失败
    @Override
    public void upLoadFailure(String path,String reason) {
        // Posts code 1111 with the path in the bundle; the handler removes the matching item and
        // shows a failure toast.
        Message msg = Message.obtain();
        msg.what = 1111;

        Bundle b = new Bundle();
        b.putString("reason",reason);
        b.putString("path",path);

        msg.setData(b);
        progressHandler.sendMessage(msg);
    }

    //设置全属性值
    @Override
    public void setPicSetting(final  String pahts, final String newNames, final int position) {
        // Registers an uploaded image with the server. It sends a MIME type built as "image/" plus
        // the extension, the pixel size, the original file name, the settings path, the stored
        // name (newNames, a dot and the extension) and the byte size. For example, if the
        // extension is png and newNames is k1, the type is image/png and the stored name is
        // k1.png.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.Oss().postLiveImageCallBack(2, "image/" + OssUtils.getExtensionName(pahts),
                            OssUtils.getExtensionName(pahts),
                            OssUtils.getImageWidthHeight(pahts)[0],
                            OssUtils.getImageWidthHeight(pahts)[1],
                            OssUtils.getOldFileName(pahts),
                            entityImg.getPath(), newNames+"."+ OssUtils.getExtensionName(pahts), (int) OssUtils.getImageSize(pahts),
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        // msg is read before the status check so that a failure
                                        // status can pass the server's message to upLoadFailure. A
                                        // reply without "msg" throws JSONException and takes the
                                        // network-error path.
                                        String msg = (String) response.get("msg");
                                        // Only status 1 counts as success; any other status, or a
                                        // reply that cannot be read, removes the item.
                                        if (response.getInt("status") == 1) {
                                            String id = (String) response.get("attach_id");
                                            //返回正常
                                            Log.i("attach_id", id + "");
                                            // The item may have been removed, or moved by another
                                            // removal, while the request was in flight.
                                            int index = indexOfPath(pahts);
                                            if(index>=0){
                                                mDatas.get(index).setAttach_id(id);
                                                mDatas.get(index).setProgress(100);
                                                // Progress is already set on the item; this message
                                                // makes the handler redraw it at 100.
                                                Message msg1 = Message.obtain();
                                                msg1.what = 555;
                                                msg1.arg1 = 100;
                                                msg1.arg2 = index;
                                                progressHandler.sendMessage(msg1);
                                            }
                                        } else {
                                            upLoadFailure(pahts, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(pahts, "网络异常");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    upLoadFailure(pahts, "网络异常");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    upLoadFailure(pahts, "网络异常");
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(pahts, "网络异常");
                }
            }
        });
    }

    //设置全属性值视频是需要时长
    @Override
    public void setVideoSetting(final String paths, final String ossVideoName,final String ossUrl, final int position) {
        // Any value set through setDuration is replaced here by
        // ActivitySettingTrailer.staticVideoDurition.
        duration=ActivitySettingTrailer.staticVideoDurition;
        // Rotation is read on the caller's thread, before the request is posted to the UI thread.
        // A file without rotation metadata gives 0.
        mmr.setDataSource(paths);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        recordRotation = rotation == null ? 0 : Integer.parseInt(rotation);
        // Rotation 0 or 180 gives direction 0 and any other rotation gives 1. For example, a clip
        // recorded at 90 degrees is sent with direction 1.
        direction = (recordRotation == 0 || recordRotation == 180 ? 0 : 1);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The video URL is the settings video path, then ossVideoName, a dot and the
                    // file's extension. The cover URL is the settings image path, then ossUrl,
                    // then ".jpg". The width and height are those of the cover read in
                    // doUploadVideosApi.
                    new Api.Oss().postLiveVideoCallBack(
                            device,
                            OssUtils.getExtensionName(paths),
                            (int) OssUtils.getImageSize(paths),
                            duration,
                            entityVideo.getVideo_path()+ossVideoName +"."+ OssUtils.getExtensionName(paths) ,
                            entityVideo.getImage_path()+ossUrl+".jpg",
                            videoWidth,
                            videoHeight,
                            OssUtils.getOldFileName(paths),
                            direction,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        String msg = (String) response.get("msg");
                                        if (response.getInt("status") == 1) {
                                            // The server's video_id is stored in the item's
                                            // attach_id field, the same field images use.
                                            String id = (String) response.get("video_id");
                                            //返回正常
                                            int index = indexOfPath(paths);
                                            if(index>=0){
                                                mDatas.get(index).setAttach_id(id);
                                                mDatas.get(index).setProgress(100);
                                                Message msg1 = Message.obtain();
                                                msg1.what = 555;
                                                msg1.arg1 = 100;
                                                msg1.arg2 = index;
                                                progressHandler.sendMessage(msg1);
                                            }
                                        } else {
                                            upLoadFailure(paths, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(paths, "网络异常");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    upLoadFailure(paths, "网络异常");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    upLoadFailure(paths, "网络异常");
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(paths, "网络异常");
                }
            }
        });
    }

    /**
     * Needs entityImg to be set, so it is reached only through doUploadPhotosApi after settings
     * exist. Results return through this adapter's StepListener methods.
     */
    public void uploadPic(String location, final int position) {

        OssUtils ossUtils = new OssUtils();
        mActivity.listOss.add(ossUtils);
        ossUtils.uploadPicByByte(location, entityImg, position, true, 0, this);

    }

    public void setDuration(int duration) {
        // setVideoSetting overwrites this value on every call.
        this.duration = duration;
    }

}
