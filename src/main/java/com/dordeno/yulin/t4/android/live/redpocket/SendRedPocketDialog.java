/*
 * Shows a dialog for sending a red packet of fish coins into a live room. onCreate inflates the
 * layout and wires the views. It then asks the server for the user's fish-coin balance and stores
 * it in maxFishCount. Each edit to the amount or count field reruns setTips, which checks the
 * input against that balance and a cap of 30 packets. A picker sheet sets the countdown in
 * defaultTime and defautIndex. Sending posts the amount, count, minutes and live id; on success it
 * posts the spent amount on EventBus, sends a chat-room message and closes. setDialogStyle sizes
 * the window by screen orientation.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.LiveRechargeBean;
import com.dordeno.yulin.model.ModelTime;
import com.dordeno.yulin.t4.adapter.AdapterRedCountTimer;
import com.dordeno.yulin.t4.android.live.TCChatRoomMgr;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityRechargeFish;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRedPocketDialog extends Dialog implements View.OnClickListener {

    private View view;
    private Context mContext;
    private RelativeLayout rl_set_down_time;
    private EditText et_fish_money;
    private EditText et_redpocket_num;
    private Button btn_send_redpacket;
    private Dialog buttomDialog = null;
    private View empty_view;
    private GridView gv_time_down;
    /**
     * Cleared and refilled with the same four ModelTime objects every time the picker opens, so
     * positions stay fixed at 1, 3, 5 and 30 minutes.
     */
    private List<ModelTime> timeList = new ArrayList<>();
    /**
     * Each option holds a display label and a duration in seconds; the request and the chat
     * message convert seconds to minutes by dividing by 60.
     */
    ModelTime time1 = new ModelTime("1分钟", 60);
    ModelTime time2 = new ModelTime("3分钟", 3 * 60);
    ModelTime time3 = new ModelTime("5分钟", 5 * 60);
    ModelTime time4 = new ModelTime("30分钟", 30 * 60);
    private SmallDialog smallDialog;
    private AdapterRedCountTimer timeAdapter;
    private TextView tv_down_time;
    /**
     * Stays 0 until the balance request succeeds, and with a 0 balance setTips can never enable
     * sending, because any nonzero amount exceeds it.
     */
    private int maxFishCount;
    private TextView tv_close;
    private TextView tv_recharge;
    private TextView tv_redpocket_tip1;
    private TextView tv_redpocket_tip2;
    /**
     * defaultTime (time3) and defautIndex (2) must point at the same entry: index 2 of timeList is
     * time3, so both start at 5 minutes.
     */
    private ModelTime defaultTime = time3;
    private int defautIndex = 2;
    private String redpackage_id;
    private String mLiveId;
    private TCChatRoomMgr mTCChatRoomMgr;


    /**
     * The live id is kept only to pass to the send request.
     */
    public SendRedPocketDialog(Context context, int themeResId, String liveId) {
        super(context, themeResId);
        mContext = context;
        mLiveId = liveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.dialog_send_red_pocket, null);
        setContentView(view);
        // initView must run before getFishCount: the balance callback writes to et_fish_money and
        // dismisses smallDialog, and both are created in initView.
        initView();
        getFishCount();
    }

    private void initView() {
        mTCChatRoomMgr = TCChatRoomMgr.getInstance(getContext());
        setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        setDialogStyle();
        // One progress dialog is shared by the balance request and the send request.
        smallDialog = new SmallDialog(mContext, "请稍候");

        rl_set_down_time = (RelativeLayout) view.findViewById(R.id.rl_set_down_time);
        btn_send_redpacket = (Button) view.findViewById(R.id.btn_send_redpacket);
        et_fish_money = (EditText) view.findViewById(R.id.et_fish_money);
        et_redpocket_num = (EditText) view.findViewById(R.id.et_redpocket_num);
        tv_close = (TextView) view.findViewById(R.id.tv_close);
        tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
        tv_down_time = (TextView) view.findViewById(R.id.tv_down_time);
        tv_redpocket_tip1 = (TextView) view.findViewById(R.id.tv_redpocket_tip1);
        tv_redpocket_tip2 = (TextView) view.findViewById(R.id.tv_redpocket_tip2);

        // Shows 0 at this point, because the balance request has not yet run; the success callback
        // replaces the hint.
        et_fish_money.setHint(maxFishCount + "");

        tv_close.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        rl_set_down_time.setOnClickListener(this);
        btn_send_redpacket.setOnClickListener(this);

        // Both fields share one watcher, so a change to either field checks the pair again.
        et_fish_money.addTextChangedListener(redPocketWatcher);
        et_redpocket_num.addTextChangedListener(redPocketWatcher);
    }

    private TextWatcher redPocketWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setTips();
        }
    };

    /**
     * Example with a balance of 100: amount 50 and count 10 enable the button. Amount 5 and count
     * 10 disable it and show the "fewer than count" tip. Count 31 disables it and shows tip2.
     */
    private void setTips() {
        boolean btnEnabled;
        int money = UnitSociax.stringParseInt(et_fish_money.getText().toString());
        int num = UnitSociax.stringParseInt(et_redpocket_num.getText().toString());
        // Every packet needs at least one coin, so the amount must be at least the count. The
        // amount must not exceed the balance, the count is capped at 30, and both must be nonzero.
        btnEnabled = money >= num && money <= maxFishCount && num <= 30 && money != 0 && num != 0;
        btn_send_redpacket.setEnabled(btnEnabled);
        // Tip1 stays hidden while the amount field is empty, even if the parsed values would break
        // a rule.
        tv_redpocket_tip1.setVisibility(!NullUtil.isStringEmpty(et_fish_money.getText().toString()) && (money < num || money > maxFishCount) ? View.VISIBLE : View.INVISIBLE);
        tv_redpocket_tip2.setVisibility(num <= 30 ? View.INVISIBLE : View.VISIBLE);
        String tip1 = "";
        // When the amount is both over the balance and below the count, the over-balance text wins
        // because it is checked first.
        if (money > maxFishCount) {
            tip1 = mContext.getResources().getString(R.string.text_redpacket_tip1);
        } else if (money < num) {
            tip1 = mContext.getResources().getString(R.string.text_redpacket_tip3);
        }
        tv_redpocket_tip1.setText(tip1);
    }

    /**
     * 获取鱼币数
     */
    private void getFishCount() {
        try {
            // The reply is parsed whole into LiveRechargeBean, and only user_fish_money.fish_money
            // is used from it.
            new Api.Live().getRechargeGoods(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    smallDialog.dismiss();
                    boolean isSuccess = JsonUtil.getInstance().isSuccess(response);
                    if (isSuccess) {
                        String data = response.toString();
                        LiveRechargeBean chargeModle = new Gson().fromJson(data, LiveRechargeBean.class);
                        // A missing user_fish_money block is treated as a balance of 0.
                        maxFishCount = chargeModle.getUser_fish_money() != null ? chargeModle.getUser_fish_money().getFish_money() : 0;
                        et_fish_money.setHint(maxFishCount + "");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    smallDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    smallDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            smallDialog.dismiss();
        }
    }

    /**
     * Builds a new picker dialog on every call and keeps only the latest one in buttomDialog.
     */
    private void setTimeDialog() {
        timeList.clear();
        timeList.add(time1);
        timeList.add(time2);
        timeList.add(time3);
        timeList.add(time4);

        buttomDialog = new Dialog(mContext, R.style.my_dialog_live_publisher);
        View inflate = View.inflate(mContext, R.layout.popup_time_down, null);
        buttomDialog.setContentView(inflate);

        buttomDialog.setCanceledOnTouchOutside(true);
        Window window = buttomDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        // In portrait the sheet spans the bottom edge at full width. In landscape it takes half
        // the screen width minus 20dp, full height, anchored bottom-right.
        int screenOrientation = PublicMethodUtil.getScreenOrientation(getContext());
        if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setWindowAnimations(R.style.AnimBottom);
        }else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            // Example: a 1920 px wide screen at density 3 gives 960 − 60 = 900 px, using the first
            // element of getDpi as the width.
            attributes.width = UnitSociax.getDpi(getContext())[0] / 2 - UnitSociax.dip2px(getContext(),20);
            attributes.height = UnitSociax.getDpi(getContext())[1];
            attributes.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimRight);
        }

        window.setAttributes(attributes);

        empty_view = inflate.findViewById(R.id.empty_view);
        gv_time_down = (GridView) inflate.findViewById(R.id.gv_time_down);
        timeAdapter = new AdapterRedCountTimer(mContext, timeList);
        gv_time_down.setAdapter(timeAdapter);
        // Restores the last chosen duration as the highlighted cell when the picker is reopened.
        timeAdapter.setSelectIndex(defautIndex);

        empty_view.setOnClickListener(this);

        gv_time_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeAdapter.setSelectIndex(position);
                timeAdapter.notifyDataSetChanged();
                // The row id is used as the list index, so this relies on the adapter returning
                // the position as its id.
                defaultTime = timeList.get((int) id);
                buttomDialog.dismiss();
                // The label is rebuilt from the seconds, for example 300 / 60 gives "5分钟".
                tv_down_time.setText(defaultTime.getDuration() / 60 + "分钟");
                // The same ModelTime objects are reused in timeList, so this lookup finds the
                // chosen entry and keeps defautIndex in step with defaultTime.
                defautIndex = timeList.indexOf(defaultTime);
            }
        });

        if (!buttomDialog.isShowing()) {
            buttomDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_down_time:
                // Both fields' keyboards are hidden so the picker sheet is not covered.
                UnitSociax.hideSoftKeyboard(mContext, et_fish_money);
                UnitSociax.hideSoftKeyboard(mContext, et_redpocket_num);
                setTimeDialog();
                break;
            case R.id.btn_send_redpacket:
                // Closes the picker first, in case it is still open when the user sends.
                if (buttomDialog != null && buttomDialog.isShowing()) {
                    buttomDialog.dismiss();
                }
                sendRedPocket();
                break;
            case R.id.empty_view:
                // empty_view exists only inside the picker layout, so buttomDialog has been
                // created whenever this case runs.
                buttomDialog.dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_recharge:
                // Opens the recharge screen and leaves this dialog open. The balance is fetched
                // only in onCreate.
                Intent rechargeIntent = new Intent(mContext, ActivityRechargeFish.class);
                mContext.startActivity(rechargeIntent);
                break;
        }
    }

    /**
     * Sends the raw field text, not the parsed values, and the duration in whole minutes as a
     * string, for example 180 seconds becomes "3".
     */
    private void sendRedPocket() {
        smallDialog.show();
        try {
            new Api.Live().sendRedPackage(et_fish_money.getText().toString(),
                    et_redpocket_num.getText().toString(),
                    defaultTime.getDuration() / 60 + "",
                    mLiveId,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            smallDialog.dismiss();
                            try {
                                boolean isSuccess = JsonUtil.getInstance().isSuccess(response);
                                // Success requires both the status check and a non-empty
                                // redpackage_id. A missing key makes getString throw a
                                // JSONException, which is caught below without showing a toast.
                                if (isSuccess && !NullUtil.isStringEmpty(response.getString("redpackage_id"))) {
                                    // Posts the amount just spent so other parts of the app can
                                    // update the displayed balance.
                                    EventBus.getDefault().post(new LiveRechargeBean.FishMoney(UnitSociax.stringParseInt(et_fish_money.getText().toString())));
                                    redpackage_id = response.getString("redpackage_id");
                                    // The chat payload has the form
                                    // {"time":"5","redpackage_id":"<id from server>"}, with time
                                    // in minutes.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("time", (defaultTime.getDuration() / 60) + "");
                                    jsonObject.put("redpackage_id", redpackage_id);
                                    String info = jsonObject.toString();

                                    mTCChatRoomMgr.sendRedPocketMessage(info);
                                    // The dialog closes only after a successful send. Every
                                    // failure path leaves it open with the input kept, so the user
                                    // can retry.
                                    dismiss();

                                } else {
                                    // Shows the server's message if the response carries one,
                                    // otherwise the fallback "红包发送失败".
                                    ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "红包发送失败"), 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            smallDialog.dismiss();
                            ToastUtils.showToastWithImg(mContext, "网络走丢了，请检查网络", 30);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            smallDialog.dismiss();
                            ToastUtils.showToastWithImg(mContext, "网络走丢了，请检查网络", 30);
                        }
                    });
        } catch (ApiException e) {
            e.printStackTrace();
            smallDialog.dismiss();
            ToastUtils.showToastWithImg(mContext, "网络走丢了，请检查网络", 30);
        }
    }

    /**
     * 按屏幕方向设置dialog的尺寸和位置
     */
    public void setDialogStyle() {

        // In portrait the dialog fills the screen. In landscape it uses the same half-width,
        // full-height right-side panel as the picker.
        int screenOrientation = PublicMethodUtil.getScreenOrientation(getContext());

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        }else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            attributes.width = UnitSociax.getDpi(getContext())[0] / 2 - UnitSociax.dip2px(getContext(),20);
            attributes.height = UnitSociax.getDpi(getContext())[1];
            attributes.gravity = Gravity.RIGHT;
            window.setWindowAnimations(R.style.AnimRight);
        }

        window.setAttributes(attributes);
    }

    /**
     * Reapplies the window size before each show, so a rotation since the last show sets the right
     * size and position.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }
}
