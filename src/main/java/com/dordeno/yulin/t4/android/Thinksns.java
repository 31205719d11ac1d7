package com.dordeno.yulin.t4.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.db.WeiboDraftSqlHelper;
import com.dordeno.yulin.t4.android.live.TCConstants;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCBubbleViewInfo;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: the logged-in user and its local store, the app's stack of open screens, the
 * legacy API accessors, a few values screens hand to each other, and the start of the SDKs.
 * <p>
 * Nothing that collects data starts before the user has agreed to the privacy policy:
 * ThinksnsActivity calls initThirdPartySDK(), initSdk() and initListFaceView() only then. The
 * image pipelines (Fresco, Glide) start with the process, since any screen may show images.
 */
public class Thinksns extends Application {
    private static final String TAG = "Thinksns";
    /** Preference holding the uid of the user who is logged in (0 or missing: nobody). */
    private static final String PREF_LOGIN_UID = "login_uid";

    private static Thinksns application;
    private static ModelUser my;
    private static final List<Activity> activities = new LinkedList<>();

    /**
     * Base id of the purchase funnel step being recorded (ApiFunnelChart): the section that opened
     * the funnel sets it (home 300, mall 200, ...) and each later step adds its own offset.
     */
    public static int idType;

    /** The home feed may show the cached home_json once per launch; cleared after its use. */
    public static boolean isFirstInHome = true;

    /** Cover picked for a video being composed, handed between the video and post screens. */
    private static Bitmap videoCoverBitmap;

    /** Feed position of the video playing in the recommend tab, -1 when none. */
    private static int recommendPlayPosition = -1;
    /** Position of the video playing in a circle tab of the home page, -1 when none. */
    private static int quanPlayPosition = -1;
    /** Position of the video playing in a circle's detail screen, -1 when none. */
    private static int quanDetailPlayPosition = -1;
    /** The circle the remembered circle positions belong to, -1 when none. */
    private static int weibaId = -1;

    private static WeiboDraftSqlHelper weiboDraftSql;

    /** The user's shop, -1 when the user has none (or is logged out). */
    public int storeId = -1;

    /** Text bubbles placed on a video cover, kept while the user moves between the cover screens. */
    public List<TCBubbleViewInfo> tcBubbleViewInfos = new ArrayList<>();

    private Api api;
    private Api.TopicApi topicApi;
    private Api.Oauth oauth;
    private Api.WeibaApi weibaApi;
    private Api.Users users;
    private Api.ReleaseGoodsApi goodsApi;
    private Api.Live apiLive;
    private Api.Tags tagsApi;
    private Api.OrderApi orderApi;
    private Api.StatusesApi statuses;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Api.mContext = this;
        // Every screen may show pictures through Fresco's views, so its pipeline starts with the
        // process; a host without its native parts still runs the screens that use none.
        try {
            Fresco.initialize(this);
        } catch (Throwable e) {
            Log.w(TAG, "Fresco could not start", e);
        }
        // Umeng may be pre-initialised before consent; it reads its key and channel from the
        // manifest (null here), and collects nothing until init().
        try {
            UMConfigure.preInit(this, null, null);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng preInit failed", e);
        }
        // The account logged in on another device: KickOutAppReceiver logs this one out.
        TIMManager.getInstance().setUserStatusListener(() -> sendBroadcast(new Intent(TCConstants.EXIT_APP).setPackage(getPackageName())));
    }

    /** The application instance (also used as a Context). */
    public static Thinksns getApplication() {
        return application;
    }

    /** The application context. */
    public static Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }

    // ------------------------------------------------------------------ logged-in user

    /** The logged-in user, or null. */
    public static ModelUser getMy() {
        return my;
    }

    /**
     * Sets (a login, a profile update) or clears (null: a logout) the current user, and remembers
     * which user the local store has to give back on the next start.
     */
    public static void setMy(ModelUser user) {
        my = user;
        if (user != null) {
            PreferenceUtils.putInt(PREF_LOGIN_UID, user.getUid());
            if (!TextUtils.isEmpty(user.getToken())) {
                ApiHttpClient.TOKEN = user.getToken();
                ApiHttpClient.TOKEN_SECRET = user.getSecretToken() == null ? "" : user.getSecretToken();
            }
        } else {
            PreferenceUtils.putInt(PREF_LOGIN_UID, 0);
        }
    }

    /** Whether a user is logged in: a current user and its oauth token. */
    public static boolean isLogin() {
        return my != null && !TextUtils.isEmpty(ApiHttpClient.TOKEN);
    }

    /**
     * Login gate of actions that need an account: true when logged in; otherwise the login
     * screen is opened from {@code context} and false returned.
     */
    public static boolean isLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, ActivityLogin.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    /**
     * Restores the user who was logged in when the app last ran, from the local user store, and
     * puts its oauth pair back into ApiHttpClient. Returns that user, or null when nobody was
     * logged in (or the store no longer holds the user).
     */
    public ModelUser getLoginUser() {
        int uid = PreferenceUtils.getInt(PREF_LOGIN_UID, 0);
        if (uid <= 0) {
            return null;
        }
        ModelUser user = getUserSql().getUserById(uid);
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return null;
        }
        ApiHttpClient.TOKEN = user.getToken();
        ApiHttpClient.TOKEN_SECRET = user.getSecretToken() == null ? "" : user.getSecretToken();
        my = user;
        return user;
    }

    /** The local store of users. */
    public static UserSqlHelper getUserSql() {
        return UserSqlHelper.getInstance(application);
    }

    /** The local store of post drafts. */
    public static WeiboDraftSqlHelper getWeiboDraftSQL() {
        if (weiboDraftSql == null) {
            weiboDraftSql = new WeiboDraftSqlHelper(application);
        }
        return weiboDraftSql;
    }

    /** Closes the draft store's database; the next getWeiboDraftSQL() opens it again. */
    public void closeDb() {
        if (weiboDraftSql != null) {
            weiboDraftSql.close();
            weiboDraftSql = null;
        }
    }

    // ------------------------------------------------------------------ open screens

    /** Puts a screen on the app's stack (once). */
    public static void addActivity(Activity activity) {
        synchronized (activities) {
            if (activity != null && !activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /** Takes a screen off the app's stack and finishes it. */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activities) {
            activities.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Takes a destroyed screen off the stack without finishing it again. */
    static void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /** Frees the images held in memory (after an OutOfMemoryError). */
    public void clearCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
        Glide.get(this).clearMemory();
        System.gc();
    }

    // ------------------------------------------------------------------ values handed between screens

    public static Bitmap getVideoCoverBitmap() {
        return videoCoverBitmap;
    }

    public static void setVideoCoverBitmap(Bitmap bitmap) {
        videoCoverBitmap = bitmap;
    }

    public static int getRecommendPlayPosition() {
        return recommendPlayPosition;
    }

    public static void setRecommendPlayPosition(int position) {
        recommendPlayPosition = position;
    }

    public static int getQuanPlayPosition() {
        return quanPlayPosition;
    }

    /** Remembers the playing position in the circle tab of circle {@code weiba_id}. */
    public static void setQuanPlayPosition(int weiba_id, int position) {
        weibaId = weiba_id;
        quanPlayPosition = position;
    }

    public static int getQuanDetailPlayPosition() {
        return quanDetailPlayPosition;
    }

    /** Remembers the playing position in the detail screen of circle {@code weiba_id}. */
    public static void setQuanDetailPlayPosition(int weiba_id, int position) {
        weibaId = weiba_id;
        quanDetailPlayPosition = position;
    }

    /** The circle the remembered circle positions belong to. */
    public static int getWeibaId() {
        return weibaId;
    }

    // ------------------------------------------------------------------ SDKs

    /**
     * Starts Umeng statistics once the user has agreed to the privacy policy (the launcher's
     * UMLink lookup, which comes right after, needs it).
     */
    public void initThirdPartySDK() {
        try {
            UMConfigure.submitPolicyGrantResult(this, true);
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng init failed", e);
        }
    }

    /**
     * Starts the push channel after consent; the launcher later reads its device id as the device
     * code when no other id is available.
     */
    public void initSdk() {
        try {
            PushServiceFactory.init(this);
        } catch (Throwable e) {
            Log.w(TAG, "push init failed", e);
        }
    }

    /** Loads the emoji set that the face panels and the text views showing [name] codes use. */
    public void initListFaceView() {
        ListFaceView.initFaces(this);
    }

    // ------------------------------------------------------------------ legacy API accessors

    public Api getApi() {
        if (api == null) {
            api = new Api();
        }
        return api;
    }

    public Api.TopicApi getTopicApi() {
        if (topicApi == null) {
            topicApi = new Api.TopicApi();
        }
        return topicApi;
    }

    public Api.Oauth getOauth() {
        if (oauth == null) {
            oauth = new Api.Oauth();
        }
        return oauth;
    }

    public Api.WeibaApi getWeibaApi() {
        if (weibaApi == null) {
            weibaApi = new Api.WeibaApi();
        }
        return weibaApi;
    }

    public Api.Users getUsers() {
        if (users == null) {
            users = new Api.Users();
        }
        return users;
    }

    public Api.ReleaseGoodsApi getGoodsApi() {
        if (goodsApi == null) {
            goodsApi = new Api.ReleaseGoodsApi();
        }
        return goodsApi;
    }

    public Api.Live getApiLive() {
        if (apiLive == null) {
            apiLive = new Api.Live();
        }
        return apiLive;
    }

    public Api.Tags getTagsApi() {
        if (tagsApi == null) {
            tagsApi = new Api.Tags();
        }
        return tagsApi;
    }

    public Api.OrderApi getOrderApi() {
        if (orderApi == null) {
            orderApi = new Api.OrderApi();
        }
        return orderApi;
    }

    public Api.StatusesApi getStatuses() {
        if (statuses == null) {
            statuses = new Api.StatusesApi();
        }
        return statuses;
    }
}
