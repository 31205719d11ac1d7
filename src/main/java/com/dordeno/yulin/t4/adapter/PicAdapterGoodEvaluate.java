/*
 * Runs the photo and video grid of a review-publishing screen and uploads each picked item to
 * object storage, then registers it with the server. Binding picks its behaviour by view type: 12
 * and 13 are the add-picture and add-video tiles, 11 and 14 show images, and 15 shows a video. An
 * upload request with no storage policy yet for the current uploadType first fetches one.
 * setOssSetting then restarts every item still below 100% progress. OssUtils reports back through
 * the StepListener callbacks, which post progress, failure and status-text messages to
 * progressHandler; there mDatas is changed and the grid refreshed. setPicSetting and
 * setVideoSetting post the server callback and, on status 1, store the returned id with progress
 * 100.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluatePublish;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds upload handling for image and video items to the shared picker grid, and reports its own
 * progress back into the grid.
 */
public class PicAdapterGoodEvaluate extends PicSelectGridAdapter implements OssUtils.StepListener {

    /**
     * Storage policies for images and videos. Each stays null until setOssSetting fills it, and
     * while it is null the matching do*Api method fetches the policy instead of uploading.
     */
    private OssEntity entityImg = null, entityVideo = null;

    private MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    private int duration;
    /**
     * Raw rotation metadata of the last video passed to setVideoSetting.
     */
    private int recordRotation;
    /**
     * Set in setVideoSetting: 0 when rotation is 0 or 180, otherwise 1, so a 90 or 270 video gives
     * 1.
     */
    private int direction;  //视频角度
    private ActivityGoodEvaluatePublish mActivity;
    /**
     * Fixed at 2 by the constructor and sent as the device argument of the video callback.
     */
    private int device;
    private int videoWidth;
    private int videoHeight;
    /**
     * Set through setClickPosition and handed to mChoicePositionListener when an add tile is
     * tapped.
     */
    private int choicePosition = 0;
    /**
     * Message code for status-text updates; progress uses 555 and failure uses 1111 in
     * progressHandler.
     */
    private static final int ACT_UPDATE_PROTEXT = 666;

    public PicAdapterGoodEvaluate(Activity context, ArrayList<PhotoModel> list, int PHOTO_MAX_COUNT, int
            width_px, boolean canSelectVideo, String TYPE_ADD_PIC, String title, String content, String
                                          progress) {
        super(context, list, PHOTO_MAX_COUNT, width_px, canSelectVideo, TYPE_ADD_PIC, title, content, progress);
        // The cast requires the context to be an ActivityGoodEvaluatePublish, otherwise
        // construction throws ClassCastException; its listOss and setHasGotSet are used later.
        mActivity = (ActivityGoodEvaluatePublish) context;
        device = 2;
    }

    @Override
    public GridViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Types 12 and 13 share the img_add layout and differ only in label. Every other type uses
        // item_grid with the main-picture sign hidden, and type 11 turns it back on in
        // onBindViewHolder.
        if (viewType == 12) {
            View view = mLayoutInflater.inflate(R.layout.img_add, parent, false);
            return new GridViewHolder(view, "添加图片");
        } else if (viewType == 13) {
            View view = mLayoutInflater.inflate(R.layout.img_add, parent, false);
            return new GridViewHolder(view, "添加视频");
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_grid, parent, false);
            TextView tv_main_sign = view.findViewById(R.id.tv_main_sign);
            tv_main_sign.setVisibility(View.GONE);
            return new GridViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 12:    //添加图片
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "图片不可编辑", 20);
                            return;
                        }
                        // The picker is refused while checkUploadComplete() returns false, so no
                        // new items are added during an upload.
                        if(!checkUploadComplete()){
                            ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            return;
                        }
                        LogUtil.i("TYPE_ADD_PIC", "choicePosition" + choicePosition);
                        if(mChoicePositionListener !=null)
                        mChoicePositionListener.choicePosition(choicePosition);

                        // Opens the multi-picker limited to PHOTO_MAX_COUNT with the current
                        // mDatas; the result is returned under request code 111.
                        UnitSociax.selectMulPic(mContext, PHOTO_MAX_COUNT, mDatas, mISShowGif, 111);
                    }
                });
                break;
            case 15:   //视频

                holder.tv_main_sign.setVisibility(View.GONE);
                holder.del.setVisibility(View.VISIBLE);
                holder.video_sign.setVisibility(View.VISIBLE);

                // When editing, the cover is loaded from the item's videoImage URL; otherwise a
                // 260x260 thumbnail is built from the local path.
                if (isEdit) {  //应对再次回显
                    GlideUtils.getInstance().glideLoad(mContext, mDatas.get(position).getVideoImage(), holder.img, -1);
                } else {
                    holder.img.setImageBitmap(getVideoThumbnail(mDatas.get(position).getPath(), 260, 260, 2));
                }
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                            return;
                        }
                        // Deletion is only allowed once checkUploadComplete() is true, so the list
                        // does not shift while an upload reports by position.
                        if(checkUploadComplete()){
                            //确认删除的视频顺位
                            int currentVideoNum = -1;
                            // Counts the videos up to and including position, starting from -1,
                            // which gives the zero-based rank of this video. For [img, video, img,
                            // video] and position 3 the result is 1, the second video.
                            for (int i = 0; i <= position; i++) {
                                if (mDatas.get(i).isVideo()) {
                                    currentVideoNum++;
                                }
                            }
                            // The item is removed before the listener runs, so the listener sees
                            // the list without it, together with both the adapter position and the
                            // video rank.
                            mDatas.remove(position);
                            if (onItemChangeListener != null)
                                onItemChangeListener.onDeleteVideo(position, currentVideoNum);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        }else{
                            ToastUtils.showToastWithImg(mContext,"上传中，请稍候",20);
                        }

                    }
                });
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                            return;
                        }
                        // The player gets the item's path as video_url and its cover as image_url.
                        Intent intentBili = new Intent(mContext, ActivityVideoBiLi.class);
                        intentBili.putExtra("video_url", mDatas.get(position).getPath());
                        intentBili.putExtra("image_url", mDatas.get(position).getVideoImage());
                        mContext.startActivity(intentBili);

                    }
                });
                // The bar shows the stored progress and is hidden once that reaches 100.
                holder.progress_upload.setProgress(mDatas.get(position).getProgress());
                holder.progress_upload.setVisibility(mDatas.get(position).getProgress() >= 100 ? View.GONE : View.VISIBLE);
                break;
            case 13:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                            return;
                        }
                        if(!checkUploadComplete()){
                            ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            return;
                        }
                        LogUtil.i("TYPE_ADD_VIDEO", "choicePosition" + choicePosition);
                        if(mChoicePositionListener !=null)
                            mChoicePositionListener.choicePosition(choicePosition);
                        // Like the picture tile, recording is blocked while uploads are unfinished
                        // or the grid is not editable.
                        jumpRecordVideo();
                    }
                });

                break;
            case 11: //主图

                holder.tv_main_sign.setVisibility(View.VISIBLE);
                // The delete button is hidden only when editing an existing entry that is not
                // editable; new entries always show it.
                holder.del.setVisibility(isEdit && !editable ? View.GONE : View.VISIBLE);
                holder.video_sign.setVisibility(View.GONE);
                showPic(holder, position);
                break;

            case 14:    //普通图片
                holder.tv_main_sign.setVisibility(View.GONE);
                holder.del.setVisibility(isEdit && !editable ? View.GONE : View.VISIBLE);
                holder.video_sign.setVisibility(View.GONE);
                showPic(holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * 0 selects the image policy and any other value the video policy. getOssSetting passes it on,
     * and setOssSetting and getOssSettingFailure branch on it, so it must be set before a fetch.
     */
    private int uploadType = 0;

    public void setUploadType(int type) {
        uploadType = type;
    }

    /**
     * 适配器上传不同类型文件所需要调用的函数重写
     */
    @Override
    public void doUploadPhotosApi(FormFile entity, final int position) {

        // With no image policy yet, the upload is deferred: once setOssSetting arrives it calls
        // this method again for each pending image. The work is posted to the UI thread.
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

    @Override
    public void doUploadVideosApi(final PhotoModel entity, final int position) {
        // Same deferral as for images, keyed on the video policy; setOssSetting re-enters here for
        // each pending video that has a path.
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
                    Bitmap bt = UnitSociax.getVideoCover(entity);
                    // When no cover can be made, the video is not uploaded and is reported as
                    // failed. The cover size is kept in videoWidth/videoHeight and later reported
                    // in setVideoSetting.
                    if(bt !=null){
                        videoWidth = bt.getWidth();
                        videoHeight = bt.getHeight();
                        // The compressed cover bytes are uploaded together with the video file,
                        // using the duration kept in the activity's static field.
                        byte[] result = Compress.compressPicByte(bt);
                        OssUtils uploadPicUtils = new OssUtils();
                        // Each OssUtils instance is also added to the activity's listOss.
                        mActivity.listOss.add(uploadPicUtils);
                        uploadPicUtils.uploadVideoPicMix(result, entity.getPath(), entityVideo, ActivityGoodEvaluatePublish.staticVideoDurition,PicAdapterGoodEvaluate.this, position);
                    }else{
                        upLoadFailure(entity.getPath(), "数据异常");
                    }
                }
            });
        }
    }

    /**
     * Asks for a policy of the current uploadType; the answer comes back through setOssSetting or
     * getOssSettingFailure.
     */
    public void getOssSetting() {
        OssUtils uploadUtils = new OssUtils();
        uploadUtils.getKeyFromWeb(uploadType, mContext, this);
    }

    @Override
    public void stepListeners(int progress, int position) {
        // Progress is posted rather than applied, so mDatas changes and the refresh run on
        // progressHandler's thread: arg1 holds the percent, arg2 the position.
        Message message = Message.obtain();
        message.what = 555;
        message.arg1 = progress;
        message.arg2 = position;
        progressHandler.sendMessage(message);
    }

    /**
     * 同一pic路径，相同item，同步后自动切换proText
     */
    @Override
    public void changeProText(int timeCount, String pahts) {
        // Keyed by path, not position. progressHandler shows the compressing text when timeCount
        // is 0 and the uploading text for any other value.
        Message message = Message.obtain();
        message.what = ACT_UPDATE_PROTEXT;
        message.arg1 = timeCount;
        Bundle bundle = new Bundle();
        bundle.putString("path", pahts);
        message.setData(bundle);
        progressHandler.sendMessage(message);
    }


    @Override
    public void setOssSetting(OssEntity entity) {
        // Only the image policy also tells the activity that a policy was received.
        if (uploadType == 0) {
            entityImg = entity;
            //同步获取到策略
            mActivity.setHasGotSet(true);
        } else {
            entityVideo = entity;
        }
        // Restarts pending items. For [img at 100, img at 0, video at 0] with uploadType 0, only
        // index 1 is uploaded; videos also need a non-empty path.
        if(uploadType==0){
            for(int position=0;position<mDatas.size();position++){
                if(!mDatas.get(position).isVideo()&&mDatas.get(position).getProgress()<100){
                    doUploadPhotosApi(null,position);
                }
            }
        }else{
            for(int position=0;position<mDatas.size();position++){
                PhotoModel model = mDatas.get(position);
                if(model.isVideo() && !NullUtil.isStringEmpty(model.getPath()) && model.getProgress()<100){
                    doUploadVideosApi(model,position);
                }
            }
        }
    }

    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(mActivity, "获取网络配置失败，请检查您的网络", 30);
        // On policy failure a lone item clears the list. Otherwise an image upload drops the last
        // image still below 100% and a video upload drops the last item.
        if (mDatas.size() == 1) {
            mDatas.clear();
        } else if (uploadType == 0) {
            // Scans from the end, so for [img 100, img 40, img 0] with uploadType 0 the item at
            // index 2 is removed.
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
    public void upLoadFailure(String paths, String errorMsg) {
        // Failures are reported by path because positions may have shifted by the time the message
        // is handled.
        Message message = Message.obtain();
        message.what = 1111;
        Bundle bundle = new Bundle();
        bundle.putString("reason", errorMsg);
        bundle.putString("path", paths);
        message.setData(bundle);
        progressHandler.sendMessage(message);
    }


    /**
     * Every list change caused by an upload passes through this handler, which is what keeps the
     * grid and mDatas in step.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 555:   //上传进度
                    int stepNumber = msg.arg1;
                    int position = msg.arg2;
                    // A stale position outside the current list is ignored instead of updating the
                    // wrong item or throwing.
                    if(position>=0&&position<mDatas.size()){
                        mDatas.get(position).setProgress(stepNumber);
                        notifyDataSetChanged();
                    }
                    break;
                case 1111:  //上传失败
                    String failPath = msg.getData().getString("path");
                    PhotoModel failModel = null;
                    // Only the first item with a matching path is removed.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(failPath)) {
                            failModel = mDatas.get(i);
                            break;
                        }
                    }
                    if(failModel!=null){
                        mDatas.remove(failModel);
                    }
                    notifyDataSetChanged();
                    ToastUtils.showToast("上传失败");
                    break;
                case ACT_UPDATE_PROTEXT:
                    int countTime = msg.arg1;
                    String proPath = msg.getData().getString("path");
                    int proPosition = -1;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(proPath)) {
                            proPosition = i;
                            break;
                        }
                    }
                    // The item is already gone, so there is nothing to relabel.
                    if (proPosition < 0) {
                        break;
                    }
                    if (countTime == 0) {
                        mDatas.get(proPosition).setProText("压缩中");
                        notifyDataSetChanged();
                    } else {
                        mDatas.get(proPosition).setProText("上传中");
                        notifyDataSetChanged();
                    }

                    break;
            }
        }
    };

    @Override
    public void setPicSetting(final String pahts, final String newNames, final int position) {

        // The callback request is built and sent on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    Api.Oss api = new Api.Oss();
                    // Sends the MIME type built from the extension, the extension, the width and
                    // height read from the local file, the original name, the policy path, the
                    // stored name plus extension, and the file size as an int.
                    api.postCommonImageCallBack("Oss", "mall_image_call_back", 2, "image/" + OssUtils.getExtensionName
                            (pahts), OssUtils.getExtensionName(pahts), OssUtils
                            .getImageWidthHeight(pahts)[0], OssUtils.getImageWidthHeight(pahts)[1], OssUtils.getOldFileName(pahts),
                            entityImg.getPath
                                    (), newNames + "." + OssUtils.getExtensionName(pahts), (int) OssUtils.getImageSize
                            (pahts), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                String apiMsg = (String) response.get("msg");
                                int apiStatus = response.getInt("status");
                                // Only status 1 counts as success: the attach_id is saved and 100%
                                // is posted to refresh the row. Any other status, or a reply
                                // that cannot be read, removes the item through upLoadFailure.
                                if (apiStatus == 1) {   //成功回调
                                    String attach_id = (String) response.get("attach_id");
                                    Log.i("attach_id", "" + attach_id);
                                    // Found by path: a failure may have removed an earlier item.
                                    int index = indexOfPath(pahts);
                                    if (index < 0) return;
                                    mDatas.get(index).setAttach_id(attach_id);
                                    mDatas.get(index).setProgress(100);

                                    Message message = Message.obtain();
                                    message.what = 555;
                                    message.arg1 = 100;
                                    message.arg2 = index;
                                    progressHandler.sendMessage(message);
                                } else {
                                    upLoadFailure(pahts, apiMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                upLoadFailure(pahts, "网络异常");
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject
                                                      errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Both failure overloads are treated the same and remove the item by
                            // path.
                            upLoadFailure(pahts, "网络异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            upLoadFailure(pahts, "网络异常");
                        }

                    });
                } catch (ApiException e1) {
                    // An ApiException thrown while building the request is handled like a network
                    // failure.
                    e1.printStackTrace();
                    upLoadFailure(pahts, "网络异常");
                }

            }
        });

    }

    @Override
    public void setVideoSetting(final String paths, final String newNames, final String newPicNames, final int
            positon) {
        // Overwrites any value given to setDuration with the activity's static duration before the
        // callback is sent.
        duration = ActivityGoodEvaluatePublish.staticVideoDurition;
        // One retriever is reused for every video and is re-pointed at the local file on each
        // call. If the file has no rotation metadata, rotation 0 is used.
        mmr.setDataSource(paths);
        //方向
        String strRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A rotation tag such as "90" is parsed to 90.
        recordRotation = strRotation == null ? 0 : Integer.parseInt(strRotation);
        int rotation = recordRotation;
        // 0 or 180 gives direction 0; any other value, such as 90, gives 1.
        if (rotation == 0 || rotation == 180) {
            direction = 0;
        } else {
            direction = 1;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Api.Oss api = new Api.Oss();
                    // The video key is the policy's video path plus newNames and the extension.
                    // The cover key is the policy's image path plus newPicNames and ".jpg". Width
                    // and height are the cover size stored earlier in doUploadVideosApi.
                    api.postCommonVideoCallBack("Oss", "mall_video_call_back", device, OssUtils.getExtensionName
                            (paths), (int) OssUtils.getImageSize(paths), duration, entityVideo.getVideo_path() +
                            newNames + "." + OssUtils.getExtensionName(paths), entityVideo.getImage_path() + newPicNames +
                            ".jpg", videoWidth, videoHeight, OssUtils.getOldFileName(paths), direction,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);

                                    try {
                                        String apiMsg = (String) response.get("msg");
                                        int apiStatus = response.getInt("status");
                                        if (apiStatus == 1) {   //成功回调
                                            // The returned video_id is stored in the same
                                            // attach_id field that images use.
                                            String doc_id = (String) response.get("video_id");
                                            // The index is looked up by path, since an earlier
                                            // failure may have removed an item before this one.
                                            int index = indexOfPath(paths);
                                            if (index < 0) return;
                                            mDatas.get(index).setAttach_id(doc_id);
                                            mDatas.get(index).setProgress(100);

                                            Message message = Message.obtain();
                                            message.what = 555;
                                            message.arg1 = 100;
                                            message.arg2 = index;
                                            progressHandler.sendMessage(message);
                                        } else {
                                            upLoadFailure(paths, apiMsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(paths, "网络异常");
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                      JSONObject
                                                              errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);

                                    upLoadFailure(paths, "网络异常");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    upLoadFailure(paths, "网络异常");
                                }

                            });
                } catch (ApiException e1) {
                    e1.printStackTrace();
                    upLoadFailure(paths, "网络异常");
                }
            }
        });

    }

    /**
     * Needs entityImg to be set; the only call shown comes from doUploadPhotosApi after the policy
     * is present.
     */
    public void uploadPic(String path, final int position) {
        // 上传图片
        OssUtils uploadPicUtils = new OssUtils();
        mActivity.listOss.add(uploadPicUtils);
        uploadPicUtils.uploadPicByByte(path, entityImg, position, true, 0, this);

    }

    /**
     * Any value set here is replaced in setVideoSetting by the activity's static duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setClickPosition(int choicePosition){
        this.choicePosition  = choicePosition;
    }

    /**
     * Receives choicePosition each time an add tile passes its checks, just before the picker or
     * the recorder opens.
     */
    public interface ChoicePositionListener{
        void choicePosition(int position);
    }

    public ChoicePositionListener mChoicePositionListener;

    /**
     * The listener is optional; without one the add tiles open the picker or recorder directly.
     */
    public void setChoicePositionListener(ChoicePositionListener mChoicePositionListener){
        this.mChoicePositionListener = mChoicePositionListener;
    }


}
