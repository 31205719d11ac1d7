/*
 * Shows a product's promotion details: image, title, sales count, commission rate, original price,
 * the current or activity price, a savings or coupon note, and an estimated commission. When the
 * intent carries a non-empty goods_commonid, the detail is fetched from the mall API and then
 * drawn by initData. Otherwise the serialized model passed in the intent is drawn directly.
 * initData also computes estimate_price, which the share button forwards with the model, while the
 * detail row opens the full product page by goods_commonid.
 */
package com.dordeno.yulin.t4.android.commoditynew.zhuliren;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品推广信息
 */
public class ActivityZhuLiRenGoodsDetail extends ThinksnsAbscractActivity implements View.OnClickListener {

    private TextView tv_shop_tag;//商品活动标签
    private TextView tv_cut_down_price;//活动降价金额
    private TextView tv_price_befor;//商品原价
    private RelativeLayout rel_goods_detail;
    private TextView tv_share;//分享赚钱
    private ImageView iv_goods_pic;//商品图片
    private TextView tv_goods_title;//商品标题
    private TextView tv_price_no_activity;//商品价格
    private TextView tv_estimate;//预计佣金
    private TextView tv_proportion;//佣金比例
    private TextView tv_price_activity;//商品价格
    private TextView tv_goods_sell_num;//商品销售数量
    private LinearLayout lin_no_activity;//没有活动
    private LinearLayout lin_activity;//有活动
    private String goods_commonid;//商品goods_commonid
    /**
     * Comes from the intent or from the server response, and is null until one of them supplies
     * it.
     */
    private ModelCommodityDetailNew modelCommodityDetailNew;
    /**
     * Written only by initData, so it stays null until the model has been drawn at least once.
     */
    private String estimate_price;//当前预计价格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Makes status bar icons dark so they stay readable on a light page, and lets the layout
        // adjust for the soft keyboard.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initIntent must run first because the branch below reads goods_commonid, and initView
        // must come before initEvent and initData because both use the view fields it assigns.
        initIntent();
        initView();
        initEvent();
        // When an id is given, nothing is drawn until the request succeeds, even if a model was
        // also passed in the intent.
        if (!NullUtil.isStringEmpty(goods_commonid)) {
            loadCommodityDetail(goods_commonid);
        } else {
            initData();
        }

    }


    /**
     * 将赋值语句写在该方法内
     */
    private void initData() {
        if (modelCommodityDetailNew != null) {
            // Requires at least one attachment: an empty attachment list throws here.
            GlideUtils.getInstance().glideLoad(ActivityZhuLiRenGoodsDetail.this, modelCommodityDetailNew.getAttachInfo().get(0).getAttach_middle(), iv_goods_pic, R.drawable.default_yulin);
            CommonBean common = modelCommodityDetailNew.getCommon();
            // Equipment items (flag 1) show how many people paid, and all others show how many
            // want it; the line is hidden when the count is zero or less.
            if (common.getIs_equipment() == 1) {
                //付款数量
                tv_goods_sell_num.setVisibility(common.getPaynum() > 0 ? View.VISIBLE : View.GONE);
                tv_goods_sell_num.setText(common.getPaynum() + "人付款");
            } else {
                //想要的数量
                tv_goods_sell_num.setVisibility(common.getWantnum() > 0 ? View.VISIBLE : View.GONE);
                tv_goods_sell_num.setText(common.getWantnum() + "人想要");
            }
            tv_proportion.setText(common.getCommission_proportion() + "%");
            tv_goods_title.setText(common.getGoods_name());//商品标题
            tv_price_befor.setText("原价：¥" + common.getGoods_price_min_format());
            // setFlags replaces every paint flag with strike-through alone, which is why
            // anti-aliasing is switched back on right after.
            tv_price_befor.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price_befor.getPaint().setAntiAlias(true);//抗锯齿
            // Type 0 uses the plain-price layout, and every other value, known or not, falls to
            // the activity layout.
            switch (common.getActivity_type()) {
                case 0:
                    // The coupon flag only changes the tag and hint; the price shown is still the
                    // minimum goods price.
                    if (modelCommodityDetailNew.getCoupon() == 1) {//有优惠券
                        lin_activity.setVisibility(View.GONE);
                        lin_no_activity.setVisibility(View.VISIBLE);
                        tv_shop_tag.setVisibility(View.VISIBLE);
                        tv_shop_tag.setText("优惠券");
                        tv_shop_tag.setBackgroundResource(R.drawable.shape_round_yellow_2dp);
                        tv_cut_down_price.setVisibility(View.VISIBLE);
                        tv_cut_down_price.setText("使用优惠券更便宜");
                        tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                    } else {
                        lin_activity.setVisibility(View.GONE);
                        lin_no_activity.setVisibility(View.VISIBLE);
                        tv_shop_tag.setVisibility(View.GONE);
                        // The text is cleared as well as hidden, so a tag left from an earlier
                        // draw cannot reappear.
                        tv_shop_tag.setText("");
                        tv_cut_down_price.setVisibility(View.GONE);
                        tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                    }

                    //设置分享赚钱佣金
                    if ("0".equals(common.getCommission_price()) || NullUtil.isStringEmpty(common.getCommission_price())) {
                        // The price times the proportion is divided by 100 only at the end, so a
                        // proportion such as 12.5 is applied as exactly 0.125.
                        estimate_price = Arith.round(Double.parseDouble(Arith.div(Arith.mul(common.getGoods_price_min_format(), common.getCommission_proportion()), "100", 2)), 2) + "";
                        // With no server commission ("0" or empty), the estimate is derived from
                        // the minimum price and proportion; for example, price 80.00 at 10 gives
                        // 8.0 to display.
                        tv_estimate.setText("（预计¥" + estimate_price + "）");
                    } else {
                        // A non-zero server commission is shown and forwarded unchanged, with no
                        // recomputation.
                        tv_estimate.setText("（预计¥" + common.getCommission_price() + "）");
                        estimate_price = common.getCommission_price();
                    }
                    break;
                case 1://限时限量抢购
                case 2://商品拼团
                case 3://商品打折
                default:
                    lin_activity.setVisibility(View.VISIBLE);
                    lin_no_activity.setVisibility(View.GONE);
                    tv_shop_tag.setVisibility(View.VISIBLE);
                    tv_shop_tag.setBackgroundResource(R.drawable.btn_red_corner2);

                    // Only types 1 to 3 set the tag and activity price; for any other type both
                    // keep whatever text they already held.
                    switch (modelCommodityDetailNew.getCommon().getActivity_type()) {
                        case 1:
                            // A description from the activity extension takes priority over the
                            // fixed fallback label.
                            if (common.getActivity_ext_format() != null) {
                                tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                            } else {
                                tv_shop_tag.setText("秒杀");
                            }
                            // Falls back to the minimum goods price when the activity price is
                            // empty, so the savings below can come out as zero.
                            if (!NullUtil.isStringEmpty(common.getActivity_price_format())) {
                                tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                            } else {
                                tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                            }
                            break;
                        case 2:
                            if (common.getActivity_ext_format() != null) {
                                tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                            } else {
                                tv_shop_tag.setText("拼团");
                            }
                            if (!NullUtil.isStringEmpty(common.getActivity_price_format())) {
                                tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                            } else {
                                tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                            }
                            break;
                        case 3:
                            if (common.getActivity_ext_format() != null) {
                                tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                            } else {
                                tv_shop_tag.setText("打折");
                            }
                            if (!NullUtil.isStringEmpty(common.getActivity_price_format())) {
                                tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                            } else {
                                tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                            }
                            break;
                    }
                    // The price is read back from the view, so savings and commission use the
                    // formatted text; dropping ".00" keeps the number the same, so "79.00" shown
                    // as "79" still works.
                    String activityPrice = tv_price_activity.getText().toString().trim();//活动价格
                    // Savings are the minimum goods price minus the shown price; for example,
                    // 99.00 and 79 give 20.
                    String cutDownAmount = Arith.sub(modelCommodityDetailNew.getCommon().getGoods_price_min_format(), activityPrice);
                    tv_cut_down_price.setVisibility(View.VISIBLE);
                    tv_cut_down_price.setText("购买可省" + cutDownAmount + "元");

                    //设置分享赚钱佣金
                    if ("0".equals(common.getCommission_price()) || NullUtil.isStringEmpty(common.getCommission_price())) {
                        // Same derivation as the plain case, but based on the shown activity
                        // price; for example, "79" at proportion 10 gives 7.9.
                        estimate_price = Arith.round(Double.parseDouble(Arith.div(Arith.mul(activityPrice, common.getCommission_proportion()), "100", 2)), 2) + "";
                        tv_estimate.setText("（预计¥" + estimate_price + "）");
                    } else {
                        tv_estimate.setText("（预计¥" + common.getCommission_price() + "）");
                        estimate_price = common.getCommission_price();
                    }
                    break;
            }
        }
    }

    /**
     * 事件的监听
     */
    private void initEvent() {
        // Both targets route to onClick below, which tells them apart by view id.
        rel_goods_detail.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {

        iv_goods_pic = (ImageView) findViewById(R.id.iv_goods_pic);
        iv_goods_pic.post(new Runnable() {
            @Override
            public void run() {
                int height = iv_goods_pic.getHeight();
            }
        });
        //高度设为屏幕宽度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_goods_pic.getLayoutParams(); //取图片控件当前的布局参数
        // Sets the image height to the screen width, so the picture fills a square-sized area on
        // any device.
        linearParams.height = UnitSociax.getWindowWidth(this);
        linearParams.weight = UnitSociax.getWindowWidth(this);
        iv_goods_pic.setLayoutParams(linearParams);


        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);//商品标题
        tv_price_activity = (TextView) findViewById(R.id.tv_price_activity);//活动后的商品价格
        tv_price_no_activity = (TextView) findViewById(R.id.tv_price_no_activity);//无活动时的商品价格
        lin_no_activity = (LinearLayout) findViewById(R.id.lin_no_activity);//没有活动
        lin_activity = (LinearLayout) findViewById(R.id.lin_activity);//有活动

        rel_goods_detail = (RelativeLayout) findViewById(R.id.rel_goods_detail);//跳转到商品的详情

        tv_shop_tag = (TextView) findViewById(R.id.tv_shop_tag);//商品活动标签
        tv_price_befor = (TextView) findViewById(R.id.tv_price_befor);//商品原价
        tv_cut_down_price = (TextView) findViewById(R.id.tv_cut_down_price);//活动降价金额
        tv_share = (TextView) findViewById(R.id.tv_share);//分享
        tv_goods_sell_num = (TextView) findViewById(R.id.tv_goods_sell_num);//销售数量
        tv_estimate = (TextView) findViewById(R.id.tv_estimate);//显示预估金额
        tv_proportion = (TextView) findViewById(R.id.tv_proportion);//显示比例
    }

    /**
     * 初始化intent信息。
     */
    private void initIntent() {
        // Null when the caller passed only an id; the loader then fills it.
        modelCommodityDetailNew = (ModelCommodityDetailNew) getIntent().getSerializableExtra("ModelCommodityDetailNew");
        // Null or empty selects the offline path in onCreate.
        goods_commonid = getIntent().getStringExtra("goods_commonid");//商品goods_commonid
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forwards the model and estimate together; before the first successful draw both may
            // still be null.
            case R.id.tv_share:
                //跳到分享赚钱页面
                SDKUtil.UMengClick(this, "share_commission");
                Intent intentShare = new Intent(this, ActivityShareToMakeMoneyZhuLiRen.class);
                intentShare.putExtra("ModelCommodityDetailNew", modelCommodityDetailNew);
                intentShare.putExtra("estimate_price", estimate_price);
                startActivity(intentShare);
                break;
            case R.id.rel_goods_detail:
                // Ignores taps until a model exists, because the id comes from the model rather
                // than the intent.
                if (modelCommodityDetailNew != null) {
                    SDKUtil.UMengSingleProperty(this, "mall_goods_x", "佣金商品详情");
                    Intent intent = new Intent(this, ActivityCommodityDetailNew.class);//商品详情
                    // Concatenating with "" turns the id into the String the detail page reads.
                    intent.putExtra("goods_commonid", modelCommodityDetailNew.getGoods_commonid() + "");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取商品详情
     */
    public void loadCommodityDetail(String goods_commonid) {
        try {
            // Only the goods id is supplied; the three nulls leave the other request options
            // unset.
            new Api.MallApi().getGoodsDetail(goods_commonid, null, null, null, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject datas = new JSONObject(responseString);
                        // On success the parsed "data" object replaces any model from the intent,
                        // and the screen is drawn from it.
                        if (JsonUtil.getInstance().isSuccess(datas)) {
                            modelCommodityDetailNew = JsonUtil.getInstance().parseJsonFromResponse(datas, "data", ModelCommodityDetailNew.class);
                            initData();
                        } else {
                            // A failed response shows the server message, or "加载错误" when none is
                            // available, and leaves the screen undrawn.
                            ToastUtils.showToastWithImg(ActivityZhuLiRenGoodsDetail.this, JsonUtil.getInstance().getMsgFromResponse(datas, "加载错误"), 10);
                        }
                    } catch (Exception e) {
                        // Parse or render errors are only printed, so the page stays in its empty
                        // layout state.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Covers transport failures, as opposed to server-reported errors, which are
                    // handled in onSuccess.
                    ToastUtils.showToastWithImg(ActivityZhuLiRenGoodsDetail.this, "网络错误", 10);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品价格去掉".00"
     */
    public String formatGoodsPrice(String str) {
        // Removes every ".00" occurrence, so "59.00" becomes "59" while "59.50" is left as is.
        return (str).replace(".00", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuliren_goods_detail;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "商品推广信息";
    }
}
