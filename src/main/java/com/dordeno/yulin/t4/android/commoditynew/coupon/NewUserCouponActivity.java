/*
 * Shows a new-user welfare page: a two-column grid of coupon goods, with a scrolling header that
 * holds a horizontal row of welfare goods, a horizontal row of coupons with a countdown, and links
 * to a more-coupons screen. onCreate builds the views, then wires listeners that depend on those
 * views, then loads data; pull-to-refresh reruns the same load. One POST fills all three lists and
 * starts the countdown only when no timer is held. The timer field is shared with
 * cancelSeckillDownTimer and onDestroy. A cart badge starts from a stored preference, EventBus
 * events update it, and scrolling the grid fades in a top-bar background.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.adapter.AdapterNewUserFuli;
import com.dordeno.yulin.t4.adapter.AdapterNewUserLibao;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.t4.model.NewUserModel;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Builds its layout without a title bar and subscribes to EventBus for its whole lifetime, from
 * onCreate to onDestroy.
 */
public class NewUserCouponActivity extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private RelativeLayout rl_shoppingcart;
    private TextView tv_shoppingcart_num;
    private SmartRefreshLayout smartRefreshLayout;
    private View topBar;
    private RecyclerView recyclerView;
    private View headerView, footerView;
    private ImageView iv_goto_more, iv_liji;
    private LinearLayout ll_more;
    private RecyclerView recyclerViewFuli, recyclerViewLibao;
    private TextView tv_timer;
    private Button btn_more_coupon;
    /**
     * The two header adapters start from the empty lists below; initData later swaps their
     * contents with setNewData.
     */
    private AdapterNewUserFuli adapterFuli;
    private AdapterNewUserLibao adapterLibao;
    private List<CommonBean> listFuli = new ArrayList<>();
    private List<ModelCouponNew> listLibao = new ArrayList<>();
    private AdapterGoodsRecycle adapterGoodsRecycle;
    /**
     * Holds the grid's current data; initData replaces the reference with the list from each
     * successful response.
     */
    private List<CommonBean> list = new ArrayList<>();
    /**
     * Non-null only while a countdown is running; initData checks it before starting another.
     */
    private CountDownTimer downTimerCoupon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        // The order matters: initListener dereferences views and adapters that initView creates,
        // and initData's callbacks use the adapters and the timer text view.
        initView();
        initListener();
        initData();

        ApiFunnelChart chart = new ApiFunnelChart(this);
        long currentTime = System.currentTimeMillis() / 1000;
        // Logs a funnel record with the current time in whole seconds, and uses a user id of 0
        // when no signed-in user exists.
        FunnelChartModel model = new FunnelChartModel(Thinksns.idType + 5, Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, currentTime);
        chart.save(model);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        rl_shoppingcart = findViewById(R.id.rl_shoppingcart);
        tv_shoppingcart_num = findViewById(R.id.tv_shoppingcart_num);
        // The badge is hidden when the stored count is 0 or missing, because getInt falls back to
        // 0.
        tv_shoppingcart_num.setVisibility(PreferenceUtils.getInt("shopping_cart_num", 0) == 0 ? View.GONE : View.VISIBLE);
        tv_shoppingcart_num.setText(PreferenceUtils.getInt("shopping_cart_num", 0) + "");
        topBar = findViewById(R.id.topBar);
        ll_top_bg = findViewById(R.id.ll_top_bg);
        recyclerView = findViewById(R.id.recyclerView);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Makes the top spacer exactly as tall as the status bar, so content under the immersive
        // status bar is not covered.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        // Nested scrolling is off, so this grid's own scroll events drive the onScrolled callback
        // that fades in the top bar.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        // The header must be inflated and its child views found before
        // adapterGoodsRecycle.setHeaderView and before initListener attaches click handlers to
        // those children.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_new_user_header, null);
        iv_goto_more = headerView.findViewById(R.id.iv_goto_more);
        iv_liji = headerView.findViewById(R.id.iv_liji);
        recyclerViewFuli = headerView.findViewById(R.id.recyclerView1);
        recyclerViewLibao = headerView.findViewById(R.id.recyclerView2);
        tv_timer = headerView.findViewById(R.id.tv_timer);
        ll_more = headerView.findViewById(R.id.ll_more);
        recyclerViewFuli.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewLibao.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Inflated now but added to the grid only after a response that has at least one coupon
        // good.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_new_user_footer, null);
        btn_more_coupon = footerView.findViewById(R.id.btn_more_coupon);

        adapterGoodsRecycle = new AdapterGoodsRecycle(this, list);
        adapterGoodsRecycle.setHeaderView(headerView);
        adapterFuli = new AdapterNewUserFuli(this, listFuli, false);
        adapterLibao = new AdapterNewUserLibao(this, listLibao, false);
        RelativeLayout relativeLayout1 = new RelativeLayout(this);
        View view = new View(this);
        view.setLayoutParams(new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 32), RelativeLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        relativeLayout1.addView(view);
        // A transparent 32dp-wide spacer is set as a horizontal footer, so the coupon row ends
        // with trailing space after its last card.
        adapterLibao.setFooterView(relativeLayout1, listLibao.size(), LinearLayout.HORIZONTAL);
        recyclerView.setAdapter(adapterGoodsRecycle);
        recyclerViewFuli.setAdapter(adapterFuli);
        // With an 8dp spacing, each welfare card except the first gets an 8dp gap on its left, and
        // the first stays flush with the row's edge.
        recyclerViewFuli.addItemDecoration(new SpacesItemDecoration(UnitSociax.dip2px(this, 8)));
        recyclerViewLibao.setAdapter(adapterLibao);
    }

    /**
     * The click targets ll_more, btn_more_coupon and iv_liji all open the same more-coupons
     * screen.
     */
    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Records an analytics event before the cart screen opens.
        rl_shoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(NewUserCouponActivity.this, "mall_shoppingcart_x", "新人福利专区页");
                Intent intent1 = new Intent(NewUserCouponActivity.this, ActivityShoppingCart.class);
                startActivity(intent1);
            }
        });
        // A refresh starts a new request. The countdown is not rebuilt while downTimerCoupon still
        // holds a timer.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(NewUserCouponActivity.this, NewUserCouponMoreActivity.class);
                startActivity(intent1);
            }
        });
        btn_more_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(NewUserCouponActivity.this, NewUserCouponMoreActivity.class);
                startActivity(intent1);
            }
        });
        iv_liji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(NewUserCouponActivity.this, NewUserCouponMoreActivity.class);
                startActivity(intent1);
            }
        });
        // An empty handler still makes the bar clickable, so taps on it are consumed and do not
        // reach views behind it.
        ll_top_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adapterFuli.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SDKUtil.UMengSingleProperty(NewUserCouponActivity.this, "mall_goods_x", "新人福利商品详情");
                Intent intent = new Intent(NewUserCouponActivity.this, ActivityCommodityDetailNew.class);
                intent.putExtra("type", 0);
                // The position indexes the adapter's current data, which after a refresh is the
                // list from the latest response.
                intent.putExtra("goods_commonid", ((AdapterNewUserFuli) adapter).getData().get(position).getGoods_commonid());
                startActivity(intent);
            }
        });
        // Only taps on the child view ll_all open a product; any other child click is ignored.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_all) {
                SDKUtil.UMengSingleProperty(this, "mall_goods_x", "新人优惠券商品详情");
                Intent intent = new Intent(this, ActivityCommodityDetailNew.class);
                intent.putExtra("type", 0);
                intent.putExtra("goods_commonid", ((AdapterGoodsRecycle) adapter).getData().get(position).getGoods_commonid());
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums every dy into a running scroll offset in pixels. The offset is never reset,
                // and it goes back down on upward scrolls.
                overallYScroll += dy;
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // Alpha rises linearly with scroll: 300px gives 300 / 600 = 0.5, and any offset of
                // 600px or more gives full opacity.
                if (overallYScroll < TOPIC_HEIGHT_WHITE) {
                    ll_top_bg.setAlpha(overallYScroll / (float) TOPIC_HEIGHT_WHITE);
                } else {
                    ll_top_bg.setAlpha(1);
                }
            }
        });
    }

    private View ll_top_bg;
    /**
     * The scroll distance, in pixels, over which the top background fades from transparent to
     * opaque.
     */
    private static final int TOPIC_HEIGHT_WHITE = 600;
    private int overallYScroll = 0;

    /**
     * Runs on the main thread, so the badge view can be changed directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shoppingNum(EventBeanType bean) {
        if (bean != null) {
            // Only events of type 4 are handled; their string is shown as the badge text, and the
            // badge is hidden when that string equals "0".
            if (bean.getType() == 4) {
                tv_shoppingcart_num.setVisibility(bean.getStr().equals("0") ? View.GONE : View.VISIBLE);
                tv_shoppingcart_num.setText(bean.getStr() + "");
            }
        }
    }

    /**
     * Posts to the MallWelfare/welfareIndex endpoint with no parameters, and stops the refresh
     * indicator on success, on a non-1 status and on failure.
     */
    private void initData() {
        OKhttpUtils.getInstance()
                .doPost(this, new String[]{"MallWelfare", "welfareIndex"}, null, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        smartRefreshLayout.finishRefresh();
                        BaseResponse<NewUserModel> baseResponse = JsonUtil.getInstance().getDataObject(response, NewUserModel.class);
                        // A status other than 1 leaves every list as it was and shows the server's
                        // message instead.
                        if (baseResponse.getStatus() == 1) {
                            NewUserModel newUserModel = baseResponse.getData();
                            listFuli = newUserModel.getWelfare_goods();
                            adapterFuli.setNewData(listFuli);
                            // With no coupon info, the coupon row is cleared, but any timer
                            // already running is left alone.
                            if (newUserModel.getWelfare_coupon_info() != null) {
                                listLibao = newUserModel.getWelfare_coupon_info().getWelfare_coupon_list();
                                adapterLibao.setNewData(listLibao);
                                // Guarding on null stops repeated refreshes from starting a second
                                // timer. Once onFinish or onDestroy cancels the timer and clears
                                // the field, the next load can build a new one.
                                if (downTimerCoupon == null) {
                                    cancelSeckillDownTimer();
                                    // The surplus time is multiplied by 1000 as a long, which
                                    // treats it as seconds and turns it into milliseconds, and the
                                    // timer ticks every 1000 ms. For example, 3600 becomes
                                    // 3,600,000.
                                    downTimerCoupon = new CountDownTimer(newUserModel.getWelfare_coupon_info().getSurplus_time() * 1000L, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            // Reads the four formatted parts in order as days,
                                            // hours, minutes and seconds to build the label.
                                            String[] times = TimeHelper.formatSecKillTimeByDays(l);
                                            tv_timer.setText("距失效还剩" + times[0] + "天" + times[1] + "时" + times[2] + "分" + times[3] + "秒");
                                        }

                                        @Override
                                        public void onFinish(String str) {
                                            cancelSeckillDownTimer();
                                        }
                                    };
                                    // The isStarted check keeps start from being called on a timer
                                    // that is already running.
                                    if (!downTimerCoupon.isStarted()) {
                                        downTimerCoupon.start();
                                    }
                                }
                            } else {
                                adapterLibao.setNewData(new ArrayList<>());
                            }
                            list = newUserModel.getWelfare_coupon_goods();
                            adapterGoodsRecycle.setNewData(list);
                            // The footer with the more-coupons button is added only when the grid
                            // has at least one item.
                            if (list.size() > 0) {
                                adapterGoodsRecycle.setFooterView(footerView);
                            }
                        } else {
                            ToastUtils.showToastWithImg(NewUserCouponActivity.this, baseResponse.getMsg(), 30);
                        }
                        smartRefreshLayout.finishRefresh();
                    }

                    // Shows a generic network-error toast and stops the refresh spinner, so the
                    // page keeps its previous data.
                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToastWithImg(NewUserCouponActivity.this, "网络出错了~", 30);
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it does not keep ticking and updating a destroyed view.
        cancelSeckillDownTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Safe to call at any time: it does nothing when no timer is held, and otherwise cancels the
     * timer and clears the field so initData may start a fresh one.
     */
    public void cancelSeckillDownTimer() {
        if (downTimerCoupon != null) {
            downTimerCoupon.cancel();
            downTimerCoupon = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_coupon;
    }

    /**
     * Returns an empty title, since the page draws its own top bar.
     */
    @Override
    public String getTitleCenter() {
        return "";
    }

    /**
     * Gives each item a left offset of space pixels, except the item at layout position 0, so the
     * gap appears only between items.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            // Uses the layout position rather than the adapter position, so the check matches
            // where the item is currently laid out.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            }
        }
    }
}
