/*
 * Opens a dialog at the top of the screen that pages through a list of auction goods and shows the
 * price details and status of the page being viewed. The goods are copied into a ListData, which
 * feeds the ViewPager adapter. A page listener fills the text fields while paging and tracks the
 * current page. The record link opens an AuctionPriceLogDialog for that page's goods. A "show
 * next" hint is hidden once the user starts paging, and it is never shown when the dialog opens on
 * the last item.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterAuctionGoodsVp;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

import java.util.List;

public class AuctionGoodsDetailDialog extends Dialog {
    private ListData<GoodsBean> mDatas;
    private ViewPager vp_auction_goods;
    private AdapterAuctionGoodsVp adapterAuctionGoodsVp;
    private TextView tv_goods_base_price;
    private TextView tv_goods_price_range;
    private TextView tv_goods_freight;
    private TextView tv_goods_live_or_bad;
    private TextView tv_goods_status;
    private LinearLayout ll_show_next;
    private TextView tv_show_record;
    /**
     * Index of the page in view; it is set by onPageSelected and read by the record link to choose
     * which goods' bid log to open.
     */
    private int currentPosition;

    public AuctionGoodsDetailDialog(@NonNull Context context, List<GoodsBean> datas, int currentPosition) {
        super(context, R.style.my_dialog);
        // The caller's list is copied, so later changes to the caller's list do not reach the
        // pager.
        mDatas = new ListData<>();
        mDatas.addAll(datas);
        this.currentPosition = currentPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_auction_goods_detail);
        initView();
        initListener();
        // The window is full width, 500dp tall, pinned to the top and fullscreen; these settings
        // are applied after the content view is set.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = UnitSociax.dip2px(getContext(), 500);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        attr.gravity = Gravity.TOP;
        attr.width = width;
        attr.height = height;
        window.setAttributes(attr);
    }


    private void initView() {
        ll_show_next = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_show_next);
        tv_goods_base_price = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goods_base_price);
        tv_goods_price_range = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goods_price_range);
        tv_goods_freight = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goods_freight);
        tv_goods_live_or_bad = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goods_live_or_bad);
        tv_goods_status = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goods_status);
        tv_show_record = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_show_record);
        vp_auction_goods = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.vp_auction_goods);
        adapterAuctionGoodsVp = new AdapterAuctionGoodsVp(getContext(), mDatas);
        vp_auction_goods.setAdapter(adapterAuctionGoodsVp);
        // The dialog opens on the item the caller chose instead of page 0.
        vp_auction_goods.setCurrentItem(currentPosition);
        // With nothing after the starting page, the hint to swipe to the next item is hidden
        // straight away.
        if (currentPosition == mDatas.size() - 1 || mDatas.size() == 1) {
            ll_show_next.setVisibility(View.GONE);
        }

        tv_show_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the page last selected, so after a swipe it refers to the newly shown
                // goods.
                GoodsBean goodsBean = mDatas.get(currentPosition);
                AuctionPriceLogDialog auctionPriceLogDialog = new AuctionPriceLogDialog(getContext(), goodsBean.getAuction_goods_id());
                auctionPriceLogDialog.show();
            }
        });
    }

    private void initListener() {
        vp_auction_goods.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The fields are refilled on every scroll callback for the page at the left edge,
                // so during a swipe they follow that page.
                GoodsBean goodsBean = mDatas.get(position);
                tv_goods_base_price.setText(PriceUtils.parsePriceSign(goodsBean.getStart_price()));
                tv_goods_price_range.setText(PriceUtils.parsePriceSign(goodsBean.getAdd_price()));
                // A freight of 0 shows free shipping instead of a price.
                tv_goods_freight.setText(goodsBean.getFreight() == 0 ? "包邮" : PriceUtils.parsePriceSign(goodsBean.getFreight()));
                tv_goods_live_or_bad.setText(goodsBean.getIs_assure_loss() == 1 ? "是" : "否");
                // The bid record link is shown only while bidding is open (status 1) or after a
                // sale (status 3), the statuses that can have bids.
                tv_show_record.setVisibility(goodsBean.getStatus() == 1 || goodsBean.getStatus() == 3 ? View.VISIBLE : View.GONE);
                // Status 0 is not started, 1 is in auction, 2 is passed in and 3 is sold with the
                // final price; any other value leaves the previous text.
                switch (goodsBean.getStatus()) {
                    case 0://未拍
                        tv_goods_status.setText("未开拍");
                        break;
                    case 1://拍卖中
                        tv_goods_status.setText("拍卖中");
                        break;
                    case 2://流拍
                        tv_goods_status.setText("已流拍");
                        break;
                    case 3://成交
                        tv_goods_status.setText("已成交" + PriceUtils.parsePriceSign(goodsBean.getPrice()));
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state, such as the first drag, hides the next-item hint for
                // good.
                ll_show_next.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // The top slide-in animation is set on the window after the base show.
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.AnimTop);
    }
}
