/*
 * Uploads the pictures or video picked in a comment dialog to OSS and then registers each upload
 * with the server as an attachment. An upload request first needs an OssEntity. While none is
 * held, getOssSetting asks OssUtils for one, and setOssSetting stores it and starts the uploads
 * again. OssUtils reports back through setPicSetting or setVideoSetting, which post the attachment
 * record and, on success, store the returned id and full progress on the matching item before
 * telling the OnPostCommentListener. Several failure paths go through upLoadFailure, whose message
 * on mHandler removes the item by path and shows a toast.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBase3;
import com.dordeno.yulin.t4.android.widget.DragLayout.CommentDialogTuwenNew;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论弹窗中的图片/视频上传表单，通过OSS上传后回调服务器登记附件
 */
public class WeiboCommentPicDialogAdapter extends PicSelectGridAdapter implements OssUtils.StepListener {
    private int flag = 0;//0为图片，1为视频
    private CommentDialogTuwenNew dialog;
    /**
     * Upload settings from the server; null until setOssSetting runs, and while null each upload
     * request fetches settings instead of uploading.
     */
    private OssEntity entity = null;
    private OnPostCommentListener onPostCommentListener;
    /**
     * Video length sent with the attachment record in setVideoSetting; the upload call in
     * doUploadVideosApi passes ActivityCreateBase3.staticVideoDurition instead.
     */
    private int duration;//视频时长
    /**
     * Same list handed to the superclass, kept here so doUploadVideosApi can take the video cover
     * from its first item.
     */
    private ArrayList<PhotoModel> list;

    public WeiboCommentPicDialogAdapter(CommentDialogTuwenNew dialog,
                                        Activity context, ArrayList<PhotoModel> list,
                                        int cols, int imgWh, OnPostCommentListener onPostCommentListener) {
        // This constructor passes imgWh to the superclass; both constructors set canShowBig to
        // false.
        super(context, list, cols, imgWh, false, null, null, null, null);
        this.dialog = dialog;
        this.onPostCommentListener = onPostCommentListener;
        this.canShowBig = false;
        this.list = list;
    }

    public WeiboCommentPicDialogAdapter(CommentDialogTuwenNew dialog,
                                        Activity context, ArrayList<PhotoModel> list,
                                        int cols, OnPostCommentListener onPostCommentListener) {
        // Same setup as the other constructor, but no image size is passed.
        super(context, list, cols, false, null, null);
        this.onPostCommentListener = onPostCommentListener;
        this.canShowBig = false;
        this.dialog = dialog;
        this.list = list;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public void doUploadPhotosApi(FormFile formFile, final int position) {
        // Runs on the UI thread. Without settings, it only starts the settings request, and
        // setOssSetting later starts the photo uploads again; on that branch the position passed
        // here is not used.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (entity == null) {
                    getOssSetting();
                } else {
                    String path = mDatas.get(position).getPath();
                    // Uploads the file at the item's path, with this adapter as the StepListener
                    // that receives the result.
                    new OssUtils().uploadPicByByte(path,
                            entity, position,
                            true, 0,
                            WeiboCommentPicDialogAdapter.this);
                }
            }
        });
    }

    @Override
    public void doUploadVideosApi(final PhotoModel pic, final int position) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (entity == null) {
                    getOssSetting();
                } else {
                    // An empty list has no source for a cover, so the upload is reported as failed
                    // for this item's path.
                    if (NullUtil.isListEmpty(list)) {
                        upLoadFailure(pic.getPath(), "数据异常");
                        return;
                    }
                    // The cover always comes from the first entry of list, whichever item pic is.
                    Bitmap bm = UnitSociax.getVideoCover(list.get(0));
                    // A null cover reports the upload as failed.
                    if (bm == null) {
                        upLoadFailure(pic.getPath(), "数据异常");
                        return;
                    }
                    // The compressed cover bytes and the video path go to OSS in one call.
                    byte[] coverByte = Compress.compressPicByte(bm);
                    new OssUtils().uploadVideoPicMix(coverByte, pic.getPath(), entity, ActivityCreateBase3.staticVideoDurition,
                            WeiboCommentPicDialogAdapter.this, 0);
                }
            }
        });
    }

    public void getOssSetting() {
        // flag is passed as is, so the request matches the current image or video mode; the answer
        // arrives in setOssSetting or getOssSettingFailure.
        new OssUtils().getKeyFromWeb(flag, mContext, this);
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * adapter; upLoadFailure posts here, so the list is changed on that thread whatever thread
     * reported the failure.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1111:
                    // Only the path is read; the reason stored in the bundle is not used, and the
                    // toast text is fixed.
                    String path = msg.getData().getString("path");
                    PhotoModel photoModel = null;
                    // The first item whose path matches is removed; with no match the list stays
                    // as it is, but it is still redrawn and the toast still shows.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getPath().equals(path)) {
                            photoModel = mDatas.get(i);
                            break;
                        }
                    }
                    if (photoModel != null) {
                        mDatas.remove(photoModel);
                    }
                    notifyDataSetChanged();
                    ToastUtils.showToast("上传失败");
                    break;
            }
        }
    };

    @Override
    public void setOssSetting(OssEntity object) {
        // Stored first so that the upload calls below take their upload branch instead of asking
        // for settings again.
        entity = object;
        dialog.setHasGotSet(true);
        // Photos go through the inherited uploadPhotos; for video, each video item with a
        // non-empty path is sent to doUploadVideosApi with its index.
        if (flag == 0) {
            uploadPhotos(null);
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
        // Every picked item is dropped; entity stays null, so the next upload request asks for
        // settings again.
        ToastUtils.showToastWithImg(dialog.getContext(), "获取网络配置失败，请检查您的网络", 30);
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void upLoadFailure(String path, String msg) {
        // Example: a missing cover for /x.mp4 sends what 1111 with path /x.mp4, and the handler
        // removes the item with that path.
        Message message = Message.obtain();
        message.what = 1111;
        Bundle bundle = new Bundle();
        bundle.putString("reason",msg);
        bundle.putString("path",path);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Progress steps and progress text are ignored by this adapter.
     */
    @Override
    public void stepListeners(int current, int total) {
    }

    @Override
    public void changeProText(int current, String pro) {
    }

    @Override
    public void setPicSetting(String mCurrentPhotoPath, String serviceName, final int position) {
        // Copied into finals for use inside the Runnable and the response handler.
        final String path = mCurrentPhotoPath;
        final String newName = serviceName;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registers the image with type 2, a mime type built from the extension, width
                    // and height, the original name, the settings path and the stored name. With
                    // serviceName abc and extension jpg, the stored name is abc.jpg. The file size
                    // is cast to int.
                    new Api.Oss().AttachImgCallBack(2, "image/" + OssUtils.getExtensionName(path),
                            OssUtils.getExtensionName(path),
                            OssUtils.getImageWidthHeight(path)[0],
                            OssUtils.getImageWidthHeight(path)[1],
                            OssUtils.getOldFileName(path), entity.getPath(), newName + "." + OssUtils.getExtensionName(path),
                            (int) OssUtils.getImageSize(path), new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        String msg = (String) jsonObject.get("msg");
                                        int status = jsonObject.getInt("status");
                                        // Status 1 means the server accepted the attachment. Any
                                        // other status passes the server's msg to the listener as
                                        // the error and leaves the item in the list.
                                        if (status == 1) {
                                            String attachId = (String) jsonObject.get("attach_id");
                                            // The list may have been cleared or shortened by a
                                            // failure since the upload started, so the item is
                                            // looked up by path.
                                            int index = indexOfPath(path);
                                            if (index >= 0) {
                                                mDatas.get(index).setAttach_id(attachId);
                                                mDatas.get(index).setProgress(100);
                                            }
                                            // The listener hears of success only once
                                            // checkUploadComplete returns true, and then only with
                                            // this upload's attach_id.
                                            if (checkUploadComplete() && onPostCommentListener != null) {
                                                onPostCommentListener.onImgUploadComplete(1, msg, attachId);
                                            }
                                        } else {
                                            //msg是错误信息
                                            if (onPostCommentListener != null) {
                                                onPostCommentListener.onImgUploadComplete(0, msg, "");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // An unreadable reply both removes the item and reports
                                        // the failure to the listener.
                                        e.printStackTrace();
                                        upLoadFailure(path, "数据异常");
                                        if (onPostCommentListener != null) {
                                            onPostCommentListener.onImgUploadComplete(0, "数据异常", "");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // A network failure removes the item but does not call the
                                    // listener.
                                    upLoadFailure(path, "网络异常，请检查网络配置");
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    // If the request cannot be made, the item is removed through the same failure
                    // path.
                    upLoadFailure(path, "网络异常");
                }
            }
        });
    }

    @Override
    public void setVideoSetting(final String videoName, final String name, final String picName, final int position) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registers the video. The stored video path is entity's video path plus name,
                    // a dot and the extension, so v/ with n1 and mp4 gives v/n1.mp4. The cover
                    // path is entity's image path plus picName plus .jpg, and the cover size is
                    // sent as a fixed 260 by 260.
                    new Api.Oss().AttachVideoCallBack(2, OssUtils.getExtensionName(videoName),
                            (int) OssUtils.getImageSize(videoName),
                            duration,
                            entity.getVideo_path() + name + "." + OssUtils.getExtensionName(videoName),
                            entity.getImage_path() + picName + "." + "jpg", 260, 260, OssUtils.getOldFileName(videoName),
                            new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseString);

                                        String msg = (String) jsonObject.get("msg");
                                        int status = jsonObject.getInt("status");
                                        if (status == 1) {
                                            String video_id = (String) jsonObject.get("video_id");
                                            // The item is found by its local video path, and its
                                            // attach id field holds the returned video_id.
                                            int index = indexOfPath(videoName);
                                            if (index >= 0) {
                                                mDatas.get(index).setAttach_id(video_id);
                                                mDatas.get(index).setProgress(100);
                                            }
                                            // Unlike images, each successful video is reported at
                                            // once, with no completion check.
                                            if (onPostCommentListener != null) {
                                                onPostCommentListener.onVideoUploadComplete(1, msg, video_id);
                                            }
                                        } else {
                                            //msg是错误信息
                                            if (onPostCommentListener != null) {
                                                onPostCommentListener.onVideoUploadComplete(0, msg, "");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(videoName, "数据异常");
                                        if (onPostCommentListener != null) {
                                            onPostCommentListener.onVideoUploadComplete(0, "数据异常", "");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // A network failure here is reported only to the listener; the
                                    // item stays in mDatas, unlike the ApiException path and an
                                    // unreadable reply, which remove it.
                                    if (onPostCommentListener != null) {
                                        onPostCommentListener.onVideoUploadComplete(0, "网络异常，请检查网络配置", "");
                                    }
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(videoName, "网络异常");
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on takeType, never on position, so every row shares one view type:
        // 15 when takeType is 1, otherwise 14.
        if (takeType == 1) {
            return 15;
        }
        return 14;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas != null ? mDatas.size() : 0;
    }

}
