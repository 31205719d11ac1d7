/*
 * Shared base for the two lists of the user's own goods. A subclass returns a presenter type,
 * which is passed to CommodityListPresenter and also picks the empty-list message. A broadcast
 * with action update_commodity resets paging and reloads from the network; the receiver is
 * registered in initReceiver and released in onDestroy. smallDialog, built in initData, is the
 * wait indicator the subclasses show around their delete and refresh requests, and tapping a row
 * opens the goods detail screen.
 */
package com.dordeno.yulin.t4.android.commodity.mycommodity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.presenter.CommodityListPresenter;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

/**
 * 商品列表
 *
 */

public abstract class FragmentCommodityList extends BaseListFragment<GoodsBean> {

    protected SmallDialog smallDialog;
    // 绑定广播
    protected IntentFilter intentFilter;
    protected BroadcastReceiver updateCommodityReceiver;

    @Override
    protected void initPresenter() {
        mPresenter = new CommodityListPresenter(getActivity(), this, getPresenterType());
        mPresenter.setSaveCache(false);
    }


    @Override
    public void initData() {
        super.initData();
        // Subclass action handlers call smallDialog.show() without a null check, so they depend on
        // initData having run first.
        smallDialog = new SmallDialog(getActivity(), "请稍候");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
        // Only type 0 gets the on-sale message; any other value falls through to the taken-down
        // message.
        if (getPresenterType() == 0) {
            mEmptyLayout.showTvNoData("没有出售中的商品~");
        } else {
            mEmptyLayout.showTvNoData("没有已下架商品~");
        }
    }

    @Override
    protected void initReceiver() {
        updateCommodityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_commodity")) {
                    // 刷新一下当前的页面
                    mPresenter.setCurrentPage(1);
                    // Page 1 with max id 0 makes the reload start over from the first page instead
                    // of continuing after the last loaded item.
                    mPresenter.setMaxId(0);
                    mPresenter.loadNetData();
                }
            }
        };
        intentFilter = getIntentFilter();
        // A subclass may override getIntentFilter to return null and skip registration;
        // unregisterReceiver checks the same field, so registering and unregistering stay paired.
        if (intentFilter != null) {
            getActivity().registerReceiver(updateCommodityReceiver, intentFilter);
        }
    }

    protected IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_commodity");
        return intentFilter;
    }

    @Override
    protected void unregisterReceiver() {
        // Unregistering can throw, for example when the receiver was never registered; the
        // exception is printed and swallowed so onDestroy still completes.
        try {
            if (intentFilter != null) {
                if (updateCommodityReceiver != null) {
                    if (getActivity() != null) {
                        getActivity().unregisterReceiver(updateCommodityReceiver);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while getActivity still returns the host the receiver was
        // registered on.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onLoadDataSuccess(ListData<GoodsBean> data) {
        super.onLoadDataSuccess(data);
        // The isShowing check makes this a no-op when no delete or refresh request has shown the
        // dialog.
        if (smallDialog != null && smallDialog.isShowing())
            smallDialog.dismiss();
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setSelector(com.dordeno.tschat.R.drawable.list_selector);
        mListView.setDivider(null);
    }

    protected abstract int getPresenterType();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsBean bean = mAdapter.getItem(position);
        if (bean != null) {
            Intent intent = new Intent(getActivity(), ActivityCommodityDetail.class);
            // The id goes out as a string extra, built by appending an empty string to it.
            intent.putExtra("goods_id", bean.getGoods_id()+"");
            startActivity(intent);
        }
    }

}
