/*
 * Runs the daily check-in screen. onCreate builds the views and loads the current check-in state
 * on a worker thread. Each network call posts its raw JSON result to MyHandler, which parses it
 * with Gson on the main thread, redraws the button, texts, level image and seven-day strip through
 * setCheckUI, and hides the loading dialog. The isCheckIn flag set there blocks a second check-in
 * request. A successful check-in is posted on EventBus and shown in CheckInSuccessDialog, and a
 * CheckInfoBean event triggers a reload.
 */
package com.dordeno.yulin.t4.android.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiCheckin;
import com.dordeno.yulin.t4.adapter.AdapterCheckinNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralDetail;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralShopping;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.TimeUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到
 */
public class ActivityYuLinCheckIn extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ImageView iv_level_image;
    private TextView btn_checkin_new;
    private FrameLayout fl_shell_mall;
    private TextView tv_show_text;
    private TextView tv_checkin_days;
    private TextView tv_con_num;
    /**
     * Created in initView, which onCreate calls before the first fetch, so the worker threads
     * started by this class find it set.
     */
    private MyHandler myHandler;
    private AdapterCheckinNew adapterCheckinNew;
    /**
     * Becomes true once the server reports today's check-in or a check-in succeeds; checkIn then
     * shows a toast instead of calling the API.
     */
    private boolean isCheckIn;
    private RecyclerView rv_check_in_days;
    private TextView tv_checkin_rule;
    /**
     * Message codes that tell MyHandler which response a worker thread is delivering.
     */
    private static final int GET_CHECKIN_INFO = 1;
    private static final int CHECKIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Registered here and unregistered in onDestroy, so patchCheckinRefresh receives events
        // only while this screen exists.
        EventBus.getDefault().register(this);
        initView();
        getCheckInfoNewest();
    }

    @Override
    protected int getLayoutId() {
        // Divides element 1 of getDpi by element 0 through Arith and parses the quotient. For
        // {1080, 2340} the ratio is about 2.17 and picks activity_checkin; for {1080, 1920} it is
        // about 1.78 and picks the not-fullscreen layout. A ratio of exactly 2 also takes the
        // not-fullscreen layout.
        double screenHWRate = UnitSociax.stringParseDouble(Arith.div(UnitSociax.getDpi(this)[1] + "", UnitSociax.getDpi(this)[0] + ""));
        return screenHWRate > 2 ? R.layout.activity_checkin : R.layout.activity_checkin_not_fullscreen;
    }

    @Override
    public String getTitleCenter() {
        return "签到";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    private void initView() {
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(ActivityYuLinCheckIn.this, ActivityCheckInDetail.class));
            }
        });
        myHandler = new MyHandler();
        iv_level_image = findViewById(R.id.iv_level_image);
        btn_checkin_new = findViewById(R.id.btn_checkin_new);
        fl_shell_mall = findViewById(R.id.fl_shell_mall);
        tv_show_text = findViewById(R.id.tv_show_text);
        tv_checkin_days = findViewById(R.id.tv_checkin_days);
        tv_con_num = findViewById(R.id.tv_con_num);
        tv_checkin_rule = findViewById(R.id.tv_checkin_rule);
        // Offsets the rule link from the top by the status-bar height plus 60dp; the cast requires
        // the view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_checkin_rule.getLayoutParams();
        layoutParams.setMargins(0, TDevice.getStatuBarHeight(this) + UnitSociax.dip2px(this,60), 0, 0);
        tv_checkin_rule.setLayoutParams(layoutParams);
        rv_check_in_days = findViewById(R.id.rv_check_in_days);
        // Horizontal strip of the days in the current seven-day cycle; setCheckUI tells the
        // adapter how many of them are done.
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_check_in_days.setLayoutManager(manager);
        adapterCheckinNew = new AdapterCheckinNew(this);
        rv_check_in_days.setAdapter(adapterCheckinNew);
        iv_level_image.setOnClickListener(this);
        btn_checkin_new.setOnClickListener(this);
        fl_shell_mall.setOnClickListener(this);
    }

    //获取签到信息
    private void getCheckInfoNewest() {
        // MyHandler hides this dialog once the result arrives, whether the call succeeded or not.
        showDialog(smallDialog);
        new Thread() {

            @Override
            public void run() {
                super.run();
                Message message = myHandler.obtainMessage();
                message.what = GET_CHECKIN_INFO;
                try {
                    // On ApiException obj stays null but the message is still sent, so
                    // setCheckData reports the failure and the dialog still closes.
                    message.obj = new Api.CheckinApi().getCheckInfo();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; in initView only the level image, the check-in button and the
        // shell-mall frame are given this listener.
        switch (view.getId()) {
            case R.id.btn_checkin_new:
                checkIn();
                break;
            case R.id.iv_level_image:
                startActivity(new Intent(this, ActivityCheckInDetail.class));
                break;
            case R.id.fl_shell_mall:
                startActivity(new Intent(this, ActivityIntegralShopping.class));
                break;
            case R.id.tv_my_shell:
                //跳转积分明细
                startActivity(new Intent(this, ActivityIntegralDetail.class));
                break;
            case R.id.tv_checkin_rule:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=28");
                startActivity(intent);
                break;
        }
    }

    /**
     * 跳转到兑吧
     */
    private void jumpToDuiBa() {
        try {
            showDialog(smallDialog);
            new Api.Duiba().getDuibaUrl(new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    hideDialog(smallDialog);
                    startActivity(new Intent(ActivityYuLinCheckIn.this, WebViewActivity.class).putExtra("url", data.toString()).putExtra("api_version", false));
                }

                @Override
                public void onError(Object data) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }


    private void checkIn() {
        // Requests only while isCheckIn is false; otherwise the already-checked-in toast is shown
        // without a network call.
        if (!isCheckIn) {
            showDialog(smallDialog);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiCheckin checkin = new Api.CheckinApi();
                    Message message = myHandler.obtainMessage();
                    message.what = CHECKIN;
                    try {
                        // Holds the raw response, or null on ApiException; checkInUpdate treats
                        // null as a failed check-in.
                        message.obj = checkin.checkIn(1);
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                    message.sendToTarget();
                }
            }).start();
        } else {
            ToastUtils.showToastWithImg(this, "今天已经签过到了", 20);
        }

    }

    /**
     * Parses the info response. With status 1 and data present, the server's ischeck flag drives
     * the UI. Any other parsed response shows its msg when showError is set and renders as not
     * checked in. A null result resets isCheckIn to false without touching the views, while a
     * parse exception only toasts and leaves isCheckIn as it was.
     */
    private void setCheckData(Object obj, boolean showError) {
        if (obj != null) {
            try {
                ModelCheckInfo checkInfo = new Gson().fromJson(new String(obj.toString()), ModelCheckInfo.class);
                if (checkInfo != null) {
                    if (checkInfo.getStatus() == 1 && checkInfo.getData() != null) {
                        setCheckUI(checkInfo.getData().isIscheck(), checkInfo);
                    } else {
                        if (showError)
                            ToastUtils.showToastWithImg(this, checkInfo != null ? checkInfo.getMsg() : "获取签到数据失败", 30);
                        setCheckUI(false, checkInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (showError)
                    ToastUtils.showToastWithImg(this, "获取签到数据失败", 30);
            }
        } else {
            if (showError)
                ToastUtils.showToastWithImg(this, "获取签到数据失败", 30);
            setCheckUI(false, null);
        }
    }

    /**
     * Always stores the flag but redraws only when data is present, so a call with null or
     * data-less info just resets the flag.
     */
    private void setCheckUI(boolean isCheckIn, ModelCheckInfo checkInfo) {
        this.isCheckIn = isCheckIn;
        if (checkInfo != null && checkInfo.getData() != null) {
            if (isCheckIn) {
                btn_checkin_new.setText("已签到");
                tv_show_text.setText(Html.fromHtml(getResources().getString(R.string.text_checkin, checkInfo.getData().getPercent())));
                tv_checkin_days.setVisibility(View.VISIBLE);
                tv_checkin_days.setText(Html.fromHtml(getResources().getString(R.string.text_checkin_days, checkInfo.getData().getTotal_num())));
            } else {
                btn_checkin_new.setText("签到领积分");
                tv_show_text.setText(Html.fromHtml(getResources().getString(R.string.text_before_checkin)));
            }
            iv_level_image.setVisibility(View.VISIBLE);
            // Shows a transparent placeholder while the level image loads.
            GlideUtils.getInstance().glideLoad(this, checkInfo.getData().getLevel().getSrc(), iv_level_image, R.drawable.transparent);
            int con_num = checkInfo.getData().getCon_num();
            tv_con_num.setText(con_num + "");
            // Gives the position in the current seven-day cycle. con_num 9 gives 2. con_num 14
            // gives 0, which is shown as 7 (the full week) if the user checked in today, or as 0
            // (a new week not yet begun) if not.
            int continue_days = con_num % 7;
            if (continue_days == 0) {
                if (isCheckIn) {
                    adapterCheckinNew.setContinue_days(7);
                } else {
                    adapterCheckinNew.setContinue_days(0);
                }
            } else {
                adapterCheckinNew.setContinue_days(continue_days);
            }
        }
    }

    /**
     * Handles the check-in response. On status 1 it posts the parsed info, marks the UI as checked
     * in and shows the reward dialog when data is present. Otherwise, or on null or unparsable
     * input, it toasts the server msg or the check_fail string.
     */
    private void checkInUpdate(Object obj) {
        if (obj != null) {
            try {
                ModelCheckInfo checkInfo = new Gson().fromJson(new String(obj.toString()), ModelCheckInfo.class);
                if (checkInfo != null) {
                    if (checkInfo.getStatus() == 1) {
                        // Lets other subscribers for ModelCheckInfo learn of the new check-in
                        // before this screen redraws.
                        EventBus.getDefault().post(checkInfo);
                        // Passes true regardless of the ischeck field, since status 1 means the
                        // server accepted the check-in.
                        setCheckUI(true, checkInfo);
                        if (checkInfo.getData() != null) {
                            new CheckInSuccessDialog(this, checkInfo, false).show();
                        }
                    } else {
                        ToastUtils.showToastWithImg(this, checkInfo != null ? checkInfo.getMsg() : getString(R.string.check_fail), 30);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastWithImg(this, getString(R.string.check_fail), 30);
            }
        } else {
            ToastUtils.showToastWithImg(this, getString(R.string.check_fail), 30);
        }
    }


    /**
     * Created on the main thread with no Looper argument, so it binds to the main looper and
     * handleMessage runs where views may be changed.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CHECKIN_INFO:
                    setCheckData(msg.obj, true);
                    // Runs after parsing; setCheckData and checkInUpdate catch their own parse
                    // exceptions, so the dialog still closes on failure.
                    hideDialog(smallDialog);
                    break;
                case CHECKIN:
                    checkInUpdate(msg.obj);
                    hideDialog(smallDialog);
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread; any CheckInfoBean post reloads the info, and the bean's
     * content is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void patchCheckinRefresh(ModelCheckInfo.CheckInfoBean checkinInfoBean) {
        getCheckInfoNewest();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog(smallDialog);
        EventBus.getDefault().unregister(this);
        // Runs on every exit from the screen, including visits where no check-in happened.
        TimeUtil.saveToday("checkin_time");
    }
}
