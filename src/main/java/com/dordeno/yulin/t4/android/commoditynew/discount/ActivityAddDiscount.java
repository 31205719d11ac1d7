/*
 * Runs the screen for creating a time-limited discount: the user types a name, picks a start and
 * an end time with a wheel picker, adds goods through ActivityCouponChoose (request code 1), and
 * sets each item's discount through ActivityDiscountSetting (request code 2). Both results are
 * merged into list_choose_goods, the one list the adapter was built with, so each change is
 * followed by notifyDataSetChanged. The title's right button runs checkALL and then a confirmation
 * dialog. Only its positive button calls commitData, which posts the name, the two request-format
 * times and the Gson-serialized goods list. The times are held twice: minute-precision strings for
 * display and comparison, and separate *_send strings for the request.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.util.StringUtil;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterDiscountChoose;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.ActivityCouponChoose;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindowDateAndTimePicker;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加限时折扣
 */
public class ActivityAddDiscount extends ThinksnsAbscractActivity {
    /**
     * Header inflated in initView and added to the ListView. It holds the name field, both time
     * rows, the add-goods row and the goods count label, so every one of those views is looked up
     * on it, not on the activity.
     */
    private View headerView;
    /**
     * Reassigned to the same value in checkALL on the success path.
     */
    private String type = "2";
    private RelativeLayout rel_start_time, rel_end_time,rel_add_goods;
    private TextView tv_start_time,tv_end_time,tv_goods_choose_num;
    private EditText et_name;
    /**
     * now, start_time and end_time are minute-precision strings used for display and for the
     * picker checks. start_time_send and end_time_send come from strToCompletedStr and are what
     * commitData sends. name is filled only by checkALL.
     */
    private String now,start_time,end_time,start_time_send,end_time_send,name,goods_commonids;
    private ListView listView;
    private AdapterDiscountChoose adapter;
    /**
     * Shared backing list: passed to the adapter in initView, appended to by backget and changed
     * per item by backgetDiscount. Every mutation here is followed by
     * adapter.notifyDataSetChanged.
     */
    private List<CommonBean>list_choose_goods = new ArrayList<>();
    private LinearLayout lin_no_goods;

    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand title action is handled by the listener returned from getRightListener.
        return new LeftAndRightTitle(this, R.drawable.img_back, "发布");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input ends here with the toast checkALL already showed. No dialog is
                // built.
                if(checkALL())
                {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAddDiscount.this);
                    builder.setMessage("活动一旦开始，活动名称、活动时\n间以及商品折扣均不可进行修改",14);
                    builder.setTitle("温馨提示",18);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Submission happens only from the positive button, after
                                    // checkALL has stored the activity name that commitData sends.
                                    commitData();
                                }
                            });

                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create();
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_add_discount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because the listeners are attached to the header
        // rows and the adapter that initView creates.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    @Override
    public String getTitleCenter() {
        return "添加限时折扣";
    }

    private void initView() {
        listView = (ListView) findViewById(com.dordeno.yulin.android.R.id.listview);
        lin_no_goods = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_no_goods);
        // Inflated with a null parent. Layout params from the header's root are applied by the
        // ListView when it is added as a header.
        headerView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.activity_add_discount_head, null);
        // Added as a non-selectable header before setAdapter. Older Android versions reject
        // addHeaderView after an adapter is set, and adapter positions in the ListView are offset
        // by this one header.
        listView.addHeaderView(headerView, null, false);

        rel_start_time = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rel_start_time);
        rel_end_time = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rel_end_time);
        rel_add_goods = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rel_add_goods);

        tv_start_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_end_time);
        tv_goods_choose_num = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_goods_choose_num);

        et_name = (EditText) headerView.findViewById(com.dordeno.yulin.android.R.id.et_name);

        // A null divider removes the separator lines between goods rows.
        listView.setDivider(null);
        adapter = new AdapterDiscountChoose(ActivityAddDiscount.this,list_choose_goods);
        listView.setAdapter(adapter);
    }

    private void initEvent() {
        // Adapter callbacks: a change in item count refreshes the label and the empty view through
        // notifyNum, and a tap on an item's discount opens the settings screen.
        adapter.setChooseNumLisener(new AdapterDiscountChoose.OnCallbackDiscountLisener() {
            @Override
            public void discountNumCallBack() {
                notifyNum();
            }

            @Override
            public void discountCallBack(List<CommonBean> list, int pos) {
                Intent intent = new Intent(ActivityAddDiscount.this,ActivityDiscountSetting.class);
                // The cast needs the adapter's runtime list to implement Serializable. The whole
                // list, the tapped position and the item's current is_set_discount flag go to the
                // settings screen, and its result comes back to backgetDiscount as request code 2.
                intent.putExtra("list",(Serializable) list);
                intent.putExtra("position",pos);
                intent.putExtra("is_set_discount",list.get(pos).isIs_set_discount());
                startActivityForResult(intent,2);
            }
        });
        rel_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard from the name field is hidden first so it does not stay over the
                // picker popup.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                // Baseline for the "not before now" check, at minute precision from epoch seconds.
                // It is taken when the picker opens, not when a value is chosen.
                now = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);

                WheelWindowDateAndTimePicker timePicker = new WheelWindowDateAndTimePicker(ActivityAddDiscount.this);
                timePicker.setOnSelectedListener(new WheelWindowDateAndTimePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year1, String month, String day, String time) {

                        // start_time is overwritten before validation and reset to "" on
                        // rejection, so it keeps a value only when the pick is accepted.
                        start_time = TimeHelper.strToNoSecondStr(year1 + month + day + time);
                        TimeHelper.isDateOneBigger(now, start_time, true);
                        // With no accepted end time, only the check against now applies. A
                        // rejected end pick clears end_time, so it counts as unset here.
                        if (NullUtil.isStringEmpty(end_time)) {
                            //当开始时间晚于当前时间时可以正常显示
                            if (TimeHelper.isDateOneBigger(now, start_time, true)) {
                                tv_start_time.setText(start_time);
                                start_time_send = TimeHelper.strToCompletedStr(year1 + month + day + time);
                                //开始时间早于当前时间重新选择时间
                            } else {
                                ToastUtils.showToastWithImg(ActivityAddDiscount.this, "不能小于当前时间", 20);
                                tv_start_time.setText("");
                                start_time = "";
                            }
                            //若开始时间晚于结束时间时需要重选时间
                        } else {
                            //当开始时间晚于当前时间同时早于结束时间时正常显示
                            if (TimeHelper.isDateOneBigger(now, start_time, true) && TimeHelper.isDateOneBigger(start_time, end_time, false)) {
                                tv_start_time.setText(start_time);
                                start_time_send = TimeHelper.strToCompletedStr(year1 + month + day + time);
                                //开始时间早于当前时间重新选择时间
                            } else if (!TimeHelper.isDateOneBigger(now, start_time, true)) {
                                ToastUtils.showToastWithImg(ActivityAddDiscount.this, "不能小于当前时间", 20);
                                tv_start_time.setText("");
                                start_time = "";
                                //开始时间晚结束时间重新选择时间
                            } else if (!TimeHelper.isDateOneBigger(start_time, end_time, false)) {
                                ToastUtils.showToastWithImg(ActivityAddDiscount.this, "开始时间不能大于结束时间", 20);
                                tv_start_time.setText("");
                                start_time = "";
                            }
                        }
                    }
                });
                timePicker.showAtLocation(tv_start_time, Gravity.TOP, 0, 0);
            }
        });

        rel_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                now = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);

                WheelWindowDateAndTimePicker timePicker = new WheelWindowDateAndTimePicker(ActivityAddDiscount.this);
                timePicker.setOnSelectedListener(new WheelWindowDateAndTimePicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String year1, String month, String day, String time) {

                        // Mirrors the start-time handler with the roles swapped. end_time is kept
                        // only when the pick is accepted and reset to "" otherwise.
                        end_time = TimeHelper.strToNoSecondStr(year1 + month + day + time);
                        TimeHelper.isDateOneBigger(now, end_time, true);
                        // With no accepted start time, the end time is checked only against now.
                        if (NullUtil.isStringEmpty(start_time)) {
                            //当结束时间晚于当前时间时可以正常显示
                            if (TimeHelper.isDateOneBigger(now, end_time, true)) {
                                tv_end_time.setText(end_time);
                                end_time_send = TimeHelper.strToCompletedStr(year1 + month + day + time);
                                //结束时间早于当前时间重新选择时间
                            } else {
                                ToastUtils.showToastWithImg(ActivityAddDiscount.this, "不能小于当前时间", 20);
                                tv_end_time.setText("");
                                end_time = "";
                            }
                            //若开始时间晚于结束时间时需要重选时间
                        } else {
                            //当结束时间晚于当前时间同时晚于开始时间时正常显示
                            if (TimeHelper.isDateOneBigger(now, end_time, true) && TimeHelper.isDateOneBigger(start_time, end_time, false)) {
                                tv_end_time.setText(end_time);
                                end_time_send = TimeHelper.strToCompletedStr(year1 + month + day + time);
                                //结束时间早于当前时间重新选择时间
                            } else if (!TimeHelper.isDateOneBigger(now, end_time, true)) {
                                ToastUtils.showToastWithImg(ActivityAddDiscount.this, "不能小于当前时间", 20);
                                tv_end_time.setText("");
                                end_time = "";
                                //开始时间晚结束时间重新选择时间
                            } else if (!TimeHelper.isDateOneBigger(start_time, end_time, false)) {
                                ToastUtils.showToastWithImg(ActivityAddDiscount.this, "开始时间不能大于结束时间", 20);
                                tv_end_time.setText("");
                                end_time = "";
                            }
                        }
                    }
                });
                timePicker.showAtLocation(tv_end_time, Gravity.TOP, 0, 0);
            }
        });

        rel_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated list of the goods_commonid values of items whose
                // sign_check flag is set. For checked ids 5 and 9 the loop gives "5,9," and the
                // substring trims it to "5,9". Empty or fully unchecked lists send "".
                String mStr = "";
                if(list_choose_goods.size() > 0)
                {
                    for(int i = 0;i < list_choose_goods.size();i++)
                    {
                        if(list_choose_goods.get(i).isSign_check()){
                            mStr += list_choose_goods.get(i).getGoods_commonid() + ",";
                        }
                    }
                    if(mStr.length()>0){
                        mStr = mStr.substring(0,mStr.length()-1);
                    }
                }
                Intent intent = new Intent(ActivityAddDiscount.this,ActivityCouponChoose.class);
                intent.putExtra("goods_ids",mStr);
                // Request code 1 routes the chosen goods to backget through onActivityResult.
                intent.putExtra("choose_type",1);
                ActivityAddDiscount.this.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Checks run in order: name, start label, end label, then every item's discount flag, then a
     * non-empty goods list. The first failure shows one toast and returns false. The time checks
     * read the TextViews, which the pickers clear on rejection.
     */
    private boolean checkALL() {
        if(StringUtil.isEmpty(et_name.getText().toString()))
        {
            ToastUtils.showToastWithImg(ActivityAddDiscount.this,"请输入活动名称",20);
            return false;
        }
        else if(StringUtil.isEmpty(tv_start_time.getText().toString()))
        {
            ToastUtils.showToastWithImg(ActivityAddDiscount.this,"请选择开始时间",20);
            return false;
        }
        else if(StringUtil.isEmpty(tv_end_time.getText().toString()))
        {
            ToastUtils.showToastWithImg(ActivityAddDiscount.this,"请选择结束时间",20);
            return false;
        }
        else
        {
            // An empty list passes this loop untouched and is caught by the size check below with
            // the "select goods" toast.
            for(int i = 0;i < list_choose_goods.size();i++)
            {
                if(!list_choose_goods.get(i).isIs_set_discount())
                {
                    ToastUtils.showToastWithImg(ActivityAddDiscount.this,"请补全商品折扣信息",20);
                    return false;
                }
            }

            if(list_choose_goods.size()>0)
            {
                String mStr = "";
                for(int i = 0;i < list_choose_goods.size();i++)
                {
                    if(list_choose_goods.get(i).isSign_check()){
                        mStr += list_choose_goods.get(i).getGoods_commonid() + ",";
                    }
                }
                if(mStr.length()>0){
                    mStr = mStr.substring(0,mStr.length()-1);
                }

                // Only the success path stores the trimmed-free name that commitData sends. The
                // joined ids and type are stored alongside it.
                this.name = et_name.getText().toString();
                this.goods_commonids = mStr;
                this.type = "2";
            }
            else
            {
                ToastUtils.showToastWithImg(ActivityAddDiscount.this,"请选择商品",20);
                return false;
            }

        }

        return true;
    }

    private void initData() {

    }

    //提交数据
    public void commitData()
    {
        Gson gson = new Gson();
        // Serializes every selected item, including the pic_id, tag_arr or goods_data that
        // backgetDiscount attached, as the goods payload.
        String gooods_data = gson.toJson(list_choose_goods);

        Api.MallDiscountApi mallCouponApi = null;
        try {
            // An ApiException from creating the API object or starting the call is only printed.
            // The user gets no toast for it.
            mallCouponApi = new Api.MallDiscountApi();
            mallCouponApi.discountDoSet(name,start_time_send,end_time_send,gooods_data,new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jso = new JSONObject(responseString);
                        // Success finishes the activity after a toast. Otherwise the server's
                        // message is shown, falling back to the default failure text when the
                        // response has none.
                        if(JsonUtil.getInstance().isSuccess(jso)) //请求成功
                        {
                            ToastUtils.showToastWithImg(ActivityAddDiscount.this,"发布成功",10);
                            finish();
                        }
                        else
                        {
                            ToastUtils.showToastWithImg(ActivityAddDiscount.this,JsonUtil.getInstance().getMsgFromResponse(jso, "失败"),20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not valid JSON gets the generic failure toast.
                        ToastUtils.showToastWithImg(ActivityAddDiscount.this,"失败",20);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorMsg, Throwable throwable) {
                    // Transport or HTTP failure is reported with the network-error toast.
                    ToastUtils.showToastWithImg(ActivityAddDiscount.this,"网络错误",20);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //针对商品选择返回
        if(requestCode == 1)
        {
            // Cancelled results and unknown request codes are ignored, so the selection stays
            // unchanged.
            if(resultCode == RESULT_OK)
            {
                backget(data);
            }
        }
        //针对限时折扣设置返回
        else if(requestCode == 2)
        {
            if(resultCode == RESULT_OK)
            {
                backgetDiscount(data);
            }
        }
    }

    //限时折扣设置
    public void backgetDiscount(Intent data)
    {
        // A non-empty tag_arr takes priority over goods_data. If neither is present the item is
        // left as it was and still counts as unset for checkALL.
        List tag_arr = (List) data.getSerializableExtra("tag_arr");
        CommonBean.GoodsData goods_data = (CommonBean.GoodsData) data.getSerializableExtra("goods_data");

        // Defaults to 0 when the extra is missing. It must index an existing item in
        // list_choose_goods, or get throws.
        int pos = data.getIntExtra("position_back",0);
        String pic_id = data.getStringExtra("pic_id");

        if(!NullUtil.isListEmpty(tag_arr))
        {
            list_choose_goods.get(pos).setPic_id(pic_id);
            list_choose_goods.get(pos).setTag_arr(tag_arr);

            // Marking the item as set is what lets it pass the discount check in checkALL.
            list_choose_goods.get(pos).setIs_set_discount(true);
        }
        else if(goods_data!=null)
        {
            list_choose_goods.get(pos).setPic_id(pic_id);
            list_choose_goods.get(pos).setGoods_data(goods_data);

            list_choose_goods.get(pos).setIs_set_discount(true);
        }
        // Refreshes the rows even when neither branch ran.
        adapter.notifyDataSetChanged();
    }

    //获取选择商品
    public void backget(Intent data)
    {
        List<CommonBean> choose_list = (List<CommonBean>) data.getSerializableExtra("choose_list");
        // Appends the returned goods to the current selection rather than replacing it. A later
        // chooser round sends the checked ids so the chooser knows the current picks.
        list_choose_goods.addAll(choose_list);
        adapter.notifyDataSetChanged();
        // Shows the total item count in the header label, for example 3 items gives a label ending
        // in 3件）.
        tv_goods_choose_num.setText("折扣商品（"+list_choose_goods.size()+"件）");
        if(list_choose_goods.size() > 0)
        {
            // The empty-state view is hidden whenever at least one item is selected and shown
            // again when the list becomes empty.
            lin_no_goods.setVisibility(View.GONE);
        }
        else
            lin_no_goods.setVisibility(View.VISIBLE);
    }

    /**
     * Performs the same label and empty-view refresh as the end of backget, for count changes
     * reported by the adapter.
     */
    public void notifyNum()
    {
        if(list_choose_goods.size() > 0)
        {
            lin_no_goods.setVisibility(View.GONE);
        }
        else
            lin_no_goods.setVisibility(View.VISIBLE);
        tv_goods_choose_num.setText("折扣商品（"+list_choose_goods.size()+"件）");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the foreground, including after the two
        // result screens close.
        adapter.notifyDataSetChanged();
    }
}
