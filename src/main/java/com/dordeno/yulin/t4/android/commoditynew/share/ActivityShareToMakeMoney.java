/*
 * Builds a share card for one commodity passed in the launching intent and sends it to WeChat
 * friends or Moments, either as a snapshot image or as a web link. The card shows the product
 * picture, a QR code of the share link, the name, the original and current price, and an
 * estimated-commission tip. onCreate runs a fixed order: intent data fills pic_list, then the
 * views and the adapter over that list are created, listeners are wired, the horizontal grid is
 * sized from the list, and only then is the card filled. The is_share_pic flag is the shared
 * state: grid picks and the two mode rows set it, the share rows read it, and changeChooseAndUi
 * keeps the adapter and the tick icons in step with it. Sharing goes through startShare, which
 * checks that WeChat is installed before handing off to FunctionThirdPlatForm.
 */
package com.dordeno.yulin.t4.android.commoditynew.share;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterShareAndSavePic;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.DialogCommissionTips;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**商品分享赚钱页面
 *
 */

public class ActivityShareToMakeMoney extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Horizontal strip of product pictures; its width and column count are set in setGridView.
     */
    private GridView gridView;
    private ModelCommodityDetailNew modelCommodityDetailNew;
    private ImageView iv_goods_pic,iv_erweima,iv_choose,iv_choose2;
    /**
     * Filled in initIntent before initView hands it to the adapter; its size fixes the grid's
     * column count, and its first entry starts checked.
     */
    private List<AttachInfoBean> pic_list = new ArrayList<>();
    private AdapterShareAndSavePic adapter;
    private LinearLayout lin_share,lin_tips,lin_share_wechat_quan,lin_share_wechat;
    private LinearLayout lin_share_pic,lin_share_url,lin_no_activity,lin_activity;
    private TextView tv_title,tv_erweima_type,tv_tips,tv_shop_tag,tv_price_befor,tv_cut_down_price;
    /**
     * Starts true, so picture mode is the default until the link row is tapped.
     */
    private boolean is_share_pic = true;//true分享图片false分享链接
    private TextView tv_price_no_activity,tv_price_activity;
    /**
     * Set in initData and used both for the QR code and as the web-share link, so both carry the
     * same promotion_code parameter.
     */
    private String share_money_url;
    /**
     * Read as text from the intent and placed as is inside the tip, with no formatting.
     */
    private String estimate_price;//预估佣金


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    public String getTitleCenter() {
        return "创建分享";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: initView builds the adapter over pic_list, and setGridView counts it.
        initIntent();
        initView();
        initEvent();
        // Needs gridView from initView, and pic_list must already be filled or the grid gets zero
        // columns.
        setGridView();
        initData();
    }

    /**
     * Fills the card from the commodity; with no commodity in the intent nothing is set and the
     * layout defaults stay.
     */
    private void initData() {
        if(modelCommodityDetailNew != null){
            //商品的图片
            if (!NullUtil.isListEmpty(pic_list)) {
                // The first picture is shown by default, matching the entry initIntent marked as
                // checked.
                GlideUtils.getInstance().glideLoad(ActivityShareToMakeMoney.this, pic_list.get(0).getAttach_middle(), iv_goods_pic, com.dordeno.yulin.android.R.drawable.default_yulin);
            }
            // The promotion code is added only for a logged-in user with a nonzero identity ID;
            // e.g. share_url "…?id=5" with ID 42 becomes "…?id=5&promotion_code=42".
            if (Thinksns.getMy() != null) {//登录后才会有此字段
                if (Thinksns.getMy().getIdentityID() != 0) {
                    share_money_url = modelCommodityDetailNew.getShare_url() + "&promotion_code=" + Thinksns.getMy().getIdentityID();
                } else {
                    share_money_url = modelCommodityDetailNew.getShare_url();
                }
            }else {
                share_money_url = modelCommodityDetailNew.getShare_url();
            }
            //二维码
            Bitmap bitmap = CodeUtils.createImage(share_money_url, 300, 300, null);
            // The QR bitmap is built from share_money_url with 300, 300 as its size arguments, so
            // scanning opens the same link the web share sends.
            iv_erweima.setImageBitmap(bitmap);
            //提示语
            final CommonBean common = modelCommodityDetailNew.getCommon();
            // E.g. proportion 10 and estimate "3.50" give "您的佣金预计为10%（预计￥3.50）".
            tv_tips.setText("您的佣金预计为"+common.getCommission_proportion()+"%（预计￥"+estimate_price+"）");
            //原价和商品名称
            tv_price_befor.setText("原价：¥" + common.getGoods_price_min_format());
            // setFlags replaces every paint flag, which is why anti-aliasing is switched back on
            // right after the strike-through.
            tv_price_befor.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price_befor.getPaint().setAntiAlias(true);
            tv_title.setText(common.getGoods_name());
            // is_equipment 0 captions the QR code as "scan to view video"; any other value as
            // "scan to buy".
            if(common.getIs_equipment()==0){
                tv_erweima_type.setText("扫码查看视频");
            }else {
                tv_erweima_type.setText("扫码前往购买");
            }
            // Activity type 0 means no promotion: the plain price panel shows, and the yellow
            // coupon tag and hint appear only when getCoupon is 1.
            if(common.getActivity_type() == 0){
                if(modelCommodityDetailNew.getCoupon() == 1){
                    lin_activity.setVisibility(View.GONE);
                    lin_no_activity.setVisibility(View.VISIBLE);
                    tv_shop_tag.setVisibility(View.VISIBLE);
                    tv_shop_tag.setText("优惠券");
                    tv_shop_tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_yellow_2dp);
                    tv_cut_down_price.setVisibility(View.VISIBLE);
                    tv_cut_down_price.setText("使用优惠券更便宜");
                    // The price is shown with ".00" removed by formatGoodsPrice.
                    tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                }else {//无活动也无优惠券
                    lin_activity.setVisibility(View.GONE);
                    lin_no_activity.setVisibility(View.VISIBLE);
                    tv_shop_tag.setVisibility(View.GONE);
                    tv_shop_tag.setText("");
                    tv_cut_down_price.setVisibility(View.GONE);
                    tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                }
            }else {
                // Any nonzero activity type shows the activity panel and a red tag; types 1 to 3
                // use the activity's own description when present, otherwise a fixed label.
                tv_cut_down_price.setVisibility(View.VISIBLE);
                lin_activity.setVisibility(View.VISIBLE);
                lin_no_activity.setVisibility(View.GONE);
                tv_shop_tag.setVisibility(View.VISIBLE);
                tv_shop_tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.btn_red_corner2);
                //1为秒杀2为拼团3为打折
                switch (modelCommodityDetailNew.getCommon().getActivity_type()){
                    case 1:
                        if(common.getActivity_ext_format() != null){
                            tv_shop_tag.setText(common.getActivity_ext_format().getDesc());//活动标签文字
                        }else {
                            tv_shop_tag.setText("秒杀");//活动标签文字
                        }
                        // When no activity price is given the minimum goods price is shown
                        // instead.
                        if(!NullUtil.isStringEmpty(common.getActivity_price_format())){
                            tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));//活动价
                        }else {
                            tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));//活动价
                        }
                        break;
                    case 2:
                        if(common.getActivity_ext_format() != null){
                            tv_shop_tag.setText(common.getActivity_ext_format().getDesc());//活动标签文字
                        }else {
                            tv_shop_tag.setText("拼团");//活动标签文字
                        }
                        if(!NullUtil.isStringEmpty(common.getActivity_price_format())){
                            tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));//活动价
                        }else { //没有活动价时用普通商品价格
                            tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));//活动价
                        }
                        break;
                    case 3:
                        if(common.getActivity_ext_format() != null){
                            tv_shop_tag.setText(common.getActivity_ext_format().getDesc());//活动标签文字
                        }else {
                            tv_shop_tag.setText("打折");//活动标签文字
                        }
                        if(!NullUtil.isStringEmpty(common.getActivity_price_format())){
                            tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));//活动价
                        }else {
                            tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));//活动价
                        }
                        break;
                }
                // The activity price is read back from the TextView, so it is the formatted text,
                // e.g. "79" rather than "79.00", while the original price passed beside it is
                // unformatted.
                String activity_price = tv_price_activity.getText().toString().trim().toString();
                String price = Arith.sub(modelCommodityDetailNew.getCommon().getGoods_price_min_format(),activity_price);//还能省多少钱
                // The saving text comes from Arith.sub on those two prices.
                tv_cut_down_price.setText("购买可省"+price+"元");
            }
        }
    }

    /**
     * Needs the adapter from initView, since the grid callback is set on it.
     */
    private void initEvent() {
        lin_tips.setOnClickListener(this);
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_share_pic.setOnClickListener(this);
        lin_share_url.setOnClickListener(this);
        adapter.setCheckLisener(new AdapterShareAndSavePic.OnCallbackCheckLisener() {
            @Override
            public void onChooseCallBack(String url, int position) {
                // Picking a picture forces picture mode and loads that picture into the card, so
                // the snapshot shares the chosen picture.
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                GlideUtils.getInstance().glideLoad(ActivityShareToMakeMoney.this,url,iv_goods_pic,com.dordeno.yulin.android.R.drawable.default_yulin);
            }
        });
    }

    /**
     * Views come from two R classes; all must exist in the layout from getLayoutId, since none are
     * null-checked.
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        iv_goods_pic = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_goods_pic);
        iv_erweima = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_erweima);
        iv_choose = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_choose);
        iv_choose2 = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_choose2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price_activity = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_activity);
        tv_price_no_activity = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_no_activity);
        lin_share = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share);
        lin_tips = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_tips);
        lin_share_pic = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_pic);
        lin_share_url = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_url);
        lin_share_wechat_quan = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat_quan);
        lin_share_wechat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat);
        lin_no_activity = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_no_activity);
        lin_activity = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_activity);
        tv_erweima_type = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_erweima_type);
        tv_tips = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_tips);
        tv_shop_tag = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shop_tag);
        tv_price_befor = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_befor);
        tv_cut_down_price = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_cut_down_price);
        // Built over pic_list, which initIntent has already filled.
        adapter = new AdapterShareAndSavePic(this, pic_list);
        gridView.setAdapter(adapter);
    }

    /**
     * The grid is made one row wide: width is count × 88dp plus 8dp, one column per picture, no
     * stretching, so it can grow past the screen; e.g. 4 pictures with dip2px giving 176 and 16
     * make 4 × 176 + 16 = 720 px.
     */
    private void setGridView() {
        int size = pic_list.size();
        int length = UnitSociax.dip2px(ActivityShareToMakeMoney.this, 88);
        int margins = UnitSociax.dip2px(ActivityShareToMakeMoney.this, 8);
        int gridviewWidth = size * (length) + margins;
        int itemWidth = UnitSociax.dip2px(ActivityShareToMakeMoney.this, 88);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(0); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // With no pictures the column count is 0 and the width is just the margin.
        gridView.setNumColumns(size); // 设置列数量=列表集合数
    }

    /**
     * Reads the serializable commodity under "ModelCommodityDetailNew" and the estimate under
     * "estimate_price"; with no commodity or no attachments pic_list stays empty.
     */
    private void initIntent() {
        modelCommodityDetailNew = (ModelCommodityDetailNew) getIntent().getSerializableExtra("ModelCommodityDetailNew");
        estimate_price = getIntent().getStringExtra("estimate_price");
        if(modelCommodityDetailNew != null && !NullUtil.isListEmpty(modelCommodityDetailNew.getAttachInfo())){
            pic_list.addAll(modelCommodityDetailNew.getAttachInfo());
            // Marking the first picture checked lets the adapter show it selected on first draw.
            pic_list.get(0).setIs_check(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_share_to_nake_money;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.dordeno.yulin.android.R.id.lin_tips:
                // Shows the commission-rule dialog with a window animation; the dialog is built
                // anew on each tap.
                final DialogCommissionTips dialogCommissionTips = new DialogCommissionTips(ActivityShareToMakeMoney.this, com.dordeno.yulin.android.R.style.MedalDialog, "佣金计算规则",18,"最终可得佣金以实际计算结果为准",16,"计算公式：",16,"商品实际成交价格 × 分成比例",14);
                dialogCommissionTips.getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.ActivityAnim);
                UnitSociax.showDialog(dialogCommissionTips);
                break;
            case com.dordeno.yulin.android.R.id.lin_share_pic:
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                break;
            case com.dordeno.yulin.android.R.id.lin_share_url:
                is_share_pic = false;
                changeChooseAndUi(is_share_pic);
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat_quan:
                // The analytics event is logged before any share attempt, whether or not the share
                // goes ahead.
                SDKUtil.UMengSingleProperty(ActivityShareToMakeMoney.this,"share_behavior_yjsp","提交朋友圈");
                if (is_share_pic) {
                    // Picture mode snapshots the lin_share card into a file; if that returns null
                    // nothing is shared but the event below is still logged.
                    File file = UnitSociax.saveLinToImg(ActivityShareToMakeMoney.this, lin_share);
                    if (file != null) {
                        startShare(WechatMoments.NAME, file,0);
                    }
                    SDKUtil.UMengSingleProperty(ActivityShareToMakeMoney.this,"share_moments","提交二维码");
                } else {
                    // Link mode passes no file and type 1, so startShare builds a web share from
                    // the commodity's share fields.
                    startShare(WechatMoments.NAME, null,1);
                    SDKUtil.UMengSingleProperty(ActivityShareToMakeMoney.this,"share_moments","提交链接");
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat:
                SDKUtil.UMengSingleProperty(ActivityShareToMakeMoney.this,"share_behavior_yjsp","提交微信好友");
                if (is_share_pic) {
                    File file = UnitSociax.saveLinToImg(ActivityShareToMakeMoney.this, lin_share);
                    if (file != null) {
                        startShare(Wechat.NAME, file,0);
                    }
                    SDKUtil.UMengSingleProperty(ActivityShareToMakeMoney.this,"share_contacts","提交二维码");
                } else {
                    startShare(Wechat.NAME, null,1);
                    SDKUtil.UMengSingleProperty(ActivityShareToMakeMoney.this,"share_contacts","提交链接");
                }
                break;
        }
    }

    /**
     * Takes the mode as a parameter and passes it to the adapter, refreshes the grid, and swaps
     * the two tick icons so exactly one shows selected.
     */
    public void changeChooseAndUi(boolean is_share_pic) {
        adapter.setSharePicOrUrl(is_share_pic);
        adapter.notifyDataSetChanged();
        iv_choose.setImageResource(is_share_pic ? com.dordeno.yulin.android.R.drawable.ic_selected_blue : com.dordeno.yulin.android.R.drawable.ic_unselected_white);
        iv_choose2.setImageResource(is_share_pic ? com.dordeno.yulin.android.R.drawable.ic_unselected_white : com.dordeno.yulin.android.R.drawable.ic_selected_blue);
    }

    /**
     * type 0 shares the image file and type 1 a web link; only the two WeChat platforms are
     * checked for an installed client.
     */
    private void startShare(final String platName, final File file,final int type) {
        boolean notWeChat = !Wechat.NAME.equals(platName) && !WechatMoments.NAME.equals(platName);
        if( notWeChat || WXAPIFactory.createWXAPI(ActivityShareToMakeMoney.this, getString(com.dordeno.yulin.android.R.string.wx_app_id), false).isWXAppInstalled()){
            FunctionThirdPlatForm functionThirdPlatForm = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(platName));
            if(type == 0){//分享图片
                // An image share with no file returns here, before any finish listener is
                // attached.
                if(file == null )return;
                functionThirdPlatForm.doSharePic(file.getAbsolutePath(), 75);
            }else {//web分享
                // Prefixing "" turns each share field into a String before it is passed on.
                String title = "" + modelCommodityDetailNew.getShare_title();
                String description = "" + modelCommodityDetailNew.getShare_description();
                String share_icon = "" +modelCommodityDetailNew.getShare_icon();
                functionThirdPlatForm.doShareWeb(title,description,share_money_url,share_icon);
            }
            // On success the snapshot file is deleted; link shares carry no file, so nothing is
            // deleted for them.
            functionThirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                @Override
                public void shareSuccess() {
                    if(file == null )return;
                    if (file != null && file.exists() && file.isFile()) {
                        file.delete();
                    }
                }

                @Override
                public void shareError() {
                    // Any reported failure just shows a toast; the is_share_pic mode is left as it
                    // was.
                    ToastUtils.showToastWithImg(ActivityShareToMakeMoney.this,"分享失败",30);
                }
            });
        }else {
            // Shown when WeChat is the target but the client is not installed; nothing is shared.
            ToastUtils.showToastWithImg(ActivityShareToMakeMoney.this,"您没有安装微信客户端~",20);
        }

    }

    //去掉价格中的.00
    public String formatGoodsPrice(String activity_price){
        // Every ".00" is removed, e.g. "99.00" becomes "99" while "99.50" stays unchanged.
        activity_price = activity_price.replace(".00","");
        return activity_price;
    }
}
