/*
 * Uploads the photos and videos picked in the post-creation grid to OSS, then registers each file
 * with the server, keeping each item's progress, status text and returned id in the adapter's
 * mDatas. No upload can start without an OssEntity. While entity is null, the doUpload methods
 * only request it through getOssSetting. setOssSetting then stores it and restarts uploads: photos
 * through uploadPhotos when flag is 0, and every video item otherwise. OssUtils reports back
 * through the StepListener methods, which turn progress, status and failure into messages for
 * progressHandler, so the list is changed and refreshed on the handler's thread. Once OSS has the
 * file, setPicSetting or setVideoSetting posts the callback request and stores the id that comes
 * back.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBase3;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBaseNew;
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

public class WeiboPicSelectAdapter extends PicSelectGridAdapter implements OssUtils.StepListener {

    /**
     * Same object as the context passed to the base class. It is checked against the two creating
     * activity types to hand them uploaders and to tell them that settings were received.
     */
    private Activity mActivity;
    /**
     * Set only by the two constructors that take a column count. doUploadVideosApi reads its first
     * entry to get the video cover.
     */
    private ArrayList<PhotoModel> list;
    //上传模式，决定获取的OSS配置以及空列表时显示的按钮
    private int flag = 0;
    /**
     * Message code for status-text updates, matched in progressHandler.
     */
    private static final int ACT_UPDATE_PROTEXT = 666;

    //555 进度更新，666 更新状态文字，1111 上传失败
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress messages carry the percentage in arg1 and the item index in arg2. An index
            // outside the current list is dropped, because the failure branch below can remove
            // items while other uploads still report by index.
            if (msg.what == 555) {
                int progress = msg.arg1;
                int index = msg.arg2;
                if (index >= 0 && index < mDatas.size()) {
                    mDatas.get(index).setProgress(progress);
                    notifyDataSetChanged();
                }
            } else if (msg.what == ACT_UPDATE_PROTEXT) {
                // Status messages find their item by the path in the bundle rather than by index,
                // and are ignored if no item has that path. An arg1 of 0 shows the compressing
                // text; any other value shows the uploading text.
                String path = msg.getData().getString("path");
                int index = -1;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getPath().equals(path)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                if (msg.arg1 == 0) {
                    mDatas.get(index).setProText("压缩中");
                } else {
                    mDatas.get(index).setProText("上传中");
                }
                notifyDataSetChanged();
            } else if (msg.what == 1111) {
                // Only the first item with a matching path is removed. The failure toast is shown
                // even when nothing matched, and the reason that upLoadFailure puts in the bundle
                // is not read here.
                String path = msg.getData().getString("path");
                PhotoModel failedModel = null;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getPath().equals(path)) {
                        failedModel = mDatas.get(i);
                        break;
                    }
                }
                if (failedModel != null) {
                    mDatas.remove(failedModel);
                }
                notifyDataSetChanged();
                ToastUtils.showToast("上传失败");
            }
        }
    };

    /**
     * Passes every display option to the base adapter, keeps the item list for the video cover
     * lookup and clears isFromHome.
     */
    public WeiboPicSelectAdapter(Activity context, ArrayList<PhotoModel> list, int pic_max_count,
                                 int col_nums, boolean setMainPic, String uploadErrorToast, String uplodAllSuccessToast, String uploadSuccessToast, String FailureToast, boolean isShow) {
        super(context, list, pic_max_count, col_nums, setMainPic, uploadErrorToast, uplodAllSuccessToast, uploadSuccessToast, FailureToast, isShow);
        mActivity = context;
        this.list = list;
        isFromHome = false;
    }
    /**
     * Same as the constructor above, but takes isFromHome from the caller.
     */
    public WeiboPicSelectAdapter(Activity context, ArrayList<PhotoModel> list, int pic_max_count,
                                 int col_nums, boolean setMainPic, String uploadErrorToast, String uplodAllSuccessToast, String uploadSuccessToast, String FailureToast, boolean isShow,boolean isFromHome) {
        super(context, list, pic_max_count, col_nums, setMainPic, uploadErrorToast, uplodAllSuccessToast, uploadSuccessToast, FailureToast, isShow);
        mActivity = context;
        this.list = list;
        this.isFromHome = isFromHome;
    }

    /**
     * Shorter form for the base adapter. It does not store list, so doUploadVideosApi finds that
     * field unset when this constructor is used.
     */
    public WeiboPicSelectAdapter(Activity context, ArrayList<PhotoModel> list, int pic_max_count, boolean setMainPic, String uploadErrorToast, String uplodAllSuccessToast) {
        super(context, list, pic_max_count, setMainPic, uploadErrorToast, uplodAllSuccessToast);
        mActivity = context;
        isFromHome = false;
    }
    /**
     * Same as the constructor above, but takes isFromHome from the caller.
     */
    public WeiboPicSelectAdapter(Activity context, ArrayList<PhotoModel> list, int pic_max_count, boolean setMainPic, String uploadErrorToast, String uplodAllSuccessToast,boolean isFromHome) {
        super(context, list, pic_max_count, setMainPic, uploadErrorToast, uplodAllSuccessToast);
        mActivity = context;
        this.isFromHome = isFromHome;
    }

    /**
     * Must be set before uploads start. getOssSetting passes it to OssUtils, setOssSetting treats
     * 0 as photo mode and anything else as video mode, and getItemViewType uses it to pick the
     * empty-list button.
     */
    public  void setFlag(int tag){
        flag = tag;
    }


    @Override
    public void doUploadPhotosApi(final FormFile file, final int position) {
        // Without settings, this call only requests them and does not queue this file. The request
        // ends in setOssSetting, which starts uploads again for the list.
        if (entity == null) {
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
                    // The item's local path serves as the upload key; the callbacks use it later
                    // to find the item again.
                    String key = mDatas.get(position).getPath();
                    int index = position;
                    OssUtils ossUtils = new OssUtils();
                    // The uploader is added to the creating activity's listOss. For any other
                    // activity type it is not kept anywhere.
                    if (mActivity instanceof ActivityCreateBase3) {
                        ((ActivityCreateBase3) mActivity).listOss.add(ossUtils);
                    } else if (mActivity instanceof ActivityCreateBaseNew) {
                        ((ActivityCreateBaseNew) mActivity).listOss.add(ossUtils);
                    }
                    // Passing this adapter as the listener routes progress, status, failure and
                    // completion back through the overridden callbacks below.
                    ossUtils.uploadPicByByte(key, entity, index, true, 0, WeiboPicSelectAdapter.this);
                }
            });
        }
    }

    /**
     * Cover size from the most recent doUploadVideosApi run, sent by setVideoSetting as the
     * video's width and height. Both fields are shared, so a later cover overwrites an earlier
     * one.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public void doUploadVideosApi(final PhotoModel file, final int index) {
        if (entity == null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOssSetting();
                }
            });
        } else {
            //--先得到视频宽高和顺便得到第一锁略图 直接开启上传
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cover comes from the first entry of list, not from file. A cover cached
                    // on Thinksns is preferred over extracting one from the model.
                    if (!NullUtil.isListEmpty(list)) {
                        PhotoModel photoModel = list.get(0);
                        Bitmap videoCoverBitmap;
                        if (Thinksns.getVideoCoverBitmap() != null) {
                            videoCoverBitmap = Thinksns.getVideoCoverBitmap();
                        } else {
                            videoCoverBitmap = UnitSociax.getVideoCover(photoModel);

                        }
                        if (videoCoverBitmap == null) {
                            // Without a cover nothing is uploaded and the item is reported as failed.
                            upLoadFailure(file.getPath(), "数据异常");
                            return;
                        }
                        // The cover's pixel size is recorded here for the later server callback.
                        videoWidth = videoCoverBitmap.getWidth();
                        videoHeight = videoCoverBitmap.getHeight();
                        // The compressed cover bytes are uploaded together with the video file in
                        // one mixed upload.
                        byte[] bytes = Compress.compressPicByte(videoCoverBitmap);
                        OssUtils ossUtils = new OssUtils();
                        if (mActivity instanceof ActivityCreateBase3) {
                            ((ActivityCreateBase3) mActivity).listOss.add(ossUtils);
                        } else if (mActivity instanceof ActivityCreateBaseNew) {
                            ((ActivityCreateBaseNew) mActivity).listOss.add(ossUtils);
                        }

                        // Duration comes from a static field on the activity class. Any activity
                        // that is not ActivityCreateBaseNew uses the value from
                        // ActivityCreateBase3.
                        if (mActivity instanceof ActivityCreateBaseNew) {
                            ossUtils.uploadVideoPicMix(bytes, file.getPath(), entity, ActivityCreateBaseNew.staticVideoDurition, WeiboPicSelectAdapter.this, 0);
                        } else {
                            ossUtils.uploadVideoPicMix(bytes, file.getPath(), entity, ActivityCreateBase3.staticVideoDurition, WeiboPicSelectAdapter.this, 0);
                        }
                    } else {
                        // When list is missing or empty, nothing is uploaded and the video is
                        // reported as failed by its path.
                        upLoadFailure(file.getPath(), "数据异常");
                    }
                }
            });
        }
    }

    /**
     * Null until setOssSetting runs; both doUpload methods take null as the signal to fetch
     * settings first.
     */
    private OssEntity entity = null;

    public void getOssSetting() {
        // The result arrives in setOssSetting on success, or in getOssSettingFailure otherwise.
        new OssUtils().getKeyFromWeb(flag, mContext, this);
    }

    @Override
    public void stepListeners(int smallProgress, int index) {
        // Forwards OSS progress to progressHandler, which range-checks the index before it touches
        // the list.
        Message message = Message.obtain();
        message.what = 555;
        message.arg1 = smallProgress;
        message.arg2 = index;
        progressHandler.sendMessage(message);
    }

    @Override
    public void changeProText(int index, String key) {
        // arg1 carries the index given by OssUtils. The handler shows the compressing text when it
        // is 0 and the uploading text otherwise, and finds the item by key.
        Message message = Message.obtain();
        message.what = ACT_UPDATE_PROTEXT;
        message.arg1 = index;
        Bundle bundle = new Bundle();
        bundle.putString("path",key);
        message.setData(bundle);
        progressHandler.sendMessage(message);
    }

    @Override
    public void setOssSetting(OssEntity entitys) {
        entity = entitys;
        // Tells the creating activity that settings have arrived. Other activity types get no
        // signal.
        if (mActivity instanceof ActivityCreateBase3) {
            ActivityCreateBase3 createBase3 = (ActivityCreateBase3) mActivity;
            createBase3.setHasGotSet(true);
        } else if (mActivity instanceof ActivityCreateBaseNew) {
            ActivityCreateBaseNew createBaseNew = (ActivityCreateBaseNew) mActivity;
            createBaseNew.setHasGotSet(true);
        }

        // With flag 0, the base uploadPhotos starts the photo uploads again. Otherwise every video
        // item with a non-empty path is uploaded in list order, each with its own index.
        if (flag == 0) {
            uploadPhotos(null);
        } else {
            for (int index = 0; index < mDatas.size(); index++) {
                PhotoModel photoModel = mDatas.get(index);
                if (photoModel.isVideo() && !NullUtil.isStringEmpty(photoModel.getPath())) {
                    doUploadVideosApi(photoModel, index);
                }
            }
        }
    }

    //----------------------请求oss网络信息失败处理--------------------------
    @Override
    public void getOssSettingFailure() {
        // Without settings no item can upload, so the whole selection is cleared and the grid
        // redrawn.
        ToastUtils.showToastWithImg(mActivity, "获取网络配置失败，请检查您的网络", 30);
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 上传失败处理
     *
     * @param key
     * @param reason
     */
    @Override
    public void upLoadFailure(String key, String reason) {
        // Failures travel through progressHandler, so the item is removed on the handler's thread
        // and found by path rather than by a possibly outdated index.
        Message message = Message.obtain();
        message.what = 1111;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("path", key);
        message.setData(bundle);
        progressHandler.sendMessage(message);
    }

    //图片上传到阿里云后  通知服务器并取得返回的id
    @Override
    public void setPicSetting(final String path, String newNames, final int position) {
        // Registers the uploaded image: the stored name is newNames plus the local extension, so
        // newNames "abc" for "photo.png" gives "abc.png". Width, height and size are read from the
        // local file, and entity.getPath() supplies the folder.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.Oss().postImageCallBack(2, "image/" + OssUtils.getExtensionName(path), OssUtils.getExtensionName(path), OssUtils.getImageWidthHeight(path)[0], OssUtils.getImageWidthHeight(path)[1], OssUtils.getOldFileName(path), entity.getPath(), newNames + "." + OssUtils.getExtensionName(path), (int) OssUtils.getImageSize(path), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // msg is read before status, so a response without msg throws
                                // JSONException and is reported as a data error even when status
                                // is 1.
                                String info = (String) response.get("msg");
                                int status = response.getInt("status");
                                // Only status 1 counts as success. Any other status is reported
                                // as an upload failure.
                                if (status == 1) {
                                    //上传成功 得到返回的id
                                    String attach_id = (String) response.get("attach_id");
                                    Log.i("attach_id", "" + attach_id);
                                    // The item is looked up by path, because the list can shrink
                                    // while the request is in flight.
                                    int current = -1;
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        if (mDatas.get(i).getPath().equals(path)) {
                                            current = i;
                                            break;
                                        }
                                    }
                                    if (current >= 0) {
                                        mDatas.get(current).setAttach_id(attach_id);

                                        // Progress is set directly and also sent as a progress
                                        // message, which sets it again at the current index and
                                        // refreshes the grid.
                                        mDatas.get(current).setProgress(100);
                                        Message message = Message.obtain();
                                        message.what = 555;
                                        message.arg1 = 100;
                                        message.arg2 = current;
                                        progressHandler.sendMessage(message);
                                    }
                                } else {
                                    upLoadFailure(path, info);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                upLoadFailure(path, "数据异常");
                            }
                        }

                        // Both failure overloads, for JSON and for plain-text error bodies, report
                        // the same network error text by path.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            upLoadFailure(path, "网络异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            upLoadFailure(path, "网络异常");
                        }
                    });
                } catch (ApiException e) {
                    // An ApiException raised while building the request is also reported as a
                    // network error.
                    e.printStackTrace();
                    upLoadFailure(path, "网络异常");
                }

            }
        });

    }

    @Override
    public void setVideoSetting(final String path, String newNames, String newPicNames, final int position) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Duration stays 0 when the activity is neither creating type.
                    long videoDuration = 0;
                    if (mActivity instanceof ActivityCreateBase3) {
                        ActivityCreateBase3 createBase3 = (ActivityCreateBase3) mActivity;
                        videoDuration = ActivityCreateBase3.staticVideoDurition;
                    } else if (mActivity instanceof ActivityCreateBaseNew) {
                        ActivityCreateBaseNew createBaseNew = (ActivityCreateBaseNew) mActivity;
                        videoDuration = ActivityCreateBaseNew.staticVideoDurition;
                    }
                    // The video and cover names are prefixed with the entity's video and image
                    // paths; the cover always gets ".jpg". The width and height sent are those of
                    // the cover measured in doUploadVideosApi.
                    new Api.Oss().postVideoCallBack(2, OssUtils.getExtensionName(path), (int) OssUtils.getImageSize(path), videoDuration, entity.getVideo_path() + newNames + "." + OssUtils.getExtensionName(path), entity.getImage_path() + newPicNames + ".jpg", videoWidth, videoHeight, OssUtils.getOldFileName(path), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                String info = (String) response.get("msg");
                                int status = response.getInt("status");
                                if (status == 1) {
                                    //上传成功 得到返回的id
                                    if (!NullUtil.isListEmpty(mDatas) && mDatas.size() > position) {
                                        String video_id = (String) response.get("video_id");
                                        mDatas.get(position).setAttach_id(video_id);
                                        mDatas.get(position).setProgress(100);
                                        Message message = Message.obtain();
                                        message.what = 555;
                                        message.arg1 = 100;
                                        message.arg2 = position;
                                        progressHandler.sendMessage(message);
                                    }
                                } else {
                                    upLoadFailure(path, info);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                upLoadFailure(path, "数据异常");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            upLoadFailure(path, "网络异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            upLoadFailure(path, "网络异常");
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(path, "网络异常");
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With no items and takeType 1, the flag picks the view type: 0 gives 12, 1 gives 13,
        // anything else 14. Any other takeType gives 12.
        if (mDatas.isEmpty()) {
            if (takeType == 1) {
                switch (flag) {
                    case 0:
                        return 12;
                    case 1:
                        return 13;
                    default:
                        return 14;
                }
            }
            return 12;
        } else {
            if (takeType == 1) {
                int videosCount = getVideoCount();
                int photosCount = getPhotoCount();
                // Videos are assumed to sit at the end of mDatas, so videoStartIndex splits photos
                // from videos. Example: 3 photos and 1 video give size 4 and start 3. Position 3
                // returns 15; position 4 returns 12 while photos are under PHOTO_MAX_COUNT, else
                // 13; position 5 returns 13; positions 0 to 2 return 14, or 11 at position 0 when
                // setMainPic.
                int videoStartIndex = mDatas.size() - videosCount;
                if (position < videoStartIndex || position >= mDatas.size()) {
                    if (position == mDatas.size()) {//--在视频后面添加一个末尾专用图标
                        if (photosCount < PHOTO_MAX_COUNT) {
                            return 12;
                        } else {
                            return 13;
                        }
                    } else if (position == mDatas.size() + 1) {
                        return 13;
                    } else {
                        return (setMainPic && videoStartIndex > 0 && position == 0) ? 11 : 14;
                    }
                } else {
                    return 15;
                }
            } else {
                // Example with 2 photos: position 0 returns 11 when setMainPic, else 14; position
                // 1 returns 14; position 2 and beyond return 12.
                int photosCount = getPhotoCount();
                if (setMainPic && position == 0) {
                    return 11;
                }
                if (position < photosCount) {
                    return 14;
                } else {
                    return 12;
                }
            }
        }
    }
}
