/*
 * Lists the current store's full-package free-shipping offers, lets the user add one, edit one or
 * end one. initData posts to "MallFullPackage/fullPackageList" and hands the parsed list to the
 * adapter, keeping it in mList. The add button reads mList to allow only one offer, and it opens
 * ActivityAddManBaoYou with type 0 for a new offer. Tapping a row opens the same screen with type
 * 1 and the row's full_id. Ending an offer posts "closeFullPackage" and reloads on success.
 * onResume reloads the list whenever the user comes back to this screen.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.FreeShippingBean;
import com.dordeno.yulin.t4.adapter.AdapterFreeShipping;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 满包邮列表
 */
public class ActivityFreeShipping extends ThinksnsAbscractActivity {
    /**
     * Makes the first onResume skip loading, because onCreate has already called initData.
     */
    private boolean isFirstView = true;
    private TextView tv_add_baoyou;
    private RecyclerView recyclerView;
    private AdapterFreeShipping adapterFreeShipping;
    /**
     * Last list returned by the server. It is null until a successful load, and the add button's
     * one-offer rule depends on it.
     */
    private List<FreeShippingBean> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init();
        // initView must run before initListener, because the listeners are attached to
        // tv_add_baoyou and the adapter that initView creates.
        initView();
        initListener();
        initData();
    }

    private void initData() {

        // The request sends no parameters.
        OKhttpUtils.getInstance().doPost(this,new String[]{"MallFullPackage","fullPackageList"},null,
                new JsonResponseHandler(){

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, FreeShippingBean.class);
                    // Replaces mList with the server's list. If the response carries no data,
                    // mList becomes null and the add button allows a new offer again.
                    mList = (List<FreeShippingBean>) baseResponse.getData();
                    adapterFreeShipping.setNewData(mList);
                    // The empty view flag is switched from 1 (set in initView) to 0 once data has
                    // loaded. A response not marked successful leaves the adapter unchanged and
                    // shows no message.
                    adapterFreeShipping.setShowEmptyView(0);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityFreeShipping.this,"网络出错了~",30);
            }
        });

    }

    private void initListener() {
        tv_add_baoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows a new offer only when no offer is loaded. Example: with one loaded offer,
                // size() is 1, so a toast appears instead of opening the add screen.
                if (mList != null && mList.size()>0){
                    ToastUtils.showToastWithImg(ActivityFreeShipping.this,"每个店铺只能设置一个满包邮活动哦",20);
                }else {
                    Intent intent = new Intent(ActivityFreeShipping.this, ActivityAddManBaoYou.class);
                    intent.putExtra("type",0);
                    startActivity(intent);
                }
            }
        });
        adapterFreeShipping.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ActivityFreeShipping.this, ActivityAddManBaoYou.class);
                intent.putExtra("type",1);
                // The full_id is read from the adapter's data at the tapped position and sent with
                // type 1, which selects edit mode on the target screen.
                intent.putExtra("full_id",((FreeShippingBean)adapter.getData().get(position)).getFull_id());
                startActivity(intent);
            }
        });

        adapterFreeShipping.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // tv_stop_baoyou is the only child view handled here. Clicks on other child
                    // views do nothing.
                    case R.id.tv_stop_baoyou:
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityFreeShipping.this);
                        builder.setMessage("确认要终止满包邮活动吗？",16);
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = new HashMap<>();
                                // The offer's full_id is sent as a string.
                                params.put("full_id",""+((FreeShippingBean)adapter.getData().get(position)).getFull_id());
                                OKhttpUtils.getInstance().doPost(ActivityFreeShipping.this, new String[]{"MallFullPackage", "closeFullPackage"}, params,
                                        new JsonResponseHandler(){

                                            @Override
                                            public void onSuccess(int statusCode, JSONObject response) {
                                                if (JsonUtil.getInstance().isSuccess(response)){
                                                    // Reloads the whole list after a successful close so
                                                    // the ended offer's new state is shown. A response
                                                    // not marked successful is ignored without a
                                                    // message.
                                                    initData();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, String error_msg) {
                                                ToastUtils.showToastWithImg(ActivityFreeShipping.this,"网络出错了~",30);
                                            }
                                        });
                            }
                        });

                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create();

                        break;
                }

            }
        });
    }

    private void initView() {
        tv_add_baoyou = (TextView) findViewById(R.id.tv_add_baoyou);
        // mList is still null here, so the adapter starts with no rows until initData delivers
        // data.
        adapterFreeShipping = new AdapterFreeShipping(this,mList);
        adapterFreeShipping.setHasStableIds(true);
        // Load-more is turned off because fullPackageList returns the whole list in one response.
        adapterFreeShipping.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterFreeShipping);
        // No item animator is used, so the full list replacement in initData redraws the rows
        // without animation.
        recyclerView.setItemAnimator(null);
        adapterFreeShipping.setShowEmptyView(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads the list, so changes made on the add or edit screen
        // show up when the user returns.
        if (isFirstView) {
            this.isFirstView = false;
        }else {
            initData();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_shipping;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
