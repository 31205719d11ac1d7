/*
 * Shows a post-payment screen: a two-column grid of recommended goods, under a header that lists
 * the user's coupons or, when there are none, offers a link to the coupon center, while a top
 * background image fades in as the list scrolls. onCreate reads tourdiy_group_id from the intent
 * and then runs initView, initEvent and initData in that order. initData requests page mPage from
 * "MallGoods/guessLikeGoods" and is reused as the adapter's load-more callback, so mPage is shared
 * between calls and advances only when a non-empty page arrives. Leaving the screen opens the
 * order list and, for a group purchase, a web page for that group.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.ModelPaySuccessTuiJian;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponCenterActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponDetailActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.MyCouponActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityCommodityPaySuccess extends ThinksnsAbscractActivity {
    private RecyclerView recyclerView;
    private List<CommonBean> commonBeanList;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    /**
     * Next page to request; page 1 replaces the grid and fills the coupon header, later pages only
     * append goods.
     */
    private int mPage = 1;
    /**
     * Running sum of vertical scroll deltas since the screen opened; it drives the opacity of
     * iv_top_bg and is never reset when data reloads.
     */
    private int overallYScroll = 0;
    private ImageView iv_top_bg;
    /**
     * Stays 0 when the intent has no "tourdiy_group_id" extra; only a positive value adds the
     * group web page on back navigation.
     */
    private int tourdiy_group_id = 0;
    private View view_my_bar;
    private LinearLayout ll_my_coupon;
    private LinearLayout ll_coupon;
    private LinearLayout ll_no_coupon;
    private TextView tv_go_coupon_center;
    private LinearLayout ll_coupon_list;
    private TextView tv_coupon_num;
    private ImageView 返回按钮;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        tourdiy_group_id = getIntent().getIntExtra("tourdiy_group_id", 0);
        // Order matters: initEvent attaches listeners to 返回按钮, recyclerView and
        // adapterGoodsRecycle, which initView creates, so calling it first would hit null fields.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        返回按钮.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen button through the overridden onBackPressed so both exits
                // navigate the same way.
                onBackPressed();
            }
        });
        // Load-more calls initData with no arguments, so the page it fetches is whatever mPage
        // holds after the last successful load.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> initData(), recyclerView);
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on the item's R.id.ll_all child open the goods detail, passing that item's
            // goods_commonid.
            if (view.getId() == R.id.ll_all) {
                Intent i = new Intent(ActivityCommodityPaySuccess.this, ActivityCommodityDetailNew.class);
                i.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                startActivity(i);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negative when scrolling up, so the sum falls and the image fades back; for
                // example 150 px scrolled down gives alpha 150/300 = 0.5, and 300 px or more keeps
                // it fully opaque.
                overallYScroll = overallYScroll + dy;
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                if (overallYScroll < 300) {
                    float alpha = (float) overallYScroll / 300.0f;
                    iv_top_bg.setAlpha(alpha);
                    LogUtil.d("setAlpha", "alpha===：" + alpha + "-----" + iv_top_bg.getAlpha());
                } else {
                    iv_top_bg.setAlpha(1.0f);
                    LogUtil.d("setAlpha", "alpha===：" + "-----" + iv_top_bg.getAlpha());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //SCROLL_STATE_IDLE = 0,SCROLL_STATE_DRAGGING = 1,SCROLL_STATE_SETTLING = 2(手指松开之后)
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtil.d("refreshLayout2", "SCROLL_STATE_IDLE");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtil.d("refreshLayout2", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });


    }

    private void initView() {
        iv_top_bg = findViewById(R.id.iv_top_bg);
        recyclerView = findViewById(R.id.recyclerView);
        view_my_bar = findViewById(R.id.view_my_bar);
        //设置rl头部距离顶部高度
        RelativeLayout.LayoutParams view_my_bar_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(view_my_bar_params);
        commonBeanList = new ArrayList<>();
        adapterGoodsRecycle = new AdapterGoodsRecycle(this, commonBeanList, false);
        // Two vertical columns whose items may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycle);

        // The header is inflated without a parent and added above the goods; its coupon views are
        // kept in fields because initData fills them later, after the request returns.
        View inflate_HEAD = LayoutInflater.from(this).inflate(R.layout.activity_commodity_pay_success_head, null);
        tv_go_coupon_center = inflate_HEAD.findViewById(R.id.tv_go_coupon_center);
        ll_no_coupon = inflate_HEAD.findViewById(R.id.ll_no_coupon);
        ll_coupon = inflate_HEAD.findViewById(R.id.ll_coupon);
        ll_my_coupon = inflate_HEAD.findViewById(R.id.ll_my_coupon);
        ll_coupon_list = inflate_HEAD.findViewById(R.id.ll_coupon_list);
        tv_coupon_num = inflate_HEAD.findViewById(R.id.tv_coupon_num);
        adapterGoodsRecycle.addHeaderView(inflate_HEAD);
        返回按钮 = findViewById(R.id.返回按钮);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as text along with the province stored in preferences, so
        // results depend on the saved location.
        params.put("page", mPage + "");
        params.put("area_name", PrefUtils.getCurrentProvince());
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "guessLikeGoods"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelPaySuccessTuiJian modelPaySuccessTuiJian = JsonUtil.getInstance().getDataObject(response, ModelPaySuccessTuiJian.class).getData();
                    // The coupon header is built only from the first page's response; later pages
                    // leave it as it is.
                    if (mPage == 1 && modelPaySuccessTuiJian != null) {
                        //拿优惠券
                        List<ModelCoupon> coupon_list = modelPaySuccessTuiJian.getCoupon_list();
                        // A non-empty list shows the coupon block and hides the empty-state block;
                        // the else branch does the reverse.
                        if (!NullUtil.isListEmpty(coupon_list)) {
                            ll_coupon.setVisibility(View.VISIBLE);
                            ll_no_coupon.setVisibility(View.GONE);
                            ll_my_coupon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(ActivityCommodityPaySuccess.this, MyCouponActivity.class);
                                    startActivity(i);
                                }
                            });
                            // The count shown is simply the size of the returned list, whatever
                            // each coupon's state.
                            tv_coupon_num.setText("您还有" + coupon_list.size() + "张优惠券可用");
                            // Clearing first keeps a repeated page-1 load from stacking a second
                            // copy of each coupon row.
                            ll_coupon_list.removeAllViews();
                            for (int i = 0; i < coupon_list.size(); i++) {
                                //设置内容:
                                View view_coupon = LayoutInflater.from(ActivityCommodityPaySuccess.this).inflate(R.layout.item_pay_success_coupon, null);
                                ModelCoupon modelCoupon = coupon_list.get(i);

                                ImageView iv_is_new = view_coupon.findViewById(R.id.iv_is_new);
                                TextView price = view_coupon.findViewById(R.id.price);
                                TextView tv_manjian = view_coupon.findViewById(R.id.tv_manjian);
                                TextView tv_is_scope_goods = view_coupon.findViewById(R.id.tv_is_scope_goods);
                                TextView tv_store_name = view_coupon.findViewById(R.id.tv_store_name);
                                TextView tv_full_price = view_coupon.findViewById(R.id.tv_full_price);
                                TextView youxiaoqi = view_coupon.findViewById(R.id.youxiaoqi);
                                TextView tv_right = view_coupon.findViewById(R.id.tv_right);
                                LinearLayout ll_left = view_coupon.findViewById(R.id.ll_left);
                                // A scene value of 1 shows the "new" badge; any other value hides
                                // it.
                                iv_is_new.setVisibility(modelCoupon.getScene() == 1 ? View.VISIBLE : View.GONE);
                                price.setText(modelCoupon.getPrice_format());
                                // Types 1 and 3 are labelled 满减券 and the rest 无门槛券; separately,
                                // types 1 and 2 show the store name and the shop background, while
                                // other types show 平台发放 and the all-platform background.
                                tv_manjian.setText(modelCoupon.getType() == 1 || modelCoupon.getType() == 3 ? "满减券" : "无门槛券");
                                tv_is_scope_goods.setText(modelCoupon.getIs_scope_goods() == 1 ? "全店商品可用" : "指定店铺/商品可用");
                                tv_store_name.setText(modelCoupon.getType() == 1 || modelCoupon.getType() == 2 ? modelCoupon.getStore_name() : "平台发放");
                                // When the full-price text is "0" the threshold shown is the price
                                // plus 0.01 via Arith.add; for example, price "5" with full price
                                // "0" displays a threshold of 5 plus 0.01 followed by 减5, while
                                // any other full-price text is shown unchanged.
                                tv_full_price.setText("满" + (modelCoupon.getFull_price_format().equals("0") ? Arith.add(modelCoupon.getPrice_format(), "0.01") : modelCoupon.getFull_price_format()) + "减" + modelCoupon.getPrice_format());
                                // Start and end times are each formatted without seconds and
                                // joined with " - ".
                                youxiaoqi.setText(TimeHelper.getNoSecondTime(modelCoupon.getStarttime()) + " - " + TimeHelper.getNoSecondTime(modelCoupon.getEndtime()));

                                // A coupon is greyed out only when none are left to claim and the
                                // user does not hold one; a held coupon keeps normal colours even
                                // when none remain.
                                if (modelCoupon.getUnget_amount() == 0 && modelCoupon.getCoupon_user() == null) {
                                    ll_left.setBackgroundResource(R.drawable.bg_coupon_no_left);
                                    tv_manjian.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                                    tv_is_scope_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                                    tv_store_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                                    youxiaoqi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                                    tv_manjian.setBackgroundResource(R.drawable.shape_stroke_ccc_4dp);
                                } else {
                                    ll_left.setBackgroundResource(modelCoupon.getType() == 1 || modelCoupon.getType() == 2 ? R.drawable.bg_coupon_shop_left : R.drawable.bg_coupon_all_left);
                                    tv_manjian.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                                    tv_is_scope_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                                    tv_store_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                                    youxiaoqi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                                    tv_manjian.setBackgroundResource(R.drawable.shape_stroke_333_4dp);
                                }
                                // A non-null coupon_user means the user already holds this coupon,
                                // so the button reads 去使用 and opens its detail page.
                                if (modelCoupon.getCoupon_user() != null) {
                                    tv_right.setText("去使用");
                                    tv_right.setVisibility(View.VISIBLE);
                                    // NoDoubleClickListener is used so a quick second tap does not
                                    // start the detail screen twice.
                                    tv_right.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            // modelCoupon is a local declared in each loop pass,
                                            // so each row's listener keeps its own coupon and
                                            // passes that coupon's id.
                                            int coupon_id = modelCoupon.getCoupon_id();
                                            Intent intent = new Intent(ActivityCommodityPaySuccess.this, CouponDetailActivity.class);
                                            intent.putExtra("coupon_id", coupon_id);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // When claims reach the total amount the label is set to 已抢光
                                    // but hidden; otherwise 立即领取 is shown, and here only text and
                                    // visibility are set.
                                    if (modelCoupon.getGet_amount() >= modelCoupon.getAmount()) {
                                        tv_right.setText("已抢光");
                                        tv_right.setVisibility(View.GONE);
                                    } else {
                                        tv_right.setText("立即领取");
                                        tv_right.setVisibility(View.VISIBLE);
                                    }
                                }

                                // The custom font is applied only to the price and validity texts.
                                FontUtil.setFont(ActivityCommodityPaySuccess.this, price);
                                FontUtil.setFont(ActivityCommodityPaySuccess.this, youxiaoqi);
                                // Rows are added in list order, so the server's order is the
                                // display order.
                                ll_coupon_list.addView(view_coupon);
                            }
                        } else {
                            ll_coupon.setVisibility(View.GONE);
                            ll_no_coupon.setVisibility(View.VISIBLE);
                            tv_go_coupon_center.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(ActivityCommodityPaySuccess.this, "receive_coupons_center", "支付成功页");
                                    Intent i = new Intent(ActivityCommodityPaySuccess.this, CouponCenterActivity.class);
                                    startActivity(i);
                                }
                            });
                        }
                    }
                    // A null model or an empty goods list ends paging; on page 1 it also empties
                    // the grid, and mPage is not advanced.
                    if (modelPaySuccessTuiJian == null || NullUtil.isListEmpty(modelPaySuccessTuiJian.getGoods_list())) {
                        if (mPage == 1) {
                            adapterGoodsRecycle.getData().clear();
                            adapterGoodsRecycle.notifyDataSetChanged();
                        }
                        adapterGoodsRecycle.loadMoreEnd();
                    } else {
                        // A non-empty page replaces the data on page 1 and appends otherwise, then
                        // mPage moves on; for example, the first success sets mPage to 2 for the
                        // next load-more.
                        adapterGoodsRecycle.loadMoreComplete();
                        if (mPage == 1) {
                            adapterGoodsRecycle.setNewData(modelPaySuccessTuiJian.getGoods_list());
                        } else {
                            adapterGoodsRecycle.addData(modelPaySuccessTuiJian.getGoods_list());
                        }
                        mPage++;
                    }
                } else {
                    // When the server reports failure, the load-more footer shows a failed state
                    // and mPage stays put, so a retry asks for the same page.
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Network errors also mark load-more as failed and show a toast with the
                // network-failure string.
                adapterGoodsRecycle.loadMoreFail();
                ToastUtils.showToastWithImg(ActivityCommodityPaySuccess.this, getResources().getString(R.string.net_fail), 30);
            }
        });
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // The title uses the back icon and the text 获取奖励, while getTitleCenter supplies an empty
        // centre title.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "获取奖励");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_pay_success;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public void onBackPressed() {
        // Leaving always opens the order list with person_status 1 before this screen finishes.
        Intent intent = new Intent(this, ActivityOrderLists.class);
        intent.putExtra("person_status", 1);
        startActivity(intent);
        //拼团跳转地址，后退返回跳转
        if (tourdiy_group_id > 0) {
            String[] site_url = getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
            Intent it = new Intent(this, WebViewActivity.class);
            String url = "http://" + site_url[0] + "/index.php?app=wap&mod=MallTourdiy&act=group&group_id=" + tourdiy_group_id;
            it.putExtra("url", url);
            it.putExtra("type", "token_url");
            startActivity(it);
        }
        // Called last so both new screens are started before this activity goes away.
        super.onBackPressed();
    }
}
