/*
 * Lists the user's favorite goods in a RecyclerView. Pages come from the Goods/getUserFavorite
 * endpoint, 10 at a time, and the server's max_id field is the cursor for the next page. Pulling
 * down resets the cursor to 0, so the next response replaces the list, while the adapter's
 * load-more callback appends the following page. In each row, the collect button toggles the
 * favorite on the server, and the more button opens a popup that can drop the row. Tapping a row
 * opens the commodity detail screen. An "update_goods" broadcast removes a row that was
 * unfavorited elsewhere; the receiver is registered in initView and unregistered in onDestroy.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterFavoriteGoodsNew;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我喜欢的商品
 */
public class FragmentFavoriteGoodsNew extends FragmentSociax {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterFavoriteGoodsNew adapter;

    protected EmptyLayout mEmptyLayout;
    /**
     * This is the paging cursor. A value of 0 means the next response is the first page and
     * replaces the list; any other value means the response is appended.
     */
    private int maxId = 0;
    /**
     * This list is handed to the adapter as its backing data.
     */
    private List<ModelWeibo> goods = new ArrayList<>();

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static FragmentFavoriteGoodsNew newInstance() {
        Bundle args = new Bundle();
        FragmentFavoriteGoodsNew fragment = new FragmentFavoriteGoodsNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public int getLayoutId() {
        // The imported R is com.dordeno.tschat.R. The layout and most view ids come from
        // com.dordeno.yulin.android.R, so they are written out in full.
        return com.dordeno.yulin.android.R.layout.fragment_favorite_goods;
    }

    @Override
    public void initView() {

        // Here R is com.dordeno.tschat.R, so error_layout is looked up through that class. The
        // loading state stays visible until the first response or failure hides it.
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        // The refresh layout only handles pull-down. Pull-up paging is left to the adapter's
        // load-more listener set below.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        recyclerView.setLayoutManager(new
                WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterFavoriteGoodsNew(getActivity(), goods);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor makes the next success replace the list instead of
                // appending to it.
                maxId = 0;
                initData();
            }
        });
        //上拉刷新
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recyclerView);
        // The receiver is registered here, so initView must run once per view to pair with the
        // unregister call in onDestroy.
        initReceiver();
    }

    @Override
    public void initData() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("max_id", maxId + "");
        maps.put("count", "10");
        // Captures the cursor this request was sent with, so the response can tell whether it is
        // stale.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doGet(mActivity, new String[]{"Goods", "getUserFavorite"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // A response is dropped if the cursor changed while it was in flight. For example,
                // if a load-more goes out with max_id 25 and the user then pulls to refresh (maxId
                // becomes 0), the load-more reply sees 25 ≠ 0 and is ignored. Only the refresh
                // reply then touches the list.
                if (requestMaxId != maxId) {
                    return;
                }
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {

                    List<ModelWeibo> mlist = new ArrayList<ModelWeibo>();
                    try {
                        // Any parse error is swallowed, so mlist keeps whatever rows were read
                        // before the error.
                        if (jsonObject.has("data") && !NullUtil.isStringEmpty(jsonObject.get("data").toString())){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray!=null){
                                for (int i = 0;i<jsonArray.length();i++){
                                    mlist.add(new ModelWeibo(jsonArray.getJSONObject(i)));
                                }
                            }
                        }
                    }
                    catch (Exception e){

                    }
                    // If the page has rows, they replace the list on the first page (maxId 0) or
                    // are appended otherwise.
                    if (!NullUtil.isListEmpty(mlist)) {
                        adapter.loadMoreComplete();
                        if (maxId == 0){
                            adapter.setNewData(mlist);
                        } else {
                            adapter.addData(mlist);
                        }
                        try {
                            // The cursor only moves when the response carries a non-empty max_id;
                            // otherwise it keeps its old value.
                            if (jsonObject.has("max_id") && !NullUtil.isStringEmpty(jsonObject.get("max_id").toString())) {
                                maxId = jsonObject.getInt("max_id");
                            }
                        }
                        catch (Exception e){

                        }
                    } else {
                        // An empty first page clears the old rows. Any empty page marks the end so
                        // the adapter stops asking for more.
                        if (maxId == 0) {
                            adapter.setNewData(mlist);
                        }
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Shows the server's message, or "获取数据失败" if it sends none, and lets the
                    // adapter offer a retry.
                    ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取数据失败"),30);
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A network failure also hides the loading layout, so the user is not left on the
                // spinner.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置",30);
                smartRefreshLayout.finishRefresh();
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The adapter parameter hides the field of the same name, and position indexes its
                // current data.
                final ModelWeibo modelweibo = (ModelWeibo) adapter.getData().get(position);
                if (view.getId() == com.dordeno.yulin.android.R.id.tv_collect){
                    addFavorite(modelweibo,adapter);
                } else if (view.getId() == com.dordeno.yulin.android.R.id.iv_fav_more){
                    // The popup is anchored to the row's description view, which is found inside
                    // the clicked child view.
                    PopupWindowShare popup = new PopupWindowShare(getContext(), 69, modelweibo);
                    popup.showBottom(view.findViewById(com.dordeno.yulin.android.R.id.tv_fav_goods_des));
                    popup.setOnWeiboMoreClickListener(new PopupWindowShare.OnWeiboMoreClickListener() {
                        @Override
                        public void onCollect(int isFavorited) {
                            // The row at the position captured when it was clicked is removed
                            // whatever isFavorited value the popup reports.
                            adapter.remove(position);
                            popup.dismiss();
                        }

                        @Override
                        public void onDelete(int weibo_id) {

                        }
                    });
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(),ActivityCommodityDetail.class);
                // The detail screen receives the tapped row's goods id under the "goods_id" key,
                // the same key the broadcast uses.
                intent.putExtra("goods_id", ((ModelWeibo)adapter.getData().get(position)).getGoods_id());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 切换商品收藏状态
     *
     * @param weibo   商品实体
     * @param adapter 列表适配器
     */
    private void addFavorite(final ModelWeibo weibo, final BaseQuickAdapter adapter) {
        // Asks the server to toggle the favorite. The local flag flips only after a success
        // response, so a failed call leaves the row's state unchanged.
        new Api.ReleaseGoodsApi().favoriteGoods(weibo, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    // A body that is not JSON throws here and is only printed, with no toast.
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                        weibo.setFavorited(!weibo.isFavorited());
                        ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作成功"), 10);
                        // A full redraw shows the flipped flag. The row stays in the list even
                        // when it is now unfavorited.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作失败"), 30);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);

            }
        });
    }

    private BroadcastReceiver updateFavGoods;
    /**
     * This receiver does the same job as the one in FragmentFavoriteGoods but works on this
     * fragment's adapter data. It is called from initView rather than by a base class.
     */
    protected void initReceiver() {
        updateFavGoods = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_goods")) {
                    String weiboId = intent.getStringExtra("goods_id");
                    int isEdit = intent.getIntExtra("isEdit", -1);
                    Iterator<ModelWeibo> it = adapter.getData().iterator();
                    while (it.hasNext()) {
                        SociaxItem _weibo = it.next();
                        ModelWeibo weibo = (ModelWeibo) _weibo;
                        // The row is dropped only for an isEdit of 2, a matching goods id and a
                        // row still marked favorited. The iterator's remove avoids a
                        // ConcurrentModificationException while looping.
                        if (weibo.getGoods_id().equals(weiboId) && isEdit == 2 && weibo.isFavorited()) {
                            it.remove();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_goods");
        getActivity().registerReceiver(updateFavGoods, intentFilter);
    }
    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy. The catch absorbs the
        // IllegalArgumentException that unregisterReceiver throws when the receiver was never
        // registered.
        try {
            if(updateFavGoods!=null && getActivity() !=null)
                getActivity().unregisterReceiver(updateFavGoods);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
