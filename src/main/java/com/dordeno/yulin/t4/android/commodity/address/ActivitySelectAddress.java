/*
 * Lists the user's addresses so one can be picked, and fetches the list again in every onResume so
 * that changes made in the add or manage screens show on return. The starting mark comes from the
 * selected_id extra; without it, the first fetched entry is marked. Tapping an entry returns that
 * address and its id as the result and finishes; ActivityReturnAddress reads this under request
 * code 602. A receiver for delete broadcasts moves the mark off a removed address, and onDestroy
 * unregisters it.
 */
package com.dordeno.yulin.t4.android.commodity.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.adapter.AdapterAddressList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择收货地址
 */
public class ActivitySelectAddress extends ThinksnsAbscractActivity implements View.OnClickListener {

    //布局组件
    private ListView lv_select_address;
    private EmptyLayout mEmptyLayout;
    private LinearLayout ll_address_add;

    //数据
    private List<Address> addressDatas = new ArrayList<>();
    private AdapterAddressList mAdapter;
    /**
     * -1 means nothing is marked yet; loadAddressData then marks the first entry.
     */
    private int selected_id = -1;
    private BroadcastReceiver updateAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData must follow initView because it sets a listener on the adapter that initView
        // creates.
        initData();
        initReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    private void initView() {
        ll_address_add = (LinearLayout) findViewById(R.id.ll_address_add);
        lv_select_address = (ListView) findViewById(R.id.lv_select_address);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        mEmptyLayout.showTvNoData("暂无收货地址");

        mAdapter = new AdapterAddressList(this,addressDatas,1); //选择地址模式
        lv_select_address.setAdapter(mAdapter);

        ll_address_add.setOnClickListener(this);
    }

    //=======================获取地址数据============================
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is fetched
        // again when returning from the add or manage screens.
        loadAddressData();
    }

    private void initData(){
        //从ActivityReturnAddress传过来
        selected_id = getIntent().getIntExtra("selected_id",-1);

        //选择地址
        mAdapter.setOnEditAddressListener(new AdapterAddressList.OnEditAddressListener() {
            @Override
            public void selecteOneItem(int position) {
                // Marks the tapped entry, then puts the address as a Serializable extra and its id
                // into the result before finishing.
                mAdapter.setSelectedId(addressDatas.get(position).getAdd_id());

                //传入Intent
                Intent intent = new Intent();
                intent.putExtra("select_address",(Serializable) addressDatas.get(position));
                selected_id = addressDatas.get(position).getAdd_id();
                intent.putExtra("selected_id",selected_id);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void deleteOneItem(int position) {
                //不在这里删除
            }
        });
    }

    private void loadAddressData() {
        try {
            showDialog(smallDialog);
            new Api.OrderApi().getAddress(0, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object obj) {
                    hideDialog(smallDialog);
                    Type type = new TypeToken<LinkedList<Address>>() {
                    }.getType();
                    List<Address> list = new Gson().fromJson(obj.toString(), type);
                    if (!NullUtil.isListEmpty(list)) {
                        mEmptyLayout.setVisibility(View.GONE);
                        addressDatas.clear();
                        mAdapter.addData(list);

                        // A kept id is marked again after each reload; with -1, the first entry's
                        // id is adopted and stored, so later reloads keep that mark.
                        if (selected_id != -1) {
                            mAdapter.setSelectedId(selected_id);
                        } else {
                            selected_id = addressDatas.get(0).getAdd_id();
                            mAdapter.setSelectedId(selected_id);
                        }
                    } else {
                        // For a null or empty list only the no-data layout is shown; entries from
                        // an earlier load stay in addressDatas.
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Object obj) {
                    ToastUtils.showToastWithImg(ActivitySelectAddress.this,"数据加载失败，请稍候再试",30);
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
        updateAddress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //删除地址
                if(intent.getAction().equals("del_address")){
                    // A missing del_id reads as 0.
                    int del_id = intent.getIntExtra("del_id",0);
                    if(del_id==selected_id){ //删除的正是选中的这个地址，应该重设对号，如果有默认地址，设为默认地址，没有则第一个地址作为默认
                        // 0 means no replacement has been found. The loop has no break, so the
                        // last default entry other than the deleted one wins. For example, with
                        // ids 3, 5 and 8, where 5 is the default, deleting the marked 3 marks 5.
                        int temp_id = 0;
                        for (int i = 0;i<addressDatas.size();i++){
                            if(addressDatas.get(i).getIs_default()==1 && addressDatas.get(i).getAdd_id()!=del_id){
                                temp_id = addressDatas.get(i).getAdd_id();
                            }
                        }
                        if(temp_id!=0){
                            selected_id = temp_id;
                            mAdapter.setSelectedId(temp_id);
                        }else{
                            // This falls back to the first entry in addressDatas other than the
                            // deleted one. The list itself is not refreshed by this receiver.
                            selected_id = -1;
                            for (int i = 0;i<addressDatas.size();i++){
                                if(addressDatas.get(i).getAdd_id()!=del_id){
                                    selected_id = addressDatas.get(i).getAdd_id();
                                    break;
                                }
                            }
                            // If every entry has the deleted id, or the list is empty, this marks
                            // -1.
                            mAdapter.setSelectedId(selected_id);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("del_address");
        // From Android 13 (TIRAMISU) a flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateAddress, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateAddress, filter);
        }
    }

    @Override
    public String getTitleCenter() {
        return "选择收货地址";
    }
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this,com.dordeno.tschat.R.drawable.img_back,"管理");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivitySelectAddress.this,ActivityAddressList.class));
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_address_add:
                // Opens the edit screen without a result; the new address appears through the
                // reload in onResume.
                Intent intent = new Intent(this,ActivityAddressEdit.class);
                intent.putExtra("type", 604);
                startActivity(intent);
                break;
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Guarded because the field is assigned only in initReceiver.
        if (updateAddress != null) {
            unregisterReceiver(updateAddress);
        }
    }

}
