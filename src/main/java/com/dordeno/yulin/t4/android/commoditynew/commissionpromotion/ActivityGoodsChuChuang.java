/*
 * Shows a list of goods loaded from the MallWindowGoods getWindowGoods call, with a count label in
 * the form 商品橱窗（n/10）. From the list the user can open a good's detail, remove a good after a
 * confirm dialog, or go to ActivityShareMakeMoney. onCreate runs initIntent, initView,
 * initListener, then requestData, so the adapter exists before listeners attach to it and before
 * the first response can arrive. The adapter, the add button's extra and every load all use the
 * one datas list, and page tells requestData whether to replace that list or append to it.
 * Pull-down and a RESULT_OK return from the add screen both reload through refeshData, which sets
 * page back to 1.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycleChuChuang;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityGoodsChuChuang extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private TextView tv_num;
    private TextView tv_add;
    private RecyclerView recyclerView;
    private MyCustomizeSwipeRefreshLayout refreshLayout;
    private AdapterGoodsRecycleChuChuang adapterGoodsRecycleChuChuang;
    /**
     * The adapter is built on this list in initView and gets it again through setNewData. Loads
     * and the add button read or change this same instance; the shown code only clears and refills
     * it and never reassigns it.
     */
    private List<CommonBean> datas =new ArrayList<>();

    /**
     * When page is 1, the next successful response replaces the list. Each non-empty response adds
     * one to page, so any later response is appended. refeshData resets it to 1.
     */
    private int page=1;
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "保存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        initIntent();
        initView();
        initListener();
        requestData();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        tv_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_num);
        tv_add = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_add);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        refreshLayout = (MyCustomizeSwipeRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.refreshLayout);

        adapterGoodsRecycleChuChuang = new AdapterGoodsRecycleChuChuang(this, datas);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycleChuChuang);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityGoodsChuChuang.this, ActivityShareMakeMoney.class);
                // The cast holds because datas is an ArrayList. Each CommonBean in it must also be
                // serializable for the extra to be written.
                intent.putExtra("chooseList",(Serializable) datas);
                // Request code 666 is matched in onActivityResult. Only a RESULT_OK return with
                // that code reloads the list.
                startActivityForResult(intent, 666);
            }
        });
        refreshLayout.setHeaderView(UnitSociax.createHeadView(this));
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refeshData();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh stays enabled only while the first laid-out row is not above the
                // list's top edge. A top of -40 disables it; a top of 0, or a list with no
                // children (treated as 0), enables it.
                int topRowVerticalPosition=(recyclerView==null||recyclerView.getChildCount()==0)?0:recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition>=0);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Row clicks are told apart by the clicked child view's id. position is the adapter
        // position at the moment of the tap, and the delete callbacks below reuse that captured
        // value later.
        adapterGoodsRecycleChuChuang.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case com.dordeno.yulin.android.R.id.ll_all:
                    //跳转到商品详情
                    Intent intent = new Intent(this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", adapterGoodsRecycleChuChuang.getData().get(position).getGoods_commonid());
                    startActivity(intent);
                    break;
                case com.dordeno.yulin.android.R.id.tv_del:
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                    builder.setMessage("确定要移除这个商品？", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String , String> map = new HashMap<>();
                            // The tapped row's goods_commonid is sent as the id to remove.
                            // Concatenating it with "" turns it into a String whatever its type.
                            map.put("id",adapterGoodsRecycleChuChuang.getData().get(position).getGoods_commonid()+"");
                            OKhttpUtils.getInstance().doPost(
                                    ActivityGoodsChuChuang.this,
                                    new String[]{"MallWindowGoods", "delWindowGoods"},
                                    map,
                                    new JsonResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, JSONObject json) {
                                            if (JsonUtil.getInstance().isSuccess(json)) {
                                                ToastUtils.showToastWithImg(ActivityGoodsChuChuang.this, JsonUtil.getInstance().getMsgFromResponse(json, "移除成功"), 10);
                                                // position was captured when the row was tapped. The
                                                // size check stops a list that has since shrunk from
                                                // throwing IndexOutOfBoundsException, and the label
                                                // is refreshed either way.
                                                if (adapterGoodsRecycleChuChuang.getData().size()>position){
                                                    adapterGoodsRecycleChuChuang.getData().remove(position);
                                                }
                                                adapterGoodsRecycleChuChuang.notifyDataSetChanged();
                                                tv_num.setText("商品橱窗（" + adapterGoodsRecycleChuChuang.getData().size() + "/10）");
                                            } else {
                                                ToastUtils.showToastWithImg(ActivityGoodsChuChuang.this, JsonUtil.getInstance().getMsgFromResponse(json, "移除失败"), 10);
                                            }

                                        }

                                        @Override
                                        public void onFailure(int statusCode, String error_msg) {
                                            // On a transport failure nothing is removed from the
                                            // list.
                                            ToastUtils.showToastWithImg(ActivityGoodsChuChuang.this, "网络请求失败", 30);
                                        }

                                    });


                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create();
                    break;
            }

        });


    }

    private void requestData() {

        // No request parameters are passed. The response's data array is parsed into CommonBean
        // rows.
        OKhttpUtils.getInstance().doPost(
                ActivityGoodsChuChuang.this,
                new String[]{"MallWindowGoods", "getWindowGoods"},
                null,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject json) {
                        // The spinner is stopped before the result is checked, so it also stops
                        // when the server reports failure.
                        if (refreshLayout!=null){
                            refreshLayout.setRefreshing(false);
                        }
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            List<CommonBean> dataList = JsonUtil.getInstance().getDataArray(json, CommonBean.class).getData();
                            // A null or empty page ends loading; on the first page it also empties
                            // the list, otherwise the rows already shown stay untouched.
                            if (dataList!=null&&dataList.size()>0) {
                                adapterGoodsRecycleChuChuang.loadMoreComplete();
                                // Worked case: after a pull-down page is 1, so a response with 3
                                // goods clears datas, fills it with those 3, shows 3/10 and moves
                                // page to 2. A later response arriving while page is 2 is appended
                                // without touching the label.
                                if (page == 1) {
                                    datas.clear();
                                    datas.addAll(dataList);
                                    adapterGoodsRecycleChuChuang.setNewData(datas);
                                    tv_num.setText("商品橱窗（" + adapterGoodsRecycleChuChuang.getData().size() + "/10）");
                                } else {
                                    datas.addAll(dataList);
                                    adapterGoodsRecycleChuChuang.notifyDataSetChanged();
                                }
                                page = page + 1;
                            } else {
                                if (page == 1) {
                                    datas.clear();
                                    adapterGoodsRecycleChuChuang.setNewData(datas);
                                    tv_num.setText("商品橱窗（" + adapterGoodsRecycleChuChuang.getData().size() + "/10）");
                                }
                                adapterGoodsRecycleChuChuang.loadMoreEnd();
                            }
                        }else {
                            // Both a server-reported failure and a transport failure end in
                            // loadMoreFail, leaving datas as it was.
                            adapterGoodsRecycleChuChuang.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (refreshLayout!=null){
                            refreshLayout.setRefreshing(false);
                        }
                        adapterGoodsRecycleChuChuang.loadMoreFail();
                    }

                });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows the refresh spinner, resets page to 1 so the next response replaces the list, then
     * reloads. Both pull-down and a RESULT_OK return from the add screen come through here.
     */
    private void refeshData() {
        if (refreshLayout!=null) {
            refreshLayout.setRefreshing(true);
        }
        page=1;
        requestData();
    }

    private void initIntent() {
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_goods_chuchuang;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==666) {
            refeshData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts EventBeanType(1) to the default EventBus on every destroy, whether or not the list
        // changed.
        EventBus.getDefault().post(new EventBeanType(1));
    }


}
