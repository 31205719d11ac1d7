/*
 * Shows a paged list of posts that mention the current user, fetched from the "Atme"/"getAtmeList"
 * endpoint 20 at a time with max_id as the cursor. onCreate builds the list and adapter, then
 * initData fetches the first page. Pull-to-refresh (toRefresh) resets the cursor and the end flag
 * before fetching again. Scrolling to the end (onLoadMore) fetches the next page using the max_id
 * left by the last response. Every response clears the spinners through loadFinish, and a page
 * with fewer than 20 items adds the end footer and stops further loads. Tapping an item opens
 * ActivityPostDetailVideo with that item's feed info.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterAtMeWeiBo;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListMode;
import com.dordeno.yulin.t4.model.ModelNotification;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityAtMe extends ThinksnsAbscractActivity implements
		RefreshLoadMoreRecyclerView.LoadMoreListener,
        RecyclerViewBaseAdapter.OnRefreshListener,
        YfListInterface.OnItemClickListener {
	private RefreshLoadMoreRecyclerView loadMoreRecyclerView;
	private List<WeiboBean> weiboList = new ArrayList<>();
    private AdapterAtMeWeiBo mAdapter;
	/**
	 * Set once a page returns fewer than 20 items; onLoadMore then does nothing until toRefresh
	 * clears it.
	 */
	private boolean mNoMoreData = false;
	/**
	 * Paging cursor: 0 means the next response replaces the list, otherwise it holds the atme_id
	 * of the last item shown and is sent so the server continues from there.
	 */
	private int max_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}


	private void initView() {
		loadMoreRecyclerView =  findViewById(R.id. rlm_recycler_view);
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
		loadMoreRecyclerView.setLayoutManager(layoutManager);

		mAdapter = new AdapterAtMeWeiBo(this,loadMoreRecyclerView, weiboList);
		mAdapter.setCanPullToRefresh();
		mAdapter.setOnRefreshListener(this);
		mAdapter.setOnItemClickListener(this);

		loadMoreRecyclerView.setAdapter(mAdapter);
		loadMoreRecyclerView.setLoadMoreListener(this);
		// The dialog shown here is hidden in both the success and the failure callbacks of
		// initData.
		showDialog(smallDialog);
	}

	private void initData() {
		Map<String, String> params = new HashMap<>();
		params.put("max_id", max_id + "");
		params.put("count", "20");
		OKhttpUtils.getInstance().doGet(this, new String[]{"Atme", "getAtmeList"},
				params, new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						ModelNotification modelNotification = new ModelNotification();
						// Sent on every successful response, before the status is checked, so
						// listeners are notified even when the page itself is rejected.
						modelNotification.setAtme(-10);
						EventBus.getDefault().post(modelNotification); //通知更新消息
						loadFinish();
						hideDialog(smallDialog);
						List<WeiboBean> weiboBeans = new ArrayList<>();
						BaseResponse<List<WeiboBean>> response1 = JsonUtil.getInstance()
								.getDataArray(response, WeiboBean.class);
						// If parsing gives null, weiboBeans stays empty and the status check below
						// skips every list update.
						if (response1 != null) {
							if (!NullUtil.isListEmpty(response1.getData())) {
								weiboBeans.addAll(response1.getData());
							}
						}
						if (response1 != null && response1.getStatus() == 1) {
							// Only the first load or a refresh runs with cursor 0. For example, a
							// first page of 20 clears the list and sets max_id to the 20th item's
							// atme_id; a following page of 7 is appended, adds the end footer and
							// sets mNoMoreData.
							if (max_id == 0) {
								mAdapter.clear();
							}
							mAdapter.addData(weiboBeans);
							if (!NullUtil.isListEmpty(weiboBeans)) {
								max_id = weiboBeans.get(weiboBeans.size() - 1).getAtme_id();
							}
							// An empty page with status 1 also counts as short, so it adds the
							// footer and ends paging.
							if (weiboBeans.size() < 20) {
								mAdapter.addFooter(YfListMode.MODE_FOOTER_VIEW1);
								mNoMoreData = true;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						loadFinish();
						hideDialog(smallDialog);
					}
				});
	}

    @Override
    public void onItemClick(View v, Object obj) {
        WeiboBean weiboBean = (WeiboBean) obj;
        WeiboBean weiboBeanInfo = weiboBean.getFeed_info();
        // A mention whose post is gone has no feed info, so a toast is shown and no page is
        // opened.
        if (weiboBeanInfo == null) {
            ToastUtils.showToastWithImg(this, "帖子不存在", 20);
            return;
        }
        Intent intent = new Intent(this, ActivityPostDetailVideo.class);
        intent.putExtra("weiboBean", weiboBeanInfo);
        startActivity(intent);
        SDKUtil.UMengClick(this, "at_notice_post");
    }

    @Override
    public void toRefresh() {
        // Drops the end footer and resets the flag and cursor so the reloaded list can page again
        // from the start.
        if (mAdapter != null) mAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
        mNoMoreData = false;
        max_id = 0;
        initData();
    }

    @Override
    public void onLoadMore() {
        if (mNoMoreData) return;
        // This loading footer is removed again by loadFinish whether the request succeeds or
        // fails.
        if (mAdapter != null) mAdapter.addFooter(YfListMode.MODE_FOOTER_VIEW);
        initData();
    }

    //取消删除动画和进度条
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();  //取消下拉加载进度条
            mAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW); //取消上拉加载更多footView
        }
        loadMoreRecyclerView.notifyMoreFinish(true); //取消上拉加载更多动画
    }

    @Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public String getTitleCenter() {
        return "@我的";
    }
}
