/*
 * Builds a form screen that sets up a coupon limited to chosen goods and submits it to the mall
 * API. A ListView shows the selected goods below a header view holding the inputs. Text watchers
 * clamp the two count fields while the user types. Wheel pickers fill in the start and end times,
 * and two bottom dialogs set the issuing scene and the secret flag. The goods list grows through
 * backget after the chooser screen returns. commitData runs checkALL, which validates the form,
 * copies it into the string fields and signs it, then sends the request and closes the activity on
 * success.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.util.StringUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterCouponChoose;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置优惠券品类
 */
public class FragmentCouponGoodsSetUp extends FragmentSociax {

    private RelativeLayout rel_denomination,rel_start_time,rel_end_time, rel_send_type, rel_coupon_num,lin_max_num,rel_effective_range,rl_is_simi;  //优惠券面额
    private TextView tv_send_type;
    private EditText et_max_num,et_coupon_num,et_denomination;  //最大领取数
    private View headerView;

    private ListView listView;
    /**
     * Goods returned by the chooser screen; the adapter shows this same list instance, so changes
     * must be followed by notifyDataSetChanged.
     */
    private List<CommonBean> list_choose_goods = new ArrayList<>();
    private AdapterCouponChoose adapter;
    private TextView tv_is_simi,tv_start_time,tv_end_time;
    /**
     * Form state shared between the pickers, dialogs, checkALL and commitData. start_time and
     * end_time hold the minute-precision form used for display and comparison, and the *_send
     * variants hold the full form sent to the API. scene stays null until a send type is picked,
     * type is fixed to "2", and is_secret starts as "2", the same value the "否" option sets.
     */
    private String price,start_time,start_time_send,end_time,end_time_send,now,amount,limit_amount,goods_commonids,scene,type = "2",param_md5,is_secret="2";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon_goods_setup;
    }

    /**
     * Inflates the header that holds all the inputs, looks them up inside it, then attaches the
     * goods adapter.
     */
    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_coupon_goods_setup_head, null);
        // The header goes in before setAdapter, because older ListView versions reject headers
        // added after an adapter. Passing false makes the header rows non-selectable.
        listView.addHeaderView(headerView,null, false);

        rel_denomination = headerView.findViewById(R.id.rel_denomination);
        rel_start_time = headerView.findViewById(R.id.rel_start_time);
        rel_end_time = headerView.findViewById(R.id.rel_end_time);
        rel_send_type = headerView.findViewById(R.id.rel_send_type);
        tv_send_type = headerView.findViewById(R.id.tv_send_type);
        rel_coupon_num = headerView.findViewById(R.id.rel_coupon_num);
        lin_max_num = headerView.findViewById(R.id.lin_max_num);
        rel_effective_range = headerView.findViewById(R.id.rel_effective_range);
        rl_is_simi = headerView.findViewById(R.id.rl_is_simi);

        tv_is_simi = headerView.findViewById(R.id.tv_is_simi);
        tv_start_time = headerView.findViewById(R.id.tv_start_time);
        tv_end_time = headerView.findViewById(R.id.tv_end_time);
        et_denomination = headerView.findViewById(R.id.et_denomination);
        et_coupon_num = headerView.findViewById(R.id.et_coupon_num);
        et_max_num = headerView.findViewById(R.id.et_max_num);

        listView.setDivider(getResources().getDrawable(R.drawable.divider_margin_12));
        listView.setDividerHeight(1);
        adapter = new AdapterCouponChoose(getActivity(),list_choose_goods, 2);
        listView.setAdapter(adapter);

        // Listeners are wired last, once every header view has been looked up.
        initEvent();
    }

    /**
     * Registers the input clamps, the two time pickers, the two option dialogs and the goods
     * chooser launcher.
     */
    private void initEvent() {
        et_max_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left alone so the user can clear it and type again. checkALL
                // reports it as missing later.
                if (s.length() != 0){
                    int num;
                    try {
                        // Digits too large for an int fail to parse. The catch turns them into
                        // MAX_VALUE, so they fall into the upper clamp. For example, "99999999999"
                        // becomes 10.
                        num = Integer.parseInt(et_max_num.getText().toString());
                    } catch (NumberFormatException e) {
                        num = Integer.MAX_VALUE;
                    }
                    // setText here fires afterTextChanged again, but "1" or "10" is already in
                    // range, so the second pass changes nothing and the loop stops. setSelection
                    // puts the cursor after the replaced text.
                    if (num < 1) {
                        ToastUtils.showToastWithImg(getActivity(),"最少1张",20);
                        et_max_num.setText("1");
                        et_max_num.setSelection(et_max_num.getText().length());
                    }else if (num > 10){
                        et_max_num.setText("10");
                        et_max_num.setSelection(et_max_num.getText().length());
                        ToastUtils.showToastWithImg(getActivity(),"最多10张",20);
                    }
                }
            }
        });

        et_coupon_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same clamp pattern as the per-person limit, but the total coupon count must stay
                // within 1 to 10000. For example, "0" becomes "1" and "20000" becomes "10000".
                if (s.length() != 0){
                    int num;
                    try {
                        num = Integer.parseInt(et_coupon_num.getText().toString());
                    } catch (NumberFormatException e) {
                        num = Integer.MAX_VALUE;
                    }
                    if (num < 1 ){
                        ToastUtils.showToastWithImg(getActivity(), "不能小于一张", 20);
                        et_coupon_num.setText("1");
                        et_coupon_num.setSelection(et_coupon_num.getText().length());
                    }else if (num > 10000){
                        et_coupon_num.setText("10000");
                        et_coupon_num.setSelection(et_coupon_num.getText().length());
                        ToastUtils.showToastWithImg(getActivity(), "不能超过10000", 20);
                    }
                }
            }
        });

        // Opens the start-time picker. The selected time is accepted only if it passes the checks
        // against the current time and, when one is set, the end time.
        rel_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first so it does not sit on top of the picker popup.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                // now is taken at click time, in the same minute-precision format as the picked
                // value, so the two can be compared.
                now = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);

                WheelWindowDateAndTimePicker picker = new WheelWindowDateAndTimePicker(getActivity());
                picker.setOnSelectedListener(new WheelWindowDateAndTimePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year, String month, String day, String time) {
                        // The four picker strings are joined and normalised to minute precision.
                        // This value is used for display and comparison.
                        start_time = TimeHelper.strToNoSecondStr(year+month+day+time);
                        boolean isNow = TimeHelper.isDateOneBigger(now,start_time,true);
                        // With no end time yet, only the current-time check applies. On failure
                        // the toast says the time cannot be earlier than now, and the field and
                        // start_time are cleared.
                        if (NullUtil.isStringEmpty(end_time)){
                            if (TimeHelper.isDateOneBigger(now,start_time,true)){
                                tv_start_time.setText(start_time);
                                start_time_send = TimeHelper.strToCompletedStr(year+month+day+time);
                            }else {
                                ToastUtils.showToastWithImg(getActivity(), "不能小于当前时间", 20);
                                tv_start_time.setText("");
                                start_time = "";
                            }
                        }else {
                            // With an end time set, the current-time check runs first and the
                            // start-versus-end check second, so the user only sees the first rule
                            // that fails.
                            if (!TimeHelper.isDateOneBigger(now,start_time,true)){
                                ToastUtils.showToastWithImg(getActivity(), "不能小于当前时间", 20);
                                tv_start_time.setText("");
                                start_time = "";
                            }else if (!TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                ToastUtils.showToastWithImg(getActivity(), "开始时间不能大于结束时间", 20);
                                tv_start_time.setText("");
                                start_time = "";
                            }else if (TimeHelper.isDateOneBigger(now,start_time,true)&&TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                tv_start_time.setText(start_time);
                                start_time_send = TimeHelper.strToCompletedStr(year+month+day+time);
                            }
                        }
                    }
                });
                picker.showAtLocation(tv_start_time, Gravity.TOP, 0, 0);
            }
        });

        // Mirror of the start-time handler. The picked value is checked against now and, if a
        // start time exists, against that start time, and is cleared on failure.
        rel_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                now = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);

                WheelWindowDateAndTimePicker picker = new WheelWindowDateAndTimePicker(getActivity());
                picker.setOnSelectedListener(new WheelWindowDateAndTimePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year, String month, String day, String time) {
                        // end_time is stored before validation and reset to "" if a check fails,
                        // so the start picker always sees either a valid end time or an empty one.
                        end_time = TimeHelper.strToNoSecondStr(year+month+day+time);
                        boolean isNow = TimeHelper.isDateOneBigger(now,end_time,true);
                        if (NullUtil.isStringEmpty(start_time)){
                            if (TimeHelper.isDateOneBigger(now,end_time,true)){
                                tv_end_time.setText(end_time);
                                end_time_send = TimeHelper.strToCompletedStr(year+month+day+time);
                            }else {
                                ToastUtils.showToastWithImg(getActivity(), "不能小于当前时间", 20);
                                tv_end_time.setText("");
                                end_time = "";
                            }
                        }else {
                            // The order of checks matches the start picker: current time first,
                            // then the start-before-end rule.
                            if (!TimeHelper.isDateOneBigger(now,end_time,true)){
                                ToastUtils.showToastWithImg(getActivity(), "不能小于当前时间", 20);
                                tv_end_time.setText("");
                                end_time = "";
                            }else if (!TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                ToastUtils.showToastWithImg(getActivity(), "开始时间不能大于结束时间", 20);
                                tv_end_time.setText("");
                                end_time = "";
                            }else if (TimeHelper.isDateOneBigger(now,end_time,true)&&TimeHelper.isDateOneBigger(start_time,end_time,false)){
                                tv_end_time.setText(end_time);
                                end_time_send = TimeHelper.strToCompletedStr(year+month+day+time);
                            }
                        }
                    }
                });
                picker.showAtLocation(tv_end_time, Gravity.TOP, 0, 0);
            }
        });

        // Sets scene and the visible label through a bottom dialog.
        rel_send_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // Sets is_secret and its "是"/"否" label through a bottom dialog.
        rl_is_simi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSimi();
            }
        });

        // Opens the goods chooser and passes the ids already checked here as a comma-separated
        // string, for example "12,34", or "" when none are checked.
        rel_effective_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goods_commonid = "";
                if (list_choose_goods.size()>0){
                    for (int i=0;i<list_choose_goods.size();i++){
                        if (list_choose_goods.get(i).isSign_check()){
                            goods_commonid = goods_commonid+list_choose_goods.get(i).getGoods_commonid()+",";
                        }
                    }
                    // Removes the trailing comma left by the loop. The length guard keeps
                    // substring from running on an empty string.
                    if (goods_commonid.length()>0){
                        goods_commonid = goods_commonid.substring(0,goods_commonid.length()-1);
                    }
                }
                Intent intent=new Intent(getActivity(), ActivityCouponChoose.class);
                intent.putExtra("goods_ids",goods_commonid);
                intent.putExtra("choose_type",2);
                // The chooser is started through the host activity with request code 1, so its
                // result goes to the activity and not to this fragment. The activity has to pass
                // the data Intent to backget.
                getActivity().startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Validates the form in a fixed order and toasts the first problem it finds. On success it
     * also fills price, amount, limit_amount, goods_commonids, type and param_md5 for commitData,
     * so it must run right before the API call.
     */
    private boolean checkALL(){
        if (StringUtil.isEmpty(et_denomination.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "请输入优惠券面额", 20);
            return false;
        }else if (StringUtil.isEmpty(tv_start_time.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "请选择开始时间", 20);
            return false;
        }else if (StringUtil.isEmpty(tv_end_time.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "请选择结束时间", 20);
            return false;
        }else if (StringUtil.isEmpty(et_coupon_num.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "请输入优惠券数量", 20);
            return false;
        }else if (StringUtil.isEmpty(et_max_num.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "请输入每人限制领取个数", 20);
            return false;
        }else if (et_max_num.getText().toString().equals("0")){
            ToastUtils.showToastWithImg(getActivity(), "限领数量不能为0", 20);
            return false;
        }else if ( Integer.parseInt(et_coupon_num.getText().toString())  < Integer.parseInt(et_max_num.getText().toString())){
            ToastUtils.showToastWithImg(getActivity(), "每人领取数量不能超过优惠券总数", 20);
            return false;
        }else if (StringUtil.isEmpty(scene)){
            ToastUtils.showToastWithImg(getActivity(), "请设置发放形式", 20);
            return false;
        }else if (Integer.parseInt(et_max_num.getText().toString())>1&&scene.equals("1")){
            ToastUtils.showToastWithImg(getActivity(), "新客优惠券限领数量必须为1", 20);
            return false;
        }else {
            // The denomination is compared with the lowest price of every checked product. A
            // coupon worth 30 against a product whose minimum price is 25 fails and stops the
            // loop.
            double price_choose = Double.parseDouble(et_denomination.getText().toString());
            if (list_choose_goods.size()>0){
                String goods_commonid = "";
                for (int i=0;i<list_choose_goods.size();i++){
                    if (list_choose_goods.get(i).isSign_check()){
                        if (Double.parseDouble(list_choose_goods.get(i).getGoods_price_min_format()) < price_choose){
                            ToastUtils.showToastWithImg(getActivity(), "优惠券价格不能高于商品价格", 20);
                            return false;
                        }
                        // Ids are joined the same way as in the chooser launcher. Only checked
                        // rows count, so unchecked rows neither block validation nor get sent.
                        goods_commonid = goods_commonid+list_choose_goods.get(i).getGoods_commonid()+",";
                    }
                }
                if (goods_commonid.length()>0){
                    goods_commonid = goods_commonid.substring(0,goods_commonid.length()-1);
                }
                price = et_denomination.getText().toString();
                amount = et_coupon_num.getText().toString();
                limit_amount = et_max_num.getText().toString();
                goods_commonids = goods_commonid;
                // type is reset to "2" each time, so the value sent is always "2" whatever the
                // field held before.
                type = "2";
                try {
                    // The signature is the MD5 of price, end_time_send, amount, goods ids and a
                    // fixed suffix, joined in that order. Changing the order or any of these
                    // values changes the signature. If hashing throws, param_md5 keeps its earlier
                    // value, which is null on the first run.
                    param_md5 = MD5.encryptMD5(price+end_time_send+amount+goods_commonids+"YOUR_SIGN_SALT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }else {
                ToastUtils.showToastWithImg(getActivity(), "请选择商品", 20);
                return false;
            }
        }
    }

    /**
     * Public entry point for the submit action. Nothing is sent unless checkALL passes and fills
     * in the fields.
     */
    public void commitData() {
        if (checkALL()){
            try {
                // The second argument is sent as an empty string. The other values come from the
                // fields checkALL has just filled.
                new Api.MallApi().sellerCouponSend(price, "", start_time_send, end_time_send, amount,
                        limit_amount, goods_commonids, type, scene, is_secret, param_md5, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    // The response body is parsed as JSON. The server message is
                                    // shown when present, otherwise the default text, and on
                                    // success the host activity is closed.
                                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                        ToastUtils.showToastWithImg(getActivity(),JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作成功"),10);
                                        Thinksns.finishActivity(getActivity());

                                    } else {
                                        String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作失败");
                                        ToastUtils.showToastWithImg(getActivity(),msg,30);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWithImg(getActivity(),"操作失败",30);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(getActivity(),"操作失败",30);
                            }
                        });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the data Intent from the chooser and expects a serializable List<CommonBean> under
     * "choose_list".
     */
    public void backget(Intent data) {
        // The new goods are appended to the current list rather than replacing it. The adapter
        // holds the same list, so a refresh is enough.
        list_choose_goods.addAll((List<CommonBean>) data.getSerializableExtra("choose_list"));
        adapter.notifyDataSetChanged();
    }

    // 发放形式选择 rel_send_type
    private void showDialog(){
        // Builds a bottom-sheet dialog. A single listener serves every option, and the switch on
        // the clicked view id decides what it does.
        View addView = LayoutInflater.from(mActivity).inflate(R.layout.coupon_set_type_dialog, null);
        final Dialog dialog = new Dialog(mActivity, com.dordeno.tschat.R.style.my_dialog);
        dialog.setContentView(addView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rel_close matches no case, so it only reaches dismiss and leaves scene
                // unchanged.
                switch (v.getId()) {
                    case R.id.tv_all:
                        tv_send_type.setText("全网发放");
                        scene = "0";
                        break;
                    case R.id.rl_new:
                        tv_send_type.setText("新客专享");
                        scene = "1";
                        break;
                    case R.id.rl_fans:
                        // The fans-only scene needs a stored int under this preference key, and a
                        // value of 0 or a missing key blocks it. The return skips dismiss, so the
                        // dialog stays open after the toast.
                        if (PreferenceUtils.getInt("getLive_info().getStatus()",0)==0){
                            ToastUtils.showToastWithImg(mActivity, "还未开通直播间，无法设置粉丝优惠券", 20);
                            return;
                        }
                        tv_send_type.setText("直播间粉丝专享");
                        scene = "3";
                        break;
                }
                // Reached by every option except the blocked fans case, so the dialog closes after
                // each valid choice.
                dialog.dismiss();
            }
        };

        TextView tv_all = (TextView) addView.findViewById(R.id.tv_all);
        RelativeLayout rl_new = (RelativeLayout) addView.findViewById(R.id.rl_new);
        RelativeLayout rl_fans = (RelativeLayout) addView.findViewById(R.id.rl_fans);
        RelativeLayout rel_close = (RelativeLayout) addView.findViewById(R.id.rel_close);

        tv_all.setOnClickListener(listener);
        rl_new.setOnClickListener(listener);
        rl_fans.setOnClickListener(listener);
        rel_close.setOnClickListener(listener);

        // Zero decor padding, full width and bottom gravity make the dialog sit flush along the
        // bottom edge, and it slides in with the AnimBottom style.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    // 是否是私密优惠券 rl_is_simi
    private void showDialogSimi(){
        // Same bottom-sheet setup as showDialog, used here for the secret flag.
        View addView = LayoutInflater.from(mActivity).inflate(R.layout.coupon_simi_dialog, null);
        final Dialog dialog = new Dialog(mActivity, com.dordeno.tschat.R.style.my_dialog);
        dialog.setContentView(addView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // tv_yes sets is_secret to "1" and rl_no sets it to "2". rel_close only closes the dialog
        // and keeps the current value.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_yes:
                        tv_is_simi.setText("是");
                        is_secret = "1";
                        break;
                    case R.id.rl_no:
                        tv_is_simi.setText("否");
                        is_secret = "2";
                        break;
                }
                dialog.dismiss();
            }
        };

        TextView tv_yes = (TextView) addView.findViewById(R.id.tv_yes);
        RelativeLayout rl_no = (RelativeLayout) addView.findViewById(R.id.rl_no);
        RelativeLayout rel_close = (RelativeLayout) addView.findViewById(R.id.rel_close);

        tv_yes.setOnClickListener(listener);
        rl_no.setOnClickListener(listener);
        rel_close.setOnClickListener(listener);

        // Window settings match the send-type dialog so both sheets look and animate alike.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * The base class lifecycle hooks below are empty on purpose: all setup runs in initView, and
     * data arrives only through backget.
     */
    @Override
    public void initIntentData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }


}
