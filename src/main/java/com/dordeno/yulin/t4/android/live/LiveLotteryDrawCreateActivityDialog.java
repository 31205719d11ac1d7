/*
 * Shows a bottom or side sheet in which a live-room host sets up one of three lottery event types,
 * validates the form for the chosen type and posts it to the server. The constructor builds every
 * view and wires all taps to onClick, which switches the visible form, opens the history, rule,
 * condition and gift pickers, or calls Reset and Commit. Picker results come back through
 * callbacks into the condition and gift fields, and the label text they set is what Commit checks.
 * A successful post is broadcast to the chat room through TCChatRoomMgr before the sheet closes.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so every clickable view funnels into one switch on the view id.
 */
public class LiveLotteryDrawCreateActivityDialog extends Dialog implements View.OnClickListener{
    private View view;
    private Context context;
    private LinearLayout ll_history;//历史开奖纪录
    private LinearLayout ll_rule;//抽奖规则
    private TextView tv_commit;//提交
    private LinearLayout ll_reset;//重置
    private TextView tv_lottery_draw_1;//抽奖类型1
    private TextView tv_lottery_draw_2;//抽奖类型2
    private TextView tv_lottery_draw_3;//抽奖类型3
    /**
     * Starts at 3, so Reset and Commit act on the third form until a type tab is tapped.
     */
    private int lotteryDrawType=3;//抽奖类型

    private LinearLayout ll_1;//类型1
    private EditText et_prize_name1;//奖品名称
    private EditText et_prize_people_num1;//中奖人数
    private EditText et_prize_gift_num1;//礼物数量
    private TextView tv_prize_gift1;//选择礼物
    private TextView tv_prize_setting1;//奖品设置

    private LinearLayout ll_2;//类型2
    private EditText et_prize_name2;//奖品名称
    private EditText et_prize_people_num2;//中奖人数
    private EditText et_prize_word2;//口令
    private TextView tv_prize_setting2;//奖品设置

    private LinearLayout ll_3;//类型3
    private EditText et_prize_name3;//奖品名称
    private EditText et_prize_people_num3;//中奖人数
    private EditText et_prize_gift_num3;//礼物数量
    private TextView tv_prize_gift3;//选择礼物
    private TextView tv_prize_setting3;//奖品设置

    /**
     * Picker results for each form; they are written only by the picker callbacks, cleared only by
     * Reset, and read by Commit to fill ids.
     */
    private ModelLiveGift gift_choose1;//礼物1  类型一
    private ModelWeiba condition11,condition12;//条件1,时间1  类型一
    private ModelWeiba condition21,condition22;//条件2,时间2  类型二
    private ModelLiveGift gift_choose3;//礼物3   类型三
    private ModelWeiba condition31;//条件1  类型三
    /**
     * Room id passed on to the history and gift picker dialogs.
     */
    private String mRoomId;
    /**
     * Used only after a successful post, to push the created event into the chat room.
     */
    private TCChatRoomMgr mTCChatRoomMgr;

    /**
     * Builds all views right here rather than in onCreate, so findViewById results and listeners
     * exist before the dialog is ever shown.
     */
    public LiveLotteryDrawCreateActivityDialog(Context context, String mRoomId, TCChatRoomMgr mTCChatRoomMgr) {
        super(context, R.style.BottomDialog);
        this.context =context;
        this.mRoomId=mRoomId;
        this.mTCChatRoomMgr=mTCChatRoomMgr;
        initView();
    }
    /**
     * Runs on the first show, after the constructor's initView, so these soft-input settings sit
     * on top of the window flags set there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow =  getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//默认隐藏软键盘，弹出时平移布局
    }
    /**
     * Inflates the layout, looks up every form view once and registers this dialog as the click
     * listener for the tabs, the header actions and the picker labels; the edit texts get no
     * listener and are only read in Commit.
     */
    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//半透明状态栏
        view = View.inflate(context, R.layout.dialog_lottery_draw_create_activity, null);
        setContentView(view);

        tv_lottery_draw_1=(TextView) findViewById(R.id.tv_lottery_draw_1);
        tv_lottery_draw_2=(TextView) findViewById(R.id.tv_lottery_draw_2);
        tv_lottery_draw_3=(TextView) findViewById(R.id.tv_lottery_draw_3);
        ll_history=(LinearLayout) findViewById(R.id.ll_history);
        ll_rule=(LinearLayout) findViewById(R.id.ll_rule);
        tv_commit=(TextView) findViewById(R.id.tv_commit);
        ll_reset=(LinearLayout) findViewById(R.id.ll_reset);

        ll_1=(LinearLayout) findViewById(R.id.ll_1);
        et_prize_name1=(EditText) findViewById(R.id.et_prize_name1);
        et_prize_people_num1=(EditText) findViewById(R.id.et_prize_people_num1);
        et_prize_gift_num1=(EditText) findViewById(R.id.et_prize_gift_num1);
        tv_prize_gift1=(TextView) findViewById(R.id.tv_prize_gift1);
        tv_prize_setting1=(TextView) findViewById(R.id.tv_prize_setting1);

        ll_2=(LinearLayout) findViewById(R.id.ll_2);
        et_prize_name2=(EditText) findViewById(R.id.et_prize_name2);
        et_prize_people_num2=(EditText) findViewById(R.id.et_prize_people_num2);
        et_prize_word2=(EditText) findViewById(R.id.et_prize_word2);
        tv_prize_setting2=(TextView) findViewById(R.id.tv_prize_setting2);

        ll_3=(LinearLayout) findViewById(R.id.ll_3);
        et_prize_name3=(EditText) findViewById(R.id.et_prize_name3);
        et_prize_people_num3=(EditText) findViewById(R.id.et_prize_people_num3);
        et_prize_gift_num3=(EditText) findViewById(R.id.et_prize_gift_num3);
        tv_prize_gift3=(TextView) findViewById(R.id.tv_prize_gift3);
        tv_prize_setting3=(TextView) findViewById(R.id.tv_prize_setting3);

        tv_lottery_draw_1.setOnClickListener(this);
        tv_lottery_draw_2.setOnClickListener(this);
        tv_lottery_draw_3.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_rule.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        tv_prize_gift1.setOnClickListener(this);
        tv_prize_setting1.setOnClickListener(this);
        tv_prize_setting2.setOnClickListener(this);
        tv_prize_gift3.setOnClickListener(this);
        tv_prize_setting3.setOnClickListener(this);
        // Sizes and places the window once here; showOrientationDialog repeats this so a later
        // show follows the current orientation.
        setDialogStyle();
        setCanceledOnTouchOutside(true);  //设置可以点击外部退出
    }

    /**
     * Dispatches on the tapped view's id; ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each tab case highlights the tapped tab with the rounded background and dark text,
            // resets the other two to no background and white text, records the type and shows
            // only the matching form. Values typed in hidden forms are kept, so switching back
            // shows them again.
            case R.id.tv_lottery_draw_1:
                tv_lottery_draw_1.setBackgroundResource(R.drawable.bg_round_white_top_6);
                tv_lottery_draw_2.setBackgroundResource(0);
                tv_lottery_draw_3.setBackgroundResource(0);

                tv_lottery_draw_1.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_lottery_draw_2.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_lottery_draw_3.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
                lotteryDrawType=1;
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.GONE);
                ll_3.setVisibility(View.GONE);
                break;
            case R.id.tv_lottery_draw_2:
                tv_lottery_draw_1.setBackgroundResource(0);
                tv_lottery_draw_2.setBackgroundResource(R.drawable.bg_round_white_top_6);
                tv_lottery_draw_3.setBackgroundResource(0);

                tv_lottery_draw_1.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_lottery_draw_2.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_lottery_draw_3.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
                lotteryDrawType=2;
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.GONE);
                break;
            case R.id.tv_lottery_draw_3:
                tv_lottery_draw_1.setBackgroundResource(0);
                tv_lottery_draw_2.setBackgroundResource(0);
                tv_lottery_draw_3.setBackgroundResource(R.drawable.bg_round_white_top_6);

                tv_lottery_draw_1.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_lottery_draw_2.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_lottery_draw_3.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                lotteryDrawType=3;
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                ll_3.setVisibility(View.VISIBLE);
                break;
            // Opens the draw history for this room in its own dialog; this sheet stays open
            // underneath.
            case R.id.ll_history:
                LiveLotteryDrawHistoryDialog liveLotteryDrawHistoryDialog=new LiveLotteryDrawHistoryDialog(context,mRoomId);
                liveLotteryDrawHistoryDialog.showOrientationDialog();
                break;
            // Opens the rule page in the in-app web view, passed through the "url" extra.
            case R.id.ll_rule:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=48");
                context.startActivity(intent);
                break;
            case R.id.ll_reset:
                Reset();
                break;
            case R.id.tv_commit:
                Commit();
                break;
            // The first two forms open the condition picker with argument 0 and use the two-value
            // callback; the single-value callback is left empty for them.
            case R.id.tv_prize_setting1:
                LiveLotteryDrawChooseConditionDialog liveLotteryDrawChooseConditionDialog=new LiveLotteryDrawChooseConditionDialog(context,0);
                liveLotteryDrawChooseConditionDialog.showOrientationDialog();
                liveLotteryDrawChooseConditionDialog.setOnDataCallBackListener(new LiveLotteryDrawChooseConditionDialog.OnDataCallBackListener() {
                    @Override
                    public void onDataCallBack(ModelWeiba modelWeiba) {
                    }
                    @Override
                    public void onDataCallBackAll(ModelWeiba condition1,ModelWeiba condition2) {
                        // Both fields are overwritten with whatever arrives, including null, but
                        // the label only changes when both are present, shown as the two names
                        // joined by a full-width comma.
                        LiveLotteryDrawCreateActivityDialog.this.condition11 = condition1;
                        LiveLotteryDrawCreateActivityDialog.this.condition12 = condition2;
                        if (condition11!=null && condition12!=null){
                            tv_prize_setting1.setText(LiveLotteryDrawCreateActivityDialog.this.condition11.getWeiba_name()+"，"+LiveLotteryDrawCreateActivityDialog.this.condition12.getWeiba_name());
                        }
                    }
                });
                break;
            case R.id.tv_prize_setting2:
                LiveLotteryDrawChooseConditionDialog liveLotteryDrawChooseConditionDialog2=new LiveLotteryDrawChooseConditionDialog(context,0);
                liveLotteryDrawChooseConditionDialog2.showOrientationDialog();
                liveLotteryDrawChooseConditionDialog2.setOnDataCallBackListener(new LiveLotteryDrawChooseConditionDialog.OnDataCallBackListener() {
                    @Override
                    public void onDataCallBack(ModelWeiba modelWeiba) {
                    }
                    @Override
                    public void onDataCallBackAll(ModelWeiba condition21,ModelWeiba condition22) {
                        LiveLotteryDrawCreateActivityDialog.this.condition21 = condition21;
                        LiveLotteryDrawCreateActivityDialog.this.condition22 = condition22;
                        if (condition21!=null && condition22!=null){
                            tv_prize_setting2.setText(LiveLotteryDrawCreateActivityDialog.this.condition21.getWeiba_name()+"，"+LiveLotteryDrawCreateActivityDialog.this.condition22.getWeiba_name());
                        }
                    }
                });
                break;
            // The third form opens the picker with argument 1 and takes a single result through
            // onDataCallBack; the two-value callback is unused here.
            case R.id.tv_prize_setting3:
                LiveLotteryDrawChooseConditionDialog liveLotteryDrawChooseConditionDialog3=new LiveLotteryDrawChooseConditionDialog(context,1);
                liveLotteryDrawChooseConditionDialog3.showOrientationDialog();
                liveLotteryDrawChooseConditionDialog3.setOnDataCallBackListener(new LiveLotteryDrawChooseConditionDialog.OnDataCallBackListener() {
                    @Override
                    public void onDataCallBack(ModelWeiba modelWeiba) {
                        LiveLotteryDrawCreateActivityDialog.this.condition31 = modelWeiba;
                        if (condition31!=null){
                            tv_prize_setting3.setText(LiveLotteryDrawCreateActivityDialog.this.condition31.getWeiba_name());
                        }
                    }
                    @Override
                    public void onDataCallBackAll(ModelWeiba modelWeiba,ModelWeiba modelWeiba2) {
                    }
                });
                break;
            // Gift pickers for forms 1 and 3 get the room id; each tap builds a new picker
            // instance.
            case R.id.tv_prize_gift1:
                LiveLotteryDrawChooseGiftDialog liveLotteryDrawChooseGiftDialog=new LiveLotteryDrawChooseGiftDialog(context,mRoomId);
                liveLotteryDrawChooseGiftDialog.showOrientationDialog();
                liveLotteryDrawChooseGiftDialog.setOnDataCallBackListener(new LiveLotteryDrawChooseGiftDialog.OnDataCallBackListener() {
                    @Override
                    public void onDataCallBack(ModelLiveGift modelLiveGift) {
                        // A null result is ignored, keeping any earlier gift. The label reads
                        // name, space, price and the coin suffix, for example a gift named Rose
                        // priced 10 shows "Rose 10龙币".
                        if (modelLiveGift!=null){
                            gift_choose1=modelLiveGift;
                            tv_prize_gift1.setText(gift_choose1.getGift_name()+" "+gift_choose1.getFish_money()+"龙币");
                        }
                    }
                });
                break;
            case R.id.tv_prize_gift3:
                LiveLotteryDrawChooseGiftDialog liveLotteryDrawChooseGiftDialog3=new LiveLotteryDrawChooseGiftDialog(context,mRoomId);
                liveLotteryDrawChooseGiftDialog3.showOrientationDialog();
                liveLotteryDrawChooseGiftDialog3.setOnDataCallBackListener(new LiveLotteryDrawChooseGiftDialog.OnDataCallBackListener() {
                    @Override
                    public void onDataCallBack(ModelLiveGift modelLiveGift) {
                        if (modelLiveGift!=null){
                            gift_choose3=modelLiveGift;
                            tv_prize_gift3.setText(gift_choose3.getGift_name()+" "+gift_choose3.getFish_money()+"龙币");
                        }
                    }
                });
                break;
        }
    }
    /**
     * Clears only the form of the current type, wiping both the visible text and the matching
     * picker fields so that label text and stored selection stay in step; the other two forms keep
     * their values.
     */
    public void Reset(){
        switch (lotteryDrawType){
            case 1:
                et_prize_name1.setText("");
                et_prize_people_num1.setText("");
                et_prize_gift_num1.setText("");
                tv_prize_gift1.setText("");
                tv_prize_setting1.setText("");

                gift_choose1=null;
                condition11=null;
                condition12=null;
                break;
            case 2:
                et_prize_name2.setText("");
                et_prize_people_num2.setText("");
                et_prize_word2.setText("");
                tv_prize_setting2.setText("");

                condition21=null;
                condition22=null;
                break;
            case 3:
                et_prize_name3.setText("");
                et_prize_people_num3.setText("");
                et_prize_gift_num3.setText("");
                tv_prize_gift3.setText("");
                tv_prize_setting3.setText("");

                gift_choose3=null;
                condition31=null;
                break;
        }
    }
    /**
     * Validates the current form top to bottom and stops at the first failure with a toast,
     * sending nothing. Only when every check passes is the request posted; event_type is always
     * sent, and each branch adds its own keys.
     */
    public void Commit(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("event_type", "" + lotteryDrawType);
        switch (lotteryDrawType){
            case 1:
                // Emptiness checks on the picker labels stand in for checking the picker fields,
                // since the labels are set only when a pick succeeds and cleared by Reset.
                if(NullUtil.isStringEmpty(et_prize_name1.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入奖品名称",20);return;
                }
                if(NullUtil.isStringEmpty(et_prize_people_num1.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入中奖人数",20);return;
                }
                if(NullUtil.isStringEmpty(tv_prize_gift1.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请选择礼物",20);return;
                }
                if(NullUtil.isStringEmpty(et_prize_gift_num1.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入礼物数量",20);return;
                }
                // Accepts gift counts from 1 to 1314 inclusive: "5" passes, while "0" and "1500"
                // both stop with the check-gift-count toast.
                if(Integer.parseInt(et_prize_gift_num1.getText().toString())==0 || Integer.parseInt(et_prize_gift_num1.getText().toString())>1314){
                    ToastUtils.showToastWithImg(context,"请检查礼物数量",20);return;
                }
                if(NullUtil.isStringEmpty(tv_prize_setting1.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请选择条件",20);return;
                }
                param.put("prize_name", et_prize_name1.getText().toString());
                param.put("prize_num",et_prize_people_num1.getText().toString());
                // Ids are added only for non-null picks; the keys are omitted otherwise rather
                // than sent empty.
                if (condition11!=null){
                    param.put("join_type", ""+condition11.getWeiba_id());
                }
                if (condition12!=null){
                    param.put("time_step", ""+condition12.getWeiba_id());
                }
                if (gift_choose1!=null){
                    param.put("live_gift_id", ""+gift_choose1.getGift_id());
                }
                // Form 1 sends its count as live_gift_num, while form 3 below sends its count as
                // end_gift_num.
                param.put("live_gift_num",et_prize_gift_num1.getText().toString());
                break;
            // Form 2 has no gift; it sends the typed passphrase as join_password instead.
            case 2:
                if(NullUtil.isStringEmpty(et_prize_name2.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入奖品名称",20);return;
                }
                if(NullUtil.isStringEmpty(et_prize_people_num2.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入中奖人数",20);return;
                }
                if(NullUtil.isStringEmpty(et_prize_word2.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入口令",20);return;
                }
                if(NullUtil.isStringEmpty(tv_prize_setting2.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请选择条件",20);return;
                }
                param.put("prize_name", et_prize_name2.getText().toString());
                param.put("prize_num",et_prize_people_num2.getText().toString());
                if (condition21!=null){
                    param.put("join_type", ""+condition21.getWeiba_id());
                }
                if (condition22!=null){
                    param.put("time_step", ""+condition22.getWeiba_id());
                }
                param.put("join_password",et_prize_word2.getText().toString());
                break;
            case 3:
                if(NullUtil.isStringEmpty(et_prize_name3.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入奖品名称",20);return;
                }
                if(NullUtil.isStringEmpty(et_prize_people_num3.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入中奖人数",20);return;
                }
                if(NullUtil.isStringEmpty(tv_prize_gift3.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请选择礼物",20);return;
                }
                if(NullUtil.isStringEmpty(et_prize_gift_num3.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请输入礼物数量",20);return;
                }
                // Unlike form 1, only zero is rejected here; there is no upper bound, so "1500"
                // passes.
                if(Integer.parseInt(et_prize_gift_num3.getText().toString())==0){
                    ToastUtils.showToastWithImg(context,"请检查礼物数量",20);return;
                }
                if(NullUtil.isStringEmpty(tv_prize_setting3.getText().toString())){
                    ToastUtils.showToastWithImg(context,"请选择条件",20);return;
                }
                param.put("prize_name", et_prize_name3.getText().toString());
                param.put("prize_num",et_prize_people_num3.getText().toString());
                // Form 3 has a single condition and so never sends time_step.
                if (condition31!=null){
                    param.put("join_type", ""+condition31.getWeiba_id());
                }
                if (gift_choose3!=null){
                    param.put("live_gift_id", ""+gift_choose3.getGift_id());
                }
                param.put("end_gift_num",et_prize_gift_num3.getText().toString());
                break;
        }
        // Posts the collected map to the LiveEvent eventPost endpoint; the handler decides whether
        // the sheet closes.
        OKhttpUtils.getInstance().doPost(context, new String[]{"LiveEvent","eventPost"}, param, new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // On a success flag the server's message is shown (or the default success text),
                // the returned data is parsed as ModleEventInfo, serialised back to JSON with
                // Gson, sent as a lottery message to the chat room, and only then is the sheet
                // dismissed.
                if(JsonUtil.getInstance().isSuccess(response)){
                    ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(response,"设置成功"),10);
                    ModleEventInfo eventInfo = JsonUtil.getInstance().getDataObject(response, ModleEventInfo.class).getData();
                    mTCChatRoomMgr.sendDrawLotteryMessage(new Gson().toJson(eventInfo));
                    dismiss();
                }else{
                    ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(response,"设置失败"),20);
                }
            }
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToastWithImg(context,"网络错误",10);
            }
        });
    }

    /**
     * Runs initData after the window is up on every show, including shows started by
     * showOrientationDialog.
     */
    @Override
    public void show() {
        super.show();
        initData();
    }

    /**
     * Reads the current orientation each time it is called. Portrait docks the sheet to the bottom
     * at full width and 388dp height with the bottom animation; landscape docks it to the right at
     * 375dp wide and full height with the right-side animation. Any other value leaves the
     * existing attributes unchanged, and they are written back anyway.
     */
    private void setDialogStyle() {
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        int type = PublicMethodUtil.getScreenOrientation(getContext());
        if (type == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//横向全屏
            lp.height = UnitSociax.dip2px(context,388.0F);//纵向占屏幕高度
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }else if (type == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = UnitSociax.dip2px(context,375.0F);//横向占屏幕宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT; // 此处可以设置dialog显示的位置
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        win.setAttributes(lp);
    }
    /**
     * Preferred entry point for showing: re-applies the orientation-dependent size and position
     * first, so a sheet created in one orientation fits the other when shown again.
     */
    public void showOrientationDialog(){
        setDialogStyle();
        show();
    }
    /**
     * Called after every show; it performs no work, so showing again neither refreshes nor clears
     * the form.
     */
    private void initData() {
    }
}
