/*
 * Shows the two checks a user must pass before store entry: real-name verification and binding a
 * store. Each row shows a status and, where something is still open, a tap target leading to the
 * next screen. Every onResume asks the server for both statuses again, so coming back from a child
 * screen refreshes the rows. The store row opens the status or apply screen for a result, and a
 * RESULT_OK coming back from either one closes this screen too.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.Step1Bean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationStatus;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.gyf.barlibrary.ImmersionBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStoreEnterRequired extends ThinksnsAbscractActivity{

	protected TextView tv_realname_status;
	protected TextView tv_bind_store_status;
	protected LinearLayout ll_realname_verify;
	protected LinearLayout ll_bind_store;
	protected ImageView arrow_realname;
	protected ImageView arrow_store_info;
	protected ImageView iv_authen_ads;
	/**
	 * Raw verified_status string from the last successful check; it starts empty, so no "1"
	 * comparison matches before a response arrives.
	 */
	private String authStatus ="";
	/**
	 * Last successful doRegStep1 payload. A failed response or a non-1 status leaves the previous
	 * value in place, and the store-row click listener reads this field when tapped, not when
	 * attached.
	 */
	private Step1Bean step1Bean;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreateNoTitle(arg0);
		// Asks for dark status-bar text and icons so they stay readable over a light header.
		ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_store_enter_required;
	}

	@Override
	protected int getTitleRes() {
		return com.dordeno.tschat.R.id.title_bar;
	}

	protected void initView() {
		tv_realname_status = (TextView) findViewById(R.id.tv_realname_status);
		tv_bind_store_status = (TextView) findViewById(R.id.tv_bind_store_status);
		ll_realname_verify = (LinearLayout) findViewById(R.id.ll_realname_verify);
		ll_bind_store = (LinearLayout) findViewById(R.id.ll_bind_store);
		arrow_realname = (ImageView) findViewById(R.id.arrow_realname);
		arrow_store_info = (ImageView) findViewById(R.id.arrow_store_info);
		iv_authen_ads = (ImageView) findViewById(R.id.iv_authen_ads);

		int windowWidth = UnitSociax.getWindowWidth(this);
		// The banner height is 37% of the window width, truncated by the int cast: a 1080 px
		// window gives 399 px (1080 × 0.37 = 399.6).
		int height = (int) (windowWidth*0.37);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		iv_authen_ads.setLayoutParams(layoutParams);
		// The loading dialog stays up until initData gets a response; onResume always follows
		// onCreate, so that request is always made.
		showDialog(smallDialog);


		// The right-hand title text opens the help rules page in the in-app web view, passing the
		// address as the "url" extra.
		getTitleBar().setRightText("帮助", com.dordeno.tschat.R.color.color_of_cursor);
		getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityStoreEnterRequired.this, WebViewActivity.class);
				intent.putExtra("url", "http://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=22");
				startActivity(intent);
			}
		});

	}

	protected void initData() {
		new Api.BrandStoreApi().doRegStep1(new MyJsonHttpResponseHandler(){

			@Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideDialog(smallDialog);
				// The payload is parsed as Step1Bean. A status other than 1 returns early, after
				// the dialog is already hidden, leaving the store row as it was.
				BaseResponse response = JsonUtil.getInstance().getDataObject(responseString, Step1Bean.class);
				if(response.getStatus() == 1){
					step1Bean = (Step1Bean) response.getData();
				} else {
					return;
				}
			// Also guards a response whose status is 1 but whose data is missing.
			if(step1Bean  != null){
				// Each known have_brand_store value sets the text, arrow and colour; the arrow is
				// shown only where the row still leads somewhere. An unlisted value keeps the
				// previous row state.
				if(step1Bean.getHave_brand_store()== 1){
					tv_bind_store_status.setText("已通过");//已经绑定了门店	1 已绑定门店 -1未提交 10 待审核
					arrow_store_info.setVisibility(View.GONE);
					tv_bind_store_status.setTextColor(ActivityStoreEnterRequired.this.getResources().getColor(com.dordeno.tschat.R.color.text_999));
				}else if(step1Bean.getHave_brand_store() == 0){//审核没有通过，重新提交
					tv_bind_store_status.setText("重新提交");
					arrow_store_info.setVisibility(View.VISIBLE);
					tv_bind_store_status.setTextColor(ActivityStoreEnterRequired.this.getResources().getColor(com.dordeno.tschat.R.color.text_red));
				}else if(step1Bean.getHave_brand_store() == 10){//待审核
					tv_bind_store_status.setText("审核中");
					arrow_store_info.setVisibility(View.VISIBLE);
					tv_bind_store_status.setTextColor(ActivityStoreEnterRequired.this.getResources().getColor(com.dordeno.tschat.R.color.text_999));
				}else if(step1Bean.getHave_brand_store() == -1){//未提交
					tv_bind_store_status.setText("未提交");
					arrow_store_info.setVisibility(View.VISIBLE);
					tv_bind_store_status.setTextColor(ActivityStoreEnterRequired.this.getResources().getColor(com.dordeno.tschat.R.color.text_red));
				}

					// The listener is re-attached after every successful response; for value 1, or
					// any value not listed below, a tap does nothing.
					ll_bind_store.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(step1Bean.getHave_brand_store() == 0 || step1Bean.getHave_brand_store() == 10){
								//待审核,审核失败跳转查看页面->ActivityStoreEnterStatus
								Intent intent = new Intent(ActivityStoreEnterRequired.this, ActivityStoreEnterStatus.class);
								// The status screen uses its own codes: pending review (10) maps
								// to "0" and rejected (0) maps to "2".
								intent.putExtra("status", step1Bean.getHave_brand_store() == 10 ? "0" : "2");
								intent.putExtra("refuse_reason", step1Bean.getBrand_store_verifyremark());
								startActivityForResult(intent, 615);
							}else if(step1Bean.getHave_brand_store() == -1){
								//绑定门店跳转到绑定页面//ActivityStoreEnterApply
								Intent intent = new Intent(ActivityStoreEnterRequired.this, ActivityStoreEnterApply.class);
								intent.putExtra("edit_type", 609);
								intent.putExtra("is_business", "1");//经营性
								// 0x265 is 613 in decimal, the same code the status screen uses
								// for its own apply request, so the 613 check in onActivityResult
								// also covers this direct apply path.
								startActivityForResult(intent, 0x265);
							}
						}
					});
			}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure only the dialog is dismissed; both rows keep their earlier state.
				hideDialog(smallDialog);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either child reporting RESULT_OK closes this screen. Any other result leaves it open,
		// and onResume then refreshes both rows.
		if(resultCode == Activity.RESULT_OK && (requestCode == 613  || requestCode == 615)){
           finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//先验证实名认证
		checkRealNameAuth();
		// Both requests run at the same time; their callbacks touch separate rows, so the order in
		// which they finish does not matter.
		initData();
	}

	protected void checkRealNameAuth(){
		// POSTs to Live/isVerified with no parameters; only a success response changes the UI, and
		// failures are ignored.
		OKhttpUtils.getInstance().doPost(this, new String[]{"Live","isVerified"}, null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int code, JSONObject json) {
				try {
					if(JsonUtil.getInstance().isSuccess(json)) {
						LogUtil.e("ActivityStoreEnterRequired","JSON.tostring = "+json.toString());
						/**
						 * verified_status  1-认证，-1-未认证,0-待审核，2－审核拒绝
						 */
						authStatus = json.getString("verified_status");
						// The arrow is hidden and the text enabled only when verified; every other
						// value keeps the row looking tappable.
						arrow_realname.setVisibility("1".equals(authStatus)? View.GONE:View.VISIBLE);
						tv_realname_status.setEnabled("1".equals(authStatus));
						if ("1".equals(authStatus)) {
							tv_realname_status.setText("已认证");
							// Clearing the listener removes a handler that an earlier resume may
							// have attached while the status was different.
							ll_realname_verify.setOnClickListener(null);
						} else if ("-1".equals(authStatus)) {
							tv_realname_status.setText("去认证");
							ll_realname_verify.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//跳转去认证页面
									startActivity(new Intent(ActivityStoreEnterRequired.this, ActivityAuthenticationKnows.class));
								}
							});
						}else if ("2".equals(authStatus)) {
							// Rejected and pending both open the authentication status screen, and
							// neither asks for a result.
							tv_realname_status.setText("被拒绝");
							ll_realname_verify.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//跳转去认证状态页面
									startActivity(new Intent(ActivityStoreEnterRequired.this, ActivityAuthenticationStatus.class));
								}
							});
						}else if ("0".equals(authStatus)) {
							tv_realname_status.setText("审核中");
							ll_realname_verify.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//跳转去认证状态页面
									startActivity(new Intent(ActivityStoreEnterRequired.this, ActivityAuthenticationStatus.class));
								}
							});
						}
					}
				} catch (JSONException e ) {
					// A response without verified_status lands here and leaves the row unchanged.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	@Override
	public String getTitleCenter() {
		// An empty string leaves the centre of the title bar blank.
		return "";
	}
}
