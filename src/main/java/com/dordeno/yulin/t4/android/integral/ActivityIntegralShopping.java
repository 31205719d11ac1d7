/*
 * Shows a paged two-column grid of points-shop goods under a scrolling header that holds the
 * user's point balance, an expiry notice, an optional banner and a pair of category tabs. A second
 * copy of the tabs, back button and status-bar spacer sits in the activity layout and is faded in
 * or revealed as the list scrolls, so switchColor restyles both copies together. initData posts
 * the current goods_type and page. A successful non-empty reply fills or extends the adapter and
 * advances page, while a tab click resets page to 1 and reloads. Replies whose page or tab no
 * longer match the current values are ignored.
 */
package com.dordeno.yulin.t4.android.integral;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.IntegralShoppingBean;
import com.dordeno.yulin.model.IntegralShoppingGoods;
import com.dordeno.yulin.t4.adapter.AdapterIntegralShopping;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 积分商城
 * @ClassName: ActivityIntegralShopping
 */
public class ActivityIntegralShopping extends ThinksnsAbscractActivity implements View.OnClickListener {

    private View topBar;
    private View topBar2;
    private LinearLayout ll_haowu2;
    private LinearLayout ll_haoli2;
    private TextView tv_haowu2;
    private TextView tv_haoli2;
    private View v_line_haowu2;
    private View v_line_haoli2;
    private TextView tv_jifen;
    private ImageView iv_back;
    private ImageView iv_back2;
    private ImageView iv_goto_detail;
    private ImageView iv_goto_center;
    private TextView tv_guoqi;
    private TextView tv_guanggao;
    private LinearLayout ll_guanggao;

    private LinearLayout ll_haowu;
    private LinearLayout ll_haoli;
    private TextView tv_haowu;
    private TextView tv_haoli;
    private View v_line_haowu;
    private View v_line_haoli;
    private LinearLayout ll_title_bar;

    private RecyclerView recycler_view;
    private AdapterIntegralShopping adapter;
    private List<IntegralShoppingGoods> data = new ArrayList<>();
    private IntegralShoppingBean bean;
    private View headerView;
    private LinearLayout ll_header;
    /**
     * Running sum of every dy reported by onScrolled, used as the list's vertical offset; it is
     * reset to 0 on a tab switch.
     */
    private int overallYScroll = 0;
    /**
     * Pixel offset past which the pinned tab row appears; the 600 here is replaced in initView by
     * 209dp converted to pixels.
     */
    private int topHeight = 600;
    /**
     * Next page to request; it starts at 1, is incremented only after a non-empty page arrives,
     * and is set back to 1 by switchColor.
     */
    private int page = 1;
    private int goods_type=1;//1 好物；0 好礼

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_shopping;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are created before listeners are attached and data is requested, since both later
        // steps dereference the fields initView fills.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    private void initView() {
        // On a screen with 3 pixels per dp this is 627, so the pinned tabs show only after
        // scrolling more than 627 pixels.
        topHeight = (int) (ScreenUtils.dp2px(this, 209));
        showDialog(smallDialog);
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_integral_shopping_header, null);
        topBar = headerView.findViewById(R.id.topBar);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        // Lookups on the activity run before setHeaderView, so each resolves within the activity
        // layout rather than the header copy that shares the same id; the header copies are
        // reached only through headerView.
        topBar2 = findViewById(R.id.topBar);
        topBar2.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        ll_haowu2 = headerView.findViewById(R.id.ll_haowu);
        ll_haoli2 = headerView.findViewById(R.id.ll_haoli);
        tv_haowu2 = headerView.findViewById(R.id.tv_haowu);
        tv_haoli2 = headerView.findViewById(R.id.tv_haoli);
        v_line_haowu2 = headerView.findViewById(R.id.v_line_haowu);
        v_line_haoli2 = headerView.findViewById(R.id.v_line_haoli);
        tv_jifen = headerView.findViewById(R.id.tv_jifen);
        iv_back = headerView.findViewById(R.id.iv_back);
        iv_back2 = findViewById(R.id.iv_back);
        iv_goto_detail = (ImageView) headerView.findViewById(R.id.iv_goto_detail);
        iv_goto_center = (ImageView) headerView.findViewById(R.id.iv_goto_center);
        tv_guoqi = (TextView) headerView.findViewById(R.id.tv_guoqi);
        tv_guanggao = (TextView) headerView.findViewById(R.id.tv_guanggao);
        ll_guanggao = (LinearLayout) headerView.findViewById(R.id.ll_guanggao);
        ll_haowu = findViewById(R.id.ll_haowu);
        ll_haoli = findViewById(R.id.ll_haoli);
        tv_haowu = findViewById(R.id.tv_haowu);
        tv_haoli = findViewById(R.id.tv_haoli);
        v_line_haowu = findViewById(R.id.v_line_haowu);
        v_line_haoli = findViewById(R.id.v_line_haoli);

        iv_back2 = findViewById(R.id.iv_back);

        ll_title_bar = findViewById(R.id.ll_title_bar);

        FontUtil.setFont(this, tv_jifen);
        ll_header = findViewById(R.id.ll_header);
        recycler_view = findViewById(R.id.recycler_view);
        adapter = new AdapterIntegralShopping(this, data, false);
        adapter.setHasStableIds(true);
        // With no item animator, replaced or appended pages redraw without change animations.
        recycler_view.setItemAnimator(null);
        adapter.setHeaderView(headerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);
        // Keeps the header, with the balance and tabs, displayed when the empty view is shown for
        // a tab with no goods.
        adapter.setHeaderAndEmpty(true);
    }

    private void initListener() {
        // Both tab rows share the ids R.id.ll_haowu and R.id.ll_haoli, so onClick handles the
        // header and pinned copies through the same cases.
        ll_haoli2.setOnClickListener(this);
        ll_haoli.setOnClickListener(this);
        ll_haowu.setOnClickListener(this);
        ll_haowu2.setOnClickListener(this);
        iv_goto_detail.setOnClickListener(this);
        iv_goto_center.setOnClickListener(this);
        iv_back.setOnClickListener(v -> onBackPressed());
        iv_back2.setOnClickListener(v -> onBackPressed());
        // Load-more reuses initData, which asks for the page value left by the last successful
        // load.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recycler_view);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SDKUtil.UMengClick(this, "integral_goods_tab");
            Intent intent = new Intent(this, ActivityIntegralGoods.class);
            // The balance passed on is the one from the most recent response stored in bean.
            intent.putExtra("score", bean.getCredit().getUser().getScore());
            IntegralShoppingGoods goods = (IntegralShoppingGoods) adapter1.getData().get(position);
            intent.putExtra("credit_goods_id", goods.getCredit_goods_id());
            startActivity(intent);
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallYScroll = overallYScroll + dy;
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // The title bar fades in linearly over the first 600 pixels: an offset of 300
                // gives alpha 0.5, and any offset from 600 up is fully opaque.
                if (overallYScroll < 600) {
                    ll_title_bar.setAlpha(overallYScroll / 600.0f);
                } else {
                    ll_title_bar.setAlpha(1);
                }
                // The pinned tab row in the activity layout takes over once the list has scrolled
                // past topHeight.
                ll_header.setVisibility(overallYScroll > topHeight ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initData() {
        Map map = new HashMap<>();
        map.put("goods_type", "" + goods_type);
        map.put("page", "" + page);
        // Captures this request's page and tab so the callback can tell whether a tab switch or a
        // later request has made it stale.
        final int requestPage = page;
        final int requestType = goods_type;
        OKhttpUtils.getInstance().doPost(this, new String[]{"CreditNgoods", "index"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A response for a page or tab that is no longer current is dropped.
                if (requestPage != page || requestType != goods_type) {
                    return;
                }
                // The dialog is hidden only for the current request; a stale reply returns earlier
                // and leaves it for the current one.
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, IntegralShoppingBean.class);
                    bean = (IntegralShoppingBean) baseResponse.getData();
                    tv_jifen.setText(bean.getCredit().getUser().getScore() + "");
                    // A single space replaces the previous text when no expiring points are
                    // reported.
                    String overdueText = " ";
                    if (bean.getCredit().getOverdue_year() != null) {
                        overdueText = bean.getCredit().getOverdue_year().getScore() + "积分将于" + bean.getCredit().getOverdue_year().getOverdue_year() + "-6-6到期";
                    }
                    tv_guoqi.setText(overdueText);
                    if (!NullUtil.isStringEmpty(bean.getConfig())) {
                        tv_guanggao.setText(bean.getConfig());
                        ll_guanggao.setVisibility(View.VISIBLE);
                    } else {
                        ll_guanggao.setVisibility(View.GONE);
                    }
                    // data now refers to this page's list only, while the adapter's own list holds
                    // every page loaded so far.
                    data = bean.getGoods();
                    if (!NullUtil.isListEmpty(data)) {
                        adapter.loadMoreComplete();
                        // Page 1 replaces whatever the previous tab showed, and later pages
                        // append. After pages 1 and 2 load, page is 3 and the next load-more asks
                        // for page 3.
                        if (page == 1) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                        }
                        page++;
                    } else {
                        // An empty first page clears the old tab's items and shows the empty
                        // layout; an empty later page only ends load-more and keeps the items
                        // already shown.
                        if (page == 1) {
                            adapter.getData().clear();
                            adapter.setEmptyView(R.layout.coupon_detail_empty_view, recycler_view);
                            adapter.notifyDataSetChanged();
                        }
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A reply not marked successful is handled like a network failure for paging,
                    // so load-more can be retried, but no toast is shown.
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failures have no stale check, so a failed request for an old tab still hides the
                // dialog and marks load-more failed.
                hideDialog(smallDialog);
                adapter.loadMoreFail();
                ToastUtils.showToastWithImg(ActivityIntegralShopping.this, "网络出错了~", 30);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_haowu:
            case R.id.ll_haoli:
                // The dialog shown here is hidden by the matching reply to the reload that
                // switchColor starts.
                showDialog(smallDialog);
                switchColor(view.getId());
                break;
            case R.id.iv_goto_detail:
                SDKUtil.UMengClick(this, "integral_details");
                startActivity(new Intent(this, ActivityIntegralDetail.class));
                break;
            case R.id.iv_goto_center:
                SDKUtil.UMengClick(this, "integral_task");
                startActivity(new Intent(this, ActivityTaskCenter.class));
                break;
        }
    }

    /**
     * type is the clicked view id, not goods_type. Each case restyles both tab copies so the
     * header and pinned rows agree.
     */
    private void switchColor(int type) {
        switch (type) {
            case R.id.ll_haowu:
                SDKUtil.UMengClick(this, "integral_goods_tab");
                tv_haowu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_haowu2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_haowu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_haowu2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_haoli.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_haoli2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_haoli.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_haoli2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                v_line_haowu.setVisibility(View.VISIBLE);
                v_line_haowu2.setVisibility(View.VISIBLE);
                v_line_haoli.setVisibility(View.GONE);
                v_line_haoli2.setVisibility(View.GONE);
                // goods_type and page are set before initData, so the new request carries them and
                // any in-flight reply for the old tab fails the stale check.
                goods_type = 1;
                page = 1;
                initData();
                // The scroll sum is reset along with the jump to the top, so title alpha and
                // pinned-row visibility restart from zero.
                overallYScroll = 0;
                recycler_view.scrollToPosition(0);
                break;
            case R.id.ll_haoli:
                SDKUtil.UMengClick(this, "integral_gift_tab");
                tv_haowu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_haowu2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_haowu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_haowu2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_haoli.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_haoli2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_haoli.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_haoli2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_line_haowu.setVisibility(View.GONE);
                v_line_haowu2.setVisibility(View.GONE);
                v_line_haoli.setVisibility(View.VISIBLE);
                v_line_haoli2.setVisibility(View.VISIBLE);
                // Same steps as the other tab, with goods_type 0.
                goods_type = 0;
                page = 1;
                initData();
                overallYScroll = 0;
                recycler_view.scrollToPosition(0);
                break;
        }
    }
}
