/*
 * Shows the user's favorite goods as a pull-to-refresh list whose rows come from
 * AdapterFavoriteGoods and whose data FavoriteListPresenter loads with caching turned off. Tapping
 * a row opens the commodity detail screen for that row's goods_id. An "update_goods" broadcast
 * that carries isEdit 2 removes the matching row while it is still marked favorited. The receiver
 * is registered on the host activity in initReceiver and released in unregisterReceiver, so the
 * two must run as a pair.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterFavoriteGoods;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.presenter.FavoriteListPresenter;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Iterator;

/**
 * 我喜欢的商品
 */
public class FragmentFavoriteGoods extends BaseListFragment<ModelWeibo> {

	@Override
	protected ListBaseAdapter<ModelWeibo> getListAdapter() {
		return new AdapterFavoriteGoods(getActivity(),mListView);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Only pulling down from the top refreshes; there is no pull-up paging gesture.
		setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initPresenter() {
		mPresenter = new FavoriteListPresenter(getActivity(), this);
		// Favorites change often, so each load goes to the presenter's source rather than a saved
		// copy.
		mPresenter.setSaveCache(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView reports -1 as the id for rows with no adapter item behind them, such as header
		// and footer rows, so those taps are ignored.
		if (id == -1) {
			return;
		}
		// The row id, not the position, is used as the adapter index, since position also counts
		// any header rows.
		ModelWeibo weibo = mAdapter.getItem((int) id);
		if (weibo != null) {
			Intent intent = new Intent(getActivity(),ActivityCommodityDetail.class);
			intent.putExtra("goods_id", weibo.getGoods_id());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onLoadDataSuccess(ListData<ModelWeibo> weibolist) {
		// Setting the text and image before passing the data to the base class means the empty
		// layout already carries them if the list turns out empty.
		mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_collection_goods));
		mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
		super.onLoadDataSuccess(weibolist);
	}

    @Override
    protected void initListViewAttrs() {
        mListView.setDivider(null);
    }
    private BroadcastReceiver updateFavGoods;
    @Override
    protected void initReceiver() {
        updateFavGoods = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_goods")) {
                    String weiboId = intent.getStringExtra("goods_id");
                    int isEdit = intent.getIntExtra("isEdit", -1);
                    // The iterator's remove is used so that rows can be dropped while looping
                    // without a ConcurrentModificationException.
                    Iterator<ModelWeibo> it = mAdapter.getData().iterator();
                    while (it.hasNext()) {
                        SociaxItem _weibo = it.next();
                        ModelWeibo weibo = (ModelWeibo) _weibo;
                        // The row is dropped only when all three conditions hold. A broadcast with
                        // any other isEdit value, or for a row no longer marked favorited, leaves
                        // the list as it is.
                        if (weibo.getGoods_id().equals(weiboId) && isEdit == 2 && weibo.isFavorited()) {
                            it.remove();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_goods");
        // The receiver is registered on the activity, not on the fragment, so it stays active
        // until unregisterReceiver runs.
        getActivity().registerReceiver(updateFavGoods, intentFilter);
    }
    @Override
	protected void unregisterReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps a repeated or early call from crashing.
        try {
            if(updateFavGoods!=null && getActivity() !=null)
            getActivity().unregisterReceiver(updateFavGoods);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
