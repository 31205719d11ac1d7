/*
 * Shows a store's limited-time discount goods as a two-column grid with pull-to-refresh and
 * load-more, and opens a goods detail screen when an item is tapped. The store id comes from the
 * launching intent. Each load sends the current page number for that store. A successful response
 * hands the goods list to a shared helper and advances the page counter. Pull-to-refresh resets
 * the counter to 1, and load-more reuses the counter as last advanced. The page counter is shared
 * by every request, so a response is ignored if the counter moved after its request was sent.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.model.ModelShopIndex;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShopDiscount extends ThinksnsAbscractActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    MyCustomizeSwipeRefreshLayout refreshLayout;


    private int store_id;
    private int page = 1;

    private List<CommonBean> goods = new ArrayList<>();

    private AdapterGoodsRecycle adapterGoodsRecycle;


    @Override
    protected CustomTitle setCustomTitle() {
        // A left/right title bar whose left side uses a back-arrow drawable.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this same screen with only an is_record flag; this class
                // reads only store_id from its intent, so the new instance loads with store id 0.
                Intent intent = new Intent(ActivityShopDiscount.this, ActivityShopDiscount.class);
                intent.putExtra("is_record", true);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initIntent must set store_id before initData sends it, and initView
        // must create the adapter before initEvent registers listeners on it, or initEvent throws
        // a NullPointerException.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        refreshLayout.setHeaderView(UnitSociax.createHeadView(this));
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next successful response start the list over
                // instead of appending to it.
                page = 1;
                initListData();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reads the top pixel edge of the first child view now laid out, or 0 when there
                // are none; a top of -40 after scrolling up gives a negative value.
                int firstVisibleItemPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh stays enabled only while that edge is at or below the list's
                // top, so a downward drag in mid-list scrolls instead of refreshing.
                refreshLayout.setEnabled(firstVisibleItemPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Load-more calls the same loader; because page was already advanced after the last
        // success, this fetches the next page.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> initListData(), recyclerView);


        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_all:
                    Intent intent = new Intent(this, ActivityCommodityDetailNew.class);
                    // Looks up the tapped item by its adapter position and passes its
                    // goods_commonid to the detail screen.
                    intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                    startActivity(intent);
                    break;
            }
        });
    }

    private void initIntent() {
        store_id = getIntent().getIntExtra("store_id", 0);
    }

    private void initView() {
        adapterGoodsRecycle = new AdapterGoodsRecycle(this, goods);


        // Two columns, laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycle);

    }

    private void initData() {
        initListData();
    }

    private void initListData() {
        // Captures the page this request is for, so its response can be matched against the shared
        // counter when it arrives.
        final int requestPage = page;
        try {
            new Api.MallApi().ShopDiscountGoodsList(store_id + "", page, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    // Drops stale responses: if a load-more for page 3 is still pending when a
                    // pull-to-refresh resets page to 1, the page-3 reply finds 3 != 1 and is
                    // ignored.
                    if (requestPage != page) {
                        return;
                    }
                    // smallDialog is inherited from the base activity and can be null, so it is
                    // checked before dismissing.
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }

                    // Checked because the binding's unbind sets refreshLayout to null, and a reply
                    // can arrive afterwards.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }

                    try {
                        JSONObject object = new JSONObject(responseBody);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            ModelShopIndex dataString = JsonUtil.getInstance().getDataObject(responseBody, ModelShopIndex.class).getData();
                            List<CommonBean> newData = dataString.getGoods_list();
                            UnitSociax.dealAdapter(adapterGoodsRecycle, page, newData, list -> null);
                            // page moves forward only after a successful parse, so a rejected or
                            // unparsable reply leaves the same page to be requested again.
                            page++;

                        } else {
                            // A reply that reports failure ends the adapter's load-more state as
                            // failed and shows the server message, or a default failure text if
                            // there is none.
                            adapterGoodsRecycle.loadMoreFail();
                            ToastUtils.showToastWithImg(ActivityShopDiscount.this, JsonUtil.getInstance().getMsgFromResponse(object, "失败"), 20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapterGoodsRecycle.loadMoreFail();
                        ToastUtils.showToastWithImg(ActivityShopDiscount.this, "失败", 20);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Network failures do not compare requestPage with page; they always clear the
                    // spinners, mark load-more failed and show a network error toast.
                    adapterGoodsRecycle.loadMoreFail();
                    ToastUtils.showToastWithImg(ActivityShopDiscount.this, "网络错误", 20);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the recyclerView and refreshLayout ids, because the view
        // binding requires both.
        return R.layout.activity_common_recycle_list;
    }

    @Override
    public String getTitleCenter() {
        return "限时折扣";
    }

}
