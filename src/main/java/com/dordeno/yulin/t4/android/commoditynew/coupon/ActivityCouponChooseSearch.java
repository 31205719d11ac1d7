/*
 * Lets the user search for goods by keyword and tick items, then returns the ticked items to the
 * calling screen. The caller's extras pick one of four search backends and pass a goods id string
 * to it. Each search fills a shared list that backs the adapter, page by page. Each item keeps its
 * own checked flag, which drives both the running count and what the save button returns as the
 * "choose_list" result extra with RESULT_OK. onCreate must build the views and adapter before it
 * attaches listeners, because the listeners refer to both.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterCouponChoose;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.TextViewColorClickUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:搜索优惠券可选的商品
 */
public class ActivityCouponChooseSearch extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    /**
     * Pull-to-refresh wrapper around the result list; search callbacks switch its mode to turn
     * pull-down and pull-up loading on or off.
     */
    private PullToRefreshListView tv_pull_refresh_list;
    private EmptyLayout mEmptyLayout;
    private LinearLayout lin_save;
    private TextView tv_choose_num;

    private ListView mListView;
    private AdapterCouponChoose adapter;
    /**
     * Footer that marks the end of the results; it is inflated once and added or removed as pages
     * arrive.
     */
    private View footView;
    /**
     * Number of the next page to request. It goes back to 1 for a new keyword or a pull-down, and
     * goes up only after a page that returned items, so a failed or empty request asks for the
     * same page again.
     */
    private int page = 1;
    /**
     * Backs the adapter, so notifyDataSetChanged must follow each change. Each item's isSign_check
     * flag is the only record of what is selected, so clearing this list also drops earlier
     * selections.
     */
    private List<CommonBean> datas = new ArrayList<>();
    /**
     * Rebuilt from the checked items in datas on every save tap and sent back as the result extra.
     */
    private List<CommonBean> choose_list = new ArrayList<>();
    /**
     * Read from the launching intent and passed unchanged to whichever backend is called; the
     * fourth backend leaves it out when it is empty.
     */
    private String goods_ids;
    /**
     * Chooses the backend branch in search; an intent without this extra yields 0.
     */
    private int choose_type;
    /**
     * Last keyword submitted. It starts empty, so the first non-empty entry always counts as new,
     * and submitting the same keyword again sends no request.
     */
    private String keyword = "";

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "搜索");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the no-title variant of onCreate; the layout comes from getLayoutId and the back
        // arrow is wired by hand in initListener.
        super.onCreateNoTitle(savedInstanceState);
        // initView must run first: initListener registers a callback on the adapter and on views
        // that initView creates, and would throw a NullPointerException if run before it.
        initView();
        initIntent();
        initListener();
        initData();
    }

    private void initData() {
        // In "已选择0件" the digit sits at index 3, after three prefix characters, so the range 3 to 4
        // covers just the zero-count digit.
        tv_choose_num.setText("已选择0件");
        TextViewColorClickUtil.setTextDifferentColor(tv_choose_num, 3, 4,
                getResources().getColor(com.dordeno.yulin.android.R.color.red_price));
    }

    private void initIntent() {
        Intent intent = getIntent();
        goods_ids = intent.getStringExtra("goods_ids");
        // choose_type falls back to 0 when the extra is missing.
        choose_type = intent.getIntExtra("choose_type", 0);
    }

    private void initListener() {
        // Recounts the selection whenever the adapter reports that an item's check state changed.
        adapter.setChooseNumLisener(new AdapterCouponChoose.OnCallbackChooseNumLisener() {
            @Override
            public void chooseNumCallBack() {
                checkNum();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = et_search.getText().toString().trim();
                // Searches only for a non-empty trimmed keyword that differs from the last one.
                // Resetting page to 1 makes the response replace the list rather than add to it.
                if (!keyword.equals(key) && !NullUtil.isStringEmpty(key)) {
                    keyword = key;
                    page = 1;
                    search(keyword);
                }
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action. It returns true to consume that
                // action and false for any other, which leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //搜索商品
                    String key = et_search.getText().toString().trim();
                    // Applies the same new-keyword rule as the search button, so pressing the
                    // button and the keyboard key behave the same.
                    if (!keyword.equals(key) && !NullUtil.isStringEmpty(key)) {
                        keyword = key;
                        page = 1;
                        search(keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //保存
        lin_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so that repeated taps do not pile up duplicates from earlier taps.
                choose_list.clear();
                // When no results are loaded, the tap does nothing, not even the "nothing
                // selected" toast.
                if (datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSign_check()) {
                            choose_list.add(datas.get(i));
                        }
                    }

                    //返回数据
                    if (choose_list.size() > 0) {
                        Intent data = new Intent();
                        // The ArrayList is passed as a Serializable extra under "choose_list" for
                        // the caller to read in its activity result.
                        data.putExtra("choose_list", (Serializable) choose_list);
                        setResult(RESULT_OK, data);
                        Thinksns.finishActivity(ActivityCouponChooseSearch.this);
                    } else {
                        ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "您还没有选择任何商品", 20);
                    }
                }
            }
        });

        // This activity implements OnRefreshListener2, so pull-down and pull-up arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        tv_pull_refresh_list.setOnRefreshListener(this);
    }

    private void initView() {
        //点击空白区域不能取消该对话框
        smallDialog.setCanceledOnTouchOutside(false);

        // Inflated with a null parent because it is attached later through addFooterView, not
        // placed in a container here.
        footView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.coupon_footview_nogoods, null);

        iv_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        et_search = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_search);
        lin_save = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_save);
        tv_search = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_search);
        tv_choose_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_choose_num);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);

        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(com.dordeno.yulin.android.R.drawable.divider_margin_12));
        mListView.setDividerHeight(1);

        // The adapter holds the same datas list, so changes made to datas in the search callbacks
        // show after notifyDataSetChanged.
        adapter = new AdapterCouponChoose(ActivityCouponChooseSearch.this, datas, 0);
        mListView.setAdapter(adapter);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Hidden at start; it is shown only when a first-page search returns no items.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_goods);
        mEmptyLayout.setNoDataContent(getResources().getString(com.dordeno.yulin.android.R.string.empty_search_goods));
    }

    /**
     * 统计已选择的商品数量并更新显示
     */
    public void checkNum() {
        // Counts the checked items across every loaded page, not just the visible ones.
        int num = 0;
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isSign_check()) {
                    num += 1;
                }
            }
        }

        tv_choose_num.setText("已选择" + num + "件");
        // The highlight covers as many characters as the count has digits. For example, 12
        // selected gives "已选择12件" with Length 2, so indexes 3 to 5 take the price colour.
        int Length = (num + "").length();
        TextViewColorClickUtil.setTextDifferentColor(tv_choose_num, 3, Length + 3,
                getResources().getColor(com.dordeno.yulin.android.R.color.red_price));
    }

    /**
     * Each choose_type branch runs the same flow against a different endpoint: show the dialog,
     * request the current page, then end the dialog and the refresh spinner in both callbacks.
     * Branches 1 and 2 keep pull-down enabled; branches 3 and 4 switch it off.
     */
    private void search(String keyword) {
        // Shown before the branch is chosen; the success and failure callbacks of each branch hide
        // it.
        showDialog(smallDialog);

        if (choose_type == 1) {
            new Api.MallDiscountApi().srearchDiscountGoodsList(page, goods_ids, keyword, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        // Ends the pull spinner whether the request came from a pull gesture or a
                        // search tap.
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            List<CommonBean> nowListbeans = JsonUtil.getInstance().getDataArray(responseBody, CommonBean.class).getData();
                            if (nowListbeans != null && nowListbeans.size() > 0) {
                                //判断是否是第一页，第一页填充数据要清空之前的数据
                                if (page == 1) {
                                    datas.clear();
                                    mListView.removeFooterView(footView);
                                }
                                datas.addAll(nowListbeans);
                                adapter.notifyDataSetChanged();
                                // Moves on only after items arrive. For example, a first page with
                                // 20 items leaves page at 2 for the next pull-up.
                                page++;
                                // A page smaller than 20 items counts as the last one. For
                                // example, page 2 returning 7 items turns off pull-up and adds the
                                // end footer, while a full 20 keeps pull-up loading on.
                                tv_pull_refresh_list.setMode(nowListbeans.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START :
                                        PullToRefreshBase.Mode.BOTH);
                                if (nowListbeans.size() < 20) {
                                    mListView.addFooterView(footView);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                //判断是否是第一页，第一页当查询不到数据时显示没有数据
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    // Resets the shown count to 0 after the list is emptied;
                                    // otherwise it would still show the count from the previous
                                    // keyword.
                                    checkNum();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                // Removing before adding keeps a single footer when several empty
                                // responses arrive in a row.
                                mListView.removeFooterView(footView);
                                mListView.addFooterView(footView);
                            }
                        } else {
                            // Shows the server's message when it has one, otherwise the default
                            // text; the list and page stay as they are.
                            ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, JsonUtil.getInstance().getMsgFromResponse(object, "获取商品列表失败"), 20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "获取商品列表失败", 20);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    // Page is not advanced, so a later pull asks for the same page again.
                    ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "请求失败", 20);
                }
            });
        } else if (choose_type == 2) {
            // Same handling as the choose_type 1 branch, against this endpoint.
            new Api.MallApi().sellerChooseCouponList(page, goods_ids, keyword, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            List<CommonBean> nowListbeans = JsonUtil.getInstance().getDataArray(responseBody, CommonBean.class).getData();
                            if (nowListbeans != null && nowListbeans.size() > 0) {
                                //判断是否是第一页，第一页填充数据要清空之前的数据
                                if (page == 1) {
                                    datas.clear();
                                    mListView.removeFooterView(footView);
                                }
                                datas.addAll(nowListbeans);
                                adapter.notifyDataSetChanged();
                                page++;
                                tv_pull_refresh_list.setMode(nowListbeans.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START :
                                        PullToRefreshBase.Mode.BOTH);
                                if (nowListbeans.size() < 20) {
                                    mListView.addFooterView(footView);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                //判断是否是第一页，第一页当查询不到数据时显示没有数据
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    checkNum();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mListView.removeFooterView(footView);
                                mListView.addFooterView(footView);
                            }
                        } else {
                            ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, JsonUtil.getInstance().getMsgFromResponse(object, "获取商品列表失败"), 20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "获取商品列表失败", 20);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "请求失败", 20);
                }
            });
        } else if (choose_type == 3) {
            // Unlike branches 1 and 2, this branch turns pull-down off entirely: a full page
            // allows only pull-up, and a short or empty page disables pulling.
            new Api.MallCommissionApi().getStoreGoodsCommonList(page, goods_ids, keyword, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            List<CommonBean> nowListbeans = JsonUtil.getInstance().getDataArray(responseBody, CommonBean.class).getData();
                            if (nowListbeans != null && nowListbeans.size() > 0) {
                                //判断是否是第一页，第一页填充数据要清空之前的数据
                                if (page == 1) {
                                    datas.clear();
                                    mListView.removeFooterView(footView);
                                }
                                datas.addAll(nowListbeans);
                                adapter.notifyDataSetChanged();
                                page++;
                                // A full page of 20 allows pull-up for the next page. A shorter
                                // page means the end, so pulling is disabled in both directions.
                                tv_pull_refresh_list.setMode(nowListbeans.size() < 20 ? PullToRefreshBase.Mode.DISABLED :
                                        PullToRefreshBase.Mode.PULL_FROM_END);
                                if (nowListbeans.size() < 20) {
                                    mListView.addFooterView(footView);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                //判断是否是第一页，第一页当查询不到数据时显示没有数据
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    checkNum();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                mListView.removeFooterView(footView);
                                mListView.addFooterView(footView);
                            }
                        } else {
                            ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, JsonUtil.getInstance().getMsgFromResponse(object, "获取商品列表失败"), 20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "获取商品列表失败", 20);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "请求失败", 30);
                }
            });
        } else if (choose_type == 4) {
            // Builds the form fields by hand, because this branch posts through OKhttpUtils
            // instead of an Api method.
            Map<String, String> params = new HashMap<>();
            params.put("page", page + "");
            // Empty goods ids or keyword are left out of the request rather than sent as empty
            // strings.
            if (!NullUtil.isStringEmpty(goods_ids)) {
                params.put("goods_commonids", goods_ids);
            }
            if (!NullUtil.isStringEmpty(keyword)) {
                params.put("search_keyword", keyword);
            }

            // The handler receives an already parsed JSONObject, so this branch has no
            // JSONException path, unlike the string-body branches above.
            OKhttpUtils.getInstance().doPost(ActivityCouponChooseSearch.this, new String[]{"MallFullPackage", "search"}, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        List<CommonBean> nowListbeans = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();
                        if (nowListbeans != null && nowListbeans.size() > 0) {
                            //判断是否是第一页，第一页填充数据要清空之前的数据
                            if (page == 1) {
                                datas.clear();
                                mListView.removeFooterView(footView);
                            }
                            datas.addAll(nowListbeans);
                            adapter.notifyDataSetChanged();
                            page++;
                            // Uses the same end-of-results rule as branch 3: pull-up stays on only
                            // after a full page of 20.
                            tv_pull_refresh_list.setMode(nowListbeans.size() < 20 ? PullToRefreshBase.Mode.DISABLED :
                                    PullToRefreshBase.Mode.PULL_FROM_END);
                            if (nowListbeans.size() < 20) {
                                mListView.addFooterView(footView);
                            }
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            //判断是否是第一页，第一页当查询不到数据时显示没有数据
                            if (page == 1) {
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                checkNum();
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            mListView.removeFooterView(footView);
                            mListView.addFooterView(footView);
                        }
                    } else {
                        ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取商品列表失败"), 20);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityCouponChooseSearch.this, "请求失败", 30);
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads from the first page with the current keyword. If no search has run yet, that
        // keyword is the initial empty string.
        page = 1;
        search(keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page already points past the last page loaded, because each non-empty success increments
        // it.
        search(keyword);
    }

    @Override
    protected int getLayoutId() {
        // Provides the views that initView looks up by id.
        return com.dordeno.yulin.android.R.layout.activity_coupon_choose_search;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
