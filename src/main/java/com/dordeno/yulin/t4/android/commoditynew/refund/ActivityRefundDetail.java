/*
 * Shows one after-sale request (refund only, or return and refund) and lets the seller act on it.
 * onCreate reads return_id, tab_id and an optional string order_id from the launching intent,
 * binds the views, wires the click handlers and then calls initData, which fetches the record from
 * the mall API. On success the parsed AfterSaleBean is kept in a field, and inflateContent fills
 * the status text, the attachment strip and the order summary. showBottomViewStatus then picks
 * which bottom buttons appear and rewrites tab_id, which the confirm button reads at click time.
 * Agreeing goes through a confirm dialog to commitAgree; rejecting opens a separate screen, and
 * this one closes when that screen returns RESULT_OK.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AfterSaleBean;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.adapter.AdapterOrderGoods;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The superclass receives the title bar through setCustomTitle and getTitleCenter and the content
 * layout through getLayoutId; smallDialog, showDialog and hideDialog used by commitAgree are
 * inherited from it.
 */
public class ActivityRefundDetail extends ThinksnsAbscractActivity {
    /**
     * Id of the after-sale record, or 0 when the intent has no such extra. showBottomViewStatus
     * overwrites it with the server's value, so later reject and agree actions use the fetched id.
     */
    private int return_id;
    /**
     * Selects what the confirm button does: 3 opens the agree dialog and 4 opens a chat. It starts
     * from the intent extra and is reassigned by showBottomViewStatus in the seller and
     * pending-request cases.
     */
    private int tab_id;
    /**
     * Order the record belongs to. It is parsed from a string extra, cleared in initData when
     * return_id is set, and then replaced by the order id from the response.
     */
    private int order_id;
    /**
     * Shows the loading state from initView until either request callback hides it.
     */
    private EmptyLayout mEmptyLayout;
    /**
     * Status banner whose drawable is chosen by showAfterSaleImage.
     */
    private ImageView iv_aftersale_img;
    //服务单号：
    private TextView tv_order_pay_number;
    //申请售后时间：
    private TextView tv_apply_aftersale_time;
    //售后类型
    private TextView tv_aftersale_type;
    //退款金额
    private TextView tv_aftersale_price;
    //退款原因
    private TextView tv_aftersale_reson;
    //售后说明
    private TextView tv_tips;
    //售后商品图片
    private LinearLayout ll_video_img_all;
    private HorizontalScrollView hls_video_img_container;
    /**
     * Holds one tile per video and attachment. It is emptied before each fill, so a second
     * inflateContent call does not duplicate tiles.
     */
    private LinearLayout ll_video_img_container;
    private LinearLayout ll_yunlin_helper_msg;
    private TextView tv_yunlin_helper_msg;
    private TextView tv_store_name;
    private LinearLayout ll_order;
    /**
     * Reused as the order-status label: initView blanks it and colors it red, and inflateContent
     * writes the status text into it.
     */
    private TextView tv_chat_with_other;
    private ListView lv_order_goods;
    private TextView tv_order_save;
    private TextView tv_order_freight;
    private TextView tv_order_sum;
    private TextView tv_order_sn;
    private TextView tv_copy;
    private TextView tv_order_time;
    private LinearLayout ll_bottom;
    private TextView tv_reject;
    /**
     * Its label and action depend on tab_id; with tab_id 4 it is relabelled as a customer-service
     * contact button.
     */
    private TextView tv_confirm;
    //驳回
    private static final int REJECT_SUCCESS=1001;
    //实体
    private AfterSaleBean afterSaleBean;
    /**
     * The order of steps matters: views must be bound before listeners are attached, and the
     * callbacks started by initData write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return_id = getIntent().getIntExtra("return_id",0);
        tab_id = getIntent().getIntExtra("tab_id",0);
        String order_id_string = getIntent().getStringExtra("order_id");
        // A missing or empty order_id extra leaves order_id at 0 instead of being parsed.
        if (!TextUtils.isEmpty(order_id_string)){
            order_id = UnitSociax.stringParseInt(order_id_string);
        }
        initView();
        initListener();
        initData();
    }

    private void initView(){
        mEmptyLayout = findViewById(R.id.error_layout);
        // This loading indicator stays up until one of the two callbacks in initData hides it.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        iv_aftersale_img = findViewById(com.dordeno.yulin.android.R.id.iv_aftersale_img);
        tv_order_pay_number = findViewById(com.dordeno.yulin.android.R.id.tv_order_pay_number);
        tv_apply_aftersale_time = findViewById(com.dordeno.yulin.android.R.id.tv_apply_aftersale_time);
        tv_aftersale_type = findViewById(com.dordeno.yulin.android.R.id.tv_aftersale_type);
        tv_aftersale_price = findViewById(com.dordeno.yulin.android.R.id.tv_aftersale_price);
        tv_aftersale_reson = findViewById(com.dordeno.yulin.android.R.id.tv_aftersale_reson);
        tv_tips = findViewById(com.dordeno.yulin.android.R.id.tv_tips);
        ll_video_img_all = findViewById(com.dordeno.yulin.android.R.id.ll_video_img_all);
        hls_video_img_container = findViewById(com.dordeno.yulin.android.R.id.hls_video_img_container);
        ll_video_img_container = findViewById(com.dordeno.yulin.android.R.id.ll_video_img_container);
        ll_yunlin_helper_msg = findViewById(com.dordeno.yulin.android.R.id.ll_yunlin_helper_msg);
        tv_yunlin_helper_msg = findViewById(com.dordeno.yulin.android.R.id.tv_yunlin_helper_msg);
        tv_store_name = findViewById(com.dordeno.yulin.android.R.id.tv_store_name);
        ImageView imageView;
        imageView = findViewById(com.dordeno.yulin.android.R.id.iv_icon_chat_with_other);
        // The chat icon beside the status label is hidden, because the label itself is repurposed
        // to show the order status.
        imageView.setVisibility(View.INVISIBLE);
        ll_order = findViewById(com.dordeno.yulin.android.R.id.ll_order);
        tv_chat_with_other = findViewById(com.dordeno.yulin.android.R.id.tv_chat_with_other);
        // Blank until the order status is known; unrecognised status codes keep it blank.
        tv_chat_with_other.setText("");
        tv_chat_with_other.setTextColor(getResources().getColor(R.color.text_red));
        lv_order_goods = findViewById(com.dordeno.yulin.android.R.id.lv_order_goods);
        tv_order_save = findViewById(com.dordeno.yulin.android.R.id.tv_order_save);
        tv_order_freight = findViewById(com.dordeno.yulin.android.R.id.tv_order_freight);
        tv_order_sum = findViewById(com.dordeno.yulin.android.R.id.tv_order_sum);
        tv_order_sn = findViewById(com.dordeno.yulin.android.R.id.tv_order_sn);
        tv_copy = findViewById(com.dordeno.yulin.android.R.id.tv_copy);
        tv_order_time = findViewById(com.dordeno.yulin.android.R.id.tv_order_time);
        ll_bottom = findViewById(com.dordeno.yulin.android.R.id.ll_bottom);
        tv_reject = findViewById(com.dordeno.yulin.android.R.id.tv_reject);
        tv_confirm = findViewById(com.dordeno.yulin.android.R.id.tv_confirm);
    }

    /**
     * The handlers read fields at click time. Before the response arrives, copy does nothing
     * because afterSaleBean is still null, and the order card sends whatever order_id holds at
     * that moment.
     */
    private void initListener(){
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterSaleBean!=null && afterSaleBean.getOrder_info()!=null){
                    UnitSociax.copy(afterSaleBean.getOrder_info().getOrder_sn(),ActivityRefundDetail.this);
                }
            }
        });
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityRefundDetail.this,ActivityOrderDetailNew.class);
                // The id is sent as a string, matching how onCreate reads the same key.
                intent.putExtra("order_id", order_id+"");
                startActivity(intent);
            }
        });
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ActivityRefundDetail.this,ActivityAfterSaleReject.class);
                intent.putExtra("return_id", return_id);
                // The request code REJECT_SUCCESS lets onActivityResult recognise the result of
                // the reject screen.
                startActivityForResult(intent,REJECT_SUCCESS);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tab_id 3 is set when the seller views a pending refund. tab_id 4 covers pending
                // returns, refunds in progress and a non-seller viewing a pending request.
                if (tab_id == 3) {
                    showConfirmDialog(return_id);
                } else if (tab_id == 4){
                    // Opens a one-to-one chat with a fixed id; any other tab_id value makes the
                    // button do nothing.
                    UnitSociax.chatToIMC2C(ActivityRefundDetail.this, 4052593,"");
                }
            }
        });
    }

    /**
     * 同意退款
     * @param return_id
     */
    private void showConfirmDialog(int return_id){
        // Only the positive button submits, and cancel just dismisses. The return_id parameter
        // shadows the field and is captured when the dialog is built.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("确认同意退款",16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                commitAgree(return_id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create();

    }

    /**
     * 商家同意退款接口
     * @param rId
     */
    private void commitAgree(int rId){
        // The progress dialog is hidden as the first step of both callbacks, before the body is
        // parsed.
        showDialog(smallDialog);
        try {
            new Api.MallApi().sellerAgree(rId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // On success, screens listening for these two broadcast actions are told
                        // to refresh and this screen closes. On a server-side error it stays open
                        // and shows the returned message.
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            ToastUtils.showToastWithImg(ActivityRefundDetail.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject,""),10);
                            sendBroadcast(new Intent("update_refund_record_list"));
                            sendBroadcast(new Intent("update_order_new"));// 发送广播更新列表
                            finish();

                        }else {
                            ToastUtils.showToastWithImg(ActivityRefundDetail.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject,""),30);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, so the screen stays open with no toast.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    Toast.makeText(ActivityRefundDetail.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries by return_id when one was given, otherwise by order_id; clearing order_id stops both
     * from being sent. Example: return_id 57 with order_id 9 sends (57, 0), while return_id 0 with
     * order_id 9 sends (0, 9).
     */
    private void initData(){
        if (return_id != 0){
            order_id = 0;
        }
        try {
            new Api.MallApi().getGetAfterSale(return_id, order_id,new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtil.print("[responseBody]" + responseString);
                    // The loading layout is hidden before parsing, so it goes away even when the
                    // body turns out to be unparsable.
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)){
                            AfterSaleBean afterSaleBean = JsonUtil.getInstance()
                                    .parseJsonFromResponse(jsonObject,AfterSaleBean.class);
                            ActivityRefundDetail.this.afterSaleBean = afterSaleBean;
                            // The order id from the record replaces the intent value, so the order
                            // card opens the matching order even when the screen was opened by
                            // return_id alone.
                            ActivityRefundDetail.this.order_id = afterSaleBean.getOrder_id();
                            inflateContent(ActivityRefundDetail.this.afterSaleBean);
                        }else {
                            Toast.makeText(ActivityRefundDetail.this,
                                    JsonUtil.getInstance().getMsgFromResponse(jsonObject,"数据异常"), Toast.LENGTH_SHORT).show();
                            // A server-side rejection closes the screen both through finish() and
                            // through Thinksns.finishActivity.
                            finish();
                            Thinksns.finishActivity(ActivityRefundDetail.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    // A network failure leaves the screen open but empty, and there is no retry.
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    Toast.makeText(ActivityRefundDetail.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every section from one record and ends with the bottom buttons and the banner. The
     * attachment container is cleared first, so a repeated call rebuilds the tiles rather than
     * appending to them.
     */
    private void inflateContent(final AfterSaleBean afterSaleBean){
        if (afterSaleBean !=null){
            // Auction goods type 1 gets a two-day auto-refund warning. Anything else, including a
            // missing order_info, gets a prompt to contact the buyer.
            if (afterSaleBean.getOrder_info() != null && afterSaleBean.getOrder_info().getAuction_goods_type() == 1){
                tv_tips.setText("请在两天内处理退款订单，否则该笔退款将自动退还给买家");
            }else {
                tv_tips.setText("请尽快与买家联系，处理退款订单");
            }
            tv_order_pay_number.setText("服务单号：" + afterSaleBean.getReturn_sn());
            tv_apply_aftersale_time.setText("申请时间：" +afterSaleBean.getAdd_time());
            // Return type 1 is shown as refund only; any other value is shown as return and
            // refund.
            if (afterSaleBean.getReturn_type() == 1){
                tv_aftersale_type.setText("售后类型：退款");
            }else {
                tv_aftersale_type.setText("售后类型：退货退款");
            }

            tv_aftersale_price.setText("退款金额：¥"+afterSaleBean.getReturn_amount());
            tv_aftersale_reson.setText(""+afterSaleBean.getBuyer_note());

            // The strip starts hidden and is shown only when there is a video URL or at least one
            // attachment.
            ll_video_img_all.setVisibility(View.GONE);
            ll_video_img_container.removeAllViews();
            // The video tile is added first, so it is child 0 of the container whenever a video
            // URL is present.
            if (!TextUtils.isEmpty(afterSaleBean.getVideo())){
                ll_video_img_all.setVisibility(View.VISIBLE);
                View img_view =View.inflate(this, com.dordeno.yulin.android.R.layout.item_aftersale_img_video,null);
                ImageView iv_aftersale_img_video = img_view.findViewById(com.dordeno.yulin.android.R.id.iv_aftersale_img_video);
                ImageView iv_bofang = img_view.findViewById(com.dordeno.yulin.android.R.id.iv_bofang);
                iv_bofang.setVisibility(View.VISIBLE);
                GlideUtils.getInstance().glideLoad(this,afterSaleBean.getVideo_image_path(),iv_aftersale_img_video,com.dordeno.yulin.android.R.drawable.default_yulin);
                //图片的点击事件
                iv_aftersale_img_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //播放视频
                        Intent intent = new Intent(ActivityRefundDetail.this, ActivityVideoBiLi.class);
                        intent.putExtra("video_url",afterSaleBean.getVideo());
                        intent.putExtra("image_url",afterSaleBean.getVideo_image_path());
                        startActivity(intent);
                    }
                });
                // Each tile is 75dp square with a 12dp right margin, and both sizes are converted
                // to pixels for the layout params.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitSociax.dip2px(this,75),UnitSociax.dip2px(this,75));
                layoutParams.setMargins(0,0,UnitSociax.dip2px(this,12),0);
                img_view.setLayoutParams(layoutParams);
                ll_video_img_container.addView(img_view);
            }
            if (afterSaleBean.getAttachInfo()!=null && afterSaleBean.getAttachInfo().size()>0){
                ll_video_img_all.setVisibility(View.VISIBLE);
                List<AttachInfoBean> attachInfoBeans = afterSaleBean.getAttachInfo();
                // Built in the same order as the image tiles, so each tile's position maps to its
                // entry in this list.
                final ArrayList<ModelPhoto> photolist=new ArrayList<ModelPhoto>();
                for (int i = 0; i < attachInfoBeans.size(); i++) {
                    View img_view =View.inflate(this, com.dordeno.yulin.android.R.layout.item_aftersale_img_video,null);
                    ImageView iv_aftersale_img_video = img_view.findViewById(com.dordeno.yulin.android.R.id.iv_aftersale_img_video);
                    ImageView iv_bofang = img_view.findViewById(com.dordeno.yulin.android.R.id.iv_bofang);
                    final  AttachInfoBean attachInfoBean = attachInfoBeans.get(i);
                    iv_bofang.setVisibility(View.GONE);
                    Glide.with(this).load(attachInfoBean.getAttach_url()).placeholder(com.dordeno.yulin.android.R.drawable.default_yulin).into(iv_aftersale_img_video);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitSociax.dip2px(this,75),UnitSociax.dip2px(this,75));
                    layoutParams.setMargins(0,0,UnitSociax.dip2px(this,12),0);
                    img_view.setLayoutParams(layoutParams);
                    ll_video_img_container.addView(img_view);
                    ModelPhoto modelPhoto=new ModelPhoto();
                    modelPhoto.setId(i);
                    // The same URL is used for the middle, original and plain sizes.
                    modelPhoto.setMiddleUrl(attachInfoBean.getAttach_url());
                    modelPhoto.setOriUrl(attachInfoBean.getAttach_url());
                    modelPhoto.setUrl(attachInfoBean.getAttach_url());
                    photolist.add(modelPhoto);
                }
                // Visits every child of the container, including the video tile at position 0 when
                // one is present. Example: a video plus three images gives children 0 to 3, and
                // tapping child 2 sends index 1, the second photo. With no video, tapping child 2
                // sends index 2.
                for (int i = 0; i < ll_video_img_container.getChildCount(); i++) {
                    final  int finalI = i;
                    ll_video_img_container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActivityRefundDetail.this,ActivityViewPager.class);
                            if (!TextUtils.isEmpty(afterSaleBean.getVideo())){
                                // With a video present, child 0 gets no index extra, and each
                                // image child i maps to photo i-1.
                                if (finalI > 0){
                                    intent.putExtra("index", finalI - 1);
                                }
                            }else if (TextUtils.isEmpty(afterSaleBean.getVideo())){
                                if (finalI >=0){
                                    intent.putExtra("index", finalI);
                                }
                            }
                            intent.putParcelableArrayListExtra("photolist", photolist);
                            startActivity(intent);
                        }
                    });
                }
            }
            // The order card is filled only when order_info exists; otherwise its views keep their
            // layout defaults.
            if (afterSaleBean.getOrder_info() != null) {
            tv_store_name.setText(""+afterSaleBean.getOrder_info().getStore_name());
            List<GoodsListBean> goodsListBeans = afterSaleBean.getOrder_info().getGoods_list();
            AdapterOrderGoods adapterOrderGoods = new AdapterOrderGoods(this, goodsListBeans);
            lv_order_goods.setAdapter(adapterOrderGoods);
            tv_order_save.setText("¥" + afterSaleBean.getOrder_info().getCoupon_price());
            tv_order_freight.setText("¥" + afterSaleBean.getOrder_info().getDelivery_fee());
            tv_order_sum.setText("¥" + afterSaleBean.getOrder_info().getTotal_amount());
            tv_order_sn.setText("订单编号：" + afterSaleBean.getOrder_info().getOrder_sn());
            // The order's add time is formatted through TimeHelper, whereas the request's own add
            // time above is shown exactly as received.
            tv_order_time.setText("下单时间：" + TimeHelper.getCompletedTime(afterSaleBean.getOrder_info().getAdd_time()));

            // Order status codes map to labels: 0 closed, 10 awaiting payment, 20 awaiting
            // shipment, 30 awaiting receipt, 40 received. Any other code leaves the label blank.
            switch (afterSaleBean.getOrder_info().getOrder_status()){
                case 0:
                    tv_chat_with_other.setText("已关闭");
                    break;
                case 10:
                    tv_chat_with_other.setText("待付款");
                    break;
                case 20:
                    tv_chat_with_other.setText("待发货");
                    break;
                case 30:
                    tv_chat_with_other.setText("待收货");
                    break;
                case 40:
                    tv_chat_with_other.setText("已收货");
                    break;
                default:
                    tv_chat_with_other.setText("");
                    break;
            }
            }
            // Runs after the content is filled. It also replaces return_id and tab_id, which the
            // click handlers read later.
            showBottomViewStatus(afterSaleBean);
            showAfterSaleImage(afterSaleBean);
        }

    }

    /**
     * For return type 1, status 10 shows the waiting banner, status 30 the in-progress banner, and
     * any other status the done banner. For other return types, statuses 40 and 20 show done and
     * anything else shows in progress. Example: type 2 with status 10 shows the in-progress
     * banner.
     */
    private void showAfterSaleImage(AfterSaleBean afterSaleBean){
        if (afterSaleBean!=null){
            if (afterSaleBean.getReturn_type() == 1){
                if (afterSaleBean.getStatus() == 10){
                    iv_aftersale_img.setImageResource(com.dordeno.yulin.android.R.drawable.bg_aftersale_waiting);
                }else if (afterSaleBean.getStatus() == 30){
                    iv_aftersale_img.setImageResource(com.dordeno.yulin.android.R.drawable.bg_aftersale_ing);
                }else {
                    iv_aftersale_img.setImageResource(com.dordeno.yulin.android.R.drawable.bg_aftersale_done);
                }
            }else {
                if (afterSaleBean.getStatus() == 40){
                    iv_aftersale_img.setImageResource(com.dordeno.yulin.android.R.drawable.bg_aftersale_done);
                }else if (afterSaleBean.getStatus() == 20){
                    iv_aftersale_img.setImageResource(com.dordeno.yulin.android.R.drawable.bg_aftersale_done);
                }else {
                    iv_aftersale_img.setImageResource(com.dordeno.yulin.android.R.drawable.bg_aftersale_ing);
                }
            }
        }
    }


    /**
     * Works in two passes. The first chain compares the signed-in uid with seller_uid and the
     * record state to set tab_id. The second pass applies visibility from tab_id, and its result
     * wins. With no signed-in user, uid stays 0.
     */
    private void showBottomViewStatus(AfterSaleBean afterSaleBean){
        return_id =afterSaleBean.getReturn_id();
        int uid = 0;
        if (Thinksns.getMy() !=null){
            uid = Thinksns.getMy().getUid();
        }
        int seller_uid = afterSaleBean.getSeller_uid();
        // 售货员用户并且是退款状态 显示两个按钮
        if (uid == seller_uid && afterSaleBean.getReturn_type() ==1 && afterSaleBean.getStatus() == 10){
            tab_id = 3;
            ll_bottom.setVisibility(View.VISIBLE);
            tv_reject.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.VISIBLE);
        }else if (uid == seller_uid && afterSaleBean.getReturn_type() ==2 && afterSaleBean.getStatus()==10){
            //售货员用户并且是退货状态 显示一个按钮
         tab_id = 4;
         ll_bottom.setVisibility(View.VISIBLE);
         tv_reject.setVisibility(View.GONE);
         tv_confirm.setVisibility(View.VISIBLE);
         tv_confirm.setText("联系客服");
        }else if (uid == seller_uid && afterSaleBean.getReturn_type() ==1 && afterSaleBean.getStatus()==30){
            //售货员用户并且是退款状态 显示联系客服
            tab_id = 4;
            ll_bottom.setVisibility(View.VISIBLE);
            tv_reject.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
            tv_confirm.setText("联系客服");
        } else if (uid!=seller_uid&&afterSaleBean.getStatus()==10){
            tab_id=4;
        }
        else {
            // This branch hides the views but leaves tab_id unchanged, so a tab_id of 3 or 4
            // carried in from the intent shows the buttons again in the second pass. Example: a
            // completed record opened with tab_id 3 still shows reject and agree.
            ll_bottom.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
        }
        if (tab_id == 3){
            ll_bottom.setVisibility(View.VISIBLE);
            // tv_tips visibility is set only in this second pass, and only for tab_id 3 or 4.
            tv_tips.setVisibility(View.VISIBLE);
            tv_reject.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.VISIBLE);
        }else if (tab_id == 4){
            ll_bottom.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.VISIBLE);
            tv_reject.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
            tv_confirm.setText("联系客服");
        }else {
            ll_bottom.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
        }
    }
    @Override
    protected CustomTitle setCustomTitle() {
        // Title with a back arrow and an empty string; the center text comes from getTitleCenter.
        return new LeftAndRightTitle(this, R.drawable.img_back, "");
    }

    @Override
    public String getTitleCenter() {
        return "售后详情";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the reject screen closes this screen; cancelled or other results
        // keep it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REJECT_SUCCESS) {
                Thinksns.finishActivity(this);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        // The layout that initView's lookups run against, so every id bound there must exist in
        // it.
        return com.dordeno.yulin.android.R.layout.activity_refund_detail;
    }


}
