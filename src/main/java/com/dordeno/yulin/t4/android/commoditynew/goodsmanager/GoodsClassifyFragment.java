/*
 * Shows one category's goods as a paged list from the "MallGoods"/"nav2" endpoint, with a header
 * holding a horizontal strip of sub-categories and a sort/filter bar. The bar exists twice: one
 * copy scrolls inside the list header, and the other (ll_top_item) is shown only after the tracked
 * scroll distance passes topHeight, and every click updates both copies. Sort choice, price and
 * type filters, keyword and page number live in fields that getData reads to build each request,
 * so every change resets page to 1 before calling it. Page 1 replaces the list, later pages
 * append, and page advances only when goods come back. The listeners attached in initListener use
 * views that initView looks up, so initView has to run first.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterClassifyTop;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycleListAndGrid;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.SearchFilterDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.OnNavInfoModel;
import com.dordeno.yulin.t4.model.TwoClassifyModel;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fills the FragmentSociax hooks getLayoutId, initIntentData, initView, initListener and initData,
 * and keeps all list and filter state in the fields below.
 */
public class GoodsClassifyFragment extends FragmentSociax {


    /**
     * Bar in the fragment's own layout, hidden until the list scrolls past the header. Its views,
     * up to ll_sort, mirror the header copies that follow.
     */
    private LinearLayout ll_top_item;
    private ImageView iv_goods_list;
    private TextView tv_zonghe;
    private TextView tv_xiaoliang;
    private TextView tv_jiage;
    private ImageView iv_jiage;
    private LinearLayout ll_jiage;
    private LinearLayout ll_sort;

    /**
     * Same controls found inside headerView. They carry the same ids as the fixed bar, which lets
     * switchButton handle clicks from either copy.
     */
    private TextView tv_zonghe2;
    private TextView tv_xiaoliang2;
    private TextView tv_jiage2;
    private ImageView iv_jiage2;
    private LinearLayout ll_jiage2;
    private LinearLayout ll_sort2;
    private LinearLayout ll_goods_classify_header;
    private ImageView iv_goods_list2;

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewTop;
    private SmartRefreshLayout smartRefreshLayout;
    private List<CommonBean> mList = new ArrayList<>();
    private AdapterGoodsRecycleListAndGrid adapterGoodsRecycle;
    private AdapterClassifyTop adapterClassifyTop;
    private View headerView;
    /**
     * Next page number to request. It is set to 1 before any fresh query and increased only after
     * a page that returned goods.
     */
    private int page = 1;
    private int nav_id;
    /**
     * Stays true until the first response that carries a non-empty nav3 list, so the sub-category
     * strip is filled at most once.
     */
    private boolean isFirst = true;
    private List<OnNavInfoModel> navInfoModelLIst = new ArrayList<>();
    /**
     * It also decides each bean's item type and the span count of the layout manager: 2 columns
     * for 1, 1 column for 0.
     */
    private int type = 1;//1：双列表 0：单列表
    /**
     * Only has meaning while selectType is 2. It is reset to 0 whenever another sort is chosen.
     */
    private int softType = 0;//1:升序 2：降序
    private int selectType = 0;//0：综合排序 1：销量排序 2：价格排序
    private SearchFilterDialog searchFilterDialog;
    private String keyword = "";
    /**
     * Running sum of vertical scroll deltas, compared with topHeight to show or hide ll_top_item.
     */
    private int overallYScroll = 0;
    /**
     * Replaced by 98dp in initView. The first response sets it to 0 when there are no
     * sub-categories.
     */
    private int topHeight = 600;
    /**
     * -1 in these three fields means "no filter", and getData then leaves the parameter out of the
     * request.
     */
    private int price_min = -1;
    private int price_max = -1;
    private int goods_type = -1;//商品类型 -1 全部

    /**
     * Stores only nav_id in the arguments, which initIntentData reads back. No "keyword" entry is
     * added here.
     */
    public static GoodsClassifyFragment newInstance(int nav_id) {
        GoodsClassifyFragment fragment = new GoodsClassifyFragment();
        Bundle args = new Bundle();
        args.putInt("nav_id", nav_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Inflated without a parent; it reaches the screen only as the adapter's header added
        // below.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goods_classify_header, null);


        ll_top_item = (LinearLayout) findViewById(R.id.ll_top_item);
        iv_goods_list = (ImageView) findViewById(R.id.iv_goods_list);
        tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);
        iv_jiage = (ImageView) findViewById(R.id.iv_jiage);
        ll_jiage = (LinearLayout) findViewById(R.id.ll_jiage);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);

        tv_zonghe2 = headerView.findViewById(R.id.tv_zonghe);
        tv_xiaoliang2 = headerView.findViewById(R.id.tv_xiaoliang);
        tv_jiage2 = headerView.findViewById(R.id.tv_jiage);
        iv_jiage2 = headerView.findViewById(R.id.iv_jiage);
        ll_jiage2 = headerView.findViewById(R.id.ll_jiage);
        ll_sort2 = headerView.findViewById(R.id.ll_sort);
        ll_goods_classify_header = headerView.findViewById(R.id.ll_goods_classify_header);
        iv_goods_list2 = headerView.findViewById(R.id.iv_goods_list);


        // Same id name as the main list, but looked up inside headerView, so this finds the
        // horizontal sub-category list.
        recyclerViewTop = headerView.findViewById(R.id.recyclerView);
        adapterClassifyTop = new AdapterClassifyTop(getActivity(), navInfoModelLIst, false);
        //设置layoutManager
        recyclerViewTop.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Stable ids and a null item animator mean data changes redraw rows without item
        // animations.
        adapterClassifyTop.setHasStableIds(true);
        recyclerViewTop.setItemAnimator(null);
        recyclerViewTop.setAdapter(adapterClassifyTop);


        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapterGoodsRecycle = new AdapterGoodsRecycleListAndGrid(getActivity(), mList);
        // Starts with two columns to match the initial type of 1.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapterGoodsRecycle.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        // Header is added before the adapter is set, so it sits above the first goods item.
        adapterGoodsRecycle.addHeaderView(headerView);
        recyclerView.setAdapter(adapterGoodsRecycle);

        // Example: at a density of 3, 98dp gives 294px of scroll before the fixed bar appears.
        topHeight = (int) ScreenUtils.dp2px(getActivity(), 98);
        // With this flag the header, including the sort bar, stays visible when the empty view is
        // shown.
        adapterGoodsRecycle.setHeaderAndEmpty(true);
        // A Handler on the current thread runs the empty-view setup half a second later; until
        // then no empty layout is attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapterGoodsRecycle.setEmptyView(R.layout.coupon_detail_empty_view, recyclerView);
            }
        }, 500);
    }

    @Override
    public void initIntentData() {
        // Reads what newInstance stored. keyword stays whatever the arguments hold, and getData
        // only sends it when it is not empty.
        nav_id = getArguments().getInt("nav_id");
        keyword = getArguments().getString("keyword");

    }

    @Override
    public void initListener() {
        //单双切换
        iv_goods_list.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Switches between two columns and one column. Both toggle icons change together
                // so the two bars stay in sync.
                if (type == 1) {
                    iv_goods_list.setImageResource(R.drawable.icon_goods_gong);
                    iv_goods_list2.setImageResource(R.drawable.icon_goods_gong);
                    type = 0;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    iv_goods_list.setImageResource(R.drawable.icon_goods_list);
                    iv_goods_list2.setImageResource(R.drawable.icon_goods_list);
                    type = 1;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                // The new layout manager lays the list out from its start, so the scroll tally
                // restarts with it.
                overallYScroll = 0;
                // Each bean's item type selects its row layout in the adapter, so every loaded
                // item must be restamped before refreshing.
                for (CommonBean commonBean : mList) {
                    commonBean.setItemType(type);
                }
                adapterGoodsRecycle.setNewData(mList);
            }
        });
        //单双切换
        iv_goods_list2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (type == 1) {
                    iv_goods_list.setImageResource(R.drawable.icon_goods_gong);
                    iv_goods_list2.setImageResource(R.drawable.icon_goods_gong);
                    type = 0;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    iv_goods_list.setImageResource(R.drawable.icon_goods_list);
                    iv_goods_list2.setImageResource(R.drawable.icon_goods_list);
                    type = 1;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                overallYScroll = 0;
                for (CommonBean commonBean : mList) {
                    commonBean.setItemType(type);
                }
                adapterGoodsRecycle.setNewData(mList);
            }
        });
        ///筛选弹框弹出
        ll_sort.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showFilterDialog();
            }
        });
        ///筛选弹框弹出
        ll_sort2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showFilterDialog();
            }
        });

        //综合
        tv_zonghe.setOnClickListener(new View.OnClickListener() {
            // Both the fixed bar and the header bar send their view id to switchButton. The ids
            // match, so either copy leads to the same case.
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        //销量
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        //价格
        ll_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        //综合
        tv_zonghe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        //销量
        tv_xiaoliang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        //价格
        ll_jiage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });

        //加载更多
        adapterGoodsRecycle.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Load-more uses the current page value, which the last successful non-empty response
            // already moved forward.
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);

        //商品点击 跳转商品详情
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on the ll_all child view open the detail screen; taps on other child views
            // are ignored.
            if (view.getId() == R.id.ll_all) {
                SDKUtil.UMengSingleProperty(getActivity(), "mall_goods_x", "分类列表页");
                Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                // The detail screen receives only goods_commonid, read from the adapter's data
                // list at the tapped position.
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                getContext().startActivity(intent);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh drops the price and type filters and clears the reused dialog's
                // inputs, but it keeps the current sort and keyword.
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

        //滚动超过头部高度时显示顶部筛选条
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks the net distance from the top.
                overallYScroll += dy;
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // When topHeight is 0, because there are no sub-categories, any net downward
                // scroll shows the fixed bar.
                ll_top_item.setVisibility(overallYScroll > topHeight ? View.VISIBLE : View.GONE);
            }
        });

        //顶部分类 点击 跳转分类页
        adapterClassifyTop.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event value joins the position and the title with no separator, for example
                // position 2 and title "Tea" give "2Tea".
                SDKUtil.UMengSingleProperty(getActivity(), "navi_classify_3_n", position + adapterClassifyTop.getData().get(position).getTitle());
                // This local variable shadows the field. Tapping a sub-category opens a new screen
                // and leaves this fragment's own nav_id unchanged.
                int nav_id = adapterClassifyTop.getData().get(position).getId();
                Intent intent = new Intent(getContext(), GoodsClassifyThreeActivity.class);
                intent.putExtra("nav_id", nav_id);
                startActivity(intent);
            }
        });


    }

    /**
     * Highlights the chosen sort in both bars (blue and bold, the others text_333 and normal),
     * sets selectType and softType, then reloads from page 1. The non-price cases reset softType
     * to 0, so the next price tap starts ascending.
     */
    public void switchButton(int id) {
        switch (id) {
            case R.id.tv_zonghe:
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);

                tv_zonghe2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_xiaoliang2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

                tv_zonghe2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xiaoliang2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage2.setImageResource(R.drawable.icon_sort_nor);

                softType = 0;
                selectType = 0;
                break;
            case R.id.tv_xiaoliang:
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);

                tv_zonghe2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_jiage2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zonghe2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_jiage2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage2.setImageResource(R.drawable.icon_sort_nor);

                softType = 0;
                selectType = 1;
                break;
            case R.id.ll_jiage:
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                tv_zonghe2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_zonghe2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                // The price arrow toggles: the first tap goes 0→1 (ascending), the next 1→2
                // (descending), the next 2→1. It never returns to 0 until another sort is picked.
                selectType = 2;
                if (softType == 0) {
                    iv_jiage.setImageResource(R.drawable.icon_sort_up);
                    iv_jiage2.setImageResource(R.drawable.icon_sort_up);
                    softType = 1; //升序
                } else if (softType == 1) {
                    iv_jiage.setImageResource(R.drawable.icon_sort_down);
                    iv_jiage2.setImageResource(R.drawable.icon_sort_down);
                    softType = 2; //降序

                } else if (softType == 2) {
                    iv_jiage.setImageResource(R.drawable.icon_sort_up);
                    iv_jiage2.setImageResource(R.drawable.icon_sort_up);
                    softType = 1; //升序
                }
                break;
        }
        // This runs for every id, including one that matches no case, so any call refetches page
        // 1.
        page = 1;
        getData();
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Lets outside callers run a new keyword search. Sort and filters stay as they are, and paging
     * restarts.
     */
    public void getData(String keyword) {
        this.keyword = keyword;
        page = 1;
        getData();
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the stored province into the String value the params map
        // needs.
        params.put("area_name", PrefUtils.getCurrentProvince() + "");
        params.put("page", page + "");
        params.put("nav_id", nav_id + "");
        if (!NullUtil.isStringEmpty(keyword))
            params.put("keyword", keyword + "");

        // selectType 0 (overall) sends no sort parameter. Price sort sends price_min for ascending
        // or price_max for descending, and nothing if softType is still 0.
        if (selectType == 1) {
            params.put("sort", "salenum_max");
        } else if (selectType == 2) {
            if (softType == 1) {
                params.put("sort", "price_min");
            } else if (softType == 2) {
                params.put("sort", "price_max");
            }

        }
        // Example: price_min 50 and price_max -1 send only price_min=50.
        if (price_max != -1)
            params.put("price_max", price_max + "");
        if (price_min != -1)
            params.put("price_min", price_min + "");
        if (goods_type != -1)
            params.put("goods_type", goods_type + "");

        // The endpoint is given as two path segments. Both callbacks end the pull-to-refresh
        // spinner and settle the load-more footer.
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"MallGoods", "nav2"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int flag, JSONObject resJsonObject) {
                // Called before the success check, so the spinner stops even when the server
                // reports failure.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(resJsonObject)) {
                    TwoClassifyModel twoClassifyModel = JsonUtil.getInstance().getDataObject(resJsonObject, TwoClassifyModel.class).getData();
                    List<CommonBean> commonList = twoClassifyModel.getGoods();
                    // A null goods list is treated as empty here, and the emptiness check below
                    // then routes it to the end-of-list branch.
                    for (CommonBean commonBean : commonList != null ? commonList : new ArrayList<CommonBean>()) {
                        commonBean.setItemType(type);
                    }

                    // Until a non-empty nav3 list arrives, each response reads it again, keeps the
                    // strip hidden and sets topHeight to 0.
                    if (isFirst) {
                        navInfoModelLIst = twoClassifyModel.getNav3();
                        if (navInfoModelLIst != null && navInfoModelLIst.size() > 0) {
                            isFirst = false;
                            adapterClassifyTop.setNewData(navInfoModelLIst);
                        }
                        recyclerViewTop.setVisibility(navInfoModelLIst != null && navInfoModelLIst.size() > 0 ? View.VISIBLE : View.GONE);
                        topHeight = navInfoModelLIst == null || navInfoModelLIst.size() == 0 ? 0 : (int) ScreenUtils.dp2px(Thinksns.getApplication(), 98);
                    }

                    // Non-empty results complete the load-more, then either replace the list (page
                    // 1) or append to it.
                    if (!NullUtil.isListEmpty(commonList)) {
                        adapterGoodsRecycle.loadMoreComplete();
                        if (page == 1) {
                            mList.clear();
                            mList.addAll(commonList);
                            for (CommonBean commonBean : mList) {
                                commonBean.setItemType(type);
                            }
                            adapterGoodsRecycle.setNewData(mList);
                        } else {
                            // Later pages append to mList and redraw the whole data set rather
                            // than only the inserted range.
                            mList.addAll(commonList);
                            for (CommonBean commonBean : mList) {
                                commonBean.setItemType(type);
                            }
                            adapterGoodsRecycle.notifyDataSetChanged();
                        }

                        // Only a page that returned goods moves the counter, so an empty or failed
                        // reply leaves the next request on the same page.
                        page++;
                    } else {
                        // An empty first page clears the shown goods so the empty view appears.
                        // loadMoreEnd then stops any further load-more requests.
                        if (page == 1) {
                            adapterGoodsRecycle.getData().clear();
                            adapterGoodsRecycle.notifyDataSetChanged();
                        }
                        adapterGoodsRecycle.loadMoreEnd();
                    }

                } else {
                    // The server flagged the reply as failed. The footer shows the failure and
                    // page is unchanged, so the next load-more retries the same page.
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // Network failure resets the footer and spinner the same way, and also shows a
                // toast.
                adapterGoodsRecycle.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
            }

        });
    }

    /**
     * The dialog is built once and reused, so its inputs persist between openings until onRefresh
     * calls clearData on this same instance.
     */
    private void showFilterDialog() {
        if (searchFilterDialog == null) {
            searchFilterDialog = new SearchFilterDialog(getActivity(), new SearchFilterDialog.OnSearchFilterListener() {
                @Override
                public void onClickConfirm(String keyword, String area, int price_min, int price_max, int goods_type) {
                    // Only the price and type values are applied; the keyword and area passed by
                    // the dialog are not used here.
                    GoodsClassifyFragment.this.price_min = price_min;
                    GoodsClassifyFragment.this.price_max = price_max;
                    GoodsClassifyFragment.this.goods_type = goods_type;
                    page = 1;
                    getData();
                }

                @Override
                public void onClickReset() {
                    // Reset only clears the filter fields. The list reloads on the next confirm,
                    // refresh or sort change.
                    price_min = -1;
                    price_max = -1;
                    goods_type = -1;
                }
            });
        }
        searchFilterDialog.show();
    }

    @Override
    public int getLayoutId() {
        // This layout supplies ll_top_item, smartRefreshLayout and the main recyclerView that
        // initView looks up.
        return R.layout.fragment_goods_classify;
    }
}
