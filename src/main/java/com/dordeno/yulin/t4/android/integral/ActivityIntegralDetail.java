/*
 * Shows a paged list of records from the "GrowthCenter"/"credit_record" endpoint, filtered by a
 * type (1 or 2) and a year-month, in a RecyclerView whose adapter carries an inflated header view.
 * The header holds the two type tabs, a date picker and two score labels. A second copy of the
 * tabs in the activity layout (ll_header) is shown only after the list has scrolled past topHeight
 * pixels. Tapping a tab or picking a date calls refreshData, which resets the cursor and bumps
 * requestSeq. Load-more calls initData with the last record's rid as max_id, and any response
 * whose captured sequence no longer matches requestSeq is dropped.
 */
package com.dordeno.yulin.t4.android.integral;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.IntegralDetailBean;
import com.dordeno.yulin.t4.adapter.AdapterIntegralDetail;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow2;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//积分明细
public class ActivityIntegralDetail extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * Handed to the adapter at construction; each successful response reassigns it to only that
     * page's records, so it is not the accumulated list the adapter shows.
     */
    private List<IntegralDetailBean.Record> data = new ArrayList<>();
    private RecyclerView recycler_view;
    private AdapterIntegralDetail adapter;
    /**
     * Fields without the 2 suffix come from the activity layout, those with it (plus ll_date) from
     * headerView; switchColor styles both copies together.
     */
    private LinearLayout ll_shouru, ll_shouru2, ll_zhichu, ll_zhichu2, ll_header, ll_date;
    private TextView tv_shouru, tv_zhichu, tv_shouru2, tv_zhichu2, tv_date;
    private View v_line_shouru, v_line_zhichu, v_line_shouru2, v_line_zhichu2;
    /**
     * Running total of dy since the last reset in switchColor, compared with topHeight to toggle
     * ll_header.
     */
    private int overallYScroll = 0;
    /**
     * The 600 default is replaced in onCreate by 140dp converted to pixels.
     */
    private int topHeight = 600;
    private View headerView;
    /**
     * Sent as the "type" parameter and used to pick the switchColor case; starts from the intent
     * extra "type", defaulting to 1.
     */
    private int type = 1;
    private TextView tv_my_integral, tv_last_integral;
    /**
     * While true, the next successful response also fills tv_my_integral and tv_last_integral;
     * refreshData sets it back to true.
     */
    private boolean isFirstView = true;
    private WheelWindow2 wheelWindow2;
    private String[] years;
    /**
     * getDate parses these back to 1..12, so index i stands for month i + 1.
     */
    private String[] months = {"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
    /**
     * Wheel indexes into years and months; set to the current year and month on first open, then
     * to the last pick.
     */
    private int defaultPosition1;
    private int defaultPosition2;
    private int selectIntYear;
    private int selectIntMonth;
    /**
     * Year followed by a two-digit month, sent as the "month" parameter; month 7 gives the suffix
     * "07".
     */
    private String month;
    /**
     * Once a date has been picked, reopening the wheel keeps the last pick instead of recomputing
     * today's positions.
     */
    private boolean mIsSelectDate = false;
    /**
     * Paging cursor: 0 asks for the first page and makes the response replace the list; otherwise
     * it holds the rid of the last record received.
     */
    private int max_id = 0;
    /**
     * Each request captures this value; refreshData increments it so callbacks from requests
     * started earlier are ignored.
     */
    private int requestSeq = 0;


    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_detail;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.onCreateNoTitle(bundle);
        // Read before initView, whose final switchColor(type) call styles the starting tab.
        type = getIntent().getIntExtra("type", 1);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Pixel threshold for the scroll listener; at a density of 3, 140dp gives 420px.
        topHeight = (int) ScreenUtils.dp2px(this, 70.0f * 2);
        // Order matters: initView creates the adapter and sets month, initListener attaches
        // listeners to that adapter, and initData sends month.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Dismissed in both the success and the failure callback of initData.
        showDialog(smallDialog);
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_integral_detail_header, null);
        ll_shouru2 = headerView.findViewById(R.id.ll_shouru);
        ll_zhichu2 = headerView.findViewById(R.id.ll_zhichu);
        tv_shouru2 = headerView.findViewById(R.id.tv_shouru);
        tv_zhichu2 = headerView.findViewById(R.id.tv_zhichu);
        v_line_shouru2 = headerView.findViewById(R.id.v_line_shouru);
        v_line_zhichu2 = headerView.findViewById(R.id.v_line_zhichu);
        ll_date = headerView.findViewById(R.id.ll_date);
        tv_date = headerView.findViewById(R.id.tv_date);
        tv_my_integral = headerView.findViewById(R.id.tv_my_integral);
        tv_last_integral = headerView.findViewById(R.id.tv_last_integral);
        FontUtil.setFont(this, tv_my_integral);
        FontUtil.setFont(this, tv_last_integral);
        ll_shouru = findViewById(R.id.ll_shouru);
        ll_zhichu = findViewById(R.id.ll_zhichu);
        tv_shouru = findViewById(R.id.tv_shouru);
        tv_zhichu = findViewById(R.id.tv_zhichu);
        v_line_shouru = findViewById(R.id.v_line_shouru);
        v_line_zhichu = findViewById(R.id.v_line_zhichu);
        ll_header = findViewById(R.id.ll_header);
        // Must run before the date row can be tapped, since onClick reads years.
        initYearsData();
        selectIntYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1..12.
        selectIntMonth = (Calendar.getInstance().get(Calendar.MONTH)) + 1;
        // Pads to two digits: 7 becomes "07", 11 stays "11".
        String temp = selectIntMonth > 9 ? selectIntMonth + "" : "0" + selectIntMonth;
        month = selectIntYear + temp;
        tv_date.setText(selectIntYear + "-" + temp);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new AdapterIntegralDetail(this, data);
        adapter.setHasStableIds(true);
        // With no item animator, list replacements and appends redraw without animation.
        recycler_view.setItemAnimator(null);
        adapter.setHeaderView(headerView);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);
        // Applies the starting tab styling and scrolls to the top.
        switchColor(type);
    }

    private void initListener() {
        ll_zhichu2.setOnClickListener(this);
        ll_zhichu.setOnClickListener(this);
        ll_shouru.setOnClickListener(this);
        ll_shouru2.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        // Tapping a record that has shipping info opens a dialog with its shipping name and code;
        // records without it do nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntegralDetailBean.Record data = (IntegralDetailBean.Record) adapter.getData().get(position);
                if (data.getShipping_info() == null) {
                    return;
                }
                String content = data.getShipping_info().getShipping_name() + "\n" + data.getShipping_info().getShipping_code();
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityIntegralDetail.this);
                builder.setMessage(content, 16);
                builder.setTitle("快递单号", 18);
                builder.setPositiveButton("复制单号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // data here is the tapped record declared in onItemClick, which shadows
                        // the field of the same name.
                        UnitSociax.copy(data.getShipping_info().getShipping_code(), ActivityIntegralDetail.this);
                        dialog.dismiss();
                    }
                });
                builder.setCanCancelable(true);
                builder.create();
            }
        });
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollToPosition does not report its jump as dy, which is why switchColor zeroes
                // this total by hand.
                overallYScroll += dy;
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // With topHeight at 420px, the bar appears once the total reaches 421px and hides
                // again when it falls back to 420 or below.
                ll_header.setVisibility(overallYScroll > topHeight ? View.VISIBLE : View.GONE);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches the next page with the current max_id, the rid of the last record
                // received.
                initData();
            }
        }, recycler_view);
    }

    private void initData() {
        Map<String, String> param = new HashMap<>();
        // Snapshot of the sequence at send time, compared in both callbacks.
        final int seq = requestSeq;
        param.put("max_id", max_id + "");
        param.put("type", type + "");
        param.put("month", month);
        OKhttpUtils.getInstance().doPost(this,
                new String[]{"GrowthCenter", "credit_record"},
                param,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Runs before the staleness check, so an outdated response still dismisses
                        // the dialog.
                        hideDialog(smallDialog);
                        if (seq != requestSeq) {
                            return;
                        }
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            IntegralDetailBean bean = JsonUtil.getInstance()
                                    .getDataObject(response, IntegralDetailBean.class).getData();
                            // bean.getRecord() holds this page only; earlier pages live in the
                            // adapter.
                            data = bean.getRecord();
                            // Scores are set only on the first successful response after a
                            // refresh, not on load-more pages.
                            if (isFirstView) {
                                tv_my_integral.setText(bean.getUser().getUser().getScore() + "");
                                // With no overdue_year object the second label shows "0".
                                if (bean.getUser().getOverdue_year() != null) {
                                    tv_last_integral.setText(bean.getUser().getOverdue_year().getScore() + "");
                                } else {
                                    tv_last_integral.setText("0");
                                }
                                isFirstView = false;
                            }
                            if (!NullUtil.isListEmpty(data)) {
                                adapter.loadMoreComplete();
                                // A zero cursor means this is the first page of a refresh, so it
                                // replaces the adapter's rows instead of appending.
                                if (max_id == 0) {
                                    adapter.setNewData(data);
                                } else {
                                    adapter.addData(data);
                                }
                                // Advances the cursor; the next load-more sends this rid as
                                // max_id.
                                max_id = data.get(data.size() - 1).getRid();
                            } else {
                                // An empty first page empties the list, so rows from the previous
                                // filter do not remain.
                                if (max_id == 0) {
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // Signals the adapter that no more pages follow, so load-more
                                // stops firing for this filter.
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A response that is not a success marks the load-more as failed
                            // without touching the list.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                        if (seq != requestSeq) {
                            return;
                        }
                        adapter.loadMoreFail();
                        ToastUtils.showToastWithImg(ActivityIntegralDetail.this, "网络出错了~", 30);
                    }
                });
    }

    private void refreshData() {
        // Zeroing the cursor makes the next success replace the list rather than append to it.
        max_id = 0;
        // Incremented before initData so the new request captures the new value while older ones
        // become stale.
        requestSeq++;
        isFirstView = true;
        initData();
    }

    /**
     * The two cases mirror each other, with one tab blue, bold and underlined and the other plain;
     * any other type changes nothing.
     */
    private void switchColor(int type) {
        switch (type) {
            case 1:
                tv_shouru.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_shouru2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_shouru.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_shouru2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_zhichu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zhichu2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zhichu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_zhichu2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                v_line_shouru.setVisibility(View.VISIBLE);
                v_line_shouru2.setVisibility(View.VISIBLE);
                v_line_zhichu.setVisibility(View.GONE);
                v_line_zhichu2.setVisibility(View.GONE);
                // Restarts the total together with the jump to the top, so ll_header hides until
                // the user scrolls past topHeight again.
                overallYScroll = 0;
                recycler_view.scrollToPosition(0);
                break;
            case 2:
                tv_shouru.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_shouru2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_shouru.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_shouru2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_zhichu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_zhichu2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_zhichu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_zhichu2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_line_shouru.setVisibility(View.GONE);
                v_line_shouru2.setVisibility(View.GONE);
                v_line_zhichu.setVisibility(View.VISIBLE);
                v_line_zhichu2.setVisibility(View.VISIBLE);
                overallYScroll = 0;
                recycler_view.scrollToPosition(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both tab copies share this id, as the header was searched with the same ids, so one
            // case serves both.
            case R.id.ll_shouru:
                type = 1;
                switchColor(1);
                refreshData();
                break;
            case R.id.ll_zhichu:
                type = 2;
                switchColor(2);
                refreshData();
                break;
            case R.id.ll_date:
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // This local month shadows the field; the field is updated later through
                // ActivityIntegralDetail.this.month.
                int month = (Calendar.getInstance().get(Calendar.MONTH)) + 1;
                if (!mIsSelectDate) {
                    // Finds the index of the current year's label; if years is empty the loop does
                    // nothing and defaultPosition1 keeps its value.
                    for (int i = 0; i < years.length; i++) {
                        String str = years[i];
                        if (year == getDate(str, "年")) {
                            defaultPosition1 = i;
                        }
                    }
                    // The month index is searched only while it is 0; for January the search finds
                    // index 0 anyway.
                    if (defaultPosition2 == 0) {
                        for (int i = 0; i < months.length; i++) {
                            String str = months[i];
                            if (month == getDate(str, "月")) {
                                defaultPosition2 = i;
                            }
                        }
                    }
                }
                // A new wheel is built on each tap, seeded with the stored default positions.
                wheelWindow2 = new WheelWindow2(this);
                wheelWindow2.setData("", years, months);
                // 设置默认选中的年和月
                wheelWindow2.setDefaultSelected(defaultPosition1, defaultPosition2);
                wheelWindow2.setOnSelectedListener(new WheelWindow2.OnSelectedListener2() {
                    @Override
                    public void onSelected(int opt1, int opt2) {
                        // From here on, reopening the wheel keeps opt1 and opt2 as the defaults.
                        mIsSelectDate = true;
                        defaultPosition1 = opt1;
                        defaultPosition2 = opt2;
                        String opt1Str = years[defaultPosition1];
                        String opt2Str = months[defaultPosition2];
                        selectIntYear = getDate(opt1Str, "年");
                        selectIntMonth = getDate(opt2Str, "月");
                        // Same two-digit padding as in initView, so month and tv_date match the
                        // picked date.
                        String temp2 = selectIntMonth > 9 ? selectIntMonth + "" : "0" + selectIntMonth;
                        ActivityIntegralDetail.this.month = selectIntYear + temp2;
                        tv_date.setText(selectIntYear + "-" + temp2);
                        refreshData();
                    }
                });
                // Shown anchored to the title bar with bottom gravity.
                wheelWindow2.showAtLocation(getTitleBar(), Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one label per year from 2016 through the current year; the count is year - 2016 + 1,
     * so a clock in 2016 gives one entry.
     */
    private void initYearsData() {
        int minYear = 2016;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (year >= minYear) {
            int size = (year - minYear) + 1;
            years = new String[size];
            for (int i = 0; i < size; i++) {
                years[i] = (minYear + i) + "年";
            }
        } else {
            // A clock set before 2016 leaves years empty and shows a toast; the wheel then has no
            // year to offer.
            years = new String[0];
            ToastUtils.showToastWithImg(this, "请重新设置系统时间", 20);
        }
    }

    /**
     * Removes every occurrence of flag, then parses the rest with UnitSociax.stringParseInt; "07月"
     * with "月" passes "07" on, and the callers use the result as the year or month number.
     */
    private int getDate(String str, String flag) {
        return UnitSociax.stringParseInt(str.replaceAll(flag, ""));
    }
}
