/*
 * Contribution ranking screen for a live room: it pages through the ranking from
 * Api.Live.getContributeRank and shows it in a pull-to-refresh list. The anchor and room ids come
 * from the launching intent and are read before the first request. page and list are the shared
 * state: each non-empty response is appended to list, which the adapter displays, and advances
 * page, while the list's pull mode narrows as results arrive. Both pull gestures call the same
 * loader.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelContribution;
import com.dordeno.yulin.t4.adapter.AdapterContributeRankNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贡献榜
 */
public class ActivityContributeRank extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private AdapterContributeRankNew adapterContributeRank;
    /**
     * Next page to request; starts at 1 and is incremented only after a non-empty page has been
     * added.
     */
    private int page = 1;
    /**
     * The adapter is built over this list, so appending to it and calling notifyDataSetChanged
     * updates the screen.
     */
    private List<ModelContribution.RankBean> list = new ArrayList<>();

    private String room_id;
    private String live_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must run before initData, which sends live_uid and room_id with the request.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        live_uid = intent.getStringExtra("live_uid");
        room_id = intent.getStringExtra("room_id");
    }

    private void initView() {
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterContributeRank = new AdapterContributeRankNew(this, list);
        mListView.setAdapter(adapterContributeRank);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Hidden at start; the no-data text and image set next appear only when the first page
        // comes back empty.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("还没人打赏主播~");
        mEmptyLayout.setErrorImag(R.drawable.img_no_refund);
        tv_pull_refresh_list.setOnRefreshListener(this);
        // BOTH at start; a successful page switches to pull-from-end only, and an empty page
        // disables pulling.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        try {
            new Api.Live().getContributeRank(live_uid, room_id, page, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // The refresh indicator is stopped before parsing, so it ends even when
                    // parsing throws or the server reports failure.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            ModelContribution modelContribution = UnitSociax.parseJsonToBean(response, ModelContribution.class);
                            if (modelContribution != null) {
                                List<ModelContribution.RankBean> glRankList = modelContribution.getData();
                                if (glRankList != null && glRankList.size() > 0) {
                                    // Page 1 replaces the list contents; later pages are appended.
                                    if (page == 1) {
                                        list.clear();
                                    }
                                    list.addAll(glRankList);
                                    // The adapter also gets the getFish_pmoney value, as a string,
                                    // on each loaded page.
                                    adapterContributeRank.setNum(modelContribution.getFish_pmoney() + "");
                                    adapterContributeRank.notifyDataSetChanged();
                                    page++;
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                } else {
                                    // An empty page leaves page unchanged and disables further
                                    // pulls. For example, if pages 1 and 2 return rows and page 3
                                    // is empty, page stays 3, the rows already loaded remain
                                    // listed and the no-data view is not shown; only an empty
                                    // first page shows it.
                                    if (page == 1) {
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    }
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            }
                        } else {
                            // Shows the message taken from the response by getMsgFromResponse,
                            // with the given text as the fallback.
                            ToastUtils.showToastWithImg(ActivityContributeRank.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取商品列表失败"), 20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A network failure stops the refresh indicator and leaves page and list as
                    // they were.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityContributeRank.this, "请求失败", 30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "贡献榜";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // Uses the current page value. Pull-down is offered only in the initial BOTH mode, before
        // any non-empty page has advanced page past 1.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // page advances in the success callback
        initData();
    }
}
