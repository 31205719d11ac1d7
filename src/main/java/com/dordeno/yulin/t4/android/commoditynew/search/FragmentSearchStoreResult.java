/*
 * Shows paged store search results for a keyword and two category ids taken from the host
 * activity's intent. initData loads page 1 behind a wait dialog. searchBykeyword reloads page 1
 * when the keyword changes, and pulling up from the list end fetches the next page. Both paths go
 * through requestData, whose callbacks share page, datas and the adapter: page 1 replaces the
 * list, later pages append, and page advances after each non-empty page. A page of fewer than 10
 * items, or an empty one, turns off pull-up loading, and an empty first page shows the no-data
 * layout.
 */
package com.dordeno.yulin.t4.android.commoditynew.search;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.adapter.AdapterSearchStoreResult;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @packageName：com.dordeno.yulin.t4.android.commoditynew.search
 */
public class FragmentSearchStoreResult extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Built over the same datas list, so changing datas and then calling notifyDataSetChanged
     * refreshes the rows.
     */
    private AdapterSearchStoreResult<StoreDataBean> mAdapter;
    List<StoreDataBean> datas = new ArrayList<StoreDataBean>();
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private SmallDialog smallDialog;
    /**
     * Next page to request. initData and searchBykeyword reset it to 1, and only a non-empty
     * successful response raises it, so a pull-up after a failure asks for the same page again.
     */
    private int page = 1;
    private String cat_id_1;
    private String cat_id_2;
    /**
     * Stays true until initData sends its first request or a response arrives; while it is true,
     * searchBykeyword ignores every call.
     */
    private boolean is_FirstClick = true;
    private EmptyLayout mEmptyLayout;
    /**
     * Starts empty, so the first load searches with an empty keyword unless setKeyword was called
     * before it.
     */
    private String keyword = "";

    public FragmentSearchStoreResult() {
    }


    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity, "请稍后...");
        smallDialog.setCanceledOnTouchOutside(false);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        mAdapter = new AdapterSearchStoreResult<StoreDataBean>(mActivity, datas);
        mListView.setAdapter(mAdapter);
        // Only pulling from the end is enabled, so the empty pull-down handler is never reached.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Hidden until a response decides between rows and the no-data view.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_shop);
        mEmptyLayout.showTvNoData("没有找到相关店铺~");
    }

    @Override
    public void initIntentData() {
        Intent intent = getActivity().getIntent();
        // Either extra may be null; it is passed on to the search call unchanged.
        cat_id_1 = intent.getStringExtra("cat_id_1");
        cat_id_2 = intent.getStringExtra("cat_id_2");
    }

    @Override
    public void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        page = 1;
        if (smallDialog != null) {
            smallDialog.show();
        }
        requestData();
        // Cleared as soon as the request is sent, not when it answers, so a keyword search is
        // accepted while the first load is still in flight.
        is_FirstClick = false;
    }



    public void searchBykeyword(String keyword) {

        // Searching for the same keyword twice sends nothing; for example "tea" followed by "tea"
        // makes no second request.
        if (is_FirstClick || this.keyword.equals(keyword)) {
            return;
        }
        this.keyword = keyword;
        // Resetting page makes the response handler replace the list instead of appending to it.
        page = 1;
        if (smallDialog != null) {
            smallDialog.show();
        }
        requestData();
    }

    /**
     * Sends the request for the current page. The callbacks read page when the response arrives,
     * so they decide on replace, append or advance using that value.
     */
    public void requestData() {
        try {
            new Api.MallApi().searchStore(cat_id_1, cat_id_2, keyword, page, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    is_FirstClick = false;
                    if (smallDialog != null && smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    if (tv_pull_refresh_list != null) {
                        // Ends the pull-up spinner whether or not the body parses.
                        tv_pull_refresh_list.onRefreshComplete();
                    }

                    try {
                        if (!TextUtils.isEmpty(responseBody)) {
                            JSONObject object = new JSONObject(responseBody);
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                List<StoreDataBean> list = JsonUtil.getInstance().getDataArray(object, StoreDataBean.class).getData();

                                if (list != null && list.size() > 0) {
                                    if (page == 1) {
                                        datas.clear();
                                        datas.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        // A new first page jumps back to the top of the list.
                                        mListView.setSelection(0);
                                    } else {
                                        datas.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    page++;
                                    // The page size is taken to be 10. A full page of 10 keeps
                                    // pull-up loading, while a page of 7 turns it off.
                                    tv_pull_refresh_list.setMode(list.size() < 10 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                } else {
                                    // An empty later page keeps the rows already shown and only
                                    // stops further loading.
                                    if (page == 1){
                                        datas.clear();
                                        mAdapter.notifyDataSetChanged();
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    }

                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // A reply the server marks as unsuccessful counts as no data on
                                // page 1.
                                if (page == 1){
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }

                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    } catch (JSONException e) {
                        // Bad JSON is only logged; the dialog and spinner were already dismissed
                        // above.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    is_FirstClick = false;
                    if (smallDialog != null && smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    // On the first page a failure hides the empty view instead of showing no-data,
                    // and any earlier rows stay in place.
                    if (page == 1){
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                    Toast.makeText(mActivity, "网络错误，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page already points past the last page loaded, so this fetches the next one.
        requestData();
    }

    public boolean is_FirstClick() {
        return is_FirstClick;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_store_result;
    }

    /**
     * Sets the keyword without sending a request. A later searchBykeyword call with the same value
     * then returns early.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
