/*
 * Lists the coupons of one kind for the current user, with the kind given by the "type" argument
 * and sent as data_type to the "MallCoupon"/"card" endpoint. Paging works like the coupon center:
 * page 1 replaces the rows, later pages are appended through the adapter's load-more callback, and
 * page advances only on non-empty replies. Pull-to-refresh and onTabSelected both restart from
 * page 1. Row taps and the btn_ling button both open CouponDetailActivity with the coupon's id.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterCouponNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponBag;
import com.dordeno.yulin.t4.model.ModelCouponNew;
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

public class CouponListFragment extends FragmentSociax {
    /**
     * Default kind until initIntentData reads the "type" argument; it is also passed to the
     * adapter and sent as data_type.
     */
    private int type = 1;
    private int page = 1;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterCouponNew mAdapter;


    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        mAdapter = new AdapterCouponNew(getActivity(), new ArrayList<>(), type);
        mAdapter.setHasStableIds(true);
        // Removing the item animator means replacing or appending rows on reload happens without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Create the fragment through this factory: initIntentData reads "type" from the arguments
     * bundle stored here.
     */
    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initIntentData() {
        type = getArguments().getInt("type");


    }

    @Override
    public void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int coupon_id = ((AdapterCouponNew) adapter).getData().get(position).getCoupon_id();
                //进入详情
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                intent.putExtra("coupon_id", coupon_id);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // In this list the button only opens the detail screen; no claim request is
                    // made from here.
                    case R.id.btn_ling:
                        int coupon_id = ((AdapterCouponNew) adapter).getData().get(position).getCoupon_id();
                        Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                        intent.putExtra("coupon_id", coupon_id);
                        startActivity(intent);
                        break;
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
    }

    @Override
    public void initData() {
        getData();


    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("data_type", type + "");
        // The request carries both the page and the kind, so each fragment instance pages through
        // its own kind of coupons.
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"MallCoupon", "card"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Unlike the index endpoint, this reply's data is an object whose own data
                    // field holds the coupon list.
                    List<ModelCouponNew> list = JsonUtil.getInstance().getDataObject(response, ModelCouponBag.class).getData().getData();
                    if (!NullUtil.isListEmpty(list)) {
                        mAdapter.loadMoreComplete();
                        // Same paging rule as the coupon center: page 1 replaces the rows, later
                        // pages are appended.
                        if (page == 1) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        page++;
                    } else {
                        // An empty first page clears any rows left from an earlier load before
                        // paging is ended.
                        if (page == 1) {
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // A server-side failure leaves page unchanged, so a later load-more asks for
                    // the same page again.
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mAdapter.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
            }
        });

    }

    /**
     * Reloads from page 1 whenever the fragment's tab is selected, so the list shows the server's
     * current state instead of what was loaded earlier.
     */
    public void onTabSelected() {
        page = 1;
        getData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }
}
