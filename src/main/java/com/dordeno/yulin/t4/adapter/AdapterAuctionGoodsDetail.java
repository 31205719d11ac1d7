/*
 * Backs an editable list of detail photos for an auction item. Each row shows one image scaled to
 * the screen width, with buttons to move, delete, replace or insert after it. The photo list
 * mDatas and the item's bodyAttach list are kept aligned by index, so every removal or swap on one
 * is repeated on the other. For uploads, getOssSetting fetches settings and setOssSetting starts
 * an upload for each new photo. OssUtils then reports progress through stepListeners and, when the
 * file is stored, setPicSetting registers it with the server to get an attach_id. Edits are
 * refused while any photo is below progress 100.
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
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionGoodsDetail;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are PhotoModel items. The adapter is also the OssUtils.StepListener for uploads it starts
 * itself, so each upload callback updates these rows.
 */
public class AdapterAuctionGoodsDetail extends CShawnAdapter<PhotoModel> implements OssUtils.StepListener {
    private ActivityAuctionGoodsDetail mActivity;
    /**
     * Stays null until setOssSetting runs, so uploads and setPicSetting, which reads its path,
     * depend on that callback arriving first.
     */
    private OssEntity entity = null;
    /**
     * May be null; when present, its bodyAttach entry at index i describes the photo at mDatas
     * index i.
     */
    private AuctionGoodsBean auctionGoodsBean;

    public AdapterAuctionGoodsDetail(Context context, List<PhotoModel> datas, AuctionGoodsBean auctionGoodsBean) {
        super(context, datas);
        // The context must be an ActivityAuctionGoodsDetail, or this cast throws
        // ClassCastException.
        mActivity = (ActivityAuctionGoodsDetail) context;
        this.auctionGoodsBean = auctionGoodsBean;
    }

    /**
     * Inserts only into an existing, non-empty attachment list; with a null bean or an empty list
     * the call does nothing. position may range from 0 to the list size.
     */
    public void addCommodityAttach(int position, AttachInfoBean bean) {
        if (auctionGoodsBean != null && !NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach())) {
            auctionGoodsBean.getBodyAttach().add(position, bean);
        }
    }

    /**
     * Replaces the entry at position, which must be below the list size; does nothing on a null
     * bean or an empty list.
     */
    public void setCommodityAttach(int position, AttachInfoBean bean) {
        if (auctionGoodsBean != null && !NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach())) {
            auctionGoodsBean.getBodyAttach().set(position, bean);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_detail;
    }

    @Override
    protected void initView(final CShawnViewHolder holder, final int position, final PhotoModel bean) {
        // Rows are reused, so every control is first made visible again and then hidden according
        // to this row's position.
        holder.getView(R.id.ll_move_up).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_move_down).setVisibility(View.VISIBLE);
        holder.getView(com.dordeno.tschat.R.id.ll_delete).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_replace).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_insert).setVisibility(View.VISIBLE);
        // With three photos, row 0 loses "up" and row 2 loses "down"; a lone photo loses both,
        // because it has nothing to swap with.
        if (mDatas.size() == 1) {
            holder.getView(R.id.ll_move_up).setVisibility(View.GONE);
            holder.getView(R.id.ll_move_down).setVisibility(View.GONE);
        } else if (position == 0) {
            holder.getView(R.id.ll_move_up).setVisibility(View.GONE);
        } else if (position == mDatas.size() - 1) {
            holder.getView(R.id.ll_move_down).setVisibility(View.GONE);
        }
        // Kept outside the chain above, so the last row, including a lone photo, never offers
        // insert.
        if (position == mDatas.size() - 1) {
            holder.getView(R.id.ll_insert).setVisibility(View.GONE);
        }

        int[] imageSize = new int[2];

        // Stored attachment sizes are preferred; the file at the photo's path is measured only
        // when there is no matching attachment or its width is 0.
        if (auctionGoodsBean == null || NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach()) || auctionGoodsBean.getBodyAttach().size() <= position) {
            imageSize = OssUtils.getImageWidthHeight(bean.getPath());
        } else if (auctionGoodsBean.getBodyAttach().get(position).getWidth() == 0) {
            imageSize = OssUtils.getImageWidthHeight(bean.getPath());
        } else {
            imageSize[0] = auctionGoodsBean.getBodyAttach().get(position).getWidth();
            imageSize[1] = auctionGoodsBean.getBodyAttach().get(position).getHeight();
        }

        // Scale the image to the window width minus 24dp, keeping its aspect ratio
        int px24 = UnitSociax.dip2px(mActivity, 24);
        int width = UnitSociax.getWindowWidth(mActivity) - px24;
        // Example: window 1080px and 24dp = 72px at density 3 give width 1008; an 800x600 image
        // then gets height 600/800*1008 = 756.
        int height = (int) ((double) imageSize[1] / (double) imageSize[0] * width);
        holder.getView(R.id.iv_item).setLayoutParams(new RelativeLayout.LayoutParams(width, height));


        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_item), bean.getPath(), R.drawable.loading);
        holder.getView(com.dordeno.tschat.R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting while uploads run would shift indices that stepListeners uses to find
                // rows, so edits wait until every photo reaches 100.
                if (checkUploadComplete()) {
                    // position is the one bound to this row; notifyDataSetChanged rebinds all
                    // rows, so later clicks see fresh positions.
                    mDatas.remove(position);
                    if (auctionGoodsBean != null && position < auctionGoodsBean.getBodyAttach().size()) {
                        auctionGoodsBean.getBodyAttach().remove(position);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(mActivity, "上传中，请稍候", 20);
                }
            }
        });
        holder.getView(R.id.ll_move_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUploadComplete()) {
                    // The up button is hidden on row 0, so position - 1 is at least 0 here.
                    Collections.swap(mDatas, position, position - 1);
                    if (auctionGoodsBean != null && !NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach()) && position < auctionGoodsBean.getBodyAttach().size()) {
                        Collections.swap(auctionGoodsBean.getBodyAttach(), position, position - 1);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(mActivity, "上传中，请稍候", 20);
                }
            }
        });
        holder.getView(R.id.ll_move_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUploadComplete()) {
                    // The down button is hidden on the last row, so position + 1 stays inside
                    // mDatas.
                    Collections.swap(mDatas, position, position + 1);
                    if (auctionGoodsBean != null && !NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach()) && position + 1 < auctionGoodsBean.getBodyAttach().size()) {
                        Collections.swap(auctionGoodsBean.getBodyAttach(), position, position + 1);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(mActivity, "上传中，请稍候", 20);
                }
            }
        });
        holder.getView(R.id.tv_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(false, position);
            }
        });
        holder.getView(R.id.ll_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(true, position);
            }
        });

        // The spinner shows until progress reaches 100, the value that marks an upload as
        // finished.
        holder.getView(R.id.animProgress).setVisibility(bean.getProgress() == 100 ? View.GONE : View.VISIBLE);

    }

    /**
     * Once the OSS settings arrive, start an upload for every photo that has no attach_id yet. Its
     * index in mDatas is the position reported back by the callbacks. The loop walks a copy, as a
     * photo whose upload fails at once is removed from mDatas.
     */
    @Override
    public void setOssSetting(OssEntity entity) {
        this.entity = entity;
        mActivity.setHasGotSet(true);
        for (PhotoModel model : new ArrayList<>(mDatas)) {
            if (NullUtil.isStringEmpty(model.getAttach_id())) {
                // position is the row's index at upload start; stepListeners and uploadPicSmall
                // pass it along unchanged.
                uploadPicSmall(model.getPath(), mDatas.indexOf(model));
            }
        }
    }

    @Override
    public void getOssSettingFailure() {
        Toast.makeText(mActivity, "获取网络配置失败，请检查您的网络", Toast.LENGTH_SHORT).show();
        // Every photo without an attach_id, meaning not yet uploaded, is dropped. Walking backward
        // keeps the indices still to be visited from shifting when an item is removed.
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (NullUtil.isStringEmpty(mDatas.get(i).getAttach_id())) {
                mDatas.remove(i);
                if (auctionGoodsBean != null && !NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach()) && i < auctionGoodsBean.getBodyAttach().size()) {
                    auctionGoodsBean.getBodyAttach().remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setPicSetting(final String pahts, final String newNames, final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.MallApi().ossImgCallBack(2, "image/" + OssUtils.getExtensionName(pahts),
                            OssUtils.getExtensionName(pahts), OssUtils.getImageWidthHeight(pahts)[0], OssUtils.getImageWidthHeight(pahts)[1],
                            OssUtils.getOldFileName(pahts), entity.getPath(), newNames + "." + OssUtils.getExtensionName(pahts),
                            (int) OssUtils.getImageSize(pahts), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        // Only status 1 counts as success; any other status is
                                        // handled as a failed upload.
                                        if (response.getInt("status") == 1) {
                                            String s = (String) response.get("attach_id");
                                            Log.i("attach_id", s + "");
                                            // position may be stale after a failed photo was removed, so
                                            // the photo is found by its path.
                                            for (PhotoModel photo : mDatas) {
                                                // Only photos still lacking an attach_id match, so
                                                // two photos with the same path each receive their
                                                // own id, one per callback.
                                                if (pahts.equals(photo.getPath()) && NullUtil.isStringEmpty(photo.getAttach_id())) {
                                                    photo.setAttach_id(s);
                                                    // Setting 100 hides this row's spinner and, once
                                                    // every photo is done, lets the edit buttons work
                                                    // again.
                                                    photo.setProgress(100);
                                                    break;
                                                }
                                            }
                                            Toast.makeText(mActivity, "上传成功", Toast.LENGTH_SHORT).show();
                                            notifyDataSetChanged();
                                        } else {
                                            upLoadFailure(pahts, "网络异常");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        upLoadFailure(pahts, "网络异常");
                                    }
                                }

                                // Both failure overloads, for JSON and plain-text bodies, end in
                                // the same removal of the photo.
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

    @Override
    public void setVideoSetting(String path, String newName, String oldName, int size) {

    }

    /**
     * Progress text is not shown here; this adapter tracks progress only through stepListeners.
     */
    @Override
    public void changeProText(int pro, String speed) {

    }

    /**
     * The result arrives later in setOssSetting or getOssSettingFailure; uploads cannot start
     * before that.
     */
    public void getOssSetting() {
        OssUtils util = new OssUtils();
        util.getKeyFromWeb(0, mActivity, this);
    }

    /**
     * Each upload gets its own OssUtils, added to the activity's listOss, and carries position so
     * its progress callbacks can find the row.
     */
    public void uploadPicSmall(String path, int position) {
        OssUtils utils = new OssUtils();
        mActivity.listOss.add(utils);
        utils.uploadPicByByte(path, entity, position, true, 0, this);
    }

    @Override
    public void upLoadFailure(String path, String errorMsg) {
        Toast.makeText(mActivity, "图片上传失败", Toast.LENGTH_SHORT).show();
        // Every photo with the failed path is removed, with its attachment at the same index. The
        // iterator lets items be removed during the loop without a ConcurrentModificationException.
        Iterator<PhotoModel> iterator = mDatas.iterator();
        // index grows only for kept items, so it stays the current item's index in the shrunk
        // list. For [A, B, A] with path A: the first A is removed at 0, B moves index to 1, and
        // the second A is removed at 1 in bodyAttach.
        int index = 0;
        while (iterator.hasNext()) {
            if (path.equals(iterator.next().getPath())) {
                iterator.remove();
                if (auctionGoodsBean != null && !NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach()) && index < auctionGoodsBean.getBodyAttach().size()) {
                    auctionGoodsBean.getBodyAttach().remove(index);
                }
                notifyDataSetChanged();
            } else {
                index++;
            }
        }
    }

    @Override
    public void stepListeners(int pro, int position) {
        // Progress is stored for each step, but the list is redrawn only when the upload
        // completes. position is the photo's index when its upload began; a failed photo removed
        // since may have shifted the rows, so a row past the end or already done is left alone.
        if (position < mDatas.size() && mDatas.get(position).getProgress() < 100) {
            mDatas.get(position).setProgress(pro);
        }
        // Intermediate steps only store progress, so the list is redrawn once per completed upload
        // rather than on every step.
        if (pro == 100) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true for an empty list, or when every photo has reached progress 100.
     */
    public boolean checkUploadComplete() {
        if (!NullUtil.isListEmpty(mDatas)) {
            for (PhotoModel bean : mDatas) {
                if (bean.getProgress() < 100) {
                    return false;
                }
            }
        }
        return true;
    }

    public void selectPhoto(boolean isInsert, int position) {
        if (checkUploadComplete()) {
            // At 30 photos both insert and replace are refused, not just insert.
            if (mDatas.size() < 30) {
                if (isInsert) {
                    // Insert targets the slot after this row. The unused mode's position is set to
                    // -1, so only one of the two fields is set.
                    mActivity.mInsertPosition = position + 1;
                    mActivity.mReplacePosition = -1;
                } else {
                    mActivity.mReplacePosition = position;
                    mActivity.mInsertPosition = -1;
                }
                // Opens the single-picture picker; the insert or replace position set above is
                // left on the activity.
                UnitSociax.selectSinglePic(mActivity, false, 156);
            } else {
                Toast.makeText(mActivity, "最多只能上传30张详情图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showToastWithImg(mActivity, "上传中，请稍候", 20);

        }
    }
}
