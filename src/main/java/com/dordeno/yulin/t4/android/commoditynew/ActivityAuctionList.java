/*
 * Shows one combined list of live sessions and trailers, loaded once when the activity is created.
 * initView binds a single empty LiveListBean to the adapter and installs the click handler.
 * initData then requests the data, appends the returned lists into that same bean and tells the
 * adapter to redraw. Clicks read the bean as live sessions first, then trailers, and open a player
 * or a trailer detail screen. The empty layout stays hidden until a request yields no rows, fails
 * or cannot be started.
 */
package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LiveListBean;
import com.dordeno.yulin.t4.adapter.AdapterAutionList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.live.TCAuctionLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.apache.http.Header;

public class ActivityAuctionList extends ThinksnsAbscractActivity {

    private ListView listView;
    private EmptyLayout mEmptyLayout;
    private AdapterAutionList mAdapter;
    /**
     * Handed to the adapter at construction; the response handler adds into its lists rather than
     * assigning a new bean.
     */
    private LiveListBean liveListBean;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the request callback in initData uses the adapter,
        // empty layout and bean it creates.
        initView();
        initData();
    }

    private void initView() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // Pull gestures are turned off, so the list is filled only by the single request made from
        // onCreate.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        liveListBean = new LiveListBean();
        mAdapter = new AdapterAutionList(this, liveListBean);
        listView.setAdapter(mAdapter);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The empty state starts hidden and is switched to NODATA only by the load outcomes; the
        // image and text set next are what it shows then.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_auction);

        mEmptyLayout.showTvNoData("没有拍卖活动哦~");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids are read as live entries followed by trailers: with 3 live entries, id 2
                // opens live entry 2, and id 4 goes to the trailer branch as trailer 4 - 3 = 1.
                // When the live list is empty, every id goes to the trailer branch.
                if (!NullUtil.isListEmpty(liveListBean.getLive_list()) && id < liveListBean.getLive_list().size()) {
                    List<LiveBean> liveList = liveListBean.getLive_list();
                    // An auction flag of 1 opens the auction player; any other value opens the
                    // plain live player. Both receive the live id as a string.
                    if (liveList.get((int) id).getIs_auction() == 1) {
                        Intent intent = new Intent(ActivityAuctionList.this, TCAuctionLivePlayerActivity.class);
                        intent.putExtra("live_id", "" + liveListBean.getLive_list().get((int) id).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityAuctionList.this, TCLivePlayerActivity.class);
                        intent.putExtra("live_id", "" + liveListBean.getLive_list().get((int) id).getId());
                        startActivity(intent);
                    }
                } else if (!NullUtil.isListEmpty(liveListBean.getAll_trailer())) {
                    Intent intent = new Intent(ActivityAuctionList.this, ActivityTrailerDetail.class);
                    intent.putExtra("trailer_id", liveListBean.getAll_trailer().get((int) id - liveListBean.getLive_list().size()).getTrailer_id());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // The dialog opened here is closed on every outcome: after a parsed response, on failure
        // and when the request throws.
        showDialog(smallDialog);
        try {
            new Api.MallApi().getLiveInfo(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    LiveListBean bean = UnitSociax.parseJsonToBean(response, LiveListBean.class);
                    if (bean != null) {
                        // Only status 1 counts as success; any other status, like an unparsable
                        // response, shows the empty state.
                        if (bean.getStatus() == 1) {
                            // Records whether either list brought rows; one non-empty list is
                            // enough to hide the empty layout.
                            boolean isHave = false;
                            if (!NullUtil.isListEmpty(bean.getAll_trailer())) {
                                liveListBean.getAll_trailer().addAll(bean.getAll_trailer());
                                mEmptyLayout.setVisibility(View.GONE);
                                isHave = true;
                            }
                            if (!NullUtil.isListEmpty(bean.getLive_list())) {
                                liveListBean.getLive_list().addAll(bean.getLive_list());
                                mEmptyLayout.setVisibility(View.GONE);
                                isHave = true;
                            }
                            if (!isHave) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                    // Runs on every parsed-response path, so the list redraws even when it stays
                    // empty.
                    mAdapter.notifyDataSetChanged();
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Shows the same empty state as a response without rows; the adapter is not
                    // notified because the bean is unchanged.
                    Toast.makeText(ActivityAuctionList.this, "网络走丢了", Toast.LENGTH_SHORT).show();
                    hideDialog(smallDialog);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            // When the request cannot be started, the dialog is closed and the empty layout shows
            // the same error state as a network failure.
            Toast.makeText(ActivityAuctionList.this, "网络走丢了", Toast.LENGTH_SHORT).show();
            hideDialog(smallDialog);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "直播拍卖";
    }
}
