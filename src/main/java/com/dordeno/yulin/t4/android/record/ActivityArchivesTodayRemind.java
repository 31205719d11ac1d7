/*
 * Shows the reminders of one archive in two lists: today's reminders in the pull-to-refresh list,
 * and the other reminders in a nested list inside a footer that can be folded open and shut. Each
 * load posts the intent's archive_id to the Archive/remind endpoint, refills both lists in place
 * and picks one of four footer layouts depending on which lists came back non-empty. The add
 * button and every row open other screens under request code 666. A successful return posts a
 * RecordBean on the default EventBus and loads again.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ArchivesRemindBean;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.adapter.AdapterArchivesRemind;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 档案 今日提醒
 */

public class ActivityArchivesTodayRemind extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Read once from the launching Intent and possibly null; archive_id is the only request
     * parameter, and both values are passed on to the add screen.
     */
    private String archive_id;
    private String content_category_id;
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private AdapterArchivesRemind adapter;
    private AdapterArchivesRemind adapterOther;
    /**
     * These two list instances are given to the adapters in initView and are only ever cleared and
     * refilled, never reassigned.
     */
    private List<ArchivesRemindBean.DayBean> listdata = new ArrayList<>();
    private List<ArchivesRemindBean.DayBean> listdataOther = new ArrayList<>();

    /**
     * Widgets inside the inflated footer: the nested list of other reminders, the fold arrow, the
     * no-reminders-today label and the clickable header row.
     */
    private View footview;
    private ListView lv_footview;
    private ImageView iv_up_down;
    private TextView tv_no_today;
    private LinearLayout ll_other;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_archives_remind;
    }

    @Override
    public String getTitleCenter() {
        return "今日提醒";
    }

    @Override
    protected CustomTitle setCustomTitle() {
       return new LeftAndRightTitle(this, R.drawable.img_back, "添加提醒");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener(){
            @Override

            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityArchivesTodayRemind.this,"remind_list_add");
                Intent intent = new Intent(ActivityArchivesTodayRemind.this, ActivitySetArchivesRemind.class);
                intent.putExtra("archive_id", archive_id);
                intent.putExtra("content_category_id", content_category_id);
                // Add and delete screens share request code 666, so onActivityResult handles both
                // with a single check.
                startActivityForResult(intent, 666);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the lists as they are; only RESULT_OK reloads
        // them and notifies EventBus subscribers.
        if (resultCode == RESULT_OK && requestCode == 666) {
            EventBus.getDefault().post(new RecordBean());
            initData();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must run first because initView reads content_category_id, and initEvent
        // needs the views that initView looks up.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used, not the position; the footer row gets id -1 from ListView's
                // footer handling, so the check ignores taps on the footer. Otherwise the id is
                // used directly as an index into listdata.
                final int position = (int) l;
                if (position >= 0) {
                    SDKUtil.UMengSingleProperty(ActivityArchivesTodayRemind.this,"remind_list_detail_n","已提醒");
                    Intent intent = new Intent(ActivityArchivesTodayRemind.this, ActivityDeleteArchivesRemind.class);
                    intent.putExtra("remind", listdata.get(position));
                    startActivityForResult(intent, 666);
                }
            }
        });
        lv_footview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same id-as-index rule, indexing listdataOther for rows of the nested footer
                // list.
                final int position1 = (int) id;
                if (position1 >= 0) {
                    SDKUtil.UMengSingleProperty(ActivityArchivesTodayRemind.this,"remind_list_detail_n","未提醒");
                    Intent intent = new Intent(ActivityArchivesTodayRemind.this, ActivityDeleteArchivesRemind.class);
                    intent.putExtra("remind", listdataOther.get(position1));
                    startActivityForResult(intent, 666);
                }
            }
        });

        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reminders today the footer list is forced open and the arrow hidden (see
                // initData), so the toggle does nothing.
                if (listdata.isEmpty()) {
                    return;
                }
                iv_up_down.setVisibility(View.VISIBLE);
                // Each tap flips the nested list's visibility and sets the arrow to match: down
                // when folded, up when open.
                if (lv_footview.getVisibility() == View.VISIBLE) {
                    lv_footview.setVisibility(View.GONE);
                    iv_up_down.setImageResource(com.dordeno.yulin.android.R.drawable.arrow_blue_down);
                } else {
                    lv_footview.setVisibility(View.VISIBLE);
                    iv_up_down.setImageResource(com.dordeno.yulin.android.R.drawable.arrow_blue_up);
                }
            }
        });
    }


    private void initIntent() {
        Intent intent = getIntent();
        archive_id = intent.getStringExtra("archive_id");
        content_category_id = intent.getStringExtra("content_category_id");
    }

    private void initView() {
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // The today adapter is built with flag 1 and the footer adapter with 0, over the two
        // shared lists.
        adapter = new AdapterArchivesRemind(this, listdata,1);
        mListView.setAdapter(adapter);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The empty view starts hidden and switches to the no-data state only after a response
        // with both lists empty.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_remind);
        mEmptyLayout.setNoDataContent("您还没有添加提醒，添加一个试一下吧！");

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, so layout_* attributes on the footer's root are not applied
        // before it is added to the list.
        footview = inflater.inflate(com.dordeno.yulin.android.R.layout.activity_archives_remind_foot, null, false);
        lv_footview = (ListView) footview.findViewById(com.dordeno.yulin.android.R.id.lv_footview);
        tv_no_today = (TextView) footview.findViewById(com.dordeno.yulin.android.R.id.tv_no_today);
        ll_other = (LinearLayout) footview.findViewById(com.dordeno.yulin.android.R.id.ll_other);
        iv_up_down = (ImageView) footview.findViewById(com.dordeno.yulin.android.R.id.iv_up_down);
        // The folded list and header row start hidden, so nothing in the footer shows until a
        // response decides the layout.
        lv_footview.setVisibility(View.GONE);
        ll_other.setVisibility(View.GONE);
        adapterOther = new AdapterArchivesRemind(this, listdataOther,0);
        lv_footview.setAdapter(adapterOther);
        mListView.addFooterView(footview);

        //  当没有回顾分类时 不显示添加提醒按钮
        if (NullUtil.isStringEmpty(content_category_id)) {
            getCustomTitle().getRight().setVisibility(View.GONE);
        }
    }

    private void initData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("archive_id", archive_id);

        // Success and failure callbacks both end the pull-to-refresh animation, so a refresh never
        // stays spinning.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "remind"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ArchivesRemindBean archivesRemindBean = JsonUtil.getInstance()
                            .getDataObject(response, ArchivesRemindBean.class).getData();

                    List<ArchivesRemindBean.DayBean> data = archivesRemindBean.getToday();
                    List<ArchivesRemindBean.DayBean> data1 = archivesRemindBean.getOther();
                    // Both lists are emptied before refilling, so reminders deleted on the server
                    // disappear even when the new response lists are null or empty.
                    listdata.clear();
                    listdataOther.clear();
                    if (!NullUtil.isListEmpty(data)) {
                        listdata.addAll(data);
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }

                    if (!NullUtil.isListEmpty(data1)) {
                        listdataOther.addAll(data1);
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }

                    adapter.notifyDataSetChanged();
                    adapterOther.notifyDataSetChanged();

                    // Both lists present, for example 2 today and 3 other: the header row shows,
                    // the label hides, and the footer list keeps its current folded or open state.
                    if (!NullUtil.isListEmpty(data) && !NullUtil.isListEmpty(data1)) {
                        ll_other.setVisibility(View.VISIBLE);
                        tv_no_today.setVisibility(View.GONE);
                        iv_up_down.setVisibility(View.VISIBLE);
                    }

                    // Only today's reminders: the whole footer header is hidden, so the nested
                    // list cannot be opened.
                    if (!NullUtil.isListEmpty(data) && NullUtil.isListEmpty(data1)) {
                        tv_no_today.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                        iv_up_down.setVisibility(View.VISIBLE);
                    }

                    // Only other reminders: the label and open list show with no arrow, and
                    // because listdata is empty the header tap returns early, keeping it open.
                    if (NullUtil.isListEmpty(data) && !NullUtil.isListEmpty(data1)) {
                        tv_no_today.setVisibility(View.VISIBLE);
                        ll_other.setVisibility(View.VISIBLE);
                        iv_up_down.setVisibility(View.GONE);
                        lv_footview.setVisibility(View.VISIBLE);
                    }

                    // Both empty: the empty view shows its no-data image and text in place of the
                    // lists.
                    if (NullUtil.isListEmpty(data) && NullUtil.isListEmpty(data1)) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }

                } else {
                    // Server-side failure keeps the previous list contents and falls back to a
                    // fixed message when the response carries none.
                    ToastUtils.showToastWithImg(ActivityArchivesTodayRemind.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                // A network failure also keeps the old lists and only shows a toast.
                ToastUtils.showToastWithImg(ActivityArchivesTodayRemind.this, "网络请求失败", 30);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every refresh reloads the whole reminder set; there is no paging.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up also reloads everything.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
