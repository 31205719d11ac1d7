/*
 * Shows the list of banks from the wallet API and returns the tapped bank to the calling screen.
 * initView binds the adapter to bankData, which getBankListTask refills on create and on every
 * pull-down refresh. A tap puts the chosen Bank into the result intent under "bank" and finishes
 * the activity. The adapter, the click handler and the response handler all share the one bankData
 * list.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.Bank;
import com.dordeno.yulin.t4.adapter.AdapterBankList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行选择
 */
public class ActivitySelectBank extends ThinksnsAbscractActivity
							  implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private ListView lv_bank;            //银行卡列表
	private AdapterBankList bankAdapter; //适配器
	/**
	 * The adapter holds this same instance, so it must be changed in place (clear plus addAll,
	 * then notifyDataSetChanged) and never reassigned.
	 */
	private List<Bank> bankData = new ArrayList<>();                //数据源
	private PullToRefreshListView pullRefreshBank;
	private EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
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
		// Only pull-down is enabled, which is why onPullUpToRefresh is empty.
		pullRefreshBank.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		lv_bank = pullRefreshBank.getRefreshableView();
		emptyLayout = (EmptyLayout)findViewById(com.dordeno.tschat.R.id.error_layout);
		bankAdapter = new AdapterBankList(this,bankData);
		lv_bank.setAdapter(bankAdapter);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				Intent data = new Intent();
				// The row id is used as an index into bankData. Bank goes through the Serializable
				// or Parcelable overload of putExtra.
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
		Api.WalletApi walletApi;
		try {
			// Creating the API object can throw ApiException. The catch below then hides the
			// dialog and the refresh spinner.
			walletApi = new Api.WalletApi();
			walletApi.getBankList(new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					hideDialog(smallDialog);
					// This runs on every outcome, so a pull-down spinner never stays stuck.
					hiddenPromptView();
					// A null body leaves the current list unchanged.
					if(response == null){
						return;
					}
					try {
						// Data is accepted only if status is exactly 1 and "data" is present.
						// Anything else switches the empty layout to NODATA while keeping the old
						// rows.
						if(response.has("status") &&
								response.getInt("status") == 1 &&
						        response.has("data")){
							Gson gson = new Gson();
							// Gson fills a LinkedList, and its items are copied into bankData so
							// the adapter keeps its reference.
							Type  type = new TypeToken<LinkedList<Bank>>() {}.getType();
							List<Bank> responseData = gson.fromJson(response.getString("data"),type);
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
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					hideDialog(smallDialog);
					hiddenPromptView();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					hideDialog(smallDialog);
					hiddenPromptView();
				}			
			});
		} catch (ApiException e) {
			e.printStackTrace();
			hideDialog(smallDialog);
			hiddenPromptView();		
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bank_list;
	}

	@Override
	protected int getTitleRes() {
		return com.dordeno.tschat.R.id.title_bar;
	}

	@Override
	public String getTitleCenter() {
		return "";
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh reuses the same task, so the loading dialog shows alongside the pull spinner.
		getBankListTask();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 隐藏刷新视图
	 */
	private void hiddenPromptView(){
		// The null check covers a response that arrives before initView has run.
		if(pullRefreshBank != null){
			if (pullRefreshBank.isRefreshing()) {
				pullRefreshBank.onRefreshComplete();
			}			
		}
	}

}
