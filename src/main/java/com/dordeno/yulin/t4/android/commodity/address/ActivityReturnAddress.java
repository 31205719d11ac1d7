/*
 * Shows the return address the user will confirm. It fetches the address list once on create and
 * shows the entry flagged as default. Tapping the address row opens the edit screen when no
 * address exists, or otherwise the selection screen with the current id; both use request code
 * 602, and an OK result replaces the shown address. A receiver for add, edit and delete broadcasts
 * keeps the shown address and the empty hint in step, and onDestroy unregisters it. The submit
 * button returns the chosen address id as a string and closes the screen.
 */
package com.dordeno.yulin.t4.android.commodity.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description 退货 确认退货地址
 */
public class ActivityReturnAddress extends ThinksnsAbscractActivity implements View.OnClickListener {

    //布局组件
    private RelativeLayout rl_return_address; //默认地址
    private Button btn_send_address; //提交
    private TextView tv_address_receiver,tv_address_receiver_tel,tv_address_info, tv_address_empty; //收货人 联系方式 地址 空地址

    //数据
    private Address select_address; //收货地址
    /**
     * Set by loadAddressData; while it is false, each add or edit broadcast triggers a full reload
     * so that a newly flagged default can be picked up.
     */
    private boolean has_default = false;
    /**
     * Size of the last fetched list; 0 makes the address row open the edit screen instead of the
     * selection screen.
     */
    private int address_count = 0; //地址总个数
    /**
     * Id of the shown address; delete broadcasts are compared against it, and it becomes -1 when
     * that address is removed.
     */
    private int selected_id; //选中的地址id
    private BroadcastReceiver updateReturnAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up first because the fetch callback and the receiver both write
        // into them.
        initView();
        initData();
        initReceiver();
    }

    private void initView() {
        rl_return_address = (RelativeLayout) findViewById(R.id.rl_return_address);
        btn_send_address = (Button) findViewById(R.id.btn_send_address);
        tv_address_receiver = (TextView) findViewById(R.id.tv_address_receiver);
        tv_address_receiver_tel = (TextView) findViewById(R.id.tv_address_receiver_tel);
        tv_address_info = (TextView) findViewById(R.id.tv_address_info);
        tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);

        rl_return_address.setOnClickListener(this);
        btn_send_address.setOnClickListener(this);

    }

    //==========获取地址数据========
    private void initData(){
        loadAddressData();
    }

    /**
     * 获得地址数据
     */
    private void loadAddressData() {
        // showDialog runs before the request, and each exit (success, error, thrown ApiException)
        // hides it again.
        try {
            showDialog(smallDialog);
            new Api.OrderApi().getAddress(0, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object obj) {
                    hideDialog(smallDialog);
                    // Gson needs this TypeToken subclass to keep the generic element type, so the
                    // JSON array becomes Address objects rather than untyped maps.
                    Type type = new TypeToken<LinkedList<Address>>() {
                    }.getType();
                    List<Address> list = new Gson().fromJson(obj.toString(), type);
                    if (list != null && !list.isEmpty()) {
                        //从地址列表中获得默认地址
                        for (int i = 0; i < list.size(); i++) {
                            // The loop has no break, so if several entries carry is_default 1, the
                            // last one wins; with none, select_address keeps whatever value it
                            // already had.
                            if (list.get(i).getIs_default() == 1) {
                                select_address = list.get(i);
                                selected_id = select_address.getAdd_id();
                            }
                        }
                        //显示地址
                        if (select_address != null) {
                            setAddressData();
                            setViewsVisibility(View.GONE, View.VISIBLE);
                            has_default = true;
                        } else {
                            has_default = false;
                            // Addresses exist but none is the default: the hint asks the user to
                            // pick one, and the data views are hidden.
                            tv_address_empty.setText("请选择收货地址");
                            setViewsVisibility(View.VISIBLE, View.GONE);

                        }
                        address_count = list.size(); //有地址

                    } else {
                        address_count = 0;
                        // A null or empty list shows the hint asking the user to add an address.
                        tv_address_empty.setText("请添加收货地址");
                        setViewsVisibility(View.VISIBLE, View.GONE);
                    }
                }

                @Override
                public void onError(Object obj) {
                    ToastUtils.showToastWithImg(ActivityReturnAddress.this,"数据加载失败，请稍候再试",30);
                    hideDialog(smallDialog);
                }
            });

        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }


    //===========监听地址更新============
    public void initReceiver() {
        updateReturnAddress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //新增或修改地址
                if(intent.getAction().equals("add_or_edit_address")){
                    // The edited address arrives as a Serializable extra and replaces the shown
                    // one only when the ids match, so edits to other entries leave the display
                    // alone.
                    Address address = (Address) intent.getSerializableExtra("edit_address");
                    //修改的是选中的地址时更新显示
                    if (select_address != null && address != null) {
                        if(address.getAdd_id()==select_address.getAdd_id()){
                            select_address = address;
                            setAddressData();
                        }
                    }
                    //如果没有默认地址，再重新刷新一次数据
                    if(!has_default)
                        loadAddressData();

                    //删除地址
                } else if(intent.getAction().equals("del_address")){
                    int del_id = intent.getIntExtra("del_id",0);
                    // The count comes from the broadcast, with -1 when it is absent, and is held
                    // in a local, so the address_count field is not changed here; only a value of
                    // 0 triggers a reload.
                    int address_count = intent.getIntExtra("address_count",-1);
                    if(address_count==0){
                        //重新拉取一次数据
                        loadAddressData();
                    }
                    if(del_id==selected_id){ //删除的正是选中的这个地址,则隐藏该地址
                        select_address = null;
                        // -1 stops later delete broadcasts from matching this id, and the
                        // selection screen treats -1 as no selection.
                        selected_id = -1;
                        setViewsVisibility(View.VISIBLE,View.GONE);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_or_edit_address");
        filter.addAction("del_address");
        // From Android 13 (TIRAMISU) a flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReturnAddress, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReturnAddress, filter);
        }
    }

//===========设置数据======================
    private void setAddressData(){
        // Joins the three area titles and the street line, then strips all spaces; for example "A
        // " + "B" + "C" + "D 1" displays as "ABCD1".
        String address = select_address.getArea_title_0() + select_address.getArea_title_1() + select_address.getArea_title_2() + select_address.getAddress();
        tv_address_receiver.setText(select_address.getReal_name());
        tv_address_receiver_tel.setText(select_address.getMobile());
        tv_address_info.setText(address.replace(" ", ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //切换地址
            case R.id.rl_return_address:
                // With no known addresses, the user goes to create one; otherwise the selection
                // screen receives the current id so it can mark that entry.
                if(address_count==0){
                    Intent intent = new Intent(this,ActivityAddressEdit.class);
                    intent.putExtra("type", 604);
                    startActivityForResult(intent, 602);
                }else{
                    Intent intent = new Intent(this,ActivitySelectAddress.class);
                    intent.putExtra("selected_id",selected_id);
                    startActivityForResult(intent, 602);
                }
                break;
            //提交地址，返回address_id
            case R.id.btn_send_address:
                Intent intent = new Intent();
                // The id is sent as a string, built by concatenating it with an empty string.
                intent.putExtra("address_id",""+select_address.getAdd_id());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //刷新选中的地址
        if(resultCode==RESULT_OK && requestCode==602){
            // Any OK result for 602 shows the data views and takes select_address and selected_id
            // from the extras of those names in the returned Intent.
            setViewsVisibility(View.GONE,View.VISIBLE);
            select_address = (Address) data.getSerializableExtra("select_address");
            selected_id = data.getIntExtra("selected_id",-1);
            setAddressData();
        }

    }

    /**
     * empty controls the hint, and data controls receiver, phone, address and submit button;
     * callers always pass one GONE and the other VISIBLE, and the clickable row itself stays
     * visible.
     */
    private void setViewsVisibility(int empty,int data){
        tv_address_empty.setVisibility(empty);
        tv_address_receiver.setVisibility(data);
        tv_address_receiver_tel.setVisibility(data);
        tv_address_info.setVisibility(data);
        btn_send_address.setVisibility(data);
    }


    @Override
    public String getTitleCenter() {
        return "确认退货地址";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Guarded because the field is assigned only in initReceiver.
        if(updateReturnAddress!=null)
            unregisterReceiver(updateReturnAddress);
    }

}
