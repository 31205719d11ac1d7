/*
 * Shows a paged goods search for a keyword and optional store, category, price and goods-type
 * filters, and lets the user re-sort, filter and switch between list and grid. Initial load, sort
 * taps, filter confirm, a new keyword and load-more all end in requestData, which builds the query
 * from the fragment's fields and the shared page counter. Any action that starts a new search
 * resets page to 1 before calling it. The response handler replaces or appends to the shared datas
 * list, advances page, and calls showBtnDefault to commit the chosen sort and recolour the sort
 * bar.
 */
package com.dordeno.yulin.t4.android.commoditynew.search;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycleListAndGrid;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.popupwindow.SearchFilterDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 搜索结果-商品
 * */
public class FragmentSearchGoodsResult extends FragmentSociax implements SearchFilterDialog.OnSearchFilterListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    MyCustomizeSwipeRefreshLayout refreshLayout;
    View view;

    private AdapterGoodsRecycleListAndGrid adapterGoodsRecycle;
    /**
     * Backing list handed to the adapter; every response and layout switch mutates it in place and
     * rebinds it.
     */
    private List<CommonBean> datas = new ArrayList<>();

    private TextView tv_search_default, tv_search_salenum, tv_price_sort;
    private RelativeLayout rl_search_price, rl_search_filter;
    private ImageView iv_price_sort;//价格排序图标
    private ImageButton ib_list_switch;//切换列表

    private SearchFilterDialog searchFilterDialog;

    private int store_id = 0;
    private String keyword = "";

    private static final String CLICK_DEFAULT = "click_default";
    private static final String CLICK_SALENUM = "click_salenum";
    private static final String CLICK_PRICE = "click_price";
    private static final String PRICE_ASC = "price_min";
    private static final String PRICE_DESC = "price_max";
    private static final String SALENUM_MAX = "salenum_max";

    /**
     * The sort tab last requested, one of the CLICK_ constants; load-more reuses it so later pages
     * keep the same ordering.
     */
    private String clickItem = CLICK_DEFAULT;
    /**
     * Last sort that came back successfully: showBtnDefault writes it, so a failed request leaves
     * it and the price arrow unchanged.
     */
    private String sort_type = PRICE_ASC;

    private int content_category_id;
    private String cat_id_1;
    private String cat_id_2;
    private int price_min = 0;
    private int price_max = 0;
    private int type = 1;//0 list 1 grid 默认 grid 两列
    private int goods_type;//商品类型

    /**
     * Next page to ask for, starting at 1; it advances only after a non-empty response.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_goods_result;
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity);
        smallDialog.setCanceledOnTouchOutside(false);

        tv_search_default = (TextView) findViewById(R.id.tv_search_default);
        tv_search_salenum = (TextView) findViewById(R.id.tv_search_salenum);
        tv_price_sort = (TextView) findViewById(R.id.tv_price_sort);
        rl_search_price = (RelativeLayout) findViewById(R.id.rl_search_price);
        rl_search_filter = (RelativeLayout) findViewById(R.id.rl_search_filter);
        iv_price_sort = (ImageView) findViewById(R.id.iv_price_sort);
        ib_list_switch = (ImageButton) findViewById(R.id.ib_list_switch);

        adapterGoodsRecycle = new AdapterGoodsRecycleListAndGrid(getActivity(), datas);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycle);

        // The empty placeholder is attached only after 500 ms, so an empty result within that
        // window shows no placeholder. A fragment left within that window gets none.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity and getResources below need the fragment still attached after the
                // delay.
                if (!isAdded()) {
                    return;
                }
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_empty_view, null);
                ImageView ivEmpty = view.findViewById(R.id.ivEmpty);
                TextView tvEmptyText = view.findViewById(R.id.tvEmptyText);
                ivEmpty.setImageResource(R.drawable.img_no_goods);
                tvEmptyText.setText(getResources().getString(R.string.empty_search_goods));
                adapterGoodsRecycle.setEmptyView(view);
            }
        }, 500);
    }

    @Override
    public void initIntentData() {
        Intent intent = getActivity().getIntent();
        // A missing extra becomes an empty string so searchBykeyword can call equals on it.
        keyword = intent.getStringExtra("keyword");
        if (keyword == null) {
            keyword = "";
        }
        store_id = intent.getIntExtra("store_id", 0);
        content_category_id = intent.getIntExtra("content_category_id", 0);
        cat_id_1 = intent.getStringExtra("cat_id_1");
        cat_id_2 = intent.getStringExtra("cat_id_2");
    }

    @Override
    public void initListener() {
        refreshLayout.setHeaderView(UnitSociax.createHeadView(getContext()));
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        // Pull-to-refresh is switched off, so onRefresh above does not fire from a pull while it
        // stays disabled.
        refreshLayout.setEnabled(false);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first visible child, or 0 when the list is empty.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Load-more fetches the current page with the current tab and sort; page has already been
        // advanced past the last page loaded.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> {
            requestData(clickItem, sort_type);
        }, recyclerView);

        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_all:
                    Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                    // Opens the detail screen with the common goods id of the tapped row.
                    intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                    getContext().startActivity(intent);
                    break;
            }
        });

        //默认
        tv_search_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.showDialog(smallDialog);
                page = 1;
                clickItem = CLICK_DEFAULT;
                requestData(clickItem, sort_type);
            }
        });
        //销量
        tv_search_salenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.showDialog(smallDialog);
                page = 1;
                clickItem = CLICK_SALENUM;
                // Sales always sorts by salenum_max; on success sort_type becomes that value, so a
                // following price tap falls to the else branch and asks for price_min first.
                requestData(clickItem, SALENUM_MAX);
            }
        });
        //价格
        rl_search_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.showDialog(smallDialog);
                page = 1;
                clickItem = CLICK_PRICE;
                // Toggles the stored price direction: with sort_type price_min the request asks
                // for price_max, and only a successful reply flips sort_type and the arrow.
                if (PRICE_ASC.equals(sort_type)) {
                    requestData(clickItem, PRICE_DESC);
                } else {
                    requestData(clickItem, PRICE_ASC);
                }
            }
        });
        //筛选
        rl_search_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        //切换
        ib_list_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between a two-column grid (type 1) and a single column (type 0), then
                // stamps each item with the new type so the adapter picks the matching item
                // layout.
                if (type == 0) {
                    ib_list_switch.setImageResource(R.drawable.ic_list_switch_grid);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    type = 1;
                } else {
                    ib_list_switch.setImageResource(R.drawable.ic_list_switch);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    type = 0;
                }
                for (CommonBean bean : datas) {
                    bean.setItemType(type);
                }
                adapterGoodsRecycle.setNewData(datas);
            }
        });
    }

    @Override
    public void initData() {
        // Same reset-and-fetch path as a tab tap, using the default tab and sort_type price_min.
        UnitSociax.showDialog(smallDialog);
        page = 1;
        requestData(clickItem, sort_type);
    }

    public void searchBykeyword(String keyword) {
        // An unchanged keyword is ignored; a new one clears every filter, both here and in the
        // dialog, but keeps the current sort tab.
        if (!this.keyword.equals(keyword)) {
            UnitSociax.showDialog(smallDialog);
            page = 1;
            this.keyword = keyword;

            onClickReset();
            if (searchFilterDialog != null) {
                searchFilterDialog.clearData();
            }

            requestData(clickItem, sort_type);
        }
    }

    /**
     * Builds the query from the fragment fields, leaving out store, keyword, category and price
     * values that are empty or zero, then posts it. target_sort_type is only committed to
     * sort_type once a success reply arrives.
     */
    private void requestData(String clickItem, String target_sort_type) {
        RequestParams params = new RequestParams();
        if (store_id != 0) {
            params.put("store_id", store_id);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        if (content_category_id != 0) {
            params.put("content_category_id", content_category_id);
        }
        if (!NullUtil.isStringEmpty(cat_id_1)) {
            params.put("cat_id_1", cat_id_1);
        }
        if (!NullUtil.isStringEmpty(cat_id_2)) {
            params.put("cat_id_2", cat_id_2);
        }
        if (price_min > 0) {
            params.put("price_min", price_min);
        }
        if (price_max > 0) {
            params.put("price_max", price_max);
        }

        // Only the sales and price tabs send a sort value; the default tab leaves ordering to the
        // server.
        if (!CLICK_DEFAULT.equals(clickItem)) {
            params.put("sort", target_sort_type);
        }

        // Adds the stored current province as area_name when one is saved.
        if (!TextUtils.isEmpty(PrefUtils.getCurrentProvince())) {
            params.put("area_name", PrefUtils.getCurrentProvince());
        }
        params.put("page", page);
        // goods_type is sent on every request; it stays 0 until the filter dialog confirms another
        // value.
        params.put("goods_type", goods_type);

        new Api.MallApi().searchCommodity(params, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // The progress dialog and refresh spinner are cleared before parsing, so they stop
                // even on a null or unparseable body.
                UnitSociax.hideDialog(smallDialog);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (res != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            List<CommonBean> newsDatas = JsonUtil.getInstance().getDataArray(jsonObject, CommonBean.class).getData();

                            // The sort bar is updated on any success reply, including an empty
                            // page.
                            showBtnDefault(clickItem, target_sort_type);
                            if (newsDatas != null && newsDatas.size() > 0) {
                                adapterGoodsRecycle.loadMoreComplete();

                                // The adapter is given show type 1 only while sorted by sales, and
                                // 0 otherwise.
                                if (CLICK_SALENUM.equals(clickItem)) {
                                    adapterGoodsRecycle.setShowType(1);
                                } else {
                                    adapterGoodsRecycle.setShowType(0);
                                }

                                // Page 1 replaces the list, so results from an earlier search or
                                // sort never mix in; later pages append. Both stamp the current
                                // list or grid type on each item.
                                if (page == 1) {
                                    datas.clear();
                                    datas.addAll(newsDatas);
                                    for (CommonBean bean : datas) {
                                        bean.setItemType(type);
                                    }
                                    adapterGoodsRecycle.setNewData(datas);
                                } else {
                                    datas.addAll(newsDatas);
                                    for (CommonBean bean : datas) {
                                        bean.setItemType(type);
                                    }
                                    adapterGoodsRecycle.notifyDataSetChanged();
                                }
                                // For example, after page 1 returns items, page becomes 2 and the
                                // next load-more asks for page 2.
                                page++;
                            } else {
                                adapterGoodsRecycle.loadMoreEnd();

                                // An empty first page clears old results so the empty placeholder
                                // can show; an empty later page only marks loading as finished.
                                if (page == 1) {
                                    datas.clear();
                                    adapterGoodsRecycle.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A reply the JSON helper does not treat as success, or one that fails
                            // to parse, ends load-more with the failed state.
                            adapterGoodsRecycle.loadMoreFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapterGoodsRecycle.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                UnitSociax.hideDialog(smallDialog);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                adapterGoodsRecycle.loadMoreFail();

                // Any transport failure shows a network error toast in addition to the load-more
                // failure state.
                ToastUtils.showToastWithImg(mActivity, "网络错误，请检查网络设置", 30);
            }
        });
    }

    //更改UI
    private void showBtnDefault(String click, String sort_type) {
        this.sort_type = sort_type;
        if (CLICK_DEFAULT.equals(click)) {
            //按默认
            try {
                tv_search_default.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                tv_price_sort.setTextColor(mActivity.getResources().getColor(R.color.colorTextG4));
                tv_search_salenum.setTextColor(mActivity.getResources().getColor(R.color.colorTextG4));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (iv_price_sort != null) {
                iv_price_sort.setImageResource(R.drawable.ic_price_default);
            }
        } else if (CLICK_SALENUM.equals(click)) {
            //按销量
            try {
                tv_search_salenum.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                tv_price_sort.setTextColor(mActivity.getResources().getColor(R.color.colorTextG4));
                tv_search_default.setTextColor(mActivity.getResources().getColor(R.color.colorTextG4));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (iv_price_sort != null) {
                iv_price_sort.setImageResource(R.drawable.ic_price_default);
            }
        } else {
            //按价格升序或者降序
            try {
                tv_price_sort.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                tv_search_salenum.setTextColor(mActivity.getResources().getColor(R.color.colorTextG4));
                tv_search_default.setTextColor(mActivity.getResources().getColor(R.color.colorTextG4));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (PRICE_ASC.equals(sort_type)) {
                iv_price_sort.setImageResource(R.drawable.ic_price_asc);
            } else if (PRICE_DESC.equals(sort_type)) {
                iv_price_sort.setImageResource(R.drawable.ic_price_desc);
            }
        }
    }

    private void showFilterDialog() {
        // The dialog is built once and reused, so the category ids from the intent are handed to
        // it only on first creation.
        if (searchFilterDialog == null) {
            searchFilterDialog = new SearchFilterDialog(mActivity, this);
            searchFilterDialog.setCatid(cat_id_1, cat_id_2);
        }
        searchFilterDialog.show();
    }

    @Override
    public void onClickConfirm(String cat_id_1, String cat_id_2, int price_min, int price_max, int goods_type) {
        this.cat_id_1 = cat_id_1;
        this.cat_id_2 = cat_id_2;
        this.price_min = price_min;
        this.price_max = price_max;
        this.goods_type = goods_type;
        UnitSociax.showDialog(smallDialog);
        page = 1;
        requestData(clickItem, sort_type);
    }

    @Override
    public void onClickReset() {
        content_category_id = 0;
        cat_id_1 = "0";
        cat_id_2 = "0";
        price_min = 0;
        price_max = 0;
        this.goods_type = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open filter dialog so it does not outlive the fragment.
        if (searchFilterDialog != null && searchFilterDialog.isShowing()) {
            searchFilterDialog.dismiss();
        }
    }
}
