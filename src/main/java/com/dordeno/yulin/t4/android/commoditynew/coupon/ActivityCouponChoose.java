/*
 * Shows a pageable list of goods the user can tick, loads each page from one of four endpoints
 * chosen by the launching intent's choose_type, and returns the ticked CommonBean items to the
 * caller as a serializable "choose_list" result. onCreate builds the views, then the listeners,
 * then reads the intent, then sends the first request. Every success handler appends rows into
 * datas, which is the same list the adapter renders, then advances page and calls checkNum to
 * refresh the count label and the select-all box. The select-all row and the adapter's callback
 * both change sign_check flags on datas, and newly loaded pages also follow the shared
 * isCheckedAll flag. A search screen started with request code 1 can answer instead, and its
 * selection is passed back to the caller unchanged.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.unit.TDevice;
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
import com.gyf.barlibrary.ImmersionBar;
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
 * Serves as its own pull-to-refresh listener, so pulling the list ends in onPullDownToRefresh or
 * onPullUpToRefresh, which both go back into initData.
 */
public class ActivityCouponChoose extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private View view_my_bar;
    private ImageView iv_back;
    private TextView tv_search;
    private TextView btn_search;
    private AdapterCouponChoose adapter;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private LinearLayout lin_save;
    private TextView tv_choose_num;
    private CheckBox ck_goods_all;
    private TextView tv_tips;
    private LinearLayout ll_goods_all;
    /**
     * Next page number to request. It starts at 1, grows only after a successful non-empty
     * response, and is reset to 1 by a pull-down.
     */
    private int page = 1;
    /**
     * This same instance is handed to the adapter in initView, so changes made here and followed
     * by notifyDataSetChanged show up in the list; assigning a new list would cut the adapter off
     * from it.
     */
    private List<CommonBean> datas = new ArrayList<>();
    /**
     * Inflated once in initView; it is added as a footer when a short or empty page arrives and
     * removed when page 1 reloads.
     */
    private View footView;
    /**
     * Selects the endpoint in initData (1 to 4) and is forwarded to the search screen; any other
     * value sends no request.
     */
    private int choose_type;
    /**
     * Passed unchanged to every endpoint call, and to the search screen.
     */
    private String goods_ids;
    /**
     * Rebuilt from the checked rows on save, or replaced by the search screen's result in
     * onActivityResult.
     */
    private List<CommonBean> choose_list = new ArrayList<>();
    /**
     * Select-all state. It is flipped by the select-all row, re-derived from the row flags in
     * checkNum, and applied to every row when a new page arrives.
     */
    private boolean isCheckedAll = false;
    private EmptyLayout mEmptyLayout;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_coupon_choose;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "保存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView creates the adapter and views that initListener
        // attaches to, and initIntent must run before initData because the request reads
        // choose_type and goods_ids.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initListener();
        initIntent();
        initData();
    }

    private void initIntent(){
        Intent intent = getIntent();
        goods_ids = intent.getStringExtra("goods_ids");
        // Defaults to 0 when the extra is absent, and 0 matches no branch in initData.
        choose_type = intent.getIntExtra("choose_type", 0);
    }

    private void initListener(){
        // The adapter invokes this after its own changes; checkNum then recounts the checked rows
        // and re-derives the select-all box from datas.
        adapter.setChooseNumLisener(new AdapterCouponChoose.OnCallbackChooseNumLisener() {
            @Override
            public void chooseNumCallBack() {
                checkNum();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button and the text field open the same search screen with request code 1, the code
        // that onActivityResult checks for.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCouponChoose.this, ActivityCouponChooseSearch.class);
                intent.putExtra("goods_ids", goods_ids);
                intent.putExtra("choose_type", choose_type);
                startActivityForResult(intent, 1);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCouponChoose.this, ActivityCouponChooseSearch.class);
                intent.putExtra("goods_ids", goods_ids);
                intent.putExtra("choose_type", choose_type);
                startActivityForResult(intent, 1);
            }
        });
        // Collects every checked row into choose_list. When datas is empty the whole body is
        // skipped, so nothing happens and no toast is shown.
        lin_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_list.clear();
                if (datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        if(datas.get(i).isSign_check()) {
                            choose_list.add(datas.get(i));
                        }
                    }

                    if(choose_list.size()>0){
                        Intent intent = new Intent();
                        // ArrayList is Serializable, but for the extra to be written its elements
                        // must be serializable at runtime too.
                        intent.putExtra("choose_list",(Serializable) choose_list);
                        setResult(RESULT_OK, intent);
                        // The result is set before the activity is finished, so the caller
                        // receives it.
                        Thinksns.finishActivity(ActivityCouponChoose.this);
                    }else{
                        // Shown when rows exist but none is checked; the message tells the user no
                        // goods have been selected.
                        ToastUtils.showToastWithImg(ActivityCouponChoose.this, "您还没有选择任何商品",20);
                    }

                }
            }
        });
        tv_pull_refresh_list.setOnRefreshListener(this);
        ll_goods_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, mirrors it onto the checkbox and writes it into every row.
                // checkNum then recounts and redraws. With datas empty the flag still flips, but
                // checkNum skips its list branch and leaves the box as set here.
                isCheckedAll = !isCheckedAll;
                ck_goods_all.setChecked(isCheckedAll);
                if(!NullUtil.isListEmpty(datas)) {
                    if (isCheckedAll) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setSign_check(true);
                        }
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setSign_check(false);
                        }
                    }
                }
                checkNum();
            }
        });
    }

    /**
     * Recomputes the selected count, and the select-all state when rows exist, then writes the
     * "已选择N件" label with the number colored.
     */
    public void checkNum(){
        int num = 0;
        if(datas.size()>0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isSign_check()) {
                    num++;
                }
            }

            // The loop stops at the first unchecked row with isCheckedAll false, and it ends true
            // only if every row is checked. Example: flags [true, false, true] set true, then
            // false, then break.
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isSign_check()) {
                    isCheckedAll = false;
                    break;
                }else{
                    isCheckedAll = true;
                }
            }

            ck_goods_all.setChecked(isCheckedAll);

            // Needed because the select-all path changes row flags without redrawing the list
            // itself.
            adapter.notifyDataSetChanged();
        }
        tv_choose_num.setText("已选择"+num+"件");
        // The three leading characters come before the number, so the colored span starts at 3.
        // Example: num 12 gives "已选择12件" and length 3 + 2 = 5, so indexes 3 to 5 cover "12".
        int length = 3+ (""+num).length();
        TextViewColorClickUtil.setTextDifferentColor(tv_choose_num,3,length,getResources().getColor(com.dordeno.yulin.android.R.color.red_price));

    }
    private void initView() {
        view_my_bar = findViewById(com.dordeno.yulin.android.R.id.view_my_bar);
        // The bar's height equals the status bar height, so content sits below the immersive
        // status bar.
        view_my_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));
        // The loading dialog is shown here and hidden by each success and failure handler in
        // initData. It cannot be dismissed by touching outside it.
        smallDialog.setCanceledOnTouchOutside(false);
        showDialog(smallDialog);
        // Inflated with a null parent because it only becomes part of the list through
        // addFooterView.
        footView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.coupon_footview_nogoods, null);
        iv_back = findViewById(com.dordeno.yulin.android.R.id.iv_back);
        btn_search = findViewById(com.dordeno.yulin.android.R.id.btn_search);
        lin_save = findViewById(com.dordeno.yulin.android.R.id.lin_save);
        tv_search = findViewById(com.dordeno.yulin.android.R.id.tv_search);
        tv_choose_num = findViewById(com.dordeno.yulin.android.R.id.tv_choose_num);
        ck_goods_all = findViewById(com.dordeno.yulin.android.R.id.ck_goods_all);
        ll_goods_all = findViewById(com.dordeno.yulin.android.R.id.ll_goods_all);
        tv_tips = findViewById(com.dordeno.yulin.android.R.id.tv_tips);
        tv_pull_refresh_list = (PullToRefreshListView)findViewById( com.dordeno.yulin.android.R.id.pull_refresh_list);
        // PULL_FROM_END means only pulling at the bottom of the list starts a load, which arrives
        // in onPullUpToRefresh.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(com.dordeno.yulin.android.R.drawable.divider_margin_12));
        mListView.setDividerHeight(1);
        adapter = new AdapterCouponChoose(ActivityCouponChoose.this,datas,0);
        mListView.setAdapter(adapter);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Hidden at start. It shows NODATA only when page 1 comes back empty, and it is hidden
        // again after any non-empty page.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    private void initData(){
        // This runs on every call, paging included, so the label reads 0 until a successful
        // response's checkNum rewrites it. The span 3 to 4 colors the single digit "0".
        tv_choose_num.setText("已选择0件");
        TextViewColorClickUtil.setTextDifferentColor(tv_choose_num,3,4,getResources().getColor(com.dordeno.yulin.android.R.color.red_price));
        // All four branches handle the response the same way and differ only in the endpoint;
        // types 1 and 4 also show tv_tips.
        if(choose_type==1){
            tv_tips.setVisibility(View.VISIBLE);
            Api.MallDiscountApi api = new Api.MallDiscountApi();
            api.srearchDiscountGoodsList(page, goods_ids, "", new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The dialog and the refresh indicator are cleared before parsing, so a parse
                    // failure below cannot leave them showing.
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            // The rows sit in the response's data array and are mapped into
                            // CommonBean objects.
                            List<CommonBean> list = JsonUtil.getInstance().getDataArray(responseString, CommonBean.class).getData();
                            if(list!=null && list.size()>0) {
                                // Page 1 is a fresh load: the old rows and the footer are dropped
                                // so that a reload does not duplicate them.
                                if (page == 1) {
                                    datas.clear();
                                    mListView.removeFooterView(footView);
                                }
                                datas.addAll(list);
                                // New rows arrive unchecked, so an active select-all is applied to
                                // them as well.
                                if (isCheckedAll) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        datas.get(i).setSign_check(true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                page = page + 1;
                                // A page with fewer than 20 rows is treated as the last one.
                                // Example: 35 items give 20 on page 1, pulling stays on and page
                                // becomes 2; page 2 gives 15, pulling is disabled, the footer is
                                // added and page becomes 3.
                                tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                                if (list.size() < 20) {
                                    mListView.addFooterView(footView);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty page after the first one means the previous page held
                                // exactly 20 rows, so only the footer marks the end and the rows
                                // already shown remain.
                                if (page == 1) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                mListView.addFooterView(footView);
                            }
                            // Runs after every successful response so the label and select-all box
                            // reflect the new rows; unchecked new rows clear the box.
                            checkNum();
                        } else {
                            // When the server reports failure, its message is shown, or "获取商品列表失败"
                            // (failed to get the goods list) if it sends none; datas and page stay
                            // unchanged.
                            ToastUtils.showToastWithImg(ActivityCouponChoose.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取商品列表失败"),20);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; the dialog and the refresh indicator
                        // were already cleared above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    // On network failure page is not advanced, so the next pull asks for the same
                    // page again.
                    ToastUtils.showToastWithImg(ActivityCouponChoose.this, "请求失败",30);
                }
            });

        } else if(choose_type==2){
            // Type 2 follows the same paging and selection handling as type 1, using the seller
            // coupon list call.
            Api.MallApi api = new Api.MallApi();
            api.sellerChooseCouponList(page, goods_ids, "", new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            List<CommonBean> list = JsonUtil.getInstance().getDataArray(responseString, CommonBean.class).getData();
                            if(list!=null && list.size()>0) {
                                if (page == 1) {
                                    datas.clear();
                                    mListView.removeFooterView(footView);
                                }
                                datas.addAll(list);
                                if (isCheckedAll) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        datas.get(i).setSign_check(true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                page = page + 1;
                                tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                                if (list.size() < 20) {
                                    mListView.addFooterView(footView);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                if (page == 1) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                mListView.addFooterView(footView);
                            }
                            checkNum();
                        } else {
                            ToastUtils.showToastWithImg(ActivityCouponChoose.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取商品列表失败"),20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityCouponChoose.this, "请求失败",30);
                }
            });

        } else if(choose_type==3){
            Api.MallCommissionApi mallCommissionApi = new Api.MallCommissionApi();
            // Type 3 follows the same handling again, using the store goods list call.
            mallCommissionApi.getStoreGoodsCommonList(page, goods_ids, "", new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            List<CommonBean> list = JsonUtil.getInstance().getDataArray(responseString, CommonBean.class).getData();
                            if(list!=null && list.size()>0) {
                                if (page == 1) {
                                    datas.clear();
                                    mListView.removeFooterView(footView);
                                }
                                datas.addAll(list);
                                if (isCheckedAll) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        datas.get(i).setSign_check(true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                page = page + 1;
                                tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                                if (list.size() < 20) {
                                    mListView.addFooterView(footView);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                if (page == 1) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                mListView.addFooterView(footView);
                            }
                            checkNum();
                        } else {
                            ToastUtils.showToastWithImg(ActivityCouponChoose.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取商品列表失败"),20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityCouponChoose.this, "请求失败",30);
                }
            });
        } else if(choose_type==4){
            tv_tips.setVisibility(View.VISIBLE);
            // Tells the user that goods already set up with a full-amount free-shipping activity
            // are not listed here.
            tv_tips.setText("已设置过满包邮活动的商品不会在此展示哦~");
            final String urls[] = {"MallFullPackage", "search"};
            Map<String,String> map =  new HashMap();
            // Page is sent as text, and goods_commonids is included only when goods_ids is
            // non-empty.
            map.put("page",""+page);
            if(!NullUtil.isStringEmpty(goods_ids)) {
                map.put("goods_commonids" , goods_ids);
            }

            OKhttpUtils.getInstance().doPost(ActivityCouponChoose.this, urls, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        List<CommonBean> list = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();
                        if(list!=null && list.size()>0) {
                            if (page == 1) {
                                datas.clear();
                                mListView.removeFooterView(footView);
                            }
                            datas.addAll(list);
                            if (isCheckedAll) {
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).setSign_check(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            page = page + 1;
                            tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                            if (list.size() < 20) {
                                mListView.addFooterView(footView);
                            }
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            if (page == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            mListView.addFooterView(footView);
                        }
                        checkNum();
                    } else {
                        ToastUtils.showToastWithImg(ActivityCouponChoose.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取商品列表失败"),20);
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityCouponChoose.this, "请求失败",30);
                }
            });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen started from btn_search or tv_search.
        if(requestCode == 1 && resultCode == RESULT_OK){
            Intent intent = new Intent();
            choose_list.clear();
            // The search screen's list replaces choose_list and is sent back as it is; rows
            // checked on this screen are not merged into it.
            choose_list = (List<CommonBean>) data.getSerializableExtra("choose_list");
            intent.putExtra("choose_list",(Serializable) choose_list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public String getTitleCenter() {
        // No centered title text is supplied.
        return null;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the next successful response clear datas and the footer before
        // adding rows.
        page =1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // page was already advanced by the last successful load, so this asks for the next page.
        initData();
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The listener for the right title action does nothing; choices are returned through
        // lin_save.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
    }
}
