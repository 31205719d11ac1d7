/*
 * Edits the list of detail photos for a goods listing. Each row shows the image at screen width
 * with its aspect ratio, an upload spinner, and buttons to delete, move up, move down, replace or
 * insert. mDatas and modelCommodity's body attachment list are kept in step by index on every
 * delete, swap and failed upload. Uploads follow a fixed order: getOssSetting requests settings,
 * setOssSetting stores them and starts an upload for each photo without an attach id,
 * stepListeners records progress, setPicSetting registers the file with the server to get its
 * attach id, and upLoadFailure drops the row. Edits are refused while any photo is below 100.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityGoodsDetail;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OssUtils.StepListener so that settings, progress, success and failure callbacks from
 * each OssUtils instance land here.
 */
public class AdapterGoodsDetail extends CShawnAdapter<PhotoModel> implements OssUtils.StepListener {
    private ActivityGoodsDetail mActivity;
    private ModelCommodityDetailNew modelCommodity;

    public AdapterGoodsDetail(Context context, List<PhotoModel> datas, ModelCommodityDetailNew modelCommodity) {
        super(context, datas);
        // The context must be an ActivityGoodsDetail, or this cast throws ClassCastException. The
        // adapter later writes that activity's listOss, mInsertPosition and mReplacePosition and
        // calls setHasGotSet.
        mActivity = (ActivityGoodsDetail) context;
        this.modelCommodity = modelCommodity;
    }

    /**
     * Inserts only when the commodity already has at least one body attachment. position follows
     * List.add, so it must be between 0 and size.
     */
    public void addCommodityAttach(int position, AttachInfoBean modelCommodityAttach) {
        if (modelCommodity != null && !NullUtil.isListEmpty(modelCommodity.getBodyAttach()))
            modelCommodity.getBodyAttach().add(position, modelCommodityAttach);
    }

    /**
     * Replaces the attachment at position when the list is non-empty; List.set throws if position
     * is not below size.
     */
    public void setCommodityAttach(int position, AttachInfoBean modelCommodityAttach) {
        if (modelCommodity != null && !NullUtil.isListEmpty(modelCommodity.getBodyAttach()))
            modelCommodity.getBodyAttach().set(position, modelCommodityAttach);
    }

    @Override
    protected void initView(CShawnViewHolder holder, final int position, PhotoModel item) {
        holder.getView(R.id.ll_move_up).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_move_down).setVisibility(View.VISIBLE);
        holder.getView(com.dordeno.tschat.R.id.ll_delete).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_replace).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_insert).setVisibility(View.VISIBLE);

        // Arrow rules: a lone row hides both arrows, the first row hides up, and the last row
        // hides down. Insert is hidden on the last row. For example, with three rows, row 0 shows
        // only down and row 2 shows only up.
        if (mDatas.size() == 1) {
            holder.getView(R.id.ll_move_up).setVisibility(View.GONE);
            holder.getView(R.id.ll_move_down).setVisibility(View.GONE);
        } else if (position == 0) {
            holder.getView(R.id.ll_move_up).setVisibility(View.GONE);
        } else if (position == mDatas.size() - 1)
            holder.getView(R.id.ll_move_down).setVisibility(View.GONE);
        if (position == mDatas.size() - 1)
            holder.getView(R.id.ll_insert).setVisibility(View.GONE);

        int[] wh = new int[2];
        // Uses the width and height stored on the attachment at the same index. It falls back to
        // reading the image at the local path when there is no such attachment or its stored width
        // is 0.
        if (modelCommodity == null || NullUtil.isListEmpty(modelCommodity.getBodyAttach()) || modelCommodity.getBodyAttach().size() <= position)
            wh = OssUtils.getImageWidthHeight(item.getPath());
        else if (modelCommodity.getBodyAttach().get(position).getWidth() == 0) {
            wh = OssUtils.getImageWidthHeight(item.getPath());
        } else {
            wh[0] = modelCommodity.getBodyAttach().get(position).getWidth();
            wh[1] = modelCommodity.getBodyAttach().get(position).getHeight();
        }
        // Height keeps the aspect ratio. For example, on a 1080 px screen at density 3, the 24 dp
        // padding is 72 px, so width is 1008; an 800×600 image then gets height 0.75×1008 = 756.
        int padding = UnitSociax.dip2px(mActivity, 24);
        int width = UnitSociax.getWindowWidth(mActivity) - padding;
        int height = (int) ((double)wh[1] / (double)wh[0] * width);
        holder.getView(R.id.iv_item).setLayoutParams(new RelativeLayout.LayoutParams(width,height));
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_item), item.getPath(), R.drawable.loading);
        // 删除按钮
        holder.getView(com.dordeno.tschat.R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkUploadComplete()){
                    // Removes the row and the attachment at the same index so that later rows stay
                    // aligned with their attachments. The attachment is removed only if one exists
                    // at that index.
                    mDatas.remove(position);
                    if(modelCommodity != null && modelCommodity.getBodyAttach() != null && position < modelCommodity.getBodyAttach().size())
                        modelCommodity.getBodyAttach().remove(position);
                    notifyDataSetChanged();
                }  else {
                    ToastUtils.showToastWithImg(mActivity,"上传中，请稍候",20);
                }
            }
        });
        // 上移按钮
        holder.getView(R.id.ll_move_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkUploadComplete()){
                    // position was captured when the row was bound. The up arrow is hidden on row
                    // 0, so position - 1 is valid. notifyDataSetChanged rebinds rows so that
                    // listeners get the new positions.
                    Collections.swap(mDatas,position,position - 1);
                    if(modelCommodity != null && !NullUtil.isListEmpty(modelCommodity.getBodyAttach()))
                        Collections.swap(modelCommodity.getBodyAttach(),position,position - 1);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(mActivity,"上传中，请稍候",20);
                }
            }
        });
        // 下移按钮
        holder.getView(R.id.ll_move_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkUploadComplete()){
                    // The down arrow is hidden on the last row, so position + 1 stays in range for
                    // mDatas.
                    Collections.swap(mDatas,position,position+1);
                    if(modelCommodity != null && !NullUtil.isListEmpty(modelCommodity.getBodyAttach()))
                        Collections.swap(modelCommodity.getBodyAttach(),position,position+1);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(mActivity,"上传中，请稍候",20);
                }
            }
        });
        // 替换按钮
        holder.getView(R.id.tv_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replace and insert both go through selectPhoto, which records the target index
                // in the activity before opening the picker.
                selectPhoto(false, position);
            }
        });
        // 插入按钮
        holder.getView(R.id.ll_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(true,position);
            }
        });
        // The spinner stays visible until the row's progress reaches exactly 100.
        holder.getView(R.id.animProgress).setVisibility(item.getProgress() == 100 ? View.GONE: View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_detail;
    }

    /**
     * OSS settings from setOssSetting. They stay null until settings arrive and are read by
     * uploadPicSmall and by setPicSetting for the upload path.
     */
    private OssEntity entity = null;

    @Override
    public void setOssSetting(final OssEntity entity) {
        // Marks the activity as having settings, then starts one upload for each row without an
        // attach_id. indexOf gives the first row equal to the photo, and that index becomes the
        // position reported to stepListeners.
        this.entity = entity;
        mActivity.setHasGotSet(true);
        for (PhotoModel photo : mDatas) {
            if (NullUtil.isStringEmpty(photo.getAttach_id())) {
                uploadPicSmall(photo.getPath(), mDatas.indexOf(photo));
            }
        }
    }

    @Override
    public void getOssSettingFailure() {
        Toast.makeText(mActivity, "获取网络配置失败，请检查您的网络", Toast.LENGTH_SHORT).show();
        // Without settings no pending photo can upload, so every row is cleared.
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setVideoSetting(String filePath, String getVideoCoverBitmap, String savePath, int position) {

    }

    @Override
    public void upLoadFailure(final String path, String error) {
        Toast.makeText(mActivity, "图片上传失败", Toast.LENGTH_SHORT).show();
        Iterator<PhotoModel> it = mDatas.iterator();
        int index = 0;
        while (it.hasNext()) {
            PhotoModel template = it.next();
            if (path.equals(template.getPath())) {
                it.remove();
                if (modelCommodity != null && modelCommodity.getBodyAttach() != null && index < modelCommodity.getBodyAttach().size())
                    modelCommodity.getBodyAttach().remove(index);
                notifyDataSetChanged();
            } else {
                index++;
            }
        }
    }

    @Override
    public void setPicSetting(final String pahts, final String newNames, final int position) {
        // Runs on the UI thread and sends ossImgCallBack, with type 2, the file's MIME type,
        // extension, width, height, original name, OSS path, new name plus extension, and size.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.MallApi().ossImgCallBack(2, "image/" + OssUtils.getExtensionName(pahts), OssUtils.getExtensionName(pahts), OssUtils.getImageWidthHeight(pahts)[0], OssUtils.getImageWidthHeight(pahts)[1], OssUtils.getOldFileName(pahts), entity.getPath(), newNames + "." + OssUtils.getExtensionName(pahts), (int) OssUtils.getImageSize(pahts), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // Any status other than 1 leaves the row below 100, so
                                // checkUploadComplete keeps refusing edits.
                                if (response.getInt("status") == 1) {
                                    String attach_id = (String) response.get("attach_id");
                                    Log.i("attach_id", "" + attach_id);
                                    for (PhotoModel photo : mDatas) {
                                        // Gives the id to the first row with this path that still
                                        // lacks one, so duplicate paths each get an id, one per
                                        // successful callback.
                                        if (pahts.equals(photo.getPath()) && NullUtil.isStringEmpty(photo.getAttach_id())) {
                                            photo.setAttach_id(attach_id);
                                            photo.setProgress(100);
                                            break;
                                        }
                                    }
                                    Toast.makeText(mActivity, "上传成功", Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Both failure overloads, and an ApiException below, remove the row
                            // through upLoadFailure.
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

    /**
     * Starts the settings request with type 0; OssUtils then calls setOssSetting on success or
     * getOssSettingFailure on failure.
     */
    public void getOssSetting() {
        OssUtils oussUtils = new OssUtils();
        oussUtils.getKeyFromWeb(0, mActivity, this);
    }

    public void uploadPicSmall(String body, int position) {
        OssUtils oussUtils = new OssUtils();
        // Each OssUtils instance is kept in the activity's listOss. position travels with the
        // upload so that stepListeners can find the row.
        mActivity.listOss.add(oussUtils);
        oussUtils.uploadPicByByte(body, entity, position, true, 0, this);
    }

    @Override
    public void stepListeners(int progress, int position) {
        // position is the row's index when its upload began; a failed upload removed since may
        // have shifted the rows, so a row past the end or already done is left alone.
        if (position < mDatas.size() && mDatas.get(position).getProgress() < 100)
            mDatas.get(position).setProgress(progress);
        // Progress below 100 is stored without a redraw. Only completion redraws, which hides the
        // row's spinner.
        if (progress == 100) {
            notifyDataSetChanged();
        }
    }

    /**
     * 检查上传的队列是否完成
     */
    public boolean checkUploadComplete() {
        // A null or empty list counts as complete. Any single row below 100 makes the result
        // false.
        boolean isUploadComplete = true;
        if (!NullUtil.isListEmpty(mDatas)) {
            for (PhotoModel pm : mDatas) {
                if (pm.getProgress() < 100) {
                    isUploadComplete = false;
                }
            }
        }
        return isUploadComplete;
    }

    public void selectPhoto(boolean isInser, int position){
        if(checkUploadComplete()){
            // Allows at most 30 rows. Insert targets position + 1 so that the new photo lands
            // after this row, and whichever of the two activity indexes is unused is set to -1 so
            // the activity can tell the cases apart.
            if (mDatas.size() < 30) {
                if (isInser) {
                    mActivity.mInsertPosition = position + 1;
                    mActivity.mReplacePosition = -1;
                } else {
                    mActivity.mReplacePosition = position;
                    mActivity.mInsertPosition = -1;
                }
                UnitSociax.selectSinglePic(mActivity, false, 156);
            } else {
                Toast.makeText(mActivity, "最多只能上传30张详情图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showToastWithImg(mActivity,"上传中，请稍候",20);
        }
    }

    @Override
    public void changeProText(int progress, String name) {
    }
}
