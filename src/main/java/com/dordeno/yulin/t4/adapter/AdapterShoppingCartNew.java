/*
 * Binds one store group of the cart: store name, free-shipping note, coupon banner and store-level
 * checkbox. Each group holds a nested RecyclerView driven by an AdapterShoppingCartChildNew.
 * Clicks on goods rows are forwarded through OnRvChildClickListener together with the child
 * adapter and position. Every child adapter that is created is kept in a list, so
 * cancelCountDownTimers can stop all of their timers.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleItemClickListener;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.t4.model.ModelShoppingCart;

import java.util.ArrayList;
import java.util.List;

public class AdapterShoppingCartNew extends BaseMyQuickAdapter<ModelShoppingCart.CartList, BaseViewHolder> {

    private OnRvChildClickListener onRvChildClickListener;
    /**
     * New child adapters are only added here, one for each nested RecyclerView that gets its first
     * adapter.
     */
    private List<AdapterShoppingCartChildNew> list = new ArrayList<>();

    public AdapterShoppingCartNew(Context context, List<ModelShoppingCart.CartList> list) {
        super(context, R.layout.item_shooping_cart_new, list, R.drawable.img_no_shoppingcart, "购物车竟然是空的~", "", false);
    }

    public AdapterShoppingCartNew(Context context, List<ModelShoppingCart.CartList> list, boolean EmptyStatus) {
        super(context, R.layout.item_shooping_cart_new, list, EmptyStatus);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelShoppingCart.CartList item) {
        helper.addOnClickListener(R.id.iv_checkbox);
        helper.addOnClickListener(R.id.tv_store_name);
        helper.addOnClickListener(R.id.tv_lingquan);
        helper.addOnClickListener(R.id.ll_more_youhui);
        helper.addOnClickListener(R.id.ll_coudan);

        helper.setText(R.id.tv_store_name, item.getStore_name());
        // The claim-coupon button is shown only when is_coupon is 1.
        helper.setGone(R.id.tv_lingquan, item.getIs_coupon() == 1);//1说明显示，0隐藏
        helper.setGone(R.id.ll_baoyou, item.getFull_package() != null);//包邮
        if (item.getFull_package() != null) {
            helper.setText(R.id.tv_baoyou, "满" + item.getFull_package().getPrice_limit_format() + "元包邮");
        }

        ModelCouponNew cupom;
        // With neither coupon the banner is removed. A solution coupon takes priority and shows
        // "more discounts"; a pool coupon shows "add items" instead.
        if (item.getSolution_coupon() == null && item.getPool_money_coupon() == null) {
            helper.setGone(R.id.ll_coupon, false);
        } else {
            helper.setGone(R.id.ll_coupon, true);
            if (item.getSolution_coupon() != null) {
                helper.setGone(R.id.ll_more_youhui, true);
                helper.setGone(R.id.ll_coudan, false);
                cupom = item.getSolution_coupon();
            } else if (item.getPool_money_coupon() != null) {
                helper.setGone(R.id.ll_more_youhui, false);
                helper.setGone(R.id.ll_coudan, true);
                cupom = item.getPool_money_coupon();
            }else {
                cupom = null;
            }
            if(cupom != null){
                // Coupon types 1 and 3 share one icon; any other type gets the second icon.
                helper.setImageResource(R.id.iv_manjian,(cupom.getType() == 1 || cupom.getType() == 3) ? R.drawable.icon_shopping_manjian : R.drawable.icon_shopping_wumenkan );
                // A zero threshold is shown as price / 100 + 0.01. For example, a price of 500
                // gives "满5.01减" followed by the formatted price.
                helper.setText(R.id.tv_manjian, "满" + (cupom.getFull_price() == 0 ? (cupom.getPrice() / 100 + 0.01) : cupom.getFull_price_format()) + "减" + cupom.getPrice_format());
            }
        }

        // The store checkbox is selected only if every goods item has is_checked 1; an empty goods
        // list leaves it selected.
        boolean bishidianJian = true;
        for (int i = 0; i < item.getGoods_list().size(); i++) {
            if (item.getGoods_list().get(i).getIs_checked() != 1) {
                bishidianJian = false;
                break;
            }
        }

        // The 1/0 tag lets the checkbox click handler read the current group state without
        // rescanning the goods.
        helper.setTag(R.id.iv_checkbox, bishidianJian ? 1 : 0);
        helper.setImageResource(R.id.iv_checkbox, bishidianJian ? R.drawable.ic_selected_blue : R.drawable.ic_unselected_white);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        AdapterShoppingCartChildNew adapter;
        // Holders are recycled, so the adapter is created once per RecyclerView; later binds reuse
        // it and only replace its data.
        if (recyclerView.getAdapter() == null) {
            adapter = new AdapterShoppingCartChildNew(mContext, item.getGoods_list());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // With no item animator, the frequent full refreshes from the child timers redraw
            // without change animations.
            recyclerView.setItemAnimator(null);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new NoDoubleItemClickListener() {
                @Override
                public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (onRvChildClickListener != null) {
                        // The position refers to the child adapter's goods list, not to the store
                        // list.
                        onRvChildClickListener.success((AdapterShoppingCartChildNew) adapter, view, position);
                    }
                }
            });
            list.add(adapter);
        } else {
            adapter = (AdapterShoppingCartChildNew) recyclerView.getAdapter();
        }
        adapter.setNewData(item.getGoods_list());
        adapter.notifyDataSetChanged();
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnItemRVChildChickListener(OnRvChildClickListener listener){
        this.onRvChildClickListener = listener;
    }

    public interface OnRvChildClickListener{
        void success(AdapterShoppingCartChildNew adapter, View view, int position);
    }

    public void cancelCountDownTimers() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).cancelCountDownTimers();
        }
    }
}
