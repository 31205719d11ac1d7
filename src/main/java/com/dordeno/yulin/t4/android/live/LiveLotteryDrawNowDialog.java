/*
 * Shows a live-stream lottery panel with the prize, the entry condition, the entry and participant
 * counts, and either a countdown or a gift-goal progress bar, chosen by the event's type. The
 * constructor stores the event and starting counts, then inflates and binds the views. Each show()
 * repaints everything from the stored fields, so values passed to the setters between shows are
 * kept. Ending the lottery early needs a confirmation popup and then calls the registered stop
 * listener; this dialog does not dismiss itself there.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 抽奖弹窗
 */
public class LiveLotteryDrawNowDialog extends Dialog {
    private Context context;
    private View view;
    private int type;
    private ModleEventInfo modleEventInfoStart;
    private int joinPeopleCount;
    private int NumPublisher;
    /**
     * Received-gift count drawn on the progress bar; only type-3 events show it.
     */
    private int progress;
    private TextView tv_gift_name;
    private TextView tv_gift_zong_num;
    private TextView tv_join_condition;
    private TextView tv_time;
    private TextView tv_progress;
    private TextView tv_progress_all;
    private TextView tv_join_content;
    private ImageView iv_type;
    private TextView tv_type_num;
    private TextView tv_type;
    private TextView tv_all_people_num;
    private TextView tv_all_people_type;
    private TextView tv_stop;
    private LinearLayout lin_text;
    private LinearLayout lin_progress;
    private ProgressBar pb_num;
    /**
     * Countdown length in milliseconds, used by event types 1 and 2 only.
     */
    private long cut_time;

    /**
     * initView runs here, so the views exist before any setter or show() touches them.
     */
    public LiveLotteryDrawNowDialog(Context context, int type, ModleEventInfo modleEventInfoStart, int joinPeopleCount, int NumPublisher, int progress, long cut_time) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.type = type;
        this.modleEventInfoStart = modleEventInfoStart;
        this.joinPeopleCount = joinPeopleCount;
        this.NumPublisher = NumPublisher;
        this.progress = progress;
        this.cut_time = cut_time;
        initView();
    }

    /**
     * Every show re-runs initData, which redraws the counts and progress from the latest values
     * stored by the constructor or the setters.
     */
    @Override
    public void show() {
        super.show();
        initData();
    }

    private void initView() {
        // Lets the dialog window draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_lottery_draw_now, null);
        setContentView(view);

        tv_gift_name = findViewById(R.id.tv_gift_name);
        tv_gift_zong_num = findViewById(R.id.tv_gift_zong_num);
        tv_join_condition = findViewById(R.id.tv_join_condition);
        tv_time = findViewById(R.id.tv_time);

        tv_progress = findViewById(R.id.tv_progress);
        tv_progress_all = findViewById(R.id.tv_progress_all);
        tv_join_content = findViewById(R.id.tv_join_content);
        tv_type_num = (TextView) findViewById(R.id.tv_type_num);
        tv_type = findViewById(R.id.tv_type);
        tv_all_people_num = findViewById(R.id.tv_all_people_num);
        tv_all_people_type = findViewById(R.id.tv_all_people_type);
        tv_stop = findViewById(R.id.tv_stop);
        lin_text = findViewById(R.id.lin_text);
        lin_progress = findViewById(R.id.lin_progress);
        pb_num = findViewById(R.id.pb_num);
        iv_type = findViewById(R.id.iv_type);

        // Runs after setContentView, sizing the window for whatever orientation is current at
        // construction.
        setDialogStyle();


        setCanceledOnTouchOutside(true);
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder dia = new PopUpWindowAlertDialog.Builder(context);
                dia.setMessage("您将要提前结束本次抽奖", 16);
                dia.setTitle(null, 0);
                dia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // With no listener registered, confirming does nothing and the panel stays
                        // open.
                        if (onCallStopLotteryDrawLisener != null) {
                            onCallStopLotteryDrawLisener.StopCallBack();
                        }
                    }
                });

                dia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                dia.create();

            }
        });
    }

    /**
     * Type 1 is a timed gift lottery, type 2 a timed password-message lottery, type 3 a gift-goal
     * lottery with a progress bar. Any other type leaves both layouts as inflated and clears the
     * tip text. The counts, prize and condition below are written for every type.
     */
    private void initData() {
        String type_tip = "赠送礼物";
        if (modleEventInfoStart.getEvent_type() == 1) {
            lin_progress.setVisibility(View.GONE);
            lin_text.setVisibility(View.VISIBLE);
            iv_type.setImageResource(R.drawable.ic_lucky_draw3);
            tv_type.setText("礼物数量");
            showCountTime(cut_time, tv_time);
            tv_all_people_type.setText("参与人数");
            // The cost is unit price times required count, e.g. a gift at 10 per unit with count 5
            // reads "*5（50龙币）".
            tv_join_content.setText("指定礼物：" + modleEventInfoStart.getGift_info().getGift_name() + "*" + modleEventInfoStart.getLive_gift_num() + "（" +
                    (modleEventInfoStart.getGift_info().getFish_money() * modleEventInfoStart.getLive_gift_num()) + "龙币）");
        } else if (modleEventInfoStart.getEvent_type() == 2) {
            lin_progress.setVisibility(View.GONE);
            lin_text.setVisibility(View.VISIBLE);
            iv_type.setImageResource(R.drawable.ic_lucky_draw6);
            tv_type.setText("消息数量");
            tv_all_people_type.setText("有效人数");
            showCountTime(cut_time, tv_time);
            tv_join_content.setText("口令内容：" + modleEventInfoStart.getJoin_password());
            type_tip = "发送消息";
        } else if (modleEventInfoStart.getEvent_type() == 3) {
            lin_progress.setVisibility(View.VISIBLE);
            lin_text.setVisibility(View.GONE);
            iv_type.setImageResource(R.drawable.ic_lucky_draw3);
            tv_type.setText("礼物数量");
            tv_all_people_type.setText("参与人数");
            tv_progress_all.setText(modleEventInfoStart.getEnd_gift_num() + "");
            // The max is set before the progress, so a progress above the previous max is not
            // clamped against it.
            pb_num.setMax(modleEventInfoStart.getEnd_gift_num());
            pb_num.setProgress(progress);
            tv_progress.setText(progress + "");
            tv_join_content.setText("指定礼物：" + modleEventInfoStart.getGift_info().getGift_name() + "（" +
                    modleEventInfoStart.getGift_info().getFish_money() + "龙币）");

        } else {
            // With no tip, the condition line ends in a bare "+".
            type_tip = "";
        }
        // An unmatched join type stays empty, giving a condition such as "参与条件：+赠送礼物".
        String join_type = "";
        if (modleEventInfoStart.getJoin_type() == 1) {
            join_type = "全部用户";
        } else if (modleEventInfoStart.getJoin_type() == 2) {
            join_type = "关注主播";
        } else if (modleEventInfoStart.getJoin_type() == 3) {
            join_type = "我的粉丝团";
        } else if (modleEventInfoStart.getJoin_type() == 4) {
            join_type = "关注主播且加入粉丝团";
        }
        tv_gift_name.setText(modleEventInfoStart.getPrize_name());
        tv_gift_zong_num.setText("共" + modleEventInfoStart.getPrize_num() + "人");
        tv_type_num.setText(NumPublisher + "");
        tv_all_people_num.setText(joinPeopleCount + "");
        tv_join_condition.setText("参与条件：" + join_type + "+" + type_tip);
    }

    /**
     * Keeps the value so the next show() repaints it; the max set in initData is not changed.
     */
    public void setProgress(int i) {
        progress = i;
        pb_num.setProgress(i);
        tv_progress.setText(i + "");

    }

    /**
     * Updates both counters at once. The fields are stored as well, because show() would otherwise
     * redraw the older constructor values.
     */
    public void setNum(int numpublisher, int peoplenum) {
        NumPublisher = numpublisher;
        joinPeopleCount = peoplenum;
        tv_type_num.setText(numpublisher + "");
        tv_all_people_num.setText(peoplenum + "");
    }

    public void setTypeNum(int numpublisher) {
        NumPublisher = numpublisher;
        tv_type_num.setText(numpublisher + "");
    }

    public void setPeopleNum(int peoplenum) {
        joinPeopleCount = peoplenum;
        tv_all_people_num.setText(peoplenum + "");
    }


    /**
     * Set true by the first tick and false on finish; it decides whether a newly built timer gets
     * started.
     */
    protected boolean isCounting;
    protected CountDownTimer mc;

    /**
     * Each call builds a new timer and stores it in mc, but starts it only when no earlier one is
     * ticking. isCounting turns true only at the first tick, so a second call before that tick
     * also starts its timer.
     */
    public void showCountTime(long time, TextView tv) {
        mc = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounting = true;
                // The remaining milliseconds are treated as a time from the epoch and printed in
                // UTC, so 125000 ms reads 02:05. "mm" wraps past 59, so 3725000 ms (1h 2m 5s) also
                // reads 02:05.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = new Date(millisUntilFinished);
                String s = sdf.format(d);
                tv.setText("距离开奖 " + s);
            }

            @Override
            public void onFinish(String mStopTime) {
                // Clearing the flag lets the next showCountTime start its timer.
                isCounting = false;
                tv.setText("距离开奖 00:00");
            }
        };
        if (!isCounting) {
            mc.setmStopTimeInFuture(time);
            mc.start();
        }
    }


    /**
     * Portrait gives a full-width bottom sheet 388dp tall; landscape gives a full-height side
     * panel 375dp wide on the right. Any other orientation keeps the window's existing size and
     * gravity.
     */
    private void setDialogStyle() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenOrientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = UnitSociax.dip2px(context, 388);
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = UnitSociax.dip2px(context, 375);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        window.setAttributes(params);
    }

    /**
     * Re-applies the size for the current orientation before showing, so a rotation since
     * construction is taken into account.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    /**
     * Called only from the confirm button of the early-end popup.
     */
    private OnCallStopLotteryDrawLisener onCallStopLotteryDrawLisener;

    public void setOnCallStopLotteryDrawLisener(OnCallStopLotteryDrawLisener onCallStopLotteryDrawLisener) {
        this.onCallStopLotteryDrawLisener = onCallStopLotteryDrawLisener;
    }


    /**
     * The host implements StopCallBack to end the lottery once the user confirms.
     */
    public interface OnCallStopLotteryDrawLisener {
        void StopCallBack();
    }
}
