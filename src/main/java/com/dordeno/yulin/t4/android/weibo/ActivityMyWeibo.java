/*
 * Shows the signed-in user's own posts in a two-column staggered grid, loaded page by page from
 * the Weibo/user_timeline endpoint. initView builds the list and wires two triggers,
 * pull-to-refresh and the adapter's load-more, and both call initData. The two triggers share the
 * maxId cursor. When it is 0, the next non-empty response replaces the list; any other value makes
 * the response append to it. Each non-empty page moves the cursor to its last item's feed_id.
 * onCreate runs initView before the first initData, so the views exist before any callback touches
 * them.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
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

/**
 * ====== 我的分享
 */

public class ActivityMyWeibo extends ThinksnsAbscractActivity {

    /**
     * The loading state set in initView stays until the first response arrives; both the success
     * and failure callbacks hide it.
     */
    protected EmptyLayout mEmptyLayout;
    // 列表
    private RecyclerView recyclerView;
    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;
    private List<WeiboBean> weiboList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Paging cursor sent as max_id. A value of 0 asks for the first page and makes the next
     * non-empty response replace the list instead of appending.
     */
    private int maxId = 0;

    /**
     * Resolved lazily in initData. It stays 0 while no current user is available, and 0 is then
     * sent as user_id.
     */
    private int uid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        initData();
    }


    private void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // The refresh layout's own load-more is off, so paging is driven only by the adapter's
        // load-more listener below.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)); //设置为两列

        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(this, weiboList);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor first puts the next response in replace mode and makes any
                // in-flight load-more response fail the requestMaxId check.
                maxId = 0;
                initData();
            }
        });
        adapterCommonWeiBoBaseQuickByGrid.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recyclerView);

    }

    private void initData() {
        // Looked up only while uid is still 0, so once it is set it is reused on every later page.
        if (uid == 0) {
            if (Thinksns.getMy() != null) {
                uid = Thinksns.getMy().getUid();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + uid);
        params.put("count", "" + PAGE_SIZE);
        params.put("max_id", "" + maxId);
        // Snapshot of the cursor this request was sent with. For example, a load-more goes out
        // with maxId 57, then the user refreshes and maxId becomes 0. When the older response
        // arrives, 57 != 0, so it is dropped rather than appended to the refreshed list.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doGet(this, new String[]{"Weibo", "user_timeline"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (requestMaxId != maxId) {
                    return;
                }
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<WeiboBean> weiboBeanList = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                    if (!NullUtil.isListEmpty(weiboBeanList)) {
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                        if (maxId == 0) {
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(weiboBeanList);
                        } else {
                            adapterCommonWeiBoBaseQuickByGrid.addData(weiboBeanList);
                        }
                        // The next request continues after this page: if the last item has feed_id
                        // 120, the next load-more sends max_id=120.
                        maxId = weiboBeanList.get(weiboBeanList.size() - 1).getFeed_id();// 获取数据中最后一个ID
                    } else {
                        // An empty page stops further load-more. After a refresh the shown list is
                        // cleared; otherwise it is left as it is.
                        if (maxId == 0) {
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(new ArrayList<WeiboBean>());
                        }
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                    }
                    // Runs after every successful response, empty or not, with the user id as text
                    // and 10.
                    adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo(uid + "", 10);
                } else {
                    // Shows the server's message when it has one, else the default text; the shown
                    // list is left unchanged.
                    ToastUtils.showToastWithImg(ActivityMyWeibo.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                    adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures are not filtered by requestMaxId, so any failed request ends
                // the refresh and marks load-more as failed.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(ActivityMyWeibo.this, "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain error_layout, recyclerView and smartRefreshLayout, which
        // initView looks up and casts.
        return com.dordeno.yulin.android.R.layout.activity_my_weibo;
    }

    @Override
    protected int getTitleRes() {
        return R.id.title_bar;
    }


    @Override
    public String getTitleCenter() {
        return "我的分享";
    }

}
