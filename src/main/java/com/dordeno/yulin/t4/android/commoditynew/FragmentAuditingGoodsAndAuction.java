/*
 * Shows one board's goods or auction items for a single review status, loaded page by page from
 * the WeibaManage service. initIntentData reads the arguments that newInstance packed. type must
 * be set before initView runs, because it picks the adapter, the endpoint, the bean class and the
 * detail screen. loadData posts page, weiba_id and goods_verify. It then replaces or appends the
 * adapter's rows. The shared page counter is reset by pull-to-refresh and refreshData, and it
 * advances through the adapter's load-more callback.
 */
package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterAuditingAuction;
import com.dordeno.yulin.t4.adapter.AdapterAuditingGoods;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentAuditingGoodsAndAuction extends FragmentSociax {

    private RecyclerView recycler_view;
    private BaseMyQuickAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Sent unchanged as the goods_verify request parameter, so it filters the list by review
     * status.
     */
    private int auctionType = -1; // 10->待审核，1->已通过，0->未通过

    /**
     * Chooses together the adapter, the endpoint name, the parsed bean class and the detail
     * activity, so items always match the adapter that shows them.
     */
    private int type = 0; // 0->商品，1->拍卖

    /**
     * Packs the three values into arguments that initIntentData reads back;
     * FragmentAuditingManager passes status 10, 1 or 0 here, one per tab.
     */
    public static FragmentAuditingGoodsAndAuction newInstance(int auctionType, int type, int weiba_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("auctionType", auctionType);
        bundle.putInt("type", type);
        bundle.putInt("weiba_id", weiba_id);
        FragmentAuditingGoodsAndAuction fragmentAuctionList = new FragmentAuditingGoodsAndAuction();
        fragmentAuctionList.setArguments(bundle);
        return fragmentAuctionList;
    }

    @Override
    public void initView() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // The layout's own load-more is switched off because paging goes through the adapter's
        // load-more listener instead.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, setNewData and addData updates appear without change animations.
        recycler_view.setItemAnimator(null);

        if (type == 0) {
            mAdapter = new AdapterAuditingGoods(getActivity(), new ArrayList<>());
        } else if (type == 1) {
            mAdapter = new AdapterAuditingAuction(getActivity(), new ArrayList<>());
        }

        mAdapter.setHasStableIds(true);
        recycler_view.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auditing_goods_auction;
    }

    /**
     * Without arguments the fields keep their defaults of -1, 0 and 0.
     */
    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            auctionType = getArguments().getInt("auctionType");
            type = getArguments().getInt("type");
            weiba_id = getArguments().getInt("weiba_id");
        }
    }

    @Override
    public void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next successful response replace the list instead of
                // appending to it.
                page = 1;
                loadData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page is current; it was already advanced after the last
                // non-empty load.
                loadData();
            }
        }, recycler_view);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes adapter data, whose items are CommonBean for goods and
                // AuctionGoodsBean for auctions, matching the class loadData parses. Both branches
                // flag the detail screen with isFromAuditing 1 and pass the board id.
                if (type == 0) {
                    Intent intent = new Intent(getActivity(), ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", ((CommonBean) (adapter.getData().get(position))).getGoods_commonid());
                    intent.putExtra("isFromAuditing", 1);
                    intent.putExtra("weiba_id", weiba_id);
                    getActivity().startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(getActivity(), ActivityAuctionDetailNew.class);
                    // The auction id is concatenated with an empty string so the extra is sent as
                    // a String.
                    intent.putExtra("auction_goods_id", ((AuctionGoodsBean)adapter.getData().get(position)).getAuction_goods_id()+"");
                    intent.putExtra("isFromAuditing", 1);
                    intent.putExtra("weiba_id", weiba_id);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    /**
     * Next page to request; it starts at 1 and grows only after a successful, non-empty page.
     */
    private int page = 1;
    private int weiba_id = 0;

    @Override
    public void loadData() {
        // The endpoint and bean class follow the same type test, so the parsed items fit the
        // adapter built in initView.
        String type_str = type == 0 ? "getWeibaGoods" : "getWeibaAuctionGoods";
        Class clazz = type == 0 ? CommonBean.class : AuctionGoodsBean.class;

        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("weiba_id", "" + weiba_id);
        map.put("goods_verify", "" + auctionType);

        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"WeibaManage", type_str}, map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int code, JSONObject response) {
                // The refresh spinner is stopped on every server response, whatever its outcome.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List list = (List) JsonUtil.getInstance().getDataArray(response, clazz).getData();

                    // For example, page 1 returns 5 items, so setNewData runs and page becomes 2.
                    // Load-more then asks for page 2; if that is empty, loadMoreEnd runs and page
                    // stays 2.
                    if (!NullUtil.isListEmpty(list)) {
                        mAdapter.loadMoreComplete();
                        if (page == 1) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        page++;
                    } else {
                        // An empty first page clears rows left from an earlier status or board,
                        // rather than keeping stale data.
                        if (page == 1) {
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    // When the server reports failure, page is not advanced, so the next load-more
                    // retries the same page.
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String error) {
                mAdapter.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(getActivity(),"网络出错了~", 30);
            }
        });

    }

    /**
     * Lets the parent manager reload this list from its first page, for example when its tab is
     * selected.
     */
    public void refreshData() {
        page = 1;
        loadData();
    }
}
