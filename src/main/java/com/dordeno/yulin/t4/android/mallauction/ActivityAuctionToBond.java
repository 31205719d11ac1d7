/*
 * Lets a bidder pick a delivery address, accept the service terms and submit the deposit for one
 * auctioned item, then reports the outcome back to the screen that opened it. The item, a
 * preselected address id and a city-change flag come in through the launching Intent. The address
 * list is fetched first; address edits and deletions arrive by broadcast; the address picker and
 * the payment screen report back through onActivityResult. Submitting either finishes at once or
 * goes on to payment (request 711), whose pay_success or pay_cancel result is passed back to the
 * caller.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonArrayResponseHandler;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖中的页面跳转填写订单页面
 */
public class ActivityAuctionToBond extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Labels of the address card, the empty-address prompt, the deposit amount, the submit button
     * and the terms link.
     */
    private TextView tv_address_receiver, tv_address_receiver_tel, tv_address_info, tv_address_empty,tv_money,tv_submit_order,tv_yulin_rules;
    private RelativeLayout rl_order_address;
    private LinearLayout ll_address_info;//地址
    /**
     * Id of the address in use: above zero is a real address id, -2 is the default when the Intent
     * carries none, -1 means the address was deleted or the picker returned no id.
     */
    private int selected_id = -2;
    /**
     * Address used for display and submission; null until one is loaded, picked or after it is
     * deleted, and submission is refused while null.
     */
    private Address select_address;
    /**
     * Registered in initReceiver and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadcastReceiver updateOrderAddress;//监听修改地址
    private AuctionGoodsBean auctionGoodsBean;
    /**
     * Set from the Intent; when true, initView offers to open the address picker straight away.
     */
    private boolean isChooseCity;
    private CheckBox choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: initView reads isChooseCity and initData reads auctionGoodsBean, both
        // filled here.
        initIntent();
        initView();
        initData();
        initReceiver();
    }

    private void initView() {
        tv_address_receiver =(TextView) findViewById(R.id.tv_address_receiver);
        tv_address_receiver_tel = (TextView)findViewById(R.id.tv_address_receiver_tel);
        tv_address_info=(TextView)findViewById(R.id.tv_address_info);
        tv_address_empty =(TextView)findViewById(R.id.tv_address_empty);
        rl_order_address =(RelativeLayout)findViewById(R.id.rl_order_address);
        ll_address_info= (LinearLayout) findViewById(R.id.ll_address_info);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_submit_order = (TextView)findViewById(R.id.tv_submit_order);
        tv_yulin_rules = (TextView) findViewById(R.id.tv_yulin_rules);
        choose = (CheckBox) findViewById(R.id.choose);

        tv_address_empty.setOnClickListener(this);
        rl_order_address.setOnClickListener(this);
        tv_submit_order.setOnClickListener(this);
        tv_yulin_rules.setOnClickListener(this);

        // The confirm button opens the same picker with the same request code 602 as a tap on the
        // address card, so both paths end in the same onActivityResult branch.
        if(isChooseCity){
            //显示更换城市的框
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage("您在浏览商品过程中选择了新的收货地址，是否新建/选择一个收货地址？", 16);
            builder.setTitle("温馨提示", 18);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ActivityAuctionToBond.this, ActivitySelectAddress.class);
                    intent.putExtra("selected_id", selected_id);
                    startActivityForResult(intent, 602);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
        }

    }

    private void initIntent() {
        // Not null-checked here; initData dereferences it right away.
        auctionGoodsBean = (AuctionGoodsBean)getIntent().getSerializableExtra("AuctionGoodsBean");
        isChooseCity = getIntent().getBooleanExtra("isChooseCity",false);
        selected_id = getIntent().getIntExtra("selected_id", -2);
    }

    private void initData() {
        loadAddressData();
        // The deposit is shown as the server's preformatted string behind a yuan sign; the same
        // string later goes to the payment screen as the price.
        tv_money.setText("¥"+auctionGoodsBean.getBond_format());
    }

    private void loadAddressData() {
        //获取收获地址  如果有地址 默认显示默认地址
        Map<String, String> param = new HashMap();
        param.put("add_id", "0");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Order", "get_address"}, param, new JsonArrayResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                //返回默认地址
                Type type = new TypeToken<LinkedList<Address>>() {
                }.getType();
                // Gson fills a LinkedList<Address> from the raw JSON array.
                List<Address> list = new Gson().fromJson(response.toString(), type);
                if (!NullUtil.isListEmpty(list)) {
                    // One pass with two modes: with a positive selected_id the first address with
                    // that id is taken, otherwise the first one flagged is_default == 1. For
                    // example, selected_id 5 and ids [3, 5] picks the second entry; selected_id -2
                    // picks whichever is the default. With no match the empty prompt stays visible
                    // and select_address stays null.
                    for (int i = 0; i < list.size(); i++) {
                        if (selected_id > 0) {     //选择了新的地址 还是选择之前的地址 确定地址对象
                            if (list.get(i).getAdd_id() == selected_id) {
                                tv_address_empty.setVisibility(View.GONE);
                                ll_address_info.setVisibility(View.VISIBLE);
                                select_address = list.get(i);
                                selected_id = list.get(i).getAdd_id();
                                setAddressData();
                                return;
                            }
                        } else {
                            if (list.get(i).getIs_default() == 1) {//确定默认地址
                                tv_address_empty.setVisibility(View.GONE);
                                ll_address_info.setVisibility(View.VISIBLE);
                                select_address = list.get(i);
                                selected_id = list.get(i).getAdd_id();
                                setAddressData();
                                return;
                            }
                        }
                    }
                }
            }
            // A failed load changes nothing, so the empty prompt remains and submission is
            // blocked.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 地址更新
     */
    public void initReceiver() {
        updateOrderAddress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An edit matters only when it targets the address in use; the copy is then
                // swapped and the card redrawn, and other edits are ignored.
                if (intent.getAction().equals("add_or_edit_address")) {
                    Address address = (Address) intent.getSerializableExtra("edit_address");//新添加的地址
                    if (select_address != null && address != null) {
                        //当前使用地址和修改地址相同 替换 调整页面
                        if (address.getAdd_id() == select_address.getAdd_id()) {
                            select_address = address;
                            setAddressData();
                        }
                    }

                } else if (intent.getAction().equals("del_address")) {
                    //删除了地址
                    int del_id = intent.getIntExtra("del_id", 0);
                    // A missing del_id reads as 0, which never equals a real positive id, so only
                    // deleting the address in use resets the screen to its empty state.
                    if (del_id == selected_id) {
                        //删除这个地址
                        select_address = null;
                        selected_id = -1;
                        tv_address_empty.setText("请选择收货地址");
                        tv_address_empty.setVisibility(View.VISIBLE);
                        ll_address_info.setVisibility(View.GONE);
                    }
                }
            }
        };
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("add_or_edit_address");
        myIntentFilter.addAction("del_address");
        registerReceiver(updateOrderAddress, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order_address:
            // The card and the empty prompt both open the picker and pass the current id so it can
            // mark the current choice.
            case R.id.tv_address_empty://选择地址
                Intent intent = new Intent(ActivityAuctionToBond.this, ActivitySelectAddress.class);
                intent.putExtra("selected_id", selected_id);
                startActivityForResult(intent, 602);
                break;
            case R.id.tv_submit_order://提交支付保证金
                // Checks run in order: address, then terms checkbox, then the item, each stopping
                // the submission with no request sent.
                if (select_address == null) {
                    ToastUtils.showToastWithImg(ActivityAuctionToBond.this, "请选择收货地址", 20);
                    return;
                }
                if(!choose.isChecked()){
                    ToastUtils.showToastWithImg(ActivityAuctionToBond.this, "请勾选服务协议", 20);
                    return;
                }
                if(auctionGoodsBean==null){
                    return;
                }else if(select_address!=null){
                    toBond();
                    // The analytics event is logged when the request is sent, before the server
                    // replies.
                    SDKUtil.UMengClick(ActivityAuctionToBond.this, "auction_deposit");
                }
                break;
            case R.id.tv_yulin_rules:
                // Shows the auction service terms in the in-app web view.
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url","http://auction-app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=106");
                intent1.putExtra("title","示例在线竞价拍卖服务条款");
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a closed picker or payment screen leaves the current
        // address and state as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 602: //选择地址
                    tv_address_empty.setVisibility(View.GONE);
                    ll_address_info.setVisibility(View.VISIBLE);
                    // The picker's result replaces both the object and the id; the id falls back
                    // to -1 if it is missing.
                    select_address = (Address) data.getSerializableExtra("select_address");
                    selected_id = data.getIntExtra("selected_id", -1);
                    setAddressData();
                    break;
                case 711:
                    // Payment outcomes are forwarded unchanged under the same extra names, and
                    // this screen closes in either case.
                    if(data.getBooleanExtra("pay_cancel",false)) {
                        Intent intent = new Intent();
                        intent.putExtra("pay_cancel",true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    if(data.getBooleanExtra("pay_success",false)) {
                        Intent intent = new Intent();
                        intent.putExtra("pay_success",true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Needs select_address to be non-null; every caller sets it just before.
     */
    private void setAddressData() {//设置收货地址
        String address_info = select_address.getArea_title_0() + select_address.getArea_title_1() +
                select_address.getArea_title_2() + select_address.getAddress();
        tv_address_receiver.setText(select_address.getReal_name());
        tv_address_receiver_tel.setText(select_address.getMobile());
        // The three area titles and the street are joined, then all spaces are removed, so a
        // street such as "Road 1" shows as "Road1".
        tv_address_info.setText(address_info.replace(" ",""));
    }

    /**
     * 提交保证金
     */
    public void toBond() {
        // The progress dialog is hidden in both callbacks, success and failure.
        UnitSociax.showDialog(smallDialog);
        Map<String,String> params = new HashMap<>();
        params.put("auction_goods_id",""+auctionGoodsBean.getAuction_goods_id()) ;
        // Both ids go as strings; the click handler has already made sure item and address are
        // non-null.
        params.put("add_id",""+select_address.getAdd_id()) ;

        OKhttpUtils.getInstance().doPost(this,new String[]{"MallAuctionOrder","submitBond"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                // Only a successful response is parsed; otherwise the server's message, or a
                // generic failure text, is shown.
                if(JsonUtil.getInstance().isSuccess(response)) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        if(jsonObject.has("is_need_pay")){
                            // is_need_pay 0 means signing up is complete with nothing to pay; 1
                            // plus bond_order_id opens payment; any other value, or a missing key,
                            // does nothing after the dialog closes.
                            if(jsonObject.optInt("is_need_pay")==0){
                                //不需要去支付保证金成功
                                Intent intent = new Intent();
                                intent.putExtra("pay_success",true);
                                setResult(RESULT_OK, intent);
                                finish();
                                ToastUtils.showToastWithImg(ActivityAuctionToBond.this, JsonUtil.getInstance().getMsgFromResponse(response, "报名成功"), 10);
                            }else if(jsonObject.optInt("is_need_pay")==1 && jsonObject.has("bond_order_id")) {
                                //需要支付保证金
                                int bond_order_id = jsonObject.optInt("bond_order_id");
                                //跳转支付页面
                                Intent intent = new Intent(ActivityAuctionToBond.this, SelectPayWayActivity.class);
                                intent.putExtra("pay_price", auctionGoodsBean.getBond_format());
                                // 711 is both the payment type and the request code that
                                // onActivityResult waits for.
                                intent.putExtra("pay_type", 711);
                                intent.putExtra("bond_order_id", bond_order_id);
                                startActivityForResult(intent, 711);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastWithImg(ActivityAuctionToBond.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityAuctionToBond.this, "网络异常，请检查网络配置", 30);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateOrderAddress != null) {
            unregisterReceiver(updateOrderAddress);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_to_bond;
    }

    @Override
    public String getTitleCenter() {
        return "报名并缴纳保证金";
    }
}
