/*
 * Uploads the pictures and videos picked for an auction item to object storage, then registers
 * each finished upload with the mall API. Before uploading, it fetches an OSS key for the current
 * upload type through OssUtils. setOssSetting stores that key and restarts uploads for pending
 * items, and later calls use the stored entity directly. OssUtils reports progress, status text
 * and completion back through the StepListener methods, and completion triggers a server callback
 * whose returned id is saved on the item. Progress, status and failures are posted to
 * progressHandler, which changes mDatas and refreshes the grid.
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
import com.dordeno.yulin.t4.android.mallauction.ActivityAddAuctionGoods;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAddAuctionGoods extends PicSelectGridAdapter implements OssUtils.StepListener {
    /**
     * Message code for status text changes; 555 carries progress and 1111 a failure, and all three
     * are handled in progressHandler.
     */
    private static final int ACT_UPDATE_PROTEXT = 666;//上传
    private ActivityAddAuctionGoods mActivity;

    /**
     * Chooses which key getOssSetting asks for and which of entityImg or entityVideo setOssSetting
     * fills, so it must be set before a fetch starts.
     */
    private int uploadType = 0;// 0 图片 1视频
    /**
     * Stays null until the first picture key arrives; while it is null, doUploadPhotosApi fetches
     * a key instead of uploading.
     */
    private OssEntity entityImg = null;
    private OssEntity entityVideo = null;
    /**
     * One retriever is shared by all setVideoSetting calls, guarded by synchronizing on it.
     */
    private MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    private int duration;
    private int recordRotation;//录制时的角度
    private int direction;//方向 录制角度为0或180时为0，其他为1
    /**
     * Size of the most recent cover frame; it is used for a video only when that video has no
     * entry in videoSizes.
     */
    private int videoWidth;
    private int videoHeight;
    // Cover frame width and height per video path; only touched on the UI thread.
    private final HashMap<String, int[]> videoSizes = new HashMap<>();
    /**
     * Sent as the first argument of ossVideoCallBack; both constructors set it to 2.
     */
    private int device;

    public AdapterAddAuctionGoods(Activity context, ArrayList<PhotoModel> mData, int maxSize, int businessType
            , boolean showAddition, String materialID, String storyID, String labelID
            , String goodsTypeFid) {
        super(context, mData, maxSize, businessType, showAddition, materialID, storyID, labelID, goodsTypeFid);
        // The context must be an ActivityAddAuctionGoods or this cast throws ClassCastException;
        // the activity owns listOss and the settings flag set in setOssSetting.
        mActivity = (ActivityAddAuctionGoods) context;
        device = 2;
    }

    public AdapterAddAuctionGoods(Activity context, ArrayList<PhotoModel> mData, int maxSize
            , boolean showAddition, String materialID, String storyID) {
        super(context, mData, maxSize, showAddition, materialID, storyID);
        mActivity = (ActivityAddAuctionGoods) context;
        device = 2;
    }

    public void setUploadType(int type) {
        this.uploadType = type;
    }


    /**
     * The path is read from mDatas at position when the posted task runs on the UI thread. Without
     * a key this only starts a fetch, and setOssSetting then calls back here for each picture
     * below 100 percent.
     */
    @Override
    public void doUploadPhotosApi(FormFile file, final int position) {
        if (entityImg == null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOssSetting();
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

    /**
     * Follows the same split as doUploadPhotosApi, for videos. With a key, the cover frame is
     * compressed and sent with the video through uploadVideoPicMix, using the duration held in
     * ActivityAddAuctionGoods.staticVideoDurition.
     */
    @Override
    public void doUploadVideosApi(final PhotoModel video, final int position) {
        if (entityVideo == null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOssSetting();

                }
            });

        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //取得本地视频截图
                    Bitmap bitmap = UnitSociax.getVideoCover(video);
                    // If no cover frame can be read, this video is not uploaded and a failure is
                    // reported.
                    if (bitmap != null) {
                        videoWidth = bitmap.getWidth();
                        videoHeight = bitmap.getHeight();
                        // Stored per path so that setVideoSetting can still send this video's own
                        // size if it finishes after a later video has overwritten videoWidth and
                        // videoHeight.
                        videoSizes.put(video.getPath(), new int[]{videoWidth, videoHeight});
                        byte[] video_pic = Compress.compressPicByte(bitmap);
                        OssUtils oss = new OssUtils();
                        mActivity.listOss.add(oss);
                        // Progress for this upload is reported against the video's own index.
                        oss.uploadVideoPicMix(video_pic, video.getPath(), entityVideo,
                                ActivityAddAuctionGoods.staticVideoDurition, AdapterAddAuctionGoods.this, position);
                    } else {
                        upLoadFailure(video.getPath(), "网络异常");
                    }
                }
            });

        }
    }

    /**
     * Starts a key fetch for the current uploadType, with this adapter as the listener that
     * receives the result.
     */
    public void getOssSetting() {
        OssUtils oss = new OssUtils();
        oss.getKeyFromWeb(uploadType, mContext, AdapterAddAuctionGoods.this);
    }

    /**
     * Posts instead of touching mDatas here, so the list changes only inside progressHandler; for
     * example, 40 percent for index 2 becomes arg1 40 and arg2 2.
     */
    @Override
    public void stepListeners(int totalProgress, int position) {
        Message msg = Message.obtain();
        msg.what = 555;
        msg.arg1 = totalProgress;
        msg.arg2 = position;
        progressHandler.sendMessage(msg);
    }

    @Override
    public void changeProText(int type, String path) {
        Message msg = Message.obtain();
        msg.what = ACT_UPDATE_PROTEXT;
        msg.arg1 = type;
        Bundle data = new Bundle();
        data.putString("path", path);
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void setOssSetting(OssEntity entity) {
        if (uploadType == 0) {
            entityImg = entity;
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
                PhotoModel video = mDatas.get(i);
                if (video.isVideo() && !NullUtil.isStringEmpty(video.getPath())) {
                    doUploadVideosApi(video, i);
                }
            }
        }

    }

    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(mActivity, "获取网络配置失败，请检查您的网络", 30);
        if (mDatas.size() == 1) {
            mDatas.clear();
        } else {
            if (uploadType == 0) {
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
        }
        notifyDataSetChanged();
    }

    @Override
    public void upLoadFailure(String path, String reason) {
        Message msg = Message.obtain();
        msg.what = 1111;
        Bundle data = new Bundle();
        data.putString("reason", reason);
        data.putString("path", path);
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void setPicSetting(final String pahts, final String newNames, final int position) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Api.MallApi impl = new Api.MallApi();
                try {
                    impl.ossImgCallBack(2, "image/" + OssUtils.getExtensionName(pahts)
                            , OssUtils.getExtensionName(pahts), OssUtils.getImageWidthHeight(pahts)[0],
                            OssUtils.getImageWidthHeight(pahts)[1], OssUtils.getOldFileName(pahts),
                            entityImg.getPath(), newNames + "." + OssUtils.getExtensionName(pahts),
                            (int) OssUtils.getImageSize(pahts), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        String msg = (String) response.get("msg");
                                        int status = response.getInt("status");
                                        // Any status other than 1 is reported as an upload
                                        // failure.
                                        if (status == 1) {
                                            // 上传成功时
                                            String attach_id = (String) response.get("attach_id");
                                            Log.i("attach_id", "" + attach_id);
                                            // The item is looked up by path, since removals made
                                            // before the response arrives shift indices.
                                            int i = indexOfPath(pahts);
                                            // A negative index means the item was removed in the
                                            // meantime, so the result is dropped.
                                            if (i >= 0) {
                                                mDatas.get(i).setAttach_id(attach_id);
                                                mDatas.get(i).setProgress(100);

                                                Message msg2 = Message.obtain();
                                                msg2.what = 555;
                                                msg2.arg1 = 100;
                                                msg2.arg2 = i;
                                                progressHandler.sendMessage(msg2);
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
                                public void onFailure(int statusCode, Header[] headers,
                                                      Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable,
                                            errorResponse);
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
    public void setVideoSetting(final String paths, final String newNames,
                                final String newPicNames, final int position) {
        // The duration is taken from the activity's static field at call time, not from the
        // duration field, which this line then overwrites.
        final int videoDuration = ActivityAddAuctionGoods.staticVideoDurition;
        duration = videoDuration;
        final int videoDirection;
        // Synchronized because the retriever is shared, and setDataSource followed by
        // extractMetadata must not interleave with another call.
        synchronized (mmr) {
            mmr.setDataSource(paths);
            // A file with no value for this key is treated as rotation 0.
            String rotation = mmr.extractMetadata(24);
            recordRotation = rotation == null ? 0 : Integer.parseInt(rotation);
            // For example, a rotation of 90 or 270 gives direction 1, while 0 or 180 gives 0.
            videoDirection = recordRotation == 0 || recordRotation == 180 ? 0 : 1;
            direction = videoDirection;
        }
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Api.MallApi impl = new Api.MallApi();
                try {
                    int[] size = videoSizes.get(paths);
                    // Falls back to the last cover size read when this path has no entry.
                    int width = size != null ? size[0] : videoWidth;
                    int height = size != null ? size[1] : videoHeight;
                    impl.ossVideoCallBack(device, OssUtils.getExtensionName(paths)
                            , (int) OssUtils.getImageSize(paths), videoDuration,
                            entityVideo.getVideo_path() + newNames + "."
                                    + OssUtils.getExtensionName(paths), entityVideo.getImage_path() + newPicNames + ".jpg",
                            width, height, OssUtils.getOldFileName(paths),
                            videoDirection, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        String msg = (String) response.get("msg");
                                        int status = response.getInt("status");
                                        if (status == 1) {
                                            // 上传成功时
                                            String video_id = (String) response.get("video_id");
                                            mDatas.get(position).setAttach_id(video_id);
                                            mDatas.get(position).setProgress(100);

                                            Message msg2 = Message.obtain();
                                            msg2.what = 555;
                                            msg2.arg1 = 100;
                                            msg2.arg2 = position;
                                            progressHandler.sendMessage(msg2);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(paths, "网络异常");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable,
                                            errorResponse);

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
     * 更新数据进度条
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: removes the first item whose path matches; the grid is refreshed and
                // the toast shown even when no item matches.
                case 1111:
                    String path1 = msg.getData().getString("path");
                    PhotoModel k = null;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path1)) {
                            k = mDatas.get(i);
                            break;
                        }
                    }
                    if (k != null) {
                        mDatas.remove(k);
                    }

                    notifyDataSetChanged();
                    ToastUtils.showToast("上传失败");
                    break;
                // Progress: arg1 is the percent and arg2 the index; an index outside the list, for
                // example after a removal, is ignored.
                case 555:
                    int totalProgress = msg.arg1;
                    int a = msg.arg2;
                    if (a >= 0 && a < mDatas.size()) {
                        mDatas.get(a).setProgress(totalProgress);
                        notifyDataSetChanged();
                    }
                    break;
                // Status text: arg1 0 sets the compressing label and any other value the uploading
                // label.
                case ACT_UPDATE_PROTEXT:
                    String path = msg.getData().getString("path");
                    int type = msg.arg1;
                    // Ignores the message when no item has the path.
                    int aa = -1;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path)) {
                            aa = i;
                            break;
                        }
                    }
                    if (aa < 0) {
                        break;
                    }
                    if (type == 0) {
                        String txt = "压缩中";
                        mDatas.get(aa).setProText(txt);
                        notifyDataSetChanged();
                    } else {
                        String txt = "上传中";
                        mDatas.get(aa).setProText(txt);
                        notifyDataSetChanged();
                    }
                default:
                    break;
            }
        }
    };


    /**
     * entityImg must already be set, which doUploadPhotosApi checks before calling this; results
     * come back to this adapter under index i.
     */
    public void uploadPic(String path, int i) {
        OssUtils oss = new OssUtils();
        mActivity.listOss.add(oss);
        oss.uploadPicByByte(path, entityImg, i, true,0,this);
    }

    /**
     * setVideoSetting later overwrites this with the activity's static duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
