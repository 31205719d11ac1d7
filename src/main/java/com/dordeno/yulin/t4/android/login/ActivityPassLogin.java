package com.dordeno.yulin.t4.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelThirdLogin;
import com.dordeno.yulin.model.ModelUserCancel;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.setting.ActivitySetting;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.ActivityStack;
import com.dordeno.yulin.thinksnsbase.utils.Anim;
import com.dordeno.yulin.thinksnsbase.utils.MD5;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityPassLogin extends ThinksnsAbscractActivity implements View
		.OnClickListener {
	private boolean mIsShowPwd = false;
	private Button btn_login_forget, btn_register, btn_login;
	private AutoCompleteTextView tv_username;
	private EditText tv_password;
	private CheckBox cb_user_norm;
	private static DialogHandler dialogHandler;
	private static SmallDialog dialog;
	private ImageView img_login_qq, img_login_weichat;
	private Tencent mTencent;
	private IUiListener baseUiListener;
	private TextView tv_user_norm;
	private String token_url;
	private ImageButton ib_clear_name, ib_show_password, ib_close_login;
	private static ActivityPassLogin instance;

	public static ActivityPassLogin getInstance() {
		return instance;
	}

	/**
	 * One static listener serves both password and third-party login. A ModelUser reply leads to a
	 * profile fetch, a one-user ListData reply completes login, and a ModelUserCancel reply means
	 * the account is in its cancellation period. It reads the static instance and dialog, so
	 * onCreate must have run first.
	 */
	static ApiHttpClient.HttpResponseListener mListener = new ApiHttpClient.HttpResponseListener() {

		@Override
		public void onSuccess(Object data) {
			if (data instanceof ModelUser) {
				ModelUser user = (ModelUser) data;
				Api.Users usersApi = new Api.Users();
				// This listener is passed again so the profile reply comes back here as ListData.
				usersApi.show(user, this);
			} else if (data instanceof ListData) {
				ListData listData = (ListData) data;
				LogUtil.print
						("返回用户信息：" + listData.toString());
				// Only a list of exactly one user completes login. Any other size ends with the
				// dialog hidden and nothing else happening.
				if (listData != null && listData.size() == 1) {
					ModelUser user = (ModelUser) listData.get(0);
					if (!NullUtil
							.isStringEmpty(user.getWeiba_customize_ids())) {
						PreferenceUtils.put("subscribeWeibaIds", "" + user
								.getWeiba_customize_ids());
						// EventQuan is posted in both branches so subscribers refresh even when
						// the subscription list is cleared.
						EventBus.getDefault().post(new EventQuan());
					} else {
						PreferenceUtils.put("subscribeWeibaIds", "");
						EventBus.getDefault().post(new EventQuan());
					}
					Thinksns.setMy(user);
					UserSqlHelper helper = UserSqlHelper.getInstance
							(instance);
					helper.addUser(user, true);
					String userName = user.getUserName();
					if (!helper.hasUname(userName)) {
						helper.addSiteUser(userName);
					}
					//上传统计信息
					MobclickAgent.onProfileSignIn(userName);

					LogUtil.print("哪来回哪去");
					// Finishing is handed to DialogHandler. It was created in initListener on the
					// main thread, so handleMessage runs there.
					Message message = new Message();
					message.obj = user;
					message.arg1 = DialogHandler.AUTH_DOWN;
					// If the handler is null the message is dropped and the activity stays open.
					if (dialogHandler != null) {
						dialogHandler.sendMessage(message);
					}
				}
			} else if (data instanceof ModelUserCancel) {
				ModelUserCancel cancel = (ModelUserCancel) data;
				PreferenceUtils.put("subscribeWeibaIds", "" + cancel
						.getWeiba_ids());
				EventBus.getDefault().post(new EventQuan());
				String msg = "";
				if (!NullUtil.isStringEmpty(cancel.getMsg())) {
					msg = cancel.getMsg();
				}
				showUserCancelDialog(cancel.getMsg(), cancel.getToken(),
						cancel.getOauth_token_secret());
			}
			// This runs after every branch, including the cancellation prompt.
			UnitSociax.hideDialog(dialog);
		}

		@Override
		public void onError(Object err) {
			UnitSociax.hideDialog(dialog);
			ToastUtils.showToastWithImg(instance, err.toString(), 30);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// This is set first because the static listeners, showUserCancelDialog and WeChatCallBack
		// all go through it.
		instance = this;
		token_url = getIntent().getStringExtra("token_url");
		//QQ登录
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// The listener is kept in a field because onActivityResult feeds QQ results back into it.
		baseUiListener = new IUiListener() {

			@Override
			public void onCancel() {
				hideDialog(dialog);
			}

			@Override
			public void onComplete(Object arg0) {
				LogUtil.print("complete");
				try {
					JSONObject jsonObject = new JSONObject(arg0.toString());
					String access_token;
					// Missing keys become empty strings, and the request is still signed and sent.
					if (jsonObject.has("access_token")) {
						access_token = jsonObject.getString("access_token");
					} else {
						access_token = "";
					}
					String openid;
					if (jsonObject.has("openid")) {
						openid = jsonObject.getString("openid");
					} else {
						openid = "";
					}
					String appkey = "YOUR_QQ_APP_SIGN_KEY";
					// The sign is the MD5 of access_token, openid and key joined in that order
					// with no separator. Changing the order changes the digest.
					String string = access_token + openid + appkey;
					String sign = MD5.encryptMD5(string);
					Api.ThirdApi thirdApi = new Api.ThirdApi();
					thirdApi.qqLogin(access_token, openid, "YOUR_QQ_APP_ID",
							sign, PreferenceUtils.getString
									("phoneIMEI", ""), new
							ApiHttpClient.HttpResponseListener() {
								@Override
								public void onSuccess(Object data) {
									onThirdLoginSuccess(ActivityPassLogin
											.this, data);
								}

								@Override
								public void onError(Object err) {
									onThirdLoginFailure(ActivityPassLogin
											.this);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(UiError arg0) {
				onThirdLoginFailure(ActivityPassLogin.this);
			}

			@Override
			public void onWarning(int arg0) {
			}

		};
		initView();
		initListener();
	}

	private void initView() {
		tv_password = (EditText) findViewById(R.id.password);
		tv_username = (AutoCompleteTextView) findViewById(R.id.email);
		btn_login_forget = (Button) findViewById(R.id.btn_login_forget);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		img_login_qq = (ImageView) findViewById(R.id.img_login_qq);
		img_login_weichat = (ImageView) findViewById(R.id.img_login_weichat);
		ib_close_login = (ImageButton) findViewById(R.id.ib_close_login);
		ib_clear_name = (ImageButton) findViewById(R.id.ib_clear_name);
		ib_show_password = (ImageButton) findViewById(R.id.ib_show_password);
		cb_user_norm = (CheckBox) findViewById(R.id.cb_user_norm);
		Drawable drawable = getResources().getDrawable(R.drawable
				.selector_check);
		drawable.setBounds(0, 0, UnitSociax.dip2px(this, 15), UnitSociax
				.dip2px(this, 15));
		cb_user_norm.setCompoundDrawables(drawable, null, null, null);
		tv_user_norm = (TextView) findViewById(R.id.tv_user_norm);
		tv_user_norm.setText(Html.fromHtml(getResources().getString(R.string
				.login_norm)));
		UserSqlHelper helper = UserSqlHelper.getInstance(this);
		ArrayAdapter<String> accountArrayAdapter = new ArrayAdapter<String>
				(this, R.layout.account_item, helper.getUnameList());
		tv_username.setAdapter(accountArrayAdapter);

		//默认显示上次登录的用户名
		if (helper.getUnameList() != null && helper.getUnameList().size() > 0) {
			String sUserName = helper.getUnameList().get(helper.getUnameList()
					.size() - 1); // 获取到本地最后一个用户名
			if (!NullUtil.isStringEmpty(sUserName)) {
				tv_username.setText(sUserName);
				tv_password.requestFocus();
			}
		}
		// There is one static dialog, recreated on every onCreate so the static callbacks hide the
		// current one.
		dialog = new SmallDialog(this, "请稍后...");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initListener() {
		dialogHandler = new DialogHandler();
		btn_login_forget.setOnClickListener(this);
		tv_user_norm.setOnClickListener(this);
		// NoDoubleClickListener filters repeated taps so one press sends one authorize request.
		btn_login.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				LogUtil.print("登录按钮呀");
				String sEmail = tv_username.getText().toString().trim();
				String sPassword = tv_password.getText().toString().trim();

				if (TextUtils.isEmpty(sEmail) || TextUtils.isEmpty(sPassword)) {
					ToastUtils.showToastWithImg(ActivityPassLogin.this, "账户或密码不能为空",
							20);
				} else {
					if (!cb_user_norm.isChecked()) {
						ToastUtils.showToastWithImg(ActivityPassLogin.this,
								"请先同意并勾选《龙巅服务协议》",
								20);
					} else {
						// The handler is recreated here because AUTH_DOWN is dropped while it is
						// null.
						if (dialogHandler == null) {
							dialogHandler = new DialogHandler();
						}
						// This check avoids showing the shared dialog twice when it is already up
						// from a third-party attempt.
						if (!dialog.isShowing()) {
							dialog.setContent("请稍后...");
							showDialog(dialog);
						}
						new Api.Oauth().authorize(sEmail, sPassword,
								mListener);
					}
				}
			}
		});

		btn_register.setOnClickListener(this);
		img_login_qq.setOnClickListener(this);
		img_login_weichat.setOnClickListener(this);
		ib_close_login.setOnClickListener(this);
		ib_clear_name.setOnClickListener(this);
		ib_show_password.setOnClickListener(this);
	}

	/**
	 * 放弃注销账号弹窗
	 */
	private static void showUserCancelDialog(String msg, final String token,
	                                         final String
			                                         oauth_token_secret) {
		// The builder is bound to the static instance, so this needs a created activity.
		PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog
				.Builder(instance);
		builder.setMessage(msg, 16);
		builder.setTitle("放弃账号注销", 18);
		builder.setPositiveButton("取消", new DialogInterface
				.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				instance.hideDialog(ActivityPassLogin.dialog);
			}
		});
		// The negative button is the one that acts. It posts the server-issued token pair to
		// UserCancel/undo. The positive button only dismisses.
		builder.setNegativeButton("放弃注销", new DialogInterface
				.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> params = new HashMap<>();
				params.put("oauth_token", token);
				params.put("oauth_token_secret", oauth_token_secret);
				OKhttpUtils.getInstance().doPost(instance, new
								String[]{"UserCancel",
								"undo"},
						params, new JsonResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
							                      JSONObject response) {
								if (JsonUtil.getInstance().isSuccess
										(response)) {
									ToastUtils.showToastWithImg(instance,
											JsonUtil.getInstance()
													.getMsgFromResponse
															(response, ""),
											30);
									instance.hideDialog(ActivityPassLogin.dialog);
								}
							}

							@Override
							public void onFailure(int statusCode, String
									error_msg) {
								ToastUtils.showToastWithImg(instance,
										"网络出错了~", 30);
								instance.hideDialog(ActivityPassLogin.dialog);
							}
						});
			}
		});
		builder.create();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ib_close_login:
				finish();
				break;
			case R.id.ib_clear_name:
				tv_username.setText("");
				break;
			case R.id.ib_show_password:
				isShowPassWord(tv_password, ib_show_password);
				break;
			case R.id.btn_login_forget:
				ActivityStack.startActivity(this, ActivityForgetPassword
						.class);
				break;
			case R.id.btn_register:
				if (UnitSociax.isPhone(this)) {
					// needIMEi always returns 1, because getIMEi ends by storing some id. This
					// check just makes sure an id is stored before registering or logging in
					// through a third party.
					if (needIMEi() == 1) {
						intent = new Intent(this, ActivityTelRegister
								.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showToastWithImg(this,
							"禁止在本设备注册登录", 20);
				}
				break;
			case R.id.img_login_qq:
				if (!cb_user_norm.isChecked()) {
					ToastUtils.showToastWithImg(this, "请先同意并勾选《龙巅服务协议》", 20);
				} else {
					if (UnitSociax.isPhone(this)) {
						if (needIMEi() == 1) {
							// With an already valid QQ session nothing happens and no dialog is
							// shown.
							if (!mTencent.isSessionValid()) {
								showDialog(dialog);
								mTencent.login(this, "all",
										baseUiListener);
							}
						}
					} else {
						ToastUtils.showToastWithImg(this, "禁止在本设备注册登录", 20);
					}
				}
				break;
			case R.id.img_login_weichat:
				if (!cb_user_norm.isChecked()) {
					ToastUtils.showToastWithImg(this, "请先同意并勾选《龙巅服务协议》", 20);
				} else {
					if (UnitSociax.isPhone(this)) {
						if (needIMEi() == 1) {
							showDialog(dialog);
							IWXAPI wxapi = WXAPIFactory
									.createWXAPI(this, getString(R.string
											.wx_app_id), false);
							if (wxapi.isWXAppInstalled()) {
								// This flag lets onResume hide the dialog when the user comes back
								// from WeChat. The auth code itself arrives through
								// WeChatCallBack.
								AppConstant.ClickWXLogin = true;
								SendAuth.Req req = new SendAuth.Req();
								req.scope = "snsapi_userinfo";
								req.state = "login";
								wxapi.sendReq(req);
							} else {
								hideDialog(dialog);
								// 安装应用
								Toast.makeText(this, "请安装微信客户端", Toast
										.LENGTH_SHORT).show();
							}
						}
					} else {
						ToastUtils.showToastWithImg(this, "禁止在本设备注册", 20);
					}
				}
				break;
			case R.id.tv_user_norm:
				Intent mIntentUsernorm = new Intent(this, WebViewActivity
						.class);
				mIntentUsernorm.putExtra("url", ActivitySetting.URL);
				startActivity(mIntentUsernorm);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		// Tencent must see the result so baseUiListener receives the QQ login outcome.
		Tencent.handleResultData(data, baseUiListener);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This is called from outside with the WeChat auth code. It uses the static instance, so the
	 * activity must still exist.
	 */
	public static void WeChatCallBack(String code) {
		try {
			Api.ThirdApi thirdApi = new Api.ThirdApi();
			thirdApi.wechatLogin(code, PreferenceUtils.getString
							("phoneIMEI",
									""),
					new ApiHttpClient.HttpResponseListener() {
						@Override
						public void onSuccess(Object data) {
							onThirdLoginSuccess(instance, data);
						}

						@Override
						public void onError(Object err) {
							LogUtil.print(err);
							onThirdLoginFailure(instance);
						}
					});
		} catch (ApiException e) {
			e.printStackTrace();
			onThirdLoginFailure(instance);
		}
	}

	/**
	 * Status 1 means logged in, -1 means the account is in its cancellation period, and anything
	 * else is a failure.
	 */
	public static void onThirdLoginSuccess(Context activity, Object data) {
		// The dialog is shown again because onResume may already have hidden it after the WeChat
		// round trip.
		UnitSociax.showDialog(dialog);
		if (data != null) {
			//解析返回参数
			ModelThirdLogin thirdLogin = null;
			// A reply of another type throws ClassCastException, which is caught here, leaving
			// thirdLogin null and taking the failure branch.
			try {
				thirdLogin = (ModelThirdLogin) data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (thirdLogin != null && thirdLogin.getStatus() == 1) {
				LogUtil.print("登录返回数据：" + data.toString());
				String oauth_token = thirdLogin.getOauth_token();
				String oauth_token_secret = thirdLogin
						.getOauth_token_secret();
				if (!TextUtils.isEmpty(oauth_token) && !TextUtils.isEmpty
						(oauth_token_secret)) {
					ModelUser user = new ModelUser(UnitSociax
							.stringParseInt(thirdLogin.getUid()),
							"", "", oauth_token, oauth_token_secret);
					// The static token fields are set before the profile request is issued with
					// the same pair.
					ApiHttpClient.TOKEN_SECRET = oauth_token_secret;
					ApiHttpClient.TOKEN = oauth_token;
					Api.Users usersApi = new Api.Users();
					usersApi.show(user, mListener);
				} else {
					UnitSociax.hideDialog(dialog);
					Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else if (thirdLogin != null && thirdLogin.getStatus() ==
					-1) {
				//处于账号注销期
				PreferenceUtils.put("subscribeWeibaIds", "" + thirdLogin
						.getWeiba_customize_ids());
				EventBus.getDefault().post(new EventQuan());
				showUserCancelDialog(thirdLogin.getMsg(), thirdLogin
						.getOauth_token(), thirdLogin
						.getOauth_token_secret());
				return;
			} else {
				Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT)
						.show();
				UnitSociax.hideDialog(dialog);
				return;
			}
		} else {
			UnitSociax.hideDialog(dialog);
			Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}

	public static void onThirdLoginFailure(Activity activity) {
		UnitSociax.hideDialog(dialog);
		Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared so later resumes leave the dialog alone.
		if (AppConstant.ClickWXLogin) {
			hideDialog(dialog);
			AppConstant.ClickWXLogin = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			if (dialogHandler != null) {
				dialogHandler.removeCallbacksAndMessages(null);
			}
			dialogHandler = null;
			dialog = null;
			instance = null;
		}
	}

	// 显示隐藏密码
	private void isShowPassWord(EditText passWord, ImageButton isShow) {
		// The condition assigns before it tests: the flag is flipped first, so true means the
		// password is now shown in plain text.
		if (mIsShowPwd = !mIsShowPwd) {
			isShow.setImageResource(R.drawable.ic_eye_open);
			passWord.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			isShow.setImageResource(R.drawable.ic_eye_close);
			passWord
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

		Editable etable = passWord.getText();
		if (etable != null) {
			// The cursor goes to the trimmed length, e.g. "abc  " (5 chars) puts it at 3, before
			// the trailing spaces.
			int length = (etable != null ? etable.toString().trim().length()
					: 0);
			passWord.setSelection(length);
		}
	}

	private int typeIMEI = 0;

	/**
	 * A stored id short-circuits the lookup, so getIMEi runs at most until it first stores a
	 * value.
	 */
	private int needIMEi() {
		if (!NullUtil.isStringEmpty(PreferenceUtils.getString("phoneIMEI",
				""))) {
			typeIMEI = 1;
		} else {
			getIMEi();
		}
		return typeIMEI;
	}

	private void getIMEi() {
		// Sources are tried in order: the Umeng device id (rejecting "unknown" and values
		// containing "0000-"), ANDROID_ID (rejecting one fixed value), the push service device id,
		// Build.SERIAL, and finally a random value.
		String[] IMEIS = getTestDeviceInfo(instance);
		String androidid = Settings.System.getString(getContentResolver(),
				Settings.System.ANDROID_ID);
		if (!NullUtil.isStringEmpty(IMEIS[0]) && !TextUtils.equals(IMEIS[0],
				"unknown") && !IMEIS[0].contains("0000-")) {
			PreferenceUtils.put("phoneIMEI", IMEIS[0]);
			LogUtil.d("设备码", "友盟：" + PreferenceUtils.getString
					("phoneIMEI", ""));
		} else if (!NullUtil.isStringEmpty(androidid) && !androidid
				.equals("9774d56d682e549c")) {
			PreferenceUtils.put("phoneIMEI", androidid);
			LogUtil.d("设备码", "androidID：" + PreferenceUtils.getString
					("phoneIMEI", ""));
		} else if (!NullUtil.isStringEmpty(PushServiceFactory
				.getCloudPushService().
						getDeviceId())) {
			PreferenceUtils.put("phoneIMEI", PushServiceFactory
					.getCloudPushService().getDeviceId());
			LogUtil.d("设备码", "阿里DeviceId：" + PreferenceUtils
					.getString("phoneIMEI", ""));
		} else if (!NullUtil.isStringEmpty(Build.SERIAL) && !Build.SERIAL
				.equals("unknown")) {//部分设备可读
			PreferenceUtils.put("phoneIMEI", Build.SERIAL);
			LogUtil.d("设备码", "SerialNumber：" + PreferenceUtils.getString
					("phoneIMEI", ""));
		} else {
			// The random value becomes "md" plus its MD5, e.g. 123456 gives "md" followed by
			// MD5("123456"). The prefix tells random ids apart from real ones.
			int randomNum = UnitSociax.getRandomInteger(100000, 1000000);
			String random = "" + randomNum;
			String md5 = "md" + StringToMD5.MD5(random);
			PreferenceUtils.put("phoneIMEI", md5);
			LogUtil.d("设备码", "randomNum：" + PreferenceUtils.getString
					("phoneIMEI", ""));
		}
		typeIMEI = 1;
	}

	public static String[] getTestDeviceInfo(Context context) {
		// Entries stay null when context is null or the lookup throws, and a throw after the first
		// call leaves only the mac entry null.
		String[] deviceInfo = new String[2];
		if (context != null) {
			try {
				deviceInfo[0] = DeviceConfig
						.getDeviceIdForGeneral(context); // 设备号
				deviceInfo[1] = DeviceConfig.getMac(context); // mac地址
				LogUtil.d("DeviceInfo", deviceInfo[0] + "---" +
						deviceInfo[1]);
				return deviceInfo;
			} catch (Exception e) {
			}
		}
		return deviceInfo;
	}

	/**
	 * The handler is non-static and tied to the activity that created it. The static dialogHandler
	 * field holds that instance until initListener replaces it.
	 */
	private final class DialogHandler extends Handler {
		/**
		 * AUTH_DOWN travels in arg1, and the user travels in obj.
		 */
		public static final int AUTH_DOWN = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case AUTH_DOWN:
					hideDialog(dialog);
					LogUtil.print("哪来回哪去。。。");
					ModelUser user = (ModelUser) msg.obj;
					// The token_url from the launching intent rides along on the user posted to
					// EventBus.
					if (!NullUtil.isStringEmpty(token_url)) {
						user.setToken_url(token_url);
					}
					EventBus.getDefault().post(user);
					// The verify screen opens first, and this activity then finishes with
					// RESULT_OK either way.
					if (user.getIs_verify_mobile() == 1) {
						Intent intent = new Intent(ActivityPassLogin.this,
								ActivityVerifyMobile.class);
						startActivity(intent);
						Anim.in(ActivityPassLogin.this);
					}
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}
}
