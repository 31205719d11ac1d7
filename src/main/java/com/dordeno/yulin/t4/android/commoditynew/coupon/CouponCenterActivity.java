/*
 * Shows the coupon center: a paged list of coupons fetched from the "MallCoupon"/"index" endpoint
 * and rendered by AdapterCouponNew. Pull-to-refresh, a successful claim and the first load all
 * request page 1, which replaces the list, while the adapter's load-more callback requests the
 * next page and appends it. Tapping a row opens CouponDetailActivity, and the claim button either
 * opens the detail or posts "coupon_get" and then reloads page 1. The shared page and
 * requestGeneration fields let getData drop replies that arrive after a newer first-page request
 * or after the page has moved on.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterCouponNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponNew;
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

import org.json.JSONObject;

public class CouponCenterActivity extends ThinksnsAbscractActivity {
    private RecyclerView recyclerView;
    private TextView tv_goto_my_coupon;
    /**
     * The list handed to the adapter when it is constructed; afterwards the adapter's own
     * getData() is what the click handlers read.
     */
    private List<ModelCouponNew> data = new ArrayList<>();
    /**
     * Next page to request; set back to 1 by refresh or after a claim, and advanced only after a
     * successful, non-empty reply.
     */
    private int page = 1;
    /** Bumped by every first-page request so replies to earlier requests can be told apart. */
    private int requestGeneration;
    private AdapterCouponNew mAdapter;
    private View topBar;//statusbar占位布局
    private ImageView iv_back;
    private SmartRefreshLayout smartRefreshLayout;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Order matters: initView builds the adapter and refresh layout that initListener attaches
        // to, and getData needs both.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_goto_my_coupon = (TextView) findViewById(R.id.tv_goto_my_coupon);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        topBar = findViewById(R.id.topBar);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        float viewHeight = TDevice.getStatuBarHeight(this);
        // The placeholder is sized to the status bar height so the content starts below the status
        // bar once ImmersionBar has set it up.
        topBar.getLayoutParams().height = (int) viewHeight;
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // The refresh layout's own load-more is off; paging is driven by the adapter's load-more
        // listener instead.
        smartRefreshLayout.setEnableLoadMore(false);
        mAdapter = new AdapterCouponNew(this, data, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        tv_goto_my_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的卡券
                Intent intent = new Intent(CouponCenterActivity.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes getData bump requestGeneration and makes the reply
                // replace the list instead of appending to it.
                page = 1;
                getData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current page value, which already points at the first page not yet
                // loaded.
                getData();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int coupon_id = ((AdapterCouponNew) adapter).getData().get(position).getCoupon_id();
                //进入详情
                Intent intent = new Intent(CouponCenterActivity.this, CouponDetailActivity.class);
                intent.putExtra("coupon_id", coupon_id);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_ling:
                        // A non-null tag on the button sends the user to the detail screen; with
                        // no tag the coupon is claimed here.
                        if (view.getTag() != null) {
                            Intent intent = new Intent(CouponCenterActivity.this, CouponDetailActivity.class);
                            intent.putExtra("coupon_id", ((AdapterCouponNew) adapter).getData().get(position).getCoupon_id());
                            startActivity(intent);

                        } else {
                            //网络请求领取
                            int coupon_id = ((AdapterCouponNew) adapter).getData().get(position).getCoupon_id();
                            Map<String, String> map = new HashMap<>();
                            map.put("coupon_id", coupon_id + "");
                            OKhttpUtils.getInstance().doPost(CouponCenterActivity.this, new String[]{"MallCoupon", "coupon_get"}, map, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    if (JsonUtil.getInstance().isSuccess(response)) {
                                        // After a successful claim the list is reloaded from page
                                        // 1, so the rows show the server's updated state.
                                        page = 1;
                                        getData();
                                        SDKUtil.UMengSingleProperty(CouponCenterActivity.this, "receive_coupons", "领券中心");
                                        ToastUtils.showToastWithImg(CouponCenterActivity.this, JsonUtil.getInstance().getMsgFromResponse(response, "领取成功"), 10);

                                    } else {
                                        ToastUtils.showToastWithImg(CouponCenterActivity.this, JsonUtil.getInstance().getMsgFromResponse(response, "领取失败"), 20);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ToastUtils.showToastWithImg(CouponCenterActivity.this, "领取失败~", 30);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every way out, both the system back key and iv_back, which calls
        // this method.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void initData() {
        getData();


    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Only first-page requests start a new generation, so a refresh invalidates any reply
        // still pending, while load-more requests keep the current generation.
        if (page == 1) {
            requestGeneration++;
        }
        final int requestPage = page;
        final int generation = requestGeneration;
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallCoupon", "index"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Example: a load-more for page 3 is sent in generation 2, then a refresh sends
                // page 1 in generation 3. When the page-3 reply arrives, 2 != 3 (and 3 != page 1),
                // so it returns early instead of appending to the refreshed list.
                if (generation != requestGeneration || requestPage != page) {
                    return;
                }
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<ModelCouponNew> list = JsonUtil.getInstance().getDataArray(response, ModelCouponNew.class).getData();
                    // A page advances only when it brought items; an empty reply leaves page
                    // unchanged and ends paging.
                    if (!NullUtil.isListEmpty(list)) {
                        mAdapter.loadMoreComplete();
                        if (page == 1) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        page++;
                    } else {
                        // An empty first page clears the rows, so coupons from before the refresh
                        // do not stay on screen.
                        if (page == 1) {
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // A server-side failure keeps page as it is, so the next load-more retries the
                    // same page.
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Stale failures are ignored by the same rule, so they neither stop the current
                // refresh spinner nor show a toast.
                if (generation != requestGeneration || requestPage != page) {
                    return;
                }
                mAdapter.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(CouponCenterActivity.this, "网络出错了~", 30);
            }
        });

    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
