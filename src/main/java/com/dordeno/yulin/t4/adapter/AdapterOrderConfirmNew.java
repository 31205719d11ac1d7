/*
 * Renders one card per store on the order confirmation screen: store name, how much more is needed
 * for free shipping, freight label, coupon state, buyer memo, and a nested list of goods drawn by
 * AdapterOrderConfirmChild. Memo edits go straight back into the bound StoreGoodsList through a
 * TextWatcher. The watcher is kept in the EditText's tag so a recycled view can drop it before it
 * is bound to another store. Stepper taps from the nested lists are forwarded to the
 * OnRvChildClickListener, with the child adapter, so the caller can find the goods row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.OrderConfirmBeanNew;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;

import java.util.List;

public class AdapterOrderConfirmNew extends BaseMyQuickAdapter<OrderConfirmBeanNew.StoreGoodsList, BaseViewHolder> {
    /**
     * May stay null, in which case taps on the nested steppers are ignored.
     */
    private OnRvChildClickListener onRvChildClickListener;
    /**
     * Handed to each nested AdapterOrderConfirmChild when it is first created.
     */
    private boolean isBuyNow =false;

    public AdapterOrderConfirmNew(Context context, List<OrderConfirmBeanNew.StoreGoodsList> data ,boolean isBuyNow) {
        super(context, R.layout.item_order_confirm_new, data, R.drawable.img_no_goods, "没有商品~", "", false);
        this.isBuyNow =isBuyNow;
    }

    public AdapterOrderConfirmNew(Context context, List<OrderConfirmBeanNew.StoreGoodsList> data, boolean isClickable,boolean isBuyNow) {
        super(context, R.layout.item_order_confirm_new, data, isClickable);
        this.isBuyNow =isBuyNow;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderConfirmBeanNew.StoreGoodsList item) {
        // These row taps reach this adapter's own item-child click listener, which the caller
        // sets.
        helper.addOnClickListener(R.id.ll_more_coupon);
        helper.addOnClickListener(R.id.ll_baoyou);
        // The shortfall hint is shown and filled in only when a positive amount is still missing,
        // e.g. an amount of 15 shows "还需凑" followed by its formatted value.
        helper.setGone(R.id.ll_baoyou_main, item.getPool_full_package_amount() > 0);
        if (item.getPool_full_package_amount() > 0){
            helper.setText(R.id.tv_manbaoyou, "还需凑" + item.getPool_full_package_amount_format() + "元可免运费");
        }
        helper.setText(R.id.tv_store_name, item.getStore_name());
        // A status of -1 means cash on delivery and -2 means partial cash on delivery. Any other
        // status shows the store's fee after "¥ ".
        if(item.getFreight_status() == -1){
            helper.setText(R.id.tv_yunfei, "到付");
        }else if(item.getFreight_status() == -2){
            helper.setText(R.id.tv_yunfei, "部分到付");
        }else{
            helper.setText(R.id.tv_yunfei, "¥ " + item.getDelivery_fee_format());
        }
        // The discount amount and the placeholder text take opposite conditions, so exactly one
        // shows. This depends on getAvailable_coupon() being non-null.
        helper.setGone(R.id.tv_coupon_price, item.getAvailable_coupon().size() != 0);
        helper.setGone(R.id.tv_zanwu, item.getAvailable_coupon().size() == 0);
        helper.setText(R.id.tv_coupon_price, "- ¥ " + item.getCoupon_price_format());
        // The tag is shown only when the chosen coupon's rid matches the first available coupon's
        // rid. With no chosen coupon it is hidden.
        if(item.getSolution_coupon() != null) {
            helper.setGone(R.id.tv_tag_use_coupon, item.getSolution_coupon().getCoupon_rid() == item.getAvailable_coupon().get(0).getCoupon_rid());
        }else{
            helper.setGone(R.id.tv_tag_use_coupon, false);
        }
        EditText editText = helper.getView(R.id.et_memo);
        // The previous watcher must be removed before setText. Otherwise setText would fire the
        // old watcher and copy this store's memo into the store the view was last bound to.
        Object oldWatcher = editText.getTag(R.id.et_memo);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        editText.setText(item.getMemo());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change writes the memo to the model, so the next bind restores it through
                // setText.
                item.setMemo(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(watcher);
        // Storing the watcher under this key lets the next bind of this view find it and detach
        // it.
        editText.setTag(R.id.et_memo, watcher);
        FontUtil.setFont(mContext,(TextView) helper.getView(R.id.tv_yunfei));
        FontUtil.setFont(mContext,(TextView) helper.getView(R.id.tv_coupon_price));
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        AdapterOrderConfirmChild adapter;
        // The nested adapter is created once per card view and reused on every later bind; only
        // its data is swapped, at the end of convert.
        if (recyclerView.getAdapter() == null) {
            adapter = new AdapterOrderConfirmChild(mContext, item.getGoods_list(),isBuyNow);
            recyclerView.setItemAnimator(null);
            // Must come before setAdapter, because RecyclerView refuses to change stable-id mode
            // once an adapter has observers.
            adapter.setHasStableIds(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if(onRvChildClickListener != null) {
                        // The listener's adapter is always the AdapterOrderConfirmChild created
                        // here, so the cast holds.
                        onRvChildClickListener.success((AdapterOrderConfirmChild) adapter, view, position);
                    }
                }
            });
        } else {
            // A reused child keeps the isBuyNow it was built with. That value is this adapter's
            // own field, so it always matches.
            adapter = (AdapterOrderConfirmChild) recyclerView.getAdapter();
        }
        // This replaces the nested list's data with this store's goods, whether the adapter was
        // just created or reused.
        adapter.setNewData(item.getGoods_list());
    }

    public void setOnItemRVChildChickListener(OnRvChildClickListener onRvChildClickListener){
        this.onRvChildClickListener = onRvChildClickListener;
    }
    /**
     * The callback receives the nested adapter, the tapped view and the row position within that
     * store's goods.
     */
    public interface OnRvChildClickListener{
        void  success(AdapterOrderConfirmChild adapter, View view, int position);
    }
}
