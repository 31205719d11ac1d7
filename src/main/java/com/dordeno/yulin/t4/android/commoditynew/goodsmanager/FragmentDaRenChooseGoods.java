/*
 * Shows one tab of goods for the mStatus passed in the fragment arguments, loading them with POST
 * requests and rendering them through AdapterDaRenChooseGoods. Status 0 fetches the whole showcase
 * list in one request, with paging and search turned off. The other statuses page through store
 * goods and send the typed keyword plus the title, category and order given to choosRrefresh as
 * filters. Pull-down, the search key, choosRrefresh and onResume reset mPage to 1 and call
 * initMyData, while pull-up keeps the current page. Every request ends in the shared
 * mResponseHandler, which replaces or extends the list, advances mPage and sets the pull mode and
 * empty view.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterDaRenChooseGoods;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityGoodsChuChuang;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentDaRenChooseGoods extends FragmentSociax implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullListview;
	private EmptyLayout mEmptyLayout;

	private AdapterDaRenChooseGoods mAdapter; // 适配器
	/**
	 * Backing list handed to the adapter at construction and returned by getChooseData; item
	 * clicks look up their goods in it.
	 */
	private List<CommonBean> listGoods = new ArrayList<CommonBean>();
	private int mStatus;//: 0 橱窗商品 1 可添加橱窗的商品 2 已下架的商品
	/**
	 * Next page to request; it is reset to 1 before any reload and advanced only after a
	 * successful response that contained items.
	 */
	private int mPage = 1; // 页数

	private String title; // 搜索关键词
	private String cat_id; // 商品分类
	private String order; // 排序
	private OnCallDataLisener onCallDataLisener;
	private TextView tv_tips;
	private EditText et_search;
	/**
	 * Last keyword sent from the search box; new text is compared with it so that pressing search
	 * with unchanged text sends no request.
	 */
	private String keyword = "";
	private TextView tv_look_chuchuang;
	/**
	 * Stays true until the first successful response, so onResume does not repeat the showcase
	 * request before any load has succeeded.
	 */
	private boolean isFirstIn=true;


	@Override
	public int getLayoutId() {
		return R.layout.fragment_daren_choose_goods;
	}

	@Override
	public void initView() {
		// Bundle.getInt returns 0 when the key is absent, which selects the showcase mode.
		mStatus = getArguments().getInt("mStatus");
		pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_look_chuchuang = (TextView) findViewById(R.id.tv_look_chuchuang);
		if (mStatus==0){//橱窗商品  不可以搜索
			et_search.setVisibility(View.GONE);
		}
		mAdapter = new AdapterDaRenChooseGoods(mActivity, mStatus, listGoods);
		pullListview.setAdapter(mAdapter);
		pullListview.getRefreshableView().setDivider(null);
		smallDialog = new SmallDialog(mActivity);
		mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		mEmptyLayout.showTvNoData("没有相关商品~");
		mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
		// The showcase list is fetched whole, so neither refresh gesture is offered; the other
		// statuses start with both, and the handler narrows status 1 later.
		if (mStatus==0){//橱窗商品  不可以下拉刷新和上拉加载
			pullListview.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			pullListview.setMode(PullToRefreshBase.Mode.BOTH);
		}
		pullListview.setOnRefreshListener(this);
		pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Only status 0 and 1 rows open the detail page with the clicked item's
			// goods_commonid; status 2 clicks do nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到商品详情
				if (mStatus == 0 || mStatus == 1) {
					Intent i = new Intent(mActivity, ActivityCommodityDetailNew.class);
					i.putExtra("goods_commonid", listGoods.get((int) id).getGoods_commonid());
					startActivity(i);
				}
			}
		});

	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {
		tv_look_chuchuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(),ActivityGoodsChuChuang.class));
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed; returning false for other actions leaves
				// them to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { //判断是否是“搜索”键
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// 关闭软键盘
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// The trimmed text is compared, so extra spaces do not count as a change: with
					// keyword "tea", submitting "tea " trims to "tea" and no request is sent.
					String keywordNew=et_search.getText().toString().trim();
					if (!keyword.equals(keywordNew)){
						keyword=keywordNew;
						// Page 1 makes the handler clear the adapter so the search results replace
						// the list instead of being appended.
						mPage=1;
						//搜索店铺里面的商品
						initMyData();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		initMyData();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes the handler clear the adapter before adding the fresh results.
		mPage = 1;
		initMyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps mPage, which the last non-empty response already advanced to the next
		// page.
		initMyData();
	}

	/*
	* 获取达人选品的商品
	* */
	private void initMyData() {
		UnitSociax.showDialog(smallDialog);
		Map<String, String> params = new HashMap<String, String>();

		// The showcase endpoint is called with params set to null, so neither mPage nor any filter
		// is sent.
		if (mStatus==0){//橱窗商品
			String[] goods = {"MallWindowGoods", "getWindowGoods"};
			params=null;
			OKhttpUtils.getInstance().doPost(getContext(), goods, params, mResponseHandler);
		}else{//可添加橱窗的商品或者 已下架的商品
			params.put("page",""+mPage);
			params.put("title",keyword);
			// The filters set through choosRrefresh go too; its title stands in for an empty keyword.
			if (NullUtil.isStringEmpty(keyword) && !NullUtil.isStringEmpty(title)) {
				params.put("title", title);
			}
			if (!NullUtil.isStringEmpty(cat_id)) {
				params.put("cat_id", cat_id);
			}
			if (!NullUtil.isStringEmpty(order)) {
				params.put("order", order);
			}
			String[] goods = {"MallGoods", "storeGoodsList"};
			OKhttpUtils.getInstance().doPost(getContext(), goods, params, mResponseHandler);
		}

	}

	/**
	 * Returns the field itself rather than a copy, so callers get the same list object that was
	 * given to the adapter.
	 */
	public List<CommonBean> getChooseData(){
		return listGoods;
	}

	/**
	 * 选择商品分类
	 * @param title 标题
	 * @param cat_id 分类ID
	 * @param order 排序
	 */
	public void choosRrefresh(String title, String cat_id, String order) {
		this.title = title;
		this.cat_id = cat_id;
		this.order = order;
		mPage = 1;
		initMyData();
		// pullListview is still null if this runs before initView, so only the scroll is skipped;
		// the request is still sent.
		if (pullListview != null) {
			pullListview.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	public void setOnCallDataLisener(OnCallDataLisener onCallDataLisener) {
		this.onCallDataLisener = onCallDataLisener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the showcase list on resume once a first load has succeeded, restarting at page
		// 1 so the list is replaced.
		if (mStatus==0&&!isFirstIn){//橱窗商品的时候 从选品页面过来的 要刷新数据
			mPage=1;
			initMyData();
		}
	}

	private JsonResponseHandler mResponseHandler = new JsonResponseHandler() {
		@Override
		public void onSuccess(int code, JSONObject responseObject) {
			// Marks that a load has succeeded, which enables the showcase reload in onResume.
			isFirstIn=false;
			// The refresh animation is ended only when a pull gesture started this request; loads
			// from search, choosRrefresh or onResume skip this.
			if (pullListview.isRefreshing()) {
				pullListview.setEnabled(true);
				pullListview.onRefreshComplete();
			}
			if (JsonUtil.getInstance().isSuccess(responseObject)) {
				List<CommonBean> data = JsonUtil
						.getInstance().getDataArray(responseObject, CommonBean.class).getData();
				if (data != null && !NullUtil.isListEmpty(data)) {
					if (mPage == 1) {
						// The adapter is cleared whenever a first page arrives, empty or not.
						mAdapter.clear();
					}
					// Filtering runs after the clear and before addData, so removed items never
					// reach the adapter: items with is_status 1, 1 and 0 add only the last one.
					if (mStatus==0){//橱窗商品移除 is_status 为 1 的商品
						Iterator<CommonBean> it = data.iterator();
						while (it.hasNext()){
							CommonBean bean = it.next();
							if (bean.getIs_status()==1){
								it.remove();
							}
						}
					}
					mAdapter.addData(data);
					if (mStatus==0){
						// The link shows when the adapter is empty after filtering, for example
						// when every returned item had is_status 1; the empty layout stays hidden
						// in that case.
						tv_look_chuchuang.setVisibility(mAdapter.getData().size()==0?View.VISIBLE:View.GONE);
					}
					if (mStatus==1){
						// A page of fewer than 10 items is treated as the last one, so pull-up is
						// turned off, and 10 or more keeps both gestures; status 2 keeps the mode
						// it already has.
						if (data.size() < 10) {
							pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							pullListview.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					// Advances only after a non-empty page, so the next pull-up asks for the
					// following page.
					mPage++;
				} else {
					if (mPage == 1) {
						mAdapter.clear();
					}
					if (mStatus==0){
						// An empty first page offers the showcase link, while an empty later page
						// hides it.
						tv_look_chuchuang.setVisibility(mPage==1?View.VISIBLE:View.GONE);
					}
					// An empty first page shows the no-data view; an empty later page keeps the
					// current list and hides the empty layout.
					mEmptyLayout.setErrorType(mPage == 1 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
					mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
					if (mStatus==1){
						// No more pages for status 1, so only pull-down remains.
						pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else {
				// For status 1, a response status of 1001 or 1002 shows the tips text, hides the
				// search box and notifies the listener.
				if (mStatus==1){//状态码 1001 或 1002 时显示提示
					if (responseObject.has("status")){
						int trial_week_status=responseObject.optInt("status");
						if (trial_week_status==1001||trial_week_status==1002){
							tv_tips.setVisibility(View.VISIBLE);
							et_search.setVisibility(View.GONE);
							if (onCallDataLisener!=null){
								onCallDataLisener.showTipsCallBack();
							}
						}
					}
				}
				// Every unsuccessful response ends with the no-data view, whether or not the tips
				// were shown.
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
			}
			UnitSociax.hideDialog(smallDialog);
		}

		@Override
		public void onFailure(int statusCode, String error) {
			// On failure, the list, mPage and empty view are left as they were; the refresh is
			// ended, a toast is shown and the dialog is hidden.
			if (pullListview != null) {
				pullListview.onRefreshComplete();
			}
			ToastUtils.showToastWithImg(getContext(),"请求失败",30);
			UnitSociax.hideDialog(smallDialog);
		}

	};

	/**
	 * Set through setOnCallDataLisener; it is called after a status 1 response with status 1001 or
	 * 1002 has shown the tips view and hidden search.
	 */
	public interface OnCallDataLisener {
		//显示提示
		void showTipsCallBack();
	}
}
