/*
 * Shows the posts (WeiboBean) recorded under one archive and month as a paged list with
 * pull-to-refresh, loaded from the Archive/archiveTimeline endpoint. onCreate registers for
 * EventBus events, finds the views, reads the intent extras, wires the listeners and requests the
 * first page. max_id is the paging cursor shared by all loads: 0 asks for the first page and
 * replaces the list, and otherwise it holds the feed_id of the last loaded post so the next page
 * is appended. Pulling down resets the cursor and pulling up keeps it. EventBus events of type 46
 * replace matching posts in place, and onDestroy unregisters.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterArchivesHomePage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

// 档案下面的微博列表
public class ActivityArchivesList extends ThinksnsAbscractActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private ImageView iv_back;
    private TextView tv_time;
    private List<WeiboBean> listdata = new ArrayList<>();//数据
    private AdapterArchivesHomePage adapter;
    /**
     * After each non-empty page this is set to the feed_id of the last item in listdata, and only
     * a pull-down puts it back to 0.
     */
    private int max_id = 0;//当前加载微博的倒数第一条微博id
    /**
     * Falls back to 0 when the intent carries no archive_id extra.
     */
    private int archive_id;
    /**
     * Header text only; when empty, the header shows a fixed default label instead.
     */
    private String timeStr;
    private String month;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(ActivityArchivesList.this, R.drawable.img_back, "搜索");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registering here lets updateWeibo receive posts edited elsewhere; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        // The order matters: initView creates the list, adapter and empty layout that the later
        // steps use, and initIntent must run before initDataMore because the request needs
        // archive_id, month and timeStr.
        initView();
        initIntent();
        initListener();
        initDataMore();
    }

    private void initDataMore() {
        tv_time.setText(NullUtil.isStringEmpty(timeStr)?"档案记录":timeStr);
        Map<String, String> params = new HashMap();
        params.put("archive_id", "" + archive_id);
        // The values are concatenated into strings, so a missing month extra is sent as the text
        // null.
        params.put("month", "" + month);
        params.put("max_id", "" + max_id);
        OKhttpUtils.getInstance().doPost(ActivityArchivesList.this, new String[]{"Archive", "archiveTimeline"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                // Ends the refresh spinner on every response, including an error response, so the
                // list never stays stuck in the loading state.
                if(tv_pull_refresh_list != null){
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(obj)){
                    List<WeiboBean> array = JsonUtil.getInstance().getDataArray(obj,WeiboBean.class).getData();
                    if (!NullUtil.isListEmpty(array)) {
                        // The day reference starts at 0 for every page, so the first item of a
                        // page is never compared with the last item of the previous page.
                        long time = 0;
                        for (int i = 0;i<array.size();i++) {
                            // 与前一条同一天发布的微博标记为已检查
                            if (array.get(i).isIs_check()) {
                                continue ;
                            }

                            // The seconds are converted to milliseconds as long values; for
                            // example 1,700,000,000 s times 1000 would overflow an int. With posts
                            // from day 1 at 10:00, day 1 at 08:00 and day 2, the second is flagged
                            // and the third becomes the new reference.
                            if (TimeHelper.isSameDayOfMillis(time * 1000, array.get(i).getPublish_time() * 1000L)) {
                                array.get(i).setIs_check(true);
                                continue ;
                            }

                            time = array.get(i).getPublish_time();
                        }
                        // A first-page load replaces the old items and turns pull-up back on, in
                        // case an earlier empty page had turned it off.
                        if (max_id == 0) {
                            listdata.clear();
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        listdata.addAll(array);
                        adapter.notifyDataSetChanged();
                        // Safe to read the last element because a non-empty page was just added;
                        // this becomes the cursor for the next pull-up.
                        max_id = listdata.get(listdata.size() - 1).getFeed_id();
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty first page shows the no-data view, while an empty later page
                        // keeps the items already shown.
                        if (max_id == 0) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        // No more pages came back, so only pull-down stays enabled until a
                        // first-page load turns both directions on again.
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }else {
                    // An unsuccessful response leaves the list and cursor unchanged and shows the
                    // server's message, or a default text when the response has none.
                    ToastUtils.showToastWithImg(ActivityArchivesList.this, JsonUtil.getInstance().getMsgFromResponse(obj, "请求失败"), 20);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                if(tv_pull_refresh_list != null){
                    tv_pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(ActivityArchivesList.this, "网络请求失败", 30);
            }
        });
    }

    private void initIntent() {
        archive_id = getIntent().getIntExtra("archive_id", 0);
        timeStr = getIntent().getStringExtra("time");
        month = getIntent().getStringExtra("month");
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // Both directions are enabled at the start; the load callbacks narrow this once a page
        // comes back empty.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转
                Intent intent = new Intent(ActivityArchivesList.this, ActivityPostDetailVideo.class);
                // The item is picked by the row id rather than the position, so this relies on the
                // adapter reporting the data index as each row's id.
                intent.putExtra("weiboBean", listdata.get((int) id));
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        iv_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        tv_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_time);
        mListView = tv_pull_refresh_list.getRefreshableView();
        // Removes the list's default divider lines between rows.
        mListView.setDivider(null);
        adapter = new AdapterArchivesHomePage(ActivityArchivesList.this, listdata);
        mListView.setAdapter(adapter);
        mEmptyLayout = (EmptyLayout)findViewById(R.id.error_layout);
        // Kept hidden until the first response decides whether the no-data view is needed.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_weibo);
        mEmptyLayout.setNoDataContent("暂无记录~");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes the next response clear the list, so pull-down always reloads
        // from the newest post.
        max_id = 0;
        initDataMore();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Leaves max_id as set by the last page, so the server returns the posts after it and they
        // are appended.
        initDataMore();
    }

    // 用事件中的微博替换列表中对应的条目
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean weiboBean) {

        // The adapter is created in initView, so an event that arrives before that is ignored.
        if (adapter == null) {
            return ;
        }

        // Only events tagged with type 46 update this list; any other WeiboBean posted on the bus
        // passes through unchanged.
        if (weiboBean.getEventBusType() != 46) {
            return ;
        }

        // A post with post_id 0 is matched by sid and any other post by post_id. The loop does not
        // stop at the first hit, so every matching row is replaced.
        for (WeiboBean weibo: listdata) {
            if (weiboBean.getPost_id() == 0) {
                if (weiboBean.getSid() == weibo.getSid()) {
                    int position = adapter.getItemForPosition(weibo);
                    adapter.setItem(position, weiboBean);
                }
            } else {
                if (weiboBean.getPost_id() == weibo.getPost_id()) {
                    int position = adapter.getItemForPosition(weibo);
                    adapter.setItem(position, weiboBean);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_archives_list;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
