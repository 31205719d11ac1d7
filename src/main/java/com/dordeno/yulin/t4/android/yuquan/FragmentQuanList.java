/*
 * Shows one category page of a view pager: it asks the server for that category's circles and
 * sub-categories and fills a grid and a horizontal tab row with them. The arguments from
 * newInstance are read in initIntentData, the views are built in initView, and initData posts the
 * request whose reply refills listInfo and the tabs. In edit mode a grid tap appends the circle to
 * list_top, capped at 16, and broadcasts "update_yuquan_list2". Otherwise the tap opens a detail
 * screen. Circles whose weiba_id appears in list_top are shown as checked.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.adapter.AdapterQuanList;
import com.dordeno.yulin.t4.adapter.AdapterTabWordsCircle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.ViewPagerForScrollView;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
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

public class FragmentQuanList extends FragmentSociax {

	private GridViewNoScroll gv_yuquan;

	private AdapterQuanList mAdapter;
	private List<Map<String, Object>> list_top;
	private RefreshLoadMoreRecyclerView rv_two_tab;
	private AdapterTabWordsCircle adapterTab;
	private int category_id;//角标
	/**
	 * Sub-category filter sent as "cat_id"; it stays 0 until a tab is tapped.
	 */
	private int cat_id = 0;
	private ViewPagerForScrollView pager;
	private int current;//记录当前位置:在viewpager中第几个

	/**
	 * The list passed to the grid adapter in initView; it is only cleared and refilled, never
	 * reassigned, so the adapter sees each change after notifyDataSetChanged.
	 */
	private List<ModelWeiba> listInfo = new ArrayList<>();

	private boolean isEdit = false;

	private List<CategoryPet> twoTabList=new ArrayList<>();

	/**
	 * @param category_id 角标
	 * @param current     记录当前的角标，viewpager中的第几个
	 */
	public static FragmentQuanList newInstance(int category_id, int current, ArrayList<Map<String, Object>> list_top, ViewPagerForScrollView pager) {

		FragmentQuanList mf = new FragmentQuanList();
		Bundle bundle = new Bundle();
		bundle.putInt("category_id", category_id);
		bundle.putInt("current", current);
		bundle.putSerializable("list_top", list_top);
		mf.setArguments(bundle);
		// The pager is set on the instance, not in the bundle, so it must be set before initView
		// for the page to register itself.
		mf.setViewPager(pager);
		return mf;
	}

	public void setViewPager(ViewPagerForScrollView pager){
		this.pager=pager;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_yuquan_list_grid;
	}

	@Override
	public void initIntentData() {
		list_top = (List<Map<String, Object>>) getArguments().getSerializable("list_top");
		category_id = getArguments().getInt("category_id");
		current = getArguments().getInt("current");
	}

	@Override
	public void initView() {
		if (pager!=null) {
			// Registers this page's root view under its position so the pager can look it up.
			pager.setObjectForPosition(view, current);
		}
		smallDialog=new SmallDialog(mActivity,"");
		gv_yuquan = (GridViewNoScroll) findViewById(R.id.gv_yuquan);
		mAdapter = new AdapterQuanList(mActivity, listInfo, isEdit, list_top);
		gv_yuquan.setAdapter(mAdapter);
		rv_two_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_two_tab);
		WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
		rv_two_tab.setLayoutManager(linearLayoutManager);
		rv_two_tab.setHasFixedSize(true);
	}

	@Override
	public void initListener() {
		gv_yuquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isEdit) {
					// A circle that is already checked is ignored, so list_top never gets the same
					// circle twice from this grid.
					if (listInfo.get(position).isChecked()) {
						return;
					}
					// The cap is checked before adding: with 15 entries one more is added, making
					// 16, and at 16 a toast is shown instead.
					if (list_top.size() < 16) {//下面已编辑的自定义区域最多添加16个控件，头部加16个
						listInfo.get(position).setChecked(!listInfo.get(position).isChecked());
						mAdapter.notifyDataSetChanged();
						Map<String, Object> map = new HashMap<>();
						map.put("weiba_id", listInfo.get(position).getWeiba_id());
						map.put("name", listInfo.get(position).getWeiba_name_short());
						map.put("img", listInfo.get(position).getAvatar_middle());
						list_top.add(map);
						// The list_top map holds weiba_id, name and img, and the broadcast tells
						// listeners that list_top has changed.
						getContext().sendBroadcast(new Intent("update_yuquan_list2"));
					} else {
						ToastUtils.showToastWithImg(getContext(), "最多加入16个圈子", 20);
					}
				} else {
					SDKUtil.UMengSingleProperty(getContext(), "yq_edit_detail_interest_x", "圈子定制页");
					Intent intent;
					// A cid of 3 opens ActivityBrandQuanDetail; any other cid opens
					// ActivityInterestQuanDetail, both keyed by weiba_id.
					if (listInfo.get(position).getCid() == 3) {
						intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
					} else {
						intent = new Intent(getContext(), ActivityInterestQuanDetail.class);
					}
					intent.putExtra("weiba_id", listInfo.get(position).getWeiba_id());
					getContext().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
		// The loading dialog is shown only for category 0, but it is hidden on both success and
		// failure.
		if (category_id==0) {
			smallDialog.show();
		}
		Map<String, String> params = new HashMap<>();
		params.put("id", category_id + "");
		params.put("cat_id", cat_id + "");
		// Logged-out users send their locally saved subscribed ids so the server can mark them.
		if (!Thinksns.isLogin()) {
			params.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
		}
		OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "getNewUserSubscribe"}, params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				UnitSociax.hideDialog(smallDialog);
				BaseResponse<CategoryOut> baseRes = JsonUtil.getInstance().getDataObject(response, CategoryOut.class);
				if (baseRes.getData() == null) {
					return;
				}
				if (category_id==0) {
					// Only category 0 publishes its CategoryOut on the EventBus.
					EventBus.getDefault().post(baseRes.getData());
				}
				// The tab row is built once, on the first reply that has sub-categories. Later
				// replies, including those that follow tab taps, keep the existing tabs.
				if ((adapterTab == null || NullUtil.isListEmpty(adapterTab.getData())) && !NullUtil.isListEmpty(baseRes.getData().getSub_category())) {
					twoTabList.clear();
					twoTabList.addAll(baseRes.getData().getSub_category());
					adapterTab = new AdapterTabWordsCircle(getContext(), twoTabList,rv_two_tab);
					rv_two_tab.setAdapter(adapterTab);
					adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
						@Override
						public void onItemClick(View view, Object obj) {
							CategoryPet pet = (CategoryPet) obj;
							if (pet == null) {
								return;
							}
							// The index is looked up in the sub-category list of the reply that
							// built the tabs, which holds the same elements as twoTabList.
							adapterTab.setCheckedPosition(baseRes.getData().getSub_category().indexOf(pet));
							cat_id = pet.getCat_id();
							// Reloads the same category with the tapped sub-category as cat_id,
							// which refreshes only the grid.
							initData();
						}
					});
				}
				if (NullUtil.isListEmpty(baseRes.getData().getWeiba())) {
					listInfo.clear();
					mAdapter.notifyDataSetChanged();
				}else {
					listInfo.clear();
					listInfo.addAll(baseRes.getData().getWeiba());
					// Each new circle is compared with every list_top entry by weiba_id, so
					// circles already added show as checked after a reload.
					for (int i = 0; i < listInfo.size(); i++) {
						for (int j = 0; j < list_top.size(); j++) {
							if (listInfo.get(i).getWeiba_id() == (int) list_top.get(j).get("weiba_id")) {
								listInfo.get(i).setChecked(true);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				UnitSociax.hideDialog(smallDialog);
			}
		});
	}

	/**
	 * The cid is compared with weiba_id, and any matching circle is unchecked. Before initView,
	 * mAdapter is null and nothing happens.
	 */
	public void notifyListDeleteChange(int cid) {
		if (mAdapter != null) {
			for (int i = 0; i < listInfo.size(); i++) {
				if (listInfo.get(i).getWeiba_id() == cid) {
					listInfo.get(i).setChecked(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * mAdapter is used without a null check, so this must be called only after initView.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		mAdapter.setEdit(isEdit);
	}
}
