/*
 * Lists the stores the user follows in a PullToRefreshListView, fetched from
 * MallStore/getUserFollowStoreList with a max_id cursor. initData requests the first page. Pulling
 * down resets max_id to 0 and reloads, and pulling up requests the page after the current cursor.
 * A response fetched with max_id 0 replaces storeList, and any other response appends to it. The
 * cursor then moves to the last store's follow_id, and the page size of 20 decides whether pull-up
 * stays enabled.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.adapter.AdapterFollowStore;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentUserFollowStore extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView pull_refresh_list;
    private ListView mListView;
    private List<StoreDataBean> storeList = new ArrayList<>();
    private AdapterFollowStore adapterFollowStore;
    /**
     * Paging cursor: 0 for the first page, otherwise the follow_id of the last store currently
     * held.
     */
    private int max_id = 0;
    private EmptyLayout mEmptyLayout;


    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterFollowStore = new AdapterFollowStore(mActivity, storeList);
        mListView.setAdapter(adapterFollowStore);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Starts hidden. The image and text set here appear only when an empty first page switches
        // it to NODATA.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_shop);
        mEmptyLayout.showTvNoData("您还没有关注店铺哦～");
    }

    @Override
    public void initIntentData() {

        Bundle args = getArguments();
    }

    @Override
    public void initListener() {
        pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id reported to the listener, cast to int, is used as the index into
                // storeList.
                int store_id = storeList.get((int) id).getStore_id();
                Intent intent = new Intent(getContext(), ActivityShopIndex.class);
                intent.putExtra("store_id", store_id);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        initFollowData();
    }

    private void initFollowData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("max_id", max_id + "");
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallStore", "getUserFollowStoreList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // On a non-success response the list and cursor stay as they were, and a toast
                // shows the server's message or the fallback text.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    if (pull_refresh_list != null)
                        pull_refresh_list.onRefreshComplete();

                    List newWeiboData = (List<?>) JsonUtil.getInstance().getDataArray(response, StoreDataBean.class).getData();

                    if (!NullUtil.isListEmpty(newWeiboData)) {
                        // A first-page or refreshed response replaces the old stores instead of
                        // appending to them.
                        if (max_id == 0) {
                            storeList.clear();
                        }
                        storeList.addAll(newWeiboData);
                        adapterFollowStore.notifyDataSetChanged();

                        if (!NullUtil.isListEmpty(storeList))
                            max_id = storeList.get(storeList.size() - 1).getFollow_id();
                        // Fewer than 20 stores disables pull-up, and exactly 20 keeps both
                        // directions. For example, 12 stores leaves only pull-down.
                        pull_refresh_list.setMode(newWeiboData.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty first page clears the list and shows the no-data layout. An
                        // empty later page keeps the rows already shown. In both cases pull-up is
                        // turned off.
                        if (max_id == 0) {
                            storeList.clear();
                            adapterFollowStore.notifyDataSetChanged();
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    if (pull_refresh_list != null)
                        pull_refresh_list.onRefreshComplete();
                    ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"), 20);
                }
            }

            @Override
            public void onFailure(int code, String error_msg) {
                if (pull_refresh_list != null)
                    pull_refresh_list.onRefreshComplete();
                // The cursor is left unchanged, so the next pull retries the same page.
                ToastUtils.showToastWithImg(mActivity, "网络错误", 10);
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes the response handler clear storeList before adding the fresh
        // first page.
        max_id = 0;
        initFollowData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initFollowData();
    }
}
