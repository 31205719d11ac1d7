/*
 * Shows the refund of one order and offers the user whichever next step its status and their role
 * allow. onCreate binds the views, registers a receiver for "update_refund" and calls loadRefund,
 * which fetches the refund and passes it to showRefund; showRefund fills the header and history,
 * then showActions labels the two buttons. onClick reads the same status and role again to decide
 * what a button does: open a form screen, or ask through confirm and send through doAction (or the
 * face-to-face request), both ending in afterAction. The field refund stays null until the first
 * successful load, and until then the buttons do nothing.
 */
package com.dordeno.yulin.t4.android.commodity.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiRefund;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.LogBean;
import com.dordeno.yulin.model.ModelRefund;
import com.dordeno.yulin.t4.adapter.AdapterRefundDetails;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.address.ActivityReturnAddress;
import com.dordeno.yulin.t4.android.commodity.order.NormalTrafficActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退款详情
 * <p>
 * The refund of a second-hand order ("order_id"): its state, amount and the history of the refund
 * (AdapterRefundDetails), read from OrderRefund/get_refund_log. At the bottom are the steps the
 * refund's state leaves to the user looking at it:
 * <ul>
 * <li>buyer, applied (10): cancel the application, or change it (ApplyForRefundActivity);</li>
 * <li>buyer, seller agreed to a return (40 with return type 2): send the goods back
 * (NormalTrafficActivity, or face to face);</li>
 * <li>buyer, seller refused (50): ask customer service to step in (ActivityCSIntervention), or
 * apply again;</li>
 * <li>seller, applied (10): refuse (RefuseRefundActivity) or agree (for a return with the return
 * address chosen in ActivityReturnAddress);</li>
 * <li>seller, goods sent back (20): confirm they arrived.</li>
 * </ul>
 * Every step ends in an "update_refund" broadcast, on which the refund is read again.
 */
public class ActivityRefundDetails extends ThinksnsAbscractActivity implements View.OnClickListener {

    /** Buyer applied */
    private static final int STATUS_APPLY = 10;
    /** Buyer sent the goods back */
    private static final int STATUS_BUYER_SENT = 20;
    /** Seller agreed */
    private static final int STATUS_SELLER_AGREE = 40;
    /** Seller refused */
    private static final int STATUS_SELLER_REFUSE = 50;
    /**
     * Request code for the return-address picker; onActivityResult matches it to turn the chosen
     * address into a seller_agree request.
     */
    private static final int REQUEST_RETURN_ADDRESS = 0x52;

    /**
     * Sent with every load and every doAction request, and passed on to ApplyForRefundActivity.
     */
    private String order_id;
    /**
     * The last successfully parsed model. isBuyer and isSeller return false while it is null, and
     * onClick returns early.
     */
    private ModelRefund refund;
    /**
     * The adapter holds this same list instance, so showRefund clears and refills it in place
     * rather than replacing it. lastLog also searches it.
     */
    private final ArrayList<LogBean> logList = new ArrayList<>();
    private AdapterRefundDetails adapter;

    private TextView tv_refund_state, tv_refund_amount, tv_refund_sn;
    private View ll_refund_actions;
    private Button btn_refund_left, btn_refund_right;
    /**
     * Kept in a field so that onDestroy can unregister the same instance.
     */
    private BroadcastReceiver updateRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getIntent().getStringExtra("order_id");
        tv_refund_state = (TextView) findViewById(R.id.tv_refund_state);
        tv_refund_amount = (TextView) findViewById(R.id.tv_refund_amount);
        tv_refund_sn = (TextView) findViewById(R.id.tv_refund_sn);
        ll_refund_actions = findViewById(R.id.ll_refund_actions);
        btn_refund_left = (Button) findViewById(R.id.btn_refund_left);
        btn_refund_right = (Button) findViewById(R.id.btn_refund_right);
        btn_refund_left.setOnClickListener(this);
        btn_refund_right.setOnClickListener(this);
        ListView lv_refund_details = (ListView) findViewById(R.id.lv_refund_details);
        adapter = new AdapterRefundDetails(this, logList);
        lv_refund_details.setAdapter(adapter);

        // Reloads on every update_refund broadcast, including the one afterAction sends from this
        // screen, so a step taken here refreshes the status and buttons.
        updateRefund = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadRefund();
            }
        };
        // The app's own screens send update_refund; nothing outside the app needs to reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            // The flag argument exists only from API 33; older versions take the two-argument
            // form.
            registerReceiver(updateRefund, new IntentFilter("update_refund"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateRefund, new IntentFilter("update_refund"));
        }
        // Nothing is shown and the buttons stay inert until this first request answers.
        loadRefund();
    }

    @Override
    protected void onDestroy() {
        // Guards the unregister call against a receiver that was never created.
        if (updateRefund != null) {
            unregisterReceiver(updateRefund);
        }
        super.onDestroy();
    }

    /**
     * Shows the spinner and posts order_id. Every failure path hides the spinner and leaves the
     * refund, history and buttons from the previous load unchanged.
     */
    private void loadRefund() {
        showDialog(smallDialog);
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        try {
            new Api.OrderRefundApi().get_LogInfo(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    hideDialog(smallDialog);
                    // Any result that is not a JSONObject becomes null, so the check below treats
                    // it as a failure.
                    JSONObject json = object instanceof JSONObject ? (JSONObject) object : null;
                    // A response counts only if it is marked successful and carries a non-null
                    // "content".
                    if (json == null || !JsonUtil.getInstance().isSuccess(json) || json.isNull("content")) {
                        ToastUtils.showToastWithImg(ActivityRefundDetails.this,
                                JsonUtil.getInstance().getMsgFromResponse(json, "获取退款信息失败"), 30);
                        return;
                    }
                    ModelRefund model = JsonUtil.getInstance().parseJsonFromResponse(json, "content", ModelRefund.class);
                    // A model without its refund bean is rejected, because showRefund and every
                    // later step call getRefund() without checking it.
                    if (model == null || model.getRefund() == null) {
                        ToastUtils.showToastWithImg(ActivityRefundDetails.this, "获取退款信息失败", 30);
                        return;
                    }
                    showRefund(model);
                }

                @Override
                public void onError(Object object) {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityRefundDetails.this, "网络走丢了", 30);
                }
            });
        } catch (ApiException e) {
            // The request never started, so the spinner is hidden and no toast is shown.
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }

    private void showRefund(ModelRefund model) {
        // Assigned before showActions runs, so isBuyer and isSeller compare against the uids of
        // the refund just loaded.
        refund = model;
        ModelRefund.RefundBean bean = model.getRefund();
        tv_refund_state.setText(stateText(bean));
        tv_refund_amount.setText("退款金额：" + PriceUtils.parsePriceSign(bean.getRefund_amount()));
        tv_refund_sn.setText("退款编号：" + (bean.getRefund_sn() == null ? "" : bean.getRefund_sn()));
        // The history is replaced in place, so a reload never leaves entries from an older
        // response behind.
        logList.clear();
        if (model.getLog_list() != null) {
            logList.addAll(model.getLog_list());
        }
        // When the response includes the order, the whole model goes to the adapter through
        // setRefundDetail. Otherwise the adapter is only told that the list changed.
        if (model.getOrder() != null) {
            adapter.setRefundDetail(model);
        } else {
            adapter.notifyDataSetChanged();
        }
        showActions(bean);
    }

    private static String stateText(ModelRefund.RefundBean bean) {
        // Maps the status to a header label. Status 40 splits on return_type: with 2, it shows the
        // "waiting for the buyer to return the goods" label; with any other value, it shows plain
        // agreement.
        switch (bean.getStatus()) {
            case 0:
                return "买家已撤销退款申请";
            case STATUS_APPLY:
                return "等待卖家处理退款申请";
            case STATUS_BUYER_SENT:
                return "买家已退货，等待卖家确认收货";
            case STATUS_SELLER_AGREE:
                return bean.getReturn_type() == 2 ? "卖家已同意，等待买家退货" : "卖家已同意退款";
            case STATUS_SELLER_REFUSE:
                return "卖家拒绝了退款申请";
            case 60:
                return "卖家已收到退货，退款成功";
            case 10001:
            case 10002:
                return "客服介入处理中";
            case 10003:
                return "客服已处理";
            // Any status not listed falls back to a generic "in progress" label.
            default:
                return "退款处理中";
        }
    }

    private boolean isBuyer() {
        // Compares the logged-in uid with the refund's buyer uid. showActions and onClick test
        // this before isSeller, so a user matching both uids gets the buyer's steps.
        return Thinksns.getMy() != null && refund != null && Thinksns.getMy().getUid() == refund.getRefund().getBuyer_uid();
    }

    private boolean isSeller() {
        return Thinksns.getMy() != null && refund != null && Thinksns.getMy().getUid() == refund.getRefund().getSeller_uid();
    }

    /** Labels the two buttons with the steps open to this user, or hides the bar. */
    private void showActions(ModelRefund.RefundBean bean) {
        // A label left null means its button is hidden.
        String left = null;
        String right = null;
        int status = bean.getStatus();
        if (isBuyer()) {
            if (status == STATUS_APPLY) {
                left = "撤销申请";
                right = "修改申请";
            } else if (status == STATUS_SELLER_AGREE && bean.getReturn_type() == 2) {
                right = "填写退货物流";
            } else if (status == STATUS_SELLER_REFUSE) {
                left = "申请客服介入";
                right = "再次申请";
            }
        } else if (isSeller()) {
            if (status == STATUS_APPLY) {
                left = "拒绝";
                right = "同意";
            } else if (status == STATUS_BUYER_SENT) {
                right = "确认收货";
            }
        }
        // Each button is hidden when its label is null, and the whole bar is hidden when both are.
        // Example: the seller at status 20 sees only "confirm receipt" on the right, with the bar
        // visible.
        btn_refund_left.setVisibility(left == null ? View.GONE : View.VISIBLE);
        btn_refund_right.setVisibility(right == null ? View.GONE : View.VISIBLE);
        btn_refund_left.setText(left == null ? "" : left);
        btn_refund_right.setText(right == null ? "" : right);
        ll_refund_actions.setVisibility(left == null && right == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first successful load are ignored.
        if (refund == null) {
            return;
        }
        ModelRefund.RefundBean bean = refund.getRefund();
        int status = bean.getStatus();
        // Any view other than the left button is treated as the right one.
        boolean left = v.getId() == R.id.btn_refund_left;
        if (isBuyer()) {
            if (status == STATUS_APPLY) {
                if (left) {
                    confirm("确定撤销退款申请吗？", ApiRefund.BUYER_REPEAL, null);
                } else {
                    applyAgain(ApplyForRefundActivity.VALUE_MODIFY_APPLY_REFUND);
                }
            } else if (status == STATUS_SELLER_AGREE) {
                // Reached only through the right button, which showActions shows at this status
                // only when return_type is 2.
                chooseReturnShipping();
            } else if (status == STATUS_SELLER_REFUSE) {
                if (left) {
                    Intent intent = new Intent(this, ActivityCSIntervention.class);
                    // Here refund_id goes as the raw int, while applyAgain and the shipping screen
                    // receive it as a String.
                    intent.putExtra("refund_id", bean.getRefund_id());
                    startActivity(intent);
                } else {
                    applyAgain(ApplyForRefundActivity.VALUE_PLUS_ADD_APPLY);
                }
            }
        } else if (isSeller()) {
            if (status == STATUS_APPLY) {
                if (left) {
                    Intent intent = new Intent(this, RefuseRefundActivity.class);
                    intent.putExtra("refund_id", bean.getRefund_id());
                    // The latest history entry with the applied status goes along to the refuse
                    // screen when one exists; otherwise that screen opens without it.
                    LogBean apply = lastLog(STATUS_APPLY);
                    if (apply != null) {
                        intent.putExtra("logBean", apply);
                    }
                    startActivity(intent);
                } else if (bean.getReturn_type() == 2) {
                    // A return needs the address the goods go back to.
                    startActivityForResult(new Intent(this, ActivityReturnAddress.class), REQUEST_RETURN_ADDRESS);
                } else {
                    // A refund without a return needs no address, so address_id is null.
                    confirm("确定同意退款吗？退款金额将退还给买家", ApiRefund.SELLER_AGREE, null);
                }
            } else if (status == STATUS_BUYER_SENT) {
                // Sends seller_take once the seller confirms the goods came back.
                confirm("确认已收到买家退回的商品吗？确认后退款将退还给买家", ApiRefund.SELLER_TAKE, null);
            }
        }
    }

    /** The latest history entry of a status, or null. */
    private LogBean lastLog(int status) {
        // Scans the whole list and keeps overwriting found, so the match latest in the list wins.
        // Example: statuses 10, 50, 10 return the third entry.
        LogBean found = null;
        for (LogBean log : logList) {
            if (log.getStatus() == status) {
                found = log;
            }
        }
        return found;
    }

    /** Opens the application form to change the refund or to apply again. */
    private void applyAgain(int tag) {
        // Passes both ids as Strings and sets is_return to true only for return_type 2. The tag
        // tells the form whether it is modifying the application or adding a new one.
        ModelRefund.RefundBean bean = refund.getRefund();
        Intent intent = new Intent(this, ApplyForRefundActivity.class);
        intent.putExtra(ApplyForRefundActivity.TAG_FROM, tag);
        intent.putExtra("order_id", order_id);
        intent.putExtra("refund_id", String.valueOf(bean.getRefund_id()));
        intent.putExtra("refund_log_id", String.valueOf(bean.getRefund_log_id()));
        intent.putExtra("refund_amount", bean.getRefund_amount());
        intent.putExtra("is_return", bean.getReturn_type() == 2);
        startActivity(intent);
    }

    /** The buyer picks how the goods go back; the return address is the one the seller gave. */
    private void chooseReturnShipping() {
        final ModelRefund.RefundBean bean = refund.getRefund();
        // The positions of these labels are what the listener below maps to shipping codes, so
        // changing their order changes the code sent.
        BottomSelectDialog dialog = new BottomSelectDialog(this, Arrays.asList("快递发货", "汽运发货", "空运物流", "当面交易"));
        dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Position 3 is face to face, which needs no logistics form.
                if (position == 3) {
                    sendBackFaceToFace(bean.getRefund_id());
                    return;
                }
                // List positions give the shipping codes 1 (express), 4 (road) and 2 (air).
                int type = position == 0 ? NormalTrafficActivity.NORMAL_LOGISTICS
                        : position == 1 ? NormalTrafficActivity.CAR_LOGISTICS : NormalTrafficActivity.AIR_LOGISTICS;
                Intent intent = new Intent(ActivityRefundDetails.this, NormalTrafficActivity.class);
                intent.putExtra("refund_id", String.valueOf(bean.getRefund_id()));
                intent.putExtra("logistics_type", type);
                // The receiver details come from the note on the seller's latest agree entry. If
                // any level of that note is missing, the shipping screen opens without those
                // extras.
                LogBean agree = lastLog(STATUS_SELLER_AGREE);
                if (agree != null && agree.getNote() != null && agree.getNote().getContent() != null) {
                    LogBean.Content content = agree.getNote().getContent();
                    intent.putExtra("receiver_name", content.getReal_name());
                    intent.putExtra("receiver_phone", content.getMobile());
                    if (content.getNote() != null) {
                        // Joins the four area titles and the street address with no separators.
                        intent.putExtra("receive_address", content.getNote().getArea_title_0() + content.getNote().getArea_title_1()
                                + content.getNote().getArea_title_2() + content.getNote().getArea_title_3() + content.getNote().getAddress());
                    }
                }
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation, then calls buyerSendGoods with shipping_type 3 and no logistics
     * details; the result goes through afterAction like every other step.
     */
    private void sendBackFaceToFace(final int refund_id) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("确定已与卖家当面交还商品吗？", 14);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDialog(smallDialog);
                RequestParams params = new RequestParams();
                params.put("refund_id", refund_id);
                params.put("shipping_type", 3);
                try {
                    new Api.OrderRefundApi().buyerSendGoods(params, new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object object) {
                            hideDialog(smallDialog);
                            afterAction(object instanceof JSONObject ? (JSONObject) object : null, "操作失败");
                        }

                        @Override
                        public void onError(Object object) {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(ActivityRefundDetails.this, "操作失败", 30);
                        }
                    });
                } catch (ApiException e) {
                    hideDialog(smallDialog);
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /** Asks before a step that needs no form, then sends it. */
    private void confirm(String message, final String act, final String address_id) {
        // address_id is non-null only when the seller agrees to a return after picking an address.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage(message, 14);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doAction(act, address_id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /** Sends a step (buyer_repeal, seller_agree, seller_take) of this refund. */
    private void doAction(String act, String address_id) {
        // Posts to ApiRefund.MOD_NAME plus act, sending refund_id as a String, the order_id, and
        // address_id only when one was given.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("refund_id", String.valueOf(refund.getRefund().getRefund_id()));
        params.put("order_id", order_id);
        if (address_id != null) {
            params.put("address_id", address_id);
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiRefund.MOD_NAME, act}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                afterAction(response, "操作失败");
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                // Any transport failure shows the network message, not the server's.
                ToastUtils.showToastWithImg(ActivityRefundDetails.this, "网络走丢了", 30);
            }
        });
    }

    /** A step went through: tell the order and refund screens, which read again. */
    private void afterAction(JSONObject response, String failMsg) {
        // On success, toasts the server's message (or a default) and broadcasts update_order and
        // update_refund. The second broadcast makes this screen reload through its own receiver.
        if (JsonUtil.getInstance().isSuccess(response)) {
            ToastUtils.showToastWithImg(this, JsonUtil.getInstance().getMsgFromResponse(response, "操作成功"), 10);
            sendBroadcast(new Intent("update_order"));
            sendBroadcast(new Intent("update_refund"));
        } else {
            // On failure, shows the server's message when there is one, otherwise failMsg.
            ToastUtils.showToastWithImg(this, JsonUtil.getInstance().getMsgFromResponse(response, failMsg), 30);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result does nothing, so the seller stays at the applied
        // status and can press agree again.
        if (requestCode == REQUEST_RETURN_ADDRESS && resultCode == RESULT_OK && data != null) {
            confirm("确定同意退货退款吗？买家将把商品退回所选地址", ApiRefund.SELLER_AGREE, data.getStringExtra("address_id"));
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "退款详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_details;
    }
}
