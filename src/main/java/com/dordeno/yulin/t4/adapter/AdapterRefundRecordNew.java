/*
 * Binds after-sale records into list rows, showing the service number, a status line, the refund
 * type, the goods and, on some tabs, a payment summary. The tab id fixed at construction decides
 * which one of five action bars a row shows. Those actions open the detail or reject screens, post
 * a seller cancel, or open a confirm dialog that leads to commitAgree and the sellerAgree API
 * call. Cancel and agree results broadcast "update_refund_record_list" so that listeners can
 * reload. The optional smallDialog is the loading indicator shared by the agree flow.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AfterSaleBean;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityAfterSaleReject;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单售后列表
 */
public class AdapterRefundRecordNew extends BaseMyQuickAdapter<AfterSaleBean, BaseViewHolder> {

    /**
     * Set once per adapter, so every row shows the same action bar; it is also passed on to the
     * detail screen.
     */
    private int tab_id;
    /**
     * Loading indicator used only by commitAgree; it may be null, and every use checks for that.
     */
    private SmallDialog smallDialog;

    public AdapterRefundRecordNew(Context context, List<AfterSaleBean> data, int tab_id, SmallDialog smallDialog) {
        super(context, R.layout.item_refund_record, data, R.drawable.img_no_refund, "还没有相关售后哦~", "", false);
        this.tab_id = tab_id;
        this.smallDialog = smallDialog;
    }

    /**
     * Variant that passes the caller's empty-view flag straight to the base adapter instead of the
     * fixed empty image and text.
     */
    public AdapterRefundRecordNew(Context context, List<AfterSaleBean> data, boolean isShowEmpty, int tab_id, SmallDialog smallDialog) {
        super(context, R.layout.item_refund_record, data, isShowEmpty);
        this.tab_id = tab_id;
        this.smallDialog = smallDialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSaleBean bean) {
        helper.setText(R.id.tv_order_pay_number, "服务单号:" + bean.getReturn_sn());
        // Only status 50 reads as closed; every other status value gets the completed text.
        if (bean.getStatus() == 50) {
            helper.setText(R.id.tv_tips, "已关闭");
        } else {
            helper.setText(R.id.tv_tips, " 已完成 | 商家退款，请注意查收");
        }
        if (bean.getReturn_type() == 1) {
            helper.setText(R.id.tv_refund_type, "退款");
        } else {
            helper.setText(R.id.tv_refund_type, "退货退款");
        }
        // A fresh goods adapter is built for each bind so the nested list never shows a recycled
        // row's goods. A record without order info shows no goods.
        AdapterOrderGoods adapterOrderGoods = new AdapterOrderGoods(mContext, bean.getOrder_info() != null ? bean.getOrder_info().getGoods_list() : null);
        ListView lv_refund_goods = helper.getView(R.id.lv_refund_goods);
        lv_refund_goods.setAdapter(adapterOrderGoods);

        // Tabs 1 and 2, and a record without order info, hide the payment summary. Other tabs show
        // freight, total and item count, e.g. 3 goods gives "共3件商品 实付：".
        if (tab_id == 1 || tab_id == 2 || bean.getOrder_info() == null) {
            helper.setGone(R.id.rl_pay_money, false);
        } else {
            helper.setGone(R.id.rl_pay_money, true);
            helper.setText(R.id.tv_order_freight, mContext.getResources().getString(R.string.text_order_freight,
                    PriceUtils.parsePriceSign(bean.getOrder_info().getDelivery_fee())));
            helper.setText(R.id.tv_order_sum, bean.getOrder_info().getTotal_amount());
            helper.setText(R.id.tv_goods_num, "共" + bean.getOrder_info().getGoods_list().size() + "件商品 实付：");
        }

        //先全部隐藏
        helper.setGone(R.id.ll_tab1, false);
        helper.setGone(R.id.ll_tab2, false);
        helper.setGone(R.id.ll_tab3, false);
        helper.setGone(R.id.ll_tab4, false);
        helper.setGone(R.id.ll_tab5, false);
        // The bars were all hidden above, so exactly one is visible after this chain; any tab id
        // outside 1 to 4 falls through to bar 5.
        if (tab_id == 1) {
            helper.setGone(R.id.ll_tab1, true);
            // Listeners are set again on every bind so each click uses the bean now bound to this
            // recycled row.
            helper.getView(R.id.tv_tab1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 等待商家确认
                    jumpRefundDetail(bean);
                }
            });
            helper.getView(R.id.tv_cancel_refund).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //撤销退货申请
                    // Confirming the dialog posts MallAfterSale/sellerCancel; the cancel button
                    // only closes the dialog.
                    UnitSociax.createTwoBtnDialog(mContext, "一旦取消售后，订单将恢复至正常状态", 14, "确定", "取消", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Map<String, String> maps = new HashMap<>();
                            // The int id is turned into a string because the form map holds only
                            // strings.
                            maps.put("return_id", bean.getReturn_id() + "");
                            OKhttpUtils.getInstance().doPost(mContext, new String[]{"MallAfterSale", "sellerCancel"}, maps, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int code, JSONObject res_data) {
                                    // Only a success flag in the body triggers the refresh
                                    // broadcast; otherwise the server message is shown, with an
                                    // empty default.
                                    if (JsonUtil.getInstance().isSuccess(res_data)) { //撤销成功
                                        mContext.sendBroadcast(new Intent("update_refund_record_list"));
                                        ToastUtils.showToastWithImg(mContext, "取消成功", 10);
                                    } else {
                                        ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(res_data, ""), 30);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String error_msg) {
                                    // Transport-level failure: nothing was cancelled, so no
                                    // broadcast is sent.
                                    Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (tab_id == 2) {
            helper.setGone(R.id.ll_tab2, true);
            helper.getView(R.id.tv_tab2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //退货单详情
                    jumpRefundDetail(bean);
                }
            });
        } else if (tab_id == 3) {
            helper.setGone(R.id.ll_tab3, true);
            helper.getView(R.id.tv_tab3_reject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //去拒绝      商家拒绝售后
                    Intent intent = new Intent(mContext, ActivityAfterSaleReject.class);
                    // The reject screen receives only the return id, not the tab.
                    intent.putExtra("return_id", bean.getReturn_id());
                    mContext.startActivity(intent);
                }
            });
            helper.getView(R.id.tv_tab3_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //同意售后    //卖家同意售后退货
                    // Agreeing goes through a confirm dialog first, so one tap cannot commit.
                    showConfirmDialog(bean.getReturn_id());
                }
            });
        } else if (tab_id == 4) {
            helper.setGone(R.id.ll_tab4, true);
            helper.getView(R.id.tv_tab4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //联系客服
                    // The cast requires the adapter to be built with an Activity context; any
                    // other Context throws ClassCastException here.
                    UnitSociax.chatToIMC2C((Activity) mContext, 4052593, "");
                }
            });
        } else {
            helper.setGone(R.id.ll_tab5, true);
            helper.getView(R.id.tv_tab5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 售后详情
                    jumpRefundDetail(bean);
                }
            });
        }

        // A tap anywhere on the row opens the detail screen on every tab, including tabs whose
        // button does the same.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //售后详情
                jumpRefundDetail(bean);
            }
        });
    }

    /**
     * 退款详情页
     *
     * @param bean
     */
    private void jumpRefundDetail(AfterSaleBean bean) {
        // The detail screen gets both the return id and this adapter's tab id, so it can tell
        // which tab opened it.
        Intent intent = new Intent(mContext, ActivityRefundDetail.class);
        intent.putExtra("return_id", bean.getReturn_id());
        intent.putExtra("tab_id", tab_id);
        mContext.startActivity(intent);
    }

    /**
     * Builds the agree confirmation; only the positive button goes on to commitAgree, and the
     * negative one just dismisses.
     */
    private void showConfirmDialog(final int return_id) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
        builder.setMessage("确认同意退款", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commitAgree(return_id);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Building the dialog is the last step; nothing else in this adapter refers to the builder
        // afterwards.
        builder.create();
    }

    /**同意退款
     * @param id
     */
    private void commitAgree(final int id) {
        // The loading dialog is shown before the request and dismissed on each exit path: success,
        // HTTP failure, or an ApiException thrown while starting the call.
        if (smallDialog != null) {
            smallDialog.show();
        }
        try {
            new Api.MallApi().sellerAgree(id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (smallDialog != null && smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            Toast.makeText(mContext, JsonUtil.getInstance().getMsgFromResponse(jsonObject,"提交成功"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, JsonUtil.getInstance().getMsgFromResponse(jsonObject,"提交失败"), Toast.LENGTH_SHORT).show();
                        }
                        // The refresh broadcast goes out whether the server reports success or
                        // failure, but not when the body fails to parse as JSON.
                        mContext.sendBroadcast(new Intent("update_refund_record_list"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (smallDialog != null && smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            // sellerAgree can throw before any callback runs, so the loading dialog has to be
            // closed here as well.
            e.printStackTrace();
            if (smallDialog != null && smallDialog.isShowing()) {
                smallDialog.dismiss();
            }
            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }



}
