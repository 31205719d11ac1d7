/*
 * Wraps the phone-number authentication SDK helper in a shared singleton that checks whether
 * one-tap login with the device's own number works, pre-fetches the number, and shows a customized
 * authorization page. The constructor runs init, which creates the helper with a check listener.
 * When the check succeeds it triggers accelerateLoginPage, whose result sets canShowAutoLogin;
 * when it fails, sdkAvailable is cleared. autoLogin resets the per-page flags, registers the
 * custom layout and styling through initView, then calls getLoginToken. That method's listener
 * hands the token to ActivityLogin.autoLogin, or handles cancellation and failure. The page's
 * click handlers and the token listener share the selectPri and isTherdLogin flags.
 */
package com.dordeno.yulin.t4.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.setting.ActivitySetting;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.utils.LogUtil;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLogin {
    /**
     * Listener for the current authorization page. Every getLoginToken call replaces it, and it is
     * detached from the helper once a token arrives or the page fails.
     */
    private TokenResultListener mTokenResultListener;

    /**
     * Holds the last token received with code 600000, which is passed on to getResultWithToken.
     */
    private String token;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Listener given to the helper when it is created; it receives the result of checkEnvAvailable
     * started in sdkInit.
     */
    private TokenResultListener mCheckListener;
    /**
     * The shared instance created by init(Context). getInstance returns null until init has run.
     */
    private static AutoLogin instance;
    /**
     * Mirrors the privacy checkbox, updated from click code 700003. The QQ and WeChat buttons
     * refuse to proceed while it is false, and autoLogin resets it to false for every new page.
     */
    private boolean selectPri = false;
    /**
     * Starts true, so an autoLogin call made before the check answers still tries to show the
     * page. A failed check clears it, and from then on autoLogin closes the page instead.
     */
    private boolean sdkAvailable = true;
    private Context context;

    /***
     * 是否显示自动登录页面 默认false；
     */
    private boolean canShowAutoLogin = false;

    /**
     * Set when the user leaves the page through a third-party button. It stops a later cancel
     * result from finishing the login activity, and stops the failure handler from quitting the
     * page again. autoLogin resets it.
     */
    private boolean isTherdLogin;


    /**
     * Runs the SDK setup straight away, so the helper and check listener exist once this returns.
     * The constructor is public, so calling it directly bypasses the shared instance.
     */
    public AutoLogin(Context context) {
        this.context = context;
        init();
    }


    /**
     * Creates the instance only on the first call. Later calls ignore their context and return the
     * existing object.
     */
    public static AutoLogin init(Context context) {
        if (instance == null) {
            instance = new AutoLogin(context);
        }
        return instance;
    }

    public static AutoLogin getInstance() {
        return instance;
    }

    /**
     * 配置授权页的自定义布局和UI样式
     * @param activity
     */
    public void initView(Activity activity) {

        // Overlays a custom layout on the authorization page. The QQ and WeChat icons start the
        // matching login in the given activity only when the privacy box is checked and the
        // activity is an ActivityLogin. The other-login entry opens ActivityLogin with
        // isOtherLogin=1. Every path closes the authorization page.
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.auto_login_xml, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.img_login_qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (selectPri) {
                                    if(activity instanceof ActivityLogin){
                                        ((ActivityLogin)activity).qqLogin();
                                        // The page is closed as the third-party login starts, and
                                        // the flag set next tells the token-failure handler that
                                        // this exit was deliberate.
                                        mPhoneNumberAuthHelper.quitLoginPage();
                                        isTherdLogin = true;
                                    }

                                } else {
                                    ToastUtils.showToastOnce(context, "请先同意并勾选《龙巅用户协议》");
                                }
                            }
                        });

                        findViewById(R.id.img_login_weichat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (selectPri) {
                                    if(activity instanceof ActivityLogin){
                                        ((ActivityLogin)activity).weichatLogin();
                                        mPhoneNumberAuthHelper.quitLoginPage();
                                        isTherdLogin = true;
                                    }
                                } else {
                                    ToastUtils.showToastOnce(context, "请先同意并勾选《龙巅用户协议》");
                                }
                            }
                        });

                        findViewById(R.id.other_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                /**
                                 * 加载其他登录页面
                                 */
                                Intent intent = new Intent(context, ActivityLogin.class);
                                intent.putExtra("isOtherLogin",1);
                                // The new-task flag lets startActivity work when the stored
                                // context is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                mPhoneNumberAuthHelper.quitLoginPage();
                            }
                        });
                    }
                })
                .build());

        // Only click code 700003 is handled. Its JSON payload carries isChecked, which is copied
        // into selectPri; malformed JSON is printed and leaves selectPri unchanged.
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                LogUtil.print(jsonObj);
                if (code.equals("700003")) {
                    //记录隐私协议勾选框的勾选状态
                    try {
                        JSONObject object = new JSONObject(jsonObj);
                        if (object.has("isChecked")) {
                            boolean isChecked = object.getBoolean("isChecked");
                            selectPri = isChecked;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Vertical offsets stack the page from top to bottom: logo at 97, number field at 207,
        // slogan at 251, privacy text at 318 and login button at 372.
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 隐藏导航
                .setNavHidden(true)
                .setSwitchAccHidden(true)

                .setLogoOffsetY(97)
                .setSloganOffsetY(251)
                .setNumberSizeDp(28)
                .setNumFieldOffsetY(207)
                .setLogoWidth(60)
                .setLogoHeight(60)
                .setLogoImgDrawable(context.getResources().getDrawable(R.drawable.img_yulin_logo))
                // --------- 标语
                .setSloganTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_999))
                .setSloganTextSizeDp(12)
                // ---------登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundDrawable(context.getResources().getDrawable(com.dordeno.tschat.R.drawable.btn_blue_round_39a1fb_27dp))
                .setLogBtnTextSizeDp(16)
                .setLogBtnOffsetY(372)

                .setAuthPageActIn("slide_in_from_right", "slide_out_from_right")
                .setAuthPageActOut("slide_in_from_right", "slide_out_from_right")

                //配置隐私条款
                .setPrivacyBefore("我已阅读并同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("《" + "龙巅用户协议" + "》", ActivitySetting.URL)
                .setAppPrivacyTwo("《" + "龙巅APP隐私保护政策" + "》", ActivitySetting.URL2)
                .setPrivacyEnd("首次登录将自动注册")
                .setPrivacyOffsetY(318)
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_999), context.getResources().getColor(com.dordeno.tschat.R.color.text_666))

                //设置checkBox
                .setCheckedImgDrawable(context.getResources().getDrawable(R.drawable.icon_check_select))
                .setUncheckedImgDrawable(context.getResources().getDrawable(R.drawable.icon_check_unselect))
                .setPrivacyMargin(32)
                .setPrivacyOperatorIndex(2)//运营商协议放在第三个

                .setPrivacyConectTexts(new String[]{"、", "和"})
                .create());
    }


    public void init() {
        // Records a page-start event using this class's name, then sets up the SDK with the key
        // string.
        MobclickAgent.onPageStart(getClass().getName());//(页面统计)

        sdkInit("YOUR_AUTH_SDK_INFO");
    }

    /**
     * @param authSdkInfo 号码认证SDK的密钥
     */
    private void sdkInit(String authSdkInfo) {

        // Success codes other than 600024 are ignored, and parse errors are printed and swallowed,
        // so in those cases canShowAutoLogin stays false.
        mCheckListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {

                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600024".equals(tokenRet.getCode())) {//终端支持认证
                        accelerateLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // A failed check makes every later autoLogin call close the page rather than show
                // it, and isCanShowAutoLogin returns false.
                mPhoneNumberAuthHelper.hideLoginLoading();
                sdkAvailable = false;
                canShowAutoLogin = false;
            }
        };

        // The helper is bound to the check listener, logging is enabled, and the key is set before
        // the environment check is started.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mCheckListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);

        //检测终端是否支持号码认证
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }


    /**
     * 预取号，加速拉起授权页
     */
    public void accelerateLoginPage(int timeout) {

        // Pre-fetches the number within timeout milliseconds (5000 when called from the check
        // listener). Success only sets canShowAutoLogin; the access code is not kept.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String accessCode) {
                canShowAutoLogin = true;
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                mPhoneNumberAuthHelper.hideLoginLoading();
                canShowAutoLogin = false;
            }
        });
    }


    /**
     * 拉起授权页并获取登录token
     */
    public void getLoginToken(int timeout,String invite_code,Activity activity) {
        // A new listener is built on each call so it captures this call's invite_code and
        // activity. Code 600001, the page being shown, needs no action here.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        //唤起授权页成功
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        //获取Token成功
                        token = tokenRet.getToken();

                        // The token is handed to the login activity, which closes the page first.
                        // The listener is then detached so no further results reach this call's
                        // handler.
                        getResultWithToken(token,invite_code,(ActivityLogin)activity);
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // For code 700000 the login activity is finished, unless a third-party login
                    // took over. Any other failure code reopens ActivityLogin as the other-login
                    // screen instead.
                    if ("700000".equals(tokenRet.getCode())) {
                        //用户取消登录
                        if(!isTherdLogin){
                            if(activity instanceof ActivityLogin){
                                Activity loginActivity = activity;
                                loginActivity.finish();
                            }
                        }
                    }else {
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("isOtherLogin",1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After a third-party button the page is already closed, so it is only quit here
                // for other exits.
                if(!isTherdLogin){
                    mPhoneNumberAuthHelper.quitLoginPage();
                }

                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };

        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(context, timeout);
    }


    /***
     * 获取Token成功后登录
     */
    public void getResultWithToken(String token,String invite_code,ActivityLogin activity) {
        // The page is closed before the hand-off so the login continues on the activity's own
        // screen.
        mPhoneNumberAuthHelper.quitLoginPage();
        activity.autoLogin(token,invite_code);
    }

    /**
     * 清除自定义布局后进入授权界面
     * @param invite_code
     * @param activity
     */
    public void autoLogin(String invite_code,Activity activity) {
        // Each new page starts with the box unchecked and no third-party exit recorded. Earlier
        // custom layouts are removed so initView does not register a second copy.
        selectPri = false;
        isTherdLogin = false;
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        // When the SDK is unavailable, the page is closed and the listener detached, and nothing
        // is shown.
        if(sdkAvailable){
            initView(activity);
            getLoginToken(5000,invite_code,activity);
        }else {//不支持取号
            mPhoneNumberAuthHelper.setAuthListener(null);
            mPhoneNumberAuthHelper.quitLoginPage();
        }
    }

    public void dismissAuto(){
        // Closes the authorization page if a helper exists; it does nothing otherwise.
        if(mPhoneNumberAuthHelper!=null){
            mPhoneNumberAuthHelper.quitLoginPage();
        }
    }

    /***
     * 获取自动登录状态
     * @return
     */
    public boolean isCanShowAutoLogin() {
        // True only after the pre-fetch succeeded. It is false before the check finishes, and
        // after any failure of the check or the pre-fetch.
        return canShowAutoLogin;
    }
}
