/*
 * Shows the user's delivery addresses in a list backed by addressDatas, which the adapter shares.
 * The list is reloaded from the server in every onResume, so changes made on the edit screen
 * appear on return. Through the adapter's listener a row can be made the default or, after a
 * confirm dialog, deleted. Each of these goes to the server first and changes the local list only
 * when the reply has status 1. A delete also broadcasts "del_address" with the removed id and the
 * remaining count, and the add row opens ActivityAddressEdit in add mode.
 */
package com.dordeno.yulin.t4.android.commodity.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.adapter.AdapterAddressList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: ActivityAddressList
 * @Description: 地址列表界面
 */
public class ActivityAddressList extends ThinksnsAbscractActivity implements View.OnClickListener{
    private LinearLayout ll_address_add;
    private EmptyLayout empty_layout;
    private ListView lv_address;

    //接收数据集，传递到Adapter
    private List<Address> addressDatas = new ArrayList<Address>();
    /**
     * Built in initView over addressDatas itself, so changes to that list show after
     * notifyDataSetChanged.
     */
    private AdapterAddressList mAdapter;

    @Override
    protected int getTitleRes() {
        // Resource id of the title bar view, returned to the base class.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();  //改变状态栏字体颜色为黑色
        // initView must run before initListener, which attaches to the adapter created there.
        initView();
        initListener();
    }

    private void initView() {
        ll_address_add = (LinearLayout) findViewById(R.id.ll_address_add);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        lv_address = (ListView) findViewById(R.id.lv_address);
        mAdapter = new AdapterAddressList(ActivityAddressList.this, addressDatas, 0);
        lv_address.setAdapter(mAdapter);
        ll_address_add.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading here, not only in onCreate, refreshes the list after returning from the add or
        // edit screen.
        super.onResume();
        // 地址列表数据
        loadAddressData();
    }

    /**
     * @Description: 地址列表
     *
     */
    private void loadAddressData() {
        try {
            showDialog(smallDialog);
            new Api.OrderApi().getAddress(0, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    hideDialog(smallDialog);
                    Gson gson = new Gson();
                    // The reply text is parsed by Gson as a JSON array of Address into a
                    // LinkedList.
                    Type mType = new TypeToken<LinkedList<Address>>() {
                    }.getType();
                    List<Address> addressList = (List<Address>) gson.fromJson(response.toString(), mType);
                    // The list is cleared before the result is checked, so an empty reply removes
                    // old rows instead of leaving them.
                    addressDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    if (addressList != null && !addressList.isEmpty()) {
                        addressDatas.addAll(addressList);
                        mAdapter.notifyDataSetChanged();
                        // With data the empty view is hidden; without data it shows the no-address
                        // text and image.
                        empty_layout.setVisibility(View.GONE);
                    } else {
                        empty_layout.showTvNoData(getResources().getString(R.string.empty_address));
                        empty_layout.setErrorImag(R.drawable.img_no_address);
                        empty_layout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onError(Object response) {
                    // A failed load only shows a toast, and the rows already shown stay as they
                    // were.
                    ToastUtils.showToastWithImg(ActivityAddressList.this,"数据加载失败，请稍候再试", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
            Log.e("hehe",e.toString());
        }
    }

    private void initListener(){
        mAdapter.setOnEditAddressListener(new AdapterAddressList.OnEditAddressListener() {

            @Override
            public void selecteOneItem(final int position) {
                // 默认地址设置
                showDialog(smallDialog);
                try {
                    // position is the tapped row; its add_id is read when the request starts.
                    new Api.OrderApi().setDefaultAddress(addressDatas.get(position).getAdd_id(), new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object response) {
                            hideDialog(smallDialog);
                            JSONObject json = (JSONObject) response;
                            try {
                                if (json.has("status") && json.getInt("status") == 1) {
                                    ToastUtils.showToastWithImg(ActivityAddressList.this, "设置成功", 10);
                                    // 更改默认设置的UI
                                    setDefaultView(position);
                                } else {
                                    String msg = "设置失败";
                                    if(json.has("msg")){
                                        msg = json.getString("msg");
                                    }
                                    ToastUtils.showToastWithImg(ActivityAddressList.this, msg, 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object response) {
                            ToastUtils.showToastWithImg(ActivityAddressList.this, "设置失败", 30);
                            hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    hideDialog(smallDialog);
                    e.printStackTrace();
                }
            }

            @Override
            public void deleteOneItem(final int position) {
                // Deleting asks for confirmation first; only the positive button sends the
                // request, and the negative one just dismisses the dialog.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAddressList.this);
                builder.setMessage("您确定删除吗？",14);
                builder.setTitle(null,0);
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showDialog(smallDialog);
                        try {
                            // The deleted row's add_id is read from the list when the request
                            // starts.
                            new Api.OrderApi().delAddress(addressDatas.get(position).getAdd_id(),new ApiHttpClient.HttpResponseListener() {
                                @Override
                                public void onSuccess(Object response) {
                                    hideDialog(smallDialog);
                                    JSONObject json = (JSONObject) response;
                                    try {
                                        if (json.has("status") && json.getInt("status") == 1) {
                                            ToastUtils.showToastWithImg(ActivityAddressList.this, "删除成功", 10);
                                            // The broadcast is sent before the row is removed. The
                                            // id is read as the call's argument, and if this
                                            // callback already runs on the UI thread,
                                            // runOnUiThread runs the task at once, so the list
                                            // still holds the row and size minus one is the number
                                            // left.
                                            sendBroast(addressDatas.get(position).getAdd_id());
                                            addressDatas.remove(position);
                                            // After removal the empty view is shown for zero rows
                                            // and hidden otherwise, then the adapter is refreshed.
                                            if (addressDatas.size() == 0) {
                                                empty_layout.showTvNoData(getResources().getString(R.string.empty_address));
                                                empty_layout.setErrorImag(R.drawable.img_no_address);
                                                empty_layout.setErrorType(EmptyLayout.NODATA);
                                            } else {
                                                empty_layout.setVisibility(View.GONE);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            String msg = "删除失败";
                                            if(json.has("msg")){
                                                msg = json.getString("msg");
                                            }
                                            ToastUtils.showToastWithImg(ActivityAddressList.this, msg, 30);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Object response) {
                                    hideDialog(smallDialog);
                                    ToastUtils.showToastWithImg(ActivityAddressList.this, "删除失败", 30);
                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                            hideDialog(smallDialog);
                        }
                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create();

            }
        });
    }

    /**
     * 更改默认显示的UI
     * @param position
     */
    private void setDefaultView(final int position){
        // Marks only the row at position as default (1) and all others as 0; with three rows and
        // position 1 the flags become 0, 1, 0. Each updated item is handed to the adapter and the
        // view is refreshed inside the loop, all on the UI thread.
        ActivityAddressList.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < addressDatas.size(); i++) {
                    Address model = addressDatas.get(i);
                    if (position == i) {
                        model.setIs_default(1);
                    } else {
                        model.setIs_default(0);
                    }
                    mAdapter.setItem(i,model);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Broadcasts "del_address" with the deleted id and address_count, the current list size minus
     * one, on the UI thread.
     */
    private void sendBroast(final int del_id){
        ActivityAddressList.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("del_address");
                intent.putExtra("del_id", del_id);
                intent.putExtra("address_count",addressDatas.size()-1);
                sendBroadcast(intent);
            }
        });

    }

    @Override
    public String getTitleCenter() {
        // The center title is left empty.
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_add:
                // No "address" extra is passed, so the edit screen starts blank in add mode with
                // add_id at -1.
                Intent intent =new Intent(ActivityAddressList.this, ActivityAddressEdit.class);
                intent.putExtra("type", 604);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the add row, the address list and the empty view.
        return R.layout.activity_address_list;
    }

}
