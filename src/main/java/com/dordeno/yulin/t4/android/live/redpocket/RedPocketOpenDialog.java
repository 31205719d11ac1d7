/*
 * Runs the viewer-side "open red packet" dialog in a live room. onCreate picks the layout, finds
 * the views, and starts a countdown whose isCounting flag blocks opening until it finishes. A tap
 * on open notifies the optional listener, swaps in the animated image, locks closing and calls
 * grabRedPackage. A JSON object with status "1" opens RedPocketOpenResultDialog with the grabbed
 * amount and posts a chat-room message. Failures and array or string replies open it with -1
 * instead, and this dialog dismisses itself.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.live.TCChatRoomMgr;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RedPocketOpenDialog extends Dialog implements View.OnClickListener {

    Context context;
    private String room_id;
    private String live_record_id;
    private String redpackage_id;
    private ImageView iv_open_pocket, iv_host_head, iv_close;
    private GifImageView iv_open_pocket_gif;
    private TextView tv_host_name, tv_time_countdown;
    private OnClickOpenListener onClickOpenListener;
    private String mPusherNicName;
    private String mPusherAvatar;
    private int yupiaoCount;
    /**
     * A value of 1 selects the small layouts and is passed on to the result dialog; any other
     * value uses the full-size ones.
     */
    private int mViewType = 0;
    private CountDownTimer mc;
    /**
     * Holds the remaining countdown in milliseconds and is refreshed on every tick, so a later
     * onCreate restarts the timer from what is left.
     */
    private long nowmillis;
    /**
     * Set true by onTick and false by onFinish; while true, taps on the open button only show a
     * toast.
     */
    private boolean isCounting;

    public RedPocketOpenDialog(Context context, String live_record_id, String redpackage_id, String room_id, String mPusherAvatar, String mPusherNicName, int viewType, long countTime) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.redpackage_id = redpackage_id;
        this.room_id = room_id;
        this.live_record_id = live_record_id;
        this.mPusherAvatar = mPusherAvatar;
        this.mPusherNicName = mPusherNicName;
        this.mViewType = viewType;
        this.nowmillis = countTime;
    }

    /**
     * This form leaves mViewType at 0, so the full-size layouts are used.
     */
    public RedPocketOpenDialog(Context context, String live_record_id, String redpackage_id, String room_id, String mPusherAvatar, String mPusherNicName, long counttime) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.redpackage_id = redpackage_id;
        this.room_id = room_id;
        this.live_record_id = live_record_id;
        this.mPusherAvatar = mPusherAvatar;
        this.mPusherNicName = mPusherNicName;
        this.nowmillis = counttime;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewType == 1) {
            setContentView(com.dordeno.yulin.android.R.layout.dialog_red_pocket_open_small);
        } else {
            setContentView(com.dordeno.yulin.android.R.layout.dialog_red_pocket_open);
        }
        // Views must be found before listeners are attached, before the countdown starts writing
        // tv_time_countdown, and before initData fills the host avatar and name.
        initView();
        initListener();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        dialogWindow.setAttributes(lp);
        showCountTime(nowmillis, redpackage_id);
        initData();
    }

    private void initView() {
        iv_open_pocket = findViewById(com.dordeno.yulin.android.R.id.iv_open_pocket);
        iv_host_head = findViewById(com.dordeno.yulin.android.R.id.iv_host_head);
        tv_host_name = findViewById(com.dordeno.yulin.android.R.id.tv_host_name);
        iv_close = findViewById(com.dordeno.yulin.android.R.id.iv_close);

        tv_time_countdown = findViewById(com.dordeno.yulin.android.R.id.tv_time_countdown);

        iv_open_pocket_gif = findViewById(com.dordeno.yulin.android.R.id.iv_open_pocket_gif);
    }

    private void initListener() {
        iv_open_pocket.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    private void initData() {
        // The avatar is loaded through Api.mContext rather than this dialog's context.
        UIImageLoader.getInstance(Api.mContext).displayImage(mPusherAvatar, iv_host_head);
        tv_host_name.setText("来自" + mPusherNicName + "的红包");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == com.dordeno.yulin.android.R.id.iv_close) {
            iv_open_pocket_gif.setVisibility(View.GONE);
            this.dismiss();
        } else if (vId == com.dordeno.yulin.android.R.id.iv_open_pocket) {
            if (!isCounting) {
                if (onClickOpenListener != null) {
                    onClickOpenListener.openCallBack();
                }
                iv_open_pocket.setVisibility(View.GONE);
                iv_open_pocket_gif.setVisibility(View.VISIBLE);
                // Closing by the button, back key or outside touch is turned off while the request
                // runs. Every response path that ends the flow dismisses the dialog itself.
                iv_close.setClickable(false);
                setCancelable(false);
                requestData();
            } else {
                ToastUtils.showToastWithImg(context, "倒计时结束后开抢", 20);
            }

        }
    }

    private void requestData() {
        try {
            // Each failure callback, and a success that delivers a JSONArray or a plain string,
            // ends in showErrorResultDialog. Only a JSONObject success is checked for status.
            new Api.Live().grabRedPackage(live_record_id, redpackage_id, room_id, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showErrorResultDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showErrorResultDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    showErrorResultDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    showErrorResultDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    showErrorResultDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only a non-null JSON object is examined; status and fish_pmoney are read
                    // from its string form.
                    if (response != null) {
                        String status = UnitSociax.getFieldValue(response.toString(), "status");
                        if (status.equals("1")) {//领取成功
                            // fish_pmoney must parse as an int. For example "5" opens the result
                            // dialog showing 5 and sends "5" to the chat room.
                            int isGrabedYupiao = Integer.parseInt(UnitSociax.getFieldValue(response.toString(), "fish_pmoney"));
                            new RedPocketOpenResultDialog(context, isGrabedYupiao, mViewType).show();
                            iv_open_pocket_gif.setVisibility(View.GONE);
                            RedPocketOpenDialog.this.dismiss();
                            TCChatRoomMgr.getInstance(context).sendReceiveRedPocketMessage(isGrabedYupiao + "");
                        } else {
                            showErrorResultDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorResultDialog() {
        // The value -1 tells the result dialog to show its "nothing grabbed" background with the
        // amount row hidden.
        new RedPocketOpenResultDialog(context, -1, mViewType).show();
        iv_open_pocket_gif.setVisibility(View.GONE);
        RedPocketOpenDialog.this.dismiss();
    }


    @Override
    public void show() {
        // Outside touches never dismiss this dialog. The animation is set before super.show so it
        // applies to the window as it appears.
        this.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.red_pocket_open_animation);
        super.show();
    }

    public void showCountTime(long nowmillis, String id) {
        // The timer is created once and reused; later calls only give it a new stop time and
        // packet id.
        if (null == mc) {
            mc = new CountDownTimer(nowmillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    isCounting = true;
                    RedPocketOpenDialog.this.nowmillis = millisUntilFinished;
                    // The remaining time is formatted as a Date in UTC with
                    // "mm:ss". For example, 90000 ms shows "01:30". Minutes wrap at 60, so an hour
                    // or more shows only the minutes part.
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    // UTC keeps the local zone offset out of the formatted duration; a zone 30
                    // minutes off UTC would otherwise shift the minutes shown.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    tv_time_countdown.setText("距离开抢还剩 " + sdf.format(new Date(millisUntilFinished)));
                }

                @Override
                public void onFinish(String id) {
                    // Clearing the flag lets the next tap on open start the grab request.
                    isCounting = false;
                    tv_time_countdown.setVisibility(View.GONE);
                }
            };
        }
        // A call while a countdown is running leaves it alone instead of restarting it.
        if (!isCounting) {
            mc.setmStopTimeInFuture(nowmillis);
            mc.setRedpackage_id(id);
            mc.start();
        }
    }

    /**
     * Called on a tap on open once the countdown has finished, before the grab request is sent.
     */
    public interface OnClickOpenListener {
        void openCallBack();
    }

    public void setOnClickOpenListener(OnClickOpenListener onClickOpenListener) {
        this.onClickOpenListener = onClickOpenListener;
    }
}
