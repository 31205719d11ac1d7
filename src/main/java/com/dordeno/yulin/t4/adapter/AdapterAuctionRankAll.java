/*
 * Binds ranking categories, each as a titled card holding up to three goods thumbnails with their
 * rank index. The title is the category name plus a suffix chosen by rank_type. The number of
 * goods decides which of the three slots are visible. Rows are recycled, so each branch sets every
 * slot's visibility explicitly.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.AuctionRankListBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/***
 * 排行榜
 */
public class AdapterAuctionRankAll extends BaseMyQuickAdapter<AuctionRankListBean, BaseViewHolder> {


    /**
     * Changes made through setRank_type reach only rows bound afterwards, since the setter does
     * not refresh the list.
     */
    private int rank_type;//1 热卖榜 其他 推荐榜

    public AdapterAuctionRankAll(Context context, List<AuctionRankListBean> list, int rank_type) {
        super(context, R.layout.item_auction_rank_all, list, R.drawable.img_no_auction, "暂无数据~", "", false);
        this.rank_type = rank_type;
    }

    public AdapterAuctionRankAll(Context context, List<AuctionRankListBean> list, int rank_type, boolean isEmpty) {
        super(context, R.layout.item_auction_rank_all, list, isEmpty);
        this.rank_type = rank_type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionRankListBean auctionRankListBean) {
        // For example, category "茶叶" with rank_type 1 titles the row "茶叶热卖榜", and any other
        // rank_type yields "茶叶推荐榜".
        helper.setText(R.id.cat_title, auctionRankListBean.getCat_title()+(rank_type==1?"热卖榜":"推荐榜"));
        // A single goods item fills only the first slot. Its image falls back to the default
        // drawable, and the rank index is turned into text by string concatenation.
        if (auctionRankListBean.getGoods_list().size() == 1) {
            helper.setVisible(R.id.ll_1, true);
            helper.setVisible(R.id.ll_2,false);
            helper.setVisible(R.id.ll_3,false);
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img1), auctionRankListBean.getGoods_list().get(0).getGoods_image_format(), R.drawable.default_yulin);

            helper.setText(R.id.zhishu1,auctionRankListBean.getGoods_list().get(0).getRank_index()+"");
        }
        else if (auctionRankListBean.getGoods_list().size() == 2) {
            helper.setVisible(R.id.ll_1, true);
            helper.setVisible(R.id.ll_2,true);
            helper.setVisible(R.id.ll_3,false);
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img1), auctionRankListBean.getGoods_list().get(0).getGoods_image_format(), R.drawable.default_yulin);

            helper.setText(R.id.zhishu1,auctionRankListBean.getGoods_list().get(0).getRank_index()+"");


            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img2), auctionRankListBean.getGoods_list().get(1).getGoods_image_format(), R.drawable.default_yulin);

            helper.setText(R.id.zhishu2,auctionRankListBean.getGoods_list().get(1).getRank_index()+"");

        }
        else if (auctionRankListBean.getGoods_list().size() > 2) {
            helper.setVisible(R.id.ll_1, true);
            helper.setVisible(R.id.ll_2,true);
            helper.setVisible(R.id.ll_3,true);
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img1), auctionRankListBean.getGoods_list().get(0).getGoods_image_format(), R.drawable.default_yulin);

            helper.setText(R.id.zhishu1,auctionRankListBean.getGoods_list().get(0).getRank_index()+"");


            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img2), auctionRankListBean.getGoods_list().get(1).getGoods_image_format(), R.drawable.default_yulin);

            helper.setText(R.id.zhishu2,auctionRankListBean.getGoods_list().get(1).getRank_index()+"");


            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img3), auctionRankListBean.getGoods_list().get(2).getGoods_image_format(), R.drawable.default_yulin);

            helper.setText(R.id.zhishu3,auctionRankListBean.getGoods_list().get(2).getRank_index()+"");

        }else {
            helper.setVisible(R.id.ll_1,false);
            helper.setVisible(R.id.ll_2,false);
            helper.setVisible(R.id.ll_3,false);
        }
    }

    /**
     * Overrides the empty-view click hook with no action.
     */
    @Override
    public void onClickEmpty() {

    }

    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }
}
