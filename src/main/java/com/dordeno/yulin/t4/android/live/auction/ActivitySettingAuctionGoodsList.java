/*
 * Shows the signed-in user's auction goods as a paged pull-to-refresh list and lets the user tick
 * items to build a selection, which goes back to the caller as the activity result. The selection
 * arrives in the intent extra "selected_commodities" and is kept in resultList. initData loads one
 * page at a time into the adapter, and initCheckedData then marks every loaded item that is also
 * in resultList. Tapping a row toggles it in resultList and refreshes the count on the title's
 * right button. Pressing that button returns resultList under the same extra key. An
 * "update_auction" broadcast, or a pull-down, reloads from page 1.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterSettingAuctionGoods;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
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

public class ActivitySettingAuctionGoodsList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView                  mPullToRefreshListView;
    private ListView                               mListView;
    private AdapterSettingAuctionGoods             mAdapter;
    /**
     * The list handed to the adapter; rows are looked up here by item id and checked state is
     * written onto these beans.
     */
    private List<GoodsBean>                        mDatas       = new ArrayList<>();
    private EmptyLayout                            mEmptyLayout;
    private RelativeLayout                         parentView;
    private View                                   view;
    /**
     * Current selection in tap order; membership checks rely on GoodsBean equality, both for
     * toggling and for re-marking reloaded pages.
     */
    private ArrayList<GoodsBean>                   resultList   = new ArrayList<>();
    /**
     * Next page to request: 1 means the list is replaced, and it grows by one after each non-empty
     * page.
     */
    private int                                    page         = 1;
    private TextView                               tv_add;
    private BroadcastReceiver                      updateAuction;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller may pass goods that are already selected, so reopening the screen keeps the
        // earlier choice; a missing or empty extra leaves resultList empty.
        ArrayList<GoodsBean> selectedList = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("selected_commodities");
        if (!NullUtil.isListEmpty(selectedList)) {
            resultList.addAll(selectedList);
        }
        CustomTitle customTitle = getCustomTitle();
        // The right button reads Confirm(n) when the selection is not empty and is blank
        // otherwise; setCustomTitle's "确定(0)" is replaced here.
        customTitle.setRightText(!NullUtil.isListEmpty(resultList) ? "确定(" + resultList.size() + ")" : "");
        initView();
        initData();
        initReceiver();
        // The loading dialog is hidden by every outcome of initData: success, both failure
        // callbacks and the ApiException path.
        showDialog(smallDialog);
    }


    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        tv_add = (TextView) findViewById(R.id.btn_send_ok);
        tv_add.setText("发布拍品");
        tv_add.setVisibility(View.VISIBLE);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        // Starts with a no-auction picture and message and is made visible only when page 1 comes
        // back empty or fails.
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorImag(R.drawable.img_no_auction);
        mEmptyLayout.showTvNoData("您还没有发布过拍卖商品");
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到发表拍卖页面
                Intent intent = new Intent(ActivitySettingAuctionGoodsList.this, ActivityCreateAuctionGoods.class);
                startActivity(intent);
            }
        });
        mAdapter = new AdapterSettingAuctionGoods(this, mDatas);
        mPullToRefreshListView.setAdapter(mAdapter);


        // An 80dp coloured spacer is added as a list footer so the last row is not flush with the
        // bottom edge.
        parentView = new RelativeLayout(this);
        view = new View(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(this, 80));
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
        parentView.addView(view);
        mListView.addFooterView(parentView);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView reports id -1 for header and footer rows such as the spacer above, so
                // those taps are ignored.
                int num = (int) id;
                if (num == -1) {
                    return;
                }
                // The adapter's item id is used directly as the index into mDatas.
                GoodsBean goodsBean = mDatas.get((int) id);
                if (goodsBean != null) {
                    // Toggles the tapped item: it is unchecked and removed if already selected,
                    // otherwise checked and appended. For example, tapping two rows and then the
                    // first again leaves one item and shows Confirm(1).
                    if (resultList.contains(goodsBean)) {
                        mDatas.get(mDatas.indexOf(goodsBean)).setChecked(false);
                        resultList.remove(goodsBean);
                    } else {
                        mDatas.get(mDatas.indexOf(goodsBean)).setChecked(true);
                        resultList.add(goodsBean);
                    }
                    mAdapter.notifyDataSetChanged();
                    CustomTitle customTitle = getCustomTitle();
                    customTitle.setRightText("确定(" + resultList.size() + ")");
                }

            }
        });
    }


    private void initData() {
        try {
            new Api.Auction().getMyAuctionGoodsList(0, page, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    hideDialog(smallDialog);
                    BaseResponse<ArrayList<GoodsBean>> s = JsonUtil.getInstance().getDataArray(jsonObject, GoodsBean.class);
                    // The empty branch covers both a non-1 status and an empty or missing data
                    // list.
                    if (s.getStatus() != 1 || NullUtil.isListEmpty(s.getData())) {
                        // Rows are cleared only when page 1 succeeds with no data; an error status
                        // keeps the rows already shown.
                        if (page == 1 && s.getStatus() == 1) {
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // The empty view appears only for page 1, so an empty later page just ends
                        // loading more.
                        mEmptyLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        mPullToRefreshListView.onRefreshComplete();
                        // No more pages, so only pull-down stays enabled.
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        if (page == 1) {
                            mAdapter.clear();
                        }
                        mAdapter.addData(s.getData());
                        mEmptyLayout.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        // Pages are assumed to hold at most 20 items: a page of 20 keeps pull-up
                        // enabled, while 7 items means the last page and pull-up is turned off.
                        mPullToRefreshListView.setMode(s.getData().size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        // Only moves forward after a non-empty page, so a failed or empty load
                        // retries the same page next time.
                        page++;
                    }
                    // Newly added beans start unchecked, so the saved selection is marked on them
                    // again after each load.
                    initCheckedData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Failures keep the current rows and page number and only show the empty view
                    // when nothing was loaded yet.
                    mEmptyLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                    initCheckedData();
                    hideDialog(smallDialog);
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mEmptyLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                    initCheckedData();
                    hideDialog(smallDialog);
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        } catch (ApiException e) {
            // Request setup failed, so the pull spinner and loading dialog are closed in the same
            // way as on a network failure.
            e.printStackTrace();
            initCheckedData();
            hideDialog(smallDialog);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Marks loaded items as checked and never unchecks any; items in resultList that are not on a
     * loaded page are skipped.
     */
    private void initCheckedData() {
        if (NullUtil.isListEmpty(mDatas)) {
            return;
        }

        for (GoodsBean goodsBean : resultList) {
            if (mDatas.contains(goodsBean)) {
                mDatas.get(mDatas.indexOf(goodsBean)).setChecked(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getTitleCenter() {
        return "拍品列表";
    }

    public void initReceiver() {
        updateAuction = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Another screen sends this broadcast after auction goods change, and the list
                // reloads from page 1.
                if (intent.getAction().equals("update_auction")) {
                    page = 1;
                    initData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_auction");
        registerReceiver(updateAuction, intentFilter);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the whole selection, including items that were passed in but never
                // loaded here.
                intent.putExtra("selected_commodities", resultList);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The label starts at zero and is replaced in onCreate when a selection was passed in.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "确定(0)");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads the first page, which replaces the current rows on success.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the page after the last loaded one.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate, and the null check covers the case where
        // onCreate did not get that far.
        if (updateAuction != null) {
            unregisterReceiver(updateAuction);
        }
    }
}
