/*
 * Manages the picture-and-video grid for replying to a goods evaluation, and uploads each picked
 * item through OssUtils before registering it with the server. An upload first needs an OssEntity.
 * If it is missing, getOssSetting fetches it, and the setOssSetting callback stores it and
 * restarts every pending upload of the current uploadType. OssUtils reports compression, upload
 * progress and failure through the StepListener callbacks. These post messages to progressHandler,
 * which updates or removes items in mDatas and refreshes the grid. Once an upload finishes,
 * setPicSetting or setVideoSetting posts the file's metadata to the server and marks the item done
 * with its returned id.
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
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateReply;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PicAdapterGoodEvaluateReply extends PicSelectGridAdapter implements OssUtils.StepListener {
    private ActivityGoodEvaluateReply mActivity;
    /**
     * Chooses which OssEntity setOssSetting fills and which kind of item it re-uploads: 0 for
     * pictures, anything else for videos. It is read when the callback arrives, not when the key
     * is requested.
     */
    private int uploadType = 0;//0代表上传图片
    /**
     * Stays null until setOssSetting stores it. While it is null, doUploadPhotosApi only requests
     * the key and uploads nothing.
     */
    private OssEntity entityImg = null;
    private OssEntity entityVideo = null;
    private static final int ACT_UPDATE_PROTEXT = 666;

    private int videoWidth;
    private int videoHeight;
    /**
     * Maps each video's local path to the width and height of its cover, so setVideoSetting can
     * find the size for each video even when several uploads overlap. The map is synchronized
     * because it is written on the UI thread and read on whatever thread calls setVideoSetting.
     */
    private final Map<String, int[]> videoSizes = Collections.synchronizedMap(new HashMap<String, int[]>());
    private int duration;
    private int recordRotation;
    private int direction;
    /**
     * Sent unchanged as the device argument of the video callback.
     */
    private int device;
    /**
     * Set through setClickPosition and passed to mChoicePositionListener just before the picker or
     * recorder opens.
     */
    private int choicePosition = 0;

    public PicAdapterGoodEvaluateReply(Activity act, ArrayList<PhotoModel> datas, int photo_max_count,
                                       int column_count, boolean isShowGif,
                                       String doUrlKey, String doUrlVal, String doUrlKeyVideo, String doUrlValVideo) {
        super(act, datas, photo_max_count, column_count, isShowGif, doUrlKey, doUrlVal, doUrlKeyVideo, doUrlValVideo);
        // The activity must be an ActivityGoodEvaluateReply, otherwise the cast throws. Its
        // listOss collects every OssUtils this adapter starts.
        mActivity = (ActivityGoodEvaluateReply) act;
        device = 2;
    }


    /**
     * Both add tiles share the img_add layout and differ only in the label passed to the holder.
     * Every other view type uses item_grid with its main-sign label hidden; case 11 in
     * onBindViewHolder makes it visible again.
     */
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 12:
                v = mLayoutInflater.inflate(R.layout.img_add, parent, false);
                return new GridViewHolder(v, "添加图片");
            case 13:
                v = mLayoutInflater.inflate(R.layout.img_add, parent, false);
                return new GridViewHolder(v, "添加视频");
            default:
                v = mLayoutInflater.inflate(R.layout.item_grid, parent, false);
                TextView tvMainSign = (TextView) v.findViewById(R.id.tv_main_sign);
                tvMainSign.setVisibility(View.GONE);
                return new GridViewHolder(v);
        }
    }

    /**
     * Add tiles only get click handlers. Picture items get their visibility flags and then
     * showPic. Video items get a thumbnail, delete and play handlers, and a progress bar.
     */
    @Override
    public void onBindViewHolder(final GridViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 13:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable == false) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                            return;
                        }
                        // Opening the recorder or picker is refused while any upload is running,
                        // so the list cannot change under an upload that is still tracking
                        // positions.
                        if (!checkUploadComplete()) {
                            ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            return;
                        }
                        LogUtil.i("TYPE_ADD_VIDEO", "choicePosition" + choicePosition);
                        if (mChoicePositionListener != null) {
                            mChoicePositionListener.choicePosition(choicePosition);
                        }
                        jumpRecordVideo();
                    }
                });
                break;

            case 12:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable == false) {
                            ToastUtils.showToastWithImg(mContext, "图片不可编辑", 20);
                            return;
                        }
                        if (!checkUploadComplete()) {
                            ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            return;
                        }
                        LogUtil.i("TYPE_ADD_PIC", "choicePosition" + choicePosition);
                        if (mChoicePositionListener != null) {
                            mChoicePositionListener.choicePosition(choicePosition);
                        }
                        // The current mDatas is handed to the picker so it can count and show what
                        // is already chosen, up to PHOTO_MAX_COUNT.
                        UnitSociax.selectMulPic(mContext, PHOTO_MAX_COUNT, mDatas, mISShowGif, 111);
                    }
                });
                break;

            // Case 11 differs from case 14 only in showing the main-sign label. In both, the
            // delete button is hidden only when isEdit is true and editable is false.
            case 11:
                holder.tv_main_sign.setVisibility(View.VISIBLE);
                holder.del.setVisibility(isEdit && editable == false ? View.GONE : View.VISIBLE);
                holder.video_sign.setVisibility(View.GONE);
                showPic(holder, position);
                break;
            case 14:
                holder.tv_main_sign.setVisibility(View.GONE);
                holder.del.setVisibility(isEdit && editable == false ? View.GONE : View.VISIBLE);
                holder.video_sign.setVisibility(View.GONE);
                showPic(holder, position);
                break;

            case 15:
                holder.tv_main_sign.setVisibility(View.GONE);
                holder.del.setVisibility(View.VISIBLE);
                holder.video_sign.setVisibility(View.VISIBLE);
                // In edit mode the thumbnail loads from the item's video image URL. Otherwise it
                // is decoded from the local video file at 260 by 260.
                if (isEdit) {
                    GlideUtils.getInstance().glideLoad(mContext, mDatas.get(position).getVideoImage(),
                            holder.img, -1);
                } else {
                    holder.img.setImageBitmap(getVideoThumbnail(mDatas.get(position).getPath(), 260, 260, 2));
                }
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable == false) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                            return;
                        }
                        if (checkUploadComplete()) {
                            // Turns the grid position into the index of this video among the
                            // videos alone. For items [picture, video, picture, video] and
                            // position 3, the videos at 1 and 3 give tempPosition 1.
                            int tempPosition = -1;
                            for (int i = 0; i <= position; i++) {
                                if (mDatas.get(i).isVideo()) tempPosition++;
                            }
                            mDatas.remove(position);
                            if (null != onItemChangeListener) {
                                onItemChangeListener.onDeleteVideo(position, tempPosition);
                            }
                            // notifyDataSetChanged follows so that later holders rebind with their
                            // new positions, which their click handlers capture.
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastWithImg(mContext, "上传中，请稍候", 20);
                        }
                    }
                });
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable == false) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                            return;
                        }
                        Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
                        intent.putExtra("video_url", mDatas.get(position).getPath());
                        intent.putExtra("image_url", mDatas.get(position).getVideoImage());
                        mContext.startActivity(intent);
                    }
                });
                // The bar is hidden once progress reaches 100, which setPicSetting and
                // setVideoSetting set after the server accepts the file.
                holder.progress_upload.setProgress(mDatas.get(position).getProgress());
                holder.progress_upload.setVisibility(mDatas.get(position).getProgress() >= 100 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * 设置上传资源类型
     *
     * @param type 0：为图片，1：为视频
     */
    public void setUploadType(int type) {
        this.uploadType = type;
    }



    /**
     * The path is read from mDatas at position. Without an image key, the first call only starts
     * getOssSetting, and setOssSetting later calls back here for every picture still below 100.
     */
    @Override
    public void doUploadPhotosApi(final FormFile picturefile, final int position) {
        if (entityImg == null) {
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

     /**
      * Mirrors doUploadPhotosApi for videos. Without a video key it only requests one, and
      * setOssSetting later re-enters here for each video with a non-empty path.
      */
     @Override
    public void doUploadVideosApi(final PhotoModel photomodel, final int position) {
        if (entityVideo == null) {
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
                Bitmap b = UnitSociax.getVideoCover(photomodel);
                // The cover's size is reused as the video width and height sent in
                // setVideoSetting. With no cover, nothing is uploaded and the video is reported
                // as failed.
                if (b != null) {
                    videoWidth = b.getWidth();
                    videoHeight = b.getHeight();
                    videoSizes.put(photomodel.getPath(), new int[]{videoWidth, videoHeight});
                    //上传视频封面
                    byte[] tempByte = Compress.compressPicByte(b);
                    OssUtils ossUtils = new OssUtils();
                    mActivity.listOss.add(ossUtils);
                    // Progress is keyed to the video's own list position.
                    ossUtils.uploadVideoPicMix(tempByte, photomodel.getPath(), entityVideo,
                            ActivityGoodEvaluateReply.staticVideoDurition, PicAdapterGoodEvaluateReply.this, position);
                } else {
                    upLoadFailure(photomodel.getPath(), "数据异常");
                }

            }
        });
    }

    /**
     * The result arrives asynchronously through setOssSetting, or through getOssSettingFailure.
     * Call setUploadType first, since uploadType picks both the key fetched and how the result is
     * used.
     */
    public void getOssSetting() {
        OssUtils ossUtils = new OssUtils();
        ossUtils.getKeyFromWeb(this.uploadType, mContext, this);
    }

    /**
     * OssUtils may report progress off the UI thread, so it is forwarded as a message.
     * progressHandler applies it to the item at position.
     */
    @Override
    public void stepListeners(int progress, int position) {
        Message msg = Message.obtain();
        msg.what = 555;
        msg.arg1 = progress;
        msg.arg2 = position;
        progressHandler.sendMessage(msg);
    }

    /**
     * The position argument is used only as a phase flag: 0 shows the compressing text, any other
     * value the uploading text. The item itself is found by path.
     */
    @Override
    public void changeProText(int position, String path) {
        Message msg = Message.obtain();
        msg.what = ACT_UPDATE_PROTEXT;
        msg.arg1 = position;
        Bundle data = new Bundle();
        data.putString("path", path);
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }

    /**
     * uploadType decides which key is stored. Only the image key tells the activity that a key has
     * been obtained.
     */
    @Override
    public void setOssSetting(OssEntity ossEntity) {
        if (uploadType == 0) {
            this.entityImg = ossEntity;
            mActivity.setHasGotSet(true);//说明已拿到ossKey
        } else {
            this.entityVideo = ossEntity;
        }

        if (uploadType == 0) {//上传的是图片
            // Every picture below 100 is re-sent, including those already in progress. The index
            // passed is the item's current position in mDatas.
            for (int i = 0; i < mDatas.size(); i++) {
                if (!mDatas.get(i).isVideo() && mDatas.get(i).getProgress() < 100) {
                    doUploadPhotosApi(null, i);
                }
            }
        } else {//上传的是视频
            // Videos without a path are skipped, because the cover and callback steps rely on the
            // local file.
            for (int i = 0; i < mDatas.size(); i++) {
                PhotoModel photoModel = mDatas.get(i);
                if (photoModel.isVideo()) {
                    if (NullUtil.isStringEmpty(photoModel.getPath())) continue;
                    doUploadVideosApi(photoModel, i);
                }
            }
        }
    }

    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(mActivity, "获取网络配置失败，请检查您的网络", 30);
        // With one item the list is emptied. Otherwise a picture failure drops the last picture
        // still below 100 and a video failure drops the last item.
        if (mDatas.size() == 1) {
            mDatas.clear();
        } else {
            if (uploadType == 0) {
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

    /**
     * The removal is posted to progressHandler rather than done here, because the callers run on
     * network or upload threads.
     */
    @Override
    public void upLoadFailure(String path, String reson) {
        Message msg = Message.obtain();
        msg.what = 1111;
        Bundle data = new Bundle();
        data.putString("reason", reson);
        data.putString("path", path);
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so all
     * changes to mDatas made through these messages happen on that thread.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 555) {
                int progress = msg.arg1;
                final int position = msg.arg2;
                // Progress for a position that no longer exists, for example after a removal, is
                // dropped.
                if (position >= 0 && position < mDatas.size()) {
                    mDatas.get(position).setProgress(progress);
                    notifyDataSetChanged();
                }
            } else if (msg.what == ACT_UPDATE_PROTEXT) {
                int position = msg.arg1;
                String path = msg.getData().getString("path");
                int mPosition = indexOfPath(path);
                // The item may be gone, e.g. removed after a failure.
                if (mPosition < 0) {
                    return;
                }
                // Example: changeProText(0, p) sets the compressing text on the item whose path is
                // p, and changeProText(1, p) sets the uploading text.
                if (position == 0) {
                    mDatas.get(mPosition).setProText("压缩中");
                    notifyDataSetChanged();
                } else {
                    mDatas.get(mPosition).setProText("上传中");
                    notifyDataSetChanged();
                }

            } else if (msg.what == 1111) {
                String path = msg.getData().getString("path");
                PhotoModel needToBeRemove = null;
                // Only the first item with a matching path is removed. The reason in the bundle is
                // not shown; the toast always has the same text.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getPath().equals(path)) {
                        needToBeRemove = mDatas.get(i);
                        break;
                    }
                }
                if (needToBeRemove != null) {
                    mDatas.remove(needToBeRemove);
                }
                notifyDataSetChanged();
                //弹出吐司
                ToastUtils.showToast("上传失败");

            }
        }
    };

    /**
     * Sends the finished image's type, extension, dimensions, original name, save path and size to
     * the server. The save name is newName plus the file's extension under entityImg's path, so
     * entityImg must be set by now.
     */
    @Override
    public void setPicSetting(final String path, final String newName, final int position) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.Oss().postCommonImageCallBack("Oss", "mall_image_call_back", 2,
                            "image/" + OssUtils.getExtensionName(path),
                            OssUtils.getExtensionName(path),
                            OssUtils.getImageWidthHeight(path)[0],//width
                            OssUtils.getImageWidthHeight(path)[1],//height
                            OssUtils.getOldFileName(path),//original_name
                            entityImg.getPath(),//保存路径
                            newName + "." + OssUtils.getExtensionName(path),//保存名字
                            (int) OssUtils.getImageSize(path),//size
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        String msg = (String) response.get("msg");
                                        int status = response.getInt("status");
                                        // Any status other than 1 removes the item through
                                        // upLoadFailure.
                                        if (status == 1) {
                                            final String attach_id = (String) response.get("attach_id");
                                            Log.i("attach_id", attach_id + "");
                                            // The item is looked up by path again, because
                                            // positions can shift while the request is in flight.
                                            // If the item was removed, the reply is ignored.
                                            final int index = indexOfPath(path);
                                            if (index < 0) return;
                                            mDatas.get(index).setAttach_id(attach_id);
                                            mDatas.get(index).setProgress(100);
                                            Message msg2 = Message.obtain();
                                            msg2.what = 555;
                                            msg2.arg1 = 100;
                                            msg2.arg2 = index;
                                            progressHandler.sendMessage(msg2);
                                        } else {
                                            upLoadFailure(path, msg);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(path, "网络异常");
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

    /**
     * The video's rotation is read synchronously here, and the server call is then posted to the
     * UI thread. The response updates the item in the same way as setPicSetting.
     */
    @Override
    public void setVideoSetting(final String path, final String newName, final String newPicName, final int position) {
        //获取视频时长
        duration = ActivityGoodEvaluateReply.staticVideoDurition;
        // The size comes from the map entry made when this video's cover was uploaded. Without
        // one, it falls back to the size of the last cover read.
        int[] size = videoSizes.get(path);
        final int width = size != null ? size[0] : videoWidth;
        final int height = size != null ? size[1] : videoHeight;
        //get Direction
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Runs on the caller's thread before posting. Rotation 0 or 180 gives direction 0; any
            // other rotation gives 1. A file without rotation metadata gives 0.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            recordRotation = rotation == null ? 0 : Integer.parseInt(rotation);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException since API 29
            }
        }
        if (recordRotation == 0 || recordRotation == 180) {
            direction = 0;
        } else {
            direction = 1;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored paths join entityVideo's video or image folder with the new name
                    // and extension. The cover is always saved as jpg.
                    new Api.Oss().postCommonVideoCallBack("Oss", "mall_video_call_back",
                            device,
                            OssUtils.getExtensionName(path),
                            (int) OssUtils.getImageSize(path),//size
                            duration,//video_duration
                            entityVideo.getVideo_path() + newName + "." + OssUtils.getExtensionName(path),//保存视频路径
                            entityVideo.getImage_path() + newPicName + "." + "jpg",
                            width,//width
                            height,//height
                            OssUtils.getOldFileName(path),//original_name
                            direction,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        String msg = (String) response.get("msg");
                                        int status = response.getInt("status");
                                        if (status == 1) {
                                            // The server returns the video's id under video_id. It
                                            // is stored in the same attach_id field that pictures
                                            // use.
                                            String attach_id = (String) response.get("video_id");
                                            final int index = indexOfPath(path);
                                            if (index < 0) return;
                                            mDatas.get(index).setAttach_id(attach_id);
                                            mDatas.get(index).setProgress(100);
                                            Message msg2 = Message.obtain();
                                            msg2.what = 555;
                                            msg2.arg1 = 100;
                                            msg2.arg2 = index;
                                            progressHandler.sendMessage(msg2);
                                        } else {
                                            upLoadFailure(path, msg);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(path, "网络异常");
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

    /*
* 上传图片通用
* path 要上传的图片的本地地址
* position 图片在数组中的位置
* */
    public void uploadPic(final String path, final int position) {
        OssUtils ossUtils = new OssUtils();
        mActivity.listOss.add(ossUtils);
        ossUtils.uploadPicByByte(path, entityImg, position, true, 0,
                PicAdapterGoodEvaluateReply.this);
    }


    //更新视频时长
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setClickPosition(int choicePosition) {
        this.choicePosition = choicePosition;
    }

    /**
     * It may be null; both add-tile handlers check for that before calling it.
     */
    public PicAdapterGoodEvaluateReply.ChoicePositionListener mChoicePositionListener;

    public void setChoicePositionListener(PicAdapterGoodEvaluateReply.ChoicePositionListener choicePositionListener) {
        mChoicePositionListener = choicePositionListener;
    }

    /**
     * Receives the stored choicePosition whenever an add tile is tapped and the picker or recorder
     * is about to open.
     */
    public interface ChoicePositionListener {
        void choicePosition(int choicePosition);
    }
}
