/*
 * Shows a paged, pull-to-refresh list of goods for one seckill_id and one tab, and loads the first
 * page only once the fragment is both laid out and visible. initView reads the arguments, maps the
 * tab index to a backend type, wires the list and adapter, and sets isPrepared. setUserVisibleHint
 * sets isVisible, and lazyLoad sends the first request when both flags are true and haveRequest is
 * false. initWebData asks for page mPage; its success handler replaces or appends rows, advances
 * mPage, and switches the list between two-way and pull-down-only modes depending on whether a
 * full page came back. changeHaveRequest and refresh let outside code re-arm the lazy load or
 * reload from page one.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterSignUpList;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentMySignUpList extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pullListview;
    private int seckill_id;
    private SmallDialog smallDialog;
    private AdapterSignUpList mAdapter;
    private int mStatus; //对应tab
    private List<CommonBean> listGoods = new ArrayList<>();
    private int mPage = 1;
    private EmptyLayout mEmptyLayout;
    private int type;//后台对应的类型
    protected boolean isVisible;
    private boolean isPrepared;
    private boolean haveRequest;  //是否加载过

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        mStatus = bundle.getInt("mStatus");
        seckill_id = bundle.getInt("seckill_id");
        // Maps the tab to the backend filter passed to getGoodsList: tab 0 sends type 1, tab 1
        // sends type 0, and any other tab sends -1.
        if(mStatus==0){
            type=1;
        }else if(mStatus==1){
            type=0;
        }else {
            type=-1;
        }
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        //禁止显示分割线
        pullListview.getRefreshableView().setDivider(null);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The adapter is given listGoods, and the click handler below reads rows from listGoods,
        // so it depends on the adapter keeping its rows in this same list.
        mAdapter = new AdapterSignUpList(getActivity(), listGoods, mStatus,seckill_id);
        pullListview.setAdapter(mAdapter);
        // Set only after the views and adapter exist, so a visibility callback that arrives
        // earlier makes lazyLoad return without touching null views.
        isPrepared = true;
        smallDialog = new SmallDialog(getActivity(), "请稍候");
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_seckill);
        mEmptyLayout.showTvNoData("没有秒杀商品记录");
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullListview.setOnRefreshListener(this);
        pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ActivityCommodityDetailNew.class);
                // The row id, cast to int, is used directly as the index into listGoods.
                intent.putExtra("goods_commonid",listGoods.get((int) id).getGoods_commonid());
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        lazyLoad();
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the success handler clear the adapter before adding rows,
        // whereas pulling up keeps the mPage that the last successful load already advanced.
        mPage = 1;
        initWebData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initWebData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();

    }
    @Override
    public void initListener() {

    }
    protected void onInvisible() {
    }
    /**
     * 加载网络数据
     */
    private void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // Stops the list from reloading each time the tab becomes visible again; initWebData sets
        // the flag and only changeHaveRequest clears it.
        if (haveRequest) {
            return;
        }
        UnitSociax.showDialog(smallDialog);
        initWebData();
    }

    private void initWebData() {
        // Set before the request is sent, so even a failed request blocks later lazy loads until
        // changeHaveRequest is called.
        haveRequest=true;
        try {

            new Api.MallApi().getGoodsList(seckill_id,type, mPage,new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (pullListview.isRefreshing()) {
                        pullListview.setEnabled(true);
                        pullListview.onRefreshComplete();
                    }
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, CommonBean.class);
                    if (baseResponse.getStatus() == 1) {
                        if (!NullUtil.isListEmpty((List) baseResponse.getData())) {
                            if (mPage == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addData((List) baseResponse.getData());
                            //不足一页说明已到最后一页
                            if (((List) baseResponse.getData()).size() < 10) {
                                if (mPage != 1) {
                                    Toast.makeText(getActivity(), "已经加载到底啦！", Toast.LENGTH_LONG).show();
                                }
                                pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                pullListview.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // mPage only advances when rows arrive, so an empty or failed page is
                            // requested again under the same number.
                            mPage++;
                        } else {
                            if (mPage == 1) {
                                mAdapter.clear();
                            }
                            // An empty first page clears the list and sets error type 3, a later
                            // empty page sets 4, and in both cases pull-up is turned off.
                            mEmptyLayout.setErrorType(mPage == 1 ? 3 : 4);
                            pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        // Any status other than 1 shows the server message and switches the layout
                        // to NODATA, without changing mPage or the list mode.
                        Toast.makeText(getActivity(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                    UnitSociax.hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure mPage and the list mode stay as they were, so the next pull
                    // retries the same page.
                    Toast.makeText(getActivity(), "网络走丢了", Toast.LENGTH_SHORT).show();
                    pullListview.onRefreshComplete();
                    UnitSociax.hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            pullListview.onRefreshComplete();
            UnitSociax.hideDialog(smallDialog);
        }
    }

    /**
     * Re-arms the lazy load from page 1, so the next time the tab becomes visible lazyLoad sends a
     * fresh request.
     */
    public void changeHaveRequest() {
        this.haveRequest=false;
        this.mPage = 1;
    }

    /**
     * Goes through the pull-down path, which reloads page 1 whatever the value of haveRequest.
     */
    public void refresh() {
        onPullDownToRefresh(pullListview);
    }

}
