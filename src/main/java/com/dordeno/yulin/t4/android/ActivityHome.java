package com.dordeno.yulin.t4.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiMessage;
import com.dordeno.yulin.api.ApiPublic;
import com.dordeno.yulin.model.RefreshBean;
import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.t4.android.fragment.FragmentLiveAndCourse;
import com.dordeno.yulin.t4.android.fragment.FragmentMall2022;
import com.dordeno.yulin.t4.android.fragment.FragmentMyWithRefresh;
import com.dordeno.yulin.t4.android.fragment.FragmentQuanZi2022;
import com.dordeno.yulin.t4.android.fragment.FragmentYuQuan;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * 主页：底部五个标签 首页(FragmentYuQuan)、圈子(FragmentQuanZi2022)、商城(FragmentMall2022)、
 * 直播(FragmentLiveAndCourse)、我的(FragmentMyWithRefresh)。
 * <p>
 * A tab's fragment is made the first time the tab is chosen and is then kept: switching tabs
 * hides and shows them. Choosing the tab already shown scrolls it up and refreshes it.
 * <p>
 * Extras (at start and in onNewIntent): select_tab (select_home, select_home_tuijian: the home
 * tab on its 推荐 page, select_live, select_neighbor: the mall), login_out (the user has logged
 * out: the local user is cleared and the tabs are made again), kick_out (with login_out: the
 * account was logged in elsewhere), from/type/data (a push: its target is opened through
 * UnitSociax.adsAndNotificationJump; type "message" opens the message centre). A smart link
 * (ThinksnsActivity.modelAdsLink) is opened once when the screen shows.
 * <p>
 * The message badges of the tabs add the unread chat messages (the chat SDK's conversations, kept
 * up to date through its refresh listener) and the app's own unread messages (Message/unreadcount:
 * atme + notice; follower: new followers, shown on the my page). The app's counts are asked for
 * when the screen shows and when the message centre (request 199) closes. A logged-in user whose
 * chat is not logged in yet gets it logged in when the screen shows (getStartInfo).
 * While the screen lives it hears the push receivers' broadcasts: new unread counts
 * ({@link #ACTION_UNREAD}: the counts are asked for again) and a daily report that came
 * (daily_push) or was opened (daily_push_clear), kept for the message centre's daily entry.
 */
public class ActivityHome extends ThinksnsAbscractActivity implements View.OnClickListener, TIMRefreshListener {

    /** True from the creation of the home screen until it is destroyed. */
    public static boolean isActive;

    public static final int TAB_HOME = 0;
    public static final int TAB_QUANZI = 1;
    public static final int TAB_MALL = 2;
    public static final int TAB_LIVE = 3;
    public static final int TAB_MY = 4;

    private static final String TAG_TAB = "home_tab_";
    private static final String STATE_TAB = "current_tab";
    private static final int REQUEST_MESSAGE = 199;
    /** What the push receivers send when a push carries new unread counts. */
    public static final String ACTION_UNREAD = "com.zhishisort.sociax.t4.service.ServiceUnReadMessage";

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UNREAD.equals(intent.getAction())) {
                getUnreadCount();
            } else {
                PreferenceUtils.putBoolean(MessageIMActivity.PREF_DAILY_UNREAD, "daily_push".equals(intent.getAction()));
            }
        }
    };

    private final TextView[] tabViews = new TextView[5];
    private final Fragment[] tabFragments = new Fragment[5];
    private int currentTab = -1;
    /** A page of the home tab to show once its pages exist (select_home_tuijian). */
    private String pendingHomePage;
    /** Whether a Public/getStartInfo request is on its way. */
    private boolean startInfoRunning;
    /** The unread counts (chat, app messages, new followers), also given to a tab's fragment when it is made. */
    private int unreadChat, unreadOthers, unreadFollowers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        isActive = true;
        TIMManager.getInstance().addRefreshListener(this);
        IntentFilter pushes = new IntentFilter(ACTION_UNREAD);
        pushes.addAction("daily_push");
        pushes.addAction("daily_push_clear");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(pushReceiver, pushes, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, pushes);
        }
        tabViews[TAB_HOME] = (TextView) findViewById(R.id.tv_home_tab_home);
        tabViews[TAB_QUANZI] = (TextView) findViewById(R.id.tv_home_tab_quanzi);
        tabViews[TAB_MALL] = (TextView) findViewById(R.id.tv_home_tab_mall);
        tabViews[TAB_LIVE] = (TextView) findViewById(R.id.tv_home_tab_live);
        tabViews[TAB_MY] = (TextView) findViewById(R.id.tv_home_tab_my);
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < tabFragments.length; i++) {
            tabFragments[i] = manager.findFragmentByTag(TAG_TAB + i);
        }
        int tab = savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(STATE_TAB, TAB_HOME);
        if (savedInstanceState == null) {
            handleIntent(getIntent(), true);
        } else {
            selectTab(tab);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, false);
    }

    /** Acts on the extras of a start (or of a new intent while the screen runs). */
    private void handleIntent(Intent intent, boolean firstStart) {
        if (intent.getBooleanExtra("login_out", false)) {
            logOutLocally();
            rebuildTabs();
            selectTab(TAB_HOME);
            if (intent.getBooleanExtra("kick_out", false)) {
                showKickOutDialog();
            }
        } else {
            String selectTab = intent.getStringExtra("select_tab");
            if ("select_live".equals(selectTab)) {
                selectTab(TAB_LIVE);
            } else if ("select_neighbor".equals(selectTab)) {
                selectTab(TAB_MALL);
            } else if ("select_home_tuijian".equals(selectTab)) {
                pendingHomePage = "推荐";
                selectTab(TAB_HOME);
                showPendingHomePage();
            } else if ("select_home".equals(selectTab) || firstStart || currentTab < 0) {
                selectTab(TAB_HOME);
            }
        }
        if (intent.hasExtra("from")) {
            String type = intent.getStringExtra("type");
            String data = intent.getStringExtra("data");
            // The extras are taken once; a later recreation must not open the target again.
            intent.removeExtra("from");
            if ("message".equals(type)) {
                openMessageCenter();
            } else if (!TextUtils.isEmpty(type)) {
                UnitSociax.adsAndNotificationJump(new ModelAds(type, data), smallDialog, this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPendingHomePage();
        if (ThinksnsActivity.modelAdsLink != null) {
            ModelAds link = ThinksnsActivity.modelAdsLink;
            ThinksnsActivity.modelAdsLink = null;
            UnitSociax.adsAndNotificationJump(link, smallDialog, this);
        }
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            onRefreshConversation(TIMManagerExt.getInstance().getConversationList());
        } else if (Thinksns.isLogin()) {
            getStartInfo();
        }
        getUnreadCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        TIMManager.getInstance().removeRefreshListener(this);
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                if (i == currentTab) {
                    refreshTab(i);
                } else {
                    selectTab(i);
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MESSAGE) {
            getUnreadCount();
        }
    }

    /** Shows the tab's fragment (made at its first showing) and hides the others. */
    private void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            Fragment fragment = tabFragments[i];
            if (i == index) {
                if (fragment == null) {
                    fragment = createTabFragment(i);
                    tabFragments[i] = fragment;
                    transaction.add(R.id.fl_home_content, fragment, TAG_TAB + i);
                    showUnread();
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_QUANZI:
                return FragmentQuanZi2022.newInstance(0);
            case TAB_MALL:
                return FragmentMall2022.newInstance();
            case TAB_LIVE:
                return FragmentLiveAndCourse.newInstance(FragmentLiveAndCourse.TAB_LIVE);
            case TAB_MY:
                return new FragmentMyWithRefresh();
            case TAB_HOME:
            default:
                return new FragmentYuQuan();
        }
    }

    /** The tab already shown was chosen again: back to its top and reloaded. */
    private void refreshTab(int index) {
        Fragment fragment = tabFragments[index];
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        switch (index) {
            case TAB_HOME:
                EventBus.getDefault().post(new RefreshBean());
                break;
            case TAB_QUANZI:
                ((FragmentQuanZi2022) fragment).Refresh();
                break;
            case TAB_MALL:
                ((FragmentMall2022) fragment).toTopAndRefresh();
                break;
            case TAB_LIVE:
                ((FragmentLiveAndCourse) fragment).Refresh();
                break;
            default:
                break;
        }
    }

    /** Opens the page of the home tab asked for once the home tab has built its pages. */
    private void showPendingHomePage() {
        Fragment home = tabFragments[TAB_HOME];
        if (pendingHomePage != null && home != null && home.getView() != null) {
            ((FragmentYuQuan) home).jumpTab(pendingHomePage);
            pendingHomePage = null;
        }
    }

    /** Drops every tab's fragment, so that each is made again for the user now logged in (or not). */
    private void rebuildTabs() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] != null && tabFragments[i].isAdded()) {
                transaction.remove(tabFragments[i]);
            }
            tabFragments[i] = null;
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = -1;
    }

    /** Forgets the logged-in user on this device (the server logout was sent by the caller). */
    private void logOutLocally() {
        Thinksns.getUserSql().clear();
        Thinksns.setMy(null);
        ApiHttpClient.TOKEN = "";
        ApiHttpClient.TOKEN_SECRET = "";
        Request.setToken("");
        Request.setSecretToken("");
        unreadChat = 0;
        unreadOthers = 0;
        unreadFollowers = 0;
    }

    private void showKickOutDialog() {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("您的账号已在另一台设备登录,如非本人操作建议您修改登录密码", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(ActivityHome.this, ActivityLogin.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /** The message centre, as the tabs' message buttons open it (a login is needed). */
    private void openMessageCenter() {
        if (!Thinksns.isLogin(this)) {
            return;
        }
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            getStartInfo();
        }
        startActivityForResult(new Intent(this, MessageIMActivity.class), REQUEST_MESSAGE);
    }

    /**
     * Asks Public/getStartInfo for the chat identity of the logged-in user (data: identifier,
     * user_sig) and logs it in to the chat SDK. Nothing is asked without a login or while a
     * request is on its way.
     */
    public void getStartInfo() {
        if (!Thinksns.isLogin() || startInfoRunning) {
            return;
        }
        startInfoRunning = true;
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiPublic.MOD_NAME, ApiPublic.GET_START_INFO}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                startInfoRunning = false;
                if (!JsonUtil.getInstance().isSuccess(response)) {
                    LogUtil.print("getStartInfo: " + JsonUtil.getInstance().getMsgFromResponse(response, ""));
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return;
                }
                String identifier = data.optString("identifier");
                String userSig = data.optString("user_sig");
                if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)
                        || !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    return;
                }
                TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String errmsg) {
                        LogUtil.print("LoginTIM onError code: " + code + " errmsg: " + errmsg);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.print("LoginTIM onSuccess: " + TIMManager.getInstance().getLoginUser());
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                startInfoRunning = false;
                LogUtil.print("getStartInfo failed: " + error_msg);
            }
        });
    }

    /** Message/unreadcount for the badges of the tabs (logged-in users only). */
    private void getUnreadCount() {
        if (!Thinksns.isLogin()) {
            return;
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiMessage.MOD_NAME, ApiMessage.UNREAD_COUNT}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (!JsonUtil.getInstance().isSuccess(response) || data == null || isFinishing()) {
                    return;
                }
                unreadOthers = data.optInt("atme") + data.optInt("notice");
                unreadFollowers = data.optInt("follower");
                showUnread();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                LogUtil.print("unreadcount failed: " + error_msg);
            }
        });
    }

    /** The chat's conversations changed: their unread messages are counted again. */
    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        int count = 0;
        if (conversations != null) {
            for (TIMConversation conversation : conversations) {
                count += (int) conversation.getUnreadMessageNum();
            }
        }
        unreadChat = count;
        showUnread();
    }

    /** Gives the unread counts to the tabs made so far. */
    private void showUnread() {
        if (tabFragments[TAB_HOME] != null) {
            ((FragmentYuQuan) tabFragments[TAB_HOME]).setUnReadMsg(unreadChat, unreadOthers);
        }
        if (tabFragments[TAB_QUANZI] != null) {
            ((FragmentQuanZi2022) tabFragments[TAB_QUANZI]).setUnReadMsg(unreadChat, unreadOthers);
        }
        if (tabFragments[TAB_MALL] != null) {
            ((FragmentMall2022) tabFragments[TAB_MALL]).setUnReadMsg(unreadChat, unreadOthers);
        }
        if (tabFragments[TAB_MY] != null) {
            FragmentMyWithRefresh my = (FragmentMyWithRefresh) tabFragments[TAB_MY];
            my.setUnReadMsg(unreadChat, unreadOthers);
            my.setUnReadFollower(unreadFollowers);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_tabs;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
