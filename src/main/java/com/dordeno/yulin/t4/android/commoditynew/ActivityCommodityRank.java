/*
 * Shows the ranked goods list for one category, fetched from the MallGoodsRank/rankInfo endpoint,
 * with two rank kinds switched by the two images in the list header. onCreate reads the "type" and
 * "cat_id_2" extras, builds the views, sets the switch images with showType and then calls
 * initData. initData tags each request with a sequence number, and a response is used only if no
 * newer request has started since. As the list scrolls, a running offset fades in the fixed top
 * bar and hides the header's own bar. The share data from each successful response feeds the share
 * popup.
 */
package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatRankAllBean;
import com.dordeno.yulin.model.CatRankBean;
import com.dordeno.yulin.model.ModelShare;
import com.dordeno.yulin.t4.adapter.AdapterCommodityRank;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityCommodityRank extends ThinksnsAbscractActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private AdapterCommodityRank adapterCommodityRank;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Starting backing list given to the adapter; later loads go through setNewData or addData on
     * the adapter.
     */
    private List<CatRankBean> listCatRank = new ArrayList<>();
    /**
     * page starts at 1 and is reset to 1 before every reload; while it is 1 a result replaces the
     * rows, otherwise it is appended. type is 0 or 1 and picks the rank kind.
     */
    private int page = 1, type = 0;
    /**
     * Incremented by every initData call; each callback compares it with the value it captured.
     */
    private int requestSeq = 0;
    /**
     * Sum of every vertical scroll delta since creation, used as the list's scroll offset for the
     * bar effects.
     */
    private int overallYScroll = 0;
    private ImageView iv1, iv2, iv_left, iv_right, iv_right1, iv_left_header, iv_right_header, iv_right1_header;
    private int cat_id_2;
    private LinearLayout ll_all, ll_all_headerr;
    private View view_my_bar, view_my_bar_header;
    /**
     * Null until the first successful response, and the share buttons do nothing while it is null.
     */
    private ModelShare share;
    private TextView tv_title, tv_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Immersive status bar with light status-bar text. The view_my_bar spacers below are sized
        // to the status-bar height so bar content is not drawn under it.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(false, 0.2f)
                .init();
        // Both extras default to 0 when absent. showType must run after initView, because it sets
        // images on iv1 and iv2, which live in the inflated header.
        type = getIntent().getIntExtra("type", 0);
        cat_id_2 = getIntent().getIntExtra("cat_id_2", 0);
        initView();
        showType();
        initData();
    }

    private void initView() {
        view_my_bar = findViewById(R.id.view_my_bar);
        // Spacer height equals the status-bar height, which pushes the fixed bar's buttons below
        // the system status bar.
        view_my_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(ActivityCommodityRank.this)));
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(com.dordeno.tschat.R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // The header scrolls with the list. It carries its own copy of the back, info and share
        // buttons plus the two rank images.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_commodty_rank_head, null);
        view_my_bar_header = header.findViewById(R.id.view_my_bar_header);
        view_my_bar_header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(ActivityCommodityRank.this)));
        ll_all_headerr = (LinearLayout) header.findViewById(R.id.ll_all_headerr);
        tv_str = (TextView) header.findViewById(R.id.tv_str);
        iv1 = (ImageView) header.findViewById(R.id.iv1);
        iv2 = (ImageView) header.findViewById(R.id.iv2);
        iv_left_header = (ImageView) header.findViewById(R.id.iv_left_header);
        iv_right_header = (ImageView) header.findViewById(R.id.iv_right_header);
        iv_right1_header = (ImageView) header.findViewById(R.id.iv_right1_header);

        // 66dp transparent view wrapped in a RelativeLayout and added as the list footer, leaving
        // empty space below the last item.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        View footer = new View(this);
        footer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(this, 66)));
        footer.setBackgroundColor(getResources().getColor(R.color.transparent));
        relativeLayout.addView(footer);
        // Fixed-bar and header-bar buttons share one onClick, so each pair behaves the same
        // whichever bar is visible.
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_right1.setOnClickListener(this);
        iv_left_header.setOnClickListener(this);
        iv_right1_header.setOnClickListener(this);
        iv_right_header.setOnClickListener(this);

        // The header and footer are attached after setAdapter. Adapter data therefore holds only
        // ranked items.
        adapterCommodityRank = new AdapterCommodityRank(this, listCatRank, false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterCommodityRank);
        adapterCommodityRank.addHeaderView(header);
        adapterCommodityRank.addFooterView(relativeLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and load-more are both off. Overscroll drag is on, so the list can still
        // be dragged past its ends.
        smartRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadMore(false);//是否启用加载更多功能
        smartRefreshLayout.setEnableOverScrollDrag(true);
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes the coming response replace the list instead of appending
                // to it.
                page = 1;
                initData();
            }
        });
        // A tap on an item's ll_all opens the product detail for that row's goods_commonid, read
        // through the adapter's own data at the given position.
        adapterCommodityRank.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_all:
                    Intent intent = new Intent(ActivityCommodityRank.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", adapterCommodityRank.getData().get(position).getGoods_info().getGoods_commonid());
                    startActivity(intent);
                    break;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态发生改变的时候回调
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //手指拖动滑动状态
                        LogUtil.d("refreshLayout2", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:

                        //停止滚动
                        LogUtil.d("refreshLayout2", "SCROLL_STATE_IDLE");
                        break;
                }

            }


            //上下滚动的时候回调
            //手指上下滑动时的操作以及动态隐藏and出现ToolBar
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    //获取显示的第一个item的顶部距离
                    int top = recyclerView.getChildAt(0).getTop();
                }
                // A positive dy means content moved up. Because the total builds up from deltas,
                // it tracks the real offset only while every scroll event arrives here.
                overallYScroll += dy;  //没滑动一下加上这次一次滑动了多少距离
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===" + "：" + overallYScroll);

                // The header's own bar is shown only within the first 20px of scrolling. Past
                // that, the fixed bar takes over.
                if (overallYScroll < 20) {
                    ll_all_headerr.setVisibility(View.VISIBLE);
                } else {
                    ll_all_headerr.setVisibility(View.GONE);
                }
                // Fixed-bar alpha grows linearly with the offset: at 150 it is 150/300 = 0.5, and
                // at 199 about 0.66. At 200 it becomes fully opaque.
                if (overallYScroll < 200) {
                    ll_all.setAlpha(overallYScroll / 300f);
                } else {
                    ll_all.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Each rank type has its own image pair. Type 0 gets ic_remai1 and ic_tuijian2, and any other
     * type gets the swapped variants, marking which rank is active.
     */
    private void showType() {
        if (type == 0) {
            iv1.setImageResource(R.drawable.ic_remai1);
            iv2.setImageResource(R.drawable.ic_tuijian2);
        } else {
            iv1.setImageResource(R.drawable.ic_remai2);
            iv2.setImageResource(R.drawable.ic_tuijian1);
        }
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // Capture the new sequence number. For example, tapping iv1 and then iv2 quickly issues
        // requests 1 and 2; if response 1 arrives last, it sees requestSeq == 2 and is ignored.
        final int seq = ++requestSeq;
        map.put("cat_id_2", cat_id_2 + "");
        // The server's rank_type is one-based: type 0 sends "1" and type 1 sends "2".
        map.put("rank_type", (type + 1) + "");
        OKhttpUtils.getInstance().doPost(ActivityCommodityRank.this,
                new String[]{"MallGoodsRank", "rankInfo"}, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A stale response also leaves the refresh indicator alone; the current
                        // request's callback stops it.
                        if (seq != requestSeq) return;
                        // The refresh indicator is stopped for every current response, whether it
                        // succeeded or not.
                        smartRefreshLayout.finishRefresh();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            CatRankAllBean catRankAllBean = JsonUtil.getInstance().getDataObject(response, CatRankAllBean.class).getData();
                            // The fixed bar and the header both show the category title followed
                            // by the same suffix.
                            tv_title.setText(catRankAllBean.getCat_info().getCat_title() + "排行榜");
                            tv_str.setText(catRankAllBean.getCat_info().getCat_title() + "排行榜");
                            // Replaced on every successful load, so the copy-link action uses the
                            // latest share URL.
                            share = catRankAllBean.getShare();
                            List<CatRankBean> listAll = catRankAllBean.getCat_rank();
                            if (!NullUtil.isListEmpty(listAll)) {
                                adapterCommodityRank.loadMoreComplete();

                                // page only decides replace or append here; it is not part of the
                                // request map.
                                if (page == 1) {
                                    adapterCommodityRank.setNewData(listAll);
                                } else {
                                    adapterCommodityRank.addData(listAll);
                                }
                                page++;
                            } else {
                                // An empty first page clears the old rows, so switching to a rank
                                // with no items does not leave the other rank's items on screen.
                                if (page == 1) {
                                    adapterCommodityRank.getData().clear();
                                    adapterCommodityRank.notifyDataSetChanged();
                                }
                                adapterCommodityRank.loadMoreEnd();
                            }

                        } else {
                            // Shows the server's message, or the default text when the response
                            // has none.
                            ToastUtils.showToastWithImg(ActivityCommodityRank.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                            adapterCommodityRank.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String msg) {
                        // Failures of superseded requests are dropped, just like their successes.
                        if (seq != requestSeq) return;
                        ToastUtils.showToastWithImg(ActivityCommodityRank.this, "网络异常，请检查网络设置", 30);
                        smartRefreshLayout.finishRefresh();
                        adapterCommodityRank.loadMoreFail();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Both rank images set type, refresh the images, reset page and reload, even when the tapped
     * rank is already active.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv1:
                type = 0;
                showType();
                page = 1;
                initData();
                break;
            case R.id.iv2:
                type = 1;
                showType();
                page = 1;
                initData();
                break;
            case R.id.iv_left:
            case R.id.iv_left_header:
                onBackPressed();
                break;
            case R.id.iv_right:
            case R.id.iv_right_header:
                // The info page and its title follow the rank type currently shown.
                if (type == 0) {
                    Intent intent = new Intent(ActivityCommodityRank.this, WebViewActivity.class);
                    intent.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=220");
                    intent.putExtra("title", "热卖榜说明");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityCommodityRank.this, WebViewActivity.class);
                    intent.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=222");
                    intent.putExtra("title", "推荐榜说明");
                    startActivity(intent);
                }
                break;
            case R.id.iv_right1:
            case R.id.iv_right1_header:
                // Ignored until a response has supplied share data.
                if (share != null) {
                    initShare();
                }
                break;
        }
    }

    /**
     * Created on first use and reused afterwards. The title, description, URL and icon passed when
     * it was built stay in the popup on later opens.
     */
    private PopupWindowShare mPopupWindowShareFun;
    private final String COPY_URL = "copyUrl";
    /**
     * Extra actions for the share popup, filled once with a single copy-link entry.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();

    private void initShare() {
        // The emptiness check stops repeated opens from adding the copy-link entry again.
        if (NullUtil.isListEmpty(funDataList)) {
            ModelShareFunMore copyUrl = new ModelShareFunMore();
            copyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
            copyUrl.setType(COPY_URL);
            copyUrl.setDesc("复制链接");
            copyUrl.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(copyUrl);
        }
        String share_title = share.getShare_title();
        String share_description = share.getShare_description();
        String share_url = share.getShare_url();
        String share_icon = share.getShare_icon();
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.showBottom(iv_right1);
        } else {
            mPopupWindowShareFun = new PopupWindowShare(this, share_title, share_description, share_url, share_icon, funDataList, 71);
            mPopupWindowShareFun.showBottom(iv_right1);
        }

    }

    //listener部分，复制链接
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                // Each action view carries its ModelShareFunMore as its tag, and the entry's type
                // string selects the action.
                ModelShareFunMore shareFunMore = (ModelShareFunMore) v.getTag();
                String type = shareFunMore.getType();
                switch (type) {
                    case COPY_URL:
                        // Reads share at click time, so it copies the URL from the most recent
                        // successful load.
                        UnitSociax.copy(share.getShare_url(), ActivityCommodityRank.this);
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    /**
     * The popup exists only after the share button has opened it once.
     */
    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null)
            mPopupWindowShareFun.dismiss();
    }

    @Override
    public String getTitleCenter() {
        return "排行榜";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commmodity_rank;
    }

}
