/*
 * Drives a RecyclerView grid where the user picks photos, and optionally videos, uploads each one
 * and follows its progress. mDatas holds the chosen items with photos first and videos at the end.
 * getItemCount and getItemViewType map grid positions onto those items plus trailing add-picture
 * and add-video tiles, whose number depends on the two limits and on editable. Tiles and taps
 * start activities for results on mContext, and the methods that take an Intent or a path list
 * rebuild mDatas from what comes back. Uploads run on worker threads and report progress,
 * completion and failure to progressHandler, which updates mDatas and redraws the grid on its
 * looper thread.
 */
package com.dordeno.yulin.t4.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.RefreshCreate;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.alivideo.MediaActivity;
import com.dordeno.yulin.t4.android.commodity.show.ActivityShowBigImage;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityAddGoods;
import com.dordeno.yulin.t4.android.img.Bimp;
import com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer;
import com.dordeno.yulin.t4.android.mallauction.ActivityAddAuctionGoods;
import com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover;
import com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBase3;
import com.dordeno.yulin.t4.android.widget.ProgressUpload;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.FormPost;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.ugc.TXVideoInfoReader;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选图片的数据适配器
 */

public class PicSelectGridAdapter extends RecyclerView.Adapter<PicSelectGridAdapter.GridViewHolder> {
    /**
     * View types returned by getItemViewType. TYPE_MAIN_PIC and TYPE_SHOW_PIC bind a photo,
     * TYPE_SHOW_VIDEO binds a video, and TYPE_ADD_PIC and TYPE_ADD_VIDEO bind the add tiles built
     * from img_add. Every other type gets the item_grid layout.
     */
    public static final int TYPE_MAIN_PIC = 11;
    public static final int TYPE_ADD_PIC = 12;
    public static final int TYPE_ADD_VIDEO = 13;
    public static final int TYPE_SHOW_PIC = 14;
    public static final int TYPE_SHOW_VIDEO = 15;
    /**
     * Request codes for the activities started on mContext, whose results arrive at that
     * Activity's onActivityResult and not here. ACT_SHOW_BIG_IMAGE is used for the big-image
     * viewer, ACT_SELECT_PHOTO for the multi-picker, ACT_TAKE_VIDEO for recording and
     * ACT_CHANGE_FENGMIAN for the cover picker.
     */
    public static final int ACT_SHOW_BIG_IMAGE = 222;
    public static final int ACT_SELECT_PHOTO = 111;
    public static final int ACT_TAKE_VIDEO = 333;
    public static final int ACT_CHANGE_FENGMIAN = 335;
    public static final int ACT_SHOW_BIG_IMAGE1 = 777;
    public static final int ACT_SELECT_PHOTO1 = 666;
    /**
     * Message codes handled by progressHandler: a progress value with the item index in arg2, a
     * plain refresh, and an upload failure that carries the failed PhotoModel in obj.
     */
    public static final int ACT_UPDATE_PROGRESS = 555;
    public static final int ACT_NOTIFY = 444;
    public static final int ACT_UPLOAD_ERROR = 1111;
    /**
     * Values of takeType. The photo-only constructor picks TAKE_PHOTO. The two constructors with a
     * video limit pick TAKE_PHOTO_AND_VIDEO, which adds video cells and the add-video tile.
     */
    public final static int TAKE_PHOTO = 0;
    public final static int TAKE_PHOTO_AND_VIDEO = 1;
    /**
     * Host Activity. It inflates the cells and receives every startActivityForResult call, and
     * several branches change behaviour by testing its concrete class.
     */
    public Activity mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Caller-supplied list of chosen items, kept as photos followed by videos. getItemViewType
     * treats the last getVideoCount() entries as videos, so an item out of that order is drawn
     * with the wrong type. setDatasOnMainThread can replace this reference.
     */
    public ArrayList<PhotoModel> mDatas;
    /**
     * isEdit and editable together decide the photo delete icon and photo taps: the icon is hidden
     * only when isEdit is true and editable is false. editable alone gates the add tiles, the
     * delete actions, and whether getItemCount counts add tiles.
     */
    public boolean isEdit;
    public boolean editable = true;
    public boolean isShowDel = true;
    /**
     * When false, tapping a photo opens nothing, the video progress bar stays hidden and a photo's
     * progress text is not set.
     */
    public boolean canShowBig = true;
    public int PHOTO_MAX_COUNT;//单一图片类型时，图片数量；混合类型时，作为图片数量
    /**
     * Switches the add-picture tile from UnitSociax.selectMulPic to ActivityVideoAndPicSelect
     * under request code 6, passing the current photo paths.
     */
    protected boolean isFromHome = false;
    /**
     * Passed through to UnitSociax.selectMulPic.
     */
    public boolean mISShowGif=true;
    /**
     * Shows the cover button on video cells. Only the constructor with the trailing boolean sets
     * it.
     */
    protected boolean isHasFengMian = false;
    //混合类型（图片、视频）相关变量
    private int VIDEO_MAX_COUNT;
    protected int takeType;
    /**
     * When true, position 0 is drawn with the main-picture sign and the big-image viewer gets
     * is_set_main_pic. In mixed mode this needs at least one photo.
     */
    public boolean setMainPic;//主图选择
    /**
     * Module and action names passed to the photo upload API. videoMod and videoAct do the same
     * for videos and stay null in photo-only mode.
     */
    protected String picMod;
    protected String picAct;
    protected String videoMod;
    protected String videoAct;
    /**
     * Notified before a video is removed, and only when mContext is an ActivityCreateBase3.
     */
    protected DeleteListener mDeleteListener;
    public OnItemChangeListener onItemChangeListener;
    /**
     * Called after the item is already gone from mDatas. onDeleteVideo gets the adapter position
     * and the video's index among videos. onDeleteItem gets the adapter position of a removed
     * photo.
     */
    public interface OnItemChangeListener {
        void onDeleteVideo(int pos, int videoPos);
        void onDeleteItem(int pos);
    }
    //只有图片类型
    public PicSelectGridAdapter(Activity mContext, ArrayList<PhotoModel> dataList, int PHOTO_MAX_COUNT, boolean setMainPic, String picMod, String picAct) {
        // Photo-only mode. VIDEO_MAX_COUNT stays 0, but no branch reads it because every count and
        // type branch tests takeType first.
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = dataList;
        takeType = TAKE_PHOTO;
        this.PHOTO_MAX_COUNT = PHOTO_MAX_COUNT;
        this.setMainPic = setMainPic;
        this.picMod = picMod;
        this.picAct = picAct;
    }
    //图片和视频混合类型
    public PicSelectGridAdapter(Activity mContext, ArrayList<PhotoModel> dataList, int PHOTO_MAX_COUNT, int VIDEO_MAX_COUNT, boolean setMainPic, String picMod, String picAct, String videoMod, String videoAct) {
        // Mixed mode: photos are capped by PHOTO_MAX_COUNT and videos by VIDEO_MAX_COUNT, and each
        // kind is uploaded with its own module and action names. The cover button stays off.
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = dataList;
        takeType = TAKE_PHOTO_AND_VIDEO;
        this.PHOTO_MAX_COUNT = PHOTO_MAX_COUNT;
        this.VIDEO_MAX_COUNT = VIDEO_MAX_COUNT;
        this.setMainPic = setMainPic;

        this.picMod = picMod;
        this.picAct = picAct;
        this.videoMod = videoMod;
        this.videoAct = videoAct;
    }
    /**
     * Same as the mixed-mode constructor, but it also turns on the cover button on video cells.
     */
    public PicSelectGridAdapter(Activity mContext, ArrayList<PhotoModel> dataList, int PHOTO_MAX_COUNT, int VIDEO_MAX_COUNT, boolean setMainPic, String picMod, String picAct, String videoMod, String videoAct,boolean isHasFengMian) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = dataList;
        takeType = TAKE_PHOTO_AND_VIDEO;
        this.PHOTO_MAX_COUNT = PHOTO_MAX_COUNT;
        this.VIDEO_MAX_COUNT = VIDEO_MAX_COUNT;
        this.setMainPic = setMainPic;

        this.picMod = picMod;
        this.picAct = picAct;
        this.videoMod = videoMod;
        this.videoAct = videoAct;
        this.isHasFengMian = isHasFengMian;
    }
    /**
     * Sets isEdit to true whatever is passed, and sets editable to the argument. With false, photo
     * delete icons are hidden and photo taps show the not-editable toast.
     */
    public void setIsEdit(boolean edt) {
        isEdit = true;
        editable = edt;
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * Like setIsEdit but sets isEdit to false. Photo delete icons stay visible and photo taps
     * still work when editable is false. The actions themselves still check editable.
     */
    public void setDelState(boolean edt) {
        isEdit = false;
        editable = edt;
    }

    /**
     * Replaces the entry in place without notifying the grid, so the caller has to refresh it.
     */
    public void setData(int pos, PhotoModel photoModel) {
        mDatas.set(pos, photoModel);
    }

    /** Position of the item with this path now, or -1 once it was removed. */
    protected int indexOfPath(String path) {
        // A null path never matches, so the method returns -1 for it.
        for (int i = 0; i < mDatas.size(); i++) {
            if (path != null && path.equals(mDatas.get(i).getPath())) return i;
        }
        return -1;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes reach the grid without a notify.
     * After uploadPhotos with newDatas, this returns newDatas.
     */
    public ArrayList<PhotoModel> getData() {
        return mDatas;
    }

    /**
     * The string given to GridViewHolder both labels the add tile and picks its background. Photo
     * and video cells share item_grid, so a holder is reused across both kinds, and binding has to
     * set every view that is shown only conditionally.
     */
    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        GridViewHolder holder;
        switch (i) {
            case TYPE_ADD_PIC:
                View v = mLayoutInflater.inflate(R.layout.img_add, viewGroup, false);
                holder = new GridViewHolder(v, "添加图片");
                break;
            case TYPE_ADD_VIDEO:
                View av = mLayoutInflater.inflate(R.layout.img_add, viewGroup, false);
                holder = new GridViewHolder(av, "添加视频");
                break;
            default:
                View view = mLayoutInflater.inflate(R.layout.item_grid, viewGroup, false);
                holder = new GridViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * In mixed mode, photos fill 0..videoPosition-1, videos fill videoPosition..size-1, then come
     * one or two add tiles. Example with 2 photos, 1 video and PHOTO_MAX_COUNT 9: videoPosition is
     * 2, so position 2 is a video. Position 3 equals size and, with 2 < 9, is the add-picture
     * tile. Position 4 would be add-video.
     */
    @Override
    public int getItemViewType(int position) {
        int photoCount;
        // With no items, mixed mode puts add-picture at 0 and add-video at 1. Photo-only mode has
        // a single add-picture tile.
        if (mDatas.isEmpty()) {
            if (takeType == TAKE_PHOTO_AND_VIDEO && position != 0) {
                if (position == 1) {
                    return TYPE_ADD_VIDEO;
                } else {
                    return TYPE_SHOW_PIC;
                }
            } else {
                return TYPE_ADD_PIC;
            }
        } else {
            if (takeType == TAKE_PHOTO_AND_VIDEO) {
                int videoCount = getVideoCount();
                photoCount = getPhotoCount();
                // Index of the first video. It equals the photo count because videos sit at the
                // end.
                int videoPosition = mDatas.size() - videoCount;
                if (position >= videoPosition && position < mDatas.size()) {
                    return TYPE_SHOW_VIDEO;
                } else if (position == mDatas.size()) {
                    if (photoCount < PHOTO_MAX_COUNT) {
                        return TYPE_ADD_PIC;
                    } else {
                        return TYPE_ADD_VIDEO;
                    }
                } else if (position == mDatas.size() + 1) {
                    return TYPE_ADD_VIDEO;
                } else {
                    // videoPosition > 0 means at least one photo exists to mark as main.
                    if (setMainPic && videoPosition > 0 && position == 0) {
                        return TYPE_MAIN_PIC;
                    }
                    return TYPE_SHOW_PIC;
                }
            } else {
                // In photo-only mode, positions past the photos, normally only position == size,
                // are the add tile.
                photoCount = getPhotoCount();
                if (setMainPic && position == 0) {
                    return TYPE_MAIN_PIC;
                } else {
                    if (position < photoCount) {
                        return TYPE_SHOW_PIC;
                    } else {
                        return TYPE_ADD_PIC;
                    }
                }
            }
        }
    }

    /**
     * Mixed-mode example with PHOTO_MAX_COUNT 9, VIDEO_MAX_COUNT 1 and editable set. Three photos
     * and no video give 3 + 2 = 5 cells. Three photos and one video give 4 + 1 = 5, since only
     * photos have room. Nine photos and one video give the sum of the limits, 10. With editable
     * false, no add tiles are counted unless both limits are reached. In photo-only mode, 3 of 9
     * photos give 4 and a full list gives PHOTO_MAX_COUNT.
     */
    @Override
    public int getItemCount() {
        int length = mDatas != null ? mDatas.size() : 0;
        if (takeType == TAKE_PHOTO_AND_VIDEO) {
            if (getVideoCount() < VIDEO_MAX_COUNT && getPhotoCount() < PHOTO_MAX_COUNT) {
                return editable ? length + 2 : length;
            } else if (getVideoCount() >= VIDEO_MAX_COUNT && getPhotoCount() >= PHOTO_MAX_COUNT) {
                return VIDEO_MAX_COUNT + PHOTO_MAX_COUNT;
            } else {
                return editable ? length + 1 : length;
            }
        } else {
            if (getPhotoCount() < PHOTO_MAX_COUNT) {
                return editable ? length + 1 : length;
            } else {
                return PHOTO_MAX_COUNT;
            }
        }
    }

    //获取下视频数量
    protected int getVideoCount() {
        // A null list counts as zero videos. Each call is a full scan of mDatas.
        if (mDatas == null) {
            return 0;
        }
        int count = 0;
        for (PhotoModel photoModel : mDatas) {
            if (photoModel.isVideo()) {
                count++;
            }
        }
        return count;
    }

    //获取下图片数量
    protected int getPhotoCount() {
        // Everything that is not a video counts as a photo, and a null list gives zero.
        if (mDatas == null) {
            return 0;
        }
        int count = 0;
        for (PhotoModel photoModel : mDatas) {
            if (!photoModel.isVideo()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Re-reads the view type for position and attaches listeners that capture this position. Items
     * shift after a delete, so the notifyDataSetChanged that follows rebinds every cell and renews
     * the captured positions.
     */
    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // Refused when not editable, or while any item is below 100. So the picker opens only
            // once every upload has finished.
            case TYPE_ADD_PIC:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "图片不可编辑", 20);
                        } else {
                            if (checkUploadComplete()) {
                                //打开选择，本次允许选择的数量
                                if (isFromHome) {
                                    // Sends the paths of the current photos as photoList. An empty
                                    // list sends no extra.
                                    Intent intent = new Intent(mContext, ActivityVideoAndPicSelect.class);
                                    if (!NullUtil.isListEmpty(mDatas)) {
                                        ArrayList<String> photoList = new ArrayList<>();
                                        for (PhotoModel vo : mDatas) {
                                            if (!vo.isVideo()) {
                                                String path = vo.getPath();
                                                photoList.add(path);
                                            }
                                        }
                                        intent.putExtra("photoList", photoList);
                                    }
                                    mContext.startActivityForResult(intent, 6);
                                } else {
                                    // The limit and the current mDatas go to the picker, and its
                                    // result reaches mContext under ACT_SELECT_PHOTO.
                                    UnitSociax.selectMulPic(mContext, PHOTO_MAX_COUNT, mDatas,mISShowGif, ACT_SELECT_PHOTO);
                                }
                            } else {
                                ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            }
                        }
                    }
                });
                break;
            case TYPE_ADD_VIDEO:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                        } else {
                            // jumpRecordVideo asks for permissions first, so nothing opens if they
                            // are refused.
                            if (checkUploadComplete()) {
                                //打开视频录制
                                jumpRecordVideo();
                            } else {
                                ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            }
                        }
                    }
                });
                break;
            // Main and ordinary photo cells differ only in the main sign. video_sign is hidden
            // because the reused holder may have shown a video before.
            case TYPE_MAIN_PIC:
                holder.tv_main_sign.setVisibility(View.VISIBLE);
                if (isEdit && !editable) {
                    holder.del.setVisibility(View.GONE);
                } else {
                    holder.del.setVisibility(View.VISIBLE);
                }
                holder.video_sign.setVisibility(View.GONE);
                showPic(holder, position);
                break;
            case TYPE_SHOW_PIC:
                holder.tv_main_sign.setVisibility(View.GONE);
                if (isEdit && !editable) {
                    holder.del.setVisibility(View.GONE);
                } else {
                    holder.del.setVisibility(View.VISIBLE);
                }
                holder.video_sign.setVisibility(View.GONE);
                showPic(holder, position);
                break;
            case TYPE_SHOW_VIDEO:
                holder.tv_main_sign.setVisibility(View.GONE);
                // Videos always show the delete icon, unlike photos, and editable is checked only
                // when it is tapped.
                holder.del.setVisibility(View.VISIBLE);
                holder.video_sign.setVisibility(View.VISIBLE);
                holder.video_sign_fengmian.setVisibility(isHasFengMian?View.VISIBLE:View.GONE);
                // In edit mode the server cover URL is loaded. Otherwise the shared cover bitmap
                // from Thinksns is used for every video cell when present. Without it, a 260 by
                // 260 thumbnail is decoded from the local file during binding, on the main thread.
                if (isEdit) {
                    GlideUtils.getInstance().glideLoad(mContext, mDatas.get(position).getVideoImage(), holder.img, -1);
                } else {
                    Bitmap thumbnail;
                    if (Thinksns.getVideoCoverBitmap() != null)
                        thumbnail = Thinksns.getVideoCoverBitmap();
                    else
                        thumbnail = getVideoThumbnail(mDatas.get(position).getPath(), 260, 260, 2);
                    holder.img.setImageBitmap(thumbnail);
                }
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                        } else {
                            if (checkUploadComplete()) {
                                // videoPosition ends as this video's index among the videos. For
                                // [photo, video, video] and position 2, the loop finds two videos
                                // and leaves 1.
                                int videoPosition = -1;
                                for (int i = 0; i <= position; i++) {
                                    if (mDatas.get(i).isVideo()) {
                                        videoPosition++;
                                    }
                                }
                                //删除视频条目
                                if (mContext instanceof ActivityCreateBase3) {
                                    if (mDeleteListener != null) {
                                        mDeleteListener.onDelete();
                                    }
                                }

                                // The item is removed before the listener runs, so the listener
                                // sees the shortened list. An empty list then posts RefreshCreate
                                // on the EventBus.
                                mDatas.remove(position);
                                if (onItemChangeListener != null) {
                                    onItemChangeListener.onDeleteVideo(position, videoPosition);
                                }
                                if (mDatas.size() == 0) {
                                    EventBus.getDefault().post(new RefreshCreate());
                                }
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastWithImg(mContext, "上传中，请稍候", 20);
                            }
                        }
                    }
                });
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                        } else {
                            // Opens the player with both the local path and the cover URL. The tap
                            // is refused only when not editable, not while uploads run.
                            Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
                            intent.putExtra("video_url", mDatas.get(position).getPath());
                            intent.putExtra("image_url", mDatas.get(position).getVideoImage());
                            mContext.startActivity(intent);
                        }
                    }
                });
                // The cover picker receives the video's local path and length in a UGCKitResult
                // and returns under ACT_CHANGE_FENGMIAN.
                holder.video_sign_fengmian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editable) {
                            ToastUtils.showToastWithImg(mContext, "视频不可编辑", 20);
                        } else {
                            Intent intent = new Intent(mContext, ActivitySelectVideoCover.class);
                            UGCKitResult ugcKitResult = new UGCKitResult();
                            ugcKitResult.outputPath = mDatas.get(position).getPath();
                            // The duration is read synchronously from the video file inside the
                            // click handler.
                            ugcKitResult.duration = TXVideoInfoReader.getInstance(mContext).getVideoFileInfo(ugcKitResult.outputPath).duration;
                            intent.putExtra("is_change_fengmian", true);//是否是更换封面
                            intent.putExtra("ugcKitResult", ugcKitResult);
                            mContext.startActivityForResult(intent, ACT_CHANGE_FENGMIAN);
                        }
                    }
                });
                // The video progress bar hides at 100 or when canShowBig is false. Its progress
                // text is never set here.
                holder.progress_upload.setProgress(mDatas.get(position).getProgress());
                holder.progress_upload.setVisibility(mDatas.get(position).getProgress() >= 100||!canShowBig ?View.GONE:View.VISIBLE);
                break;
        }
    }

    /**
     * Same removal as the video cell's delete button, callable from outside. It does not check
     * editable and does not post RefreshCreate when the list empties.
     */
    public void deleteVideo(int position){
        if (checkUploadComplete()) {
            int videoPosition = -1;
            for (int i = 0; i <= position; i++) {
                if (mDatas.get(i).isVideo()) {
                    videoPosition++;
                }
            }
            //删除视频条目
            if (mContext instanceof ActivityCreateBase3) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
            }

            mDatas.remove(position);
            if (onItemChangeListener != null) {
                onItemChangeListener.onDeleteVideo(position, videoPosition);
            }

            notifyItemRemoved(position);
            notifyDataSetChanged();
        } else {
            ToastUtils.showToastWithImg(mContext, "上传中，请稍候", 20);
        }
    }
    protected void jumpRecordVideo() {
        RxPermissions permissions = new RxPermissions(mContext);
        // RxPermissions emits a single true only when camera, audio and storage are all granted,
        // and a false emission does nothing. Goods and auction-goods hosts get MediaActivity, and
        // other hosts get ActivityVideoRecordAndSelect. Both return under ACT_TAKE_VIDEO.
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (((mContext instanceof ActivityAddGoods) || (mContext instanceof ActivityAddAuctionGoods))) {
                                Intent intent = new Intent(mContext, MediaActivity.class);
                                mContext.startActivityForResult(intent, ACT_TAKE_VIDEO);
                            } else {
                                Intent intent = new Intent(mContext, ActivityVideoRecordAndSelect.class);
                                if (!(mContext instanceof ActivityCreateBase3)) {
                                    intent.putExtra("isSmart", true);
                                }
                                mContext.startActivityForResult(intent, ACT_TAKE_VIDEO);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the image from in-memory bytes when the model has them, otherwise from the path. It
     * then wires delete and tap and shows the upload bar for this position.
     */
    public void showPic(GridViewHolder holder, int position) {
        if (mDatas.get(position).getmByte() != null) {
            // Bytes are loaded with a loading placeholder and an error drawable. RESOURCE keeps
            // only the decoded image in the disk cache.
            Glide.with(mContext)
                    .load(mDatas.get(position).getmByte())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.loading)
                    .error(com.dordeno.tschat.R.drawable.default_error)
                    .into(holder.img);
        } else {
            GlideUtils.getInstance().glideLoad(mContext, mDatas.get(position).getPath(), holder.img, R.drawable.loading);
        }
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) {
                    ToastUtils.showToastWithImg(mContext, "图片不可编辑", 20);
                } else {
                    // Photo removal only calls notifyDataSetChanged. The listener gets the removed
                    // position after mDatas has already shrunk.
                    if (checkUploadComplete()) {
                        mDatas.remove(position);
                        if (onItemChangeListener != null) {
                            onItemChangeListener.onDeleteItem(position);
                        }
                        if(mDatas.size() == 0){
                            EventBus.getDefault().post(new RefreshCreate());
                        }
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                    }
                }
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, a tap is refused only when isEdit is set and editable is false.
                if (isEdit && !editable) {
                    ToastUtils.showToastWithImg(mContext, "图片不可编辑", 20);
                } else {
                    if (canShowBig) {
                        // onBigImageCallBack expects the same photo_position back. Goods screens
                        // also send the raw bytes, and the trailer screen sends its own set-main
                        // label. isShowDel false is passed to the viewer.
                        Intent intent = new Intent(mContext, ActivityShowBigImage.class);
                        intent.putExtra("photo_position", position);
                        intent.putExtra("photo_url", mDatas.get(position).getPath());
                        intent.putExtra("is_set_main_pic", setMainPic);

                        if (mContext instanceof ActivityAddGoods) {
                            intent.putExtra("pic_byte", mDatas.get(position).getmByte());
                        } else if (mContext instanceof ActivitySettingTrailer) {
                            intent.putExtra("set_pic_main_detail", "设为预告封面");
                        }
                        intent.putExtra("isShowDel", false);
                        mContext.startActivityForResult(intent, ACT_SHOW_BIG_IMAGE);
                    }
                }
            }
        });
        if (mDatas.get(position) != null) {
            // Photos hide the bar once progress reaches 100. The text is replaced only when
            // non-empty and canShowBig holds.
            int progress = mDatas.get(position).getProgress();
            holder.progress_upload.setProgress(progress);
            holder.progress_upload.setVisibility(progress >= 100?View.GONE:View.VISIBLE);
            if(!NullUtil.isStringEmpty(mDatas.get(position).getProText())&&canShowBig){
                holder.progress_upload.setProText(mDatas.get(position).getProText());
            }
        }
    }

    /**
     * An empty or null list counts as complete. Any item below 100, including a newly added one
     * whose upload has not reported yet, blocks the add tiles, the deletes and set-main. A failed
     * upload stops blocking once progressHandler removes the failed item.
     */
    public boolean checkUploadComplete() {
        if (mDatas != null && mDatas.size() > 0) {
            for (PhotoModel photoModel : mDatas) {
                if (photoModel.getProgress() < 100) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True once any entry is a video. False for an empty or null list.
     */
    public boolean haveVideo() {
        if (!NullUtil.isListEmpty(mDatas)) {
            for (PhotoModel photoModel : mDatas) {
                if (photoModel.isVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same count as getPhotoCount, reached through NullUtil.isListEmpty.
     */
    public int getPictureNum() {
        int photoCount = 0;
        if (!NullUtil.isListEmpty(mDatas)) {
            for (PhotoModel photoModel : mDatas) {
                if (!photoModel.isVideo()) {
                    photoCount++;
                }
            }
        }
        return photoCount;
    }

    /**
     * Joins the attach_ids of photos in list order with commas. Photos without an id, such as
     * those still uploading, are skipped. count only decides whether a separator is needed: ids a,
     * empty, b give a,b. An empty or null list gives an empty string.
     */
    public String getImgIdStr() {
        StringBuilder sb = new StringBuilder();
        if (!NullUtil.isListEmpty(mDatas)) {
            int count = 0;
            for (PhotoModel photoModel : mDatas) {
                if (!photoModel.isVideo()) {
                    if (!NullUtil.isStringEmpty(photoModel.getAttach_id())) {
                        if (count > 0) {
                            sb.append(",").append(photoModel.getAttach_id());
                        } else {
                            sb.append(photoModel.getAttach_id());
                        }
                        count++;
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same joining over the videos' attach_ids, which come from video_id in the upload response.
     * Empty ids are skipped.
     */
    public String getVideoIdStr() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (PhotoModel photoModel : mDatas) {
            if (photoModel.isVideo()) {
                if (!NullUtil.isStringEmpty(photoModel.getAttach_id())) {
                    if (count > 0) {
                        sb.append(",").append(photoModel.getAttach_id());
                    } else {
                        sb.append(photoModel.getAttach_id());
                    }
                    count++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins the video URLs stored from upload responses, skipping empty ones.
     */
    public String getVideoUrlStr() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (PhotoModel photoModel : mDatas) {
            if (photoModel.isVideo()) {
                if (!NullUtil.isStringEmpty(photoModel.getVideoUrl())) {
                    if (count > 0) {
                        sb.append(",").append(photoModel.getVideoUrl());
                    } else {
                        sb.append(photoModel.getVideoUrl());
                    }
                    count++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins the server cover paths of uploaded videos in the same way.
     */
    public String getVideoImageStr() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (PhotoModel photoModel : mDatas) {
            if (photoModel.isVideo()) {
                if (!NullUtil.isStringEmpty(photoModel.getVideoImage())) {
                    if (count > 0) {
                        sb.append(",").append(photoModel.getVideoImage());
                    } else {
                        sb.append(photoModel.getVideoImage());
                    }
                    count++;
                }
            }
        }
        return sb.toString();
    }

    private String removeComma(String result) {
        if (!NullUtil.isStringEmpty(result) && result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Views of one grid cell. The item_grid holder sets every field, while the add-tile holder
     * sets only img_add_type. onBindViewHolder touches the other fields only for photo and video
     * types, which always get the item_grid holder.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public ImageView del;
        public RelativeLayout video_sign;
        public TextView video_sign_fengmian;
        public View img_add_type;
        public TextView tv_main_sign;
        public ProgressUpload progress_upload;
        /**
         * Looks up every view of item_grid. findViewById returns null for any id the layout lacks.
         */
        public GridViewHolder(@NonNull View item) {
            super(item);
            img = item.findViewById(R.id.id_grid_img);
            del = item.findViewById(R.id.id_grid_del);
            video_sign = item.findViewById(R.id.video_sign);
            video_sign_fengmian =  item.findViewById(R.id.video_sign_fengmian);
            tv_main_sign =  item.findViewById(R.id.tv_main_sign);
            progress_upload=  item.findViewById(R.id.progress_upload);
        }
        public GridViewHolder(@NonNull View view, boolean isAddPic) {
            super(view);
        }
        /**
         * Picks the add-tile background from whether the label contains "图片" or "视频", and shows
         * the label in tv_add_type where the layout has one (img_add serves both tiles). An empty
         * label or a layout without img_add_type leaves the background unchanged.
         */
        public GridViewHolder(@NonNull View view, String type) {
            super(view);
            img_add_type = view.findViewById(R.id.img_add_type);
            if(!NullUtil.isStringEmpty(type)){
                TextView tv_add_type = view.findViewById(R.id.tv_add_type);
                if(tv_add_type!=null){
                    tv_add_type.setText(type);
                }
                if(img_add_type!=null){
                    if(type.contains("图片")){
                        img_add_type.setBackgroundResource(R.drawable.bg_add_pic);
                    }else if(type.contains("视频")){
                        img_add_type.setBackgroundResource(R.drawable.bg_add_video);
                    }
                }
            }
        }
    }

    //解析跳转到details页面传递过来的数据，以及刷新页面
    public void onBigImageCallBack(Intent data) {
        // Both extras default to -1, so a result without them changes nothing. Set-main swaps the
        // chosen photo with position 0, so position 3 trades places with the current main picture,
        // and it is refused while uploads run. Delete removes the entry without that check. A
        // non-editable adapter only shows a toast.
        if (data != null) {
            int position = data.getIntExtra("photo_position", -1);
            int mAct = data.getIntExtra("photo_act", -1);
            if (position != -1 && mAct != -1) {
                if (!editable) {
                    ToastUtils.showToast("不可以编辑图片");
                } else {
                    if (mAct == ActivityShowBigImage.ACT_SET_MAIN) {
                        if (!checkUploadComplete()) {
                            ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                            return;
                        }
                        Collections.swap(mDatas, position, 0);
                    } else if (mAct == ActivityShowBigImage.ACT_DELETE) {
                        mDatas.remove(position);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Decodes a frame from the local video at url, then crops and scales it to width by height.
     * kind is passed straight to createVideoThumbnail. OPTIONS_RECYCLE_INPUT recycles the first
     * bitmap, so only the returned one is usable.
     */
    public Bitmap getVideoThumbnail(String url, int width, int height,
                                    int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(url, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Rebuilds mDatas in the order of the picker's "select_result" list: a background thread
     * builds the new list and the main thread puts it in. Then it uploads every photo that is not yet complete, even when that list is empty or
     * missing. Items that were already present, matched through PhotoModel equals on the new model
     * built from the path, keep their progress, attach_id and progress text. New items start with
     * the "压缩中" text.
     */
    public void uploadPhotos(Intent data) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //分两种情况，针对不同数据类型（http\https和非http\https）处理
                if (data != null) {
                    //对已选择图片集合进行处理
                    ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                    if (!NullUtil.isListEmpty(resultList)) {
                        //临时保存进度
                        ArrayList<PhotoModel> oldList = new ArrayList<>();
                        // The copy is taken first because setDatasOnMainThread later clears
                        // mDatas, and retained progress and ids are still read from it.
                        oldList.addAll(mDatas);
                        ArrayList<PhotoModel> newList = new ArrayList<>();
                        Iterator<String> iterator = resultList.iterator();
                        while (iterator.hasNext()) {
                            String path = iterator.next();
                            // Paths containing "http" count as remote and are kept without a
                            // decode check. Every other path has to decode through
                            // Bimp.compressionToBitmap.
                            if (!path.contains("http") && !path.contains("https")) {
                                //对非url图片进行处理
                                //判断该文件是否可用
                                Bitmap b = null;
                                try {
                                    b = Bimp.compressionToBitmap(path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // iterator.remove drops the path from the Intent's own list, and
                                // the unreadable file is left out of newList.
                                if (b == null) {
                                    //移除不可用图片
                                    iterator.remove();
                                } else {
                                    PhotoModel photoVo = new PhotoModel();
                                    photoVo.setPath(path);
                                    // A match keeps progress at 100, so parseImageList gives it an
                                    // empty FormFile and it is not uploaded again. Each of the
                                    // three indexOf calls rescans oldList.
                                    if (oldList.contains(photoVo)) {
                                        photoVo.setProgress(oldList.get(oldList.indexOf(photoVo)).getProgress());
                                        photoVo.setAttach_id(oldList.get(oldList.indexOf(photoVo)).getAttach_id());
                                        photoVo.setProText(oldList.get(oldList.indexOf(photoVo)).getProText());
                                    }else{
                                        photoVo.setProText("压缩中");
                                    }
                                    newList.add(photoVo);
                                }
                            } else {
                                PhotoModel photoVo = new PhotoModel();
                                photoVo.setPath(path);
                                if (oldList.contains(photoVo)) {
                                    photoVo.setProgress(oldList.get(oldList.indexOf(photoVo)).getProgress());
                                    photoVo.setAttach_id(oldList.get(oldList.indexOf(photoVo)).getAttach_id());
                                    photoVo.setProText(oldList.get(oldList.indexOf(photoVo)).getProText());
                                }else{
                                    photoVo.setProText("压缩中");
                                }
                                newList.add(photoVo);
                            }
                        }
                        //把原有的视频放回列表末尾
                        for (PhotoModel photoModel : oldList) {
                            if (photoModel.isVideo()) {
                                newList.add(photoModel);
                            }
                        }
                        // The grid's list is replaced and notified on the main thread, not on this
                        // worker thread; the uploads below wait for it.
                        setDatasOnMainThread(mDatas, newList);
                    }
                }
                // Both steps run on this worker thread. The HTTP calls they start redraw the grid
                // only through progressHandler messages.
                ArrayList<FormFile> fileList = parseImageList();
                uploadPics(fileList);
            }
        }.start();
    }

    /**
     * Same rebuild and upload as uploadPhotos(Intent), taking the picker's path list directly.
     * Unreadable local paths are removed from resultList itself. With a null or empty list it only
     * re-sends unfinished photos.
     */
    public void uploadPhotosByPictureSelector(ArrayList<String> resultList) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //分两种情况，针对不同数据类型（http\https和非http\https）处理
                if (!NullUtil.isListEmpty(resultList)) {
                    if (!NullUtil.isListEmpty(resultList)) {
                        //临时保存进度
                        ArrayList<PhotoModel> oldList = new ArrayList<>();
                        oldList.addAll(mDatas);
                        ArrayList<PhotoModel> newList = new ArrayList<>();
                        Iterator<String> iterator = resultList.iterator();
                        while (iterator.hasNext()) {
                            String path = iterator.next();
                            if (!path.contains("http") && !path.contains("https")) {
                                //对非url图片进行处理
                                //判断该文件是否可用
                                Bitmap b = null;
                                try {
                                    b = Bimp.compressionToBitmap(path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (b == null) {
                                    //移除不可用图片
                                    iterator.remove();
                                } else {
                                    PhotoModel photoVo = new PhotoModel();
                                    photoVo.setPath(path);
                                    if (oldList.contains(photoVo)) {
                                        photoVo.setProgress(oldList.get(oldList.indexOf(photoVo)).getProgress());
                                        photoVo.setAttach_id(oldList.get(oldList.indexOf(photoVo)).getAttach_id());
                                        photoVo.setProText(oldList.get(oldList.indexOf(photoVo)).getProText());
                                    }else{
                                        photoVo.setProText("压缩中");
                                    }
                                    newList.add(photoVo);
                                }
                            } else {
                                PhotoModel photoVo = new PhotoModel();
                                photoVo.setPath(path);
                                if (oldList.contains(photoVo)) {
                                    photoVo.setProgress(oldList.get(oldList.indexOf(photoVo)).getProgress());
                                    photoVo.setAttach_id(oldList.get(oldList.indexOf(photoVo)).getAttach_id());
                                    photoVo.setProText(oldList.get(oldList.indexOf(photoVo)).getProText());
                                }else{
                                    photoVo.setProText("压缩中");
                                }
                                newList.add(photoVo);
                            }
                        }
                        for (PhotoModel photoModel : oldList) {
                            if (photoModel.isVideo()) {
                                newList.add(photoModel);
                            }
                        }
                        setDatasOnMainThread(mDatas, newList);
                    }
                }
                ArrayList<FormFile> fileList = parseImageList();
                uploadPics(fileList);
            }
        }.start();
    }

    /**
     * Rebuilds into newDatas instead of mDatas. Retained progress is looked up in newDatas, its
     * videos go to the end, and setDatasOnMainThread makes newDatas the adapter's list.
     */
    public void uploadPhotos(ArrayList<String> resultList, ArrayList<PhotoModel> newDatas) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //分两种情况，针对不同数据类型（http\https和非http\https）处理
                if (!NullUtil.isListEmpty(resultList)) {
                    //临时保存进度
                    ArrayList<PhotoModel> oldList = new ArrayList<>();
                    // Copied because setDatasOnMainThread clears newDatas before refilling it.
                    oldList.addAll(newDatas);
                    ArrayList<PhotoModel> newList = new ArrayList<>();
                    Iterator<String> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        if (!path.contains("http") && !path.contains("https")) {
                            //对非url图片进行处理
                            //判断该文件是否可用
                            Bitmap b = null;
                            try {
                                b = Bimp.compressionToBitmap(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (b == null) {
                                //移除不可用图片
                                iterator.remove();
                            } else {
                                PhotoModel photoVo = new PhotoModel();
                                photoVo.setPath(path);
                                if (oldList.contains(photoVo)) {
                                    photoVo.setProgress(oldList.get(oldList.indexOf(photoVo)).getProgress());
                                    photoVo.setAttach_id(oldList.get(oldList.indexOf(photoVo)).getAttach_id());
                                    photoVo.setProText(oldList.get(oldList.indexOf(photoVo)).getProText());
                                }else{
                                    photoVo.setProText("压缩中");
                                }
                                newList.add(photoVo);
                            }
                        } else {
                            PhotoModel photoVo = new PhotoModel();
                            photoVo.setPath(path);
                            if (oldList.contains(photoVo)) {
                                photoVo.setProgress(oldList.get(oldList.indexOf(photoVo)).getProgress());
                                photoVo.setAttach_id(oldList.get(oldList.indexOf(photoVo)).getAttach_id());
                                photoVo.setProText(oldList.get(oldList.indexOf(photoVo)).getProText());
                            }else{
                                photoVo.setProText("压缩中");
                            }
                            newList.add(photoVo);
                        }
                    }
                    for (PhotoModel photoModel : oldList) {
                        if (photoModel.isVideo()) {
                            newList.add(photoModel);
                        }
                    }
                    setDatasOnMainThread(newDatas, newList);
                }
                ArrayList<FormFile> fileList = parseImageList();
                uploadPics(fileList);
            }
        }.start();
    }

    /**
     * Makes target the adapter's list, fills it with newList and notifies the grid, all on the main
     * thread, and returns once that is done, so the uploads that follow read the rebuilt list.
     */
    private void setDatasOnMainThread(ArrayList<PhotoModel> target, ArrayList<PhotoModel> newList) {
        FutureTask<Void> task = new FutureTask<>(() -> {
            mDatas = target;
            mDatas.clear();
            mDatas.addAll(newList);
            notifyDataSetChanged();
        }, null);
        // progressHandler belongs to the looper of the thread that built the adapter, so the swap
        // and notify run there.
        progressHandler.post(task);
        try {
            // Blocks this worker until the swap has run. An interrupt or failure is only printed,
            // and the upload step then reads whatever mDatas holds.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one FormFile per photo, in list order, skipping videos and null entries. With videos
     * at the end and no null entries, a FormFile's index equals its photo's index in mDatas, and
     * doUploadPhotosApi looks up the model by that index. A photo at 100 gets an empty FormFile
     * carrying 100, which uploadPics skips. A null or empty list returns null.
     */
    public ArrayList<FormFile> parseImageList() {
        ArrayList<FormFile> fileList = null;
        if (!NullUtil.isListEmpty(mDatas)) {
            fileList = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                if(mDatas.get(i)==null ||mDatas.get(i).isVideo()){
                    continue;
                }
                String imagePath = mDatas.get(i).getPath();

                // The name is the part after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg.
                // With no slash, the current time in milliseconds is put before what follows the
                // last dot, so abc.png gives that millisecond count followed by png.
                int dotPos = imagePath.lastIndexOf("/");
                String fileName;
                if (dotPos != -1) {
                    fileName = imagePath.substring(dotPos + 1);
                } else {
                    dotPos = imagePath.lastIndexOf(".");
                    fileName = System.currentTimeMillis()
                            + imagePath.substring(dotPos + 1);
                }
                FormFile formFile;
                if (mDatas.get(i).getProgress() < 100) {
                    // The input stream is opened here, on the calling worker thread, for each
                    // unfinished photo.
                    formFile = new FormFile(Bimp.getInputStreamFromLocal(imagePath, false), fileName,
                            "pic", "application/octet-stream");
                } else {
                    formFile = new FormFile();
                }
                if(!NullUtil.isListEmpty(mDatas)){
                    formFile.setProgress(mDatas.get(i).getProgress());
                    fileList.add(formFile);
                }
            }
        }
        return fileList;
    }

    /**
     * Starts one upload for each FormFile below 100 and passes its list index as the position.
     */
    public void uploadPics(ArrayList<FormFile> fileList) {
        if (fileList != null && fileList.size() > 0) {
            for (int m = 0; m < fileList.size(); m++) {
                FormFile file = fileList.get(m);
                if(file!=null&&file.getProgress()<100){
                    doUploadPhotosApi(file, m);
                }
            }
        }
    }

    /**
     * Uploads one photo. Progress and completion are passed to progressHandler with the index in
     * arg2. On success, the attach_id is stored and progress is set to 100, but only when the
     * response reports success and carries a non-empty attach_id. Any other successful response
     * leaves the item below 100, so checkUploadComplete keeps returning false for it. A failure is
     * sent to progressHandler with the photo in obj, and the handler removes that photo. The photo
     * is looked up again on success, since a failure may have removed an earlier item.
     */
    public void doUploadPhotosApi(final FormFile file, int position) {
        // Captured now so the success and error paths can find the same model again with indexOf
        // after positions shift.
        final PhotoModel model = mDatas.get(position);
        try {
            // picMod and picAct choose the server endpoint. Progress and failure go to
            // progressHandler, and only its messages redraw the grid.
            Thinksns.getApplication().getApi().uploadPic(picMod, picAct, file, new FormPost.UploadListener() {
                @Override
                public void onSingleUploadComplete() {

                }

                @Override
                public void onUploadComplete() {

                }

                @Override
                public void onUploading(int progress) {
                    // Progress carries the position passed in, not a fresh lookup. progressHandler
                    // ignores positions outside the list.
                    Message msg = Message.obtain();
                    msg.what = ACT_UPDATE_PROGRESS;
                    msg.arg1 = progress;
                    msg.arg2 = position;
                    progressHandler.sendMessage(msg);
                }

                @Override
                public void onSingleUploading(int progress, int size) {

                }

            }, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            LogUtil.print(data);
                            // Requires both the success flag and a non-empty attach_id.
                            if (JsonUtil.getInstance().isSuccess(object) && !NullUtil.isStringEmpty(JsonUtil.getInstance().getStrFromResponse(object, "attach_id"))) {
                                String attach_id = object.getString("attach_id");
                                int index = mDatas.indexOf(model);
                                LogUtil.print("position:" + index + ",size:" + mDatas.size());
                                // index is -1 once the photo was removed. The message is still
                                // sent, and progressHandler drops it with its range check.
                                if (index >= 0) {
                                    mDatas.get(index).setAttach_id(attach_id);
                                    mDatas.get(index).setProgress(100);
                                }
                                Message msg = Message.obtain();
                                msg.what = ACT_UPDATE_PROGRESS;
                                msg.arg1 = 100;
                                msg.arg2 = index;
                                progressHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object err) {
                    // An error response and an ApiException thrown while starting the call both
                    // end in the same ACT_UPLOAD_ERROR message.
                    Message msg = Message.obtain();
                    msg.what = ACT_UPLOAD_ERROR;
                    msg.obj = model;
                    progressHandler.sendMessage(msg);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = ACT_UPLOAD_ERROR;
            msg.obj = model;
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * Appends the recorded video at the end of the list, then uploads on a background thread every
     * video entry that has a non-empty path and is still below 100. The loop index is used as the
     * position that callbacks later update.
     */
    public void uploadVideos(Intent data) {
        if (data != null) {
            String videoUrl = data.getStringExtra("video_path");
            boolean mOritationFlag = data.getBooleanExtra("oritation_flag", true);
            if (!NullUtil.isStringEmpty(videoUrl)) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPath(videoUrl);
                photoModel.setVideo(true);
                // Appended at the end, which keeps videos after photos as getItemViewType needs.
                // An empty path adds nothing, but the upload loop below still runs.
                mDatas.add(photoModel);
                notifyDataSetChanged();
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Reads mDatas from the worker thread. Videos already at 100 or without a path
                    // are skipped, so a later call re-sends only unfinished ones.
                    for (int m = 0; m < mDatas.size(); m++) {
                        PhotoModel model = mDatas.get(m);
                        if (model.isVideo()) {
                            if (!NullUtil.isStringEmpty(model.getPath()) && model.getProgress() < 100) {
                                doUploadVideosApi(model, m);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * A video is uploaded only when a cover bitmap can be produced. Without one, or when the call
     * throws, the failure is sent to progressHandler, which removes the video. Response fields that
     * are missing are stored as empty strings.
     */
    public void doUploadVideosApi(PhotoModel videoModel, int position) {
        try {
            //封面bitmap
            Bitmap bitmap = UnitSociax.getVideoCover(videoModel);
            if (bitmap == null) {
                throw new ApiException("no video cover");
            }
            //视频路径地址
            Thinksns.getApplication().getApi().uploadVideo(videoMod, videoAct, bitmap, new File(videoModel.getPath()), new FormPost.UploadListener() {
                @Override
                public void onSingleUploadComplete() {

                }

                @Override
                public void onUploadComplete() {

                }

                @Override
                public void onUploading(int progress) {
                    Message msg = Message.obtain();
                    msg.what = ACT_UPDATE_PROGRESS;
                    msg.arg1 = progress;
                    msg.arg2 = position;
                    progressHandler.sendMessage(msg);
                }

                @Override
                public void onSingleUploading(int progress, int size) {

                }

            }, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            // Unlike photos, only the success flag is needed. A video is marked
                            // 100 even when video_id is missing.
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                String attach_id = "";
                                if (object.has("video_id")) {
                                    attach_id = object.getString("video_id");
                                }
                                String videoUrl = "";
                                if (object.has("video")) {
                                    videoUrl = object.getString("video");
                                }
                                String videoImage = "";
                                if (object.has("video_image_path")) {
                                    videoImage = object.getString("video_image_path");
                                }
                                // Looked up again with indexOf so that an earlier removal cannot
                                // redirect the update. A -1 index is dropped by progressHandler.
                                int index = mDatas.indexOf(videoModel);
                                if (index >= 0) {
                                    mDatas.get(index).setAttach_id(attach_id);
                                    mDatas.get(index).setVideoImage(videoImage);
                                    mDatas.get(index).setVideoUrl(videoUrl);
                                    mDatas.get(index).setProgress(100);
                                }
                                Message msg = Message.obtain();
                                msg.what = ACT_UPDATE_PROGRESS;
                                msg.arg1 = 100;
                                msg.arg2 = index;
                                progressHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // An upload failure is sent to the main thread, where the video is removed.
                @Override
                public void onError(Object err) {
                    Message msg = Message.obtain();
                    msg.what = ACT_UPLOAD_ERROR;
                    msg.obj = videoModel;
                    progressHandler.sendMessage(msg);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = ACT_UPLOAD_ERROR;
            msg.obj = videoModel;
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the adapter. setDatasOnMainThread posts its list swap here as well.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACT_UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    int position = msg.arg2;
                    // Stale positions and -1 from upload callbacks fall outside this range and are
                    // ignored. Every step, even one percent, redraws the whole grid.
                    if (position >= 0 && position < mDatas.size()) {
                        mDatas.get(position).setProgress(progress);
                        notifyDataSetChanged();
                    }
                    break;
                case ACT_NOTIFY:
                    notifyDataSetChanged();
                    break;
                // Removes the failed entry, the photo given in obj, when it is still in the list.
                // The failure toast is shown either way.
                case ACT_UPLOAD_ERROR:
                    // indexOf uses PhotoModel equals, so an equal entry rebuilt by an uploadPhotos
                    // method is also matched.
                    int p = mDatas.indexOf(msg.obj);
                    if (!NullUtil.isListEmpty(mDatas)) {
                        if (p >= 0 && p < mDatas.size()) {
                            mDatas.remove(p);
                            notifyItemChanged(p);
                            notifyDataSetChanged();
                        }
                    }
                    ToastUtils.showToast("上传失败");
                    break;
            }
        }
    };

    public void cancleHandler() {
        // Drops every pending message and posted task on progressHandler, including progress
        // updates still queued.
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fired before a video is removed, and only for ActivityCreateBase3 hosts.
     */
    public interface DeleteListener {
        void onDelete();
    }

    public void setDeleteListener(DeleteListener listener) {
        mDeleteListener = listener;
    }
}
