/*
 * Runs the launch screen. On a first start it shows a privacy-consent dialog, and accepting it
 * stores a flag and starts SDK setup. Setup then either shows a four-page guide on the very first
 * launch, or picks a start-up ad from the list cached by an earlier launch while a background
 * request refreshes that cache. A chosen ad is a muted, pre-downloaded local video or a
 * Glide-cached image under a skip countdown, and its impression, click and play-complete reports
 * share the display_id the impression report returns. The normal paths end in jumpToMain, which
 * picks the next screen, makes sure a device code is stored and finishes this activity.
 */
package com.dordeno.yulin.t4.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelMyQuan;
import com.dordeno.yulin.model.ModelStartAds;
import com.dordeno.yulin.model.PlanIdeasBean;
import com.dordeno.yulin.t4.adapter.AdapterFirstGuide;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.TCConstants;
import com.dordeno.yulin.t4.android.live.TCUtils;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.login.ActivityNewUserSettingWeiba2022;
import com.dordeno.yulin.t4.android.login.ActivityTelRegister;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDownLoadProgress;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.jzvideo.JZMediaCustom;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdStartHomePageAds;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.ActivityStack;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.DownloadProgressCallback;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** 应用启动界面：隐私政策、引导页、开屏广告，之后进入主页 */
public class ThinksnsActivity extends Activity {
	/**
	 * Set in initAll, not in onCreate, so it stays null or keeps an older screen until setup runs;
	 * getIMEi reads it as the context for the device-info lookup.
	 */
	private static ThinksnsActivity instance = null;
	/**
	 * Compared against Message.what, not arg1, in the GET_KEY branch of handlerUI to choose the
	 * login screen over phone registration.
	 */
	private static final int LOGIN = 5;
	protected static final int REGISTER = 6, GET_KEY = 7;
	protected static final int SHOW_GUIDE_NEW = 9;
	private ViewGroup guideNew;
	private View v_parent;
	private ViewPager pag;
	private AdapterFirstGuide adapterFirstGuide;
	private ArrayList<ImageView> listImg;
	private ImageView iv_launcher;
	/**
	 * Loaded in initAll from the "is_first_into_app" preference, which defaults to true; startInto
	 * clears that preference before the guide appears, so the guide shows at most once.
	 */
	private boolean is_first_into = true;// 是否第一次进入应用
	private JzvdStartHomePageAds myJzvdhome;//开屏广告
	private TextView time_down_text;//倒计时
	private RelativeLayout rl_video_play;
	/**
	 * Handed to the countdown timer as its total length, while countDown's own argument is passed
	 * separately to setmStopTimeInFuture.
	 */
	private long HOMEPAGER_COUNTDOWN_TIME = 5000;//启动页剩余时间
	private CountDownTimer countdowntimer; // 开屏页定时器
	/**
	 * Prefix of every cached ad video file; the video id and ".mp4" are appended, so id 42 becomes
	 * ".../.yulin_cache_nomedia/startvideoad42.mp4". Download, playback and deletion all build
	 * paths this way and must stay in step.
	 */
	private String videoPathAds = ImageUtil.getSDPath()+".yulin_cache_nomedia/startvideoad";
	public Handler handlerUI;
	/**
	 * Filled by onInstall only when the link SDK reports a non-empty install parameter map.
	 */
	private HashMap<String, String> mInstall_params;
	/**
	 * Static, so a deep link parsed in onLink is still readable after this screen finishes;
	 * getMobclickLink resets it to null at the start of each setup.
	 */
	public static ModelAds modelAdsLink;
	/**
	 * Ad list parsed from the previous launch's cached response; getAllAds fills it and the two
	 * lists below before sending the refresh request, whose callback compares against them.
	 */
	private List<ModelStartAds> oldmDatas = new ArrayList<>();
	private List<ModelVideo> oldvideoAdsList = new ArrayList<>();
	private List<String> oldvideoAdsListId = new ArrayList<>();
	private int display_id = 0; // 投放回调id，点击和播放完成回调都依赖该字段
	/**
	 * Set to 1 only when a video ad starts playing; the countdown's finish checks it to decide
	 * whether to send the play-complete report.
	 */
	private int isVideoShow = 0;//记录是否是视频广告
	private int currentVersion;//当前包版本号
	private PopupWindowDownLoadProgress downloadDialog;
	/**
	 * Cancelled and then set to null in onDestroy.
	 */
	private Timer timer = new Timer(); //全局定时器
	/**
	 * Set by getQuan to true when the user's subscription list comes back empty.
	 */
	private boolean showDingzhi = false; //是否需要显示订制界面
	private Dialog privacyPolicyDialog;
	private RxPermissions rxPermissions;
	/**
	 * One page per drawable; showGuideNew builds the pages in this order, and the last page is the
	 * one that leaves the guide.
	 */
	private int[] imageGuide = {R.drawable.iv_guide_one, R.drawable.iv_guide_two,
			R.drawable.iv_guide_three, R.drawable.iv_guide_four};

	/**
	 * Returns whatever instance was last stored by initAll, which can be null before any setup has
	 * run.
	 */
	public static ThinksnsActivity getInstance() {
		return instance;
	}

	/**
	 * Marks the app status as normal before anything else, then applies the no-title window and
	 * dark status-bar font. An instance that is only a re-launch is finished or forwarded early,
	 * and the rest waits on privacy consent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**应用程序状态值*/
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
		// A launch that merely brought an existing task to the front has nothing to show, so this
		// copy closes at once.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// When the app already runs beneath this screen and the launcher icon started it again,
		// the ads, guide and SDK setup are skipped and the user goes straight on through
		// jumpToMain.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					jumpToMain();
					return;
				}
			}
		}
		// Clears the stored ad-id history so every app start begins with an empty list.
		PreferenceUtils.removeHistory("ad_ids");//程序启动时清理完成广告IDs缓存

		// Without stored consent only the dialog is shown, and SDK setup, layout and ads wait
		// until the positive button calls initAll.
		boolean isFirstPrivacyOlicy = PreferenceUtils.getBoolean("is_first_privacy_olicy",false);
		if(!isFirstPrivacyOlicy){
			showPrivacyPolicyDialog();
		}else {
			initAll();
		}
	}

	/**
	 * Runs only after privacy consent: third-party SDKs and the link SDK are set up before any
	 * layout exists, and the content view is set before initView looks up its views. inToNext must
	 * come last, because it can post the guide message to handlerUI, which initHandler creates.
	 */
	private void initAll() {
		//初始化第三方SDK
		Thinksns.getApplication().initThirdPartySDK();
		Thinksns.getApplication().initSdk();
		//Mobclick启动页h5跳转到app
		getMobclickLink();
		//初始化输入法表情
		Thinksns.getApplication().initListFaceView();
		//判断是否是第一次启动应用
		is_first_into = PreferenceUtils.getBoolean("is_first_into_app", true);
		Thinksns.addActivity(this);
		instance = this;
		setContentView(R.layout.main);
		initView();
		initHandler();
		LogUtil.print("等待检查新版本");
		rxPermissions = new RxPermissions(this);
		// Permissions object is created here, but the start-up path below never calls it.
		inToNext();
	}

	/**
	 * Tracks the start page, then compares the installed version code with the one stored on the
	 * last upgrade. If the lookup fails, currentVersion stays 0 and no reset happens.
	 */
	private void inToNext() {
		SDKUtil.UMengClick(this, "startup_page");
		int oldVersion = PreferenceUtils.getInt("app_version_code", 0);
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.print("oldVersion=" + oldVersion+ "currentVersion=" + currentVersion );
		// On an upgrade, for example stored 40 and installed 41, the start count goes back to 0,
		// the evaluation and home-badge flags are set again, and 41 is stored. Later starts with
		// 41 skip this block.
		if(currentVersion > oldVersion){
			PreferenceUtils.put("app_start_count", 0);
			PreferenceUtils.put("is_show_evaluation", true);
			PreferenceUtils.put("is_show_home_red", true);
			PreferenceUtils.put("app_version_code", currentVersion);
			// The two permission checks only pick what is logged; every branch of this method
			// continues to startInto.
			boolean locationGranted =  UnitSociax.checkPermissionGranted(this, "android.permission.ACCESS_FINE_LOCATION");
			boolean storageGranted =  UnitSociax.checkPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE");
			boolean locationDenied = false;
			boolean storageDenied = false;
			if(!locationGranted){
				locationDenied = true;
				LogUtil.print("用户拒绝开启定位权限");
			}
			if(!storageGranted){
				storageDenied = true;
				LogUtil.print("用户拒绝开启存储权限");
			}
			if(!locationDenied && !storageDenied) {
				startInto();
			}else {
				startInto();
			}
		}else {
			startInto();
		}
	}

	/**获取IMEI*/
	private void getIMEi(){
		// Stores the first usable device code under "phoneIMEI". It tries, in order, the analytics
		// SDK device id, the Android ID, the push service device id and the build serial, and
		// falls back to a random code.
		String[] deviceInfo = getTestDeviceInfo(instance);
		String phoneIMEI = deviceInfo[0];
		String androidID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// An SDK id is rejected when empty, equal to "unknown" or containing "0000-".
		if(!NullUtil.isStringEmpty(phoneIMEI) && !TextUtils.equals(phoneIMEI,"unknown") && !phoneIMEI.contains("0000-")){
			PreferenceUtils.put("phoneIMEI", phoneIMEI);
			LogUtil.d("设备码","友盟："+PreferenceUtils.getString("phoneIMEI",""));
		}else if(!NullUtil.isStringEmpty(androidID) && !androidID.equals("9774d56d682e549c")){
			PreferenceUtils.put("phoneIMEI", androidID);
			LogUtil.d("设备码","androidID："+PreferenceUtils.getString("phoneIMEI",""));
		}else if(!NullUtil.isStringEmpty(PushServiceFactory.getCloudPushService().getDeviceId())){
			PreferenceUtils.put("phoneIMEI", PushServiceFactory.getCloudPushService().getDeviceId());
			LogUtil.d("设备码","阿里DeviceId："+PreferenceUtils.getString("phoneIMEI",""));
		}else {
			// Reached only when none of the three earlier ids produced a value.
			String serial = Build.SERIAL;//使用serial号
			if(!NullUtil.isStringEmpty(serial) && !serial.equals("unknown")){
				PreferenceUtils.put("phoneIMEI", serial);
				LogUtil.d("设备码","SerialNumber："+PreferenceUtils.getString("phoneIMEI",""));
			}else {
				//序列号规则为md+随机字符串，前两位加md表示随机字符串
				int randomNum = UnitSociax.getRandomInteger(100000,1000000);
				String md5String = StringToMD5.MD5(randomNum+"");
				PreferenceUtils.put("phoneIMEI", "md"+md5String);
				LogUtil.d("设备码","randomNum："+PreferenceUtils.getString("phoneIMEI",""));
			}
		}
	}

	/**
	 * Binds the views used by the ad display; called once from initAll right after
	 * setContentView(R.layout.main).
	 */
	private void initView() {
		iv_launcher = (ImageView) findViewById(R.id.iv_launcher);
		time_down_text = findViewById(R.id.time_down_text);
		myJzvdhome = findViewById(R.id.jzvd_home);
		v_parent = findViewById(R.id.v_parent);
		rl_video_play = findViewById(R.id.rl_video_play);
		RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) time_down_text.getLayoutParams();
		// Places the skip label 22 dp below the status bar, whose height varies by device.
		timeParams.topMargin = TDevice.getStatuBarHeight(this)+ UnitSociax.dip2px(this,22f);
	}

	/**
	 * Only replaces the stored intent, so a later jumpToMain or getMobclickLink reads the extras
	 * and data of the newest launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	/**
	 * Messages are dispatched on arg1; what is read only inside GET_KEY, where it picks between
	 * login and phone registration.
	 */
	private void initHandler() {
		handlerUI = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case SHOW_GUIDE_NEW:
						showGuideNew();
						break;
					case GET_KEY:
						Class goWhere=null;
						if(msg.what==LOGIN){
							goWhere=ActivityLogin.class;
						}else{
							goWhere=ActivityTelRegister.class;
						}
						ActivityStack.startActivity(ThinksnsActivity.this, goWhere);
						break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * timer is set to null only after it is cancelled. countdowntimer is null when no ad ran, for
	 * example after an early finish in onCreate, hence the check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		if(countdowntimer != null){
			countdowntimer.cancel();
		}
		timer = null;
		if(privacyPolicyDialog != null){
			privacyPolicyDialog.dismiss();
		}
		ImmersionBar.with(this).destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// A player in full screen consumes Back first, so the first press only leaves full screen.
		if (Jzvd.backPress()) {
			return;
		}
		super.onBackPressed();
	}
	/**
	 * 展示引导页
	 */
	private void showGuideNew() {
		// Builds one center-cropped page per guide drawable and replaces the whole content view
		// with the pager, so the ad views bound in initView are no longer on screen.
		guideNew = (ViewGroup) getLayoutInflater().inflate(R.layout.guide_new, null);
		pag = (ViewPager) guideNew.findViewById(R.id.pag);
		listImg = new ArrayList<ImageView>();
		for (int i = 0; i < imageGuide.length; i++) {
			ImageView one = new ImageView(ThinksnsActivity.this);
			one.setBackgroundResource(imageGuide[i]);
			one.setScaleType(ImageView.ScaleType.CENTER_CROP);
			listImg.add(one);
		}
		// Only the last page has a click listener; earlier pages can only be swiped.
		listImg.get(listImg.size() - 1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpToMain();
					}
				});
		adapterFirstGuide = new AdapterFirstGuide(listImg);
		pag.setAdapter(adapterFirstGuide);
		setContentView(guideNew);
	}

	/**
	 * Adds one to the start count, then chooses the next screen: new-user subscription setup while
	 * "subscribeWeibaIds" is empty, otherwise the home screen. A device code is stored first if
	 * none exists yet, and this activity is finished after starting the next.
	 */
	private void jumpToMain() {
		//进入应用次数加一
		PreferenceUtils.put("app_start_count",
				PreferenceUtils.getInt("app_start_count",0) + 1);
		Intent go_next;
		Intent intent = getIntent();
		String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds","");
		if(NullUtil.isStringEmpty(subscribeWeibaIds)){
			go_next = new Intent(this, ActivityNewUserSettingWeiba2022.class);
		}else {
			go_next = new Intent(ThinksnsActivity.this, ActivityHome.class);
			// The launch intent's "type" and "data" extras are forwarded only when it also carries
			// "from".
			if(intent != null && intent.hasExtra("from")){
				go_next.putExtra("from",intent.getStringExtra("from"));
				if(intent.hasExtra("type")){
					go_next.putExtra("type",intent.getStringExtra("type"));
				}
				if(intent.hasExtra("data")){
					go_next.putExtra("data",intent.getStringExtra("data"));
				}
			}
		}
		// Needs getIMEi here because this path can run from onCreate before any other device-code
		// lookup.
		if(NullUtil.isStringEmpty(PreferenceUtils.getString("phoneIMEI",""))){
			getIMEi();
		}
		LogUtil.d("设备码","最后获取的："+PreferenceUtils.getString("phoneIMEI",""));
		startActivity(go_next);
		finish();
	}

	/**
	 * The first-launch flag is written before the guide appears, so a user who leaves during the
	 * guide does not see it again.
	 */
	private void startInto() {
		Log.i("走程序", "开始准备加载图片");
		if (is_first_into) { //如果第一次进入,显示引导页
			// The guide is posted to handlerUI instead of being shown directly, so it appears
			// after the current call chain returns.
			PreferenceUtils.putBoolean("is_first_into_app", false);
			Message message = new Message();
			message.arg1 = SHOW_GUIDE_NEW;
			handlerUI.sendMessage(message);
		} else {
			// Loads the logged-in user before the ad step on later launches.
			Thinksns app = (Thinksns) getApplicationContext();
			app.getLoginUser();
			getAllAds();
		}
	}

	/**
	 * Asks the server for the user's chosen subscriptions and sets showDingzhi when that list is
	 * empty; a failed request shows a network-error toast and leaves the flag unchanged.
	 */
	private void getQuan() {
		OKhttpUtils.getInstance().doPost(this,new String[]{"Weiba", "getChoicestUserSubscribe"},null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				BaseResponse baseJson = JsonUtil.getInstance().getDataObject(response, ModelMyQuan.class);
				if (baseJson.getStatus() == 1) {
					ModelMyQuan myQuan = (ModelMyQuan) baseJson.getData();
					showDingzhi = myQuan.getMy_subscribe().size() == 0;
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				ToastUtils.showToastWithImg(ThinksnsActivity.this,"网络出错了~",30);
			}
		});
	}

	/**
	 * Returns a two-slot array of SDK device id and MAC. With a null context, or if either lookup
	 * throws, the affected slots stay null and the exception is dropped.
	 */
	public static String[] getTestDeviceInfo(Context context){
		String[] DeviceInfo = new String[2];
		if(context != null){
			try{
				DeviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);//获取设备号
				DeviceInfo[1] =  DeviceConfig.getMac(context);//获取Mac地址
				LogUtil.d("DeviceInfo",DeviceInfo[0]+"---"+DeviceInfo[1]);
			}catch (Exception e){

			}
		}
		return DeviceInfo;
	}

	/**
	 * Works in two phases. First it chooses an ad now, using only the response cached by an
	 * earlier launch. Then it requests a fresh ad list whose callback prunes and downloads media
	 * and replaces the cache for the next launch, so a new ad never shows on the launch that
	 * fetched it.
	 */
	public void getAllAds() {
		try {
			// Anything in the stored text that is not valid JSON ends in the catch below, which
			// goes straight to main.
			JSONObject jsonObjectOld = new JSONObject(PreferenceUtils.getString("startAdsJson",""));
			if(JsonUtil.getInstance().isSuccess(jsonObjectOld)) {
				oldmDatas = JsonUtil.getInstance().getDataArray(jsonObjectOld, ModelStartAds.class).getData();
				if (!NullUtil.isListEmpty(oldmDatas)) { //保存的广告数组不为空的情况下
					//把本地的广告视频id获取添加到集合，然后和请求到的集合对比找出多余的视频
					for (int i = 0; i < oldmDatas.size(); i++) {
						// Records every cached video ad and its id as text, so the refresh
						// callback can see which local files are no longer listed.
						if (!NullUtil.isListEmpty(oldmDatas.get(i).getPlan_ideas())) {
							for (int j = 0; j < oldmDatas.get(i).getPlan_ideas().size(); j++) {
								if (oldmDatas.get(i).getPlan_ideas().get(j).getVideo_info() != null) {
									oldvideoAdsList.add(oldmDatas.get(i).getPlan_ideas().get(j).getVideo_info());
									oldvideoAdsListId.add(oldmDatas.get(i).getPlan_ideas().get(j).getVideo_info().getVideo_id() + "");
								}
							}
						}
					}

					List<ModelStartAds> mLocalAds = new ArrayList<>();
					for (int i = 0; i < oldmDatas.size(); i++) {
						// A plan is live only when start_time < now < end_time, in seconds. With
						// start 1000 and end 2000, now 1500 keeps it, while now 1000 or 2000 drops
						// it.
						if (oldmDatas.get(i).getStart_time() < (System.currentTimeMillis() / 1000) && (System.currentTimeMillis() / 1000) < oldmDatas.get(i).getEnd_time()) {
							mLocalAds.add(oldmDatas.get(i));
						}
					}
					// Rule type 1 goes to the first list and type 2 to the second; plans with any
					// other rule type are ignored.
					List<ModelStartAds> mLocalVideoADs = new ArrayList<>(); //cpt广告
					List<ModelStartAds> mLocalImgAds = new ArrayList<>(); //cpm广告
					for (int i = 0; i < mLocalAds.size(); i++) {
						if (mLocalAds.get(i).getRule_type() == 1) { //cpt广告
							mLocalVideoADs.add(mLocalAds.get(i));
						} else if (mLocalAds.get(i).getRule_type() == 2) { //cpm广告
							mLocalImgAds.add(mLocalAds.get(i));
						}
					}
					// A live type-1 plan always wins; a type-2 plan is used only when no type-1
					// plan is live.
					if (!NullUtil.isListEmpty(mLocalVideoADs)) { //优先展示cpt广告
						LogUtil.d("inflaAdsData", "cpt");
						inflaAdsData(mLocalVideoADs);
					} else  if (!NullUtil.isListEmpty(mLocalImgAds)) {
						LogUtil.d("inflaAdsData", "cpm");
						inflaAdsData(mLocalImgAds);
					} else {
						jumpToMain();
					}
				} else { //保存的广告数组为空
					jumpToMain();
					LogUtil.d("inflaAdsData", "保存的数据为空");
				}
			}else {
				jumpToMain();
				LogUtil.d("inflaAdsData", "保存的数据json解析失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jumpToMain();
			LogUtil.d("inflaAdsData", "保存的数据jsoncatch");
		}

		// Built even after jumpToMain has run above, so the refresh request is still sent as this
		// screen finishes.
		Map<String, String> map = new HashMap<>();
		map.put("dev_code",PreferenceUtils.getString("phoneIMEI",""));
		map.put("subscribe_weiba_ids",PreferenceUtils.getString("subscribeWeibaIds",""));
		if (!NullUtil.isStringEmpty(PrefUtils.getCurrentCity())) {
			map.put("city_name", PrefUtils.getCurrentCity());
		}else {
			map.put("city_name","全国");
		}
		// Failures are ignored and leave the cached response as it was.
		OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getStartAdvert, map, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				LogUtil.d("requestAds", "广告数据请求成功");
				if (JsonUtil.getInstance().isSuccess(response)) {
					List<ModelStartAds> mDatas = JsonUtil.getInstance().getDataArray(response, ModelStartAds.class).getData();
					//获取现有的所有视频广告列表
					List<ModelVideo> videoAdsList = new ArrayList<>();
					List<String> videoAdsListId = new ArrayList<>();
					//获取所有的非视频广告列表
					List<AttachInfoBean> imgAdsList = new ArrayList<>();
					List<String> deleteList = new ArrayList<>();
					// Gathers every idea's video and image across all plans, expired ones
					// included.
					for (int i = 0; i < mDatas.size(); i++) {
						if (!NullUtil.isListEmpty(mDatas.get(i).getPlan_ideas())) {
							for (int j = 0; j < mDatas.get(i).getPlan_ideas().size(); j++) {
								if (mDatas.get(i).getPlan_ideas().get(j).getVideo_info() != null) {
									videoAdsList.add(mDatas.get(i).getPlan_ideas().get(j).getVideo_info());
									videoAdsListId.add(mDatas.get(i).getPlan_ideas().get(j).getVideo_info().getVideo_id() + "");
								}
								if (mDatas.get(i).getPlan_ideas().get(j).getAttach_info() != null) {
									imgAdsList.add(mDatas.get(i).getPlan_ideas().get(j).getAttach_info());
								}
							}
						}
					}
					//对比以前的视频广告id与新的视频广告id，找出效期已过的广告id,准备删除
					for (int i = 0; i < oldvideoAdsListId.size(); i++) {
						// An id is queued for deletion only if it was cached before and is absent
						// now. Old ids [3, 7] and new ids [7, 9] delete startvideoad3.mp4, keep 7,
						// and leave 9 to the download step.
						if(!NullUtil.isStringEmpty(oldvideoAdsListId.get(i)) && !videoAdsListId.contains(oldvideoAdsListId.get(i))){
							deleteList.add(oldvideoAdsListId.get(i));
						}
					}
					//删除过期的视频广告
					for (int i = 0; i < deleteList.size(); i++) {
						// Files that do not exist are skipped.
						File videoFile = new File(videoPathAds+deleteList.get(i)+".mp4");
						if(videoFile.exists()){
							videoFile.delete();
						}
					}

					// Images are warmed into Glide's disk cache so the image branch of
					// inflaAdsData can show them on a later launch.
					if (!NullUtil.isListEmpty(imgAdsList)) {
						downLoadAdsImg(imgAdsList);
					}
					if (!NullUtil.isListEmpty(videoAdsList)) {
						downLoadAdsVideo(videoAdsList);
					}
					// The raw response becomes the next launch's source for the first phase of
					// this method.
					PreferenceUtils.put("startAdsJson",response.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {

			}
		});
	}

	/**
	 * Reports an impression for a plan and idea, sending the current time in milliseconds as the
	 * start number. The display_id it returns is what clickCallback and playCompleteCallback need.
	 */
	public void displayCallback(int planId,int ideaId){
		Map<String,String> map = new HashMap<>();
		map.put("position","1");
		map.put("plan_id",planId+"");
		map.put("idea_id",ideaId+"");
		map.put("app_startup_num",System.currentTimeMillis()+"");
		OKhttpUtils.getInstance().doPost(this, InterfaceUrl.DISPLAY_CALLBACK, map, new JsonResponseHandler() {
			@Override
			public void onSuccess(int i, JSONObject object) {
				LogUtil.d("callbackads", "投放回调请求成功");
				// display_id keeps its old value when the response fails, lacks "data" or lacks
				// "display_id".
				if(JsonUtil.getInstance().isSuccess(object)){
					JSONObject dataJsonObject = object.optJSONObject("data");
					if(dataJsonObject != null) {
						if (dataJsonObject.has("display_id")) {
							display_id = dataJsonObject.optInt("display_id");
						}
					}
				}
			}

			@Override
			public void onFailure(int i, String s) {
				LogUtil.d("callbackads", "投放回调请求失败");
			}
		});
	}

	/**
	 * Sends a click report only after displayCallback has stored a non-zero id, so a click before
	 * that response arrives is not reported.
	 */
	public void clickCallback(){
		if(display_id != 0){
			Map<String,String> map = new HashMap<>();
			map.put("display_id",display_id+"");
			OKhttpUtils.getInstance().doPost(this, InterfaceUrl.CLICK_CALLBACK, map, new JsonResponseHandler() {
				@Override
				public void onSuccess(int i, JSONObject object) {
					LogUtil.d("callbackads", "点击回调请求成功");
					JsonUtil.getInstance().isSuccess(object);
				}

				@Override
				public void onFailure(int i, String s) {
					LogUtil.d("callbackads", "点击回调请求失败");
				}
			});
		}
	}

	/**
	 * Same rule as clickCallback: nothing is sent while display_id is still 0.
	 */
	public void playCompleteCallback(){
		if(display_id != 0){
			Map<String,String> map = new HashMap<>();
			map.put("display_id",display_id+"");
			OKhttpUtils.getInstance().doPost(this, InterfaceUrl.PLAY_COMPLETE_CALLBACK, map, new JsonResponseHandler() {
				@Override
				public void onSuccess(int i, JSONObject object) {
					LogUtil.d("callbackads", "播放完成回调请求成功");
					JsonUtil.getInstance().isSuccess(object);
				}

				@Override
				public void onFailure(int i, String s) {
					LogUtil.d("callbackads", "播放完成回调请求失败");
				}
			});
		}
	}

	/**
	 * 随机选取一条广告展示，视频或图片
	 * @param mLocalAds
	 */
	public void inflaAdsData(List<ModelStartAds> mLocalAds){
		// Picks one random plan from the given list and then one random idea from it; any missing
		// piece, such as no plan, no ideas, no usable media or no local file, goes straight to
		// main.
		ModelStartAds modelStartAds = UnitSociax.getRandomNum(mLocalAds);
		if(modelStartAds != null) {
			List<PlanIdeasBean> planIdeas = modelStartAds.getPlan_ideas();
			LogUtil.d("getRandomNu1","-------"+modelStartAds.getPlan_id());
			if(!NullUtil.isListEmpty(planIdeas)){ //查到数据后,随机取数据组的一条数据
				// A single idea is always index 0; otherwise the index is drawn from the range 0
				// to size.
				int randomInt = 0;
				if(planIdeas.size() == 1) {
					randomInt = 0;
				}else {
					randomInt = UnitSociax.getRandomInteger(0, planIdeas.size());
				}
				LogUtil.d("getRandomNu1","-------"+randomInt);
				// Any drawn index at or beyond the list size falls through to main below.
				if(planIdeas.size()>randomInt){
					if (planIdeas.get(randomInt).getVideo_info() != null) { //再判断该条是否有视频信息,有视频信息是显示视频
						// Video ads play from external storage, so without the storage permission
						// the ad is skipped rather than streamed.
						if(!UnitSociax.checkPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
							LogUtil.d("inflaAdsData","-------没开储存权限");
							jumpToMain(); //没权限播放不了视频，所以直接进入主页
						}else {
							int videoId = planIdeas.get(randomInt).getVideo_info().getVideo_id();
							// Matches the path downLoadAdsVideoNext writes, so only videos fully
							// downloaded on an earlier launch can play.
							final String videoPath = this.videoPathAds+videoId+".mp4";
							File file = new File(videoPath);
							if(file.exists()){
								// For video, the impression is reported as soon as the file is
								// found, before playback starts.
								displayCallback(modelStartAds.getPlan_id(),planIdeas.get(randomInt).getIdea_id());
								LogUtil.d("inflaAdsData","-------文件存在开始播放");
								rl_video_play.setVisibility(View.VISIBLE);
								// Makes the countdown's finish send the play-complete report.
								isVideoShow = 1;
								// Starts the countdown alongside playback, so the skip label and
								// the timeout run whether or not the video has rendered.
								countDown(5100); //开始倒计时
								myJzvdhome.setMute(true); //设置启动广告静音播放
								myJzvdhome.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								JzvdStartHomePageAds.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
								JZMediaCustom jzMediaCustom = new JZMediaCustom(myJzvdhome);
								myJzvdhome.setUp(videoPath,"启动广告",Jzvd.SCREEN_NORMAL);
								myJzvdhome.thumbImageView.setImageResource(R.drawable.bg_launcher);
								myJzvdhome.setMediaInterface(jzMediaCustom.getClass());
								// Simulates a tap on the start button so the ad plays without user
								// input.
								myJzvdhome.startButton.performClick(); //设置完直接默认点击播放，实现自动播放的视频
								// The whole layout is the tap target for a video ad.
								v_parent.setOnClickListener(new View.OnClickListener() { //点击整体页面跳转
									@Override
									public void onClick(View v) {
										// Cancelling the timer before leaving keeps onFinish from
										// running jumpToMain a second time.
										clickCallback();
										//跳转到广告界面
										if(countdowntimer != null){
											countdowntimer.cancel(); //切换页面取消定时器
										}
										jumpToMain();
										// The ad target opens after the next screen has been
										// started, so it opens on top of it.
										UnitSociax.adsAndNotificationJump(new ModelAds(modelStartAds.getTarget_type(),modelStartAds.getTarget_param()),null,ThinksnsActivity.this);
									}
								});
							}else {
								LogUtil.d("inflaAdsData","-------视频不在了 有可能本地删了");
								jumpToMain(); //文件不在了直接进入主页
							}
						}
					} else if(planIdeas.get(randomInt).getAttach_info() != null){ //判断该条是否是图文广告
						//图片通过Glide磁盘缓存加载
						Glide.getPhotoCacheDir(this);
						Log.i("inflaAdsData", "有图片缓存加载");
						final int finalRandomInt = randomInt;
						// For images, the impression and countdown wait until Glide delivers the
						// picture, so an image that never loads is neither counted nor timed.
						Glide.with(getApplicationContext())
							.load(planIdeas.get(randomInt).getAttach_info().getAttach_middle())
								.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
								.into(new DrawableImageViewTarget(iv_launcher) {
									@Override
									public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
										// The parent call puts the drawable into iv_launcher
										// before the callback and countdown run.
										super.onResourceReady(resource, transition);
										displayCallback(modelStartAds.getPlan_id(),planIdeas.get(finalRandomInt).getIdea_id());
										Log.i("inflaAdsData", "加载完开始倒计时");
										countDown(5100); //加载完图片开始倒计时
										iv_launcher.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												clickCallback();
												//跳转到广告界面
												if(countdowntimer != null){
													countdowntimer.cancel(); //切换页面取消定时器
												}
												jumpToMain();
												UnitSociax.adsAndNotificationJump(new ModelAds(modelStartAds.getTarget_type(),modelStartAds.getTarget_param()),null,ThinksnsActivity.this);
											}
										});
									}

									@Override
									public void onLoadFailed(Drawable errorDrawable) {
										// Reached when neither the disk cache nor the network
										// returns the image.
										super.onLoadFailed(errorDrawable);
										jumpToMain(); //图片缓存和网络都取不到时直接进入主页
									}
								});
					}else {
						jumpToMain(); //视频信息和图片信息都没的情况直接进入主页
					}
				}else {
					jumpToMain(); //随机下标越界的情况直接进入主页
				}
			}else {
				jumpToMain(); //planIdeas为空的情况
			}
		}else {
			jumpToMain();
		}
	}

	//图片缓存测试
	private void downLoadPicTest(){
		// Loads each URL in the fixed list into Glide's disk cache and logs the index of each one
		// that arrives.
		final List<String> imgUrl = new ArrayList<>();
		imgUrl.add("http://a3.att.hudong.com/68/61/300000839764127060614318218_950.jpg");
		imgUrl.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1713396441,1487163637&fm=26&gp=0.jpg");
		imgUrl.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584529722128&di=7f18b666be17e3714f23f4f5fe40d446&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201607%2F31%2F20160731101714_NsALZ.thumb.700_0.jpeg");
		imgUrl.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584529722128&di=d54d25f3472a49548db0b785d365317a&imgtype=0&src=http%3A%2F%2Fa0.att.hudong.com%2F64%2F76%2F20300001349415131407760417677.jpg");
		imgUrl.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584529722127&di=1e9d260ae7fa60621e059464063d5dea&imgtype=0&src=http%3A%2F%2Fa0.att.hudong.com%2F27%2F10%2F01300000324235124757108108752.jpg");
		imgUrl.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584529722127&di=df74fdfff9fbe03df2d426083e2bcde8&imgtype=0&src=http%3A%2F%2Ffile02.16sucai.com%2Fd%2Ffile%2F2014%2F1006%2Fe94e4f70870be76a018dff428306c5a3.jpg");
		imgUrl.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584529722121&di=cacb92a7337584afd7499c859a25b380&imgtype=0&src=http%3A%2F%2Fdl.ppt123.net%2Fpptbj%2F51%2F20181115%2Fmzj0ghw2xo2.jpg");
		imgUrl.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1584529722121&di=2c0133b1dff166582fd1b3198014cf71&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F22%2F59%2F19300001325156131228593878903.jpg");
		for (int i = 0; i < imgUrl.size(); i++) {
			final int finalI = i;
			SimpleTarget target = new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					Log.i("测试缓存图片","-------"+finalI);
				}

			};
			// Results are not shown anywhere; the loads only fill the cache.
			Glide.with(this)
					.load(imgUrl.get(i))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(target);
		}
	}

	//视频下载测试
	private void downLoadTest(){
		// Same rules as downLoadAdsVideo, with storage permission and Wi-Fi required, but the
		// files are named by list index 0 to 3.
		if(!UnitSociax.checkPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
			LogUtil.d("downLoadVideo","-------没开储存权限");
		}else {
			LogUtil.d("downLoadVideo","-------开启储存权限");
			List<String> videoList = new ArrayList<>();
			videoList.add("https://bucket.example/4017801/e26952166352b73d5eaae53b291c2847");
			videoList.add("http://video.example/342a5f7ef6124a4a8faf00e738b8bee4/cf6d9db0bd4d41f59d09ea0a81e918fd-5287d2089db37e62345123a1be272f8b.mp4");
			videoList.add("http://static.example/2016/0519/source/573d9962f2b3f.mp4");
			videoList.add("http://static.example/2017/0605/source/5935497ad0f30.mp4");
			// Any connection other than Wi-Fi skips the download.
			if(TCUtils.getNetWorkType(this) == TCConstants.NETTYPE_WIFI) {
				LogUtil.d("downLoadVideo","-------在WIFI环境");
				for (int i = 0; i < videoList.size(); i++) {
					File file = new File(videoPathAds+i+".mp4");
					if(!file.exists()) { //本地不存在时下载
						downLoadAdsVideoNext(videoList.get(i), i);
					}
				}
			}else {
				LogUtil.d("downLoadVideo","-------用流量不下载视频");
			}
		}
	}

	/**
	 * Each target only logs, because the aim is Glide's disk cache and not any view. The
	 * application context keeps the loads independent of this activity's lifecycle.
	 */
	public void downLoadAdsImg(final List<AttachInfoBean> imgAdsList){
		for (int i = 0; i < imgAdsList.size(); i++) {
			final int finalI = i;
			SimpleTarget target = new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					Log.i("缓存全部图片","-------"+imgAdsList.get(finalI).getAttach_middle());
				}

			};
			// Each load is keyed by its attach_middle URL, the same URL inflaAdsData loads later,
			// which lets the cached copy serve it.
			Glide.with(getApplicationContext())
					.load(imgAdsList.get(i).getAttach_middle())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(target);
		}
	}

	/**
	 * 下载视频广告
	 * @param videoAdsList
	 */
	private void downLoadAdsVideo(List<ModelVideo> videoAdsList){
		// Downloads a video only when storage permission is granted and the device is on Wi-Fi,
		// and skips ids whose file already exists. A failed or partial download leaves no file, so
		// it is retried on the next launch that meets both conditions.
		if(!UnitSociax.checkPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
			LogUtil.d("downLoadVideo","-------没开储存权限");
		}else {
			LogUtil.d("downLoadVideo","-------开启储存权限");
			if(TCUtils.getNetWorkType(this) == TCConstants.NETTYPE_WIFI) {
				LogUtil.d("downLoadVideo","-------在WIFI环境");
				for (int i = 0; i < videoAdsList.size(); i++) {
					// Files are keyed by video id; the same id with changed content is not
					// downloaded again while its old file exists.
					File file = new File(videoPathAds+videoAdsList.get(i).getVideo_id()+".mp4");
					if(!file.exists()) { //本地不存在时下载
						downLoadAdsVideoNext(videoAdsList.get(i).getFlashvar(), videoAdsList.get(i).getVideo_id());
					}
				}
			}else {
				LogUtil.d("downLoadVideo","-------用流量不下载视频");
			}
		}
	}

	/**下载视频操作*/
	private void downLoadAdsVideoNext(String videoURL,final int videoName){
		// Streams the video into the cache directory through OkHttp; progress is only logged.
		OKhttpUtils.getInstance().startDownLoad(videoURL, new DownloadProgressCallback() {
			@Override
			public void onLoading(long total, long current) {
				// Float division gives the percent, so 512000 of 2048000 bytes logs 25. A total of
				// 0 makes the float result non-finite before the int cast.
				final int precentShow = (int) ((float)current / total * 100);
				LogUtil.print("[onLoading]" + precentShow + "----"+ total+ "--------"+current);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.d("downLoadVideoprogress","-------"+precentShow+"%");
					}
				});
			}
			@Override
			public void onFailure(Call call, IOException e) {
				downLoadCompleteVideo(false);
				LogUtil.d("downLoadVideo","-------fail");
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					InputStream is = null;
					byte[] buf = new byte[1024];
					int len = 0;
					FileOutputStream fos = null;
					is = response.body().byteStream();
					// mkdir creates only the last directory level, so the storage root must
					// already exist.
					File fileDir = new File(ImageUtil.getSDPath()+".yulin_cache_nomedia");
					if(!fileDir.exists()){ //判断不存在就创建文件目录
						// The return value is not checked; if the directory is missing, opening
						// the output stream throws and the outer catch reports failure.
						fileDir.mkdir();
					}
					File file = new File(videoPathAds+videoName+".mp4");
					// Replaces any existing file for this id rather than appending to it.
					if(file.exists()){ //如果原来已经存在有变化更新的文件删掉更新
						file.delete();
					}
					// Writing goes straight to the final name, so a failed copy must delete the
					// file below to keep a partial video from being played.
					fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					try {
						// Copies 1024 bytes at a time until read returns -1.
						while ((len = bis.read(buf)) != -1) {
							fos.write(buf, 0, len);
							fos.flush();
						}
					} catch (IOException e) {
						// Removes the partial file and rethrows, so the outer catch reports
						// failure instead of success.
						fos.close();
						file.delete();
						throw e;
					} finally {
						fos.close();
						bis.close();
						is.close();
					}
					//通知媒体库扫描下载的文件
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					// Success is reported only after every stream has closed without error.
					downLoadCompleteVideo(true);
				} catch (IOException e) {
					downLoadCompleteVideo(false);
					LogUtil.d("downLoadVideo","-------失败:"+e);
					e.printStackTrace();
				} finally {
					// Closes the OkHttp response on every path, success or failure.
					response.close();
				}
			}
		});
	}
	/**下载完毕后返回结果*/
	private void downLoadCompleteVideo(final boolean sucess){
		// Posts the result to the UI thread, where it is only logged; no screen state depends on
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(sucess){
					LogUtil.d("downLoadVideo","-------success:保存成功"
							+", 目录:"+ImageUtil.getSDPath()+".yulin_cache_nomedia");
				}else {
					LogUtil.d("downLoadVideo","-------失败:");
				}
			}
		});
	}

	/**倒计时操作*/
	private void countDown(int countdown) {
		// Builds the skip timer with the 5000 ms field as its length and 500 ms ticks, then
		// applies the caller's value through setmStopTimeInFuture before starting.
		countdowntimer = new CountDownTimer(HOMEPAGER_COUNTDOWN_TIME, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
				time_down_text.setVisibility(View.VISIBLE);
				// Shows whole seconds rounded down, so 4600 ms left reads "跳过 4s" and the last
				// half second reads "跳过 0s".
				time_down_text.setText("跳过 "+ (millisUntilFinished / 1000)+"s");
			}

			@Override
			public void onFinish(String millisUntilFinished) {
				// Only videos report completion; an image ad that runs out the clock sends nothing
				// further.
				if(isVideoShow == 1) {
					playCompleteCallback(); //只有视频广告才存在广告播放回调
				}
				jumpToMain();
				countdowntimer.cancel(); // 释放资源
			}
		};
		// Must be called before start() for the caller's value to take effect.
		countdowntimer.setmStopTimeInFuture(countdown);
		countdowntimer.start(); // 开始计时

		// Skipping cancels the timer first, so onFinish cannot open main a second time.
		time_down_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 释放资源
				countdowntimer.cancel();
				jumpToMain();
			}
		});
	}

	/**
	 * 显示隐私政策对话框
	 */
	private void showPrivacyPolicyDialog() {
		// Builds a full-screen, non-cancelable consent dialog whose agreement and privacy terms
		// open in a web view. Declining asks for confirmation before exiting, and accepting stores
		// consent and continues setup.
		View rootView = LayoutInflater.from(this).inflate(R.layout.privacy_olicy_dialog, null);
		privacyPolicyDialog = new Dialog(this, R.style.Theme_Transparent);
		privacyPolicyDialog.addContentView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		privacyPolicyDialog.getWindow().getDecorView().setPadding(UnitSociax.dip2px(this, 0), 0, UnitSociax.dip2px(this, 0), UnitSociax.dip2px(this, 50));
		TextView tv_negative = rootView.findViewById(R.id.tv_negative1);
		TextView tv_positive = rootView.findViewById(R.id.tv_positive1);
		TextView tv_top = rootView.findViewById(R.id.tv_top_text);
		// The four leading tabs count toward the span offsets used below, so any change to this
		// text must move them too.
		SpannableString spannableString = new SpannableString(
				"\t\t\t\t欢迎使用星河！我们将通过《用户协议》和《隐私政策》，帮助您了解我们为您提供的服务，我们如何收集、处理个人信息以及您享有的权利。我们会严格按照相关法律法规要求，采取各种安全措施来保护您的个人信息。");
		// With four tabs, seven greeting characters and five connecting ones, the first bracketed
		// title covers characters 16 to 21 and the second 23 to 28.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_xieyi_text)),16, 22,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_xieyi_text)),23, 29,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(ThinksnsActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=30");
				intent.putExtra("type", "url");
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(ThinksnsActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=32");
				intent.putExtra("type", "url");
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// The click spans use the same offsets as the color spans, so color and tap area stay
		// aligned.
		spannableString.setSpan(clickableSpan,16, 22,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//《用户协议》可点击
		spannableString.setSpan(clickableSpan1,23, 29,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//《隐私政策》可点击
		tv_top.setMovementMethod(CustomMovementMethod.getInstance());
		tv_top.setText(spannableString);
		tv_positive.getPaint().setFakeBoldText(true);
		// Back and outside taps cannot close the dialog, so the two buttons are the only ways out.
		privacyPolicyDialog.setCancelable(false);
		// Declining does not close the consent dialog; the confirmation decides whether to leave.
		tv_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTwoDialog();
			}
		});
		tv_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyPolicyDialog.dismiss();
				// Consent is saved before initAll runs, so the dialog is not shown again on later
				// starts.
				PreferenceUtils.put("is_first_privacy_olicy",true);
				initAll();
			}
		});
		privacyPolicyDialog.show();
	}

	private void showTwoDialog() {
		// The "退出" button closes the consent dialog and finishes this screen; "取消" has an empty
		// listener and returns to the still-open consent dialog.
		PopUpWindowAlertDialog.Builder builder = new  PopUpWindowAlertDialog.Builder(this);
		builder.setMessage("若您不同意本隐私权政策，\n很遗憾我们将无法为您提供服务",14);
		builder.setTitle("温馨提示",18);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				privacyPolicyDialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create();
	}

	/**
	 * Request code 166 runs the device-code lookup again, overwriting any stored value with the
	 * first id that now qualifies.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 166:
				getIMEi();
				break;
		}
	}

	@Override public void onStart() {
		super.onStart();
	}

	@Override public void onStop() {
		super.onStop();
	}

	/**
	 * 友盟智能超链：处理启动链接和新装参数
	 */
	public void getMobclickLink(){
		// Handles a link in the launch intent's data at once. The install-parameter lookup waits
		// 2000 ms and runs only until the SDK's onInstall callback has stored its flag.
		modelAdsLink = null; //重置为空
		LogUtil.d("mobclickLinkthinksns", "-----getMobclickLink方法开始-----:");
		Uri data = getIntent().getData();
		if(data != null) {
			LogUtil.d("mobclickLinkthinksns", "-----data有数据-----:");
			// Results arrive in umlinkAdapter's onLink.
			MobclickLink.handleUMLinkURI(this, data, umlinkAdapter);
		}
		boolean has_Get_InstallParams_weiba = PreferenceUtils.getBoolean("key_Has_Get_InstallParams",false);
		if(!has_Get_InstallParams_weiba){
			// The delayed lookup still runs if this screen has gone on to main in the meantime.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.d("mobclickLinkthinksns", "-----postDelayed获取新装参数的处理-----:");
					MobclickLink.getInstallParams(ThinksnsActivity.this, umlinkAdapter);
				}
			}, 2000);
		}
	}

	/**友盟智能超链回调*/
	UMLinkListener umlinkAdapter = new UMLinkListener() {
		@Override
		public void onLink(String s, HashMap<String, String> hashMap) {
			LogUtil.d("mobclickLinkthinksns", "-----onLink-----:"+hashMap.toString());
			// Only the "params" entry is used; it must hold JSON text with a non-empty "type".
			String params = hashMap.get("params"); //获取参数
			if (!NullUtil.isStringEmpty(params)) {
				try {
					JSONObject json=new JSONObject(params);
					// A missing "type" makes getString throw, which is caught below and leaves
					// modelAdsLink null.
					String type = json.getString("type");
					if(!NullUtil.isStringEmpty(type)){
						String data = null;
						// "data" is optional and stays null when absent.
						if(json.has("data")){
							data = json.getString("data");
						}
						modelAdsLink = new ModelAds(type,data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onInstall(HashMap<String, String> install_params, Uri uri) {
			LogUtil.d("mobclickLinkthinksns", "-----onInstall-----:"+install_params.toString());
			// Both empty means the SDK matched nothing for this install.
			if(install_params.isEmpty() && uri.toString().isEmpty()){
				LogUtil.d("mobclickLinkthinksns", "-----onInstall-----:没有匹配到安装参数");
			}else {
				if(!install_params.isEmpty()){
					mInstall_params = install_params;
					LogUtil.d("mobclickLinkthinksns", "-----onInstall-----:"+install_params.toString());
				}
				uri.toString().isEmpty();
			}
			// Set on every install callback, matched or not, so the delayed lookup in
			// getMobclickLink does not run again; an error callback leaves it unset.
			PreferenceUtils.put("key_Has_Get_InstallParams",true);
		}
		@Override
		public void onError(String s) {
			LogUtil.d("mobclickLinkthinksns", s);
			// The error text from the link SDK is shown to the user as it is, while this screen is
			// still open; the delayed install-params lookup can answer after it went on to main.
			if (isFinishing() || isDestroyed()) {
				return;
			}
			// The single button has an empty listener, so tapping it only closes the alert.
			AlertDialog.Builder dialog = new AlertDialog.Builder(ThinksnsActivity.this);
			dialog.setMessage(s);
			dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		}
	};
}
