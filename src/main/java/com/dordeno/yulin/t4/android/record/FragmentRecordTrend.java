/*
 * Lists records for one weiba with paged loading and a live keyword filter. newInstance stores
 * weiba_id in the arguments. initView builds the list and a search box whose every text change
 * resets mPage to 1 and calls initData. initData posts the current keyword, page and PAGE_SIZE,
 * and its callback either replaces the list (page 1) or appends to it, then advances mPage. mPage
 * and mNoMoreData are shared between text changes, onLoadMore and the response handler.
 */
package com.dordeno.yulin.t4.android.record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.adapter.AdapterRecordTrend;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentRecordTrend extends FragmentSociax implements RefreshLoadMoreRecyclerView.LoadMoreListener {
    private RefreshLoadMoreRecyclerView rv_brand_trend;
    private AdapterRecordTrend trendAdapter;
    private EditText et_search_record;
    private ImageButton ib_clean_et;

    private int weiba_id;
    private String keyword;

    /**
     * Set once a page comes back shorter than PAGE_SIZE, and checked by onLoadMore. It is cleared
     * again only when a page-1 response arrives.
     */
    private boolean mNoMoreData = false;
    /**
     * Next page to request. It starts at 1 and is incremented only after a successful response.
     */
    private int mPage = 1;

    public static FragmentRecordTrend newInstance(int weiba_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("weiba_id",weiba_id);
        FragmentRecordTrend recordTrend = new FragmentRecordTrend();
        recordTrend.setArguments(bundle);
        return recordTrend;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_trend;
    }

    @Override
    public void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            weiba_id = bundle.getInt("weiba_id", 0);
        }
    }

    @Override
    public void initView() {
        rv_brand_trend = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager layoutManager =new WrapContentLinearLayoutManager(mActivity);
        rv_brand_trend.setLayoutManager(layoutManager);
        rv_brand_trend.setHasFixedSize(true);
        trendAdapter =new AdapterRecordTrend(mActivity,new ArrayList<>(),rv_brand_trend);
        rv_brand_trend.setAdapter(trendAdapter);
        // The fragment is its own load-more listener, so reaching the end of the list calls
        // onLoadMore.
        rv_brand_trend.setLoadMoreListener(this);

        et_search_record = (EditText)findViewById(R.id.et_search_record);
        ib_clean_et = (ImageButton)findViewById(R.id.ib_clean_et);
        ib_clean_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires afterTextChanged below, which resets the page and reloads.
                et_search_record.setText("");
            }
        });
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                ib_clean_et.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
                // Any edit, including clearing, restarts from page 1 so that the next success
                // clears the list instead of appending to it.
                mPage = 1;
                initData();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The keyword is read from the box on every call and trimmed, so a query of only spaces is
        // sent as an empty key.
        keyword = et_search_record.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("weiba_id",""+weiba_id);
        params.put("key",keyword);
        params.put("page",""+mPage);
        params.put("count",""+PAGE_SIZE);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "weibaRecord"},
                params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse resultList = JsonUtil.getInstance().getDataArray(response, RecordBean.class);
                    // Clearing happens when the response arrives, not when the request is sent, so
                    // old rows stay visible until the new first page comes in.
                    if (mPage == 1) {
                        trendAdapter.clear();
                        mNoMoreData = false;
                    }
                    trendAdapter.addData((List<RecordBean>) resultList.getData());//添加list数据
                    // Example: with mPage 1 and a full page of PAGE_SIZE rows, mPage becomes 2 and
                    // further loads stay allowed. If the reply holds fewer rows or no list, footer
                    // 7 is added and mNoMoreData blocks later loads.
                    ++mPage;
                    if (resultList.getData() == null || ((List<RecordBean>) resultList.getData()).size() < PAGE_SIZE) {
                        trendAdapter.addFooter(7);//没有更多数据
                        mNoMoreData = true;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure mPage is left unchanged, so the next load asks for the same page
                // again.
                loadFinish();
            }
        });
    }

    private void loadFinish() {
        if (trendAdapter != null) {
            trendAdapter.onRefreshFinished();
            trendAdapter.removeFooter(5);
        }
        rv_brand_trend.notifyMoreFinish(true);
    }

    @Override
    public void onLoadMore() {
        // Skips the request once the end has been reached. Otherwise it shows footer 5 while
        // loading, which loadFinish removes.
        if (mNoMoreData) return;
        if (trendAdapter != null) {
            trendAdapter.addFooter(5);
        }
        initData();
    }
}
