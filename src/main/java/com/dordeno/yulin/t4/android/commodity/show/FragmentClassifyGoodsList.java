/*
 * Shows a pull-to-refresh grid of goods loaded page by page from the selected-goods API, filtered
 * by keyword, area, category, sort order, coordinates and city name. Filters start from the
 * fragment arguments and are later replaced through searchParameterChangeListener, which the host
 * activity calls; every such change reloads from page 1. All requests share the one handler
 * mListener, which reads isLoadMore to decide whether a response appends to or replaces listGoods,
 * and on a replace hands the area, category and sort options to the DataListener. A back-to-top
 * button appears on touch and hides when tapped or when scrolling stops at the top.
 */
package com.dordeno.yulin.t4.android.commodity.show;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ClassifyGoodsAddress;
import com.dordeno.yulin.model.ClassifyGoodsSort;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsListGridView;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 搜索分类展示商品
 */

public class FragmentClassifyGoodsList extends FragmentSociax implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, PamareterChangeListener {

    private PullToRefreshGridView gv_classify_goods_list;
    private ImageButton ib_back_top;

    private EmptyLayout mEmptyLayout;
    private GridView gridView;
    private GridviewOnItemClickListener gridviewOnItemClickListener;

    private AdapterGoodsListGridView gridViewAdapter;
    private DataListener dataListener;

    /**
     * Taken from each response that has a "city_area_id" field and passed to the DataListener only
     * on replacing loads.
     */
    private String city_area_id;
    private String key = "";
    private String area_id = "";
    /**
     * When arguments exist but lack "sort_id", initIntentData overwrites this default with an
     * empty string.
     */
    private String sort_id = "0";
    private String latitude = "";
    private String longitude = "";
    private String city_name = "";
    private int cat_id;
    /**
     * Page numbers start at 1; pull-down and filter changes reset to 1, pull-up adds one.
     */
    private int page = 1;
    /**
     * Set only while a pull-up request is pending, so the shared handler knows to append instead
     * of replace.
     */
    private boolean isLoadMore = false;
    /**
     * The adapter is built on this same object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private ListData<ModelWeibo> listGoods = new ListData<ModelWeibo>();

    @Override
    public void initIntentData() {
        Bundle data = getArguments();
        // Without arguments the field initialisers above stay as the starting filters.
        if (data != null) {
            // getInt yields 0 when the key is absent.
            cat_id = data.getInt("cat_id");
            area_id = data.getString("area_id", "");
            sort_id = data.getString("sort_id", "");
            latitude = data.getString("latitude", "");
            longitude = data.getString("longitude", "");
            city_name = data.getString("city_name", "");
            key = data.getString("key", "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fragment_classify_goods_list;
    }

    @Override
    public void initView() {

        // The error layout id comes from the com.dordeno.tschat resource class, not this module's
        // R.
        mEmptyLayout = (EmptyLayout) view.findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_search_goods));
        mEmptyLayout.setErrorImag(R.drawable.img_no_goods);

        ib_back_top = (ImageButton) view.findViewById(R.id.ib_back_top);
        gv_classify_goods_list = (PullToRefreshGridView) view.findViewById(R.id.gv_classify_goods_list);

        gridViewAdapter = new AdapterGoodsListGridView(getActivity(), listGoods);
        gv_classify_goods_list.setAdapter(gridViewAdapter);
        gv_classify_goods_list.setOnItemClickListener(this);
        gv_classify_goods_list.setOnRefreshListener(this);
        // Touch and scroll listeners go on the inner GridView, not on the pull-to-refresh wrapper.
        gridView = gv_classify_goods_list.getRefreshableView();

        ((ActivityClassifyGoodsList) getActivity()).setParameterChangeListener(this);

        ib_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBackTopBtn(false);
                gridView.smoothScrollToPosition(0);
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleBackTopBtn(true);
                // Returning false leaves the event unconsumed, so the grid still scrolls and
                // handles item clicks.
                return false;
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The button hides only once scrolling has stopped at the top.
                if (scrollState == SCROLL_STATE_IDLE && gridView.getFirstVisiblePosition() == 0) {
                    LogUtil.print("GridView滚到顶部");
                    toggleBackTopBtn(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The blocking dialog is shown only for this first load; mListener hides it on both
        // success and failure.
        UnitSociax.showDialog(smallDialog);
        new Api.ReleaseGoodsApi().getSelectedGoods(key, area_id, cat_id, sort_id, latitude, longitude, city_name, page, mListener);
    }

    public void toggleBackTopBtn(boolean isShow) {
        // Only the show branch checks for null; the hide branch dereferences ib_back_top, so calls
        // must come after initView.
        if (isShow && ib_back_top != null) {
            ib_back_top.setVisibility(View.VISIBLE);
        } else {
            ib_back_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into listGoods, the list the adapter
        // shows.
        ModelWeibo good = listGoods.get(position);
        if (good != null) {
            if (gridviewOnItemClickListener != null) {
                // The numeric goods id is turned into a string by concatenation before it is
                // handed on.
                gridviewOnItemClickListener.gridviewOnItemClick("" + good.getGoods_id());
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // isLoadMore is cleared, so the result replaces the list and the filter info is passed
        // on.
        isLoadMore = false;
        page = 1;
        new Api.ReleaseGoodsApi().getSelectedGoods(key, area_id, cat_id, sort_id, latitude, longitude, city_name, page, mListener);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        isLoadMore = true;
        // The page advances before the request, e.g. from 2 to 3; onFailure steps it back to 2.
        page++;
        new Api.ReleaseGoodsApi().getSelectedGoods(key, area_id, cat_id, sort_id, latitude, longitude, city_name, page, mListener);
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setGridviewOnItemClickListener(GridviewOnItemClickListener gridviewOnItemClickListener) {
        this.gridviewOnItemClickListener = gridviewOnItemClickListener;
    }

    @Override
    public void searchParameterChangeListener(int parameterType, String key, String area_id, int cat_id, String sort_id, String latitude, String longitude, String city_name) {
        // Types 0 to 2 change one filter, 3 replaces them all; any other value changes nothing but
        // still reloads page 1.
        switch (parameterType) {
            case 0: //地址
                this.area_id = area_id;
                break;
            case 1://分类
                this.cat_id = cat_id;
                break;
            case 2://排序
                this.sort_id = sort_id;
                // sort_id must be a numeric string here, or Integer.parseInt throws; sort 2 swaps
                // in the device coordinates saved in preferences.
                if (Integer.parseInt(sort_id) == 2) {
                    this.latitude = PrefUtils.getCurrentLatitude();
                    this.longitude = PrefUtils.getCurrentLongitude();
                }
                break;
            case 3://搜索关键词
                this.key = key;
                this.area_id = area_id;
                this.cat_id = cat_id;
                this.sort_id = sort_id;
                this.latitude = latitude;
                this.longitude = longitude;
                this.city_name = city_name;
                break;
        }
        // isLoadMore is left as it is, so the response replaces the list only when no pull-up is
        // pending.
        page = 1;
        new Api.ReleaseGoodsApi().getSelectedGoods(this.key, this.area_id, this.cat_id, this.sort_id, this.latitude, this.longitude, this.city_name, page, mListener);
        // The grid jumps to the top at once, before the new page arrives.
        gridView.setSelection(0);
    }


    /**
     * One handler serves every request; responses are told apart only by isLoadMore, not by which
     * request they answer.
     */
    MyJsonHttpResponseHandler mListener = new MyJsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            UnitSociax.hideDialog(smallDialog);
            try {
                JSONObject object = new JSONObject(responseString);
                // A response without "city_area_id" changes nothing beyond hiding the dialog:
                // list, refresh indicator and empty layout stay as they were.
                if (object.has("city_area_id")) {
                    city_area_id = object.getString("city_area_id");
                    List<ClassifyGoodsAddress> addresses = new ArrayList<>();
                    List<GoodsTypeBean> cateInfo = new ArrayList<>();
                    List<ClassifyGoodsSort> sortInfo = new ArrayList<>();
                    ListData<ModelWeibo> list_data = new ListData<>();
                    // If any of the four arrays is missing, getJSONArray throws and the catch
                    // below runs with the list unchanged.
                    JSONArray addressArray = object.getJSONArray("area_info");
                    for (int i = 0; i < addressArray.length(); i++) {
                        addresses.add(new ClassifyGoodsAddress(addressArray.getJSONObject(i)));
                    }
                    JSONArray cateInfoArray = object.getJSONArray("cat_info");
                    for (int i = 0; i < cateInfoArray.length(); i++) {
                        cateInfo.add(new GoodsTypeBean(cateInfoArray.getJSONObject(i)));
                    }
                    JSONArray sortInfoArray = object.getJSONArray("sort_info");
                    for (int i = 0; i < sortInfoArray.length(); i++) {
                        sortInfo.add(new ClassifyGoodsSort(sortInfoArray.getJSONObject(i)));
                    }
                    JSONArray list_data_array = object.getJSONArray("data");
                    for (int j = 0; j < list_data_array.length(); j++) {
                        list_data.add(new ModelWeibo(list_data_array.getJSONObject(j)));
                    }
                    if (isLoadMore) {//上拉加载更多
                        // An empty extra page, e.g. page 3 after 2, shows the end-of-list toast;
                        // page stays at 3, so the next pull-up asks for 4.
                        if (list_data.size() == 0) {
                            Toast.makeText(mActivity, "已经到底啦~", Toast.LENGTH_SHORT).show();
                        }
                        listGoods.addAll(list_data);
                        gridViewAdapter.notifyDataSetChanged();
                        isLoadMore = false;
                    } else {//下拉刷新
                        // Replacing loads are the only ones that pass the filter options out, so
                        // pull-up pages never refresh them.
                        listGoods.clear();
                        listGoods.addAll(list_data);
                        gridViewAdapter.notifyDataSetChanged();
                        if (dataListener != null) {//将新的地址信息传递出去
                            dataListener.dataReceivedSuccess(city_area_id, addresses, cateInfo, sortInfo);
                        }
                    }

                    // Both branches stop the refresh indicator here so the next pull gesture can
                    // start.
                    if (gv_classify_goods_list.isRefreshing()) {
                        gv_classify_goods_list.onRefreshComplete();
                    }

                    // The empty view reflects the whole list, so an empty extra page leaves
                    // earlier goods on screen.
                    if (NullUtil.isListEmpty(listGoods)) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        toggleBackTopBtn(false);
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error stops the refresh indicator and toasts but leaves the empty layout
                // and isLoadMore as they were.
                if (gv_classify_goods_list.isRefreshing()) {
                    gv_classify_goods_list.onRefreshComplete();
                }
                Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            UnitSociax.hideDialog(smallDialog);
            // On failure the list keeps its old contents; a failed load-more gives its page
            // back.
            if (isLoadMore) {
                page--;
                isLoadMore = false;
            }
            if (gv_classify_goods_list.isRefreshing()) {
                gv_classify_goods_list.onRefreshComplete();
            }
            Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_LONG).show();
            // The network-error view is shown even when the list still holds goods from earlier
            // loads.
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            toggleBackTopBtn(false);
        }
    };

    /**
     * Implemented by whoever builds the filter menus from each replacing load.
     */
    public interface DataListener {
        //请求成功后回传地址、分类与排序信息
        void dataReceivedSuccess(String city_area_id, List<ClassifyGoodsAddress> addresses, List<GoodsTypeBean> cateInfo, List<ClassifyGoodsSort> sortInfo);
    }

    /**
     * Receives the clicked item's goods id as a string.
     */
    public interface GridviewOnItemClickListener {
        void gridviewOnItemClick(String goods_id);
    }

}
