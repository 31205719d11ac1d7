/*
 * Shows the seller's bank account for paying an order by bank transfer and lets the buyer confirm
 * that the transfer was made. start passes the order number as the order_sn extra, and onCreate
 * reads it back. initView then creates the contact dialog and builds a risk notice, initEvent
 * wires the buttons, and initData posts order_sn to MallPayment/bankPay and fills the views from
 * the returned BankInfoDetailBean. The same response supplies the seller uid and store phone that
 * the contact dialog's chat and call callbacks use. Confirming posts order_sn to
 * MallPayment/buyerBankPay and, on success, sets result 719 and finishes.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.ProductCallDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.BankInfoDetailBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 银行转账支付页面
 */
public class ActivityBandZhuanZhang extends ThinksnsAbscractActivity implements View.OnClickListener, ProductCallDialog.MyOnClick {


    @BindView(R.id.tvTransTypeHelp)
    TextView tvTransTypeHelp;
    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.tvHelp)
    TextView tvHelp;
    @BindView(R.id.tvRecName)
    TextView tvRecName;
    @BindView(R.id.tvRecNameCopy)
    TextView tvRecNameCopy;
    @BindView(R.id.tvBankNum)
    TextView tvBankNum;
    @BindView(R.id.tvBankNumCopy)
    TextView tvBankNumCopy;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvBankLoc)
    TextView tvBankLoc;
    @BindView(R.id.tvSubBankName)
    TextView tvSubBankName;
    @BindView(R.id.tvSubBankCopy)
    TextView tvSubBankCopy;
    @BindView(R.id.tvConfirmPay)
    TextView tvConfirmPay;

    /**
     * order_sn comes from the launching intent and is the only key sent in both the bankPay and
     * buyerBankPay requests.
     */
    private String orderId, combinedSn, payPrice, order_sn, order_id;
    private ProductCallDialog productCallDialog;
    /**
     * Holds the bankPay response data and stays null until that request succeeds.
     */
    private BankInfoDetailBean bankCard;
    /**
     * Chooses what the confirm button does: 0 shows the transfer confirmation prompt, and any
     * other value opens the contact dialog.
     */
    private int clickType = 0;
    /**
     * Seller uid for the in-app chat, which stays 0 until bankPay succeeds.
     */
    private int uid = 0;
    /**
     * Store phone number dialled by onPhone; it stays empty until bankPay succeeds, so an earlier
     * call opens the dialer with no number.
     */
    private String phone = "";

    /**
     * Launches this screen for one order, carrying the order number as the order_sn extra.
     */
    public static void start(Context activity, String order_sn) {
        Intent intent = new Intent(activity, ActivityBandZhuanZhang.class);
        intent.putExtra("order_sn", order_sn);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)  //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，
                .init();                //如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
        // order_sn must be read before initData, which posts it. initView must run before any
        // handler from initEvent can be tapped, because those handlers use productCallDialog.
        order_sn = getIntent().getStringExtra("order_sn");
        initView();
        initEvent();
        initData();
    }

    /**
     * Only wires click handlers and sends no request; each handler acts when its view is tapped.
     */
    private void initEvent() {
        tvConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With clickType 0 the buyer must approve a prompt before confirmPay posts, and
                // cancelling only dismisses the prompt.
                if (clickType == 0) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityBandZhuanZhang.this);
                    builder.setMessage("点击确认已转账后，商家将收到确认已转账通知，并核实是否转账成功。", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmPay();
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
                    // Shows both the phone and chat entries of the contact dialog, whose taps come
                    // back to onPhone and onSx.
                    productCallDialog.setPhoneInVision(true);
                    productCallDialog.setImInVision(true);
                    productCallDialog.show();
                }
            }
        });

        // Each copy button copies the trimmed text of its paired field, so it copies whatever
        // initData last wrote there, or the layout's initial text if the response has not arrived.
        tvRecNameCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.copy(tvRecName.getText().toString().trim(), ActivityBandZhuanZhang.this);
            }
        });

        tvBankNumCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.copy(tvBankNum.getText().toString().trim(), ActivityBandZhuanZhang.this);
            }
        });

        tvSubBankCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.copy(tvSubBankName.getText().toString().trim(), ActivityBandZhuanZhang.this);
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBandZhuanZhang.this, TransAccountWayActivity.class);
                startActivity(intent);
            }
        });

        // The title bar's right text opens the same contact dialog as the confirm button's
        // non-zero branch.
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                productCallDialog.setPhoneInVision(true);
                productCallDialog.setImInVision(true);
                productCallDialog.show();
            }
        });
    }


    /**
     * Registers this activity as the contact dialog's click callback, then builds the risk notice,
     * whose only button adds no action of its own.
     */
    private void initView() {
        productCallDialog = new ProductCallDialog(ActivityBandZhuanZhang.this, com.dordeno.tschat.R.style.my_dialog);
        productCallDialog.setMyOnClick(this);

        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("使用银行转账功能，资金将直接支付于卖家，请确认好信息，谨慎交易。如发生异议，平台不承担任何损失。", 16);
        builder.setTitle("温馨提示", 18);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();

    }

    /**
     * Fetches the payment details for order_sn. The views keep their layout values until the
     * success callback fills them; a non-success response or a network failure only shows a toast.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("order_sn", order_sn);

        OKhttpUtils.getInstance().doPost(this, new String[]{"MallPayment", "bankPay"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, BankInfoDetailBean.class);
                    bankCard = (BankInfoDetailBean) baseResponse.getData();
                    // time is formatted from time_span and placed after the two-character 请在, so
                    // its red span runs from index 2 to 2 plus the length of time.
                    String time = TimeHelper.getOrderStandardTime(bankCard.getTime_span());
                    String tip = "请在" + time + " 内通过 网上银行（网银）或 银行柜台 或 手机银行 向如下卖家专属收款账号进行转账。";
                    SpannableString spannableString = new SpannableString(tip);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                            tip.indexOf(time), tip.indexOf(time) + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // These three spans colour the payment channels. Each end offset is the length
                    // of its phrase: 8 for 网上银行（网银） (four characters plus the four of （网银）) and 4
                    // for each of the other two. indexOf finds the first occurrence of each
                    // phrase.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFFFAF22)),
                            tip.indexOf("网上银行（网银）"), tip.indexOf("网上银行（网银）") + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFFFAF22)),
                            tip.indexOf("银行柜台"), tip.indexOf("银行柜台") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFFFAF22)),
                            tip.indexOf("手机银行"), tip.indexOf("手机银行") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTransTypeHelp.setText(spannableString);
                    tvPayMoney.setText(bankCard.getAmount_format());
                    tvRecName.setText(bankCard.getBank().getBank_card_name());
                    tvBankName.setText(bankCard.getBank().getBank_name());
                    tvBankNum.setText(bankCard.getBank().getBank_card_number());
                    // Uses the province name when it is non-empty; otherwise joins city and area
                    // with no separator, so city X and area Y give XY.
                    tvBankLoc.setText(!NullUtil.isStringEmpty(bankCard.getBank().getProvince_name()) ?
                            bankCard.getBank().getProvince_name() : (bankCard.getBank().getCity_name() + bankCard.getBank().getArea_name()));
                    tvSubBankName.setText(bankCard.getBank().getOpen_bank_name());

                    // Stored for the contact dialog callbacks, which fall back to uid 0 and an
                    // empty phone if this response never succeeds.
                    uid = bankCard.getBank().getSeller_uid();
                    phone = bankCard.getStore_info().getTel();
                } else {
                    ToastUtils.showToastWithImg(ActivityBandZhuanZhang.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 10);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToastWithImg(ActivityBandZhuanZhang.this, "网络错误", 30);
            }
        });
    }

    /**
     * Tells the server the buyer has transferred the money. Only on success does it set result
     * code 719 for the launching screen and close; otherwise the screen stays open with a toast,
     * so the buyer can confirm again.
     */
    private void confirmPay() {
        Map<String, String> map = new HashMap<>();
        map.put("order_sn", order_sn);
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallPayment", "buyerBankPay"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityBandZhuanZhang.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                    setResult(719);
                    finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityBandZhuanZhang.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToastWithImg(ActivityBandZhuanZhang.this, "网络错误", 30);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "百科详情");
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * Returns an empty string for the title bar's centre text.
     */
    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_zhunazhang;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Chat callback from the contact dialog: it closes the dialog and opens a one-to-one chat with
     * the seller uid that initData filled.
     */
    @Override
    public void onSx() {
        productCallDialog.dismiss();
        UnitSociax.chatToIMC2C(this, uid, "");
    }

    /**
     * Call callback: it closes the dialog and opens the dialer prefilled with the store phone
     * without placing the call, so no call permission is needed.
     */
    @Override
    public void onPhone() {
        productCallDialog.dismiss();
        Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
