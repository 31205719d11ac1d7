/*
 * Builds the dialog a live-stream host uses to create a coupon for one product. The constructor
 * inflates the layout and fills the product card from the CommonBean. The two time fields open
 * wheel pickers that store the chosen start and end times, and the add button runs checkALL and
 * then Commit. checkALL copies the form values into fields and computes an MD5 signature, and
 * Commit posts those same fields to MallCoupon/coupon_post, so Commit relies on checkALL having
 * run first. On a successful response the registered OnLiveCouponSetLisener is notified and the
 * dialog dismisses itself.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.util.StringUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindowDateAndTimeAndMinutePicker;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.MD5;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveAddCouponDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private View view;
    private SimpleDraweeView iv_goods_img;
    private TextView tv_goods_name,tv_goods_price;
    private TextView tv_kucun,tv_start_time,tv_end_time,tv_add;
    private EditText et_coupon_price;
    private EditText et_coupon_num,et_people_num;
    private ImageView iv_quanhou;
    private CommonBean bean;
    /**
     * Request parameters that checkALL fills and Commit reads. startTime and endTime are set only
     * by the pickers, and each validation resets scene to "4" and type to "2".
     */
    private String startTime,endTime,price,amount,limit_amount,goods_commonids,scene,type="2",param_md5;
    private String mRoomId;
    private TCChatRoomMgr mTCChatRoomMgr;
    private OnLiveCouponSetLisener onLiveCouponSetLisener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the dialog opens, and pans the window instead of resizing
        // it when an input takes focus.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Builds the whole view at once, so bean must be non-null here because initMyData reads it
     * without checks.
     */
    public LiveAddCouponDialog(Context context, String mRoomId, CommonBean bean, TCChatRoomMgr mTCChatRoomMgr) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.mRoomId = mRoomId;
        this.bean = bean;
        this.mTCChatRoomMgr = mTCChatRoomMgr;
        initView();
        initMyData();
    }

    /**
     * Shows the lowest price the buyer would pay. For a product in an activity (activity_type > 0)
     * it uses the post-coupon activity price unless that equals "0", otherwise the activity price.
     * For other products it uses the minimum post-coupon price unless that equals "0", otherwise
     * the minimum list price. The test is a string comparison with "0", so a value formatted as
     * "0.00" is shown as a price.
     */
    public void initMyData() {
        FrescoUtils.getInstance().setImageUri(iv_goods_img, bean.getGoods_image(), R.drawable.default_yulin);
        tv_goods_name.setText(bean.getGoods_name());
        tv_kucun.setText("库存"+bean.getStorage()+"件");
        // The marker is shown whenever the bean has any non-null no-threshold coupon value.
        iv_quanhou.setVisibility(bean.getNo_threshold_coupon()==null?View.GONE:View.VISIBLE);
        if(bean.getActivity_type()>0){
            if(!bean.getActivity_coupon_after_price_format().equals("0"))
                tv_goods_price.setText("¥" + bean.getActivity_coupon_after_price_format());
            else
                tv_goods_price.setText("¥" + bean.getActivity_price_format());
        }else {
            //优惠券
            if(!bean.getGoods_coupon_after_price_min_format().equals("0"))
                tv_goods_price.setText("¥" + bean.getGoods_coupon_after_price_min_format());
                //原价
            else
                tv_goods_price.setText("¥" + bean.getGoods_price_min_format());
        }
    }

    private void initView() {
        // The views are bound before setDialogStyle, so the window size and gravity are set once
        // at construction; showOrientationDialog reapplies them later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_live_add_coupon, null);
        setContentView(view);
        iv_goods_img = (SimpleDraweeView) findViewById(R.id.iv_goods_img);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_kucun = (TextView) findViewById(R.id.tv_kucun);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_add = (TextView) findViewById(R.id.tv_add);
        et_coupon_price = (EditText) findViewById(R.id.et_coupon_price);
        et_coupon_num = (EditText) findViewById(R.id.et_coupon_num);
        et_people_num = (EditText) findViewById(R.id.et_people_num);
        iv_quanhou = (ImageView) findViewById(R.id.iv_quanhou);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
    }
    @Override
    public void onClick(View v) {
        // Both time fields follow the same flow: hide the keyboard, capture the current time to
        // the minute, then open a picker whose selection is accepted only when isDateOneBigger
        // passes against that captured time.
        switch (v.getId()){
            case R.id.tv_start_time:
                UnitSociax.hideSoftKeyboard(context,et_coupon_num);
                // now is captured when the picker opens, not when a value is picked, so every
                // selection is compared with the moment the picker was shown.
                final String now = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);
                WheelWindowDateAndTimeAndMinutePicker windowDateAndTimePicker
                        = new WheelWindowDateAndTimeAndMinutePicker(context);
                windowDateAndTimePicker.setOnSelectedListener(new WheelWindowDateAndTimeAndMinutePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year, String month, String day, String hour, String minute) {
                              String now_select   = TimeHelper.strMinuteToNoSecondStr(year + month + day + hour + minute);
                             if (TimeHelper.isDateOneBigger(now,now_select,true)) {
                                 // The label gets the no-seconds display form, while startTime
                                 // keeps the form from strToDateStrMinute, and that form is what
                                 // gets sent. A rejected pick leaves both unchanged and shows a
                                 // toast saying the time cannot be earlier than now.
                                 tv_start_time.setText(TimeHelper.strMinuteToNoSecondStr(year + month + day + hour + minute));
                                 startTime = TimeHelper.strToDateStrMinute(year + month + day + hour + minute);
                             }else{
                                 ToastUtils.showToastWithImg(context,"不能小于当前时间",20);
                             }

                    }
                });
                windowDateAndTimePicker.showAtLocation(tv_start_time, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_end_time:
                UnitSociax.hideSoftKeyboard(context,et_coupon_num);
                final String nowend = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);
                WheelWindowDateAndTimeAndMinutePicker windowDateAndTimePicker1
                        = new WheelWindowDateAndTimeAndMinutePicker(context);
                windowDateAndTimePicker1.setOnSelectedListener(new WheelWindowDateAndTimeAndMinutePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year, String month, String day, String hour, String minute) {
                        String now_select   = TimeHelper.strMinuteToNoSecondStr(year + month + day + hour + minute);
                        // The end time is compared only with the current time, not with the chosen
                        // start time.
                        if (TimeHelper.isDateOneBigger(nowend,now_select,true)) {
                            tv_end_time.setText(TimeHelper.strMinuteToNoSecondStr(year + month + day + hour + minute));
                            endTime = TimeHelper.strToDateStrMinute(year + month + day + hour + minute);
                        }else{
                            ToastUtils.showToastWithImg(context,"不能小于当前时间",20);
                        }
                    }
                });
                windowDateAndTimePicker1.showAtLocation(tv_end_time, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_add:
                // Commit runs only after checkALL has refreshed the request fields and the
                // signature.
                if(checkALL()){
                    Commit();
                }
                break;
        }
    }

    /**
     * Sends the values as they were when checkALL last ran. A network failure only shows a toast
     * and keeps the dialog open. A response that fails isSuccess shows the server's message, or a
     * default failure text, and also keeps the dialog open.
     */
    public void Commit(){
        Map<String, String> map = new HashMap<>();
        map.put("price",price);
        map.put("amount",amount);
        map.put("limit_amount",limit_amount);
        map.put("scene",scene);
        map.put("goods_commonids",goods_commonids);
        map.put("type",type);
        map.put("starttime",startTime);
        map.put("endtime",endTime);
        map.put("param_md5",param_md5);
        OKhttpUtils.getInstance().doPost(context, new String[]{"MallCoupon", "coupon_post"}, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.showToastWithImg(context,"网络错误",10);
            }
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                // The listener fires before the toast and dismiss, so the caller is notified while
                // the dialog is still showing.
                if(JsonUtil.getInstance().isSuccess(obj)){
                    if(onLiveCouponSetLisener!=null)
                        onLiveCouponSetLisener.LiveCouponSetCallBack();
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj,"设置成功"),10);
                    dismiss();
                }else{
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj,"设置失败"),20);
                }
            }
        });
    }

    private void initData() {
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    //设置底部弹出框
    private void setDialogStyle(){
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == 1) {
            wl.gravity = Gravity.BOTTOM;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = UnitSociax.getDpi(getContext())[1] / 4*3;
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (orientation == 2) {
            wl.width = UnitSociax.dip2px(context, 375);
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        window.setAttributes(wl);
    }

    /**
     * Reapplies size and gravity for the current orientation before showing, so a dialog reopened
     * after a rotation fits the new layout.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    //数据校验
    private boolean checkALL(){
        if(StringUtil.isEmpty(et_coupon_num.getText().toString())){
            ToastUtils.showToastWithImg(context,"请输入优惠券数量",20);
            return false;
        }else{
            if(StringUtil.isEmpty(tv_start_time.getText().toString())){
                ToastUtils.showToastWithImg(context,"请选择开始时间",20);
                return false;
            }
        }

        if(StringUtil.isEmpty(tv_end_time.getText().toString())){
            ToastUtils.showToastWithImg(context,"请选择结束时间",20);
            return false;
        }else{
            if(StringUtil.isEmpty(et_coupon_num.getText().toString())){
                ToastUtils.showToastWithImg(context,"请输入优惠券数量",20);
                return false;
            }
        }

        price = et_coupon_price.getText().toString();
        amount = et_coupon_num.getText().toString();
        limit_amount = et_people_num.getText().toString();
        goods_commonids = bean.getGoods_commonid();
        scene = "4";
        type = "2";
        try {
            // The signature covers price, end time, amount and goods id, joined in that order and
            // followed by a fixed salt; start time, limit, scene and type are not part of it. If
            // hashing throws, param_md5 keeps its previous value (null on the first run) and
            // validation still returns true.
            param_md5 = MD5.encryptMD5(price + endTime + amount + goods_commonids + "YOUR_COUPON_SIGN_SALT");
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    public interface OnLiveCouponSetLisener{
        void LiveCouponSetCallBack();
    }

    /**
     * Only one listener is kept: setting another replaces it, and passing null turns the callback
     * off.
     */
    public void setOnLiveCouponSetLisener(OnLiveCouponSetLisener onLiveCouponSetLisener) {
        this.onLiveCouponSetLisener = onLiveCouponSetLisener;
    }
}
