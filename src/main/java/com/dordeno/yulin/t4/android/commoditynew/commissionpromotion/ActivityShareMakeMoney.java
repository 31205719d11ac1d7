/*
 * Shows a paged list of products that the user can add to their window, with an ad banner and four
 * sort tabs, and adds an item after a confirm dialog. onCreate finds the views, sizes the banner,
 * attaches listeners, then loads the first page. Each tab tap in onClick resets the page and sort
 * fields and calls initData, which fetches a page, merges it into list and recolors both tab bars
 * through showBtnDefault. The tab bar exists twice, once inside the list header and once as
 * lin_top in the activity layout; the scroll listener shows lin_top only after the header's copy
 * has scrolled away. chooseList links loading and adding: loaded goods whose id matches an entry
 * are marked checked, and each successful add appends to it.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.content.DialogInterface;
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

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelMallCommission;
import com.dordeno.yulin.t4.adapter.AdapterShareMakeMoney;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享赚钱--橱窗商品，可以将商品加入橱窗
 */
public class ActivityShareMakeMoney extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    /**
     * Tab bar views taken from the activity layout. The *_header fields below are their twins
     * inside the list header, and both sets get the same listeners and the same colors.
     */
    private TextView tv_search_default, tv_search_salenum, tv_price_sort, tv_commm_sort;
    private RelativeLayout rl_search_price, rl_comm;
    private ImageView iv_price_sort, iv_comm_sort;

    private ListView mListView;
    private PullToRefreshListView tv_pull_refresh_list;//刷新控件
    private AdapterShareMakeMoney adapter;
    /**
     * Backing data of the adapter. initData replaces it on page 1 and appends to it on later
     * pages, and the item click indexes into it.
     */
    private List<CommonBean> list = new ArrayList<>();

    /**
     * Inflated in initView and added to the list as a non-selectable header. Its measured height
     * is stored in headerviewHight.
     */
    private View headerView;//listView的headerView

    private TextView tv_search_default_header, tv_search_salenum_header, tv_price_sort_header, tv_commm_sort_header;
    private RelativeLayout rl_search_price_header, rl_comm_header;
    private ImageView iv_price_sort_header, iv_comm_sort_header;
    private EmptyLayout mEmptyLayout;

    private FunctionAdvertise fc_ads;

    private LinearLayout lin_top_head;//真正的headerView
    /**
     * Stays 0 until a posted measurement runs, and the scroll listener does nothing while it is 0.
     */
    private int headerviewHight;

    private LinearLayout lin_top_ads_header, lin_top;//广告的headerView

    private List<CommonBean> chooseList;//商品推广控制进来的，将以前已经添加到橱窗的商品选中状态

    @Override
    protected CustomTitle setCustomTitle() {
        // Back arrow on the left; the title's click handlers come from getLeftListener and
        // getRightListener.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_share_make_money;
    }

    @Override
    public String getTitleCenter() {
        return "橱窗商品";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Products already in the window, passed by the caller, plus those added on this screen.
        // The extra may be absent, in which case this starts null.
        chooseList = (List<CommonBean>) getIntent().getSerializableExtra("chooseList");

        // initView must run first, because initAds and initListener use the views it finds.
        // type_price_or_commpron is still 0 here, so the first request carries no sort parameter.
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
        // Only pulling from the bottom, to load more, is enabled. initData switches the mode to
        // DISABLED when a page comes back empty and back to PULL_FROM_END when goods arrive.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l, cast to int, is used as the index into list. Items already checked
                // are ignored, so the confirm dialog never opens for a product already in the
                // window.
                if (list.get((int) l).isChecked()) {
                    return;
                }
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityShareMakeMoney.this);
                builder.setMessage("是否要将该商品添加至橱窗？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sends the product's goods_commonid to MallWindowGoods/setWindowGoods.
                        Map<String, String> params = new HashMap<>();
                        params.put("goods_commonid", list.get((int) l).getGoods_commonid() + "");
                        OKhttpUtils.getInstance().doPost(ActivityShareMakeMoney.this, new String[]{"MallWindowGoods", "setWindowGoods"}, params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject json) {
                                if (JsonUtil.getInstance().isSuccess(json)) {
                                    // On success the row is marked checked and appended to
                                    // chooseList. The list is created here if the caller passed
                                    // none. Later pages and refreshes keep the row checked through
                                    // the id match in initData.
                                    list.get((int) l).setChecked(true);
                                    if (chooseList == null) {
                                        chooseList = new ArrayList<>();
                                    }
                                    chooseList.add(list.get((int) l));
                                    adapter.notifyDataSetChanged();
                                    ToastUtils.showToastWithImg(ActivityShareMakeMoney.this, JsonUtil.getInstance().getMsgFromResponse(json, "添加成功"), 10);
                                } else {
                                    // On a rejection from the server, its message (or "添加失败" if it
                                    // sends none) appears in a dialog with a single dismiss
                                    // button. The row stays unchecked.
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityShareMakeMoney.this);
                                    builder.setMessage(JsonUtil.getInstance().getMsgFromResponse(json, "添加失败"), 16);
                                    builder.setTitle("温馨提示", 18);
                                    builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create();

                                }
                            }

                            @Override
                            public void onFailure(int stasusCode, String error_msg) {
                                // On a transport failure only a toast appears, and nothing changes
                                // in list or chooseList.
                                ToastUtils.showToastWithImg(ActivityShareMakeMoney.this, "网络请求失败", 30);
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create();
            }
        });


        //headerview的实际高度
        headerView.post(new Runnable() {
            @Override
            public void run() {
                // The height is read in a posted runnable because getHeight returns 0 before
                // layout. It is measured again in initData after the ad area's visibility changes.
                headerviewHight = headerView.getHeight();
            }
        });

        //lin_top_head的实际高度
        lin_top_head.post(new Runnable() {
            @Override
            public void run() {
                // This is the height of the tab bar inside the header. It is subtracted from the
                // header height to get the point where the pinned bar appears.
                lin_top_Hight = lin_top_head.getHeight();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows laid out there is no child at index 0, so there is nothing to
                // measure.
                View firstVisibleItemView = view.getChildAt(0);//第一个可见的View
                if (firstVisibleItemView == null) {
                    return;
                }
                //当前第一个可见view的顶端
                int firstVisibleItemViewTop = firstVisibleItemView.getTop();

                //第一个可见item的下标
                int firstVisibleItemPosition = view.getFirstVisiblePosition();
                //如果第一个可见item是0或者是1，则直接将头部置顶显示,应该会显示0，保险起见还是写上1
                int listviewtop = 0;
                // Position 0 is the header, so the negated top of the first child is how far the
                // header has scrolled up. Example: a child top of -250 gives listviewtop 250.
                if (firstVisibleItemPosition == 0 || firstVisibleItemPosition == 1) {
                    listviewtop = -firstVisibleItemViewTop;
                } else {
                    //如果第一个可见item不是0，监听大于等于一整页头部时候显示一个头部，显示头部就是控制高度并赋值
                    listviewtop = headerviewHight;
                }
                //前提是headerview的高度已经初始化完成了。为0的话不滚动
                if (lin_top != null && headerviewHight > 0) {

                    // Example: with a header of 500 and a tab bar of 100 the threshold is 400. A
                    // scroll of 420 shows lin_top; 300 hides it. The visibility checks skip calls
                    // that would change nothing.
                    if (listviewtop >= headerviewHight - lin_top_Hight) {
                        if (lin_top.getVisibility() == View.GONE)
                            lin_top.setVisibility(View.VISIBLE);

                    } else {
                        if (lin_top.getVisibility() == View.VISIBLE)
                            lin_top.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    /**
     * Set by the runnable posted on lin_top_head; it is 0 until then.
     */
    private int lin_top_Hight;

    /**
     * 按窗口宽度设置广告控件的尺寸
     */
    private void initAds() {
        int windowWidth = UnitSociax.getWindowWidth(this);//窗口宽度
        // The banner height is 0.373 of the window width, truncated: a 1080 px width gives (int)
        // 402.84 = 402.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(windowWidth, (int) (windowWidth * 0.373));
        fc_ads.setLayoutParams(layoutParams);
    }

    /**
     * Filled once, from the first successful response that carries slides. While it is non-empty,
     * later pages skip the ad setup.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    /**
     * Page to request next. It starts at 1, tab taps and the pull-down reset it to 1, and it only
     * goes up after a page that returned goods.
     */
    private int page = 1;
    /**
     * Toggled by the price tab in onClick, and sent as "sort" only when initData gets 1.
     */
    private String price_sort_type = "desc";//asc desc
    /**
     * Toggled by the commission tab, and sent as "sort" only when initData gets 2.
     */
    private String comm_prom_sort_type = "desc"; //asc desc
    /**
     * Sent as the request's "type". onClick sets it to all, salenum, price or proportion, and
     * showBtnDefault uses it to pick the highlighted tab.
     */
    private String type = "all";

    /**
     * @param type_p_or_c 0（默认），1（价格排序），2（佣金比例排序）
     */
    private void initData(final int type_p_or_c) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("page", page);
        // At most one sort value is sent; with 0, the default and sales tabs, the server gets no
        // "sort".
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
                    //关闭刷新控件
                    if (tv_pull_refresh_list != null) {
                        // The refresh spinner is stopped before parsing, so it stops even if the
                        // body is not valid JSON.
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            // Both tab bars are recolored only when the server reports success, so
                            // a failed request leaves the old highlight.
                            showBtnDefault(type_p_or_c);
                            ModelMallCommission data = JsonUtil.getInstance().getDataObject(object, ModelMallCommission.class).getData();
                            // The ads are set up only while adData is still empty, which is
                            // normally on the first successful load.
                            if (NullUtil.isListEmpty(adData)) {
                                //初始化广告
                                List<ModelAds> slide = data.getSlide();
                                if (!NullUtil.isListEmpty(slide)) {
                                    adData.addAll(slide);
                                    fc_ads.initAds(adData);

                                    // Showing the ad area changes the header height, so it is
                                    // measured again for the scroll threshold.
                                    lin_top_ads_header.setVisibility(View.VISIBLE);

                                    headerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            headerviewHight = headerView.getHeight();
                                        }
                                    });
                                } else {
                                    // Hiding the ad area shrinks the header, so the height is
                                    // measured again here too.
                                    lin_top_ads_header.setVisibility(View.GONE);

                                    headerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            headerviewHight = headerView.getHeight();
                                        }
                                    });
                                }
                            }

                            List<CommonBean> goods = data.getGoods();
                            // Marks each loaded product whose goods_commonid equals one in
                            // chooseList, compared with equals. The cost is goods times chosen: 20
                            // goods and 3 chosen take 60 comparisons.
                            if (!NullUtil.isListEmpty(chooseList)) {
                                //比对选中的数据
                                for (int i = 0; i < goods.size(); i++) {
                                    for (int j = 0; j < chooseList.size(); j++) {
                                        if (goods.get(i).getGoods_commonid().equals(chooseList.get(j).getGoods_commonid())) {
                                            goods.get(i).setChecked(true);
                                        }
                                    }
                                }
                            }

                            if (!NullUtil.isListEmpty(goods)) {
                                // The first page replaces the list and jumps back to the top, so a
                                // new sort starts at its first item. Later pages are appended
                                // below.
                                if (page == 1) {
                                    list.clear();
                                    list.addAll(goods);
                                    adapter.notifyDataSetChanged();

                                    mListView.setSelection(0);
                                } else {
                                    list.addAll(goods);
                                    adapter.notifyDataSetChanged();
                                }

                                // page only advances when goods arrive, so the next pull asks for
                                // the following page.
                                page++;
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty page shows the no-data view only on page 1, so earlier
                                // rows stay on screen. Loading more is disabled until a tab tap
                                // loads goods again.
                                if (page == 1) mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            // A response without success is handled like an empty page.
                            if (page == 1) mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    //关闭刷新控件
                    if (tv_pull_refresh_list != null) {
                        // On a failure the spinner is stopped and list, page and the pull mode
                        // stay as they were.
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type_p_or_c 用于控制价格与佣金的上下箭头显示  0（默认），1（价格），2（佣金比例）
     */
    private void showBtnDefault(int type_p_or_c) {
        // Chooses by the field type. The selected tab gets color_of_cursor and the others
        // colorTextG4, on both bar copies. Only the sorted tab shows an up or down arrow.
        switch (type) {
            // Default tab: no arrow is shown on either sort tab.
            case "all":
                try {
                    tv_search_default.setTextColor(getResources().getColor(R.color.color_of_cursor));
                    tv_search_salenum.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_price_sort.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_commm_sort.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));

                    tv_search_default_header.setTextColor(getResources().getColor(R.color.color_of_cursor));
                    tv_search_salenum_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_price_sort_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_commm_sort_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                iv_price_sort.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_comm_sort.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);

                iv_price_sort_header.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_comm_sort_header.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);

                break;
            // Price tab: its arrow follows price_sort_type, and the commission arrow is reset.
            case "price":
                try {
                    tv_search_default.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_search_salenum.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_price_sort.setTextColor(getResources().getColor(R.color.color_of_cursor));
                    tv_commm_sort.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));

                    tv_search_default_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_search_salenum_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_price_sort_header.setTextColor(getResources().getColor(R.color.color_of_cursor));
                    tv_commm_sort_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                iv_comm_sort.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                // Example: after the first price tap price_sort_type is "asc", so ic_price_asc is
                // shown; any other value shows ic_price_desc.
                iv_price_sort.setImageResource(price_sort_type.equals("asc") ? com.dordeno.yulin.android.R.drawable.ic_price_asc : com.dordeno.yulin.android.R.drawable.ic_price_desc);

                iv_comm_sort_header.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_price_sort_header.setImageResource(price_sort_type.equals("asc") ? com.dordeno.yulin.android.R.drawable.ic_price_asc : com.dordeno.yulin.android.R.drawable.ic_price_desc);
                break;
            // Commission tab: its arrow follows comm_prom_sort_type, and the price arrow is reset.
            case "proportion":
                try {
                    tv_search_default.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_search_salenum.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_price_sort.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_commm_sort.setTextColor(getResources().getColor(R.color.color_of_cursor));

                    tv_search_default_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_search_salenum_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_price_sort_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_commm_sort_header.setTextColor(getResources().getColor(R.color.color_of_cursor));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iv_price_sort.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_comm_sort.setImageResource(comm_prom_sort_type.equals("asc") ? com.dordeno.yulin.android.R.drawable.ic_price_asc : com.dordeno.yulin.android.R.drawable.ic_price_desc);

                iv_price_sort_header.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_comm_sort_header.setImageResource(comm_prom_sort_type.equals("asc") ? com.dordeno.yulin.android.R.drawable.ic_price_asc : com.dordeno.yulin.android.R.drawable.ic_price_desc);
                break;
            // Sales tab: it has no arrow, so both arrows show the default image.
            case "salenum":
                try {
                    tv_search_default.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_search_salenum.setTextColor(getResources().getColor(R.color.color_of_cursor));
                    tv_price_sort.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_commm_sort.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));

                    tv_search_default_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_search_salenum_header.setTextColor(getResources().getColor(R.color.color_of_cursor));
                    tv_price_sort_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                    tv_commm_sort_header.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.colorTextG4));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iv_price_sort.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_comm_sort.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);

                iv_price_sort_header.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                iv_comm_sort_header.setImageResource(com.dordeno.yulin.android.R.drawable.ic_price_default);
                break;
        }

    }

    private void initView() {
        // The first tab bar comes from the activity layout, the same views the scroll listener
        // shows and hides as lin_top.
        tv_search_default = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_search_default);
        tv_search_salenum = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_search_salenum);
        tv_price_sort = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_sort);
        tv_commm_sort = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_commm_sort);
        rl_search_price = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_search_price);
        rl_comm = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_comm);
        iv_price_sort = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_price_sort);
        iv_comm_sort = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_comm_sort);


        // The header is inflated without a parent. The second tab bar, the banner fc_ads,
        // lin_top_head and the ad wrapper lin_top_ads_header live inside it.
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.activity_share_make_money_header, null, false);
        tv_search_default_header = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_search_default_header);
        tv_search_salenum_header = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_search_salenum_header);
        tv_price_sort_header = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_price_sort_header);
        tv_commm_sort_header = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_commm_sort_header);
        rl_search_price_header = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rl_search_price_header);
        rl_comm_header = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rl_comm_header);
        iv_price_sort_header = (ImageView) headerView.findViewById(com.dordeno.yulin.android.R.id.iv_price_sort_header);
        iv_comm_sort_header = (ImageView) headerView.findViewById(com.dordeno.yulin.android.R.id.iv_comm_sort_header);
        fc_ads = (FunctionAdvertise) headerView.findViewById(com.dordeno.yulin.android.R.id.fc_ads);
        lin_top_head = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.lin_top_head);
        lin_top_ads_header = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.lin_top_ads_header);

        lin_top = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_top);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // The ListView is the one inside the pull-to-refresh widget, and it shows no dividers.
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterShareMakeMoney(ActivityShareMakeMoney.this, list);
        mListView.setAdapter(adapter);
        // The header is added as not selectable, so taps on the header do not reach the item click
        // listener.
        mListView.addHeaderView(headerView, null, false);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Hidden at start. initData shows its no-data state, with the image and text set here,
        // when page 1 comes back empty.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_discount_record);
        mEmptyLayout.setNoDataContent("暂无佣金内容〜");

    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right title button records a "share_my" click event through SDKUtil, then
                // opens ActivityCommissionPromotion with type 0.
                SDKUtil.UMengClick(ActivityShareMakeMoney.this, "share_my");
                Intent intent = new Intent(ActivityShareMakeMoney.this, ActivityCommissionPromotion.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Restarting at page 1 makes initData replace the list instead of appending.
        page = 1;
        // Pull refresh reuses type_price_or_commpron, the sort of the tab tapped last.
        initData(type_price_or_commpron);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Requests the current page, which initData has already moved past the last loaded one.
        initData(type_price_or_commpron);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the ad rotation again if it is not already running; onPause stops it while the
        // screen is hidden.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }


    /**
     * Set by onClick to 0, 1 or 2, and passed to initData by the initial load and both pull
     * handlers, so a refresh keeps the last sort.
     */
    private int type_price_or_commpron = 0;//用于判断是否刷新价格与佣金的上下箭头 0（默认），1（价格），2（佣金比例）


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.tv_search_default://直接搜索
            case com.dordeno.yulin.android.R.id.tv_search_default_header://直接搜索
                // The default tab resets both sort directions to "desc", so the next price or
                // commission tap starts with "asc".
                type = "all";
                //才用默认的排序
                comm_prom_sort_type = "desc";
                price_sort_type = "desc";
                page = 1;
                type_price_or_commpron = 0;
                initData(0);
                break;
            case com.dordeno.yulin.android.R.id.tv_search_salenum://直接搜索
            case com.dordeno.yulin.android.R.id.tv_search_salenum_header://直接搜索
                // The sales tab resets the sort directions the same way and also sends no sort
                // value.
                type = "salenum";
                //才用默认的排序
                comm_prom_sort_type = "desc";
                price_sort_type = "desc";
                page = 1;
                type_price_or_commpron = 0;
                initData(0);
                break;
            case com.dordeno.yulin.android.R.id.rl_search_price://直接搜索
            case com.dordeno.yulin.android.R.id.rl_search_price_header://直接搜索
                type = "price";
                //直接切换升序或者降序
                price_sort_type = price_sort_type.equals("asc") ? "desc" : "asc";
                comm_prom_sort_type = "desc";
                page = 1;

                type_price_or_commpron = 1;

                initData(type_price_or_commpron);
                break;
            case com.dordeno.yulin.android.R.id.rl_comm://直接搜索
            case com.dordeno.yulin.android.R.id.rl_comm_header://直接搜索
                type = "proportion";
                //直接切换升序或者降序
                comm_prom_sort_type = comm_prom_sort_type.equals("asc") ? "desc" : "asc";
                price_sort_type = "desc";
                page = 1;

                type_price_or_commpron = 2;

                initData(type_price_or_commpron);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, whether or not anything was added.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow in the title ends the screen with the same RESULT_OK as the
                // system back key.
                setResult(RESULT_OK);
                ActivityShareMakeMoney.this.finish();
            }
        };
    }
}
