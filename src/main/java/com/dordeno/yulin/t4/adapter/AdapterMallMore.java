/*
 * Binds coupon entries into item_mall_more rows, showing their labels, price text, validity range
 * and colours, with a nested five-column grid of goods run by an AdapterMallMoreChild. The grid's
 * adapter and layout manager are created on the first bind of a row's RecyclerView and reused on
 * later binds. The iv_more button flips the child's isAll flag to fold the grid to five goods or
 * show them all. Clicks on grid items go to the listener given to
 * setOnItemChildRvItemClickListener, which is read at click time, so it may be set after rows are
 * bound.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelCouponSolution;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterMallMore extends BaseMyQuickAdapter<ModelCouponSolution, BaseViewHolder> {
    private List<AdapterMallMoreChild> mList = new ArrayList<>();

    /**
     * Null until setOnItemChildRvItemClickListener is called; child item clicks are dropped while
     * it is null.
     */
    private OnItemChildRvItemClickListener onItemChildRvItemClickListener;

    public AdapterMallMore(Context context, List<ModelCouponSolution> datas) {
        // Supplies the empty-state drawable and the "no more coupon info" message to the base
        // adapter.
        super(context, R.layout.item_mall_more, datas, R.drawable.img_no_coupon, "没有更多优惠信息~", "", false);
    }

    public AdapterMallMore(Context context, List<ModelCouponSolution> datas, boolean isAutoLoadMore) {
        // Variant that passes no empty-state resources and forwards isAutoLoadMore to the base
        // adapter.
        super(context, R.layout.item_mall_more, datas, isAutoLoadMore);
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the coupon, when items move.
        return position;
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelCouponSolution item) {
        helper.addOnClickListener(R.id.iv_more);
        // setGone shows iv_is_new only when scene is 1 and hides it (GONE) for any other value.
        helper.setGone(R.id.iv_is_new, item.getScene() == 1);
        helper.setText(R.id.price, item.getPrice_format());
        // Types 1 and 3 are labelled as spend-threshold coupons; every other type is labelled as
        // no-threshold.
        helper.setText(R.id.tv_manjian, item.getType() == 1 || item.getType() == 3 ? "满减券" : "无门槛券");
        helper.setText(R.id.tv_is_scope_goods, item.getIs_scope_goods() == 1 ? "全店商品可用" : "指定店铺/商品可用");
        // Types 1 and 2 show the store name and use the shop background (see ll_left below); other
        // types show "issued by platform".
        helper.setText(R.id.tv_store_name, item.getType() == 1 || item.getType() == 2 ? item.getStore_name() : "平台发放");
        // A full_price of 0 makes the threshold price/100 + 0.01, so a price of 500 yields
        // "满5.01减" followed by the formatted price.
        helper.setText(R.id.tv_full_price, "满" + (item.getFull_price() == 0 ? String.valueOf(item.getPrice() / 100 + 0.01) : item.getFull_price_format()) + "减" + item.getPrice_format());
        helper.setText(R.id.youxiaoqi, TimeHelper.getNoSecondTime(item.getStarttime()) + " - " + TimeHelper.getNoSecondTime(item.getEndtime()));
        helper.setBackgroundRes(R.id.ll_left, item.getType() == 1 || item.getType() == 2 ? R.drawable.bg_coupon_shop_left : R.drawable.bg_coupon_all_left);
        // These colours and the tv_manjian background are set on every bind, so all rows look the
        // same whatever was bound before.
        helper.setTextColor(R.id.tv_manjian, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        helper.setTextColor(R.id.tv_is_scope_goods, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        helper.setTextColor(R.id.tv_store_name, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        helper.setTextColor(R.id.youxiaoqi, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        helper.setBackgroundRes(R.id.tv_manjian, R.drawable.shape_stroke_333_4dp);

        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.price));
        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.youxiaoqi));

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);

        AdapterMallMoreChild adapterChild;

        // The nested adapter and its grid are created only the first time this RecyclerView is
        // bound. Later binds reuse them, fold the grid and swap the data below.
        if (recyclerView.getAdapter() == null) {
            adapterChild = new AdapterMallMoreChild(mContext, item.getAvailable_coupon_goods_list());
            recyclerView.setAdapter(adapterChild);
            // Five columns and the child's cap of five items give a single row while folded.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            adapterChild.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (onItemChildRvItemClickListener != null) {
                        // Passes the child adapter and the position inside that child, not the
                        // coupon's position.
                        onItemChildRvItemClickListener.onItemClick((AdapterMallMoreChild) adapter, view, position);
                    }
                }
            });
        } else {
            adapterChild = (AdapterMallMoreChild) recyclerView.getAdapter();
            // A reused grid is folded and its icon reset to "down", so a recycled row does not
            // keep the expanded state of the coupon bound there before.
            adapterChild.setAll(false);
            helper.setImageDrawable(R.id.iv_more, mContext.getResources().getDrawable(R.drawable.icon_down));
        }

        // Final copy so the click listener below can capture the adapter chosen by either branch.
        final AdapterMallMoreChild createdChild = adapterChild;
        // Replaced on every bind, so the toggle always acts on this bind's child adapter and
        // holder.
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the flag, then show the "up" icon when expanded; notifyDataSetChanged makes
                // the child re-read getItemCount, e.g. 8 goods go from 5 shown to 8.
                createdChild.setAll(!createdChild.isAll());
                helper.setImageDrawable(R.id.iv_more, (!createdChild.isAll() ? mContext.getResources().getDrawable(R.drawable.icon_down) : mContext.getResources().getDrawable(R.drawable.icon_up)));
                createdChild.notifyDataSetChanged();
            }
        });

        // Runs on every bind, including the first, so the grid always shows this coupon's goods.
        adapterChild.setNewData(item.getAvailable_coupon_goods_list());

    }

    public void setOnItemChildRvItemClickListener(OnItemChildRvItemClickListener onItemChildRvItemClickListener) {
        this.onItemChildRvItemClickListener = onItemChildRvItemClickListener;
    }

    /**
     * Receives the child adapter and the child position, so the goods can be read from that
     * adapter.
     */
    public interface OnItemChildRvItemClickListener {
        void onItemClick(AdapterMallMoreChild adapter, View view, int position);
    }

    /**
     * The parentPosition must be below mList's size or List.get throws IndexOutOfBoundsException.
     */
    public AdapterMallMoreChild getChildAdapter(int parentPosition) {
        return mList.get(parentPosition);
    }
}
