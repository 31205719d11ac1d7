/*
 * Shows the message-notification settings screen: four switches (follow, comment, night, live)
 * whose state lives on the server, plus an offline-push switch read and written through the
 * Tencent IM SDK. After the views are bound, the current server flags are loaded behind a modal
 * dialog. Only then is the shared listener attached and the content shown, so filling in the
 * switches never triggers a save. Each later toggle posts all four flags together, and a rejected
 * or failed save flips the switch back. The flag `reset` marks that rollback so it is not saved
 * again.
 */
package com.dordeno.yulin.t4.android.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.switchbutton.SwitchButton;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统-消息设置
 */
public class ActivityMessageNotification extends ThinksnsAbscractActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Container for the settings rows; it is made visible only after a successful load, so on any
     * failure it keeps the visibility the layout gave it.
     */
    private LinearLayout lin_all;
    //关注我的
    private SwitchButton switch_follow;
    //动态评论
    private SwitchButton switch_comment;
    //晚上夜间
    private SwitchButton switch_night;
    //直播提醒
    private SwitchButton switch_live;
    //离线推送
    private SwitchButton offline_push;

    //1开启0关闭
    private int follow = 0;
    private int comment = 0;
    private int night_notice = 0;
    private int live_notice = 0;
    /**
     * One-shot guard: while it is 1, the next onCheckedChanged call clears it and returns without
     * showing a dialog or sending a request.
     */
    private int reset = 0;
    /**
     * Stays null until getOfflinePushSettings succeeds; the offline_push listener is attached only
     * in that callback, so it never sees a null value.
     */
    private TIMOfflinePushSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // initView must run first because both later calls and their callbacks use the switch
        // fields it assigns.
        initView();
        initEvent();
        inintOfflinePush();
    }

    private void inintOfflinePush() {
        // 初始化离线推送开关
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int i, String s) {
                Log.e("offline", "get offline push setting error " + s);
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                // The SDK object is kept and changed in place, so each toggle writes back the
                // whole settings object with only the enabled flag altered.
                settings = timOfflinePushSettings;
                // The stored state is applied before any listener exists on offline_push, so
                // showing it does not write it back to the SDK.
                offline_push.setChecked(settings.isEnabled());
                offline_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                settings.setEnabled(isChecked);
                                // The single-argument call passes no result callback, so the
                                // switch stays where the user put it whatever the outcome.
                                TIMManager.getInstance().setOfflinePushSettings(settings);
                            }
                        });
            }
        });
    }

    private void initEvent() {
        lin_all = (LinearLayout) findViewById(R.id.lin_all);
        // The dialog cannot be dismissed by the user; every outcome branch below (success, both
        // failure overloads, ApiException) dismisses it itself.
        smallDialog.setCanceledOnTouchOutside(false);
        smallDialog.show();
        try {
            Api.Users userApi = new Api.Users();
            userApi.notificationManager(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                    // A key that is absent or JSON null leaves both its switch and its field
                    // untouched (field stays 0). Any value other than 1 counts as off. For
                    // example, {"follow":1,"comment":2} checks follow, unchecks comment and leaves
                    // night and live as they were.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        //关注我的
                        if (response.has("follow") && !response.isNull("follow"))
                            if (response.optInt("follow") == 1) {
                                switch_follow.setChecked(true);
                                follow = 1;
                            } else {
                                switch_follow.setChecked(false);
                                follow = 0;
                            }
                        //动态评论
                        if (response.has("comment") && !response.isNull("comment"))
                            if (response.optInt("comment") == 1) {
                                switch_comment.setChecked(true);
                                comment = 1;
                            } else {
                                switch_comment.setChecked(false);
                                comment = 0;
                            }
                        //晚上免打扰
                        if (response.has("night_notice") && !response.isNull("night_notice"))
                            if (response.optInt("night_notice") == 1) {
                                switch_night.setChecked(true);
                                night_notice = 1;
                            } else {
                                switch_night.setChecked(false);
                                night_notice = 0;
                            }
                        //直播消息提醒
                        if (response.has("live_notice") && !response.isNull("live_notice"))
                            if (response.optInt("live_notice") == 1) {
                                switch_live.setChecked(true);
                                live_notice = 1;
                            } else {
                                switch_live.setChecked(false);
                                live_notice = 0;
                            }
                        // Listeners are attached only here, after all setChecked calls above, so
                        // loading values never posts a save; if the load fails they are never
                        // attached and the four switches save nothing.
                        switch_follow.setOnCheckedChangeListener(ActivityMessageNotification.this);
                        switch_comment.setOnCheckedChangeListener(ActivityMessageNotification.this);
                        switch_night.setOnCheckedChangeListener(ActivityMessageNotification.this);
                        switch_live.setOnCheckedChangeListener(ActivityMessageNotification.this);
                        lin_all.setVisibility(View.VISIBLE);
                    } else {
                        // The server's message is shown if it has one, otherwise the fallback
                        // text; the content area stays as the layout left it.
                        ToastUtils.showToastWithImg(ActivityMessageNotification.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                    ToastUtils.showToastWithImg(ActivityMessageNotification.this,"网络错误",30);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                    ToastUtils.showToastWithImg(ActivityMessageNotification.this,"网络错误",30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null) {
                smallDialog.dismiss();
            }
            ToastUtils.showToastWithImg(ActivityMessageNotification.this, "请求失败", 30);
        }
    }

    private void initView() {
        switch_follow = (SwitchButton) findViewById(R.id.switch_follow);
        switch_comment = (SwitchButton) findViewById(R.id.switch_comment);
        switch_live = (SwitchButton) findViewById(R.id.switch_live);
        switch_night = (SwitchButton) findViewById(R.id.switch_night);
        offline_push = (SwitchButton) findViewById(R.id.offline_push);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Consumes the marker set just before a rollback, so restoring the old state neither shows
        // a dialog nor sends another request.
        if (reset == 1) {
            reset = 0;
            return;
        }
        smallDialog.setCanceledOnTouchOutside(false);
        showDialog(smallDialog);
        // Only the field of the toggled switch changes; the other three keep the values last
        // loaded or last saved.
        switch (buttonView.getId()) {
            case R.id.switch_follow:
                follow = isChecked ? 1 : 0;
                break;
            case R.id.switch_comment:
                comment = isChecked ? 1 : 0;
                break;
            case R.id.switch_night:
                night_notice = isChecked ? 1 : 0;
                break;
            case R.id.switch_live:
                live_notice = isChecked ? 1 : 0;
                break;
        }

        Api.Users userApi = new Api.Users();
        // All four flags are always sent together. For example, with follow=1, comment=0,
        // night_notice=0, live_notice=1, turning comment on sends (1, 1, 0, 1).
        userApi.savenotificationManager(follow, comment, night_notice, live_notice, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityMessageNotification.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置成功"), 10);
                } else {
                    ToastUtils.showToastWithImg(ActivityMessageNotification.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"), 30);
                    // 回滚开关状态，并跳过由此触发的一次回调
                    reset = 1;
                    // The switch still shows the user's choice here, so isChecked ? 0 : 1 gives
                    // the value from before the toggle. For example, the user turned comment on,
                    // so comment becomes 0 and the switch is unchecked.
                    switch (buttonView.getId()) {
                        case R.id.switch_follow:
                            follow = switch_follow.isChecked() ? 0 : 1;
                            switch_follow.setChecked(!switch_follow.isChecked());
                            break;
                        case R.id.switch_comment:
                            comment = switch_comment.isChecked() ? 0 : 1;
                            switch_comment.setChecked(!switch_comment.isChecked());
                            break;
                        case R.id.switch_night:
                            night_notice = switch_night.isChecked() ? 0 : 1;
                            switch_night.setChecked(!switch_night.isChecked());
                            break;
                        case R.id.switch_live:
                            live_notice = switch_live.isChecked() ? 0 : 1;
                            switch_live.setChecked(!switch_live.isChecked());
                            break;
                    }
                }
                // Reached on both branches, after any rollback has already been applied.
                hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showToastWithImg(ActivityMessageNotification.this, getResources().getString(R.string.net_fail), 30);
                // The dialog is hidden before the rollback, unlike the success path, which hides
                // it after.
                hideDialog(smallDialog);
                // 回滚开关状态，并跳过由此触发的一次回调
                reset = 1;
                // Same restore logic as the rejected-response branch: the field gets the value
                // from before the toggle and the switch is flipped back.
                switch (buttonView.getId()) {
                    case R.id.switch_follow:
                        follow = switch_follow.isChecked() ? 0 : 1;
                        switch_follow.setChecked(!switch_follow.isChecked());
                        break;
                    case R.id.switch_comment:
                        comment = switch_comment.isChecked() ? 0 : 1;
                        switch_comment.setChecked(!switch_comment.isChecked());
                        break;
                    case R.id.switch_night:
                        night_notice = switch_night.isChecked() ? 0 : 1;
                        switch_night.setChecked(!switch_night.isChecked());
                        break;
                    case R.id.switch_live:
                        live_notice = switch_live.isChecked() ? 0 : 1;
                        switch_live.setChecked(!switch_live.isChecked());
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The cast picks the String overload above, so a JSON error body gets the same
                // toast and rollback as a plain network failure.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Supplies the content layout to the base activity, which is expected to inflate it before
        // onCreate's findViewById calls.
        return R.layout.activity_message_notification;
    }

    @Override
    public String getTitleCenter() {
        // Fixed title text that the base activity shows in the centre of the title bar.
        return "消息通知";
    }

    @Override
    protected int getTitleRes() {
        // The title bar id is taken from another package's R class, not from this app's R.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
