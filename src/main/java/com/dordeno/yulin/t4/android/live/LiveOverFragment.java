/*
 * Builds a full-screen end-of-session dialog for a live stream or replay, and fills it from
 * fragment arguments and a serialized LiveBean. onCreateDialog copies the arguments into fields
 * before initView, which picks one of three layouts by the end type. The four share check boxes
 * act as a single-choice group: onCheckedChanged hands the chosen platform to startShare, and a
 * successful share reports back to the server. Closing always finishes the host activity, and
 * first either opens the home tab or broadcasts a list update, depending on the end type. The
 * follow button calls the follow API on a background thread and applies the result on the UI
 * thread.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
*直播/回放结束弹窗
*/
public class LiveOverFragment extends DialogFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private LinearLayout ll_hot;
    private TextView tv_hot_count;
    private TextView tvDetailTime;
    private TextView tvHeartCount;
    private TextView tv_fish_count;
    private TextView tv_hot_name;
    private SimpleDraweeView iv_hot_head;
    private TextView btn_follow;
    private TextView tv_end_title;
    private TextView tv_fish_text;
    private LinearLayout ll_publish_count;
    private LinearLayout ll_player_count;
    private TextView tv_player_hot;
    private ImageButton btn_close2;

    private CheckBox mCbShareWX;
    private CheckBox mCbShareCircle;
    private CheckBox mCbShareQQ;
    private CheckBox mCbShareQzone;

    /**
     * Holds the one share box that is currently checked, so that checking another box can clear
     * it. It is reset to null whenever any box is unchecked.
     */
    private CompoundButton mCbLastChecked = null;
    private Dialog mOverDialog;
    private TextView tvCancel;
    private LiveBean liveBean;

    /**
     * Comes from the liveEndType argument, defaulting to 60. It selects both the layout branch in
     * initView and the close behaviour in onClick.
     */
    private int LIVE_END_TYPE;
    /**
     * A count of seconds, shown as hh:mm:ss only in the 62 branch of initView; it defaults to 0.
     */
    private int replayTime;

    public LiveOverFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Forces the host activity to portrait before the dialog is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mOverDialog = new Dialog(getActivity(), R.style.dialog);
        mOverDialog.setContentView(R.layout.activity_publish_over);
        // With cancel disabled, the back key does not dismiss the dialog. Only the cancel and
        // close buttons leave it, and both also finish the activity.
        mOverDialog.setCancelable(false);
        Window window = mOverDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sizes the window to the width (index 0) and height (index 1) returned by
        // UnitSociax.getDpi.
        lp.width = UnitSociax.getDpi(getActivity())[0];
        lp.height = UnitSociax.getDpi(getActivity())[1];
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // getArguments must be non-null here. liveBean may be absent, so every later use checks it
        // for null first.
        liveBean = (LiveBean) getArguments().getSerializable("liveBean");
        LIVE_END_TYPE = getArguments().getInt("liveEndType", 60);
        replayTime = getArguments().getInt("replayTime", 0);
        // Must run after the fields above are read, because initView branches on LIVE_END_TYPE and
        // liveBean.
        initView(mOverDialog);
        return mOverDialog;
    }

    private void initView(final Dialog mOverDialog) {
        ll_hot = (LinearLayout) mOverDialog.findViewById(R.id.ll_hot);
        tv_hot_count = (TextView) mOverDialog.findViewById(R.id.tv_hot_count);
        tvDetailTime = (TextView) mOverDialog.findViewById(R.id.tv_time);
        tvHeartCount = (TextView) mOverDialog.findViewById(R.id.tv_heart_count);
        tv_fish_count = (TextView) mOverDialog.findViewById(R.id.tv_fish_count);
        tv_hot_name = (TextView) mOverDialog.findViewById(R.id.tv_hot_name);
        iv_hot_head = (SimpleDraweeView) mOverDialog.findViewById(R.id.iv_hot_head);
        tv_player_hot = (TextView) mOverDialog.findViewById(R.id.tv_player_hot);
        tv_end_title = (TextView) mOverDialog.findViewById(R.id.tv_end_title);
        tv_fish_text = (TextView) mOverDialog.findViewById(R.id.tv_fish_text);
        ll_publish_count = (LinearLayout) mOverDialog.findViewById(R.id.ll_publish_count);
        ll_player_count = (LinearLayout) mOverDialog.findViewById(R.id.ll_player_count);
        mCbShareWX = (CheckBox) mOverDialog.findViewById(R.id.cb_share_wx);
        mCbShareCircle = (CheckBox) mOverDialog.findViewById(R.id.cb_share_circle);
        mCbShareQQ = (CheckBox) mOverDialog.findViewById(R.id.cb_share_qq);
        mCbShareQzone = (CheckBox) mOverDialog.findViewById(R.id.cb_share_qzone);
        // All four boxes share one listener, which is what lets onCheckedChanged keep them
        // mutually exclusive.
        mCbShareWX.setOnCheckedChangeListener(this);
        mCbShareCircle.setOnCheckedChangeListener(this);
        mCbShareQQ.setOnCheckedChangeListener(this);
        mCbShareQzone.setOnCheckedChangeListener(this);
        tvCancel = (TextView) mOverDialog.findViewById(R.id.btn_cancel);
        btn_follow = (TextView) mOverDialog.findViewById(R.id.btn_follow);
        btn_close2 = (ImageButton) mOverDialog.findViewById(R.id.btn_close2);
        tvCancel.setOnClickListener(this);
        btn_follow.setOnClickListener(this);
        btn_close2.setOnClickListener(this);

        // The avatar is loaded only when user info is present; getAvatar() is then dereferenced
        // without a check.
        if (liveBean != null && liveBean.getUser_info() != null) {
            FrescoUtils.getInstance()
                    .setImageUri(iv_hot_head, liveBean.getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable
                            .default_user);
        }
        // An end type other than 60, 61 or 62 matches no case, and the layout keeps its XML
        // defaults.
        switch (LIVE_END_TYPE) {
            case 60:
                ll_hot.setVisibility(View.VISIBLE);
                // getLong yields 0 when hotCount is missing, so the counter then shows the
                // formatted zero.
                tv_hot_count.setText(UnitSociax.getWanString(getArguments().getLong("hotCount")));
                btn_follow.setVisibility(View.GONE);

                tvHeartCount.setText(UnitSociax.getWanString(getArguments().getLong("heartCount")));
                tv_fish_count.setText(getArguments().getString("fishCount"));
                tvDetailTime.setText("开播时长" + getArguments().getString("time"));
                break;
            case 61:
                ll_hot.setVisibility(View.GONE);
                // Follow is hidden when the following argument is 1 or the bean is an auction. A
                // missing following argument reads as 0, so the button is shown.
                btn_follow.setVisibility((getArguments().getInt("following") == 1 || (liveBean != null && liveBean.getIs_auction() == 1)) ? View.GONE : View.VISIBLE);
                // INVISIBLE keeps the publisher stats' space in the layout, whereas GONE would let
                // the player stats shift.
                ll_publish_count.setVisibility(View.INVISIBLE);
                ll_player_count.setVisibility(View.VISIBLE);
                tv_player_hot.setText(UnitSociax.getWanString(getArguments().getLong("hotCount")));
                tvDetailTime.setText(getArguments().getString("time"));
                break;
            case 62:
                ll_hot.setVisibility(View.GONE);
                btn_follow.setVisibility(View.GONE);
                tv_fish_text.setText("回放时长");
                tv_end_title.setText("回放结束");
                tvCancel.setText("返回直播列表");
                tvDetailTime.setVisibility(View.GONE);

                ((TextView) mOverDialog.findViewById(R.id.tv_left_text)).setText("观看人数");
                tvHeartCount.setText(getArguments().getString("totalMemberCount"));
                // For example, replayTime 3725 gives 3725/3600 = 1, 125/60 = 2 and 125%60 = 5,
                // which prints "01:02:05". Past 99 hours the hour field simply grows wider.
                tv_fish_count.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", replayTime / 3600,
                        (replayTime % 3600) / 60, (replayTime % 3600) % 60));
                if (liveBean != null && liveBean.getUser_info() != null) {
                    tv_hot_name.setVisibility(View.VISIBLE);
                    tv_hot_name.setText(liveBean.getUser_info().getUname());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking only forgets the last box; it starts no share.
        if (!isChecked) {
            mCbLastChecked = null;
            return;
        }
        if (mCbLastChecked != null) {
            // Unchecking the previous box re-enters this method with isChecked false, which nulls
            // mCbLastChecked. The next line then sets it again.
            mCbLastChecked.setChecked(false);
        }
        mCbLastChecked = buttonView;
        // A share starts every time a box becomes checked, so unchecking and rechecking the same
        // box shares again.
        switch (mCbLastChecked.getId()) {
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

    private void startShare(String platformName, LiveBean liveBean) {
        // Without a bean nothing is shared, but the box stays checked.
        if (liveBean == null) {
            return;
        }
        boolean needIsInstall = false;
        // Only the two Wechat platforms require the client to be installed; QQ and QZone go
        // straight to sharing.
        if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            needIsInstall = true;
        }
        // Short-circuits, so the installation check runs only when needIsInstall is true. It uses
        // the wx_app_id string resource.
        if (!needIsInstall || WXAPIFactory.createWXAPI(getActivity(), getString(R.string.wx_app_id), false)
                .isWXAppInstalled()) {
            FunctionThirdPlatForm functionThirdPlatForm = new FunctionThirdPlatForm(getActivity(),
                    ShareSDK.getPlatform(platformName));
            functionThirdPlatForm.doShareLive(liveBean, "http://passport.example/data/avatar/002/60/11/90_avatar_big.jpg");
            functionThirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                @Override
                public void shareSuccess() {
                    try {
                        Api.Live api = new Api.Live();
                        // After a reported share success, notifies the server. The reward toast
                        // appears only when the response status is the string "1".
                        api.doShareCallback(new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    if ("1".equals(response.getString("status"))) {
                                        ToastUtils.showToastWithImage(getActivity(), "分享成功，获得", "X10");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable ex) {
                                super.onFailure(statusCode, headers, responseString, ex);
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
        } else {
            // Reached only for the Wechat platforms when the client is not installed.
            ToastUtils.showToastWithImg(getActivity(), "您没有安装微信客户端~", 20);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and the close icon share one exit path.
            case R.id.btn_cancel:
            case R.id.btn_close2:
                mOverDialog.dismiss();
                // Type 60 opens ActivityHome with select_tab set to select_live before the current
                // activity finishes.
                if (LIVE_END_TYPE == 60) {
                    Intent intent2 = new Intent(getActivity(), ActivityHome.class);
                    intent2.putExtra("select_tab", "select_live");

                    startActivity(intent2);
                }
                // Type 61 broadcasts UPDATE_LIVE_LIST carrying this live's id, so registered
                // receivers can update their list.
                if (LIVE_END_TYPE == 61 && liveBean != null) {
                    Intent intent1 = new Intent(AppConstant.UPDATE_LIVE_LIST);
                    intent1.putExtra("live_id", liveBean.getId());
                    getActivity().sendBroadcast(intent1);
                }
                // Runs for every end type, including 62, after any intent or broadcast above.
                getActivity().finish();
                break;
            case R.id.btn_follow:
                //关注
                if (liveBean == null || liveBean.getUser_info() == null) return;
                // changeFollowing runs off the main thread. Its result is then posted back with
                // runOnUiThread, because views may only be touched on the UI thread.
                Thread followThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Message msg = new Message();
                            msg.what = 112;
                            Api.Users api = new Api.Users();
                            final JSONObject jsonObject = (JSONObject) api.changeFollowing(
                                    liveBean.getUser_info().getUid(), 1);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // On status "1" the button is hidden, so the same user
                                        // cannot be followed twice from this dialog.
                                        if (jsonObject.getString("status").equals("1")) {
                                            ToastUtils.showToastWithImg(getActivity(), "关注成功", 10);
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

                };
                followThread.start();
                break;
        }
    }
}
