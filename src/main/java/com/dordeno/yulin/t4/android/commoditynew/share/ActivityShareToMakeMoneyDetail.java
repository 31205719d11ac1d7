/*
 * Shows a product's commission-sharing page and lets the user open the full product page or go on
 * to the sharing screen. The product model either comes serialized in the launching Intent or,
 * when a "goods_commonid" extra is present, is fetched from the mall API. In that case the page
 * waits for the response instead of showing the Intent's model. initData fills every view from the
 * model and also works out estimate_price. The share button forwards estimate_price together with
 * the model. initView must bind the views before initData or onClick touch them.
 */
package com.dordeno.yulin.t4.android.commoditynew.share;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品推广信息页
 */
public class ActivityShareToMakeMoneyDetail extends ThinksnsAbscractActivity implements View.OnClickListener{
    private ImageView iv_goods_pic;
    private LinearLayout lin_no_activity,lin_activity;
    private RelativeLayout rel_goods_detail;
    private TextView tv_title,tv_price_befor,tv_price_activity,tv_price_no_activity,tv_shop_tag,tv_share,tv_cut_down_price,tv_goods_sell_num,
            tv_estimate,tv_proportion;
    /**
     * Product id from the Intent; when it is non-empty, onCreate loads the product over the
     * network instead of drawing the model passed in.
     */
    private String goods_commonid;
    /**
     * Set from the Intent and replaced by a successful API response; while it is null, initData
     * draws nothing and tapping the product card does nothing.
     */
    private ModelCommodityDetailNew modelCommodityDetailNew;
    /**
     * Stays null until initData runs; it is then either the platform's commission string or a
     * locally computed amount with two decimals.
     */
    private String estimate_price;//计算出来的提成


    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with a back icon on the left, using this activity as its click target.
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    public String getTitleCenter() {
        return "商品推广信息";
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the com.dordeno.yulin.android resource class, not the
        // com.dordeno.tschat one imported as R.
        return com.dordeno.yulin.android.R.layout.activity_share_to_nake_money_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the extras must be read before the branch below, and the views must be
        // bound before initData writes to them.
        initIntent();
        initView();
        initEvent();
        // With an id present, the page stays unfilled until the request succeeds; after a failure
        // only a toast is shown.
        if (!NullUtil.isStringEmpty(goods_commonid)) {
            loadCommodityDetail(goods_commonid);
        } else {
            initData();
        }
    }

    private void initData() {
        // With no model there is nothing to show, so all views keep their layout defaults.
        if (modelCommodityDetailNew == null) {
            return;
        }
        //封面
        GlideUtils.getInstance().glideLoad(this,
                modelCommodityDetailNew.getAttachInfo().get(0).getAttach_middle(), iv_goods_pic,
                com.dordeno.yulin.android.R.drawable.default_yulin);
        // The common bean holds the name, prices, activity type and commission fields used by
        // every branch below.
        CommonBean common = modelCommodityDetailNew.getCommon();
        //已售或已挂单
        if (common.getIs_equipment()==1) {
            // Goods with is_equipment equal to 1 show a payer count, others a "want" count. The
            // label is hidden when the count is zero or below, but its text is still set, e.g. 3
            // gives "3人付款".
            int paynum = common.getPaynum();
            tv_goods_sell_num.setVisibility(paynum > 0 ? View.VISIBLE : View.GONE);
            tv_goods_sell_num.setText(paynum + "人付款");
        }else {
            int wantnum = common.getWantnum();
            tv_goods_sell_num.setVisibility(wantnum > 0 ? View.VISIBLE : View.GONE);
            tv_goods_sell_num.setText(wantnum + "人想要");
        }
        //佣金比例
        tv_proportion.setText(common.getCommission_proportion()+"%");
        tv_title.setText(common.getGoods_name());//商品名称
        tv_price_befor.setText("原价：¥" + common.getGoods_price_min_format());
        // setFlags replaces all paint flags, which clears anti-aliasing, so the next line turns it
        // back on.
        tv_price_befor.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price_befor.getPaint().setAntiAlias(true);//抗锯齿
        // Activity type 0 is an ordinary product: only the no-activity price row is shown, and the
        // coupon flag decides the tag and the hint.
        if (common.getActivity_type() == 0) {   //非活动商品界面布局
            // Coupon value 1 shows a yellow "优惠券" tag and a hint that a coupon lowers the price.
            // Any other value hides both.
            if (modelCommodityDetailNew.getCoupon() == 1) {
                lin_activity.setVisibility(View.GONE);
                lin_no_activity.setVisibility(View.VISIBLE);
                tv_shop_tag.setVisibility(View.VISIBLE);
                tv_shop_tag.setText("优惠券");
                tv_shop_tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_yellow_2dp);
                tv_cut_down_price.setVisibility(View.VISIBLE);
                tv_cut_down_price.setText("使用优惠券更便宜");
                tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
            } else {
                lin_activity.setVisibility(View.GONE);
                lin_no_activity.setVisibility(View.VISIBLE);
                tv_shop_tag.setVisibility(View.GONE);
                // The tag text is cleared so a hidden tag keeps no earlier text.
                tv_shop_tag.setText("");
                tv_cut_down_price.setVisibility(View.GONE);
                tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
            }
            // Only an empty string or the exact string "0" counts as missing, so a value such as
            // "0.00" from the platform is shown as it is.
            if ("0".equals(common.getCommission_price())||NullUtil.isStringEmpty(common.getCommission_price())){//手动计算预估提成
                // Local estimate is the price times proportion/100, rounded to two decimals. For a
                // price of "99.00" and a proportion of "15" this is 99.00 × 15 / 100 = 14.85.
                estimate_price = Arith.round(Double.parseDouble(Arith.div(Arith.mul(common.getGoods_price_min_format(), common.getCommission_proportion()),"100",2)) , 2) + "";
                tv_estimate.setText("（预计¥"+ estimate_price+"）");
            }else{//平台返回的预计提成
                tv_estimate.setText("（预计¥"+ common.getCommission_price()+"）");
                // Stored so the share screen receives the same amount the user sees.
                estimate_price = common.getCommission_price();
            }

        } else {//平台活动商品界面布局
            // Activity goods show the activity price row and a red tag; the tag text and price are
            // chosen per activity type below.
            lin_activity.setVisibility(View.VISIBLE);
            lin_no_activity.setVisibility(View.GONE);
            tv_shop_tag.setVisibility(View.VISIBLE);
            tv_shop_tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.btn_red_corner2);
            //判断商品状态 shop_tag内容和活动价格 1秒杀 2拼团 3打折
            switch (modelCommodityDetailNew.getCommon().getActivity_type()) {
                case 1:   //秒杀
                    if (common.getActivity_ext_format() != null) {
                        tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                    } else {
                        tv_shop_tag.setText("秒杀");
                    }
                    if (!NullUtil.isStringEmpty(common.getActivity_price_format())){
                        tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                    }else {
                        tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                    }
                    break;
                case 2:   //拼团
                    if (common.getActivity_ext_format() != null) {
                        tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                    } else {
                        tv_shop_tag.setText("拼团");
                    }
                    if (!NullUtil.isStringEmpty(common.getActivity_price_format())){
                        tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                    }else {
                        tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                    }
                    break;
                case 3:   //打折
                    if (common.getActivity_ext_format() != null) {
                        tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                    } else {
                        tv_shop_tag.setText("打折");
                    }
                    if (!NullUtil.isStringEmpty(common.getActivity_price_format())){
                        tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                    }else {
                        tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                    }
                    break;
            }
            // The price is read back from the view, so it is the formatted value, e.g. "59.00"
            // shown as "59". The saving and commission below use this value.
            String activityPrice = tv_price_activity.getText().toString().trim();//该变量用于计算预计提成
            String goods_price_min_format = modelCommodityDetailNew.getCommon().getGoods_price_min_format();
            // The saving is the minimum price less the shown activity price; e.g. 99.00 and 59
            // give a saving of 40.
            String sub = Arith.sub(goods_price_min_format,activityPrice);
            tv_cut_down_price.setVisibility(View.VISIBLE);
            tv_cut_down_price.setText("购买可省" + sub + "元");
            // Same fallback as for ordinary goods, except that the local estimate is based on the
            // activity price.
            if ("0".equals(common.getCommission_price())||NullUtil.isStringEmpty(common.getCommission_price())){//手动计算预估提成
                // For activity goods the commission is based on the displayed activity price, not
                // the original price. The product with the proportion is divided by 100 to two
                // decimals.
                estimate_price =Arith.round(Double.parseDouble(Arith.div(Arith.mul(activityPrice,common.getCommission_proportion()),"100",2)) , 2)+"";
                tv_estimate.setText("（预计¥"+ estimate_price+"）");
            }else{//平台返回的预计提成
                tv_estimate.setText("（预计¥"+common.getCommission_price()+"）");
                estimate_price = common.getCommission_price();
            }
        }
    }


    /**
     * Both views route their taps to onClick, which tells them apart by view id.
     */
    private void initEvent() {
        rel_goods_detail.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }


    private void initView() {
        // The cover image's height is set to the window width as reported by UnitSociax, before
        // the other views are bound.
        iv_goods_pic = (ImageView)findViewById(com.dordeno.yulin.android.R.id.iv_goods_pic);
        iv_goods_pic.post(new Runnable() {
            @Override
            public void run() {
                final int height = iv_goods_pic.getHeight();
            }
        });
        // The cast holds only while the image's parent is a LinearLayout; any other parent gives a
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_goods_pic.getLayoutParams();
        //父容器是LinearLayout，因此params也必须是Linear的
        layoutParams.height = UnitSociax.getWindowWidth(this);
        layoutParams.weight = UnitSociax.getWindowWidth(this);
        iv_goods_pic.setLayoutParams(layoutParams);
        // The title view is looked up through the com.dordeno.tschat resource class; the others
        // use com.dordeno.yulin.android.
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_price_activity = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_price_activity);
        tv_price_no_activity = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_price_no_activity);
        lin_no_activity = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_no_activity);
        lin_activity = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_activity);
        rel_goods_detail = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rel_goods_detail);
        tv_shop_tag = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_shop_tag);
        tv_price_befor = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_price_befor);
        tv_cut_down_price = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_cut_down_price);
        tv_share = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_share);
        tv_goods_sell_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goods_sell_num);
        tv_estimate = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_estimate);
        tv_proportion = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_proportion);
    }


    private void initIntent() {
        // The extra keys must match what the launching screen puts in; a missing extra leaves the
        // field null.
        modelCommodityDetailNew = (ModelCommodityDetailNew) this.getIntent().getSerializableExtra("ModelCommodityDetailNew");
        goods_commonid = getIntent().getStringExtra("goods_commonid");
    }


    @Override
    public void onClick(View v) {
        // Views are matched by their ids from the com.dordeno.yulin.android resource class.
        switch (v.getId()){
            case com.dordeno.yulin.android.R.id.rel_goods_detail://商品详情
                // Without a loaded model the tap is ignored. Otherwise an analytics event is
                // logged and the full product page opens for the same id.
                if (modelCommodityDetailNew!=null){
                    SDKUtil.UMengSingleProperty(ActivityShareToMakeMoneyDetail.this,"mall_goods_x","佣金商品详情");
                    Intent intent_commoditydetail = new Intent(this, ActivityCommodityDetailNew.class);
                    // The id is turned into a String by appending an empty string and is passed
                    // under the "goods_commonid" key.
                    intent_commoditydetail.putExtra("goods_commonid", modelCommodityDetailNew.getGoods_commonid()+"");
                    startActivity(intent_commoditydetail);
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_share://分享
                // After an analytics click event, the share screen opens with the model and
                // estimate. Both may be null if initData has not run.
                SDKUtil.UMengClick(ActivityShareToMakeMoneyDetail.this,"share_commission");
                Intent intent = new Intent(this,ActivityShareToMakeMoney.class);
                intent.putExtra("ModelCommodityDetailNew",modelCommodityDetailNew);
                intent.putExtra("estimate_price",estimate_price);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品详情
     */
    public void loadCommodityDetail(String goods_commonid) {
        // An ApiException thrown while building the request is only printed; the user sees no
        // message.
        try {
            Api.MallApi goodsmall = new Api.MallApi();
            // On success the model is replaced and the page is redrawn. Parse errors are logged
            // and shown as "加载错误". A non-success result shows the server message, or "加载错误" when none is given.
            goodsmall.getGoodsDetail(goods_commonid, null, null, null, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject result = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(result)) {
                            // The response's "data" object replaces the current model, and
                            // initData then redraws the whole page from it.
                            modelCommodityDetailNew = JsonUtil.getInstance().parseJsonFromResponse(result, "data", ModelCommodityDetailNew.class);

                            initData();
                        } else {
                            ToastUtils.showToastWithImg(ActivityShareToMakeMoneyDetail.this, JsonUtil.getInstance().getMsgFromResponse(result, "加载错误"), 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityShareToMakeMoneyDetail.this, "加载错误", 10);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On a network failure the current model and views stay as they were, and
                    // "网络错误" is shown.
                    ToastUtils.showToastWithImg(ActivityShareToMakeMoneyDetail.this, "网络错误", 10);

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every ".00" in the string, so "59.00" becomes "59" and "59.50" is unchanged; the
     * result is used both for display and for later price arithmetic.
     */
    public String formatGoodsPrice(String price) {
        price = price.replace(".00", "");
        return price;
    }
}
