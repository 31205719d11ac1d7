/*
 * Lets the user pick a recharge package from a grid and pay for it from the wallet balance or
 * through one of two external channels. onCreate wires the views and fires two requests at once:
 * initYvEData reveals the balance row only if the server lists the balance code, and initData
 * loads the packages and the current balance. onClick tracks the chosen channel in payCode. The
 * recharge button either opens the password window, whose completion calls sendToPay, or calls
 * sendToPay directly. External payments go through Pingpp and come back in onActivityResult, and
 * both success paths end in paySuccess.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveRechargeBean;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.adapter.AdapterRechargeFish;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值龙币
 * 
 */

public class ActivityRechargeFish extends ThinksnsAbscractActivity implements
        View.OnClickListener {
	/**
	 * Channel chosen by the user. It starts as balance, so pressing recharge before tapping any
	 * channel row goes to the password flow.
	 */
	private String payCode = PAY_CODE_BALANCE;

	/**
	 * These codes are sent as the "paycode" parameter, and the balance code is also matched
	 * against the server's list in initYvEData.
	 */
	private static final String PAY_CODE_BALANCE = "yulin_pay";//钱包支付
	private static final String PAY_CODE_ALI = "alipay";//支付宝
	private static final String PAY_CODE_WECHAT = "wx";//微信

	private GridView gv_recharge_yubi;
	private TextView tv_fish_balance;
	private TextView tv_question;
	private LinearLayout ll_balance_pay;
	private RadioButton rb_balance_pay;
	private RadioButton rb_ali_pay;
	private RadioButton rb_wechat_pay;

	/**
	 * Created once in onCreate. Its completion callback is the only path that sends a balance
	 * payment.
	 */
	private InputPasswordWindow passwordWindow;//余额支付密码框

	private AdapterRechargeFish myAdapter;
	/**
	 * Shown in the password window only. sendToPay sends just live_goods_id, so the price itself
	 * is never posted.
	 */
	private String pay_price;//支付价格
	/**
	 * Set to the first package on the initial load and replaced on every grid tap.
	 */
	private int live_goods_id;//所选商品的ID
	private LiveRechargeBean.RechargeFishBean rechargeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
		this.ll_balance_pay = (LinearLayout) findViewById(R.id.ll_balance_pay);
		this.gv_recharge_yubi = (GridView) findViewById(R.id.gv_recharge_yubi);
		this.tv_fish_balance = (TextView) findViewById(R.id.tv_fish_balance);
		this.tv_question = (TextView) findViewById(R.id.tv_question);
		this.rb_balance_pay = (RadioButton) findViewById(R.id.rb_balance_pay);
		this.rb_ali_pay = (RadioButton) findViewById(R.id.rb_ali_pay);
		this.rb_wechat_pay = (RadioButton) findViewById(R.id.rb_wechat_pay);
		myAdapter = new AdapterRechargeFish(this);
		gv_recharge_yubi.setAdapter(myAdapter);
		gv_recharge_yubi
				.setOnItemClickListener(new GridView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The package is looked up by the row id used as a list index, so the
						// adapter's item ids must match positions.
						if(myAdapter != null) {
							myAdapter.setSelectedIndex(position);
							if(!NullUtil.isListEmpty(myAdapter.getData())) {
								rechargeBean = myAdapter.getData().get((int) id);
								pay_price = rechargeBean.getPrice();
								live_goods_id = rechargeBean.getLive_goods_id();
							}
						}
					}
				});
		this.passwordWindow = new InputPasswordWindow(ActivityRechargeFish.this);
		passwordWindow.setOnPassCompletedListener(new InputPasswordWindow
				.OnPassCompletedListener() {
			
			@Override
			public void onPassCompleted(String password) {
				// The entered password is forwarded, and sendToPay adds it as "input_password".
				sendToPay(PAY_CODE_BALANCE, password);
			}
		});
		// Both requests run concurrently. initData shows the shared dialog, and whichever response
		// arrives first hides it.
		initYvEData();
		//初始化数据
		initData(true);
		getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right title text opens an in-app chat with a fixed account id.
				UnitSociax.chatToIMC2C(ActivityRechargeFish.this,2601190, "在线客服");
			}
		});
	}

	private void initYvEData() {
		OKhttpUtils.getInstance().doPost(this, new String[]{"Pay",
						"get_pay_code"}, null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				hideDialog(smallDialog);
				if(JsonUtil.getInstance().isSuccess(response)) {
					List<ModelPayWay> objArr = JsonUtil.getInstance().
							getDataArray(response, ModelPayWay.class).getData();
					if(!NullUtil.isListEmpty(objArr)) {
						for(int i = 0 ; i < objArr.size() ; i++) {
							// The loop stops at the first match. This code only ever makes the
							// balance row visible and never hides it.
							if(PAY_CODE_BALANCE.equals(objArr.get(i).getPaycode())) {
								ll_balance_pay.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				hideDialog(smallDialog);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initData(final boolean isInit) {
		showDialog(smallDialog);
		OKhttpUtils.getInstance().doPost(this, new String[]{"Live",
				"getLiveGoods"}, null, new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				hideDialog(smallDialog);
				if(JsonUtil.getInstance().isSuccess(response)) {
					LiveRechargeBean rechargeBean = new Gson().
							fromJson(response.toString(), LiveRechargeBean.class);
					// isInit is true only from onCreate. The refresh after a payment passes false,
					// so the grid and the chosen package stay as they are.
					if(isInit){//首次加载时候
						myAdapter.getData().clear();
						myAdapter.addData(rechargeBean.getData());
						// The first package becomes the default choice, so the list must hold at
						// least one entry.
						pay_price = rechargeBean.getData().get(0).getPrice();
						live_goods_id = rechargeBean.getData().get(0).getLive_goods_id();
					}
					// A missing balance object is shown as "0".
					if(rechargeBean.getUser_fish_money() != null){
						tv_fish_balance.setText("" + rechargeBean.getUser_fish_money().getFish_money());
					}else{
						tv_fish_balance.setText("0");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				hideDialog(smallDialog);
			}
		});
	}

	/**
	 * 余额支付
	 * @param needPayMoney 需支付的金额
	 */
	private void payByBalance(String needPayMoney) {
		this.passwordWindow.setNeedPayMoneyText("¥" + needPayMoney);
		// No request is made here. The charge is sent only after the window reports a completed
		// password.
		this.passwordWindow.checkHavePassword(
				ActivityRechargeFish.this, getTitleBar(), smallDialog,"请仔细确认您购买的龙币。");
	}

	/**
	 * 发送支付数据
	 */
	private void sendToPay(final String payCode, String password) {
		showDialog(smallDialog);
		Map<String,String> params = new HashMap<>();
		params.put("live_goods_id",live_goods_id + "");
		params.put("paycode",payCode);
		// External channels pass "", so the password parameter is left out for them.
		if(!NullUtil.isStringEmpty(password)) {
			params.put("input_password", password);
		}

		OKhttpUtils.getInstance().doPost(this, new String[]{"Live",
				"buyLiveGoods"}, params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				hideDialog(smallDialog);
				try {
					// The switch uses the captured argument, not the field, so changing channel
					// while the request is in flight does not change how the reply is handled.
					switch (payCode) {
					case PAY_CODE_BALANCE:
						if(JsonUtil.getInstance().isSuccess(response)) {
							paySuccess(true);
						}else{
							// A failed balance payment is handed to the password window along with
							// the raw response.
							passwordWindow.afterPayFailure(ActivityRechargeFish.this,
									getTitleBar(), response, "支付失败", "请仔细确认您购买的龙币。");
						}
						break;
					case PAY_CODE_WECHAT:
					case PAY_CODE_ALI:
						if(JsonUtil.getInstance().isSuccess(response)) {
							// The server's "data" string goes unchanged to Pingpp, which opens the
							// channel's payment screen and reports back through onActivityResult
							// with REQUEST_CODE_PAYMENT.
							if (response.has("data")) {
								String data = response.getString("data");
								Pingpp.createPayment(ActivityRechargeFish.this, data);
							}
						}else if(response.has("msg")){
							String msg = response.getString("msg");
							ToastUtils.showToastWithImg(ActivityRechargeFish.this, msg,20);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content) {
				hideDialog(smallDialog);
			}
		});
	}

	/**
	 * 支付成功
	 */
	private void paySuccess(boolean isShowPwdDialog) {
		// This is true only for balance payments, which broadcast "update_wallet" to any receiver
		// registered for that action. External success passes false and skips the broadcast.
		if(isShowPwdDialog) {
			sendBroadcast(new Intent("update_wallet"));
		}
		ToastUtils.showToastWithImg(ActivityRechargeFish.this, "充值成功",10);
		// Passing false reloads only the balance text and keeps the grid selection.
		initData(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Result codes other than RESULT_OK are ignored, and no message is shown.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// The "pay_result" extra is mapped to four outcomes: success, cancel, invalid
				// (reported as a missing client), and anything else as failure.
				if("success".equals(result)) {
					paySuccess(false);
				}else if("cancel".equals(result)){
					ToastUtils.showToastWithImg(ActivityRechargeFish.this,
							"您已取消支付",20);
				}else if("invalid".equals(result)){
					ToastUtils.showToastWithImg(ActivityRechargeFish.this,
							"您尚未安装微信客户端",20);
				}else {
					ToastUtils.showToastWithImg(ActivityRechargeFish.this, "支付失败",30);
				}
				LogUtil.print("pay_result=" + result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge_yubi:

			// The button branches on the channel that is currently selected.
			if(PAY_CODE_BALANCE.equals(payCode)) {
				payByBalance(pay_price);
			}else{
				sendToPay(payCode, "");
			}
			break;
		case R.id.ll_wechat_pay:
			// Each row sets payCode and unchecks the other two radio buttons by hand, so they stay
			// exclusive only through these three branches.
			payCode = PAY_CODE_WECHAT;
			rb_wechat_pay.setChecked(true);
			rb_balance_pay.setChecked(false);
			rb_ali_pay.setChecked(false);
			break;
		case R.id.ll_balance_pay:
			payCode = PAY_CODE_BALANCE;
			rb_balance_pay.setChecked(true);
			rb_ali_pay.setChecked(false);
			rb_wechat_pay.setChecked(false);
			break;
		case R.id.ll_ali_pay:
			payCode = PAY_CODE_ALI;
			rb_ali_pay.setChecked(true);
			rb_balance_pay.setChecked(false);
			rb_wechat_pay.setChecked(false);
			break;
		case R.id.tv_question:
			// The help link opens a fixed page in the in-app browser.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url",
					"https://shop.example/index.php?app=wap&mod"
							+ "=RuleCenter&act=detail&id=66");
			intent.putExtra("title", "浏览器");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fish_money;
	}

	@Override
	protected int getTitleRes() {
		// The title bar id comes from another module's R class.
		return com.dordeno.tschat.R.id.title_bar;
	}

	@Override
	public String getTitleCenter() {
		return "";
	}
}
