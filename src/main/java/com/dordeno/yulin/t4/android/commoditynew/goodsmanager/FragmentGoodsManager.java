/*
 * Shows one status tab of the store's goods, paging through a single goods-list endpoint and
 * rendering the results with AdapterGoodsManager. The tab comes from mStatus in the fragment
 * arguments and is sent as the type parameter, along with the page and any title, category and
 * order set by choosRrefresh. initData makes the first request, pull-down and choosRrefresh reset
 * to page 1, and pull-up requests the current mPage, all through initWebData. Each successful
 * response may pass the category and order lists to the listener, then replaces or extends the
 * list and sets the pull mode and empty view.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelGoodsManage;
import com.dordeno.yulin.t4.adapter.AdapterGoodsManager;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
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

public class FragmentGoodsManager extends FragmentSociax implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullListview;
    private EmptyLayout mEmptyLayout;

    private AdapterGoodsManager mAdapter; // 适配器
    private List<CommonBean> listGoods = new ArrayList<CommonBean>();
    private int mStatus;//: 0 橱窗商品 1 可添加橱窗的商品 2 已下架的商品
    /**
     * Next page to request; it is reset to 1 for pull-down and for new filters, and advanced only
     * after a page that returned goods.
     */
    private int mPage = 1; // 页数

    /**
     * Together with cat_id and order, this is set only by choosRrefresh and sent only when
     * non-empty.
     */
    private String title; // 搜索关键词
    private String cat_id; // 商品分类
    private String order; // 排序
    private OnCallDataLisener onCallDataLisener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        mStatus = getArguments().getInt("mStatus");
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mEmptyLayout=(EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mAdapter = new AdapterGoodsManager(mActivity, mStatus, listGoods);
        pullListview.setAdapter(mAdapter);
        pullListview.getRefreshableView().setDivider(null);
        smallDialog = new SmallDialog(mActivity);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("暂时没有相关商品~");
        mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
        // Both gestures start enabled for every status; the response handler narrows them once a
        // short or empty page comes back.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullListview.setOnRefreshListener(this);
        pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Only status 0 and 1 rows open the detail page; status 2 clicks do nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到商品详情
                if (mStatus==0||mStatus==1){
                    Intent i = new Intent(mActivity, ActivityCommodityDetailNew.class);
                    i.putExtra("goods_commonid", listGoods.get((int) id).getGoods_commonid());
                    startActivity(i);
                }
            }
        });

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        initWebData();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        initWebData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initWebData();
    }

    /**
     * 获取店铺商品列表数据
     */
    private void initWebData() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> params = new HashMap<String, String>();
        // type is mStatus plus 1 and is left out for the third status: status 0 sends type 1,
        // status 1 sends type 2, and status 2 sends no type.
        if (mStatus + 1 != 3) {
            params.put("type", (mStatus + 1) + "");
        }
        params.put("page", mPage + "");
        if (!NullUtil.isStringEmpty(cat_id)) {
            params.put("cat_id", cat_id);
        }
        if (!NullUtil.isStringEmpty(title)) {
            params.put("title", title);
        }
        if (!NullUtil.isStringEmpty(order)) {
            params.put("order", order);
        }
        String[] user = {"MallStore", "goodsList"};
        OKhttpUtils.getInstance().doPost(mActivity, user, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject responseObject) {
                // The pull animation is ended only when a gesture started this request.
                if (pullListview.isRefreshing()) {
                    pullListview.setEnabled(true);
                    pullListview.onRefreshComplete();
                }
                Log.d("GOODS_LIST", "GOODS_LIST = " + responseObject.toString());
                if (JsonUtil.getInstance().isSuccess(responseObject)) {
                    ModelGoodsManage data = JsonUtil
                            .getInstance().getDataObject(responseObject, ModelGoodsManage.class).getData();
                    // The listener receives the whole model on every successful response, later
                    // pages included, but only when both the category and order-type lists are
                    // non-empty; it runs before the goods are handled.
                    if (data != null && onCallDataLisener != null && !NullUtil.isListEmpty(data.getCategory()) && !NullUtil.isListEmpty(data.getOrder_type())) {
                        onCallDataLisener.dataCallBack(data);
                    }
                    if (data != null && !NullUtil.isListEmpty(data.getGoods_list())) {
                        // A first page replaces the list, while later pages append to it.
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        mAdapter.addData(data.getGoods_list());
                        // Fewer than 10 goods is treated as the last page, so pull-up is switched
                        // off; a page of 10 or more re-enables it.
                        if (data.getGoods_list().size() < 10) {
                            pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullListview.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        // Advances only after goods arrive, so the next pull-up asks for the page
                        // after this one.
                        mPage++;
                    } else {
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        // An empty first page shows the no-data view; an empty later page keeps
                        // the current list visible.
                        mEmptyLayout.setErrorType(mPage == 1 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
                        mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
                        // Nothing more to load, so only pull-down remains.
                        pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // An unsuccessful response shows the no-data view but leaves the adapter's
                    // items in place.
                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showToastWithImg(mActivity,"请求失败",30);
                // A failed request also sets the no-data view and ends any refresh, leaving the
                // list and mPage unchanged.
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                pullListview.onRefreshComplete();
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 选择商品分类
     * @param title 标题
     * @param cat_id 分类ID
     * @param order 排序
     */
    public void choosRrefresh(String title, String cat_id, String order) {
        this.title = title;
        this.cat_id = cat_id;
        this.order = order;
        // New filters restart from page 1. The list is replaced when that first page comes
        // back, or cleared when it comes back empty.
        mPage = 1;
        initWebData();
        // pullListview is still null before initView, so only the scroll is skipped.
        if (pullListview != null) {
            pullListview.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void setOnCallDataLisener(OnCallDataLisener onCallDataLisener) {
        this.onCallDataLisener = onCallDataLisener;
    }

    /**
     * 回调分类数据
     *
     */
    public interface OnCallDataLisener {
        /**
         * Receives the ModelGoodsManage of a successful response when its category and order-type
         * lists are both non-empty.
         */
        void dataCallBack(ModelGoodsManage modelGoodsManage);
    }
}
