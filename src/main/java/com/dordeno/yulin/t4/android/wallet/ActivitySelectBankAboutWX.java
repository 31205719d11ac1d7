/*
 * Lists bank names for withdrawal and returns the tapped name to the caller. The flow is the same
 * as in ActivitySelectBank, but the items are plain strings from
 * InterfaceUrl.MallWithdrawBankList, fetched through OKhttpUtils. The activity uses the normal
 * title bar with a back icon and the title "选择银行". bankData is shared by the adapter, the click
 * handler and the response handler, and it is refilled on create and on pull-down refresh.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterBankListAboutWX;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行选择
 */
public class ActivitySelectBankAboutWX extends ThinksnsAbscractActivity
							  implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private ListView lv_bank;            //银行卡列表
	private AdapterBankListAboutWX bankAdapter; //适配器
	/**
	 * The adapter holds this instance, so refreshes clear it and add to it instead of replacing
	 * it.
	 */
	private List<String> bankData = new ArrayList<>();                //数据源
	private PullToRefreshListView pullRefreshBank;
	private EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The plain onCreate is used, so the title comes from setCustomTitle and getTitleCenter.
		super.onCreate(savedInstanceState);
		initView();
		getBankListTask();//初始化数据
	}

	/**
	 * 初始化加载视图
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		pullRefreshBank = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshBank.setOnRefreshListener(this);
		pullRefreshBank.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		lv_bank = pullRefreshBank.getRefreshableView();
		emptyLayout = (EmptyLayout)findViewById(com.dordeno.tschat.R.id.error_layout);
		bankAdapter = new AdapterBankListAboutWX(this,bankData);
		lv_bank.setAdapter(bankAdapter);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				Intent data = new Intent();
				// The result is a String extra under "bank", so the caller must read it as a
				// string, not as a Bank.
				data.putExtra("bank", bankData.get((int)id));
		        setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	/**
	 * 获取银行列表
	 */
	private void getBankListTask(){
		showDialog(smallDialog);
		Map<String, String> params = new HashMap<>();
		// The request is posted with no parameters.
		OKhttpUtils.getInstance().doPost(this, InterfaceUrl.MallWithdrawBankList, null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				hideDialog(smallDialog);
				hiddenPromptView();
				// A null body leaves the current list unchanged.
				if(response == null){
					return;
				}
				try {
					// Only status exactly 1 with a "data" field is accepted. Otherwise the empty
					// layout shows NODATA and the old rows stay.
					if(response.has("status") &&
							response.getInt("status") == 1 &&
							response.has("data")){
						Gson gson = new Gson();
						// "data" must be a JSON array of strings, or Gson cannot fill this type.
						Type  type = new TypeToken<LinkedList<String>>() {}.getType();
						List<String> responseData = gson.fromJson(response.getString("data"),type);
						bankData.clear();
						bankData.addAll(responseData);
						bankAdapter.notifyDataSetChanged();
					}else{
						emptyLayout.setErrorType(EmptyLayout.NODATA);
					}
				} catch (JSONException e) {
					// A parse error is only logged, and the list stays unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				// The dialog and the spinner are cleared on failure as well.
				hideDialog(smallDialog);
				hiddenPromptView();
			}
		});
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// The left side of the title shows the back icon.
		return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_list;
	}

	@Override
	public String getTitleCenter() {
		return "选择银行";
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh reruns the full request, dialog included.
		getBankListTask();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 隐藏刷新视图
	 */
	private void hiddenPromptView(){
		// The spinner is completed only if a pull-down actually started it.
		if(pullRefreshBank != null){
			if (pullRefreshBank.isRefreshing()) {
				pullRefreshBank.onRefreshComplete();
			}			
		}
	}

}
