/*
 * Shows the goods of one free-shipping package, chosen by the full_id intent extra, in a
 * two-column staggered grid that can be sorted by sales or by price and loaded page by page. On
 * creation viewInfo is posted once to fill the header text and the first page. After that, every
 * sort change, pull-to-refresh and load-more posts goodsList with the current page and sort. Each
 * request takes a new requestToken number, and goodsList replies are dropped once a newer request
 * has started. sortData is where a reply's goods are merged into mList and page is advanced, and
 * the cart badge is kept current by EventBus events.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.FullPackageInfo;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Describe: 满包邮专区
 */

public class ActivityFreeShippingList extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private TextView tv_baoyou;
    private TextView tv_shoppingcart_num;
    private RelativeLayout rl_shoppingcart;
    /**
     * 销量
     */
    private TextView tv_xiaoliang;
    /**
     * 价格
     */
    private TextView tv_jiage;
    private ImageView iv_jiage;
    private LinearLayout ll_jiage;
    private View topBar;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterGoodsRecycle adapterGoodsRecycle;

    /**
     * Besides the values above, 0 is set when sales sorting is chosen; it makes the next price tap
     * start at ascending (0 -> 1) instead of flipping the current order.
     */
    private int softType = 1;//1，正序，2，倒序

    /**
     * With softType 1 this default means price ascending, so the first goodsList request sends
     * sort=price_min.
     */
    private int selectType = 2;//1，销量，2.价格
    private List<CommonBean> mList = new ArrayList<>();

    /**
     * Next page to ask goodsList for. It is reset to 1 before a reload and raised by sortData only
     * after a non-empty batch, so once viewInfo has filled page 1 the first load-more asks for
     * page 2.
     */
    private int page = 1;

    /**
     * Number of the latest goods request; replies to earlier requests are ignored.
     */
    private int requestToken;

    /**
     * 0 when the extra is absent; it is sent as is in both requests.
     */
    private int full_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_shipping_list;
    }

    @Nullable
    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: full_id must be read before initData sends it, and initView creates the
        // views and adapter that initListener attaches to and that initData's callbacks use.
        super.onCreateNoTitle(savedInstanceState);
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        ll_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        // Paging is driven by the adapter's load-more footer, because the refresh layout's own
        // load-more is turned off; each trigger fetches the current value of page.
        adapterGoodsRecycle.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
        // Only taps on the ll_all child open the detail screen, passing that item's
        // goods_commonid.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_all) {
                Intent intent = new Intent(ActivityFreeShippingList.this, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                startActivity(intent);
            }

        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes sortData replace the list instead of appending to it.
                page = 1;
                getData();
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
        rl_shoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityFreeShippingList.this, ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
    }

    private void initIntent() {
        full_id = getIntent().getIntExtra("full_id", 0);
    }

    private void initView() {
        ImmersionBar.with(ActivityFreeShippingList.this).statusBarDarkFont(true, 0.2f).init();
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        tv_jiage = findViewById(R.id.tv_jiage);
        iv_jiage = findViewById(R.id.iv_jiage);
        ll_jiage = findViewById(R.id.ll_jiage);
        tv_baoyou = findViewById(R.id.tv_baoyou);
        iv_back = findViewById(R.id.iv_back);
        rl_shoppingcart = findViewById(R.id.rl_shoppingcart);
        topBar = findViewById(R.id.topBar);
        // The top spacer is sized to the status bar height given by TDevice.
        ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
        layoutParams.height = TDevice.getStatuBarHeight(this);


        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        adapterGoodsRecycle = new AdapterGoodsRecycle(this, mList);
        adapterGoodsRecycle.setHasStableIds(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapterGoodsRecycle);
        adapterGoodsRecycle.setHeaderAndEmpty(true);
        recyclerView.setItemAnimator(null);


        rl_shoppingcart = findViewById(R.id.rl_shoppingcart);
        tv_shoppingcart_num = findViewById(R.id.tv_shoppingcart_num);
        // The badge count comes from the stored shopping_cart_num and is hidden when that count is
        // 0 or unset.
        tv_shoppingcart_num.setVisibility(PreferenceUtils.getInt("shopping_cart_num", 0) == 0 ? View.GONE : View.VISIBLE);
        tv_shoppingcart_num.setText("" + PreferenceUtils.getInt("shopping_cart_num", 0));
        // The empty view is attached only after 500 ms, so an empty list shows no placeholder
        // during that first half second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapterGoodsRecycle.setEmptyView(R.layout.coupon_detail_empty_view, recyclerView);
            }
        }, 500);
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shoppingNum(EventBeanType eventBeanType) {
        // Only type 4 events carry the cart count, as a string from getStr; "0" hides the badge
        // and any other value is shown as it is.
        if (eventBeanType != null && eventBeanType.getType() == 4) {
            tv_shoppingcart_num.setVisibility(eventBeanType.getStr().equals("0") ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText("" + eventBeanType.getStr());
        }

    }

    /**
     * 切换排序
     *
     * @param id 被点击的控件id
     */
    public void switchButton(int id) {
        // Example: from the default (price, softType 1) a sales tap sets softType 0 and selectType
        // 1; a price tap then goes 0 -> 1 (price_min), the next 1 -> 2 (price_max), then back to
        // 1. Both cases then reload from page 1.
        switch (id) {
            case R.id.tv_xiaoliang:
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 1;
                break;
            case R.id.ll_jiage:
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                selectType = 2;
                if (softType == 0) {//默认从小到大
                    iv_jiage.setImageResource(R.drawable.icon_sort_up);
                    softType = 1;
                } else if (softType == 1) {//从小到大
                    iv_jiage.setImageResource(R.drawable.icon_sort_down);
                    softType = 2;
                } else if (softType == 2) {//从大到小
                    iv_jiage.setImageResource(R.drawable.icon_sort_up);
                    softType = 1;
                }
                break;
        }
        page = 1;
        getData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("full_id", full_id + "");
        // Taking a token here means a getData started later makes this reply stale: the header
        // text is still set from it, but its goods are then dropped.
        final int token = ++requestToken;

        OKhttpUtils.getInstance().doPost(ActivityFreeShippingList.this, new String[]{"MallFullPackage", "viewInfo"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // The spinner is stopped before the result is checked, so it stops on both
                // outcomes.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    FullPackageInfo data = JsonUtil.getInstance().getDataObject(response, FullPackageInfo.class).getData();
                    List<CommonBean> goods_list = data.getGoods_list();
                    tv_baoyou.setText("满" + data.getFull_info().getPrice_limit_format() + "元包邮专区");
                    if (token == requestToken) {
                        sortData(goods_list);
                    }
                } else {
                    // An unsuccessful result marks the load-more footer as failed.
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                adapterGoodsRecycle.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(ActivityFreeShippingList.this, "网络出错了~", 30);

            }
        });
    }

    public void getData() {

        Map<String, String> map = new HashMap<>();
        // sort: salenum_max 销量最高, price_min 价格最低, price_max 价格最高
        map.put("page", "" + page);
        map.put("full_id", full_id + "");
        // A sort is always sent: selectType 1 maps to salenum_max, and every price tap leaves
        // softType at 1 or 2 while selectType is 2.
        if (selectType == 1) {
            map.put("sort", "salenum_max");
        } else if (selectType == 2) {
            if (softType == 1) {//从低到高
                map.put("sort", "price_min");
            } else if (softType == 2) {
                map.put("sort", "price_max");
            }
        }
        // Every call supersedes any request still in flight; the callbacks compare their token so
        // a slow reply for an older sort or page cannot overwrite newer results.
        final int token = ++requestToken;
        OKhttpUtils.getInstance().doPost(ActivityFreeShippingList.this, new String[]{"MallFullPackage", "goodsList"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // A stale reply returns before touching the spinner or the list.
                if (token != requestToken) {
                    return;
                }
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<CommonBean> data = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();

                    sortData(data);
                } else {
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (token != requestToken) {
                    return;
                }
                adapterGoodsRecycle.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(ActivityFreeShippingList.this, "网络出错了~", 30);

            }
        });
    }

    /**
     * 处理数据
     */
    public void sortData(List<CommonBean> mDataObject) {
        // Both requests feed this method. A non-empty batch replaces the list on page 1 or is
        // appended otherwise, then page advances; e.g. a 10-item reply while page is 2 appends
        // them and sets page to 3.
        if (!NullUtil.isListEmpty(mDataObject)) {
            adapterGoodsRecycle.loadMoreComplete();
            if (page == 1) {
                mList.clear();
                mList.addAll(mDataObject);
                adapterGoodsRecycle.setNewData(mList);
            } else {
                mList.addAll(mDataObject);
                adapterGoodsRecycle.notifyDataSetChanged();
            }
            page++;
        } else {
            if (page == 1) {
                // An empty first page clears what an earlier sort or refresh showed, so the empty
                // view can appear.
                adapterGoodsRecycle.getData().clear();
                adapterGoodsRecycle.notifyDataSetChanged();
            }
            // An empty batch is taken as the last page, so the footer stops asking for more.
            adapterGoodsRecycle.loadMoreEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
