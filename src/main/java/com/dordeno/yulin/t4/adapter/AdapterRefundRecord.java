/*
 * Binds a list of after-sale records into list rows. Each row shows the service number, a status
 * tip, the refund type, a nested goods list and an optional amount row, plus one action bar chosen
 * by tab_id, which is fixed when the adapter is built. The actions open the detail screen, cancel
 * an after-sale request by POST, open the reject screen, confirm and submit an agree request, or
 * start a chat. Both server calls send an "update_refund_record_list" broadcast so the host can
 * reload; the adapter never edits its own list.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AfterSaleBean;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityAfterSaleReject;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is not used to type the items: getView casts every item to AfterSaleBean, so the list must
 * hold only AfterSaleBean instances or binding throws ClassCastException.
 */
public class AdapterRefundRecord<T> extends BaseAdapter {

    /**
     * Used to inflate rows, read resources, start screens and send broadcasts; the tab 4 chat
     * action casts it to Activity, so it must be an Activity there.
     */
    private Context mContext;
    private List<T> mDatas = new ArrayList<>();
    /**
     * Chooses which amount row and action bar every row shows, and is passed on to the detail
     * screen.
     */
    private int tab_id;
    /**
     * May be null; every use is null-checked, and it is only shown while the agree request runs.
     */
    private SmallDialog smallDialog;

    /**
     * The list reference is stored as given, so the caller must not pass null and must call
     * notifyDataSetChanged after changing it.
     */
    public AdapterRefundRecord(Context context, List<T> list, int tab_id, SmallDialog smallDialog) {
        mContext = context;
        mDatas = list;
        this.tab_id = tab_id;
        this.smallDialog = smallDialog;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not stable when records
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated and its children looked up once, and later
        // binds reuse the holder stored in the tag.
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_refund_record,
                    null);
            holder = new ViewHolder();
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Every field below is overwritten on each bind, because a recycled view still shows the
        // previous record's text.
        final AfterSaleBean bean = (AfterSaleBean) getItem(position);
        holder.tv_order_pay_number.setText("服务单号:" + bean.getReturn_sn());
        // Only status 50 shows the closed text; any other status, for example 40, shows the
        // completed-and-refunded text.
        if (bean.getStatus() == 50) {
            holder.tv_tips.setText("已关闭");
        } else {
            holder.tv_tips.setText(" 已完成 | 商家退款，请注意查收");
        }
        // Only return_type 1 is labelled as refund only; every other value, including 0, is
        // labelled as return and refund.
        if (bean.getReturn_type() == 1) {
            holder.tv_refund_type.setText("退款");
        } else {
            holder.tv_refund_type.setText("退货退款");
        }
        // A new goods adapter is built on every bind, so the nested list always matches this row's
        // order. A record without order info shows no goods.
        AdapterOrderGoods adapterOrderGoods = new AdapterOrderGoods(mContext, bean.getOrder_info() != null ? bean.getOrder_info().getGoods_list() : null);
        holder.lv_refund_goods.setAdapter(adapterOrderGoods);
        // Tabs 1 and 2, and a record without order info, hide the amount row. Every other tab shows
        // freight, total and goods count, e.g. a goods_list of 3 items gives "共3件商品 实付：".
        if (tab_id != 1 && tab_id != 2 && bean.getOrder_info() != null) {
            holder.rl_pay_money.setVisibility(View.VISIBLE);
            holder.tv_order_freight.setText(mContext.getResources().getString(R.string.text_order_freight, PriceUtils.parsePriceSign(bean.getOrder_info().getDelivery_fee())));
            holder.tv_order_sum.setText(bean.getOrder_info().getTotal_amount());
            holder.tv_goods_num.setText("共" + bean.getOrder_info().getGoods_list().size() + "件商品 实付：");
        } else {
            holder.rl_pay_money.setVisibility(View.GONE);
        }

        // All five bars are hidden first so that exactly one is visible after the branch below,
        // whatever state the recycled view was in.
        holder.ll_tab1.setVisibility(View.GONE);
        holder.ll_tab2.setVisibility(View.GONE);
        holder.ll_tab3.setVisibility(View.GONE);
        holder.ll_tab4.setVisibility(View.GONE);
        holder.ll_tab5.setVisibility(View.GONE);

        // Listeners are replaced on every bind, so a click always acts on the bean of the row as
        // currently bound, not on a record the view showed before.
        if (tab_id == 1) {
            holder.ll_tab1.setVisibility(View.VISIBLE);
            holder.tv_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpRefundDetail(bean);
                }
            });
            holder.tv_cancel_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel request is sent only from the positive button; the negative
                    // button just closes the dialog.
                    UnitSociax.createTwoBtnDialog(mContext, "一旦取消售后，订单将恢复至正常状态", 14, "确定", "取消", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Map<String, String> maps = new HashMap<>();
                            maps.put("return_id", bean.getReturn_id() + "");
                            // Posts return_id as a decimal string to MallAfterSale/sellerCancel;
                            // the row is not changed locally.
                            OKhttpUtils.getInstance().doPost(mContext, new String[]{"MallAfterSale", "sellerCancel"}, maps, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    if (JsonUtil.getInstance().isSuccess(response)) {
                                        // The list is refreshed only through this broadcast, so a
                                        // receiver must be registered for the row to leave this
                                        // tab.
                                        mContext.sendBroadcast(new Intent("update_refund_record_list"));
                                        ToastUtils.showToastWithImg(mContext, "取消成功", 10);
                                    } else {
                                        // On a business failure the server's message is shown,
                                        // with an empty string as the fallback argument.
                                        ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    // Any transport failure shows the same network message,
                                    // whatever the status code.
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
            holder.ll_tab2.setVisibility(View.VISIBLE);
            holder.tv_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpRefundDetail(bean);
                }
            });
        } else if (tab_id == 3) {
            holder.ll_tab3.setVisibility(View.VISIBLE);
            holder.tv_tab3_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reject screen receives return_id as an int extra and handles the
                    // rejection itself.
                    Intent intent = new Intent(mContext, ActivityAfterSaleReject.class);
                    intent.putExtra("return_id", bean.getReturn_id());
                    mContext.startActivity(intent);
                }
            });
            holder.tv_tab3_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing goes through a confirmation first; the request is sent only from
                    // its positive button.
                    showConfirmDialog(bean.getReturn_id());
                }
            });
        } else if (tab_id == 4) {
            holder.ll_tab4.setVisibility(View.VISIBLE);
            holder.tv_tab4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws ClassCastException if the adapter was built with a non-Activity
                    // context.
                    UnitSociax.chatToIMC2C((Activity) mContext, 4052593, "");
                }
            });
        } else {
            // This is the fallback bar: any tab_id other than 1 to 4, such as 0 or 5, shows it.
            holder.ll_tab5.setVisibility(View.VISIBLE);
            holder.tv_tab5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpRefundDetail(bean);
                }
            });
        }


        // A tap anywhere on the row also opens the detail screen, the same as the detail buttons
        // in tabs 1, 2 and 5.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpRefundDetail(bean);
            }
        });

        return convertView;
    }

    /**
     * Passes both the record id and the current tab so the detail screen knows which record and
     * list it was opened from.
     */
    private void jumpRefundDetail(AfterSaleBean bean) {
        Intent intent = new Intent(mContext, ActivityRefundDetail.class);
        intent.putExtra("return_id", bean.getReturn_id());
        intent.putExtra("tab_id", tab_id);
        mContext.startActivity(intent);
    }


    /**
     * Runs once per inflated view; the holder keeps these lookups so later binds skip
     * findViewById.
     */
    private void initViewHolder(ViewHolder holder, View convertView) {
        holder.tv_order_pay_number = (TextView) convertView.findViewById(R.id.tv_order_pay_number);
        holder.tv_refund_type = (TextView) convertView.findViewById(R.id.tv_refund_type);
        holder.lv_refund_goods = (ListView) convertView.findViewById(R.id.lv_refund_goods);
        holder.rl_pay_money = (RelativeLayout) convertView.findViewById(R.id.rl_pay_money);
        holder.tv_order_freight = (TextView) convertView.findViewById(R.id.tv_order_freight);
        holder.tv_order_sum = (TextView) convertView.findViewById(R.id.tv_order_sum);
        holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);

        holder.ll_tab1 = (LinearLayout) convertView.findViewById(R.id.ll_tab1);
        holder.tv_tab1 = (TextView) convertView.findViewById(R.id.tv_tab1);
        holder.tv_cancel_refund = (TextView) convertView.findViewById(R.id.tv_cancel_refund);

        holder.ll_tab2 = (LinearLayout) convertView.findViewById(R.id.ll_tab2);
        holder.tv_tab2 = (TextView) convertView.findViewById(R.id.tv_tab2);
        holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);

        holder.ll_tab3 = (LinearLayout) convertView.findViewById(R.id.ll_tab3);
        holder.tv_tab3_reject = (TextView) convertView.findViewById(R.id.tv_tab3_reject);
        holder.tv_tab3_agree = (TextView) convertView.findViewById(R.id.tv_tab3_agree);

        holder.ll_tab4 = (LinearLayout) convertView.findViewById(R.id.ll_tab4);
        holder.tv_tab4 = (TextView) convertView.findViewById(R.id.tv_tab4);

        holder.ll_tab5 = (LinearLayout) convertView.findViewById(R.id.ll_tab5);
        holder.tv_tab5 = (TextView) convertView.findViewById(R.id.tv_tab5);
    }


    /**
     * Caches the child views of one row; each group below belongs to the action bar of the
     * matching tab.
     */
    static class ViewHolder {
        //title
        TextView tv_order_pay_number, tv_refund_type;
        //goods
        ListView lv_refund_goods;

        /**
         * 金额
         */
        RelativeLayout rl_pay_money;
        TextView tv_order_freight;
        TextView tv_order_sum;
        TextView tv_goods_num;

        /**
         * Tab1
         **/
        LinearLayout ll_tab1;
        TextView tv_tab1;
        TextView tv_cancel_refund;  //取消售后

        /**
         * Tab2
         **/
        LinearLayout ll_tab2;
        TextView tv_tab2;
        TextView tv_tips;   //tip

        /**
         * Tab3
         **/
        LinearLayout ll_tab3;
        TextView tv_tab3_reject;    //拒绝
        TextView tv_tab3_agree; //同意

        /**
         * Tab4
         **/
        LinearLayout ll_tab4;
        TextView tv_tab4;


        /**
         * Tab5
         **/
        LinearLayout ll_tab5;
        TextView tv_tab5;
    }


    /**
     * Builds a two-button confirmation; the positive button submits the agree request for
     * return_id and the negative one only dismisses.
     */
    private void showConfirmDialog(final int return_id) {

        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
        builder.setMessage("确认同意退款", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commitAgree(return_id);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
    }

    /**
     * 同意退款
     */
    private void commitAgree(int return_id) {
        // The progress dialog is shown before the request, and each later path dismisses it:
        // success, transport failure and ApiException.
        if (smallDialog != null) {
            smallDialog.show();
        }
        try {
            Api.MallApi mallApi = new Api.MallApi();
            mallApi.sellerAgree(return_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    // Dismissed before parsing so the spinner closes even when the response is not
                    // valid JSON.
                    if (smallDialog != null && smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            Toast.makeText(mContext, JsonUtil.getInstance().getMsgFromResponse(obj, "提交成功"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, JsonUtil.getInstance().getMsgFromResponse(obj, "提交失败"), Toast.LENGTH_SHORT).show();
                        }
                        // Sent after both accepted and rejected responses, but skipped when
                        // parsing throws, because the catch jumps past it.
                        mContext.sendBroadcast(new Intent("update_refund_record_list"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (smallDialog != null && smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null && smallDialog.isShowing()) {
                smallDialog.dismiss();
            }
            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

}
