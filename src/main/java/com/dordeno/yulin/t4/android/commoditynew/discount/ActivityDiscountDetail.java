/*
 * Shows one time-limited discount: a header with its title, start and end time and a goods count,
 * above a paged pull-to-refresh list of its goods. onCreate builds the views, then reads
 * discount_id from the Intent and wires the listeners, then requests page 1. Pull-down resets page
 * to 1 and reloads, and pull-up requests the next page. Each successful response updates list_data
 * in place, which the adapter also holds, and advances page. When the adapter's discountCallBack
 * fires for a row, ActivityDiscountSetting opens in edit mode and is_load is set, so onResume
 * reloads page 1 on return.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterDiscountDetail;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelDiscountDetail;
import com.dordeno.yulin.t4.model.ModelDiscountGoods;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDiscountDetail extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private AdapterDiscountDetail adapter;
    private View headerView;
    private EmptyLayout mEmptyLayout;
    private TextView tv_title, tv_start_time, tv_end_time, tv_goods_choose_num;

    private ModelDiscountDetail modelDiscountDetail;

    /**
     * Next page number to request. It starts at 1, is incremented only after a non-empty page
     * arrives, and is reset to 1 by pull-down.
     */
    private int page = 1;
    private LinearLayout lin_my_header;
    /**
     * The same list instance is handed to AdapterDiscountDetail, so it is only changed in place
     * (clear/addAll) and followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<ModelDiscountGoods> list_data = new ArrayList<>();
    /**
     * Read from the Intent extra and 0 when absent; initData sends no request while it is 0.
     */
    private int discount_id;
    private int goods_state = 0;
    /**
     * One-shot flag: set when the settings screen is launched and consumed in onResume to trigger
     * a single reload.
     */
    private boolean is_load=false;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initEvent uses the adapter and list view created in initView, and it
        // sets discount_id before initData reads it.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // With discount_id 0 nothing is requested, so the header stays hidden and the list stays
        // empty.
        if (discount_id != 0) {
            try {
                new Api.MallDiscountApi().DiscountGoodsDetail(discount_id + "", page, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (null != tv_pull_refresh_list) {
                            // The refresh indicator is stopped before parsing, so a JSON error or
                            // a server failure does not leave it spinning.
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        try {
                            JSONObject callbackJson = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(callbackJson)) {
                                // The header row is hidden in initView and appears on the first
                                // successful response.
                                lin_my_header.setVisibility(View.VISIBLE);
                                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, ModelDiscountDetail.class);
                                modelDiscountDetail = (ModelDiscountDetail) baseResponse.getData();
                                if (modelDiscountDetail != null) {
                                    //第一页时设置头部的标题和时间
                                    if (page == 1) {
                                        tv_title.setText(modelDiscountDetail.getDiscount().getTitle());

                                        String startTime = TimeHelper.getNoSecondTime(modelDiscountDetail.getDiscount().getLive_starttime());
                                        String endTime = TimeHelper.getNoSecondTime(modelDiscountDetail.getDiscount().getLive_endtime());

                                        tv_start_time.setText(startTime);
                                        tv_end_time.setText(endTime);
                                        // The count here is the rows loaded so far, not a server
                                        // total; it is refreshed again once this page's rows are
                                        // merged.
                                        notifyNum();
                                    }

                                    if (!NullUtil.isListEmpty(modelDiscountDetail.getGoods_common())) {
                                        goods_state = modelDiscountDetail.getDiscount().getGoods_state();
                                        adapter.setType(goods_state);

                                        List<ModelDiscountGoods> list = modelDiscountDetail.getGoods_common();
                                        if (page == 1) {
                                            // Only page 1 clears the list, so a pull-down replaces
                                            // the rows while later pages append.
                                            list_data.clear();
                                        }
                                        list_data.addAll(list);

                                        notifyNum();

                                        adapter.notifyDataSetChanged();
                                        // page advances only after rows were received, so an empty
                                        // or failed page is requested again on the next pull.
                                        page++;

                                        // This tests the accumulated size, not this page's size.
                                        // For example, page 1 with 20 rows gives BOTH, and page 2
                                        // with 5 rows makes 25, so pull-up stays enabled. A first
                                        // page of 12 rows gives PULL_FROM_START.
                                        tv_pull_refresh_list.setMode(list_data.size() < 20 ?
                                                PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

                                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                    } else {
                                        // An empty page after the first keeps the existing rows.
                                        // Only an empty page 1 clears the list and shows the
                                        // no-data layout.
                                        if (page == 1) {
                                            list_data.clear();
                                            notifyNum();
                                            adapter.notifyDataSetChanged();
                                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                        }
                                        // Pull-up is turned off once an empty page arrives.
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }

                                }
                            } else {
                                // A server-reported failure shows the server's message, or the
                                // default text, and leaves the list and page unchanged.
                                ToastUtils.showToastWithImg(ActivityDiscountDetail.this, JsonUtil.getInstance().getMsgFromResponse(callbackJson, "获取商品列表失败"),30);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                        if (null != tv_pull_refresh_list) {
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        // On a network failure page is not advanced, so the next pull retries the
                        // same page.
                        ToastUtils.showToastWithImg(ActivityDiscountDetail.this, "获取商品列表失败", 30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        discount_id = getIntent().getIntExtra("discount_id", 0);

        adapter.setChooseNumLisener(new AdapterDiscountDetail.OnCallbackDiscountLisener() {
            @Override
            public void discountCallBack(List<ModelDiscountGoods> list, int position) {
                // The flag is set before leaving so the edited goods are reloaded when this screen
                // resumes.
                is_load = true;
                Intent intent = new Intent(ActivityDiscountDetail.this, ActivityDiscountSetting.class);
                intent.putExtra("type", 1);//0添加1编辑
                intent.putExtra("discount_id", discount_id);

                // Relies on modelDiscountDetail already being set, which happens with the first
                // successful response before any goods rows exist.
                intent.putExtra("goods_commonid", list.get(position).getGoods_commonid());
                intent.putExtra("start_time", modelDiscountDetail.getDiscount().getLive_starttime());
                intent.putExtra("end_time", modelDiscountDetail.getDiscount().getLive_endtime());
                startActivity(intent);
            }

            @Override
            public void discountNumCallBack() {
                // The adapter reports count changes here, and the header text is recomputed from
                // list_data.
                notifyNum();
            }
        });
    }

    private void initView() {
        headerView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.activity_discount_detail_head, null);
        lin_my_header = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.lin_my_header);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_start_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_end_time);
        tv_goods_choose_num = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_goods_choose_num);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        // The header is added as a non-selectable row before setAdapter, so it sits above the
        // goods rows.
        mListView.addHeaderView(headerView, null, false);
        // Hidden until data arrives, so a failed or skipped load shows no empty header.
        lin_my_header.setVisibility(View.GONE);
        mListView.setDivider(null);
        adapter = new AdapterDiscountDetail(ActivityDiscountDetail.this, list_data);
        mListView.setAdapter(adapter);
    }

    public void notifyNum() {
        // With 3 rows loaded this reads "折扣商品（3件）".
        tv_goods_choose_num.setText("折扣商品（" + list_data.size() + "件）");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page makes the response clear list_data instead of appending to it.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(is_load) {
            // The flag is cleared before refreshing, so each return from the settings screen
            // triggers one reload only.
            is_load=false;
            onPullDownToRefresh(tv_pull_refresh_list);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "限时折扣详情";
    }
}
