/*
 * Shows the current user's goods in a paged pull-to-refresh list and lets them pick at most four
 * for the live room. The starting selection comes from the caller in the "selected_commodities"
 * extra and is kept in resultList, with checked flags set on the loaded items to match. initData
 * loads page mPage, 20 items at a time, and every outcome reapplies those flags through
 * initCheckedData. The title button returns resultList with RESULT_OK.
 */
package com.dordeno.yulin.t4.android.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterLiveSettingGoods;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 直播商品设置
 */

    public class ActivityLiveSettingGoodsList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * The uid of the signed-in user, whose goods are requested.
     */
    private int liveUserId;
    private AdapterLiveSettingGoods mAdapter;
    /**
     * Handed to the adapter. Item clicks and initCheckedData look up loaded goods in it by index.
     */
    private List<CommonBean> mDatas = new ArrayList<CommonBean>();
    /**
     * The selected goods. They are matched against loaded items with contains and indexOf, so
     * matching relies on CommonBean equality.
     */
    private ArrayList<CommonBean> resultList = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It only advances after a non-empty page arrives.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveUserId = Thinksns.getMy().getUid();
        ArrayList<CommonBean> commonBeans = (ArrayList<CommonBean>) getIntent().getSerializableExtra("selected_commodities");
        if (!NullUtil.isListEmpty(commonBeans)) {
            resultList.addAll(commonBeans);
        }
        // The right text is empty when nothing was preselected; for example, two preselected goods
        // show "确定(2)".
        getCustomTitle().setRightText(!NullUtil.isListEmpty(resultList)?"确定("+resultList.size()+")":"");
        initView();
        initData();
        showDialog(smallDialog);
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView.setDividerHeight(UnitSociax.dip2px(this, 0.5f));
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.showTvNoData("还没有商品");
        mAdapter = new AdapterLiveSettingGoods(this, mDatas);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a selected item unchecks and removes it. Tapping an unselected one adds
                // it, unless four are already chosen, in which case a toast appears and nothing
                // changes.
                CommonBean commonBean = mDatas.get((int) id);
                if (null != commonBean) {
                    if (resultList.contains(commonBean)) {
                        mDatas.get(mDatas.indexOf(commonBean)).setChecked(false);
                        resultList.remove(commonBean);
                    } else {
                        if (resultList.size() >= 4) {
                            ToastUtils.showToastWithImg(ActivityLiveSettingGoodsList.this, "最多添加四种商品", 20);
                            return;
                        }
                        mDatas.get(mDatas.indexOf(commonBean)).setChecked(true);
                        resultList.add(commonBean);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Once anything is toggled, the count is shown, including "确定(0)".
                    getCustomTitle().setRightText("确定(" + resultList.size() + ")");
                }
            }
        });
    }

    private void initData() {
        try {
            // Requests 20 items per page; a shorter page is treated as the last.
            new Api.Live().getGoods(liveUserId, mPage, 20,new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, CommonBean.class);
                    // For a successful non-empty page, page 1 replaces the list and later pages
                    // append to it. Fewer than 20 items turns off pull-up (PULL_FROM_START); a
                    // full page allows both directions.
                    if (baseResponse.getStatus() == 1 && !NullUtil.isListEmpty((List) baseResponse.getData())) {
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        mAdapter.addData((List) baseResponse.getData());
                        mEmptyLayout.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(((List) baseResponse.getData()).size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        mPage++;
                    }else{
                        // For an empty or failed page, only a successful empty first page clears
                        // the list. The empty view shows only on page 1, and pull-up is turned
                        // off.
                        if (mPage == 1 && baseResponse.getStatus() == 1) {
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mEmptyLayout.setVisibility(mPage==1?View.VISIBLE:View.GONE);
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Marks any loaded items that are already in resultList as checked.
                    initCheckedData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // For request failures, the empty view shows only on page 1, the checked flags
                    // are reapplied, and the dialog and refresh indicator are closed.
                    mEmptyLayout.setVisibility(mPage==1?View.VISIBLE:View.GONE);
                    initCheckedData();
                    hideDialog(smallDialog);
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mEmptyLayout.setVisibility(mPage==1?View.VISIBLE:View.GONE);
                    initCheckedData();
                    hideDialog(smallDialog);
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        } catch (ApiException e) {
            // If the request cannot be made, the loading state is still cleared so the list is not
            // left waiting.
            e.printStackTrace();
            initCheckedData();
            hideDialog(smallDialog);
            mPullToRefreshListView.onRefreshComplete();
        }


    }

    /**
     * Only sets flags to true. Unchecking is done in the click handler, and nothing is done while
     * the list is empty.
     */
    private void initCheckedData(){
        if (!NullUtil.isListEmpty(mDatas)) {
            for (CommonBean commonBean : resultList) {
                if (mDatas.contains(commonBean)) {
                    mDatas.get(mDatas.indexOf(commonBean)).setChecked(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "确定(0)");
    }

    @Override
    public String getTitleCenter() {
        return "我的商品";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1, so a non-empty result replaces the list.
        mPage = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page that mPage was advanced to after the last non-empty load.
        initData();
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns resultList even when it is empty, and the caller then clears its goods
                // list.
                Intent data = new Intent();
                data.putExtra("selected_commodities", resultList);
                setResult(RESULT_OK, data);
                finish();
            }
        };
    }
}
