/*
 * Lists the users who contributed to an encyclopedia entry given by the row_id extra, loading them
 * page by page from the Baike getProvideUserList endpoint. initView builds an empty adapter in a
 * loading state, initEvent wires pull-to-refresh, load-more, retry and item taps, and initData
 * fetches the next page. max_id is the shared cursor: 0 means the first page, which replaces the
 * list, and any other value appends. Each loaded item is reduced to its user_info, and tapping one
 * opens that user's profile.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeUserInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeCiTiaoGongXianZhe;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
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

public class ActivityBaiKeCiTiaoGongXianZhe extends ThinksnsAbscractActivity implements View.OnClickListener {
    private List<CommonBean> commonBeanList;
    private AdapterBaiKeCiTiaoGongXianZhe adapterBaiKeCiTiaoGongXianZhe;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private String row_id;
    private String entry_id;
    /**
     * Paging cursor: 0 requests and replaces the first page; after each successful non-empty
     * response it holds the id of the last raw item, which the next request sends.
     */
    private int max_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // row_id is read before initData so the first request carries it.
        row_id = getIntent().getStringExtra("row_id");
        initView();
        initEvent();
        initData();
    }


    private void initEvent() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh is handled by SmartRefreshLayout while paging goes through the adapter's
        // own load-more, so the layout's load-more stays off.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        getTitleBar().setRightIconOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        // Retry from the empty or error layout reuses the current max_id, so after a first-page
        // failure it requests the first page again.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor makes the response replace the list instead of appending to
                // it.
                max_id = 0;
                initData();
            }
        });
        // Near the end of the list the adapter asks for the next page with whatever max_id the
        // last success left.
        adapterBaiKeCiTiaoGongXianZhe.setOnLoadMoreListener(() -> initData(), recyclerView);
        adapterBaiKeCiTiaoGongXianZhe.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
        });
        adapterBaiKeCiTiaoGongXianZhe.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ActivityBaiKeCiTiaoGongXianZhe.this, ActivityUserInfo.class);
                // The adapter's data holds UserInfoBean items, so position maps directly to the
                // user whose uid is passed to the profile screen.
                intent.putExtra("uid", ((AdapterBaiKeCiTiaoGongXianZhe) adapter).getData().get(position).getUid());
                startActivity(intent);
            }
        });
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        commonBeanList = new ArrayList<>();
        // The adapter starts with its own empty list; rows arrive only through setNewData or
        // addData in initData.
        adapterBaiKeCiTiaoGongXianZhe = new AdapterBaiKeCiTiaoGongXianZhe(this, new ArrayList<>());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterBaiKeCiTiaoGongXianZhe);
        // Shows the loading state until the first response hides it or replaces it with the
        // network error.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }


    private void initData() {
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a missing row_id into the text "null" rather than leaving the
        // key out.
        map.put("row_id", row_id + "");
        map.put("type", "2");
        map.put("max_id", max_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "getProvideUserList"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // The refresh indicator is stopped on every outcome, whether or not the request
                // came from a pull.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<List<BaiKeUserInfoBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, BaiKeUserInfoBean.class);
                    List<UserInfoBean> beanList = new ArrayList<>();
                    // Each item contributes its user_info, so beanList has the same size as the
                    // response data.
                    for (int i = 0; i < baseResponse.getData().size(); i++) {
                        beanList.add(baseResponse.getData().get(i).getUser_info());
                    }

                    if (!NullUtil.isListEmpty(beanList)) {
                        adapterBaiKeCiTiaoGongXianZhe.loadMoreComplete();
                        // The first page replaces rows and later pages append. Example: a first
                        // page whose last item has id 57 sets max_id to 57, so the next load-more
                        // sends max_id=57 and adds its rows below.
                        if (max_id == 0) {
                            adapterBaiKeCiTiaoGongXianZhe.setNewData(beanList);
                        } else {
                            adapterBaiKeCiTiaoGongXianZhe.addData(beanList);
                        }
                    } else {
                        // An empty first page clears rows left over from before a refresh; on any
                        // page an empty result tells the adapter there is nothing more to load.
                        if (max_id == 0) {
                            adapterBaiKeCiTiaoGongXianZhe.getData().clear();
                            adapterBaiKeCiTiaoGongXianZhe.notifyDataSetChanged();
                        }
                        adapterBaiKeCiTiaoGongXianZhe.loadMoreEnd();
                    }
                    if (!NullUtil.isListEmpty(baseResponse.getData())) {
                        // The cursor comes from the raw item's id, not from the user info that is
                        // shown.
                        max_id = baseResponse.getData().get(baseResponse.getData().size() - 1).getId();
                    }
                    // The loading layout is hidden after any successful response, even an empty
                    // one.
                    if (mEmptyLayout != null) mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    // A response the server marks unsuccessful leaves the cursor and rows as they
                    // were and only marks the load-more as failed.
                    adapterBaiKeCiTiaoGongXianZhe.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartRefreshLayout.finishRefresh();
                adapterBaiKeCiTiaoGongXianZhe.loadMoreFail();
                // The full-screen network error appears only when no page has loaded yet; later
                // failures only mark the load-more as failed.
                if (mEmptyLayout != null && max_id == 0) {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mEmptyLayout.setErrorImag(R.drawable.img_no_network);
                }
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The visible title comes from this custom title, built with the back icon.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "百科详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike_citiao_gongxianzhe;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }


}
