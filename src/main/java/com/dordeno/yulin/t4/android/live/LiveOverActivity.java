/*
 * Shows the summary screen after a live stream ends, driven by intent extras: a LiveBean, an end
 * type (60 host, 61 viewer, 62 finished replay), and the counts and times to display. onCreate
 * reads these extras, then initView binds the views, fills them according to the end type and, if
 * an "e" extra is present, builds an alert dialog. The four share checkboxes work as a
 * single-choice group through mCbLastChecked, and checking one starts a share on the matching
 * ShareSDK platform. A successful share is reported to the server, and a status of "1" shows a
 * reward toast. The close buttons route the user according to the end type, and the follow button
 * calls the follow API on a worker thread before updating the UI.
 */
package com.dordeno.yulin.t4.android.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束直播界面
 * <p>
 * 主播结束直播界面
 * 观看直播界面
 */
public class LiveOverActivity extends ThinksnsAbscractActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private LinearLayout ll_hot;
    private TextView tv_hot_count;
    private TextView tvDetailTime;
    private TextView tvHeartCount;
    private TextView tv_fish_count;
    private SimpleDraweeView iv_hot_head;
    private TextView tv_player_hot;
    private TextView btn_follow;
    /**
     * Read from the "liveEndType" extra, defaulting to 60. It decides which statistics initView
     * shows and what the close buttons do in onClick.
     */
    private int LIVE_END_TYPE;// 直播的结束类型（主播结束 观看结束 回放结束）
    private LiveBean liveBean;
    private CheckBox mCbShareWX;
    private CheckBox mCbShareCircle;
    private CheckBox mCbShareQQ;
    private CheckBox mCbShareQzone;
    private ImageButton btn_close2;
    private LinearLayout ll_publish_count;
    private LinearLayout ll_player_count;
    private TextView tv_hot_name;
    private TextView tv_fish_text;
    private TextView tv_end_title;
    private TextView tvCancel;
    /**
     * Replay length in whole seconds, defaulting to 0. It is formatted only for end type 62.
     */
    private int replayTime;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreateNoTitle(bundle);
        // The bean may be null when the extra is absent, so the later uses check it before
        // dereferencing.
        liveBean = (LiveBean) getIntent().getSerializableExtra("liveBean");
        // 状态 主播为60  观看人为61 播放状态为62
        LIVE_END_TYPE = getIntent().getIntExtra("liveEndType", 60);
        // 回放时间
        replayTime = getIntent().getIntExtra("replayTime", 0);
        // Must run after the extras are read, because it switches on LIVE_END_TYPE and reads
        // liveBean and replayTime.
        initView();
    }

    /**
     * The share checkbox that is currently checked, or null when none is. It lets onCheckedChanged
     * uncheck the previous box so that at most one stays checked.
     */
    private CompoundButton mCbLastChecked = null;

    private void initView() {
        ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
        tv_hot_count = (TextView) findViewById(R.id.tv_hot_count);
        tvDetailTime = (TextView) findViewById(R.id.tv_time);
        tvHeartCount = (TextView) findViewById(R.id.tv_heart_count);
        tv_fish_count = (TextView) findViewById(R.id.tv_fish_count);
        tv_hot_name = (TextView) findViewById(R.id.tv_hot_name);
        iv_hot_head = (SimpleDraweeView) findViewById(R.id.iv_hot_head);
        tv_player_hot = (TextView) findViewById(R.id.tv_player_hot);
        tv_end_title = (TextView) findViewById(R.id.tv_end_title);
        tv_fish_text = (TextView) findViewById(R.id.tv_fish_text);
        ll_publish_count = (LinearLayout) findViewById(R.id.ll_publish_count);
        ll_player_count = (LinearLayout) findViewById(R.id.ll_player_count);
        mCbShareWX = (CheckBox) findViewById(R.id.cb_share_wx);
        mCbShareCircle = (CheckBox) findViewById(R.id.cb_share_circle);
        mCbShareQQ = (CheckBox) findViewById(R.id.cb_share_qq);
        mCbShareQzone = (CheckBox) findViewById(R.id.cb_share_qzone);
        mCbShareWX.setOnCheckedChangeListener(this);
        mCbShareCircle.setOnCheckedChangeListener(this);
        mCbShareQQ.setOnCheckedChangeListener(this);
        mCbShareQzone.setOnCheckedChangeListener(this);
        tvCancel = (TextView) findViewById(R.id.btn_cancel);
        btn_follow = (TextView) findViewById(R.id.btn_follow);
        btn_close2 = (ImageButton) findViewById(R.id.btn_close2);
        tvCancel.setOnClickListener(this);
        btn_follow.setOnClickListener(this);
        btn_close2.setOnClickListener(this);

        // The avatar loads only when both the bean and its user info exist; otherwise the view
        // keeps whatever its layout gives it.
        if (liveBean != null && liveBean.getUser_info() != null) {
            FrescoUtils.getInstance().setImageUri(iv_hot_head, liveBean.getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
        }

        switch (LIVE_END_TYPE) {
            case 60:// 如果是主播退出 显示热度
                ll_hot.setVisibility(View.VISIBLE);
                // The counts come from long extras defaulting to 0, while fishCount and time are
                // string extras shown as given.
                tv_hot_count.setText(UnitSociax.getWanString(getIntent().getLongExtra("hotCount", 0)));
                btn_follow.setVisibility(View.GONE);
                tvHeartCount.setText(UnitSociax.getWanString(getIntent().getLongExtra("heartCount", 0)));
                tv_fish_count.setText(getIntent().getStringExtra("fishCount"));
                tvDetailTime.setText("开播时长" + getIntent().getStringExtra("time"));
                break;
            case 61:// 如果是观看人 显示主播
                ll_hot.setVisibility(View.GONE);
                // The follow button is hidden when the "following" extra is 1 or the stream's
                // is_auction is 1. Otherwise the viewer can follow the host from here.
                btn_follow.setVisibility(getIntent().getIntExtra("following", 0) == 1 || (liveBean != null && liveBean.getIs_auction() == 1) ? View.GONE : View.VISIBLE);
                // INVISIBLE rather than GONE keeps the host stats block's space in the layout
                // while showing the viewer block.
                ll_publish_count.setVisibility(View.INVISIBLE);
                ll_player_count.setVisibility(View.VISIBLE);
                tv_player_hot.setText(UnitSociax.getWanString(getIntent().getLongExtra("hotCount", 0)));
                tvDetailTime.setText(getIntent().getStringExtra("time"));
                break;
            case 62:// 播完显示回放时长
                ll_hot.setVisibility(View.GONE);
                btn_follow.setVisibility(View.GONE);
                tv_fish_text.setText("回放时长");
                tv_end_title.setText("回放结束");
                tvCancel.setText("返回直播列表");
                tvDetailTime.setVisibility(View.GONE);
                // This label is looked up only in the replay case, where the left statistic is
                // relabelled from its layout text to a viewer count.
                TextView tv_left_text = (TextView) findViewById(R.id.tv_left_text);
                tv_left_text.setText("观看人数");


                // The heart count view is reused to show the replay's total member count, taken
                // from a string extra.
                tvHeartCount.setText(getIntent().getStringExtra("totalMemberCount"));
                // Splits the seconds into h:m:s, for example replayTime 3725 gives 3725/3600 = 1,
                // 125/60 = 2 and 125%60 = 5, so "01:02:05". %02d is only a minimum width, so 100
                // or more hours prints three digits. The fixed locale keeps the output the same
                // whatever the device locale.
                tv_fish_count.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                        replayTime / 3600,         //小时
                        (replayTime % 3600) / 60,    //分钟
                        (replayTime % 3600) % 60     //秒
                ));
                if (liveBean != null && liveBean.getUser_info() != null) {
                    tv_hot_name.setVisibility(View.VISIBLE);
                    tv_hot_name.setText(liveBean.getUser_info().getUname());
                }

                break;
        }

        // An "e" extra carries a message for the user, and the dialog is built only when that
        // string is not empty.
        if (!NullUtil.isStringEmpty(getIntent().getStringExtra("e"))) {
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage(getIntent().getStringExtra("e"), 16);
            builder.setTitle("温馨提示", 18);
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
        }


    }


    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_over;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a box, either by the user or by the setChecked(false) call below, only clears
        // the tracked box and starts no share.
        if (!isChecked) {
            mCbLastChecked = null;
            return;
        }
        // Unchecking the previous box re-enters this listener with isChecked false, which nulls
        // mCbLastChecked. The new box is therefore assigned afterwards, since assigning it first
        // would lose it.
        if (mCbLastChecked != null) {
            mCbLastChecked.setChecked(false);
        }
        mCbLastChecked = buttonView;

        // For example, checking QQ while WeChat is checked unchecks WeChat, records QQ and calls
        // startShare with QQ.NAME.
        switch (buttonView.getId()) {
            case R.id.cb_share_wx:
                startShare(Wechat.NAME, liveBean);
                break;
            case R.id.cb_share_circle:
                startShare(WechatMoments.NAME, liveBean);
                break;
            case R.id.cb_share_qq:
                startShare(QQ.NAME, liveBean);
                break;
            case R.id.cb_share_qzone:
                startShare(QZone.NAME, liveBean);
                break;
        }
    }

    /**
     * Does nothing when there is no LiveBean to share. The Activity's bean is passed in
     * explicitly, so it shadows the field of the same name.
     */
    private void startShare(String name, LiveBean liveBean) {
        if (liveBean == null)
            return;


        // Only the two WeChat platforms need the WeChat client. If it is missing, a toast is shown
        // and no share starts, while the QQ platforms skip this check.
        if ((Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name))
                && !WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).isWXAppInstalled()) {
            ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
            return;
        }

        // Wraps the chosen ShareSDK platform and shares the live bean with a fixed image URL. The
        // finish listener is registered after doShareLive is called.
        FunctionThirdPlatForm shareForm = new FunctionThirdPlatForm(LiveOverActivity.this, ShareSDK.getPlatform(name));
        shareForm.doShareLive(liveBean, "http://passport.example/data/avatar/002/60/11/90_avatar_big.jpg");
        shareForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                try {
                    // After a successful share the server is notified, and the reward toast
                    // appears only when the response status is "1". A JSON error is printed and
                    // otherwise ignored, and an ApiException raised while building the request is
                    // also printed.
                    new Api.Live().doShareCallback(new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                if ("1".equals(response.getString("status"))) {
                                    ToastUtils.showToastWithImage(LiveOverActivity.this, "分享成功，获得", "X10");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void shareError() {
            }
        });
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // Both buttons finish the screen for every end type. The host (60) is first sent to
        // ActivityHome with the live tab selected, and a viewer (61) first broadcasts
        // UPDATE_LIVE_LIST with the stream id when the bean exists. A replay (62) only finishes.
        switch (view.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_close2:
                if (LIVE_END_TYPE == 60) {
                    Intent intent = new Intent(LiveOverActivity.this, ActivityHome.class);
                    intent.putExtra("select_tab", "select_live");
                    startActivity(intent);
                }
                if (LIVE_END_TYPE == 61) {
                    if (liveBean != null) {
                        Intent intent = new Intent(AppConstant.UPDATE_LIVE_LIST);
                        intent.putExtra("live_id", liveBean.getId());
                        sendBroadcast(intent);
                    }
                }
                finish();
                break;
            case R.id.btn_follow:
                // Following needs the host's uid, so nothing happens without both the bean and its
                // user info.
                if (liveBean != null && liveBean.getUser_info() != null) {
                    // changeFollowing returns its result directly, so it runs on a new thread, and
                    // the UI changes are posted back with runOnUiThread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Message msg = new Message();
                                msg.what = 112;
                                // The result is cast to JSONObject, and any failure, including a
                                // failed cast or a network error, is only printed. In that case
                                // the button stays visible.
                                final JSONObject jsonObject = (JSONObject) new Api.Users().changeFollowing(liveBean.getUser_info().getUid(), 1);
                                LiveOverActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Only status "1" counts as success, which shows a
                                            // toast and hides the button to prevent a repeat
                                            // follow.
                                            if (jsonObject.getString("status").equals("1")) {
                                                ToastUtils.showToastWithImg(LiveOverActivity.this, "关注成功", 10);
                                                btn_follow.setVisibility(View.GONE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
                break;
        }
    }


}
