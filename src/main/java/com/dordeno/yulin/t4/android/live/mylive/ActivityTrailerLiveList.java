/*
 * Shows a pull-to-refresh, paged list of live-stream trailers in one of two modes, chosen by the
 * boolean intent extra "has_headerView" (default true). With the header, postNewTrailerList
 * returns "follow_trailer" items, which are drawn into a header strip, and "all" items, which feed
 * the list. Without it, getLiveTrailerList feeds only the list, the header is hidden and the title
 * changes. Both modes share the page counter, list_bottom, the adapter and the empty layout.
 * onCreate must read the extra, build the views, then load, because the load callbacks use the
 * adapter, header and empty layout.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.adapter.AdapterTrailerLiveLIst;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播预告
 */
public class ActivityTrailerLiveList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * After each successful non-empty load its mode switches between PULL_FROM_START and BOTH,
     * which turns pull-up load-more off or on.
     */
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private View headerView;
    private LinearLayout ll_live_layout;
    private TextView tv_more_live;
    private EmptyLayout mEmptyLayout;
    private AdapterTrailerLiveLIst adapter;
    /**
     * Next page to request: starts at 1, is reset to 1 by pull-down and is incremented only after
     * a response that carries items.
     */
    private int page = 1;

    /**
     * Followed trailers shown in the header; replaced as a whole on each success that returns any.
     */
    private List<LiveBean> list_top = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter on the old one.
     */
    private List<LiveBean> list_bottom = new ArrayList<>();

    /**
     * False only when opened from the header's "more" link, which passes false explicitly.
     */
    private boolean has_headerView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before ininView, which hides the header and retitles the screen when this is false.
        has_headerView = getIntent().getBooleanExtra("has_headerView",true);
        ininView();
        initListener();
        initDataAll();
    }

    /**
     * Both refresh callbacks and onCreate go through here, so each load uses the request that
     * matches the current mode.
     */
    private void initDataAll(){
        if(has_headerView){
            initData();
        }else {
            initDataMyTrailer();
        }
    }

    /**
     * 初始化我关注的直播预告
     */
    private void initData() {
        try {
            new Api.Live().postNewTrailerList(page, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                    // Stops the refresh spinner before parsing, so it ends even when the body is
                    // not a success.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            JSONObject data = (JSONObject) jsonObject.opt("data");
                            List<LiveBean> follow_trailer_list = JsonUtil.getInstance().getDataArrayByName(data,"follow_trailer",LiveBean.class);
                            List<LiveBean> all_list = JsonUtil.getInstance().getDataArrayByName(data,"all",LiveBean.class);
                            if(has_headerView){
                                // The header is shown only when followed trailers exist; the
                                // LiveBean list is copied into a List<SociaxItem> because Java
                                // generics do not let a List<LiveBean> pass as a List<SociaxItem>.
                                if (follow_trailer_list.size() > 0) {
                                    list_top.clear();
                                    list_top.addAll(follow_trailer_list);
                                    List<SociaxItem> top_list = new ArrayList<>();
                                    top_list.addAll(list_top);
                                    UnitSociax.inflateLiveData(ll_live_layout, ActivityTrailerLiveList.this,top_list);
                                    headerView.setVisibility(View.VISIBLE);
                                } else {
                                    headerView.setVisibility(View.GONE);
                                }
                            }

                            if (all_list != null && all_list.size() > 0) {
                                // Page 1 replaces the old rows; later pages append to them.
                                if (page == 1) {
                                    list_bottom.clear();
                                }
                                list_bottom.addAll(all_list);
                                adapter.notifyDataSetChanged();
                                page++;
                                // Example: a page of 12 items is below 20, so the mode becomes
                                // PULL_FROM_START and pull-up stops; a page of 20 gives BOTH, so
                                // pull-up fetches the now-incremented page.
                                tv_pull_refresh_list.setMode(all_list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty later page keeps the existing rows and only disables
                                // pull-up; an empty first page clears the list and shows the
                                // NODATA state.
                                if (page == 1) {
                                    list_bottom.clear();
                                    adapter.notifyDataSetChanged();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            // On a server-reported failure only a toast is shown, with the
                            // response message or the fallback text; rows and page stay unchanged.
                            ToastUtils.showToastWithImg(ActivityTrailerLiveList.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败"), 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // Only the spinner is stopped; page is not advanced, so the next pull retries
                    // the same page.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                }
            });
        } catch (ApiException e) {
            // Thrown while the request is being built, before any callback, so the spinner must be
            // stopped here as well.
            e.printStackTrace();
            if (tv_pull_refresh_list != null) {
                tv_pull_refresh_list.onRefreshComplete();
            }
        }
    }

    /**
     * 初始化我的所有关注的直播预告
     */
    public void initDataMyTrailer() {
        try {
            // Same paging, mode and empty-state rules as initData, but the whole response is
            // parsed as one array and no header data is read.
            new Api.Live().getLiveTrailerList(1, page, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            List<LiveBean> all_list = JsonUtil.getInstance().getDataArray(rawJsonResponse, LiveBean.class).getData();

                            if (all_list != null && all_list.size() > 0) {
                                if (page == 1) {
                                    list_bottom.clear();
                                }
                                list_bottom.addAll(all_list);
                                adapter.notifyDataSetChanged();
                                page++;
                                tv_pull_refresh_list.setMode(all_list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                if (page == 1) {
                                    list_bottom.clear();
                                    adapter.notifyDataSetChanged();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            ToastUtils.showToastWithImg(ActivityTrailerLiveList.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败"), 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (tv_pull_refresh_list != null) {
                tv_pull_refresh_list.onRefreshComplete();
            }
        }
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // Opens another instance of this activity in the header-less mode.
        tv_more_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTrailerLiveList.this,ActivityTrailerLiveList.class);
                intent.putExtra("has_headerView",false);
                startActivity(intent);
            }
        });
    }

    private void ininView() {
        // Inflated with no parent and then wrapped in a LinearLayout, so setting headerView to
        // GONE collapses it inside the wrapper while the list keeps its header slot.
        headerView = getLayoutInflater().inflate(R.layout.activity_trailer_live_list_header, null,false);
        ll_live_layout = (LinearLayout) headerView.findViewById(R.id.ll_live_layout);
        tv_more_live = (TextView) headerView.findViewById(R.id.tv_more_live);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        // Binds the adapter to list_bottom itself, so the load callbacks only need to mutate that
        // list and notify.
        adapter = new AdapterTrailerLiveLIst(list_bottom,ActivityTrailerLiveList.this);
        mListView.setAdapter(adapter);


        LinearLayout headerLayout = new LinearLayout(ActivityTrailerLiveList.this);
        headerLayout.addView(headerView);
        mListView.addHeaderView(headerLayout);

        // In header-less mode the header stays attached but hidden.
        if(!has_headerView){
            headerView.setVisibility(View.GONE);
            getCustomTitle().setCenterText("我的关注");
        }

        mListView.setDivider(null);

        // The empty layout id comes from the com.dordeno.tschat resource class, not this module's R.
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Hidden at start; the load callbacks later show NODATA or hide it again.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 first makes the success handler clear list_bottom instead of appending.
        page = 1;
        initDataAll();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses page as already incremented after the last non-empty load, so this fetches the
        // following page.
        initDataAll();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with a back icon.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "直播预告";
    }
}
