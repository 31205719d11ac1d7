/*
 * Shows the lucky-draw records of one live room as a pull-to-refresh list and opens a detail
 * screen for a tapped record. The room id comes from the launching intent. initData posts that id
 * with the max_id cursor to LiveEvent/eventRoomlists and adds the returned ModleEventInfo items to
 * the list the adapter shares. Pull-down resets the cursor to 0 and reloads from the start, while
 * pull-up reuses the cursor to fetch the next page.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterLuckyDraw;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抽奖记录
 */
public class ActivityLuckyDraw extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tv_pull_refresh_list;  //刷新
    private ListView mListView;
    private EmptyLayout mEmptyLayout; //错误视图
    /**
     * Backing list shared by reference with adapterLuckyDraw, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<ModleEventInfo> list = new ArrayList<>();
    private AdapterLuckyDraw adapterLuckyDraw;
    private String mRoomId;
    /**
     * Paging cursor. A value of 0 asks for the first page and makes the next non-empty response
     * replace the list. Otherwise it holds the event_id of the last loaded record; if the last
     * item has id 28, the next pull-up sends max_id 28.
     */
    private int max_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the room id must be read before initData builds its request, and the
        // views must exist before its callbacks touch them.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        mRoomId = getIntent().getStringExtra("room_id");
    }

    private void initView() {
        tv_pull_refresh_list = findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterLuckyDraw = new AdapterLuckyDraw(this, list);
        mListView.setAdapter(adapterLuckyDraw);

        mEmptyLayout = findViewById(com.dordeno.tschat.R.id.error_layout);
        // Starts hidden; it is switched to NODATA only when the first page comes back empty.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("无抽奖记录~");
        mEmptyLayout.setErrorImag(R.drawable.img_no_gift);

        tv_pull_refresh_list.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading; it is narrowed to PULL_FROM_START
        // once a page returns no items.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes list with the row id l rather than the position i; the size check skips
                // any id at or beyond the list end. The record is handed over as a Serializable
                // extra under the key ActivityLuckyDrawDetail reads.
                if (list.size() > (int) l) {
                    Intent intent = new Intent(ActivityLuckyDraw.this, ActivityLuckyDrawDetail.class);
                    intent.putExtra("ModleEventInfo", list.get((int) l));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "抽奖记录";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("max_id", max_id + "");
        params.put("room_id", mRoomId);
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveEvent", "eventRoomlists"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Ends the refresh animation before the result is checked, so it also stops when
                // the server reports an error.
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<ArrayList<ModleEventInfo>> baseResponse = JsonUtil.getInstance().getDataArray(response, ModleEventInfo.class);
                    List<ModleEventInfo> list_now = baseResponse.getData();
                    if (list_now != null && list_now.size() > 0) {
                        // Only a first-page load clears old records; later pages are appended
                        // after them.
                        if (max_id == 0) {
                            list.clear();
                        }
                        list.addAll(list_now);
                        adapterLuckyDraw.notifyDataSetChanged();
                        if (list.size() > 0)
                            max_id = list.get(list.size() - 1).getEvent_id();
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        if (max_id == 0) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        // No items came back, so pull-up is turned off and only pull-down remains,
                        // until a later non-empty page restores BOTH.
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityLuckyDraw.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(ActivityLuckyDraw.this, "请求失败", 30);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes the request start from the beginning and makes the success
        // path clear the list before adding.
        max_id = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps max_id as the last non-empty page left it, so the request continues from the last
        // loaded record.
        initData();
    }
}
