/*
 * Gathers a certification request for an interest area. The area comes either from an "agent_info"
 * ModelWeiba extra, which fixes it and disables the picker row, or from ActivityAuthenAreaNew
 * through onActivityResult; both paths set weiba_id and the label text. On commit, checkInfo
 * validates the area and phone and records failureText for the toast, and the agreement checkbox
 * must be ticked. getInfo then snapshots the three text fields, and commitInfo posts them. A
 * successful reply broadcasts "update_auth_send" and closes the screen.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ActivityAuthenInterest extends ThinksnsAbscractActivity implements View.OnClickListener{
	private CheckBox choose;
	private TextView iagree;
	private RelativeLayout authen;
	private TextView agreement, commit, fish_name;
	private ModelWeiba agent_info;//传入的渔场信息
	private int weiba_id;
	/**
	 * Request code for the area picker, matched in onActivityResult.
	 */
	private static final int GET_FISH_NAME = 1;
	private EditText explain, reason, et_phone;
	/**
	 * Sent as the request's type field.
	 */
	private String TYPE = "interest";
	/**
	 * The three texts are snapshots filled by getInfo and read by commitInfo; failureText holds
	 * the reason for checkInfo's latest failure, which onClick toasts.
	 */
	private String explainText, reasonText, phoneText, failureText = "请完善个人信息";

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		agent_info = (ModelWeiba) getIntent().getSerializableExtra("agent_info");
		initView();
		initOnclickListen();
	}

	private void initView() {
		choose = (CheckBox) findViewById(com.dordeno.yulin.android.R.id.choose);
		iagree = (TextView) findViewById(com.dordeno.yulin.android.R.id.iagree);
		authen = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.authen);
		fish_name = (TextView) findViewById(com.dordeno.yulin.android.R.id.fish_name);
		commit = (TextView) findViewById(R.id.commit);
		explain = (EditText) findViewById(com.dordeno.yulin.android.R.id.explain);
		reason = (EditText) findViewById(com.dordeno.yulin.android.R.id.reason);
		et_phone = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_phone);
		agreement = (TextView) findViewById(com.dordeno.yulin.android.R.id.agreement);
	}

	private void initOnclickListen() {
		iagree.setOnClickListener(this);
		authen.setOnClickListener(this);
		commit.setOnClickListener(this);
		agreement.setOnClickListener(this);
		// setOnClickListener marks a view clickable, so setClickable(false) must come after it to
		// keep a preset area from being changed.
		if (agent_info != null) {//已传入渔场，不可再选择
			authen.setClickable(false);
			weiba_id = agent_info.getWeiba_id();
			fish_name.setText(agent_info.getWeiba_name());
			fish_name.setTextColor(getResources().getColor(R.color.text_333));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//协议
			case com.dordeno.yulin.android.R.id.agreement:
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", "青禾官方认证服务协议");
				intent.putExtra("url","http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=57");
				startActivity(intent);
				break;
			//选择认证领域
			case com.dordeno.yulin.android.R.id.authen:
				startActivityForResult(new Intent(ActivityAuthenInterest.this, ActivityAuthenAreaNew.class),GET_FISH_NAME);
				break;
			//同意协议
			case com.dordeno.yulin.android.R.id.iagree:
				// Tapping the label text flips the box.
				if(choose.isChecked()){
					choose.setChecked(false);
				}else{
					choose.setChecked(true);
				}
				break;
			//开始认证
			case R.id.commit:
				// Field checks come before the agreement check, so a missing area or phone is
				// reported even while the box is unticked.
				if(checkInfo()){
					if(choose.isChecked()){
						// getInfo must run first, because commitInfo sends the snapshot fields
						// rather than reading the views.
						getInfo();
						commitInfo();
					}else{
						Toast.makeText(this, "请勾选服务协议", Toast.LENGTH_SHORT).show();
					}
				}else{
					ToastUtils.showToastWithImg(ActivityAuthenInterest.this, failureText, 20);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case GET_FISH_NAME:
					String fish = data.getStringExtra("fish");
					// A missing extra yields weiba_id 0.
					weiba_id = data.getIntExtra("weiba_id", 0);
					fish_name.setText(fish);
					fish_name.setTextColor(getResources().getColor(R.color.text_333));
					break;

			}
		}
	}

	private boolean checkInfo(){
		// Whether an area was chosen is read from the label, which shows the placeholder "请选择"
		// (please select) until one of the two paths replaces it. Only the area and phone are
		// required; explanation and reason may be empty.
		if(fish_name.getText().toString().trim().equals("请选择")){
			failureText = "您还没有选择认证领域";
			return false;
		}
		if(NullUtil.isStringEmpty(et_phone.getText().toString().trim())){
			failureText = "请填写联系电话";
			return false;
		}
		return true;
	}

	private void commitInfo(){
		// The dialog is hidden in both callbacks, including when the reply cannot be parsed into a
		// BaseResponse.
		showDialog(smallDialog);
		RequestParams params = new RequestParams();
		params.put("type", TYPE);
		params.put("info", explainText);
		params.put("reason", reasonText);
		params.put("weiba_id", weiba_id);
		params.put("phone", phoneText);
		new Api.Authentication().commitInfo(params, new MyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
				if(baseResponse != null){
					// Status 1 is success; any other status toasts the server's message and keeps
					// the screen open.
					if (baseResponse.getStatus() == 1) {
						ToastUtils.showToastWithImg(ActivityAuthenInterest.this, baseResponse.getMsg(), 10);
						Intent intent = new Intent("update_auth_send");
						intent.putExtra("statenum", 10001);
						intent.putExtra("msgstr", "认证审核中，不能重复提交申请");
						sendBroadcast(intent);
						finish();
					} else {
						ToastUtils.showToastWithImg(ActivityAuthenInterest.this, baseResponse.getMsg(), 20);
					}
				}
				hideDialog(smallDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(ActivityAuthenInterest.this, "网络异常", Toast.LENGTH_SHORT).show();
				hideDialog(smallDialog);
			}
		});
	}

	private void getInfo(){
		// Values are trimmed, so a phone of only spaces already fails checkInfo before reaching
		// here.
		explainText = explain.getText().toString().trim();
		reasonText = reason.getText().toString().trim();
		phoneText = et_phone.getText().toString().trim();
	}

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.activity_authen_interest;
	}

	@Override
	public String getTitleCenter() {
		return "填写认证信息";
	}
}
