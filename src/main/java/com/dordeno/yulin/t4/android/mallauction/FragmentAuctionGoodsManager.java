/*
 * Shows a pull-to-refresh list of auction goods for one status, read from the fragment arguments,
 * and loads it page by page. initWebData posts the status, current page and any non-empty filters
 * to MallStore/getAuctionGoodsList. Its handler fills or appends to the adapter, advances mPage,
 * switches the pull mode and shows or hides the empty layout. choosRrefresh stores new filters and
 * reloads from page 1. Category and order-type data from a response is passed to the registered
 * OnCallDataLisener.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.ModelAuctionGoodsManage;
import com.dordeno.yulin.t4.adapter.AdapterAuctionGoodsManager;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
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

/**
 * 拍卖管理=》不同状态的商品展示
 */
public class FragmentAuctionGoodsManager extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Read from the "mStatus" argument; value 3 is sent as request type "0" and disables item
     * clicks, while any other value N is sent as type N+1.
     */
    private int mStatus;//拍卖商品状态

    private PullToRefreshListView pullListview;
    private EmptyLayout mEmptyLayout;//缺省层
    private List<AuctionGoodsBean> listGoods = new ArrayList<>();//数据数组
    private AdapterAuctionGoodsManager mAdapter;
    /**
     * Next page to request, starting at 1; pull-down and choosRrefresh reset it to 1, and it is
     * incremented only after a page that returned goods.
     */
    private int mPage = 1;
    /**
     * This and the next three fields are filters set by choosRrefresh; each is added to the
     * request only when non-empty.
     */
    private String title;//商品名称
    private String cat_id;//商品分类
    private String order;//排序
    private String auction_goods_type;
    /**
     * Stays null unless a host registers it, in which case response metadata is simply not
     * forwarded.
     */
    private OnCallDataLisener onCallDataLisener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        // The arguments must carry "mStatus" before this runs; the adapter below and the click
        // handler both depend on it.
        mStatus = getArguments().getInt("mStatus");
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);

        // The adapter is given listGoods, the same list the click handler indexes by row id.
        mAdapter = new AdapterAuctionGoodsManager(mActivity, mStatus, listGoods);
        pullListview.setAdapter(mAdapter);
        pullListview.getRefreshableView().setDivider(null);
        smallDialog = new SmallDialog(mActivity);

        // The empty layout starts hidden until a response decides whether there is anything to
        // show.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("暂无拍品~");
        mEmptyLayout.setErrorImag(R.drawable.img_no_auction);

        // BOTH allows pull-down refresh and pull-up loading; the success handler narrows this to
        // PULL_FROM_START once a page comes back short or empty.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullListview.setOnRefreshListener(this);
        pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mStatus == 3) {//该状态下的商品不能点击进入详情
                    return;
                }
                // Guards against a row id past the end of listGoods, so an out-of-range click does
                // nothing.
                if (listGoods.size() > (int) id) {
                    Intent intent = new Intent(mActivity, ActivityAuctionDetailNew.class);
                    intent.putExtra("auction_goods_id", "" + listGoods.get((int) id).getAuction_goods_id());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        initWebData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 makes the success handler clear the adapter before adding the new
        // rows.
        mPage = 1;
        initWebData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mPage already points at the next unfetched page, because it was incremented after the
        // last non-empty response.
        initWebData();
    }

    /**
     * 请求网络获取数据
     */
    private void initWebData() {
        // The dialog is shown for every request and hidden in both the success and failure paths.
        UnitSociax.showDialog(smallDialog);

        Map<String, String> map = new HashMap<String, String>();
        // Example: mStatus 0 sends type "1", mStatus 2 sends "3", and mStatus 3 sends "0".
        if (mStatus == 3) {
            map.put("type", "0");
        } else {
            map.put("type", "" + (mStatus + 1));
        }
        map.put("page", "" + mPage);
        if (!NullUtil.isStringEmpty(cat_id)) {
            map.put("cat_id", cat_id);
        }
        if (!NullUtil.isStringEmpty(title)) {
            map.put("title", title);
        }
        if (!NullUtil.isStringEmpty(order)) {
            map.put("order", order);
        }
        if (!NullUtil.isStringEmpty(auction_goods_type)) {
            map.put("auction_goods_type", auction_goods_type);
        }
        OKhttpUtils.getInstance().doPost(mActivity,
                new String[]{"MallStore", "getAuctionGoodsList"}, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The refresh animation is ended only when one is running; the first load
                        // and filter reloads start without one.
                        if (pullListview.isRefreshing()) {
                            pullListview.setEnabled(true);
                            pullListview.onRefreshComplete();
                        }
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ModelAuctionGoodsManage manage = JsonUtil.getInstance().getDataObject(response, ModelAuctionGoodsManage.class).getData();
                            // Metadata is forwarded only when a listener is set and both the
                            // category and order-type lists are non-empty.
                            if (manage != null && onCallDataLisener != null && !NullUtil.isListEmpty(manage.getCategory()) && !NullUtil.isListEmpty(manage.getOrder_type())) {
                                onCallDataLisener.dataCallBack(manage);
                            }
                            if (manage != null && !NullUtil.isListEmpty(manage.getGoods_list())) {
                                // Page 1 replaces the shown rows; later pages append to them.
                                if (mPage == 1) {
                                    mAdapter.clear();
                                }
                                mAdapter.addData(manage.getGoods_list());
                                // A page of fewer than 10 goods is treated as the last one.
                                // Example: 7 goods turn pull-up off; 10 goods keep BOTH, and mPage
                                // moves to the next page.
                                if (manage.getGoods_list().size() < 10) {
                                    pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullListview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                mPage++;
                            } else {
                                // With no goods, error type 3 is used on the first page and 4 on
                                // later pages. Pull-up is switched off and mPage stays unchanged.
                                mEmptyLayout.setErrorType(mPage == 1 ? 3 : 4);
                                mEmptyLayout.setErrorImag(R.drawable.img_no_auction);
                                pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            // A non-success response only switches the empty layout; the list and
                            // mPage are left as they were.
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        UnitSociax.hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure mPage is unchanged, so the next pull requests the same page
                        // again.
                        ToastUtils.showToastWithImg(mActivity, "请求失败", 30);
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        pullListview.onRefreshComplete();
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    /**
     * 选择条件重新刷新数据
     */
    public void choosRrefresh(String title, String cat_id, String order, String auction_goods_type) {
        // All four filters are replaced together; passing null or an empty string drops that
        // filter from the next request.
        this.title = title;
        this.cat_id = cat_id;
        this.order = order;
        this.auction_goods_type = auction_goods_type;
        mPage = 1;
        initWebData();
        // pullListview is null until initView has run, so the scroll to the top is skipped then.
        if (pullListview != null) {
            pullListview.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void setOnCallDataLisener(OnCallDataLisener onCallDataLisener) {
        this.onCallDataLisener = onCallDataLisener;
    }

    /**
     * Implemented by the host to receive the category and order-type data that arrives with the
     * goods list.
     */
    public interface OnCallDataLisener {
        void dataCallBack(ModelAuctionGoodsManage data);
    }
}
