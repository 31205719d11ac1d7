/*
 * Shows the settings screen: it reads an optional authrize_status extra, binds every settings row
 * to one shared click handler, and shows the current cache size. onClick routes each row, and rows
 * that need an account send a logged-out user to the login screen instead. Logout and cache
 * clearing ask for confirmation in a popup dialog first. Cache clearing runs on a worker thread
 * and reports back through ResultHandler, which shows a toast and refreshes the size label. From
 * KitKat on, notification settings open only when notifications are allowed; otherwise a dialog
 * offers to open the system settings.
 */
package com.dordeno.yulin.t4.android.setting;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.user.ActivityUserBlackList;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.ALiUtil;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.ActivityStack;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用设置界面
 */

public class ActivitySetting extends ThinksnsAbscractActivity implements View.OnClickListener {
	public static String TAG = ActivitySetting.class.getSimpleName();
	private RelativeLayout rl_blacklist;
	private RelativeLayout rl_shequguifan;
	private TextView tv_cache_size;
	private RelativeLayout rl_setting_shield;
	private RelativeLayout rl_yinsi;
	/**
	 * Created in initView on the main thread, so it is bound to the main looper and can safely
	 * update views for the worker thread.
	 */
	private ResultHandler resultHandler;
	private RelativeLayout message_notification;
	public final int GET_USER_PRIVACY = 102;


	public static String URL = "http://www.site.example/index.php?app=wap&mod=RuleCenter&act=detail&id=30";
	public static String URL2 = "http://www.site.example/index.php?app=wap&mod=RuleCenter&act=detail&id=32";

	/**
	 * Stays -1 unless the launching intent carries authrize_status; it is passed on unchanged to
	 * the account management screen.
	 */
	private int authrize_status = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		ImmersionBar.with(this)
				.keyboardEnable(true)
				.statusBarDarkFont(true, 0.2f).init();		//黑色字体
		if(getIntent().hasExtra("authrize_status"))
		{
			authrize_status = getIntent().getIntExtra("authrize_status",-1);
		}

		// Order matters: initListener and initData use the views that initView looks up, and would
		// throw NullPointerException if they ran first.
		initView();
		initListener();
		initData();
		
	}
	
	private void initData() {
		// Also called by ResultHandler after a cache clear, so the label shows the size that
		// remains.
		tv_cache_size.setText(UnitSociax.getCacheSize(this));
	}
	
	private void initView() {
		resultHandler = new ResultHandler(this);
		rl_shequguifan = (RelativeLayout) findViewById(R.id.rl_shequguifan);
		message_notification = (RelativeLayout) findViewById(R.id.message_notification);
		rl_setting_shield = (RelativeLayout) findViewById(R.id.rl_setting_shield);
		rl_blacklist = (RelativeLayout) findViewById(R.id.rl_blacklist);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		rl_yinsi = (RelativeLayout) findViewById(R.id.rl_yinsi);

	}
	
	private void initListener() {
		rl_blacklist.setOnClickListener(this);// 黑名单管理
		rl_setting_shield.setOnClickListener(this);// 屏蔽管理
		findViewById(R.id.btn_exit).setOnClickListener(this);// 登出
		findViewById(R.id.ll_clear_cache).setOnClickListener(this);// 清理缓存
		findViewById(R.id.ll_manage_count).setOnClickListener(this); // 管理账号列表

		findViewById(R.id.rl_about_us).setOnClickListener(this);// 关于我们
		findViewById(R.id.rl_feedback).setOnClickListener(this);// 咨询反馈
		rl_shequguifan.setOnClickListener(this); //社区规范
		message_notification.setOnClickListener(this);
		rl_yinsi.setOnClickListener(this); //隐私设置
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.ll_manage_count:// 管理账号
			if (!Thinksns.isLogin()) {
				startActivity(new Intent(ActivitySetting.this, ActivityLogin.class));
				return;
			}
			Intent intent2 = new Intent(this, ActivityManageCount.class);
			intent2.putExtra("authrize_status",authrize_status);
			startActivity(intent2);
			break;
		case R.id.message_notification:
			if (!Thinksns.isLogin()) {
				startActivity(new Intent(ActivitySetting.this, ActivityLogin.class));
				return;
			}
			// Below KitKat the notification screen opens directly. From KitKat on it opens only if
			// isNotificationEnabled returns true; otherwise a dialog lets the user jump to the
			// system settings through UnitSociax.toSetting.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (isNotificationEnabled(ActivitySetting.this)) {
					ActivityStack.startActivity(this,ActivityMessageNotification.class);
				} else {
					final PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
					builder.setMessage("还未开启通知推送权限", 16);
					builder.setTitle(null, 0);
					builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UnitSociax.toSetting(ActivitySetting.this);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create();
					return;
				}
			}else {
				ActivityStack.startActivity(this,ActivityMessageNotification.class);
			}
			break;
		case R.id.rl_shequguifan:
			intent = new Intent(ActivitySetting.this, WebViewActivity.class);
			intent.putExtra("url", "http://www.site.example/index.php?app=wap&mod=RuleCenter&act=detail&id=11");
			intent.putExtra("title","社区规范");
			startActivity(intent);
			break;
		case R.id.rl_yinsi:
			ActivityStack.startActivity(this,ActivitySettingYinsi.class);
			break;
		case R.id.rl_blacklist:
			if (!Thinksns.isLogin()) {
				startActivity(new Intent(ActivitySetting.this, ActivityLogin.class));
				return;
			}
			startActivity(new Intent(ActivitySetting.this,ActivityUserBlackList.class));
			break;
		case R.id.rl_setting_shield:
			if (!Thinksns.isLogin()) {
				startActivity(new Intent(ActivitySetting.this, ActivityLogin.class));
				return;
			}
			startActivity(new Intent(ActivitySetting.this,ActivityShieldUser.class));
			break;
		case R.id.btn_exit:// 登出
			if (!Thinksns.isLogin()) {
				startActivity(new Intent(ActivitySetting.this, ActivityLogin.class));
				return;
			}
			// Nothing is cleared until the user confirms; the negative button does nothing but
			// close the dialog.
			PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(v.getContext());
			builder.setMessage("确定要退出吗?",18);
			builder.setTitle(null,0);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The server logout in ExitApp is asynchronous and nothing waits for
							// its reply, so the local session state below is reset at once
							// whatever the server answers.
							ExitApp();
							PreferenceUtils.put("enter_background_time",null);
							PreferenceUtils.put("home_refresh_time",null);
							PreferenceUtils.put("home_json",null);
							PreferenceUtils.putInt("record_archive_id",0);
							PreferenceUtils.putString("record_archive_name","");
							ALiUtil.removeAlias();
							// Resets storeId to -1 on the shared application instance, which any
							// screen reading it will see.
							Thinksns.getApplication().storeId=-1;
							Tencent.createInstance("YOUR_QQ_APP_ID", ActivitySetting.this).logout(ActivitySetting.this);
							// The IM logout result is only logged on failure; the flow goes on to
							// the home screen either way.
							TIMManager.getInstance().logout(new TIMCallBack() {
								@Override
								public void onError(int code, String errmsg) {
									LogUtil.print("logout failed. code: " + code + " errmsg: " + errmsg);
								}

								@Override
								public void onSuccess() {
								}
							});
							// Home is started with login_out set to true. This screen then
							// finishes so it does not stay on the back stack.
							Intent homeIntent = new Intent(ActivitySetting.this,ActivityHome.class);
							homeIntent.putExtra("login_out",true);
							startActivity(homeIntent);
							ActivitySetting.this.finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create();
			break;
		case R.id.ll_clear_cache:// 清理缓存
			// Java switch cases share one scope, so this case reuses the builder variable declared
			// in the btn_exit case and only assigns it.
			builder = new PopUpWindowAlertDialog.Builder(v.getContext());
			builder.setMessage("是否清理缓存?",18);
			builder.setTitle(null,0);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clearAppCache();// 异步
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create();
			break;
		case R.id.rl_feedback:// 咨询反馈
			if (!Thinksns.isLogin()) {
				startActivity(new Intent(ActivitySetting.this, ActivityLogin.class));
				return;
			}
			intent = new Intent(this, ActivityFeedBack.class);
			intent.putExtra("type", "suggest");
			startActivity(intent);
			break;
		case R.id.rl_about_us:// 关于我们
			ActivityStack.startActivity(this, ActivitySettiingAboutUs.class);
			break;
		default:
			break;
		}
	}
	
	private void ExitApp() {
		try {
			// The reply is parsed and handed to JsonUtil.isSuccess, and its return value is not
			// used. A JSON parse error is only printed, and an HTTP failure does nothing, so
			// neither affects the local logout done by the caller.
			new Api.Oauth().logoutApp(new MyJsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject result = new JSONObject(responseString);
						JsonUtil.getInstance().isSuccess(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		} catch (ApiException e) {
			// An ApiException thrown while building the request is only printed; the caller still
			// clears local state.
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getTitleRes() {
		// The title bar id comes from the com.dordeno.tschat resource class, not from this
		// module's R.
		return com.dordeno.tschat.R.id.title_bar;
	}

	/**
	 * 子线程，清除缓存
	 */
	public void clearAppCache() {
		// Clearing runs off the UI thread. The outcome goes back through resultHandler because
		// views and toasts must be touched on the main thread.
		new Thread() {
			public void run() {
				Message message = new Message();
				// 143 tags a cache-clear result; ResultHandler ignores messages with any other
				// what value.
				message.what = 143; 
				try 
				{
					UnitSociax.clearAppCache(ActivitySetting.this);
					
					message.arg1 = 1; //返回1 清理数据正确
					
				} catch (Exception e) {
					e.printStackTrace();
					
					message.arg1 = 0; //返回0 清理数据报错
				}
				
				// Sent in both outcomes, so the size label is refreshed whether clearing succeeded
				// or threw.
				resultHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * A non-static inner class, so it can reach the activity's initData and context. The Context
	 * argument is not stored.
	 */
	class ResultHandler extends Handler{

		public ResultHandler(Context context){
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 143)
			{
				if (msg.arg1 == 1) 
				{
					ToastUtils.showToastWithImg(ActivitySetting.this,"清理成功",10);
				} 
				else
				{
					ToastUtils.showToastWithImg(ActivitySetting.this,"清理失败",30);
				}
				
				initData();// 重新加载清理后缓存大小
			}
		}
	}

	/**
	 * OP_POST_NOTIFICATION and checkOpNoThrow are not public API, so both are reached by
	 * reflection. The result is true only when the op mode for this app's uid and package equals
	 * MODE_ALLOWED. Any reflection failure is caught and gives false, which makes onClick show the
	 * enable-notifications dialog. Below KitKat appOpsClass stays null, getMethod throws, and the
	 * result is also false, although onClick only calls this from KitKat on.
	 */
	private boolean isNotificationEnabled(Context context) {

		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class appOpsClass = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				appOpsClass = Class.forName(AppOpsManager.class.getName());
			}
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

			// The field is static, so Field.get ignores its argument and returns the constant's
			// int value.
			int value = (int) opPostNotificationValue.get(Integer.class);
			return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		for ( int i = 0; i < pinfo.size(); i++ )
		{
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	private void doStartApplicationWithPackageName(String packagename) {
		startActivity(getPackageManager().getLaunchIntentForPackage(packagename));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public String getTitleCenter() {
		return "设置";
	}

}
