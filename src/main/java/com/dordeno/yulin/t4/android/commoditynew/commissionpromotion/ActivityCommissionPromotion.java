/*
 * Runs the commission promotion screen for two roles, picked by the launching intent's "type"
 * extra. With 0 it shows a promoter's order, commission and turnover totals. With 1 it shows the
 * same totals for a store and adds a paged, editable list of promoted goods. All controls sit in
 * one header view above a pull-to-refresh list. onCreate must read the intent before it builds
 * views and loads data, because both steps branch on type. The header can set a store-wide
 * percentage, switch the store-wide plan on or off, add goods, and edit or remove single rows,
 * each through MallCommissionApi with JSON replies checked by JsonUtil.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelMallCommission;
import com.dordeno.yulin.t4.adapter.AdapterCommissionPromotion;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.ActivityCouponChoose;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销推广
 */
public class ActivityCommissionPromotion extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * These views and the LinearLayouts below live in headerView, not in the activity layout, and
     * initView looks them up there. The three totals come from the store block of the reply when
     * type is 1 and from the user block otherwise.
     */
    private TextView tv_order_num;       //总订单
    private TextView tv_commission_price;  //总佣金
    private TextView tv_deal_price;        //交易总额
    /**
     * Shows the store-wide percentage with "%" appended. It is set only from the page-1 store
     * reply or after the server accepts a new value.
     */
    private TextView tv_proportion;
    /**
     * tv_3, tv_2 and tv_1 are only given fake bold text in initView; nothing else in this class
     * touches them.
     */
    private TextView tv_3;
    private TextView tv_2;
    private TextView tv_1;
    private TextView tv_add_goods;
    /**
     * tv_check and iv_check always change together from is_open: an open icon with "进行中", or an
     * off icon with "未开始".
     */
    private TextView tv_check;
    private ImageView iv_check;

    private LinearLayout lin_question;
    private LinearLayout lin_detail;
    private LinearLayout lin_proportion;
    /**
     * Empty-list placeholder inside the header. checkListSize toggles it from the size of
     * list_choose_goods.
     */
    private LinearLayout lin_no_list;
    private LinearLayout lin_store_commission;      //全店佣金分销的信息

    private ListView mListView;
    /**
     * The activity's own list. Its mode is PULL_FROM_END while more store pages may exist and
     * DISABLED otherwise.
     */
    private PullToRefreshListView tv_pull_refresh_list;
    private View headerView;

    /**
     * pup edits the store-wide percentage and pup2 edits one row's percentage. Each popup hands
     * over its EditText through setEditText, and that is the only way et_content and et_content2
     * get set.
     */
    private PopupWindowDialog1 pup;  //输入弹窗
    private PopupWindowDialog1 pup2;  //输入弹窗
    private EditText et_content;  //弹窗中的输入框
    private EditText et_content2;  //弹窗中的输入框

    /**
     * Built over list_choose_goods itself, so a change to that list appears once
     * notifyDataSetChanged is called.
     */
    private AdapterCommissionPromotion adapter;

    /**
     * Shared with the adapter. Page 1 clears it and refills it, later pages append to it, picked
     * goods are put at its front, and row removals shrink it; each change is followed by
     * notifyDataSetChanged.
     */
    private List<CommonBean> list_choose_goods = new ArrayList<CommonBean>();  //选择的商品
    /**
     * The next store page to request. It advances only when a page returns goods, so after a
     * failed request the next pull-up asks for the same page again.
     */
    private int page = 1;
    /**
     * Only 1 turns on pull-up paging in initView and the store request in initData.
     */
    private int type = 0;  //0.达人  1.商家
    /**
     * The last store-wide percentage, either typed into pup or taken from the page-1 reply. It is
     * sent by networkChangeCheckProp and must be non-empty before the plan can be switched.
     */
    private String proportions;
    /**
     * The last per-row percentage typed into pup2, sent with that row's goods id.
     */
    private String proportions2;
    /**
     * Differs from proportions when a typed value has not been accepted yet. networkChangeCheck
     * displays this value, not proportions.
     */
    private String proportionsActive;  //服务器已接受的全店分成比例
    /**
     * Server state of the store-wide plan. networkChangeCheck sends its inverse and flips it only
     * after a successful reply.
     */
    private boolean is_open = false;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initIntent sets type, which initView uses to choose the list mode and
        // initData uses to choose the request.
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initEvent();
        initData();
    }

    /**
     * Loads the header totals and, for the store role, one page of goods. It runs from onCreate
     * and again on every pull-up, so the store branch uses page to tell a first load (refresh
     * header, clear list) from a follow-up (append only).
     */
    private void initData() {
        // For role 0 the store-wide section is hidden and the title text is replaced. For any
        // other value the section is shown.
        if (type == 0) {   //达人
            lin_store_commission.setVisibility(View.GONE);
            getCustomTitle().setCenterText("我的推广");
        } else {
            lin_store_commission.setVisibility(View.VISIBLE);
        }
        if (type == 1) {
            try {
                new Api.MallCommissionApi().getStoreInfo(page, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (tv_pull_refresh_list != null) {
                            // Ends the pull indicator before parsing, so it stops even if the
                            // reply is not valid JSON.
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                ModelMallCommission modelMallCommission = JsonUtil.getInstance().getDataObject(object, ModelMallCommission.class).getData();
                                if (modelMallCommission != null) {
                                    // Header totals, percentage and plan state are refreshed only
                                    // with page 1; later pages add goods only.
                                    if (page == 1) {
                                        tv_order_num.setText(modelMallCommission.getStore().getOrder_num());
                                        tv_commission_price.setText(modelMallCommission.getStore().getPrice_commission_format());
                                        tv_deal_price.setText(modelMallCommission.getStore().getPrice_order_format());
                                        tv_proportion.setText(modelMallCommission.getStore().getProportion() + "%");
                                        proportions = modelMallCommission.getStore().getProportion();
                                        // The value the server sent counts as accepted, so both
                                        // copies start equal.
                                        proportionsActive = proportions;
                                        // Only an is_used of exactly 1 counts as open; any other
                                        // value shows the plan as not started.
                                        is_open = modelMallCommission.getStore().getIs_used() == 1;
                                        if (is_open) {
                                            iv_check.setImageResource(com.dordeno.yulin.android.R.drawable.check_open_blue);
                                            tv_check.setText("进行中");
                                        } else {
                                            iv_check.setImageResource(com.dordeno.yulin.android.R.drawable.check_off_blue);
                                            tv_check.setText("未开始");
                                        }
                                    }
                                    List<CommonBean> list = modelMallCommission.getGoods();
                                    // Example: page 1 returns 10 goods. The list is cleared and
                                    // refilled with those 10, page becomes 2, and pull-up stays
                                    // on. If page 2 then returns none, the mode becomes DISABLED
                                    // and the list makes no more requests.
                                    if (list != null && list.size() > 0) {
                                        if (page == 1) {
                                            // Clearing only on page 1 lets a first load replace
                                            // old rows while later pages pile up.
                                            list_choose_goods.clear();
                                        }
                                        list_choose_goods.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        checkListSize();
                                        page = page + 1;
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    } else {  //没有更多数据
                                        // An empty later page leaves the list unchanged, so the
                                        // placeholder needs rechecking only when page 1 itself
                                        // came back empty.
                                        if (page == 1) {
                                            checkListSize();
                                        }
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                }
                            } else {
                                // The server's own message is shown when the reply has one; the
                                // fixed text is the fallback.
                                ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "获取商品列表失败"), 20);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        if (tv_pull_refresh_list != null) {
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, "请求失败", 30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The promoter branch has no paging and no goods. Its list is DISABLED, so no
                // refresh indicator needs ending here.
                new Api.MallCommissionApi().getPromotionerInfo(new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                ModelMallCommission modelMallCommission = JsonUtil.getInstance().getDataObject(object, ModelMallCommission.class).getData();
                                if (modelMallCommission != null) {
                                    // Same three header fields as the store branch, read from the
                                    // user block instead.
                                    tv_order_num.setText(modelMallCommission.getUser().getOrder_num());
                                    tv_commission_price.setText(modelMallCommission.getUser().getPrice_commission_format());
                                    tv_deal_price.setText(modelMallCommission.getUser().getPrice_order_format());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    private void initIntent() {
        // A missing extra defaults to 0, the promoter role.
        type = getIntent().getIntExtra("type", 0);
    }

    private void initEvent() {
        // Only onPullUpToRefresh does anything, because the list never allows pulling from the
        // start.
        tv_pull_refresh_list.setOnRefreshListener(this);
        //跳帮助页面。按钮
        lin_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches use the same title and differ only in which help article the
                // address opens.
                if (type == 0) {
                    Intent intent = new Intent(ActivityCommissionPromotion.this, WebViewActivity.class);
                    intent.putExtra("title", "佣金推广帮助说明");
                    intent.putExtra("url", "http://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=54");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityCommissionPromotion.this, WebViewActivity.class);
                    intent.putExtra("title", "佣金推广帮助说明");
                    intent.putExtra("url", "http://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=56");
                    startActivity(intent);
                }
            }
        });
        //佣金明细
        lin_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same type on, so the detail list is opened for the same role as this
                // screen.
                Intent intent = new Intent(ActivityCommissionPromotion.this, ActivityCommPromList.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        //设置分佣比例
        lin_proportion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换输入法的显示状态
                InputMethodManager imm = (InputMethodManager) ActivityCommissionPromotion.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard right before the popup is shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Re-registered on each click. et_content is set only here, so the read in
                // onTaskSuccess depends on the popup having handed its field over first.
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content = editText;
                    }
                });
                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        // Empty input sends nothing but still closes the popup. Non-empty input
                        // goes into proportions before the request, which is why proportionsActive
                        // keeps the last accepted value apart from it.
                        if (!NullUtil.isStringEmpty(et_content.getText().toString().trim())) {
                            proportions = et_content.getText().toString().trim();
                            networkChangeCheckProp();
                        }
                        pup.dimiss();
                    }

                    @Override
                    public void onTaskCancle() {

                    }

                    @Override
                    public void onTaskError() {

                    }
                });
                pup.show();
            }
        });

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching needs a percentage first. Until the page-1 reply or the popup supplies
                // one, only a prompt to fill in the ratio is shown.
                if (!NullUtil.isStringEmpty(proportions)) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCommissionPromotion.this);
                    builder.setMessage(is_open ? "是否要关闭全店佣金推广计划？" : "是否要开启全店佣金推广计划？", 15);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button reaches the server; cancel just closes the
                            // dialog.
                            networkChangeCheck();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                } else {
                    ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, "请补全分成比例", 20);
                }

            }
        });

        tv_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pull_refresh_list.isRefreshing();
                String str = "";
                // Example: rows with ids 5, 7 and 9 where only 5 and 9 are checked build "5,9,",
                // and the substring drops the trailing comma to give "5,9". If none are checked,
                // an empty string is sent.
                if (list_choose_goods.size() > 0) {
                    for (int i = 0; i < list_choose_goods.size(); i++) {
                        if (list_choose_goods.get(i).isSign_check()) {
                            String word = list_choose_goods.get(i).getGoods_commonid() + ",";
                            str = str + word;
                        }
                    }
                    if (str.length() > 0) {
                        str = str.substring(0, str.length() - 1);
                    }
                }
                Intent intent = new Intent(ActivityCommissionPromotion.this, ActivityCouponChoose.class);
                intent.putExtra("goods_ids", str);
                // Request code 1 is the code onActivityResult checks before it reads the returned
                // choose_list.
                intent.putExtra("choose_type", 3);
                startActivityForResult(intent, 1);
            }
        });

        // Row callbacks from the adapter. okCallBack edits one row's percentage and cancelCallBack
        // removes a row; both receive the row list and the tapped position.
        adapter.setChooseNumLisener(new AdapterCommissionPromotion.OnCallbackDiscountLisener() {
            @Override
            public void okCallBack(List<CommonBean> data, int position) {

                //切换输入法的显示状态
                InputMethodManager imm = (InputMethodManager) ActivityCommissionPromotion.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                pup2.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content2 = editText;
                    }
                });
                pup2.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        // Empty input sends nothing, and pup2 stays open because this branch has
                        // no dismiss.
                        if (!NullUtil.isStringEmpty(et_content2.getText().toString().trim())) {
                            proportions2 = et_content2.getText().toString().trim();
                            try {
                                // The reply updates whatever row sits at position when the
                                // response arrives.
                                new Api.MallCommissionApi().setStoreGoodsProportion(data.get(position).getGoods_commonid(), proportions2, new MyJsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            if (JsonUtil.getInstance().isSuccess(object)) {
                                                ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "设置成功"), 10);
                                                // If the reply data has price_commission, both the
                                                // percentage and the price are updated; otherwise
                                                // only the percentage. With no data object at all
                                                // the row is left as it was, but the list is still
                                                // redrawn.
                                                if (object.has("data")) {
                                                    JSONObject jsonObject = object.getJSONObject("data");
                                                    if (jsonObject.has("price_commission")) {
                                                        String price_commission = jsonObject.optString("price_commission");
                                                        data.get(position).setCommission_proportion(proportions2);
                                                        data.get(position).setCommission_price(price_commission);
                                                    } else {
                                                        data.get(position).setCommission_proportion(proportions2);
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                                // The input is cleared so the next row starts blank.
                                                // pup2 closes only on success, so a rejected value
                                                // stays visible for correction.
                                                et_content2.setText("");
                                                pup2.dimiss();
                                            } else {
                                                ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "设置失败"), 20);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                    }
                                });
                            } catch (ApiException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onTaskCancle() {

                    }

                    @Override
                    public void onTaskError() {

                    }
                });
                pup2.show();
            }

            @Override
            public void cancelCallBack(List<CommonBean> data, int position) {
                //去除推广
                if (!NullUtil.isStringEmpty(data.get(position).getCommission_proportion()) && !data.get(position).getCommission_proportion().equals("0")) {
                    //需要网络请求
                    final CommonBean item = data.get(position);
                    try {
                        new Api.MallCommissionApi().delStoreGoods(data.get(position).getGoods_commonid(), new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (JsonUtil.getInstance().isSuccess(object)) {
                                        ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "移除成功"), 10);
                                        // The list may have changed while the request was in
                                        // flight, so the row is removed by itself, not by index.
                                        if (data.remove(item)) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        checkListSize();
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "移除失败"), 20);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Guards against a position beyond the list before removing by index.
                    if (data.size() > position) {
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs even if nothing was removed, so the placeholder always matches the
                    // current size.
                    checkListSize();
                }
            }

        });

    }

    private void initView() {
        // Two popup instances with identical texts, so the store-wide and per-row edits keep
        // separate input fields and listeners.
        pup = new PopupWindowDialog1(this, "", "分成比例（%）", "确定", "取消", "请输入您要设置的分成比例", 1);
        pup2 = new PopupWindowDialog1(this, "", "分成比例（%）", "确定", "取消", "请输入您要设置的分成比例", 1);

        // Inflated without a parent, because it is attached later as a list header rather than to
        // the activity layout.
        headerView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.head_commission_promotion, null);

        tv_order_num = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_order_num);
        tv_commission_price = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_commission_price);
        tv_deal_price = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_deal_price);
        tv_proportion = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_proportion);
        tv_3 = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_3);
        tv_2 = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_2);
        tv_1 = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_1);
        tv_1.getPaint().setFakeBoldText(true);
        tv_2.getPaint().setFakeBoldText(true);
        tv_3.getPaint().setFakeBoldText(true);
        tv_add_goods = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_add_goods);
        tv_check = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_check);
        iv_check = headerView.findViewById(com.dordeno.yulin.android.R.id.iv_check);

        lin_question = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_question);
        lin_detail = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_detail);
        lin_no_list = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_no_list);
        lin_proportion = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_proportion);
        lin_store_commission = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_store_commission);

        // The list lives in the activity layout from getLayoutId, unlike the header views above.
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // type is already set here because initIntent runs before initView.
        if(type==1){
            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }else{
            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false keeps the header from acting as a selectable row.
        mListView.addHeaderView(headerView, null, false);
        mListView.setDivider(null);
        adapter = new AdapterCommissionPromotion(this, list_choose_goods);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the goods picker, is handled, and only with RESULT_OK; anything
        // else is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                backget(data);
            }
        }

    }

    public void backget(Intent data) {
        // New picks go in at index 0, so they appear above rows already loaded. Example: the list
        // [A, B] with the pick [C] becomes [C, A, B].
        List<CommonBean> list = (List<CommonBean>) data.getSerializableExtra("choose_list");
        list_choose_goods.addAll(0, list);
        adapter.notifyDataSetChanged();
        checkListSize();
    }

    /**
     * Shows the empty placeholder exactly when list_choose_goods has no rows.
     */
    public void checkListSize() {
        if (list_choose_goods.size() > 0) {
            lin_no_list.setVisibility(View.GONE);
        } else {
            lin_no_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置全店分成比例
     */
    public void networkChangeCheckProp() {
        // Sends the pending proportions. On success it becomes proportionsActive and is shown; on
        // failure the label keeps the old accepted value.
        try {
            new Api.MallCommissionApi().setStoreProportion(proportions, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "设置成功"), 10);
                            proportionsActive = proportions;
                            tv_proportion.setText(proportions + "%");
                        } else {
                            ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "设置失败"), 10);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, "网络错误", 10);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换全店推广的状态
     */
    public void networkChangeCheck() {
        try {
            // Sends the target state, not the current one: an open plan sends 0 and a closed one
            // sends 1.
            new Api.MallCommissionApi().setStoreUsed(is_open ? 0 : 1, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "设置成功"), 10);
                            // Redraws the label from the last accepted percentage, not from
                            // proportions.
                            tv_proportion.setText(proportionsActive + "%");
                            // The flag flips only after the server confirms, so a failed request
                            // leaves the icon and text unchanged.
                            is_open = !is_open;
                            if (is_open) {
                                iv_check.setImageResource(com.dordeno.yulin.android.R.drawable.check_open_blue);
                                tv_check.setText("进行中");
                            } else {
                                iv_check.setImageResource(com.dordeno.yulin.android.R.drawable.check_off_blue);
                                tv_check.setText("未开始");
                            }
                        } else {
                            ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, JsonUtil.getInstance().getMsgFromResponse(object, "设置失败"), 10);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityCommissionPromotion.this, "网络错误", 10);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty because the modes set here are only PULL_FROM_END or DISABLED, so a pull-down
     * never starts.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reruns initData with page already advanced by the last non-empty reply, so the next page
        // is fetched.
        initData();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain pull_refresh_list, which initView looks up.
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        // Default title text. initData replaces it for role 0.
        return "达人推广";
    }
}
