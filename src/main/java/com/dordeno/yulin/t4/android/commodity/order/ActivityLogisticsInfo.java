/*
 * Shows the tracking history of one shipment. The carrier name and codes come from the launching
 * intent, and the name and waybill number are shown in the header text views. The three codes are
 * sent to the order API, the JSON response is parsed into ExpressState, and its traces are
 * appended to the list behind AdapterLogistics.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ExpressState;
import com.dordeno.yulin.t4.adapter.AdapterLogistics;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ActivityLogisticsInfo extends ThinksnsAbscractActivity {

	private ListView lv_logistics;
	private TextView tv_logistics_from;
	private TextView tv_logistics_code;

	private AdapterLogistics mAdapter;
	private List<ExpressState.TracesEntity> traceData = new ArrayList<>();

	/**
	 * These initial values never reach the request, because initIntent overwrites all four fields;
	 * getStringExtra yields null for a missing extra.
	 */
	private String orderCode="2082620347962402";
	private String shipperCode="YTO";
	private String logisticCode="882300021196926029";
	private String logisticName="申通快递";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Views and the adapter are created first, then the extras are read, and only then does
		// initData write the header text and start the request that uses them.
		initView();
		initIntent();
		initData();
	}

	private void initView(){
		lv_logistics=(ListView)findViewById(R.id.lv_logistics);
		tv_logistics_from=(TextView)findViewById(R.id.tv_logistics_from);
		tv_logistics_code=(TextView)findViewById(R.id.tv_logistics_code);

		mAdapter=new AdapterLogistics(this,traceData);
		lv_logistics.setAdapter(mAdapter);
	}

	private void initIntent(){

		orderCode=getIntent().getStringExtra("orderCode");
		shipperCode=getIntent().getStringExtra("shipperCode");
		logisticCode=getIntent().getStringExtra("logisticCode");
		logisticName=getIntent().getStringExtra("logisticName");
	}

	private void initData(){
		// String concatenation turns a null name or code into the text "null" here.
		tv_logistics_from.setText("承运来源："+logisticName);
		tv_logistics_code.setText("运单编号："+logisticCode);

		getLogisticsTask();
	}

	private void getLogisticsTask(){
		Api.OrderApi api = new Api.OrderApi();
		RequestParams params = new RequestParams();
		params.put("orderCode", orderCode);
		params.put("shipperCode", shipperCode);
		params.put("logisticCode", logisticCode);



		showDialog(smallDialog);
		try {
			api.getLogistics(params, new ApiHttpClient.HttpResponseListener() {
				@Override
				public void onSuccess(Object data) {
					// The dialog is hidden first, before parsing, so it disappears on every
					// success.
					hideDialog(smallDialog);
					Gson gson = new Gson();
					// The response object's toString() is parsed as JSON into ExpressState.
					ExpressState expressState = gson.fromJson(data.toString(), ExpressState.class);
					// Traces are added only when the state string is non-empty. They are appended,
					// not replaced, and the request runs once per onCreate.
					if(!TextUtils.isEmpty(expressState.getState())){
						traceData.addAll(expressState.getTraces());
						// The list is filled in the callback, and only the adapter notification is
						// posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				}

				@Override
				public void onError(Object data) {
					ToastUtils.showToastWithImg(ActivityLogisticsInfo.this, "数据加载失败，请稍后再试", 30);
					hideDialog(smallDialog);
				}
			});


		} catch (ApiException e) {
			e.printStackTrace();
			ToastUtils.showToastWithImg(ActivityLogisticsInfo.this, "数据加载失败，请稍后再试", 30);
			hideDialog(smallDialog);
		}


	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
	}

	@Override
	public String getTitleCenter() {
		return "物流信息";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logistics_info;
	}
}
