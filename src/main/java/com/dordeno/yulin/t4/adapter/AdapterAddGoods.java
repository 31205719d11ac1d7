/*
 * Uploads the pictures or video picked in the add-goods grid to OSS and then registers each stored
 * file with the mall API. The parent adapter asks for uploads through doUploadPhotosApi and
 * doUploadVideosApi. While no OssEntity is held, these calls fetch settings through getOssSetting
 * instead. setOssSetting stores the reply and starts the waiting items again. OssUtils is handed
 * this adapter and reports progress, status text, failures and finished files through the
 * overridden callbacks. Progress, status text and failures are posted to progressHandler, which
 * changes mDatas and refreshes the grid; setPicSetting and setVideoSetting post the file details
 * to the server.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityAddGoods;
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

/**
 * 添加商品上传视频图片之后的
 */
public class AdapterAddGoods extends PicSelectGridAdapter implements OssUtils.StepListener {
    /**
     * The constructors cast the context to ActivityAddGoods, so any other Activity fails with a
     * ClassCastException. The activity also collects every OssUtils started here in listOss.
     */
    private ActivityAddGoods mActivity;
    /**
     * Passed to getKeyFromWeb, and read again in setOssSetting to pick which entity to fill and
     * which items to retry, so it must be set before settings are requested.
     */
    private int uploadType = 0;//0-图文上传 1-视频上传
    /**
     * Null until setOssSetting fills it in video mode; while null, each video request fetches
     * settings instead of uploading.
     */
    private OssEntity entityVideo = null;
    /**
     * Null until setOssSetting fills it in picture mode; setPicSetting reads its path, so a
     * picture callback needs it set.
     */
    private OssEntity entityImg = null;
    /**
     * Lets several picture requests arriving before the settings reply start only one fetch;
     * setOssSetting and getOssSettingFailure clear it.
     */
    private boolean imgSettingRequested = false;
    //-----------------视频信息start-----------------

    private int videoWidth, videoHeight;//缩略图-->视频宽度-高度
    /**
     * Created once per adapter and reused by setVideoSetting to read the rotation tag of each
     * uploaded video.
     */
    private MediaMetadataRetriever mmr;
    private int recordRotation;//录像时的角度
    private int duration;//时长
    private int direction;//方向 0:旋转0或180度  1:其他角度
    /**
     * Sent as the first argument of ossVideoCallBack.
     */
    private int device = 2;//设备类型
    //-----------------视频信息end-----------------
    private static final int ACT_UPDATE_PROTEXT = 0x29A;//更新进度条

    /**
     * Both constructors pass their arguments to the parent, then bind the activity and create the
     * metadata retriever.
     */
    public AdapterAddGoods(Activity context, ArrayList<PhotoModel> dates, int limitSize, int spanCount, boolean showCamera, String pauseKey, String resumeKey, String videoName, String imageName) {
        super(context, dates, limitSize, spanCount, showCamera, pauseKey, resumeKey, videoName, imageName);
        mActivity = (ActivityAddGoods) context;
        device = 2;
        mmr = new MediaMetadataRetriever();
    }

    public AdapterAddGoods(Activity context, ArrayList<PhotoModel> dates, int limitSize, boolean showCamera, String videoName, String imageName) {
        super(context, dates, limitSize, showCamera, videoName, imageName);
        mActivity = (ActivityAddGoods) context;
        device = 2;
        mmr = new MediaMetadataRetriever();
    }

    /**
     * Call before the upload starts, since getOssSetting sends this value with the key request.
     */
    public void setUploadType(int type) {
        this.uploadType = type;
    }
    @Override
    public void doUploadPhotosApi(FormFile photoBitmapData, final int position) {
            if (entityImg == null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read and set on the UI thread, so calls queued before the
                        // reply start only one fetch.
                        if (!imgSettingRequested) {
                            imgSettingRequested = true;
                            getOssSetting();
                        }
                    }
                });
            } else {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadPic(mDatas.get(position).getPath(), position);
                    }
                });
            }
    }
    @Override
    public void doUploadVideosApi(final PhotoModel model, final int position) {
            if (entityVideo == null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //说明oss 信息没获取到
                        getOssSetting();
                    }
                });
            } else {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //说明 信息已经获取到了
                        Bitmap bitmap = UnitSociax.getVideoCover(model);
                        if (bitmap != null) {
                            // The cover's size stands for the video's size in the later server
                            // callback.
                            videoWidth = bitmap.getWidth();
                            videoHeight = bitmap.getHeight();
                            byte[] picByte = Compress.compressPicByte(bitmap);
                            OssUtils utils = new OssUtils();
                            mActivity.listOss.add(utils);
                            // The compressed cover bytes go up with the video, and progress
                            // callbacks carry the video's own index.
                            utils.uploadVideoPicMix(picByte, model.getPath(), entityVideo, ActivityAddGoods.staticVideoDurition, AdapterAddGoods.this, position);
                        } else {
                            // Goes through the 1111 message, which removes the item by path and
                            // shows a toast.
                            upLoadFailure(model.getPath(), "网络异常");
                        }
                    }
                });
            }
    }

    /**
     * The reply comes back through setOssSetting on success or getOssSettingFailure on failure.
     */
    public void getOssSetting() {
        OssUtils utils = new OssUtils();
        utils.getKeyFromWeb(uploadType, mContext, this);
    }

    // 进度条
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACT_UPDATE_PROTEXT:
                    Bundle bundle1 = msg.getData();
                    String path = bundle1.getString("path");
                    // If no item has this path, the message is ignored.
                    int p = -1;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path)) {
                            p = i;
                            break;
                        }
                    }
                    if (p < 0) {
                        break;
                    }
                    // arg1 is the type given to changeProText: 0 shows the compressing text, any
                    // other value the uploading text.
                    if (msg.arg1 == 0) {
                        mDatas.get(p).setProText("压缩中");
                        notifyDataSetChanged();
                    } else {
                        mDatas.get(p).setProText("上传中");
                        notifyDataSetChanged();
                    }
                    break;

                // arg1 is the percent and arg2 the list index; an index outside the list, for
                // example after the item was removed, is skipped.
                case 555:
                    int progress = msg.arg1;
                    int position = msg.arg2;
                    if (position >= 0 && position < mDatas.size()) {
                        mDatas.get(position).setProgress(progress);
                        notifyDataSetChanged();
                    }
                    break;
                // Removes the first item whose path matches; the grid is refreshed and the toast
                // shown even when no item matched.
                case 1111:
                    Bundle bundle = msg.getData();
                    String path1 = bundle.getString("path");

                    PhotoModel mm = null;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path1)) {
                            mm = mDatas.get(i);
                            break;
                        }
                    }
                    if (mm != null) {
                        mDatas.remove(mm);
                    }
                    notifyDataSetChanged();
                    ToastUtils.showToast("上传失败");
                    break;
            }
        }
    };
    @Override
    public void stepListeners(int progress, int index) {
        Message msg = Message
                .obtain();
        msg.what = 555;
        msg.arg1 = progress;
        msg.arg2 = index;
        progressHandler.sendMessage(msg);
    }

    @Override
    public void changeProText(int type, String path) {
        Message msg = Message.obtain();
        msg.what = ACT_UPDATE_PROTEXT;
        msg.arg1 = type;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        msg.setData(bundle);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void setOssSetting(OssEntity entity) {
        if (uploadType == 0) {
            entityImg = entity;
            imgSettingRequested = false;
            // Tells the activity that upload settings are now held.
            mActivity.setHasGotSet(true);
        } else {
            entityVideo = entity;
        }
        if (uploadType == 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (!mDatas.get(i).isVideo() && mDatas.get(i).getProgress() < 100) {
                    doUploadPhotosApi(null, i);
                }
            }
        } else {
            for (int i = 0; i < mDatas.size(); i++) {
                PhotoModel model = mDatas.get(i);
                if (model.isVideo() && !NullUtil.isStringEmpty(model.getPath())) {
                    doUploadVideosApi(model, i);
                }
            }
        }
    }

    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(mActivity, "获取网络配置失败，请检查您的网络", 30);
        imgSettingRequested = false;
        //删除未能上传的文件
        if (mDatas.size() == 1) {
            mDatas.clear();
        } else if (uploadType == 0) {
            // the last picture still below 100 is the one that failed
            for (int i = mDatas.size() - 1; i >= 0; i--) {
                if (!mDatas.get(i).isVideo() && mDatas.get(i).getProgress() < 100) {
                    mDatas.remove(i);
                    break;
                }
            }
        } else {
            mDatas.remove(mDatas.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public void upLoadFailure(String paths, String reason) {
        Message message = Message.obtain();
        message.what = 1111;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("path", paths);
        message.setData(bundle);
        progressHandler.sendMessage(message);
    }

    @Override
    public void setPicSetting(final String pahts, final String newNames, final int position) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ApiException thrown while building the request is handled the same way as a
                // failed response.
                try {
                    // Needs entityImg from setOssSetting. Only status 1 marks the item done; any
                    // other status removes it as failed.
                    new Api.MallApi().ossImgCallBack(2, "image/" + OssUtils.getExtensionName(pahts),
                            OssUtils.getExtensionName(pahts), OssUtils.getImageWidthHeight(pahts)[0],
                            OssUtils.getImageWidthHeight(pahts)[1],
                            OssUtils.getOldFileName(pahts), entityImg.getPath(),
                            newNames + "." + OssUtils.getExtensionName(pahts),
                            (int) OssUtils.getImageSize(pahts),
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    String msg = "";
                                    try {
                                        msg = response.optString("msg");
                                        if (response.getInt("status") == 1) {
                                            String attach_id = (String) response.get("attach_id");
                                            Log.i("attach_id", attach_id + "");
                                            // The item is looked up by path, since the list may
                                            // have shifted while the upload was in flight.
                                            int index = indexOfPath(pahts);
                                            // A negative index means the item left the list before
                                            // the reply arrived, so the result is dropped.
                                            if (index >= 0) {
                                                mDatas.get(index).setAttach_id(attach_id);
                                                mDatas.get(index).setProgress(100);
                                                Message msg1 = Message
                                                        .obtain();
                                                msg1.what = 555;
                                                msg1.arg1 = 100;
                                                msg1.arg2 = index;
                                                progressHandler.sendMessage(msg1);
                                            }
                                        } else {
                                            // The server's msg text is passed on as the failure
                                            // reason.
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
                                    // Both failure overloads report the same network failure for
                                    // this path.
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


    @Override
    public void setVideoSetting(final String paths, final String newNames, final String newPicNames, final int position) {
        // Takes the activity's static duration, replacing any value given through setDuration.
        duration = ActivityAddGoods.staticVideoDurition;
        mmr.setDataSource(paths);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A video without a rotation tag counts as 0, so direction becomes 0.
        recordRotation = rotation == null ? 0 : Integer.parseInt(rotation);
        if (recordRotation == 0 || recordRotation == 180) {
            direction = 0;
        } else {
            direction = 1;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.MallApi().ossVideoCallBack(device, OssUtils.getExtensionName(paths),
                            (int) OssUtils.getImageSize(paths), duration,
                            entityVideo.getVideo_path() + newNames + "." + OssUtils.getExtensionName(paths),
                            entityVideo.getImage_path() + newPicNames + ".jpg",
                            videoWidth, videoHeight,
                            OssUtils.getOldFileName(paths), direction,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    String msg = "";
                                    try {
                                        msg = (String) response.get("msg");
                                        // Unlike the picture path, the result is written at the
                                        // position given when the call started.
                                        if (response.getInt("status") == 1) {
                                            String video_id = (String) response.get("video_id");
                                            mDatas.get(position).setAttach_id(video_id);
                                            mDatas.get(position).setProgress(100);
                                            Message msg1 = Message
                                                    .obtain();
                                            msg1.what = 555;
                                            msg1.arg1 = 100;
                                            msg1.arg2 = position;
                                            progressHandler.sendMessage(msg1);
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
                                    // Both failure overloads report the same network failure for
                                    // this video.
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
     * The OssUtils instance is added to the activity's list before the upload starts; its progress
     * and results come back through this adapter's callbacks.
     */
    public void uploadPic(String pahts, int position) {
        OssUtils utils = new OssUtils();
        mActivity.listOss.add(utils);
        utils.uploadPicByByte(pahts, entityImg, position, true, 0, this);
    }

    /**
     * Any value set here is replaced when setVideoSetting runs.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
