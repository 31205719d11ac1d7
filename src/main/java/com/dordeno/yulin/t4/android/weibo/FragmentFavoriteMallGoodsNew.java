/*
 * Lists the user's favourited mall goods in a RecyclerView inside a SmartRefreshLayout, paged by
 * an integer maxId cursor where 0 means the first page. Pull-to-refresh resets maxId and reloads,
 * and the adapter's own load-more listener fetches later pages because the layout's load-more is
 * switched off. initData posts MallGoods/getUserFavorite and drops any reply whose cursor no
 * longer matches the current one; otherwise it replaces or appends the adapter data and advances
 * maxId. Tapping a row opens the goods detail screen. Tapping its collect button calls favorite or
 * unFavorite, which change the row's bean only when the server reports success.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterFavoriteGoodsAllNew;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentFavoriteMallGoodsNew extends FragmentSociax {
    protected EmptyLayout mEmptyLayout;
    private RecyclerView recyclerView;
    /**
     * Paging cursor. 0 requests the first page and makes initData replace the adapter data; after
     * each non-empty page it holds the last item's id.
     */
    private int  maxId = 0;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterFavoriteGoodsAllNew adapter;
    /**
     * Initial list handed to the adapter; after that, rows change only through the adapter's
     * setNewData and addData.
     */
    private List<CommonBean> goods = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read.
     */
    static public FragmentFavoriteMallGoodsNew newInstance() {
        Bundle bundle = new Bundle();
        FragmentFavoriteMallGoodsNew fragment = new FragmentFavoriteMallGoodsNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.fragment_favorite_goods;
    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Shows the loading state until the first response arrives; both initData callbacks set it
        // to HIDE_LAYOUT.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Load-more is driven by the adapter's listener below rather than by the refresh layout,
        // so only pull-down is enabled here.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterFavoriteGoodsAllNew(getActivity(), goods);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh goes back to the first page; initData then discards any reply still
                // pending for an older cursor.
                maxId = 0;
                initData();
            }

        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps maxId, so the request asks for items after the last loaded one.
                initData();
            }
        }, recyclerView);
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Reads the bean from the adapter's data, which is what setNewData and addData
                // update.
                CommonBean bean = (CommonBean) adapter.getData().get(i);
                if (view.getId() == com.dordeno.yulin.android.R.id.tv_collect) {
                    //商品收藏
                    Map<String, String> params = new HashMap<>();
                    params.put("goods_commonid", bean.getGoods_commonid() + "");
                    // is_favorite 0 means not yet favourited, so the click favourites it; any
                    // other value unfavourites it.
                    if (bean.getIs_favorite() == 0) {
                        // 当前未收藏
                        favorite(params, bean, adapter);
                    } else {
                        // 当前已收藏
                        unFavorite(params, bean, adapter);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                CommonBean bean = (CommonBean) adapter.getData().get(i);
                Intent intent2 = new Intent(mActivity, ActivityCommodityDetailNew.class);
                intent2.putExtra("goods_commonid", bean.getGoods_commonid()+"");
                startActivity(intent2);
            }
        });
    }

    /**
     * 商品收藏
     */
    private void favorite(Map<String, String> params, CommonBean bean, BaseQuickAdapter mAdapter) {

        // The bean and adapter are captured so the callback can flip the row's flag once the
        // server answers.
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"MallGoods", "favorite"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "收藏成功"), 10);
                    // Only a successful response changes the flag, so after an API error or
                    // network failure the button keeps its previous state.
                    bean.setIs_favorite(1);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    /**
     * 商品取消收藏
     */
    private void unFavorite(Map<String, String> params, CommonBean bean, BaseQuickAdapter mAdapter) {

        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"MallGoods", "unfavorite"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "取消成功"), 10);
                    // Mirrors favorite: the flag goes back to 0 only after the server confirms,
                    // and the item stays in this list until the next refresh.
                    bean.setIs_favorite(0);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("max_id", maxId+"");
        // Cursor this request was sent with. The callback compares it with the live maxId to
        // detect that a refresh or another page changed it in the meantime.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallGoods", "getUserFavorite"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // Stale reply. For example, a load-more sent with maxId 35 is still pending when
                // the user refreshes and maxId becomes 0; when the old reply arrives, 35 != 0, so
                // it is ignored instead of being added to the fresh list.
                if (requestMaxId != maxId) {
                    return;
                }
                // Cleared on every accepted reply; the empty-page branch below sets NODATA again
                // when needed.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    BaseResponse<List<CommonBean>> mList = JsonUtil.getInstance().getDataArray(jsonObject, CommonBean.class);
                    List<CommonBean> list = mList.getData();
                    if (!NullUtil.isListEmpty(list)){
                        adapter.loadMoreComplete();
                        if (maxId == 0) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                        // Advances the cursor. For example, a page whose last item has id 41 makes
                        // the next request send max_id 41.
                        maxId = list.get(list.size() - 1).getId();
                    }else {
                        //加载完毕
                        if (maxId == 0){
                            adapter.setNewData(new ArrayList<CommonBean>());
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        // An empty page stops further load-more requests. On the first page, the
                        // adapter data is cleared and the empty state is shown.
                        adapter.loadMoreEnd();
                    }
                } else {
                    //加载失败
                    if (maxId == 0){

                    }
                    // An API-level failure keeps the current rows and cursor, so a later load-more
                    // asks for the same page again.
                    ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取数据失败"), 30);
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A network failure also hides the loading state, so on a first load the list is
                // left empty with no empty-state view. The cursor is unchanged for a retry.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapter.loadMoreFail();
            }
        });
    }

}
