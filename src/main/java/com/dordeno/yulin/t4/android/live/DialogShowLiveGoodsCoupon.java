/*
 * Shows a coupon pop-up for a product and lets the user claim that coupon with one tap. Which
 * constructor is used decides the data source: a live-room message bean, or a coupon plus
 * commodity detail pair. The shared type field then picks the matching branch in both onCreate and
 * toTopGetCoupon. When type is 1, a countdown on the button closes the dialog by itself and onStop
 * cancels it. Claiming posts the coupon id. On success in the type 1 path, it opens the commodity
 * detail screen and tells the chat room.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonLiveSendJsonBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogShowLiveGoodsCoupon extends Dialog {

    private Context context;
    private TCChatRoomMgr mTCChatRoomMgr;
    private TextView tv_goods_name, tv_goods_price, tv_coupon_price, tv_pb, tv_ok;
    private ProgressBar pb_num;
    private ImageView iv_close;
    private SimpleDraweeView iv_goods_img;
    private ModelCoupon modelCoupon;
    private ModelCommodityDetailNew modelCommodityDetail;
    /**
     * Must agree with the constructor used: type 1 reads only couponBean, and any other value
     * reads only modelCoupon and modelCommodityDetail, which stay null in the first constructor.
     */
    private int type;
    private CommonLiveSendJsonBean couponBean;
    /**
     * Created only in the type 1 branch, so it stays null otherwise; onStop checks for that.
     */
    private CountDownTimer timer;

    /**
     * Live-room constructor; pass type 1 so that onCreate and toTopGetCoupon read the bean set
     * here. mTCChatRoomMgr may be null, and toTopGetCoupon checks for that.
     */
    public DialogShowLiveGoodsCoupon(Context context, TCChatRoomMgr mTCChatRoomMgr, CommonLiveSendJsonBean couponBean, int type, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mTCChatRoomMgr = mTCChatRoomMgr;
        this.couponBean = couponBean;
        this.type = type;
    }

    /**
     * Commodity-detail constructor; mTCChatRoomMgr is never set here, so no chat message is sent
     * after a claim.
     */
    public DialogShowLiveGoodsCoupon(Context context, ModelCoupon modelCoupon, ModelCommodityDetailNew modelCommodityDetail, int type, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.modelCoupon = modelCoupon;
        this.modelCommodityDetail = modelCommodityDetail;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_live_goods_coupon);
        // Only the close icon, the countdown or the claim result dismisses the dialog; a tap
        // outside it does not.
        setCanceledOnTouchOutside(false);
        iv_close = findViewById(R.id.iv_close);
        tv_ok = findViewById(R.id.tv_ok);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_coupon_price = findViewById(R.id.tv_coupon_price);
        iv_goods_img = findViewById(R.id.iv_goods_img);
        pb_num = findViewById(R.id.pb_num);
        tv_pb = findViewById(R.id.tv_pb);
        iv_close.setOnClickListener(view -> dismiss());
        tv_ok.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                toTopGetCoupon();
            }
        });
        if (type == 1) {
            pb_num.setVisibility(View.GONE);
            tv_pb.setVisibility(View.GONE);
            // The shown price is the goods price minus the coupon value, both passed as strings to
            // Arith.sub.
            tv_goods_price.setText(Arith.sub(couponBean.getGoodsPrice(), couponBean.getCouponsPrice()));
            tv_goods_name.setText(couponBean.getGoodsName());
            tv_coupon_price.setText(couponBean.getCouponsPrice() + "元");
            FrescoUtils.getInstance().setImageUri(iv_goods_img, couponBean.getGoodsImage(), R.drawable.default_yulin);

            timer = new CountDownTimer(11000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so a tick at 10500 ms shows 10s.
                    tv_ok.setText("立即使用（" + (millisUntilFinished / 1000) + "s后关闭）");
                }

                @Override
                public void onFinish(String str) {
                    dismiss();
                }
            };

            // Guards against starting the same timer twice.
            if (!timer.isStarted()) {
                timer.start();
            }
        } else {
            // Activity type 0 subtracts the coupon from the regular price; any other value uses
            // the activity price.
            if (modelCommodityDetail.getActivity_type() == 0) {
                tv_goods_price.setText(Arith.sub(modelCommodityDetail.getGoods_price_format(), modelCoupon.getPrice_format()));
            } else {
                tv_goods_price.setText(Arith.sub(modelCommodityDetail.getActivity_price_format(), modelCoupon.getPrice_format()));
            }
            tv_goods_name.setText(modelCommodityDetail.getGoods_name());
            tv_coupon_price.setText(modelCoupon.getPrice_format() + "元");
            // Needs at least one attachment entry, since the first one supplies the image.
            FrescoUtils.getInstance().setImageUri(iv_goods_img, modelCommodityDetail.getAttachInfo().get(0).getAttach_middle(), R.drawable.default_yulin);
            tv_ok.setText("一键抢券");
            // The bar's maximum is the total coupon count, and its progress is the number already
            // claimed.
            pb_num.setMax(modelCoupon.getAmount());
            pb_num.setProgress(modelCoupon.getGet_amount());
            // The claimed share is claimed count over total, computed by Arith with 2 as the last
            // argument and scaled by 100 to a percent.
            tv_pb.setText("已抢" + Arith.mul(Arith.div(modelCoupon.getGet_amount() + "", modelCoupon.getAmount() + "", 2), "100") + "%");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so that its onFinish cannot dismiss a dialog that has already
        // stopped; the timer is null outside type 1.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Posts the coupon id to the MallCoupon coupon_get endpoint; the id comes from couponBean for
     * type 1 and from modelCoupon otherwise.
     */
    public void toTopGetCoupon() {
        Map<String, String> map = new HashMap<>();
        if (type == 1) {
            map.put("coupon_id", couponBean.getCouponsId());
        } else {
            map.put("coupon_id", modelCoupon.getCoupon_id() + "");
        }
        OKhttpUtils.getInstance().doPost(context, new String[]{"MallCoupon", "coupon_get"}, map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int state, JSONObject response) {
                // A claim that the server rejects still closes the dialog; only the server's
                // message, or a default, differs.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                    if (type == 1) {
                        // Opens the product page and passes on the goods id, coupon id, bean type
                        // and a fixed scene value of 2.
                        Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", couponBean.getGoodsId());
                        intent.putExtra("platform_coupon_rid", couponBean.getCouponsId());
                        intent.putExtra("type_daihuo", couponBean.getType());
                        intent.putExtra("scene", 2);
                        context.startActivity(intent);
                        if (mTCChatRoomMgr != null) {
                            mTCChatRoomMgr.sendBuyGoodsMessage(couponBean.getGoodsName());
                        }
                    }
                    dismiss();
                } else {
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                    dismiss();
                }
            }

            @Override
            public void onFailure(int state, String error_msg) {
                // A network failure shows a toast but leaves the dialog open, unlike both
                // server-response branches, so the user can tap again.
                ToastUtils.showToastWithImg(context, "网络错误", 10);
            }
        });
    }

}
