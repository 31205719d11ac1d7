/*
 * Shows the user's point balance and a monthly, paged list of point records, with a date picker
 * and a link to the points shop. onCreate builds the views, wires listeners, fills the year and
 * month pickers, then loads the first page. Each load in initData reads the balance and a batch of
 * records and appends them to the list the adapter shares. It moves max_id to the last record's
 * rid so the next pull-up continues from there. A scroll listener shows a pinned copy of the
 * header's record bar once the header has scrolled up by its height minus that bar's height.
 */
package com.dordeno.yulin.t4.android.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterMyExperience;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow2;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:[任务中心-我的贝壳]
 */

public class ActivityMyShell extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /**
     * Wraps mListView; its mode is switched after each load to allow or block pull-up paging.
     */
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private View headerView;
    private EmptyLayout mEmptyLayout;
    /**
     * The same list object is passed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<ModelTaskCenter.RecordBean> list = new ArrayList<>();
    private AdapterMyExperience adapter;
    /**
     * headerviewHight and tvRecordHight are 0 until the runnables posted in initView run after
     * layout.
     */
    private int headerviewHight;//头部的高度
    private int tvRecordHight;

    /**
     * Paging cursor: 0 means load from the start and replace the list; otherwise it holds the rid
     * of the last record already shown.
     */
    private int max_id = 0;

    /**
     * Incremented on every request; a reply whose number is no longer current is ignored.
     */
    private int requestSeq = 0;

    //贝壳数
    private TextView tv_shell_num;
    //跳转贝壳商场
    private TextView tv_go_shell_shop;

    /**
     * lin_shell_record_top and lin_choose_date sit outside the list; the head_ pair are copies
     * inside the scrolling header, and both choosers open the same picker.
     */
    private LinearLayout lin_shell_record_top;
    private LinearLayout lin_choose_date;

    private LinearLayout head_lin_shell_record_top;
    private LinearLayout head_lin_choose_date;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "积分规则");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initDate();
        initData();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        head_lin_choose_date.setOnClickListener(this);
        lin_choose_date.setOnClickListener(this);
        tv_go_shell_shop.setOnClickListener(this);
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        // Computes how far the header has scrolled so the pinned record bar can be shown or
        // hidden.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                int top = c.getTop();
                int verticalDistance;
                //头部可见时按首项偏移计算,否则视为已滚过整个头部
                switch (view.getFirstVisiblePosition()) {
                    case 0:
                    case 1:
                        verticalDistance = -top;
                        break;
                    default:
                        verticalDistance = headerviewHight;
                        break;
                }
                if (lin_shell_record_top != null) {
                    // Example: a 600 px header with an 80 px record bar shows the pinned bar from
                    // 520 px of scroll, when the header's own bar reaches the top. While both
                    // heights are still 0, any distance of 0 or more shows it.
                    if (verticalDistance >= (headerviewHight - tvRecordHight)) {
                        if (lin_shell_record_top.getVisibility() == View.GONE) {
                            lin_shell_record_top.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (lin_shell_record_top.getVisibility() == View.VISIBLE) {
                            lin_shell_record_top.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }

    /**
     * Must run before initData, since it fills years and the default picker positions;
     * selectIntYear and selectIntMonth stay 0 until the user picks a date, so the first request
     * sends "0" for both.
     */
    private void initDate() {
        initYearsData();
        initSelect();
    }

    private void initData() {
        try {
            // Every call takes a new number; a success reply whose number has been overtaken is
            // dropped, so an older page cannot be appended after a newer reload has started.
            final int seq = ++requestSeq;
            new Api.GrowthCenterApi().GetMyShell(max_id, selectIntYear + "", selectIntMonth + "", new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (seq != requestSeq) {
                        return;
                    }
                    if (tv_pull_refresh_list != null) {
                        // Ends the pull-to-refresh spinner before parsing, so it stops even if the
                        // JSON turns out to be invalid.
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            ModelTaskCenter bean = JsonUtil.getInstance().getDataObject(json, ModelTaskCenter.class).getData();
                            // The balance is read from the raw JSON at data.credit.value, apart
                            // from the typed bean that holds the records.
                            if (json.has("data")) {
                                JSONObject object = json.getJSONObject("data");
                                JSONObject credit = object.getJSONObject("credit");
                                tv_shell_num.setText(credit.optString("value"));
                            }
                            final List<ModelTaskCenter.RecordBean> record = bean.getRecord();

                            if (!NullUtil.isListEmpty(record)) {
                                // A cursor of 0 means a fresh load, from pull-down, the first open
                                // or a new date, so the old rows are discarded before appending.
                                if (max_id == 0) {
                                    list.clear();
                                }
                                if (!NullUtil.isListEmpty(record)) {
                                    list.addAll(record);
                                }
                                adapter.notifyDataSetChanged();
                                // After a date is picked, jump back to the top once, then clear
                                // the flag so that later pages do not scroll.
                                if (is_choose_date) {
                                    mListView.setSelection(0);
                                    is_choose_date = false;
                                }
                                if (!NullUtil.isListEmpty(list)) {
                                    // The next pull-up sends the rid of the last record, e.g. 20
                                    // loaded rows ending at rid 812 give max_id 812.
                                    max_id = list.get(list.size() - 1).getRid();
                                }
                                // A batch of fewer than 20 is taken as the last page: 13 records
                                // leave only pull-down, while exactly 20 keep pull-up enabled.
                                tv_pull_refresh_list.setMode(record.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty batch on the first page clears the list and shows the
                                // no-data layout; an empty batch on a later page keeps the rows
                                // and only turns pull-up off.
                                if (max_id == 0) {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityMyShell.this, "网络错误", 30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化控件
     */

    private void initView() {
        // The header holds the balance, the shop link and the in-list record bar; it is added as a
        // non-selectable first row of the list.
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.activity_my_shell_header, null, false);
        tv_shell_num = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_shell_num);
        tv_go_shell_shop = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_go_shell_shop);
        head_lin_shell_record_top = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.head_lin_shell_record_top);
        head_lin_choose_date = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.head_lin_choose_date);

        lin_shell_record_top = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_shell_record_top);
        lin_choose_date = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_choose_date);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();


        mListView.setDivider(null);
        adapter = new AdapterMyExperience(this, list, 2);
        mListView.setAdapter(adapter);
        mListView.addHeaderView(headerView, null, false);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_discount_record);
        mEmptyLayout.setNoDataContent("暂无积分记录〜");
        // Heights are only known after layout, so they are read in posted runnables rather than
        // straight after inflating.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerviewHight = headerView.getHeight();
            }
        });
        head_lin_shell_record_top.post(new Runnable() {
            @Override
            public void run() {
                tvRecordHight = head_lin_shell_record_top.getHeight();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_my_shell;
    }

    @Override
    public String getTitleCenter() {
        return "我的积分";
    }

    /**
     * The right title button opens the points rules page in WebViewActivity.
     */
    @Override
    public View.OnClickListener getRightListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMyShell.this, WebViewActivity.class);
                intent.putExtra("title", "积分规则");
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=42");
                startActivity(intent);
            }
        };

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down resets the cursor so the reply replaces the list instead of adding to it.
        max_id = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps the current max_id and so fetches the page after the last shown record.
        initData();
    }

    /**
     * Removes the unit suffix, which is used as a regex, and passes the rest to
     * UnitSociax.stringParseInt, e.g. ("2019年", "年") gives "2019" and ("03月", "月") gives "03".
     */
    private int getDate(String date, String replac) {
        StringBuilder sb = new StringBuilder(date);
        String time = sb.toString().replaceAll(replac, "");
        return UnitSociax.stringParseInt(time);
    }

    private String[] years;

    /**
     * Index i holds month i + 1; getDate turns the label back into that number.
     */
    private String[] months = {"01月", "02月", "03月", "04月", "05月", "06月", "07月",
            "08月", "09月", "10月", "11月", "12月"};

    /**
     * 获取选择时间
     */
    private int defaultPosition1;
    private int defaultPosition2;

    /**
     * 初始化年选择器
     */
    private void initYearsData() {
        // Builds one label per year from 2016 to now, e.g. current year 2019 gives four labels,
        // "2016年" to "2019年"; a clock set before 2016 gives an empty array and a toast.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if (currentYear >= 2016) {
            years = new String[currentYear - 2016 + 1];
            for (int i = 0; i < years.length; i++) {
                years[i] = (2016 + i) + "年";
            }
        } else {
            years = new String[0];
            ToastUtils.showToastWithImg(this, "请重新设置系统时间", 20);
        }
    }

    /**
     * 年月默认选中
     */
    private void initSelect() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Defaults to the current year and month only while the user has not picked a date; a year
        // outside the array leaves defaultPosition1 at 0.
        if (!mIsSelectDate) {
            for (int i = 0; i < years.length; i++) {
                if (currentYear == getDate(years[i], "年")) {
                    defaultPosition1 = i;
                }
            }
            for (int i = 0; i < months.length; i++) {
                if (currentMonth == getDate(months[i], "月")) {
                    defaultPosition2 = i;
                }
            }
        }
    }

    /**
     * 选择年份
     */
    private WheelWindow2 wheelWindow2;

    @Override
    public void onClick(View v) {
        //筛选时间
        int id = v.getId();
        if (id == com.dordeno.yulin.android.R.id.lin_choose_date || id == com.dordeno.yulin.android.R.id.head_lin_choose_date) {
            // A new picker is created on each click and opens on the stored positions.
            wheelWindow2 = new WheelWindow2(this);
            wheelWindow2.setData("", years, months);
            //设置默认位置
            wheelWindow2.setDefaultSelected(defaultPosition1, defaultPosition2);
            wheelWindow2.setOnSelectedListener(new WheelWindow2.OnSelectedListener2() {
                @Override
                public void onSelected(int data_index1, int data_index2) {
                    // Stores the pick, resets the cursor and sets the scroll-to-top flag before
                    // loading the chosen month from its start.
                    mIsSelectDate = true;
                    defaultPosition1 = data_index1;
                    defaultPosition2 = data_index2;
                    String year = years[defaultPosition1];
                    String month = months[defaultPosition2];
                    selectIntYear = getDate(year, "年");
                    selectIntMonth = getDate(month, "月");
                    max_id = 0;
                    is_choose_date = true;
                    initData();
                }
            });

            wheelWindow2.showAtLocation(lin_shell_record_top, Gravity.BOTTOM, 0, 0);
        } else if (id == com.dordeno.yulin.android.R.id.tv_go_shell_shop) {
            // Shows a progress dialog, asks the server for the shop URL and opens it in
            // WebViewActivity with api_version false; the dialog is hidden on success, on error
            // and when the call throws.
            try {
                showDialog(smallDialog);
                new Api.Duiba().getDuibaUrl(new ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onSuccess(Object data) {
                        hideDialog(smallDialog);
                        ActivityMyShell.this.startActivity(new Intent(ActivityMyShell.this, WebViewActivity.class).putExtra("url", data.toString()).putExtra("api_version", false));
                    }

                    @Override
                    public void onError(Object data) {
                        hideDialog(smallDialog);

                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
                hideDialog(smallDialog);

            }
        }
    }

    private int selectIntYear;
    private int selectIntMonth;
    /**
     * Once set by a pick, stops initSelect from resetting the picker positions to today.
     */
    private boolean mIsSelectDate = false;
    private boolean is_choose_date;

}
