/*
 * Shows the user's favourited mall goods in a pull-to-refresh list, paged by a max_id cursor.
 * initView builds the list, adapter and empty view, and initListener wires the pull gestures and
 * row taps, so initView has to run first. initData posts MallGoods/getUserFavorite with the
 * current cursor. Its callback replaces or extends ListGoods, moves the cursor to the last loaded
 * item, and turns pull-up on or off. Pulling down clears the cursor to fetch a fresh first page;
 * pulling up reuses it to fetch the next page.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterFavoriteGoodsAll;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城收藏商品列表
 */
public class FragmentFavoriteMallGoods extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * Paging cursor sent as max_id. The empty string marks a first-page request, which makes
     * initData clear ListGoods before adding and show the empty view when nothing comes back.
     */
    private String max_id="";
    private ListView mListView;
    private SmallDialog smallDialog;
    private AdapterFavoriteGoodsAll adapterFavoriteGoodsAll;
    /**
     * Rows behind the adapter. initData changes this list in place and then calls
     * notifyDataSetChanged, and row taps read from it by index.
     */
    private List<CommonBean> ListGoods=new ArrayList<>();
    private EmptyLayout mEmptyLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        // Progress dialog shown for every initData call; touching outside it does not close it.
        smallDialog = new SmallDialog(mActivity, "请稍后...");
        smallDialog.setCanceledOnTouchOutside(false);
        tv_pull_refresh_list=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView=tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapterFavoriteGoodsAll=new AdapterFavoriteGoodsAll(mActivity,ListGoods);
        mListView.setAdapter(adapterFavoriteGoodsAll);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Starts hidden. The image and no-data text are set here so that switching to NODATA later
        // shows them.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
        mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_collection_goods));
    }

    @Override
    public void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2 = new Intent(mActivity, ActivityCommodityDetailNew.class);
                // The row id reported by the list view is used directly as the index into
                // ListGoods, and the goods id is passed on as a string extra.
                intent2.putExtra("goods_commonid", ListGoods.get((int)id).getGoods_commonid()+"");
                startActivity(intent2);
            }
        });
    }

    @Override
    public void initData() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> params=new HashMap<>();
        params.put("max_id",""+max_id);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallGoods", "getUserFavorite"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                // The dialog and refresh spinner are cleared first so they stop whichever branch
                // runs below, including when isSuccess is false and nothing else happens.
                UnitSociax.hideDialog(smallDialog);
                if (tv_pull_refresh_list != null)
                    tv_pull_refresh_list.onRefreshComplete();
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    BaseResponse<List<CommonBean>> response = JsonUtil.getInstance().getDataArray(jsonObject, CommonBean.class);
                    if (response.getStatus() == 1 && !NullUtil.isListEmpty(response.getData())) {
                        // A first page replaces the list; later pages are appended.
                        if(NullUtil.isStringEmpty(max_id)){
                            ListGoods.clear();
                        }
                        ListGoods.addAll(response.getData());
                        adapterFavoriteGoodsAll.notifyDataSetChanged();
                        if(!NullUtil.isListEmpty(ListGoods)){
                            // The cursor moves to the last row's id, so the next pull-up asks for
                            // items after it.
                            max_id = "" + ListGoods.get(ListGoods.size() - 1).getId();
                        }
                        // A page of fewer than 20 items is treated as the last one and pull-up is
                        // turned off. For example, 7 items give PULL_FROM_START, while a full 20
                        // keep BOTH.
                        tv_pull_refresh_list.setMode(response.getData().size()<20? PullToRefreshBase.Mode.PULL_FROM_START:PullToRefreshBase.Mode.BOTH);
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }else{
                        // Empty data or a status other than 1: on a first page the list is emptied
                        // and the no-data view shown; on a later page the rows stay and only
                        // pull-up is disabled.
                        if (NullUtil.isStringEmpty(max_id)) {
                            ListGoods.clear();
                            adapterFavoriteGoodsAll.notifyDataSetChanged();
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                UnitSociax.hideDialog(smallDialog);
                if (tv_pull_refresh_list != null)
                    tv_pull_refresh_list.onRefreshComplete();
                // A network failure leaves the list and cursor unchanged and only shows a toast.
                ToastUtils.showToastWithImg(mActivity, "网络错误", 10);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes the callback treat the response as a first page and replace
        // the rows.
        max_id = "";
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps max_id, so the request continues after the last loaded item.
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if a request is still showing it when the fragment is destroyed.
        if(smallDialog!=null&&smallDialog.isShowing()){
            smallDialog.dismiss();
        }
    }
}
