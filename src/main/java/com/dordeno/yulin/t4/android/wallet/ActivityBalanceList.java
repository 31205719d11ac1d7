/*
 * Shows a paged wallet history in one list, fed from two sources: balance log entries, and
 * profit-sharing records converted to BalanceModel so the same adapter renders both. Two tab
 * labels switch the source, and a year/month wheel popup can limit results to one month. The
 * shared fields page, currentItem, sTime, eTime and mIsSelectDate decide what bindData requests.
 * toRefresh restarts at page 1, load-more reuses the current page, and each non-empty success
 * advances page. A separate request decides whether the tab row is shown at all.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.BalanceModel;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.Profitsharing;
import com.dordeno.yulin.t4.adapter.AdapterBalanceListNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow2;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额明细
 */

public class ActivityBalanceList extends ThinksnsAbscractActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterBalanceListNew mAdapter;
    /**
     * Wheel labels for the month column; a picked index maps back to a month number via getDate,
     * so index 0 is month 1.
     */
    private String[] months = {"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
    /**
     * Next page to request; reset to 1 by toRefresh and incremented only after a non-empty page
     * arrives, so an empty reply leaves it unchanged.
     */
    private int page = 1;
    private int count = 10;
    private List<BalanceModel> allBalanceModelList = new ArrayList<>();

    private RelativeLayout rl_head;
    private TextView tv_show_date;
    private ImageView iv_calendar;
    private WheelWindow2 wheelWindow2;
    /**
     * Built by initYearsData as one label per year from 2016 to the current year; it must exist
     * before the calendar icon is tapped.
     */
    private String[] years;
    /**
     * Selected wheel indexes into years and months, kept between popups so the wheel reopens on
     * the last choice.
     */
    private int defaultPosition1, defaultPosition2;
    /**
     * Becomes true on the first month pick and is not cleared by the tab handlers; while true, the
     * header stays visible even when the list is empty.
     */
    private boolean mIsSelectDate = false;
    private TextView textview1;
    private TextView textview2;
    /**
     * 0 selects the balance log and 1 selects profit sharing; bindData dispatches on this value.
     */
    private int currentItem = 0;
    /**
     * Start of the month filter, from the picked month's parsed time divided by 1000; 0 means no
     * filter.
     */
    private long sTime;
    /**
     * End of the month filter, one less than the next month's start; 0 together with sTime 0 means
     * all records.
     */
    private long eTime;
    private LinearLayout ll_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Order matters: initView must create ll_tab and mAdapter before initData's requests and
        // their callbacks use them, and initListener attaches to those same views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_head = findViewById(R.id.rl_head);
        tv_show_date = findViewById(R.id.tv_show_date);
        iv_calendar = findViewById(R.id.iv_calendar);
        ll_tab = findViewById(R.id.ll_tab);

        recyclerView = findViewById(R.id.recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh stays on, but the layout's own load-more is off because paging is driven
        // by the adapter's load-more listener set in initListener.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);

        // The adapter starts over the empty shared list with flag 1 for its empty view; every
        // response handler later switches that flag to 0.
        mAdapter = new AdapterBalanceListNew(this, allBalanceModelList, mIsSelectDate);
        mAdapter.setShowEmptyView(1);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds the year labels first, then fires the tab-visibility request and the first page with
     * a blocking dialog; both requests run independently.
     */
    private void initData() {
        initYearsData();
        getWxMoney();
        bindData(true);
    }

    private void getWxMoney() {
        // Posts with no parameters; the reply only controls whether the tab row ll_tab is shown.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getWxMoney, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                try {
                    JSONObject object1 = new JSONObject(object.toString());
                    // Only an explicit status of 1 shows the tabs; a missing status, any other
                    // value or a transport failure hides them.
                    if (object1.has("status") && object1.getInt("status") == 1) {
                        ll_tab.setVisibility(View.VISIBLE);

                    } else {
                        ll_tab.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                ll_tab.setVisibility(View.GONE);
            }
        });

    }

    private void initListener() {

        // Pull-to-refresh reloads page 1 of whichever source and date range is currently selected.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                toRefresh();
            }
        });

        // Called by the adapter when the list is scrolled to the end; it fetches the current page
        // without the dialog.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindData(false);
            }
        }, recyclerView);
        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textview1.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                textview2.setTextColor(getResources().getColor(R.color.trans_fant_color));
                // Colors are updated on every tap, but the date filter is cleared, the label reset
                // and the list reloaded only when the tab actually changes.
                if (currentItem != 0) {
                    currentItem = 0;
                    eTime = 0;
                    sTime = 0;
                    tv_show_date.setText("全部");
                    toRefresh();
                }
            }
        });
        textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textview2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                textview1.setTextColor(getResources().getColor(R.color.trans_fant_color));
                if (currentItem != 1) {
                    currentItem = 1;
                    eTime = 0;
                    sTime = 0;
                    tv_show_date.setText("全部");
                    toRefresh();
                }
            }
        });
        // Opens a new wheel popup on each tap, preselected with the current year and month until
        // the user has picked a month once.
        iv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                int year = ca.get(Calendar.YEAR);
                int month = ca.get(Calendar.MONTH) + 1;
                if (!mIsSelectDate) {
                    //设置当前年份
                    for (int i = 0; i < years.length; i++) {
                        String s = years[i];
                        if (year == getDate(s, "年")) {
                            defaultPosition1 = i;
                        }
                    }
                    // Month index 0 also triggers this lookup, so January is recomputed from the
                    // clock each time; for example in March defaultPosition2 becomes 2.
                    if (defaultPosition2 == 0) {
                        for (int j = 0; j < months.length; j++) {
                            String s1 = months[j];
                            if (month == getDate(s1, "月")) {
                                defaultPosition2 = j;
                            }
                        }
                    }
                }
                wheelWindow2 = new WheelWindow2(ActivityBalanceList.this);
                wheelWindow2.setData("", years, months);
                wheelWindow2.setDefaultSelected(defaultPosition1, defaultPosition2);
                wheelWindow2.setOnSelectedListener(new WheelWindow2.OnSelectedListener2() {
                    @Override
                    public void onSelected(int position1, int position2) {
                        // Stores the pick, shows it as year-dash-month, derives the [sTime, eTime]
                        // range and reloads page 1.
                        mIsSelectDate = true;
                        defaultPosition1 = position1;
                        defaultPosition2 = position2;
                        String s = years[defaultPosition1];
                        String s1 = months[defaultPosition2];
                        int year = getDate(s, "年");
                        int month = getDate(s1, "月");
                        String m;
                        // Zero-pads single-digit months, so 2023 with March displays as 2023-03.
                        if (month > 9) {
                            m = month + "";
                        } else {
                            m = "0" + month;
                        }
                        tv_show_date.setText(year + "-" + m);

                        String s3 = s + s1;
                        sTime = PublicMethodUtil.stringTimeToLong("yyyy年MM月", s3) / 1000;
                        String nextS;
                        // December wraps to January; the comparison below then moves the end bound
                        // into the following year.
                        if (defaultPosition2 == 11) {
                            nextS = months[0];
                        } else {
                            nextS = months[(defaultPosition2 + 1)];
                        }
                        String nextStr;
                        // Example: picking 2023年 and 12月 gives nextS 01月, whose 1 is not greater
                        // than 12, so nextStr becomes 2024年01月.
                        if (getDate(nextS, "月") > month) {
                            nextStr = s + nextS;
                        } else {
                            nextStr = (year + 1) + "年" + nextS;
                        }
                        // Subtracting 1 makes the range end just before the following month
                        // starts, so records at that instant are excluded.
                        eTime = (PublicMethodUtil.stringTimeToLong("yyyy年MM月", nextStr) / 1000) - 1;

                        LogUtil.i("onSelected", "sTime = " + sTime + "eTime = " + eTime);

                        toRefresh();
                    }
                });
                wheelWindow2.showAtLocation(rl_head, Gravity.BOTTOM, 0, 0);
            }
        });
    }


    /**
     * Restarts paging at 1 without the blocking dialog; results on page 1 replace the adapter data
     * instead of appending.
     */
    public void toRefresh() {
        page = 1;
        bindData(false);
    }

    /**
     * Picks the request for the active tab; values other than 0 or 1 send nothing.
     */
    private void bindData(boolean showDialog) {
        LogUtil.print(currentItem);
        if (currentItem == 0) {
            getBalanceList(showDialog);
        } else if (currentItem == 1) {
            getProfitsharing(showDialog);
        }

    }

    private void getProfitsharing(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // The range is sent only when both bounds are positive, so the cleared state (0, 0) asks
        // for all records.
        if (sTime > 0 && eTime > 0) {
            params.put("stime", sTime + "");
            params.put("etime", eTime + "");
        }
        if (showDialog) {
            showDialog(smallDialog);
        }
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getProfitsharing, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                smartRefreshLayout.finishRefresh();
                try {
                    JSONObject object1 = new JSONObject(object.toString());
                    if (JsonUtil.getInstance().isSuccess(object1)) {
                        BaseResponse<List<Profitsharing>> listBaseResponse = JsonUtil.getInstance().getDataArray(object, Profitsharing.class);
                        List<BalanceModel> balanceModels = new ArrayList<>();

                        // Each profit-sharing record becomes a BalanceModel with fixed type and
                        // status labels, an amount prefixed with a plus sign, and a time parsed
                        // from yyyy-MM-dd HH:mm:ss and divided by 1000.
                        mAdapter.setShowEmptyView(0);
                        for (int i = 0; i < listBaseResponse.getData().size(); i++) {
                            BalanceModel balanceModel = new BalanceModel();
                            balanceModel.setType_desc("入账");
                            balanceModel.setStatus_desc("已成功");
                            balanceModel.setValue("+" + listBaseResponse.getData().get(i).getFinish_amount_format());
                            balanceModel.setCtime(PublicMethodUtil.stringTimeToLong("yyyy-MM-dd HH:mm:ss", listBaseResponse.getData().get(i).getFinish_time_format()) / 1000);
                            balanceModels.add(balanceModel);
                        }

                        mAdapter.setIsSelectDate(mIsSelectDate);
                        // A non-empty page replaces the data on page 1 or appends otherwise, then
                        // advances page; an empty page 1 clears the list, and any empty page ends
                        // load-more.
                        if (!NullUtil.isListEmpty(balanceModels)) {
                            mAdapter.loadMoreComplete();
                            if (page == 1) {
                                mAdapter.setNewData(balanceModels);
                            } else {
                                mAdapter.addData(balanceModels);
                            }
                            page++;
                        } else {
                            if (page == 1) {
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mAdapter.loadMoreEnd();
                        }
                        // The header with the date picker shows when rows exist or a month was
                        // ever picked, so the user can still change an empty month.
                        if (!NullUtil.isListEmpty(mAdapter.getData())) {
                            rl_head.setVisibility(View.VISIBLE);
                        } else {
                            if (mIsSelectDate) {
                                rl_head.setVisibility(View.VISIBLE);
                            } else {
                                rl_head.setVisibility(View.GONE);
                            }
                        }

                        hideDialog(smallDialog);
                    } else {
                        // A failure status of 0 marks load-more as failed and hides the dialog;
                        // other non-success statuses leave both unchanged.
                        if (object1.has("status") && object1.getInt("status") == 0) {
                            mAdapter.loadMoreFail();
                            hideDialog(smallDialog);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Transport failure still drops the initial empty-view flag and stops the refresh
            // spinner, so the list does not stay in its loading state.
            @Override
            public void onFailure(int error, String msg) {
                mAdapter.setShowEmptyView(0);
                mAdapter.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                hideDialog(smallDialog);
            }
        });
    }

    private void getBalanceList(boolean showDialog) {
        try {
            if (showDialog) {
                showDialog(smallDialog);
            }
            // Unlike the profit-sharing request, sTime and eTime are always passed, including the
            // zeros that mean no filter.
            new Api.WalletApi().getPurseLog(page, sTime, eTime, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    smartRefreshLayout.finishRefresh();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            // 获取数据
                            BaseResponse<List<BalanceModel>> listBaseResponse = JsonUtil.getInstance().getDataArray(responseString, BalanceModel.class);
                            List<BalanceModel> balanceModels = listBaseResponse.getData();
                            mAdapter.setShowEmptyView(0);
                            // Same paging rule as profit sharing: a non-empty list replaces data
                            // on page 1 or appends and advances page, and an empty one ends
                            // load-more.
                            if (!NullUtil.isListEmpty(balanceModels)) {
                                mAdapter.loadMoreComplete();
                                if (page == 1) {
                                    mAdapter.setNewData(balanceModels);
                                } else {
                                    mAdapter.addData(balanceModels);
                                }
                                page++;
                            } else {
                                if (page == 1) {
                                    mAdapter.getData().clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                mAdapter.loadMoreEnd();
                            }
                            if (!NullUtil.isListEmpty(mAdapter.getData())) {
                                rl_head.setVisibility(View.VISIBLE);
                            } else {
                                if (mIsSelectDate) {
                                    rl_head.setVisibility(View.VISIBLE);
                                } else {
                                    rl_head.setVisibility(View.GONE);
                                }
                            }

                            hideDialog(smallDialog);

                        } else {
                            // A non-success status or unparsable JSON both mark load-more as
                            // failed and hide the dialog, keeping the rows already shown.
                            mAdapter.loadMoreFail();
                            hideDialog(smallDialog);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.loadMoreFail();
                        hideDialog(smallDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mAdapter.setShowEmptyView(0);
                    mAdapter.loadMoreFail();
                    smartRefreshLayout.finishRefresh();
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_list;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }


    /**
     * Example: in 2024, k is 8, giving nine labels from 2016年 to 2024年, oldest first.
     */
    private void initYearsData() {
        Calendar ca = Calendar.getInstance();
        int curr_year = ca.get(Calendar.YEAR);
        if (curr_year >= 2016) {
            int k = curr_year - 2016;
            years = new String[k + 1];
            for (int i = 0; i < k + 1; i++) {
                years[i] = (2016 + i) + "年";
            }
        } else {
            // A clock set before 2016 leaves the year column empty and shows a toast asking the
            // user to reset the system time.
            years = new String[0];
            ToastUtils.showToastWithImg(this, "请重新设置系统时间", 20);
        }
    }

    /**
     * Removes every occurrence of the suffix and parses the rest, so "03月" with "月" gives 3 and
     * "2024年" with "年" gives 2024.
     */
    private int getDate(String date, String d) {
        return UnitSociax.stringParseInt(date.replaceAll(d, ""));
    }
}
