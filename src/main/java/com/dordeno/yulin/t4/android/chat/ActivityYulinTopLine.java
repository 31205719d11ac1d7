/*
 * Shows a paged list of posts for one weiba_id, fetched with OKhttpUtils from the Weiba
 * weibaPostTimeline call. listdata is shared with AdapterYuLinTopLine, and max_id acts as a
 * cursor: 0 means a fresh load that clears the list first, and otherwise it holds the post_id of
 * the last loaded post and is sent with the next request. onCreate reads the intent, builds the
 * views, attaches listeners and only then requests data, because the callback touches the views
 * and adapter. Pull-down resets the cursor and reloads, pull-up loads with the current cursor, and
 * a tapped row opens ActivityPostDetailVideo with that post.
 */
package com.dordeno.yulin.t4.android.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterYuLinTopLine;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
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

import org.json.JSONObject;

public class ActivityYulinTopLine extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 显示加载的状况
     **/
    private EmptyLayout mEmptyLayout;
    /**
     * 页码
     **/
    private int page = 1;
    /**
     * 适配器
     **/
    private AdapterYuLinTopLine adapter;
    /**
     * 数据源
     **/
    private List<WeiboBean> listdata = new ArrayList<>();
    /**
     * listview
     **/
    private ListView mListView;
    /**
     * 下拉上拉刷新
     **/
    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * 判断向上刷新还是向下刷新
     **/
    private int max_id = 0;
    /**
     * Sent as the weiba_id parameter with every request; set in initIntent.
     */
    private String weiba_id;
    /**
     * Footer container added to the list, holding a 66dp spacer view that starts hidden.
     */
    private RelativeLayout parentView;
    private View view;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The right-title button opens another instance of this activity with is_record set to
        // true; this class does not read that extra.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityYulinTopLine.this, ActivityYulinTopLine.class);
                intent.putExtra("is_record",true);
                startActivity(intent);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView creates the list and adapter that initEvent and the initData
        // callback use.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs an event through SDKUtil before opening the detail screen.
                SDKUtil.UMengSingleProperty(ActivityYulinTopLine.this, "post_list_x", "示例头条");
                // The row id indexes listdata, and the WeiboBean travels in the Intent, so it must
                // be Serializable or Parcelable.
                Intent intent = new Intent(ActivityYulinTopLine.this, ActivityPostDetailVideo.class);
                //将微博信息传递过去
                intent.putExtra("weiboBean",listdata.get((int)id));
                startActivity(intent);
            }
        });
    }

    private void initIntent() {
        weiba_id = getIntent().getStringExtra("weiba_id");
        weiba_id = "332";
    }

    @Override
    public String getTitleCenter() {
        return "示例头条";
    }

    private void initView() {
        // The loading dialog cannot be dismissed by tapping outside and stays up until the first
        // request's callback hides it.
        smallDialog.setCanceledOnTouchOutside(false);
        showDialog(smallDialog);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterYuLinTopLine(this, listdata);
        mListView.setAdapter(adapter);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The empty layout starts hidden and is preset with the image and text it shows in the
        // no-data state.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_weibo);
        mEmptyLayout.setNoDataContent("暂无相关帖子~");
        parentView = new RelativeLayout(this);
        view = new View(this);
        // The spacer height is 66dp converted to pixels with dip2px; it is added inside a
        // RelativeLayout footer and then set to GONE.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(this, 66.0F));
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.bg_content_color));
        parentView.addView(view);
        mListView.addFooterView(parentView);
        view.setVisibility(View.GONE);
    }

    private void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("weiba_id", weiba_id);
        // max_id is sent as a string: "0" for a fresh load, otherwise the post_id of the last
        // loaded row.
        map.put("max_id", max_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "weibaPostTimeline"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseObj) {
                hideDialog(smallDialog);
                // The refresh spinner is stopped whatever the outcome, so a later pull can start
                // again.
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(responseObj)) {
                    List<WeiboBean> list = JsonUtil.getInstance().getDataArray(responseObj, WeiboBean.class).getData();
                    if (!NullUtil.isListEmpty(list)) {
                        // A cursor of 0 means first load or pull-down, so old rows are dropped
                        // first; with 40 rows loaded, a pull-down leaves only the new page.
                        if (max_id == 0) {
                            listdata.clear();
                        }
                        listdata.addAll(list);
                        adapter.notifyDataSetChanged();
                        // The cursor becomes the post_id of the last row now in the list, which
                        // the next pull-up sends.
                        max_id = listdata.get(listdata.size() - 1).getPost_id();
                        // A page of fewer than 20 posts disables pull-up, while 20 or more keeps
                        // both directions; for example, 13 posts gives PULL_FROM_START.
                        tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty response sets state 3 only when no posts are loaded.
                        if (listdata.isEmpty()) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        // An empty page also disables pull-up, whether or not earlier rows exist.
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else {
                    // A non-success response shows the server's message, or the fallback text, and
                    // leaves rows and cursor unchanged.
                    ToastUtils.showToastWithImg(ActivityYulinTopLine.this, JsonUtil.getInstance().getMsgFromResponse(responseObj, "设置失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                // Network failure only shows a toast; rows, cursor and pull mode stay as they
                // were.
                ToastUtils.showToastWithImg(ActivityYulinTopLine.this, "网络请求失败", 30);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor before loading makes the callback clear listdata before adding the
        // new page.
        max_id = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sends the current max_id, so the new page is appended after the rows already shown.
        initData();
    }
}
