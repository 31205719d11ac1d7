/*
 * Binds the rows of an auction-lot management list, choosing labels, status text and row controls
 * from a list mode fixed at construction. initView first sets the image, title and first price
 * from mStatus. Inside modes 0 and 3 it also checks the lot's own status or review flag. Next it
 * picks the second price from the lot type and sets which of tv1–tv4 show. tv1, tv2 and tv3 each
 * open a confirm dialog: re-publish and edit start ActivityAddAuctionGoods with the lot id, while
 * delete posts to the server behind the shared progress dialog and drops the row from mDatas on
 * success.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.t4.android.mallauction.ActivityAddAuctionGoods;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍品管理列表适配
 */
public class AdapterAuctionGoodsManager extends CShawnAdapter<AuctionGoodsBean> {

    /**
     * List mode, checked only against 0–3 in initView: 0 preview or bidding, 1 sold, 2 passed in,
     * 3 under or failed review. Any other value sets no status text and shows none of tv1–tv4.
     */
    private int mStatus;
    /**
     * One progress dialog shared by every row; it is shown when a delete request starts and hidden
     * in both the success and failure callbacks.
     */
    private SmallDialog smallDialog;

    /**
     * mStatus is kept for the adapter's lifetime, so one adapter serves only one list mode; a
     * different tab or filter needs a different instance.
     */
    public AdapterAuctionGoodsManager(Context context, int mStatus, List<AuctionGoodsBean> datas) {
        super(context, datas);
        this.mStatus = mStatus;
        smallDialog = new SmallDialog(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auction_goods_manager;
    }

    @Override
    protected void initView(CShawnViewHolder holder, final int position, final AuctionGoodsBean bean) {
        // With no image info the placeholder drawable is set directly, so a row never keeps a
        // previous lot's picture.
        if (bean.getGoods_image_info() != null) {
            GlideUtils.getInstance().glideLoadCornerTransform(mContext, bean.getGoods_image_info().getAttach_middle(), ((ImageView) holder.getView(R.id.goods_pic)), R.drawable.default_yulin_filleted_corner, 8, false, false, false, false);
        } else {
            ((ImageView) holder.getView(R.id.goods_pic)).setImageResource(R.drawable.default_yulin_filleted_corner);
        }

        // The same custom font goes on all three price fields, so the starting or deal price,
        // second price and bond look alike.
        FontUtil.setFont(mContext, ((TextView) holder.getView(R.id.tv_price1)));
        FontUtil.setFont(mContext, ((TextView) holder.getView(R.id.tv_price2)));
        FontUtil.setFont(mContext, ((TextView) holder.getView(R.id.tv_price3)));

        // The marker image shows only for auction_goods_type 2; the second-price block below also
        // branches on this type.
        holder.getView(R.id.iv_tag_biaochang).setVisibility(bean.getAuction_goods_type() == 2 ? View.VISIBLE : View.GONE);
        ((TextView) holder.getView(com.dordeno.tschat.R.id.tv_title)).setText(bean.getGoods_name());
        // Hidden first on every bind, so only mode 3 with goods_verify 0 turns it back on below.
        holder.getView(R.id.tv_refuse_reason).setVisibility(View.GONE);
        if (mStatus == 0) {
            // In mode 0, status 1 gives the starting price with grey "in preview" text, and status
            // 2 gives the current auction price with red "bidding" text.
            if (bean.getStatus() == 1) {
                ((TextView) holder.getView(R.id.tv_type1)).setText("起拍价");
                ((TextView) holder.getView(R.id.tv_price1)).setText("¥" + bean.getStart_price_format());
                ((TextView) holder.getView(R.id.right_bottom_text)).setText("预展中");
                ((TextView) holder.getView(R.id.right_bottom_text)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            } else if (bean.getStatus() == 2) {
                ((TextView) holder.getView(R.id.tv_type1)).setText("当前价");
                ((TextView) holder.getView(R.id.tv_price1)).setText("¥" + bean.getAuction_price_format());
                ((TextView) holder.getView(R.id.right_bottom_text)).setText("竞拍中");
                ((TextView) holder.getView(R.id.right_bottom_text)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            }
        } else if (mStatus == 1) {
            ((TextView) holder.getView(R.id.tv_type1)).setText("成交价");
            ((TextView) holder.getView(R.id.tv_price1)).setText("¥" + bean.getAuction_price_format());
            ((TextView) holder.getView(R.id.right_bottom_text)).setText("已成交");
            ((TextView) holder.getView(R.id.right_bottom_text)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
        } else if (mStatus == 2) {
            ((TextView) holder.getView(R.id.tv_type1)).setText("结束价");
            ((TextView) holder.getView(R.id.tv_price1)).setText("¥" + bean.getAuction_price_format());
            ((TextView) holder.getView(R.id.right_bottom_text)).setText("已流拍");
            ((TextView) holder.getView(R.id.right_bottom_text)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
        } else if (mStatus == 3) {
            ((TextView) holder.getView(R.id.tv_type1)).setText("起拍价");
            ((TextView) holder.getView(R.id.tv_price1)).setText("¥" + bean.getStart_price_format());
            // goods_verify 10 means "under review"; 0 shows the rejection reason and "failed
            // review". Both cases get red status text.
            if (bean.getGoods_verify() == 10) {
                ((TextView) holder.getView(R.id.right_bottom_text)).setText("审核中");
            } else if (bean.getGoods_verify() == 0) {
                holder.getView(R.id.tv_refuse_reason).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_refuse_reason)).setText("驳回理由：" + bean.getGoods_verifyremark());
                ((TextView) holder.getView(R.id.right_bottom_text)).setText("未通过审核");
            }
            ((TextView) holder.getView(R.id.right_bottom_text)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
        }

        ((TextView) holder.getView(R.id.tv_price2)).setText("¥" + bean.getAdd_price_format());
        ((TextView) holder.getView(R.id.tv_price3)).setText("¥" + bean.getBond_format());

        // Type 1 shows the bid increment labelled as such; any other type, such as 2, shows the
        // reserve price instead.
        if (bean.getAuction_goods_type() == 1) {
            ((TextView) holder.getView(R.id.tv_price2)).setText("¥" + bean.getAdd_price_format());
            ((TextView) holder.getView(R.id.tv_type2)).setText("加价幅度");
        } else {
            ((TextView) holder.getView(R.id.tv_price2)).setText("¥" + bean.getReserve_price_format());
            ((TextView) holder.getView(R.id.tv_type2)).setText("保留价");
        }

        // Each mode sets all four views, so a bound row never keeps another mode's controls. Mode
        // 0 shows only tv4 with the session count, such as "2/5" for repeat_progress 2 of
        // repeat_num 5.
        if (mStatus == 0) {
            holder.getView(R.id.tv1).setVisibility(View.GONE);
            holder.getView(R.id.tv2).setVisibility(View.GONE);
            holder.getView(R.id.tv3).setVisibility(View.GONE);
            holder.getView(R.id.tv4).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv4)).setText("当前场次" + bean.getRepeat_progress() + "/" + bean.getRepeat_num());
        } else if (mStatus == 1 || mStatus == 2) {
            // Sold and passed-in lots show only tv1, the re-publish control.
            holder.getView(R.id.tv1).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv2).setVisibility(View.GONE);
            holder.getView(R.id.tv3).setVisibility(View.GONE);
            holder.getView(R.id.tv4).setVisibility(View.GONE);
        } else if (mStatus == 3) {
            // Lots in review show tv2 (edit) and tv3 (delete).
            holder.getView(R.id.tv1).setVisibility(View.GONE);
            holder.getView(R.id.tv2).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv3).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv4).setVisibility(View.GONE);
        }
        // Listeners are set on every bind, even while hidden, so each holds the bean and position
        // of the row bound last.
        holder.getView(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.createTwoBtnDialog(mContext,"您确定重新发布这个拍品吗？",14,
                        "确定", "取消", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming re-publish opens the add-lot screen for this lot id;
                                // the dialog is not dismissed here.
                                Intent intent = new Intent(mContext, ActivityAddAuctionGoods.class);
                                intent.putExtra("auction_goods_id", bean.getAuction_goods_id());
                                // This extra is the only difference from the edit intent below,
                                // which sends the lot id alone.
                                intent.putExtra("typeAgainAdd", 1);
                                mContext.startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        holder.getView(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.createTwoBtnDialog(mContext,"您确定重新编辑这个拍品吗？",14,
                        "确定", "取消", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, ActivityAddAuctionGoods.class);
                                intent.putExtra("auction_goods_id", bean.getAuction_goods_id());
                                mContext.startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        holder.getView(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.createTwoBtnDialog(mContext,"您确定删除这个拍品吗？",14,
                        "确定", "取消", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog is shown before the request goes out and
                                // stays up until one of the two callbacks hides it.
                                UnitSociax.showDialog(smallDialog);
                                Map<String, String> paramMap = new HashMap<>();
                                // The id is sent as a string because the parameter map holds only
                                // strings.
                                paramMap.put("auction_goods_id", bean.getAuction_goods_id() + "");
                                // The two-element array names the endpoint as module and action.
                                OKhttpUtils.getInstance().doPost(mContext, new String[]{"MallStore", "delAuctionGoods"}, paramMap, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        UnitSociax.hideDialog(smallDialog);
                                        // The server message is shown if present, otherwise a
                                        // default "deleted" or "failed" text.
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "删除成功"), 10);
                                            // position was captured at bind time, so the size
                                            // check stops removal outside the list. With 3 rows
                                            // and position 2, if the list has since shrunk to 2,
                                            // nothing is removed.
                                            if (mDatas.size() > position) {
                                                mDatas.remove(position);
                                                // Rebinds all rows so later rows get new positions
                                                // for their listeners.
                                                notifyDataSetChanged();
                                            }
                                        } else {
                                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorNumber, String msg) {
                                        // A network failure only hides the dialog and shows a
                                        // toast; the row stays in the list.
                                        UnitSociax.hideDialog(smallDialog);
                                        ToastUtils.showToastWithImg(mContext, "网络错误", 30);
                                    }
                                });
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }
}
