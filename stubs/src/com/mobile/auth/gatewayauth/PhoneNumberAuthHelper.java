// Stand-in for the Aliyun one-tap number login SDK's PhoneNumberAuthHelper (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

/**
 * One-tap login with the number of the SIM in the device. The number comes from the carrier's
 * gateway over mobile data, which this host can't reach, so every check behaves as on a device
 * without a SIM card / carrier gateway: the environment check, the prefetch and the token request
 * all report failure (on the main thread) with CODE_ENV_UNAVAILABLE, and the auth page never
 * opens. The app then falls back to its own login screens.
 */
public class PhoneNumberAuthHelper {

    /** This stand-in's failure code: the device can't get its number from a carrier gateway. */
    public static final String CODE_ENV_UNAVAILABLE = "600099";

    private static PhoneNumberAuthHelper instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final AuthLogReporter reporter = new AuthLogReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final List<View> registeredViews = new ArrayList<>();
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private String authSdkInfo;

    private PhoneNumberAuthHelper(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The one helper; the listener given becomes the result listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.authListener = listener;
        return instance;
    }

    public AuthLogReporter getReporter() {
        return reporter;
    }

    /** The app's secret for the auth service; the stand-in holds it and checks nothing with it. */
    public void setAuthSDKInfo(String info) {
        this.authSdkInfo = info;
        reporter.log("auth sdk info set (" + (info == null ? 0 : info.length()) + " chars)");
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        registeredViews.clear();
    }

    /** Checks whether this device can get its number from the carrier; here it never can. */
    public void checkEnvAvailable(int type) {
        final String ret = unavailable();
        reporter.log("checkEnvAvailable(" + type + "): " + ret);
        final TokenResultListener listener = authListener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    /** Prefetches the number so the auth page opens faster; fails like the environment check. */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String ret = unavailable();
        reporter.log("accelerateLoginPage(" + timeout + "): " + ret);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(operatorName(), ret);
                }
            }
        });
    }

    /** Opens the auth page and gets a login token; the page can't open, so it fails. */
    public void getLoginToken(Context context, int timeout) {
        final String ret = unavailable();
        reporter.log("getLoginToken(" + timeout + "): " + ret);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener listener = authListener;
                if (listener != null) {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    /** Hides the loading mark on the auth page; the page never opens here, so there is none. */
    public void hideLoginLoading() {
        reporter.log("hideLoginLoading: no auth page is open");
    }

    /** Closes the auth page; the page never opens here, so there is nothing to close. */
    public void quitLoginPage() {
        reporter.log("quitLoginPage: no auth page is open");
    }

    /** The failure result, saying whether a SIM card is there at all. */
    private String unavailable() {
        boolean simReady = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simReady = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (RuntimeException e) {
            simReady = false;
        }
        String msg = simReady ? "carrier gateway unreachable" : "no SIM card";
        return TokenRet.toJson(CODE_ENV_UNAVAILABLE, msg, null);
    }

    private String operatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getSimOperatorName();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
