/*
 * Builds a screen for a 满包邮 (free shipping over an amount) activity: a header form with name,
 * amount, areas and a goods count, above a list of goods. The intent's type picks the mode. With
 * type 1 it loads an existing activity by full_id through editInfo, locks the form, hides the
 * submit text, and sends each goods add or remove to the server as it happens. Any other value
 * keeps all changes local until the title bar's right text validates the form and posts
 * setFullPackage. Area and goods choices return through onActivityResult, and page, full_info and
 * the adapter's data are shared by the loading, paging and count-update paths.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.FreeShippingBean;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.model.FullPackageInfo;
import com.dordeno.yulin.t4.adapter.AdapterAddManBaoYou;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.ActivityCouponChoose;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivitySelectArea;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelAreaInfo;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加满包邮活动
 */
public class ActivityAddManBaoYou extends ThinksnsAbscractActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterAddManBaoYou adapterAddManBaoYou;
    /**
     * Goods picked in create mode, handed to the adapter as its data. Create-mode inserts are made
     * here and then counted through adapterAddManBaoYou.getData() in notifyDatas, so both must
     * refer to the same rows. getGoodsCommonids scans this list for submission.
     */
    private List<CommonBean> list_choose_goods = new ArrayList<>();

    /**
     * Next page of goods to fetch. A successful editInfo response fills page 1 and moves this to
     * 2, so the first load-more asks goodsList for page 2. refreshAll resets it to 1.
     */
    private int page = 1;
    private EditText et_name, et_price;
    private TextView tv_goods_choose_num, tv_diqu, tv_add_goods;
    private LinearLayout ll_diqu;
    private ImageView img_arrow;
    //type=1编辑
    private int type = 0;
    /**
     * Activity id from the intent. Every edit-mode request sends it (editInfo, goodsList,
     * removeGoods, addGoods), but setFullPackage does not.
     */
    private int full_id = 0;
    /**
     * Holds the chosen areas. It starts non-null with no area ids, so checkALL rejects submission
     * until an area result (request 601) has filled it.
     */
    private FreightTemplateBean templateBean = new FreightTemplateBean();
    /**
     * Passed to the area picker. After each area result it is cleared and holds only templateBean.
     */
    private List<FreightTemplateBean> templateList = new ArrayList<>();

    /**
     * Activity details from editInfo. It stays null until that call succeeds, and notifyDatasEdit
     * skips the count update while it is null.
     */
    private FreeShippingBean full_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // type and full_id are read before the init calls, because initData branches on type and
        // posts full_id.
        type = getIntent().getIntExtra("type", 0);
        full_id = getIntent().getIntExtra("full_id", 0);
        initView();
        initEvent();
        initData();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_man_baoyou;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }


    /**
     * Inflates the form as the adapter's header, so the name, amount, area row and goods count
     * scroll together with the goods list. Their views are looked up in the header, not in the
     * activity layout.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        View headerView = LayoutInflater.from(ActivityAddManBaoYou.this).inflate(R.layout.activity_add_man_baoyou_head, null);
        et_name = headerView.findViewById(R.id.et_name);
        et_price = headerView.findViewById(R.id.et_price);
        img_arrow = headerView.findViewById(R.id.img_arrow);
        ll_diqu = headerView.findViewById(R.id.ll_diqu);
        tv_goods_choose_num = headerView.findViewById(R.id.tv_goods_choose_num);
        tv_diqu = headerView.findViewById(R.id.tv_diqu);
        tv_add_goods = headerView.findViewById(R.id.tv_add_goods);


        //初始化Adapter
        adapterAddManBaoYou = new AdapterAddManBaoYou(ActivityAddManBaoYou.this, list_choose_goods);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterAddManBaoYou);
        adapterAddManBaoYou.addHeaderView(headerView);

        // Pull-to-refresh and the layout's own load-more are turned off and only overscroll drag
        // stays. Paging comes from the adapter's load-more listener set in initEvent.
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);

    }

    /**
     * Wires every user action. The area row, goods picker, delete and submit paths each end in
     * onActivityResult or a network callback that updates the list and the count label.
     */
    private void initEvent() {
        ll_diqu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Request code 601 is matched in onActivityResult, which reads the areaList extra
                // from the result.
                Intent intent = new Intent(ActivityAddManBaoYou.this, ActivitySelectArea.class);
                intent.putExtra("templateList", (Serializable) templateList);
                intent.putExtra("currentTemplate", templateBean);
                startActivityForResult(intent, 601);
            }
        });


        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAll();
            }
        });

        //加载商品
        adapterAddManBaoYou.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only edit mode pages goods from the server. In create mode the list holds just
                // the locally picked goods, so load-more does nothing.
                if (type == 1) {
                    loadData();
                }
            }
        }, recyclerView);


        tv_add_goods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(ActivityAddManBaoYou.this, ActivityCouponChoose.class);
                // In edit mode the picker gets an empty goods_ids string. In create mode it gets
                // the comma-joined checked ids from getGoodsCommonids.
                if (type == 1) {
                    intent.putExtra("goods_ids", "");
                } else {
                    intent.putExtra("goods_ids", getGoodsCommonids());
                }
                intent.putExtra("choose_type", 4);
                // Code 212 is handled in onActivityResult, which reads the choose_list extra.
                startActivityForResult(intent, 212);
            }
        });


        adapterAddManBaoYou.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ActivityAddManBaoYou.this, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterAddManBaoYou.getData().get(position).getGoods_commonid() + "");
                startActivity(intent);
            }
        });
        //item 监听
        adapterAddManBaoYou.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete child view is handled, and it asks for confirmation before
                // anything is removed.
                if (view.getId() == R.id.tv_delete) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAddManBaoYou.this);
                    builder.setMessage("确定要将该商品从活动中移除吗？", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Edit mode removes the goods on the server and drops the row only
                            // after a successful response. Create mode drops the row locally at
                            // once.
                            if (type == 1) {
                                Map<String, String> map = new HashMap<>();
                                map.put("full_id", full_id + "");
                                // position is the index captured when delete was tapped, and the
                                // success callback uses it again to remove the row.
                                map.put("goods_commonid", adapterAddManBaoYou.getData().get(position).getGoods_commonid() + "");
                                OKhttpUtils.getInstance().doPost(ActivityAddManBaoYou.this, new String[]{
                                        "MallFullPackage",
                                        "removeGoods"
                                }, map, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int i, JSONObject response) {
                                        ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            // The row is removed, the server count drops by one
                                            // through notifyDatasEdit, and refreshAll reloads page
                                            // 1 from editInfo, which rewrites the count label from
                                            // the server.
                                            adapterAddManBaoYou.getData().remove(position);
                                            notifyDatasEdit(false, 1);
                                            refreshAll();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, String s) {
                                        ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "网络出错了~", 30);

                                    }
                                });

                            } else {
                                // notifyDatas recounts the label from the adapter's data after the
                                // local removal.
                                adapterAddManBaoYou.getData().remove(position);
                                notifyDatas();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();

                }
            }
        });

        // The title bar's right text acts as submit. initData hides it in edit mode, so only
        // create mode reaches checkALL and commit.
        getTitleBar()
                .setRightTextOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Validation runs first. Then a dialog warns that name, areas and amount
                        // cannot change once the activity starts, and only its positive button
                        // calls commit.
                        if (checkALL()) {
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAddManBaoYou.this);
                            builder.setMessage("活动一旦开始，满包邮活动名称、包邮地区、包邮金额均不可以进行修改", 16);
                            builder.setTitle("温馨提示", 18);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    commit();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();



                        }

                    }
                });
    }

    /**
     * Builds a comma-separated id string from rows whose sign-check flag is set and leaves
     * unchecked rows out. Example: ids 5 (checked), 8 (unchecked) and 9 (checked) give "5,9". An
     * empty list or no checked rows gives an empty string, which checkALL treats as no goods
     * chosen.
     */
    private String getGoodsCommonids() {
        String goods_commonids = "";

        if (list_choose_goods.size() > 0) {
            for (int i = 0; i < list_choose_goods.size(); i++) {
                if (list_choose_goods.get(i).isSign_check()) {
                    goods_commonids = goods_commonids + list_choose_goods.get(i).getGoods_commonid() + ",";
                }
            }

            // Drops the trailing comma. The length guard keeps substring from running on an empty
            // string.
            if (goods_commonids.length() > 0) {
                goods_commonids = goods_commonids.substring(0, goods_commonids.length() - 1);
            }

        }
        return goods_commonids;


    }

    /**
     * Does nothing unless type is 1. In edit mode it locks the name, amount and area row, hides
     * submit, and loads the activity together with its first page of goods in one editInfo call.
     */
    private void initData() {
        if (type == 1) {
            getTitleBar().getRightText().setVisibility(View.GONE);
            et_name.setEnabled(false);
            et_price.setEnabled(false);
            ll_diqu.setEnabled(false);
            img_arrow.setVisibility(View.GONE);


            Map<String, String> params = new HashMap<String, String>();
            params.put("full_id", full_id + "");
            OKhttpUtils.getInstance().doPost(ActivityAddManBaoYou.this, new String[]{
                    "MallFullPackage",
                    "editInfo"
            }, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int i, JSONObject response) {
                    // The refresh indicator is finished on both success and failure.
                    smartRefreshLayout.finishRefresh();
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        FullPackageInfo fullPackageInfo = JsonUtil.getInstance().getDataObject(response, FullPackageInfo.class).getData();
                        // full_info is kept so notifyDatasEdit can adjust its goods count later.
                        full_info = fullPackageInfo.getFull_info();
                        et_name.setText(full_info.getTitle());
                        et_price.setText(full_info.getPrice_limit_format());
                        List<CommonBean> list = fullPackageInfo.getGoods_list();
                        String area_names = "";
                        // Joins the area titles with commas and then trims the last one, so titles
                        // A and B give "A,B".
                        for (int m = 0; m < full_info.getArea_list().size(); m++) {
                            area_names = area_names + full_info.getArea_list().get(m).getTitle() + ",";
                        }
                        area_names = area_names.substring(0, area_names.length() - 1);
                        tv_diqu.setText(area_names);
                        // The label uses the server's goods count rather than the rows loaded so
                        // far, since the list may hold only the first page.
                        tv_goods_choose_num.setText("选择包邮商品（" + full_info.getGoods_commonids_count() + "件）");
                        // Paging rule shared with loadData. A non-empty page replaces the data
                        // when page is 1, or is appended otherwise, and then page advances. An
                        // empty page clears the list only when page is 1 and then ends load-more.
                        if (!NullUtil.isListEmpty(list)) {
                            adapterAddManBaoYou.loadMoreComplete();
                            if (page == 1) {
                                adapterAddManBaoYou.setNewData(list);
                            } else {
                                adapterAddManBaoYou.addData(list);
                            }
                            page++;
                        } else {
                            if (page == 1) {
                                adapterAddManBaoYou.getData().clear();
                                adapterAddManBaoYou.notifyDataSetChanged();
                            }
                            adapterAddManBaoYou.loadMoreEnd();
                        }


                    } else {
                        // A response not marked successful shows its message, or a fallback, and
                        // marks the adapter's load-more as failed.
                        ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                        adapterAddManBaoYou.loadMoreFail();
                    }

                }

                @Override
                public void onFailure(int i, String s) {
                    ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "网络异常，请检查网络设置", 30);
                    smartRefreshLayout.finishRefresh();
                    adapterAddManBaoYou.loadMoreFail();
                }
            });
        }
    }

    /**
     * Fetches later pages of goods from goodsList using the current page. It runs only from the
     * adapter's load-more in edit mode, after initData has loaded page 1. Example: page is 2 after
     * editInfo, so a non-empty second page is appended and page becomes 3. An empty response ends
     * load-more.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("full_id", full_id + "");
        params.put("page", page + "");
        OKhttpUtils.getInstance().doPost(ActivityAddManBaoYou.this, new String[]{
                "MallFullPackage",
                "goodsList"
        }, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject response) {
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<CommonBean> shopBeans = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();
                    if (!NullUtil.isListEmpty(shopBeans)) {
                        adapterAddManBaoYou.loadMoreComplete();
                        if (page == 1) {
                            adapterAddManBaoYou.setNewData(shopBeans);
                        } else {
                            adapterAddManBaoYou.addData(shopBeans);
                        }
                        page++;
                    } else {
                        if (page == 1) {
                            adapterAddManBaoYou.getData().clear();
                            adapterAddManBaoYou.notifyDataSetChanged();
                        }
                        adapterAddManBaoYou.loadMoreEnd();
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                    adapterAddManBaoYou.loadMoreFail();
                }

            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapterAddManBaoYou.loadMoreFail();
            }
        });
    }

    private void refreshAll() {
        // Resetting page to 1 makes the next editInfo response replace the list instead of
        // appending to it. In create mode initData does nothing, so this has no effect there.
        page = 1;
        initData();
    }

    /**
     * Checks the fields in a fixed order (name, area, amount, goods) and stops at the first
     * problem with a toast, so only one message shows at a time. The amount is checked only for
     * being non-empty.
     */
    private boolean checkALL() {
        if (NullUtil.isStringEmpty(et_name.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "请填写活动名称", 20);
            return false;
        }
        // templateBean starts with no area ids, so this fails until the area picker has returned a
        // selection.
        if (templateBean == null || NullUtil.isStringEmpty(templateBean.getArea_ids())) {
            ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "请选择地区", 20);
            return false;
        }

        if (NullUtil.isStringEmpty(et_price.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "请填写包邮金额", 20);
            return false;
        }


        // Goods count here only if their sign-check flag is set, because getGoodsCommonids skips
        // the rest.
        if (NullUtil.isStringEmpty(getGoodsCommonids())) {
            ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "请选择包邮商品", 20);
            return false;
        }


        return true;

    }

    //提交
    private void commit() {
        // Sends the form as entered: the amount is the raw text of et_price, the areas come from
        // templateBean, and the goods come from getGoodsCommonids. No full_id is sent; only create
        // mode reaches this call.
        Map<String, String> params = new HashMap<>();
        params.put("title", et_name.getText().toString());
        params.put("price_limit", et_price.getText().toString());
        params.put("area_ids", templateBean.getArea_ids());
        params.put("goods_commonids", getGoodsCommonids());
        OKhttpUtils.getInstance().doPost(ActivityAddManBaoYou.this, new String[]{
                "MallFullPackage",
                "setFullPackage"
        }, params, new JsonResponseHandler() {
            // Only a successful response closes the screen. The toast shows the server's
            // message, or 成功 when there is none.
            @Override
            public void onSuccess(int i, JSONObject response) {
                ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    finish();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "网络出错了~", 30);
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes act only on RESULT_OK, so other results leave state untouched.
        switch (requestCode) {
            case 601:
                if (resultCode == RESULT_OK) {
                    // Joins names and ids side by side and also keeps the ids as a list. Example:
                    // areas (A, id 3) and (B, id 7) give names "A,B", ids "3,7" and the list [3,
                    // 7].
                    List<ModelAreaInfo> areaList = (List<ModelAreaInfo>) data.getSerializableExtra("areaList");
                    String str_area_names = "";
                    String str_area_ids = "";
                    List<String> list = new ArrayList<>();
                    for (ModelAreaInfo modelAreaInfo : areaList) {
                        str_area_names = str_area_names + modelAreaInfo.getName() + ",";
                        str_area_ids = str_area_ids + modelAreaInfo.getArea_id() + ",";
                        list.add(modelAreaInfo.getArea_id());
                    }
                    // Trailing commas are trimmed only when something was joined. Testing the
                    // names string covers both strings, since the same loop grows them together.
                    if (!NullUtil.isStringEmpty(str_area_names)) {
                        str_area_names = str_area_names.substring(0, str_area_names.length() - 1);
                        str_area_ids = str_area_ids.substring(0, str_area_ids.length() - 1);
                    }

                    // templateBean is updated in place and templateList is reset to hold only it,
                    // so the next area picker launch receives this selection as both the list and
                    // the current template.
                    if (templateBean != null) {
                        templateBean.setArea_names(str_area_names);
                        templateBean.setArea_ids(str_area_ids);
                        templateBean.setArea_ids_format(list);
                        templateList.clear();
                        templateList.add(templateBean);
                        tv_diqu.setText(templateBean.getArea_names());

                    }


                    LogUtil.print("areaList=" + areaList.toString());


                }

                break;
            case 212:
                if (resultCode == RESULT_OK) {
                    // Edit mode posts the picked goods to addGoods before showing them. Create
                    // mode just inserts them at the top of the local list.
                    if (type == 1) {
                        List<CommonBean> list = (List<CommonBean>) data.getSerializableExtra("choose_list");
                        String goods_commonids = "";
                        // Only picks whose sign-check flag is set are sent, joined with commas the
                        // same way as getGoodsCommonids.
                        for (int a = 0; a < list.size(); a++) {
                            if (list.get(a).isSign_check()) {
                                goods_commonids = goods_commonids + list.get(a).getGoods_commonid() + ",";

                            }

                        }
                        if (goods_commonids.length() > 0) {
                            goods_commonids = goods_commonids.substring(0, goods_commonids.length() - 1);
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("full_id", full_id + "");
                        params.put("goods_commonids", goods_commonids);
                        OKhttpUtils.getInstance().doPost(ActivityAddManBaoYou.this, new String[]{
                                "MallFullPackage",
                                "addGoods"
                        }, params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int i, JSONObject response) {
                                ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                                // The returned picks are reversed and inserted at index 0, so
                                // picks [a, b, c] end up at the top as c, b, a. The count grows by
                                // the number of picks, then refreshAll reloads page 1, and
                                // editInfo replaces these rows when it returns goods.
                                List<CommonBean> list = (List<CommonBean>) data.getSerializableExtra("choose_list");
                                Collections.reverse(list);
                                adapterAddManBaoYou.getData().addAll(0, list);
                                notifyDatasEdit(true, ((List<CommonBean>) data.getSerializableExtra("choose_list")).size());
                                refreshAll();
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                ToastUtils.showToastWithImg(ActivityAddManBaoYou.this, "网络出错了~", 30);

                            }
                        });


                    } else {
                        List<CommonBean> list = (List<CommonBean>) data.getSerializableExtra("choose_list");
                        // New picks go before earlier ones. getGoodsCommonids later submits only
                        // those with the sign-check flag set.
                        list_choose_goods.addAll(0, list);
                        notifyDatas();
                    }
                    // Runs in both modes right after the branch. In edit mode this happens when
                    // the request is sent, before the addGoods response arrives.
                    adapterAddManBaoYou.loadMoreEnd();


                }

                break;

        }
    }

    //通用更新方法
    public void notifyDatas() {
        // Create-mode refresh: the label shows the total number of rows in the adapter, checked or
        // not.
        adapterAddManBaoYou.notifyDataSetChanged();
        tv_goods_choose_num.setText("选择包邮商品（" + adapterAddManBaoYou.getData().size() + "件）");
    }

    //编辑更新方法
    public void notifyDatasEdit(boolean is_add, int size) {
        // Edit-mode refresh. It changes full_info's server goods count by size instead of counting
        // rows, because the adapter holds only the pages loaded so far. Example: a count of 10
        // becomes 9 after one removal and 12 after adding three. While full_info is null, the list
        // is redrawn but the label stays unchanged.
        adapterAddManBaoYou.notifyDataSetChanged();
        if (full_info != null) {
            if (is_add) {
                full_info.setGoods_commonids_count(full_info.getGoods_commonids_count() + size);
            } else {
                full_info.setGoods_commonids_count(full_info.getGoods_commonids_count() - size);
            }
            tv_goods_choose_num.setText("选择包邮商品（" + full_info.getGoods_commonids_count() + "件）");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
