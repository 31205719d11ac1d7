/*
 * Paged grid of goods for a list type and title read from the Intent. Pulling down reloads the
 * list and pulling up fetches the next page through getDouble11Goods. The two pull callbacks set
 * page and isLoadMore before each request, and the shared success handler uses isLoadMore to
 * either replace or extend double11Datas. The first request runs from onCreate with the waiting
 * dialog shown, and every response path hides that dialog. Tapping an item opens
 * ActivityCommodityDetail with that item's goods_id.
 */
package com.dordeno.yulin.t4.android.commodity.show;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterGoodsListGridView;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 双十一商品
 * */
public class ActivityDouble11Goods extends ThinksnsAbscractActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView> {

	private String type;
	private GridView mGridView;
	private EmptyLayout emptyLayout;
	private PullToRefreshGridView gv_double11_goods;
	private ListData<ModelWeibo> double11Datas = new ListData<>();
	private AdapterGoodsListGridView gridViewAdapter;
	private String title;

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.activity_double11_goods;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads type and title before super.onCreate, so title already holds the Intent value when
		// the base class setup runs.
		initIntent();
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// smallDialog is hidden again on success, on error and on ApiException.
		showDialog(smallDialog);
		getDouble11Task();
	}

	@Override
	public String getTitleCenter() {
		return title;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(
				R.drawable.img_back, this);
	}

	private void initIntent(){
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
	}

	private void initView(){
		emptyLayout = findViewById(R.id.error_layout);

		gv_double11_goods = findViewById(com.dordeno.yulin.android.R.id.gv_double11_goods);
		gv_double11_goods.setOnRefreshListener(this);
		// Mode BOTH enables both pull callbacks below: pull-down to reload and pull-up to load
		// more.
		gv_double11_goods.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = gv_double11_goods.getRefreshableView();
		// A color of 0 is fully transparent, so tapping an item shows no selection highlight.
		mGridView.setSelector(new ColorDrawable(0));
	}

	private void initData(){
		gridViewAdapter = new AdapterGoodsListGridView(this, double11Datas);
		gv_double11_goods.setAdapter(gridViewAdapter);
		gv_double11_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row id, cast to int, as the index into double11Datas rather than the
				// position argument.
				ModelWeibo modelWeibo = double11Datas.get((int) id);
				Intent intent = new Intent(ActivityDouble11Goods.this, ActivityCommodityDetail.class);
				intent.putExtra("goods_id", modelWeibo.getGoods_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Together with page, these give the first request page 1 in replace mode.
	 */
	private boolean isLoadMore = false;
	private int page = 1;
	private void getDouble11Task() {
		try {
			new Api.ReleaseGoodsApi().getDouble11Goods(page,type, new ApiHttpClient.HttpResponseListener() {
				@Override
				public void onSuccess(Object object) {
					hideDialog(smallDialog);
					if (object instanceof ListData) {
						ListData<ModelWeibo> tasks = (ListData<ModelWeibo>) object;
						// An empty page leaves the list unchanged: during load-more it shows a "no
						// more" toast, otherwise it switches the empty layout to its no-data
						// state.
						if (tasks.size() == 0){
							if(isLoadMore){
								ToastUtils.showToastWithImg(ActivityDouble11Goods.this, "没有更多啦", 20);
							}else{
								emptyLayout.setErrorType(EmptyLayout.NODATA);
							}

						}else{
							// A reload clears the old items before the new page is added, so
							// nothing is duplicated.
							if(!isLoadMore){
								double11Datas.clear();
							}
							// Remembers where the new page begins. With 20 items already loaded,
							// start is 20, and the grid scrolls to the first newly appended item.
							int start = double11Datas.size();
							double11Datas.addAll(tasks);
							gridViewAdapter.notifyDataSetChanged();

							if (isLoadMore) {
								mGridView.smoothScrollToPosition(start);
							}
						}
						// Checked because the first load from onCreate is not a pull, so no
						// refresh animation is running to stop.
						if (gv_double11_goods.isRefreshing()) {
							gv_double11_goods.onRefreshComplete();
						}
					}
				}

				@Override
				public void onError(Object object) {
					hideDialog(smallDialog);
					// Shows "data failed to load, please try again later"; the items already
					// loaded stay visible.
					ToastUtils.showToastWithImg(ActivityDouble11Goods.this,"数据加载失败，请稍候再试", 30);
					if (gv_double11_goods.isRefreshing()) {
						gv_double11_goods.onRefreshComplete();
					}
				}
			});
		} catch (ApiException e) {
			e.printStackTrace();
			hideDialog(smallDialog);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down restarts at page 1 and replaces the list.
		page = 1;
		isLoadMore = false;
		getDouble11Task();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-up asks for the next page and appends to the list.
		page += 1;
		isLoadMore = true;
		getDouble11Task();
	}
}
