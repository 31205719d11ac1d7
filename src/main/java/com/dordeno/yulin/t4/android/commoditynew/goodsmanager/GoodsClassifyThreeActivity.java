/*
 * Shows a paged, sortable and filterable list of goods for one category id taken from the
 * launching intent, loaded from the "MallGoods"/"nav2" endpoint. onCreate registers with EventBus,
 * reads nav_id, binds views, wires listeners and then loads the first page; onDestroy unregisters.
 * Every load goes through getData, which builds its request from shared fields: page, selectType,
 * softType, the price and goods_type filters, and keyword. The sort tabs, the filter dialog,
 * pull-to-refresh and the adapter's load-more each change some of these fields and then call
 * getData. The layout toggle and each response stamp the current column mode on every item, and
 * cart badge updates arrive as EventBus events of type 4.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycleListAndGrid;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoods;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.SearchFilterDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.TwoClassifyModel;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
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
 * @Description:三届分类页面
 */
public class GoodsClassifyThreeActivity extends ThinksnsAbscractActivity {
    private View topBar;
    private ImageView iv_back;
    private RelativeLayout rl_shoppingcart;
    private TextView tv_shoppingcart_num;
    private EditText ed_search;//搜索框
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView iv_goods_list;
    private TextView tv_zonghe;//综合
    private TextView tv_xiaoliang;//销量
    private TextView tv_jiage;//价格筛选
    private LinearLayout ll_sort;//筛选布局
    private ImageView iv_jiage;
    private AdapterGoodsRecycleListAndGrid adapterGoodsRecycle;
    private RecyclerView recyclerView;
    private SearchFilterDialog searchFilterDialog;//筛选弹框
    private String keyword = "";
    /**
     * Category id from the "nav_id" extra (0 if absent), sent with every request.
     */
    private int nav_id;
    /**
     * Shared with the adapter, which receives it in its constructor and again through setNewData;
     * a page-1 response replaces its contents and later pages append to it.
     */
    private List<CommonBean> mList = new ArrayList<>();
    /**
     * Next page to request. It goes back to 1 on a sort change, a refresh or a filter confirm, and
     * only advances after a non-empty successful response, so a failed load retries the same page.
     */
    private int page = 1;
    /**
     * Also written to every item with setItemType so the adapter builds the matching item view;
     * the default of 1 matches the two-column layout manager set in initView.
     */
    private int type = 1;//1多列样式0单列样式
    private LinearLayout ll_jiage;
    /**
     * Only read when selectType is 2; a value of 0 sends no sort parameter at all.
     */
    private int softType = 0;//0综合 1价格正序 2价格倒序
    private int selectType = 0;//0综合 1销量 2价格
    /**
     * A value of -1 means no filter, and getData leaves that parameter out of the request.
     */
    private int price_min = -1, price_max = -1, goods_type = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_classify_three;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener because the listeners are attached to the views
        // and the adapter it creates; initData then issues the first request.
        super.onCreateNoTitle(savedInstanceState);
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        initListener();
        initData();

    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    private void initListener() {
        // The search box does not take input here; tapping it opens the search screen with an
        // empty search word.
        ed_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(GoodsClassifyThreeActivity.this, ActivitySearchGoods.class);
                intent.putExtra("search_word", "");
                startActivity(intent);
            }
        });
        iv_goods_list.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Toggles between two columns (type 1) and one column (type 0), swapping the icon
                // and replacing the layout manager.
                if(type == 1){
                    iv_goods_list.setImageResource(R.drawable.icon_goods_gong);
                    type = 0;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }else{
                    iv_goods_list.setImageResource(R.drawable.icon_goods_list);
                    type = 1;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                // Items already loaded keep their old item type unless restamped, so every item is
                // updated and the list is rebound with setNewData.
                for (CommonBean commonBean:mList) {
                    commonBean.setItemType(type);
                }
                adapterGoodsRecycle.setNewData(mList);
            }
        });
        ll_sort.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showFilterDialog();
            }
        });
        // The three sort tabs share switchButton, which tells them apart by view id.
        tv_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton(v.getId());
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton(v.getId());
            }
        });
        ll_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton(v.getId());
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        rl_shoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsClassifyThreeActivity.this, ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        // Load-more calls getData with the current page, which the previous successful load has
        // already advanced.
        adapterGoodsRecycle.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
        // Only taps on the child view ll_all open the detail screen. It records an analytics
        // event, then passes the goods_commonid of the adapter item at that position.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_all) {
                SDKUtil.UMengSingleProperty(this, "mall_goods_x", "分类列表页");
                Intent intent = new Intent(this, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                startActivity(intent);
            }
        });
        // Refresh clears the price and type filters, along with the dialog's own state, but keeps
        // the chosen sort tab and column mode, then reloads from page 1.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                price_min = -1;
                price_max = -1;
                goods_type = -1;
                if (searchFilterDialog != null) {
                    searchFilterDialog.clearData();
                }
                page = 1;
                getData();
            }
        });
    }

    private void initIntent() {
        nav_id = getIntent().getIntExtra("nav_id",0);
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        iv_back = findViewById(R.id.iv_back);
        rl_shoppingcart = findViewById(R.id.rl_shoppingcart);
        topBar = findViewById(R.id.topBar);
        // The spacer view is sized to the status bar height so the content sits below the status
        // bar that ImmersionBar makes immersive.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        ed_search = findViewById(R.id.ed_search);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Paging is driven by the adapter's load-more, so the refresh layout only handles
        // pull-to-refresh.
        smartRefreshLayout.setEnableLoadMore(false);
        iv_goods_list = findViewById(R.id.iv_goods_list);
        tv_zonghe = findViewById(R.id.tv_zonghe);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        tv_jiage = findViewById(R.id.tv_jiage);
        iv_jiage = findViewById(R.id.iv_jiage);
        ll_jiage = findViewById(R.id.ll_jiage);
        ll_sort = findViewById(R.id.ll_sort);
        adapterGoodsRecycle = new AdapterGoodsRecycleListAndGrid(this, mList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapterGoodsRecycle);
        rl_shoppingcart = findViewById(R.id.rl_shoppingcart);
        tv_shoppingcart_num = findViewById(R.id.tv_shoppingcart_num);
        // The cart badge starts from the stored count and is hidden when that count is 0.
        tv_shoppingcart_num.setVisibility(PreferenceUtils.getInt("shopping_cart_num", 0) == 0 ? View.GONE : View.VISIBLE);
        tv_shoppingcart_num.setText(PreferenceUtils.getInt("shopping_cart_num", 0) + "");
        adapterGoodsRecycle.setHeaderAndEmpty(true);
        // The empty placeholder is attached 500 ms after the view setup, so an empty list shows no
        // placeholder before then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapterGoodsRecycle.setEmptyView(R.layout.coupon_detail_empty_view, recyclerView);
            }
        }, 500);
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shoppingNum(EventBeanType eventBean) {
        // Type 4 events carry the cart count as a string; "0" hides the badge and any other value
        // is shown as text.
        if (eventBean != null) {
            // 4: 购物车数量事件
            if (eventBean.getType() == 4) {
                tv_shoppingcart_num.setVisibility(eventBean.getStr().equals("0") ? View.GONE : View.VISIBLE);
                tv_shoppingcart_num.setText("" + eventBean.getStr());
            }
        }
    }

    /**
     * 排序样式切换
     *
     * @param id
     */
    public void switchButton(int id) {
        // Highlights the tapped tab and sets selectType and softType. The two other tabs reset
        // softType to 0, so the next price tap starts ascending again. Repeated price taps then
        // alternate: from 0 or 2 to ascending (1), and from 1 to descending (2). For example,
        // tapping price, price, sales gives softType 1, 2, 0.
        switch (id) {
            case R.id.tv_zonghe://综合
                tv_zonghe.setTextColor(getResources().getColor(R.color.bg_text_blue));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(R.color.text_333));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 0;
                break;
            case R.id.tv_xiaoliang://销量
                tv_zonghe.setTextColor(getResources().getColor(R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.bg_text_blue));
                tv_jiage.setTextColor(getResources().getColor(R.color.text_333));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 1;
                break;
            case R.id.ll_jiage://价格
                tv_zonghe.setTextColor(getResources().getColor(R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(R.color.bg_text_blue));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                selectType = 2;
                switch (softType) {
                    case 0:
                        iv_jiage.setImageResource(R.drawable.icon_sort_up);
                        softType = 1;//正序
                        break;
                    case 1:
                        iv_jiage.setImageResource(R.drawable.icon_sort_down);
                        softType = 2;//倒序
                        break;
                    case 2:
                        iv_jiage.setImageResource(R.drawable.icon_sort_up);
                        softType = 1;//正序
                        break;
                }
                break;
        }
        // Every tap, including one on the tab that is already active, restarts from page 1 and
        // reloads.
        page = 1;
        getData();


    }

    private void initData() {
        getData();
    }

    public void getData() {
        // The request always has area_name, page and nav_id. The sort parameter is salenum_max for
        // sales, price_min for ascending price and price_max for descending price, and it is left
        // out for the comprehensive tab. Each filter is sent only when it is not -1. For example,
        // two price taps with a minimum price of 10 send page=1, nav_id, sort=price_max and
        // price_min=10.
        Map<String, String> params = new HashMap<>();
        params.put("area_name", "" + PrefUtils.getCurrentProvince());
        params.put("page", "" + page);
        params.put("nav_id", "" + nav_id);
        // keyword is added only when it is non-empty.
        if (!NullUtil.isStringEmpty(keyword)) {
            params.put("keyword", "" + keyword);
        }
        if (selectType == 1) {
            params.put("sort", "salenum_max");
        } else if (selectType == 2) {
            if (softType == 1) {
                params.put("sort", "price_min");
            } else if (softType == 2) {
                params.put("sort", "price_max");
            }

        }

        if (price_max != -1) {
            params.put("price_max", "" + price_max);
        }
        if (price_min != -1) {
            params.put("price_min", "" + price_min);
        }
        if (goods_type != -1) {
            params.put("goods_type", "" + goods_type);
        }
        OKhttpUtils.getInstance().doPost(GoodsClassifyThreeActivity.this, new String[]{"MallGoods", "nav2"}, params,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        // The pull-to-refresh indicator is stopped on every response, whatever the
                        // content.
                        smartRefreshLayout.finishRefresh();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            TwoClassifyModel twoClassifyModel = JsonUtil.getInstance().getDataObject(response, TwoClassifyModel.class).getData();
                            List<CommonBean> homeShowProductModels = twoClassifyModel.getGoods();
                            // A null goods list is replaced by an empty one so the stamping loop
                            // does not fail; the null case then falls into the empty branch below.
                            for (CommonBean mode:homeShowProductModels != null ? homeShowProductModels : new ArrayList<CommonBean>()) {
                                mode.setItemType(type);
                            }
                            // A non-empty page 1 replaces the list, while a later page appends to
                            // it and notifies the adapter; either way page then advances by one.
                            if (!NullUtil.isListEmpty(homeShowProductModels)) {
                                adapterGoodsRecycle.loadMoreComplete();
                                if (page == 1) {
                                    mList.clear();
                                    mList.addAll(homeShowProductModels);
                                    for (CommonBean mode:mList) {
                                        mode.setItemType(type);
                                    }
                                    adapterGoodsRecycle.setNewData(mList);
                                } else {
                                    mList.addAll(homeShowProductModels);
                                    for (CommonBean mode:mList) {
                                        mode.setItemType(type);
                                    }
                                    adapterGoodsRecycle.notifyDataSetChanged();
                                }
                                page++;
                            } else {
                                // An empty first page clears the adapter's data so the empty view
                                // shows. loadMoreEnd then stops further load-more requests until
                                // the next reset.
                                if (page == 1) {
                                    adapterGoodsRecycle.getData().clear();
                                    adapterGoodsRecycle.notifyDataSetChanged();
                                }
                                adapterGoodsRecycle.loadMoreEnd();
                            }
                        } else {
                            // When the server reports failure, load-more is marked failed and page
                            // is left unchanged, so a retry asks for the same page.
                            adapterGoodsRecycle.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // A network failure is handled like a server failure, plus a toast.
                        adapterGoodsRecycle.loadMoreFail();
                        smartRefreshLayout.finishRefresh();
                        ToastUtils.showToastWithImg(GoodsClassifyThreeActivity.this, "网络出错了~", 30);
                    }
                });
    }

    /**
     * 弹出筛选框
     */
    private void showFilterDialog() {
        // The dialog is built once and reused, so it keeps its selections between showings;
        // refresh clears them with clearData.
        if (searchFilterDialog == null) {
            searchFilterDialog = new SearchFilterDialog(this, new SearchFilterDialog.OnSearchFilterListener() {
                @Override
                public void onClickConfirm(String goods_category, String goods_type, int price_min_, int price_max_, int is_show_shop) {
                    price_min = price_min_;
                    price_max = price_max_;
                    GoodsClassifyThreeActivity.this.goods_type = is_show_shop;
                    page = 1;
                    getData();
                }

                @Override
                public void onClickReset() {
                    price_min = -1;
                    price_max = -1;
                    goods_type = -1;
                }
            });
        }
        searchFilterDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the destroyed activity no longer receives cart
        // events.
        EventBus.getDefault().unregister(this);
    }
}
