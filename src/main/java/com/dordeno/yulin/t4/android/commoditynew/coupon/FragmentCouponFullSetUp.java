/*
 * Builds a form for a spend-and-reduce coupon and submits it through Api.MallApi. The form takes a
 * start time and an end time from wheel pickers, a coupon count, a per-person limit, a threshold
 * amount, a reduction amount, a distribution scene and a private flag. initView binds the views
 * and wires the handlers: onClick opens the time pickers, while showShareDialog and showDialogSimi
 * set scene and is_secret from bottom dialogs. commitData calls checkALL first, which validates
 * the inputs and also copies them into the request fields and computes param_md5, so those fields
 * are filled only after a passing check. Each time is kept twice: a no-second string for display
 * and comparison, and a completed string that is sent.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.util.StringUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindowDateAndTimePicker;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.MD5;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class listener serves only the two time rows; the send-type and private rows get their own
 * anonymous listeners in initView.
 */
public class FragmentCouponFullSetUp extends FragmentSociax implements View.OnClickListener{
    private TextView tv_start_time;
    private TextView tv_end_time;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time,rel_send_type,rl_is_simi;
    //优惠券数量
    private EditText et_coupon_num;
    //最大领券数
    private EditText et_max_num;
    //满多少减
    private EditText et_full_money;
    private EditText et_reduce_money;
    //发放形式
    private TextView tv_send_type;
    /**
     * Rebuilt from the current epoch seconds each time a picker opens, so picks are compared
     * against the moment of opening, not the first open.
     */
    private String now;
    /**
     * Sent as-is in every request; nothing in this class reassigns it.
     */
    private String type="1";
    /**
     * No-second form of the picked start, reset to empty when a pick is rejected; the end-time
     * picker reads it for the ordering check.
     */
    private String start_time;
    private String end_time;
    /**
     * Completed form of the picked time, passed to the API and, for the end time, into the
     * signature; set only when a pick is accepted.
     */
    private String end_time_send;
    private String start_time_send;
    /**
     * Request values copied from the inputs, trimmed, by checkALL just before a submission.
     */
    private String coupon_num;
    private String max_num;
    private String full_num;
    private String reduce_num;
    // 是否私密：1=是，2=否
    private String is_secret="2";
    /**
     * Signature computed in checkALL and sent as the last request argument.
     */
    private String param_md5;
    private TextView tv_is_simi;
    /**
     * Distribution scene: null until chosen in the dialog, then "0" for all users, "1" for new
     * customers or "3" for live-room fans; checkALL blocks submission while it is empty.
     */
    private String scene;

    @Override
    public void initView() {

        rel_send_type = (RelativeLayout) findViewById(R.id.rel_send_type);
        tv_send_type = (TextView) findViewById(R.id.tv_send_type);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_start_time.setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_is_simi = (RelativeLayout)findViewById(R.id.rl_is_simi);
        tv_is_simi = (TextView)findViewById(R.id.tv_is_simi);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        rl_end_time.setOnClickListener(this);

        et_coupon_num = (EditText)findViewById(R.id.et_coupon_num);
        //最大领券数
        et_max_num = (EditText)findViewById(R.id.et_max_num);
        et_full_money = (EditText)findViewById(R.id.et_full_money);
        et_reduce_money = (EditText)findViewById(R.id.et_reduce_money);
        // Clamps the per-person limit to 1..10 as the user types. Text that doesn't parse,
        // including numbers too big for int, counts as Integer.MAX_VALUE and so becomes 10.
        // Example: typing "15" parses to 15, which is over 10, so the field is replaced with "10".
        // That setText fires this watcher again, but the new value is in range, so no further
        // change follows.
        et_max_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left alone so the user can clear it before typing a new
                // number.
                if(s.length()!=0){
                    int values;
                    try {
                        values=Integer.parseInt(et_max_num.getText().toString());
                    } catch (NumberFormatException e) {
                        values=Integer.MAX_VALUE;
                    }
                    if(values<1){
                        ToastUtils.showToastWithImg(mActivity,"最少1张",20);
                        et_max_num.setText("1");
                        // Moves the cursor to the end of the replaced text so typing continues
                        // after it.
                        et_max_num.setSelection(et_max_num.getText().length());
                    }else if(values>10){
                        et_max_num.setText("10");
                        et_max_num.setSelection(et_max_num.getText().length());
                        ToastUtils.showToastWithImg(mActivity,"最多10张",20);
                    }

                }
            }
        });
        rel_send_type.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        rl_is_simi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSimi();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon_full_setup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_start_time:
                // Closes the soft keyboard before the picker window is shown.
                InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                if (manager != null){
                    manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                now=TimeHelper.getNoSecondTime(System.currentTimeMillis()/1000);
                WheelWindowDateAndTimePicker wheelWindow1 = new WheelWindowDateAndTimePicker(getActivity());
                wheelWindow1.setOnSelectedListener(new WheelWindowDateAndTimePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year, String monthStr, String day, String hour) {
                        // The picked parts are joined and converted to the no-second form kept in
                        // start_time; the completed form for sending is built only when the pick
                        // is accepted.
                        start_time = TimeHelper.strToNoSecondStr(year+monthStr+day+hour);
                        TimeHelper.isDateOneBigger(now,start_time,true);
                        // With no end time yet, only the check against now applies. Once an end
                        // exists, the check against now and the start/end ordering check must both
                        // pass. The first failing check picks the toast and clears the start.
                        if (NullUtil.isStringEmpty(end_time)){
                            if (TimeHelper.isDateOneBigger(now,start_time,true)){
                                tv_start_time.setText(start_time);
                                start_time_send = TimeHelper.strToCompletedStr(year+monthStr+day+hour);
                            }else {
                                ToastUtils.showToastWithImg(getActivity(),"不能小于当前时间",20);
                                tv_start_time.setText("");
                                start_time = "";
                            }
                        }else {
                            if (TimeHelper.isDateOneBigger(now,start_time,true)&&
                                    TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                tv_start_time.setText(start_time);
                                start_time_send = TimeHelper.strToCompletedStr(year+monthStr+day+hour);
                            }else {
                                // When both checks fail, the check against the current time is the
                                // one reported.
                                if (!TimeHelper.isDateOneBigger(now,start_time,true)){
                                    ToastUtils.showToastWithImg(getActivity(),"不能小于当前时间",20);
                                    tv_start_time.setText("");
                                    start_time = "";
                                }else if (!TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                    ToastUtils.showToastWithImg(getActivity(),"开始时间不能大于结束时间",20);
                                    tv_start_time.setText("");
                                    start_time = "";
                                }
                            }
                        }
                    }
                });
                wheelWindow1.showAtLocation(tv_start_time,Gravity.TOP,0,0);
                break;
            case R.id.rl_end_time:
                InputMethodManager manager1 = ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                if (manager1 != null){
                    manager1.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                now=TimeHelper.getNoSecondTime(System.currentTimeMillis()/1000);
                WheelWindowDateAndTimePicker wheelWindow2 = new WheelWindowDateAndTimePicker(getActivity());
                wheelWindow2.setOnSelectedListener(new WheelWindowDateAndTimePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year, String monthStr, String day, String hour) {
                        // Mirror of the start picker: the end is checked against now, and against
                        // start_time when one is set; a rejected end clears end_time and its
                        // label.
                        end_time  = TimeHelper.strToNoSecondStr(year+monthStr+day+hour);
                        TimeHelper.isDateOneBigger(now,end_time,true);
                        if (NullUtil.isStringEmpty(start_time)){
                            if (TimeHelper.isDateOneBigger(now,end_time,true)){
                                tv_end_time.setText(end_time);
                                end_time_send = TimeHelper.strToCompletedStr(year+monthStr+day+hour);
                            }else {
                                ToastUtils.showToastWithImg(getActivity(),"不能小于当前时间",20);
                                tv_end_time.setText("");
                                end_time = "";
                            }
                        }else {
                            if (TimeHelper.isDateOneBigger(now,end_time,true)&&
                                    TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                tv_end_time.setText(end_time);
                                end_time_send = TimeHelper.strToCompletedStr(year+monthStr+day+hour);
                            }else {
                                if (!TimeHelper.isDateOneBigger(now,end_time,true)){
                                    ToastUtils.showToastWithImg(getActivity(),"不能小于当前时间",20);
                                    tv_end_time.setText("");
                                    end_time = "";
                                }else if (!TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                    ToastUtils.showToastWithImg(getActivity(),"开始时间不能大于结束时间",20);
                                    tv_end_time.setText("");
                                    end_time = "";
                                }
                            }
                        }
                    }
                });
                wheelWindow2.showAtLocation(tv_end_time,Gravity.TOP,0,0);
                break;
        }
    }

    /**
     * When checkALL fails, only its toast appears and nothing is sent. On a success response, the
     * server message is toasted (or a default text if there is none) and the hosting activity is
     * finished. An unsuccessful flag or an unparsable body toasts a failure, and a transport
     * failure toasts a network error.
     */
    public void commitData() {
        if(checkALL()){
            try {
                // The argument order is set by sellerCouponSend: reduction, threshold, start, end,
                // count, limit, an empty string, type, scene, secret flag, then signature.
                new Api.MallApi().sellerCouponSend(reduce_num,full_num,start_time_send,end_time_send,coupon_num,max_num,"",type,scene,is_secret,param_md5, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            if (JsonUtil.getInstance().isSuccess(obj)){
                                ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(obj, "操作成功"),10);
                                Thinksns.finishActivity(getActivity());
                            }else {
                                ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(obj, "操作失败"),30);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastWithImg(getActivity(), "操作失败",30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                        ToastUtils.showToastWithImg(getActivity(), "网络连接失败",30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
                ToastUtils.showToastWithImg(getActivity(), "操作失败",30);
            }
        }
    }

    /**
     * check data and fill in the request parameters
     * @return true if the data is valid
     */
    private boolean checkALL() {
        // Checks run in order and only the first failing one is shown. Times are checked through
        // their labels, which are filled only when a pick is accepted.
        if (StringUtil.isEmpty(tv_start_time.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(),"请选择开始时间",20);
        }else if (StringUtil.isEmpty(tv_end_time.getText().toString())) {
            ToastUtils.showToastWithImg(getActivity(), "请选择结束时间", 20);
        }else if (StringUtil.isEmpty(et_coupon_num.getText().toString())) {
            ToastUtils.showToastWithImg(getActivity(), "请输入优惠券数量", 20);
        }else if (StringUtil.isEmpty(et_max_num.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "请输入每人限制领取个数", 20);
        }
        else if (et_max_num.getText().toString().equals("0")) {
            ToastUtils.showToastWithImg(getActivity(), "限领数量不能为0", 20);
        }else if (StringUtil.isEmpty(et_full_money.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(),"请设置满减规则",20);
        }else if (StringUtil.isEmpty(et_reduce_money.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(),"请设置满减规则",20);
        }else if (StringUtil.isEmpty(scene)){
            ToastUtils.showToastWithImg(getActivity(),"请设置发放形式",20);
        }
        else {
            // New-customer coupons (scene "1") need a limit of at most 1, and any other scene
            // passes. Example: limit 3 with scene "1" makes both sides false, so the toast shows
            // and false is returned. Limit 3 with scene "0" passes.
            if(!(Integer.parseInt(et_max_num.getText().toString())>1)||!scene.equals("1")){
                // The request fields are filled only here, so commitData sends the values from the
                // latest passing check.
                coupon_num = et_coupon_num.getText().toString().trim();
                max_num = et_max_num.getText().toString().trim();
                full_num = et_full_money.getText().toString().trim();
                reduce_num = et_reduce_money.getText().toString().trim();

                // 参数签名
                try {
                    // Hashes the reduction, the completed end time and the count, in that order,
                    // with a fixed suffix; changing that order or the trimmed values changes the
                    // signature.
                    param_md5= MD5.encryptMD5(reduce_num+end_time_send+coupon_num+"YOUR_PARAM_SIGN_SALT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when hashing threw, leaving param_md5 at its previous value,
                // which is null before any successful hash.
                return true;
            }else{
                ToastUtils.showToastWithImg(getActivity(),"新客优惠券限领数量必须为1",20);
            }

        }
        return false;
    }

    /**
     * Opens a full-width dialog at the bottom and sets scene and its label from the tapped row.
     * The fans row is refused while the stored live-room status is 0, which is also the default
     * when nothing is stored. That branch returns before dismiss, so the dialog stays open. The
     * close row only dismisses.
     */
    private void showShareDialog() {

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.coupon_set_type_dialog, null);
        final Dialog dialog = new Dialog(mActivity, com.dordeno.tschat.R.style.my_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_all:
                        tv_send_type.setText("全网发放");
                        scene="0";
                        break;
                    case R.id.rl_new:
                        tv_send_type.setText("新客专享");
                        scene="1";
                        break;
                    case R.id.rl_fans:
                        if(PreferenceUtils.getInt("getLive_info().getStatus()",0)==0){
                            ToastUtils.showToastWithImg(mActivity, "还未开通直播间，无法设置粉丝优惠券",20);
                            return;
                        }
                        tv_send_type.setText("直播间粉丝专享");
                        scene="3";
                        break;
                    case R.id.rel_close:

                        break;
                }
                dialog.dismiss();
            }
        };

        TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
        RelativeLayout rl_new = (RelativeLayout) view.findViewById(R.id.rl_new);
        RelativeLayout rel_close = (RelativeLayout) view.findViewById(R.id.rel_close);
        RelativeLayout rl_fans = (RelativeLayout) view.findViewById(R.id.rl_fans);

        tv_all.setOnClickListener(listener);
        rl_new.setOnClickListener(listener);
        rel_close.setOnClickListener(listener);
        rl_fans.setOnClickListener(listener);

        // Window attributes are applied after show(); zero decor padding with MATCH_PARENT width
        // lets the content span the screen at the bottom, and AnimBottom sets its enter and exit
        // animation.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimBottom);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }

    /**
     * Same bottom-dialog pattern as showShareDialog, for the private flag. The yes row sets
     * is_secret to "1", the no row sets it to "2", and close keeps the current value. Each of the
     * three rows dismisses the dialog.
     */
    private void showDialogSimi() {

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.coupon_simi_dialog, null);
        final Dialog dialog = new Dialog(mActivity, com.dordeno.tschat.R.style.my_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_yes:
                        tv_is_simi.setText("是");
                        is_secret="1";
                        break;
                    case R.id.rl_no:
                        tv_is_simi.setText("否");
                        is_secret="2";
                        break;
                    case R.id.rel_close:

                        break;
                }
                dialog.dismiss();
            }
        };

        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        RelativeLayout rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
        RelativeLayout rel_close = (RelativeLayout) view.findViewById(R.id.rel_close);

        tv_yes.setOnClickListener(listener);
        rl_no.setOnClickListener(listener);
        rel_close.setOnClickListener(listener);

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimBottom);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }
}
