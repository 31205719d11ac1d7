/*
 * Shows a paged list of goods fetched from the mall commission API, with a header row holding an
 * ad carousel and a sort bar (default, sales count, price, proportion). A second sort bar,
 * lin_top, stays hidden until the header scrolls mostly out of view, and both bars are kept in the
 * same highlighted state. Sort fields, the page counter and the sort mode together decide every
 * request that initData sends. Each sort tap or pull restarts or continues the paging. Goods whose
 * goods_commonid appears in the chooseList passed in by the caller come back marked as checked.
 * The views must be bound in initView before the other setup steps run.
 */
package com.dordeno.yulin.t4.android.commoditynew.zhuliren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelMallCommission;
import com.dordeno.yulin.t4.adapter.AdapterZhuLiRen;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityCommissionPromotion;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both sort bars and as the pull listener of the refresh list,
 * so every sort and paging event ends in initData.
 */
public class ActivityZhuLiRenTuiGuang extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /**
     * Switches between the list, the no-data message and hidden, based on the first page of
     * results.
     */
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    private AdapterZhuLiRen adapter;

    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, never replaced,
     * because the adapter was built on this same instance.
     */
    private List<CommonBean> list = new ArrayList<>();
    /**
     * Next page to request; reset to 1 by a sort tap or pull-down, and advanced only after a page
     * returns goods.
     */
    private int page = 1;

    /**
     * The sort bar that stays fixed above the list (inside lin_top); the *_header fields below are
     * the copy of the same bar that scrolls inside the list header.
     */
    private TextView tv_search_default, tv_search_salenum, tv_price_sort, tv_commm_sort;
    private TextView tv_search_default_header, tv_search_salenum_header, tv_price_sort_header, tv_commm_sort_header;
    private RelativeLayout rl_search_price, rl_comm;
    private ImageView iv_price_sort, iv_comm_sort;
    private RelativeLayout rl_search_price_header, rl_comm_header;
    private ImageView iv_price_sort_header, iv_comm_sort_header;
    private FunctionAdvertise fc_ads;
    private LinearLayout lin_top_head;
    private ListView mListView;
    /**
     * Ads are filled only while this is empty, so the carousel is loaded from the first successful
     * response and then kept across later pages and sorts.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    private View headerView;
    /**
     * Measured heights in pixels, 0 until the posted measurement runs; the scroll listener ignores
     * scrolling while headerviewHight is still 0.
     */
    private int headerviewHight;
    private int lin_top_Hight;
    private LinearLayout lin_top_ads_header;
    private LinearLayout lin_top;
    /**
     * Sort directions, "asc" or "desc"; only the one matching the active sort mode is sent to the
     * server.
     */
    private String price_sort_type = "desc";
    private String comm_prom_sort_type = "desc";
    /**
     * Server-side list type: "all", "salenum", "price" or "proportion"; also picks which tab
     * showBtnDefault highlights.
     */
    private String type = "all";
    /**
     * 0 means no sort direction is sent, 1 sends price_sort_type, 2 sends comm_prom_sort_type;
     * kept so that pulls repeat the current sort.
     */
    private int type_price_or_commpron = 0;
    /**
     * Goods the caller already selected; may be null when the extra is absent.
     */
    private List<CommonBean> chooseList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuliren_tuiguang;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "橱窗商品";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // Unchecked cast of the serializable extra; initData tests it with NullUtil.isListEmpty
        // before reading it.
        chooseList = (List<CommonBean>) getIntent().getSerializableExtra("chooseList");
        // initView must run first, because initAds, initListener and initData all dereference the
        // views it binds.
        initView();
        initAds();
        initListener();
        initData(type_price_or_commpron);
    }

    private void initListener() {
        tv_search_default.setOnClickListener(this);
        tv_search_default_header.setOnClickListener(this);
        tv_search_salenum.setOnClickListener(this);
        tv_search_salenum_header.setOnClickListener(this);
        rl_search_price.setOnClickListener(this);
        rl_search_price_header.setOnClickListener(this);
        rl_comm.setOnClickListener(this);
        rl_comm_header.setOnClickListener(this);
        tv_pull_refresh_list.setOnRefreshListener(this);
        // Only pulling up from the end is enabled, which loads the next page; initData switches
        // this to DISABLED when a page comes back empty.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent(ActivityZhuLiRenTuiGuang.this, ActivityZhuLiRenGoodsDetail.class);
                // Uses the row id rather than the position, since the position also counts the
                // header view; this assumes the adapter's id equals the index into list.
                it.putExtra("goods_commonid", list.get((int) id).getGoods_commonid());
                startActivity(it);
            }
        });

        // Heights are read in a posted runnable because before the first layout pass getHeight
        // returns 0.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerviewHight = headerView.getHeight();
            }
        });

        lin_top_head.post(new Runnable() {
            @Override
            public void run() {
                lin_top_Hight = lin_top_head.getHeight();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no child attached yet there is nothing to measure, so the bar state is left
                // unchanged.
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                int top = c.getTop();
                int firstVisiblePosition = view.getFirstVisiblePosition();
                // The scroll offset is the negated top of the first visible child, and is only
                // accurate while position 0 or 1 is at the top. Further down, the offset is pinned
                // to the full header height so the fixed bar stays visible.
                int Scrolly = -top;
                if (firstVisiblePosition != 0 && firstVisiblePosition != 1) {
                    Scrolly = headerviewHight;
                }
                if (lin_top != null && headerviewHight > 0) {
                    // Shows the fixed bar once the header's remaining visible part is no taller
                    // than lin_top_head. For example, with a 600 px header and a 100 px
                    // lin_top_head, the bar appears at 500 px of scroll and hides again below
                    // that.
                    if (Scrolly >= headerviewHight - lin_top_Hight) {
                        // Visibility is only set when it actually changes, since onScroll fires on
                        // every scroll frame.
                        if (lin_top.getVisibility() == View.GONE) {
                            lin_top.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (lin_top.getVisibility() == View.VISIBLE) {
                            lin_top.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // The title bar's right text opens the commission promotion screen for this list with type
        // 0; NoDoubleClickListener filters out rapid repeat taps.
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent it = new Intent(ActivityZhuLiRenTuiGuang.this, ActivityCommissionPromotionZhuLiRen.class);
                it.putExtra("type", 0);
                startActivity(it);
            }
        });
    }

    private void initAds() {
        int windowWidth = UnitSociax.getWindowWidth(this);
        // Fixes the carousel height to 0.373 of the screen width. For example, width 1080 gives
        // 1080 × 0.373 = 402.84, truncated to 402 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(windowWidth, (int) (windowWidth * 0.373));
        fc_ads.setLayoutParams(layoutParams);
    }

    /**
     * Builds one request from type, page and, for modes 1 and 2, the matching sort direction. The
     * result either replaces the list (page 1) or is appended to it.
     */
    private void initData(final int type_p_or_c) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("page", page);
        if (type_p_or_c == 1) {
            params.put("sort", price_sort_type);
        }

        if (type_p_or_c == 2) {
            params.put("sort", comm_prom_sort_type);
        }

        try {
            new Api.MallCommissionApi().getPromotionerGoodsList(params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The refresh indicator is stopped first, so it ends on both parseable and
                    // unparseable responses.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            // Tabs and arrows are updated only after a successful response, so the
                            // highlight follows the data actually shown.
                            showBtnDefault(type_p_or_c);
                            ModelMallCommission mdcdata = JsonUtil.getInstance().getDataObject(obj, ModelMallCommission.class).getData();
                            // 广告
                            if (NullUtil.isListEmpty(adData)) {
                                List<ModelAds> slide = mdcdata.getSlide();
                                if (!NullUtil.isListEmpty(slide)) {
                                    adData.addAll(slide);
                                    fc_ads.initAds(adData);
                                    lin_top_ads_header.setVisibility(View.VISIBLE);
                                    // Showing or hiding the ad block changes the header height, so
                                    // it is measured again after the next layout. Without this,
                                    // the fixed-bar threshold would use a stale height.
                                    headerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            headerviewHight = headerView.getHeight();
                                        }
                                    });
                                } else {
                                    lin_top_ads_header.setVisibility(View.GONE);
                                    headerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            headerviewHight = headerView.getHeight();
                                        }
                                    });
                                }
                            }
                            // 列表
                            List<CommonBean> goods = mdcdata.getGoods();
                            // Marks each returned goods item whose goods_commonid equals one in
                            // chooseList, comparing every pair; items that match nothing keep
                            // whatever checked state they arrived with.
                            if (!NullUtil.isListEmpty(chooseList)) {
                                int j, i;
                                for (j = 0; j < goods.size(); j++) {
                                    for (i = 0; i < chooseList.size(); i++) {
                                        if (goods.get(j).getGoods_commonid().equals(chooseList.get(i).getGoods_commonid())) {
                                            goods.get(j).setChecked(true);
                                        }
                                    }
                                }

                            }

                            if (!NullUtil.isListEmpty(goods)) {
                                // On page 1 the old rows are replaced and the list jumps back to
                                // the top, so a new sort does not open mid-list.
                                if (page == 1) {
                                    list.clear();
                                    list.addAll(goods);
                                    adapter.notifyDataSetChanged();
                                    mListView.setSelection(0);
                                } else {
                                    list.addAll(goods);
                                    adapter.notifyDataSetChanged();
                                }
                                // The counter advances only when goods arrived, so the next
                                // pull-up asks for the following page.
                                page++;
                                // Re-enables pull-up, which an earlier empty page may have
                                // disabled.
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty later page keeps the rows already shown and only stops
                                // further paging; NODATA is shown only when the first page is
                                // empty.
                                if (page == 1) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            // A response the server marks as failed is treated like an empty page.
                            if (page == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, so the list, page and pull mode stay as
                        // they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // A failed request leaves page unchanged, so the next pull asks for the same
                    // page again.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_search_default = (TextView) findViewById(R.id.tv_search_default);
        tv_search_salenum = (TextView) findViewById(R.id.tv_search_salenum);
        tv_price_sort = (TextView) findViewById(R.id.tv_price_sort);
        tv_commm_sort = (TextView) findViewById(R.id.tv_commm_sort);
        rl_search_price = (RelativeLayout) findViewById(R.id.rl_search_price);
        rl_comm = (RelativeLayout) findViewById(R.id.rl_comm);
        iv_price_sort = (ImageView) findViewById(R.id.iv_price_sort);
        iv_comm_sort = (ImageView) findViewById(R.id.iv_comm_sort);
        // The header is inflated without a parent and then attached to the list with
        // addHeaderView, so its views are looked up on headerView, not on the activity.
        headerView = getLayoutInflater().inflate(R.layout.activity_zhuliren_tuiguang_header, null, false);
        tv_search_default_header = (TextView) headerView.findViewById(R.id.tv_search_default_header);
        tv_search_salenum_header = (TextView) headerView.findViewById(R.id.tv_search_salenum_header);
        tv_price_sort_header = (TextView) headerView.findViewById(R.id.tv_price_sort_header);
        tv_commm_sort_header = (TextView) headerView.findViewById(R.id.tv_commm_sort_header);
        rl_search_price_header = (RelativeLayout) headerView.findViewById(R.id.rl_search_price_header);
        rl_comm_header = (RelativeLayout) headerView.findViewById(R.id.rl_comm_header);
        iv_price_sort_header = (ImageView) headerView.findViewById(R.id.iv_price_sort_header);
        iv_comm_sort_header = (ImageView) headerView.findViewById(R.id.iv_comm_sort_header);
        fc_ads = headerView.findViewById(R.id.fc_ads);
        lin_top_head = headerView.findViewById(R.id.lin_top_head);
        lin_top_ads_header = headerView.findViewById(R.id.lin_top_ads_header);
        lin_top = findViewById(R.id.lin_top);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterZhuLiRen(this, list);
        mListView.setAdapter(adapter);
        // Added after setAdapter; the false argument makes the header rows not selectable, so item
        // clicks reach only goods rows.
        mListView.addHeaderView(headerView, null, false);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.ic_no_discount_record);
        mEmptyLayout.setNoDataContent("暂无佣金内容〜");
    }

    /**
     * Colours the active tab in both the fixed and the header bar and resets every arrow to its
     * neutral icon. In price or proportion mode, the arrows of that tab show the current direction
     * instead. A failure while looking up colours is logged and the arrow icons are still set.
     */
    private void showBtnDefault(int type_p_or_c) {
        switch (type) {
            case "all":
                try {
                    tv_search_default.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_search_salenum.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_price_sort.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_commm_sort.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_default_header.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_search_salenum_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_price_sort_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_commm_sort_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_price_sort.setImageResource(R.drawable.ic_price_default);
                iv_comm_sort.setImageResource(R.drawable.ic_price_default);
                iv_price_sort_header.setImageResource(R.drawable.ic_price_default);
                iv_comm_sort_header.setImageResource(R.drawable.ic_price_default);
                break;
            case "salenum":
                try {
                    tv_search_default.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_salenum.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_price_sort.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_commm_sort.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_default_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_salenum_header.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_price_sort_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_commm_sort_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_price_sort.setImageResource(R.drawable.ic_price_default);
                iv_comm_sort.setImageResource(R.drawable.ic_price_default);
                iv_price_sort_header.setImageResource(R.drawable.ic_price_default);
                iv_comm_sort_header.setImageResource(R.drawable.ic_price_default);
                break;
            case "price":
                try {
                    tv_search_default.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_salenum.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_price_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_commm_sort.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_default_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_salenum_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_price_sort_header.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_commm_sort_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_comm_sort.setImageResource(R.drawable.ic_price_default);
                iv_price_sort.setImageResource(price_sort_type.equals("asc") ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
                iv_comm_sort_header.setImageResource(R.drawable.ic_price_default);
                iv_price_sort_header.setImageResource(price_sort_type.equals("asc") ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
                break;
            case "proportion":
                try {
                    tv_search_default.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_salenum.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_price_sort.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_commm_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv_search_default_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_search_salenum_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_price_sort_header.setTextColor(getResources().getColor(R.color.colorTextG4));
                    tv_commm_sort_header.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_price_sort.setImageResource(R.drawable.ic_price_default);
                iv_comm_sort.setImageResource(comm_prom_sort_type.equals("asc") ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
                iv_price_sort_header.setImageResource(R.drawable.ic_price_default);
                iv_comm_sort_header.setImageResource(comm_prom_sort_type.equals("asc") ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
                break;
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a "share_my" analytics click before opening ActivityCommissionPromotion
                // with type 0.
                SDKUtil.UMengClick(ActivityZhuLiRenTuiGuang.this, "share_my");
                Intent it = new Intent(ActivityZhuLiRenTuiGuang.this, ActivityCommissionPromotion.class);
                it.putExtra("type", 0);
                startActivity(it);
            }
        };
    }

    @Override
    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK to the caller when leaving through the title bar's left
                // button, the same result as the back key.
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts again from the first page with the current sort.
        page = 1;
        initData(type_price_or_commpron);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the page stored in page, which the last successful load already
        // advanced.
        initData(type_price_or_commpron);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel runs only while the screen is in the foreground; onPause stops it, and
        // onResume restarts it only when it is not already cycling.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The fixed bar and the header bar share one handler per tab, so a tap on either copy
            // behaves the same way.
            case R.id.tv_search_default:
            case R.id.tv_search_default_header:
                type = "all";
                //默认
                comm_prom_sort_type = "desc";
                price_sort_type = "desc";
                page = 1;
                type_price_or_commpron = 0;
                initData(0);
                break;
            case R.id.tv_search_salenum:
            case R.id.tv_search_salenum_header:
                type = "salenum";
                comm_prom_sort_type = "desc";
                price_sort_type = "desc";
                page = 1;
                type_price_or_commpron = 0;
                initData(0);
                break;
            case R.id.rl_search_price:
            case R.id.rl_search_price_header:
                type = "price";
                // Each price tap flips the direction. The first tap from the default "desc" gives
                // "asc", a second tap gives "desc".
                price_sort_type = price_sort_type.equals("asc") ? "desc" : "asc";
                // Commission is reset to "desc", so switching back to that tab always starts at
                // "asc".
                comm_prom_sort_type = "desc";
                page = 1;
                type_price_or_commpron = 1;
                initData(1);
                break;
            case R.id.rl_comm:
            case R.id.rl_comm_header:
                type = "proportion";
                // Same flip as price: "desc" becomes "asc" and back again; price is reset so its
                // next tap also starts at "asc".
                comm_prom_sort_type = comm_prom_sort_type.equals("asc") ? "desc" : "asc";
                price_sort_type = "desc";
                page = 1;
                type_price_or_commpron = 2;
                initData(2);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Gives RESULT_OK on the system back key too, so the caller gets the same result on both
        // exit paths.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
