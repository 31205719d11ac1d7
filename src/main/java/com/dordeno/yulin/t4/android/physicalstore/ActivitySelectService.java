/*
 * Lists the store services for a content category and lets the user check some of them. onCreate
 * reads the mode flag, the services already chosen and the category id, then loads the service
 * list from BrandStore/service for that category. The adapter is handed selectList and reports
 * each change through its listener, which refills selectList. The title's right button either
 * posts the chosen ids as one comma-separated string or returns the chosen list in the result.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterServiceList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
选择服务
 */
public class ActivitySelectService extends ThinksnsAbscractActivity {

	/**
	 * Lets the user pick store services. With saveToServer true the ids are saved straight to the
	 * server; otherwise the picked list goes back to the caller.
	 */
	private AdapterServiceList listAdapter;
	private ListView lv_service_list;
	private List<ModelService> allServiceList = new ArrayList<>();
	/**
	 * Services checked so far; seeded from the "MyService" extra and kept in step with the adapter
	 * by its listener.
	 */
	private List<ModelService> selectList = new ArrayList<>();
	private boolean saveToServer;
	/**
	 * From the extra of the same name; sent as the query parameter of the service request.
	 */
	private String content_category_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveToServer = getIntent().getBooleanExtra("flag", false);
		List<ModelService> serviceList = (List<ModelService>) getIntent().getSerializableExtra("MyService");
		content_category_id = getIntent().getStringExtra("content_category_id");
		// Pre-selection is applied only when the caller passed a non-empty list.
		if (!NullUtil.isListEmpty(serviceList)) {
			selectList.addAll(serviceList);
		}

		// The adapter is built before the request so the callback has something to add data to.
		initView();
		getAllService();
	}

	private void initView() {
		lv_service_list = findViewById(R.id.lv_service_list);
		listAdapter = new AdapterServiceList(this, allServiceList);
		listAdapter.setSelectList(selectList);
		lv_service_list.setAdapter(listAdapter);

		listAdapter.setSelectServiceListener(new AdapterServiceList.SelectServiceListener() {
			@Override
			public void selectServiceData(List<ModelService> checkList) {
				// The contents are replaced rather than the field reassigned, because this list
				// object was passed to setSelectList.
				selectList.clear();
				selectList.addAll(checkList);
			}
		});
	}

	private void getAllService() {
		showDialog(smallDialog);
		String[] strings = new String[]{"BrandStore", "service"};
		Map<String, String> params = new HashMap<>();
		params.put("content_category_id", content_category_id);
		OKhttpUtils.getInstance().doGet(this, strings, params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				hideDialog(smallDialog);
				BaseResponse<List<ModelService>> baseResponse = JsonUtil.getInstance().getDataArray(response, ModelService.class);
				// Rows are appended only when status is 1 and the data array is non-empty; a
				// failure adds nothing.
				if (baseResponse.getStatus() == 1 && !NullUtil.isListEmpty(baseResponse.getData())) {
					listAdapter.addData(baseResponse.getData());
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				hideDialog(smallDialog);
			}
		});
	}

	/**
	 * Joins the ids of the selected services with commas, skipping id 0, then drops the trailing
	 * comma. Example: ids 3, 0, 7 give "3,7"; an empty selection, or one holding only zero ids,
	 * gives an empty string.
	 */
	public String getServiceIdStr() {
		String serviceIdStr = "";
		if (!NullUtil.isListEmpty(selectList)) {
			for (ModelService modelService : selectList) {
				if (modelService.getId() != 0) {
					serviceIdStr += modelService.getId() + ",";
				}
			}
			if (!NullUtil.isStringEmpty(serviceIdStr)) {
				if (serviceIdStr.endsWith(",")) {
					serviceIdStr = serviceIdStr.substring(0, serviceIdStr.length() - 1);
				}
			}
		}

		return serviceIdStr;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "完成");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_service;
	}

	@Override
	public String getTitleCenter() {
		return "店铺服务";
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveToServer) {
					Map<String, String> params = new HashMap<>();
					// An empty selection sends an empty service_ids value.
					params.put("service_ids", getServiceIdStr());
					OKhttpUtils.getInstance().doPost(ActivitySelectService.this, new String[]{"BrandStore", "storeSetService"}, params, new JsonResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// The screen closes only on a success response; otherwise a message
							// from getMsgFromResponse, with a fallback text, is shown and the user
							// stays here.
							if (JsonUtil.getInstance().isSuccess(response)) {
								ToastUtils.showToastWithImg(ActivitySelectService.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置成功"), 10);
								finish();
							} else {
								ToastUtils.showToastWithImg(ActivitySelectService.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"), 20);
							}
						}

						@Override
						public void onFailure(int statusCode, String error_msg) {
							ToastUtils.showToastWithImg(ActivitySelectService.this, "网络请求失败", 30);
						}
					});
				} else {
					// Returns the list under "selectList"; the cast relies on selectList being an
					// ArrayList, which is Serializable.
					Intent intent = new Intent();
					intent.putExtra("selectList", (Serializable) selectList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		};
	}
}
