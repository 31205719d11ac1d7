/*
 * Loads one type of income record from the CreateCenter/createProfit endpoint and shows the
 * records in a pull-to-refresh, load-more RecyclerView. The type passed to newInstance travels
 * through the arguments Bundle into the type field. That field picks the adapter variant and the
 * request's type parameter. loadData sends maxId as a paging cursor, and the shared
 * mResponseHandler clears the list on a first page, appends the results, advances maxId and
 * reports the whole ShouYiMingXiBean to the registered OnDateSuccessListener. toRefresh resets the
 * cursor and the end flag before loading. onLoadMore adds a loading footer and fetches the next
 * page unless the end was reached.
 */
package com.dordeno.yulin.t4.android.creativecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterIncomDetails;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ShouYiMingXiBean;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentIncomeDetails extends HeaderViewPagerFragment implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener {

    private List<ShouYiMingXiBean.ListBean> weiboData = new ArrayList<>();
    private AdapterIncomDetails mAdapter;
    private RefreshLoadMoreRecyclerView recyclerView;
    private EmptyLayout empty_layout;
    /**
     * Paging cursor: 0 means the first page. Otherwise it holds the id of the last record already
     * shown.
     */
    private int maxId = 0;
    /**
     * Set once a page arrives with no list or fewer than 20 records. While it is set, onLoadMore
     * does nothing, until toRefresh clears it.
     */
    private boolean mNoMoreData;
    private int type = 0;
    private OnDateSuccessListener onDateSuccessListener;
    private ShouYiMingXiBean shouYiMingXiBean;

    public static FragmentIncomeDetails newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FragmentIncomeDetails fragment = new FragmentIncomeDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            // Falls back to 0 when the argument is missing, and with 0 loadData leaves the
            // request's type parameter at "2".
            type = getArguments().getInt("type", 0);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        empty_layout = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.rlm_recycler_view);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new AdapterIncomDetails(mActivity, recyclerView, weiboData, type);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadMoreListener(this);
        mAdapter.setCanPullToRefresh();
        mAdapter.setOnRefreshListener(this);
        // The first load is triggered only after the adapter and empty layout exist, because the
        // response handler writes to both.
        isInit = true;
        /**
         * 初始化
         */
        isCanLoadData();

        mAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                ShouYiMingXiBean.ListBean model = (ShouYiMingXiBean.ListBean) item;
                Intent intent = new Intent(FragmentIncomeDetails.this.getContext(), ActivityCreateCenter.class);
                FragmentIncomeDetails.this.getContext().startActivity(intent);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initListener() {

    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        // "2" is only a default, because types 1 to 3 overwrite it. For example, type 2 on a first
        // load sends type=store_profit and max_id=0.
        params.put("type", "2");
        params.put("max_id", "" + maxId);
        switch (type) {
            case 1:
                params.put("type", "window_profit");
                break;
            case 2:
                params.put("type", "store_profit");
                break;
            case 3:
                params.put("type", "live_profit");
                break;
            default:
        }
        OKhttpUtils.getInstance().doGet(mActivity, new String[]{"CreateCenter", "createProfit"}, params, mResponseHandler);
    }


    private JsonResponseHandler mResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            LogUtil.print("userWeiboSuccess:onComplete=" + response.toString());
            try {
                // Runs before the success check, so the refresh indicator and loading footer are
                // cleared even when the response reports failure or parsing throws.
                loadFinish();
                mHasLoadedOnce = true;
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse dataObject = JsonUtil.getInstance().getDataObject(response, ShouYiMingXiBean.class);
                    shouYiMingXiBean = (ShouYiMingXiBean) dataObject.getData();
                    if (onDateSuccessListener != null) {
                        onDateSuccessListener.onSuccess(shouYiMingXiBean);
                    }

                    // A zero cursor means a first load or a refresh, so the old rows are dropped
                    // before the new ones are added.
                    if (maxId == 0) {
                        mAdapter.clear();
                    }
                    mAdapter.addData(shouYiMingXiBean.getList());
                    if (!NullUtil.isListEmpty(shouYiMingXiBean.getList())) {
                        // The cursor becomes the id of the last record. For example, records with
                        // ids 50 down to 31 set maxId to 31, which is sent as max_id on the next
                        // load.
                        maxId = shouYiMingXiBean.getList().get(shouYiMingXiBean.getList().size() - 1).getId();
                    }

                    // A missing list or fewer than 20 records is treated as the end. Footer 7 is
                    // shown and later load-more calls are ignored.
                    if (shouYiMingXiBean.getList() == null || shouYiMingXiBean.getList() != null && shouYiMingXiBean.getList().size() < 20) {
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // Any failed request shows a toast and closes the whole hosting activity, not just
            // this page.
            ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
            mActivity.finish();
        }

    };


    /**
     * Stops the refresh indicator, removes footer 5 added by onLoadMore, and tells the
     * RecyclerView that the load-more round has finished.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        recyclerView.notifyMoreFinish(true);
    }


    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            // Footer 7 is the end footer added by mResponseHandler. It is removed together with
            // the flag so that paging can resume after the reload.
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        maxId = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null) {
            // Footer 5 stays until loadFinish removes it when the response arrives. On failure the
            // activity is finished instead.
            mAdapter.addFooter(5);
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Must be set before the first response arrives in order to receive it. ActivityIncomeDetails
     * sets it right after newInstance.
     */
    public void setOnDateSuccessListener(OnDateSuccessListener listener) {
        onDateSuccessListener = listener;
    }

    public interface OnDateSuccessListener {
        void onSuccess(ShouYiMingXiBean shouYiMingXiBean);
    }
}
