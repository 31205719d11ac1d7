/*
 * Shows a grid of brands for the user to pick one. initData loads every group from the weiba API
 * and appends only the brands under the group whose id is 3. Tapping a cell highlights it and
 * records selectWeiba. The title's right button opens ActivityAgentBrandApply with that brand
 * under request code 612. When that screen returns RESULT_OK, this one passes the brand back to
 * its own caller. A footer below the grid, made visible after a successful load, opens a
 * customer-service chat.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.WeibaData;
import com.dordeno.yulin.model.WeibaListBean;
import com.dordeno.yulin.t4.adapter.AdapterBrandSelect;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivitySelectBrand extends ThinksnsAbscractActivity implements View.OnClickListener{
	private AdapterBrandSelect mAdapter;
	private List<ModelWeiba> weibaList = new ArrayList<ModelWeiba>();
	/**
	 * The brand picked in the grid; stays null until a cell is tapped, and while null the next
	 * step is refused with a toast.
	 */
	private ModelWeiba selectWeiba;
	private GridViewWithHeaderAndFooter gv_brand;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gv_brand = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_brand);
		footerView = getLayoutInflater().inflate(R.layout.footer_select_brand,null);

		gv_brand.addFooterView(footerView);
		mAdapter = new AdapterBrandSelect(this, weibaList);
		gv_brand.setAdapter(mAdapter);

		gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight uses the click position but the brand is looked up by the row id,
				// so both depend on the adapter's ids matching list indexes.
				mAdapter.setSelectIndex(position);
				selectWeiba = weibaList.get((int) id);
			}
		});
		footerView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		showDialog(smallDialog);
		new Api.WeibaApi().getAllYuQuanListNew(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideDialog(smallDialog);
				BaseResponse<WeibaData> baseResponse  = JsonUtil.getInstance().getDataObject(response,WeibaData.class);
				// Nothing is added unless status is 1 and the group list is non-empty.
				if(baseResponse.getStatus() == 1 && baseResponse.getData() != null && !NullUtil.isListEmpty(baseResponse.getData().getWeiba_list())){
					for (int i = 0 ; i < baseResponse.getData().getWeiba_list().size(); i++){
						// If several groups carry id 3, the brands of each are appended in order.
						if(baseResponse.getData().getWeiba_list().get(i).getId() == 3){//只取id为3的分类下的品牌
							mAdapter.addData(baseResponse.getData().getWeiba_list().get(i).getList());
						}
					}
				}
				// Shown after any successful response, even when no brand matched; on failure the
				// footer stays as the layout set it.
				footerView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideDialog(smallDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideDialog(smallDialog);
			}
		});
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectWeiba != null){
					Intent intent = new Intent(ActivitySelectBrand.this,ActivityAgentBrandApply.class);
					intent.putExtra("selectWeiba",selectWeiba);
					// The same code 612 is checked in onActivityResult to recognise this screen's
					// return.
					startActivityForResult(intent,612);
				}else {
					ToastUtils.showToastWithImg(ActivitySelectBrand.this,"请选择品牌",20);
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 612){
			Intent intent = new Intent();
			// Runs only after the apply screen was started, which required selectWeiba to be
			// non-null. Before the brand goes back, verify is set to 10 and its logo is taken from
			// avatar_big.
			selectWeiba.setVerify(10);
			selectWeiba.setLogo(selectWeiba.getAvatar_big());
			intent.putExtra("selectWeiba",selectWeiba);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public String getTitleCenter() {
		return "品牌选择";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "下一步");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_brand;
	}
	@Override
	public void onClick(View v) {
		// Registered on the footer view; it acts only when the clicked view's id is ll_chat,
		// opening a chat with a fixed account.
		switch (v.getId()) {
			case R.id.ll_chat:
				UnitSociax.chatToIMC2C(this,2601190 , "客服小助手");
				break;
		}
	}
}
