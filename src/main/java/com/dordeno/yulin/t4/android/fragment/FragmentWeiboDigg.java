/*
 * Builds one adapter from the host activity's extras and then leaves all loading to it:
 * doUpdataList for the first load and every pull-down, doRefreshFooter for each pull-up.
 * getPullRefreshView hands out the pull-to-refresh list, for which the base class returns null.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.widget.ListView;

import com.dordeno.yulin.adapter.AdapterGoodsDigg;
import com.dordeno.yulin.adapter.AdapterWeiboDigg;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 点赞列表 (ActivitySearchUser, type 400): the users who liked a post, or goods with the host's
 * extra adapter_type 401. The host's extras give weibo_id (the post's feed_id or the goods' id).
 * Pull down reloads, pull up loads the next page.
 */
public class FragmentWeiboDigg extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The adapter_type value that picks AdapterGoodsDigg; any other value, including the default
     * 0, gets AdapterWeiboDigg.
     */
    public static final int ADAPTER_GOODS = 401;

    private PullToRefreshListView pullRefreshListView;
    private AdapterWeiboDigg adapter;
    private int weiboId;
    private int adapterType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weibo_digg;
    }

    @Override
    public void initIntentData() {
        // Both extras default to 0 when absent, so a missing adapter_type means the post adapter.
        weiboId = mActivity.getIntent().getIntExtra("weibo_id", 0);
        adapterType = mActivity.getIntent().getIntExtra("adapter_type", 0);
    }

    @Override
    public void initView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_digg);
        // BOTH enables pull-down and pull-up, each answered by one of the two OnRefreshListener2
        // callbacks below.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The base's listView becomes the inner ListView, which is the one that holds the adapter.
        listView = pullRefreshListView.getRefreshableView();
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        adapter = adapterType == ADAPTER_GOODS ? new AdapterGoodsDigg(this, list, weiboId) : new AdapterWeiboDigg(this, list, weiboId);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        pullRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The same call as pull-down, so the first load and a refresh behave alike.
        adapter.doUpdataList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        adapter.doUpdataList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        adapter.doRefreshFooter();
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshListView;
    }
}
