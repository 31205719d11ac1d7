/*
 * Builds a share card for one commodity passed in through the Intent and shares it to WeChat
 * friends or Moments through ShareSDK, either as a rendered picture of the card or as a web link.
 * onCreate runs a fixed sequence: initIntent fills the model and pic_list, initView binds views
 * and builds the adapter over that same list, initEvent wires clicks (it needs the adapter),
 * setGridView sizes the thumbnail grid from the list size, and initData fills the card and
 * computes share_money_url. The share mode lives in is_share_pic, which the mode buttons and the
 * thumbnail callback change. startShare later reads is_share_pic and share_money_url, so both must
 * be set before the user taps a share button.
 */
package com.dordeno.yulin.t4.android.commoditynew.zhuliren;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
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
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the tips row, the two share-mode rows and the two
 * WeChat targets, and onClick tells them apart by view id.
 */
public class ActivityShareToMakeMoneyZhuLiRen extends ThinksnsAbscractActivity implements View.OnClickListener {

    private LinearLayout lin_tips, lin_share_pic, lin_share_url, lin_share_wechat_quan, lin_share_wechat;
    private LinearLayout lin_share;

    private GridView gridView;
    private AdapterShareAndSavePic adapter;
    /**
     * The adapter holds this same list instance, so it has to be filled in initIntent before
     * initView builds the adapter, and it must never be reassigned afterwards.
     */
    private List<AttachInfoBean> pic_list = new ArrayList<>();
    /**
     * This flag is read only when a WeChat target is tapped, where true renders the card to an
     * image and false shares share_money_url as a web page.
     */
    private boolean is_share_pic = true;//分享的默认是图片形式

    private ImageView iv_goods_pic;
    private ImageView iv_erweima;
    private ImageView iv_choose, iv_choose2;
    private TextView tv_goods_title, tv_price_activity, tv_price_no_activity;
    private ModelCommodityDetailNew modelCommodityDetailNew;

    /**
     * This value is taken as-is from the Intent extra and only inserted into the commission tip
     * text; it is never parsed or recomputed here.
     */
    private String estimate_price;//预计佣金
    private LinearLayout lin_no_activity, lin_activity;

    private TextView tv_erweima_type;

    private TextView tv_tips;//佣金预计
    private TextView tv_shop_tag, tv_price_befor, tv_cut_down_price;//活动类型及原价

    /**
     * This link is built once in initData and used in two places, the QR code on the card and the
     * URL of a link share, so the two always point to the same address.
     */
    private String share_money_url;//分享赚钱的链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The order of these calls matters because each step reads state that the one before it
        // fills, and initData must run last because it reads views bound in initView.
        initIntent();
        initView();
        initEvent();
        setGridView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_to_nake_money_zhuliren;
    }

    @Override
    public String getTitleCenter() {
        return "创建分享";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * Everything here is skipped when the Intent carried no model, which leaves the layout's
     * default content showing.
     */
    private void initData() {
        if (modelCommodityDetailNew != null) {
            if (!NullUtil.isListEmpty(pic_list)) {
                GlideUtils.getInstance().glideLoad(this, pic_list.get(0).getAttach_middle(), iv_goods_pic, R.drawable.default_yulin);
            }
            //设置二维码信息
            if (Thinksns.getMy() != null) {
                if (Thinksns.getMy().getIdentityID() != 0) {
                    // The promotion code is appended only for a logged-in user with a nonzero
                    // identity. For example, a share URL of "…?id=5" with identity 12 becomes
                    // "…?id=5&promotion_code=12".
                    share_money_url = modelCommodityDetailNew.getShare_url() + "&promotion_code=" + Thinksns.getMy().getIdentityID();
                } else {
                    share_money_url = modelCommodityDetailNew.getShare_url();
                }
            } else {
                share_money_url = modelCommodityDetailNew.getShare_url();
            }
            // The QR code encodes the same share_money_url, so scanning the saved picture leads to
            // the same page as the link share.
            Bitmap bitmap = CodeUtils.createImage(share_money_url, 300, 300, null);
            iv_erweima.setImageBitmap(bitmap);
            CommonBean commonBean = modelCommodityDetailNew.getCommon();
            tv_tips.setText("您的佣金预计为" + commonBean.getCommission_proportion() + "%（预计￥" + estimate_price + "）");

            tv_price_befor.setText("原价：¥" + commonBean.getGoods_price_min_format());
            // The original price gets a strike-through flag on the TextView's paint so it reads as
            // the pre-discount price.
            tv_price_befor.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price_befor.getPaint().setAntiAlias(true);
            tv_goods_title.setText(commonBean.getGoods_name());
            // An is_equipment value of 0 selects the watch-video caption, and any other value
            // selects the go-to-buy caption.
            if (commonBean.getIs_equipment() == 0) {
                tv_erweima_type.setText("扫码查看视频");
            } else {
                tv_erweima_type.setText("扫码前往购买");
            }
            //商品没有活动类型详情，就是类型为0，是正常商品
            if (commonBean.getActivity_type() == 0) {
                // This branch handles a plain product, and a coupon value of exactly 1 is the only
                // case that shows the yellow coupon tag and hint. Any other value hides both.
                if (modelCommodityDetailNew.getCoupon() == 1) {
                    //表示有优惠券,隐藏活动布局,显示非活动布局
                    lin_activity.setVisibility(View.GONE);
                    lin_no_activity.setVisibility(View.VISIBLE);
                    tv_shop_tag.setVisibility(View.VISIBLE);
                    tv_shop_tag.setText("优惠券");
                    tv_shop_tag.setBackgroundResource(R.drawable.shape_round_yellow_2dp);

                    tv_cut_down_price.setVisibility(View.VISIBLE);
                    tv_cut_down_price.setText("使用优惠券更便宜");
                    tv_price_no_activity.setText(formatGoodsPrice(commonBean.getGoods_price_min_format()));
                } else {
                    lin_activity.setVisibility(View.GONE);
                    lin_no_activity.setVisibility(View.VISIBLE);
                    tv_shop_tag.setVisibility(View.GONE);
                    tv_shop_tag.setText("");
                    tv_cut_down_price.setVisibility(View.GONE);
                    tv_price_no_activity.setText(formatGoodsPrice(commonBean.getGoods_price_min_format()));
                }
            } else {
                //商品有活动详情，其中有红色标签描述、活动价、已减金额
                //有活动的话就只显示活动商品的信息
                tv_cut_down_price.setVisibility(View.VISIBLE);
                lin_activity.setVisibility(View.VISIBLE);
                lin_no_activity.setVisibility(View.GONE);
                tv_shop_tag.setVisibility(View.VISIBLE);
                tv_shop_tag.setBackgroundResource(R.drawable.btn_red_corner2);
                //剩下的是活动商品需要显示红色标签类型的
                switch (modelCommodityDetailNew.getCommon().getActivity_type()) {
                    case 1://秒杀
                        if (commonBean.getActivity_ext_format() != null) {
                            tv_shop_tag.setText(commonBean.getActivity_ext_format().getDesc());
                        } else {
                            tv_shop_tag.setText("秒杀");
                        }
                        if (!NullUtil.isStringEmpty(commonBean.getActivity_price_format())) {
                            tv_price_activity.setText(formatGoodsPrice(commonBean.getActivity_price_format()));
                        } else {
                            //如果活动价格为空的话，手动显示正常的商品价格
                            tv_price_activity.setText(formatGoodsPrice(commonBean.getGoods_price_min_format()));
                        }
                        break;
                    case 2://拼团
                        if (commonBean.getActivity_ext_format() != null) {
                            tv_shop_tag.setText(commonBean.getActivity_ext_format().getDesc());
                        } else {
                            tv_shop_tag.setText("拼团");
                        }
                        if (!NullUtil.isStringEmpty(commonBean.getActivity_price_format())) {
                            tv_price_activity.setText(formatGoodsPrice(commonBean.getActivity_price_format()));
                        } else {
                            //如果活动价格为空的话，手动显示正常的商品价格
                            tv_price_activity.setText(formatGoodsPrice(commonBean.getGoods_price_min_format()));
                        }
                        break;
                    case 3://打折
                        if (commonBean.getActivity_ext_format() != null) {
                            tv_shop_tag.setText(commonBean.getActivity_ext_format().getDesc());
                        } else {
                            tv_shop_tag.setText("打折");
                        }
                        if (!NullUtil.isStringEmpty(commonBean.getActivity_price_format())) {
                            tv_price_activity.setText(formatGoodsPrice(commonBean.getActivity_price_format()));
                        } else {
                            //如果活动价格为空的话，手动显示正常的商品价格
                            tv_price_activity.setText(formatGoodsPrice(commonBean.getGoods_price_min_format()));
                        }
                        break;
                }

                //计算节省的金额
                String active_price = tv_price_activity.getText().toString().trim();
                String save_price = Arith.sub(modelCommodityDetailNew.getCommon().getGoods_price_min_format(), active_price);
                tv_cut_down_price.setText("购买可省" + save_price + "元");
            }
        }
    }

    /**
     * This has to run after initView, because the adapter it registers the callback on is created
     * there.
     */
    private void initEvent() {
        lin_tips.setOnClickListener(this);
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_share_pic.setOnClickListener(this);
        lin_share_url.setOnClickListener(this);
        adapter.setCheckLisener(new AdapterShareAndSavePic.OnCallbackCheckLisener() {
            @Override
            public void onChooseCallBack(String path, int chooseWhich) {
                // Picking a thumbnail forces picture mode and loads the chosen image into the card
                // preview, so the saved picture shows that thumbnail.
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                GlideUtils.getInstance().glideLoad(ActivityShareToMakeMoneyZhuLiRen.this, path, iv_goods_pic, R.drawable.default_yulin);
            }
        });
    }

    private void initView() {
        gridView = findViewById(com.dordeno.tschat.R.id.gridView);
        iv_goods_pic = findViewById(R.id.iv_goods_pic);
        iv_erweima = findViewById(R.id.iv_erweima);
        iv_choose = findViewById(R.id.iv_choose);
        iv_choose2 = findViewById(R.id.iv_choose2);
        tv_goods_title = findViewById(R.id.tv_goods_title);
        tv_price_activity = findViewById(R.id.tv_price_activity);
        tv_price_no_activity = findViewById(R.id.tv_price_no_activity);

        lin_share = findViewById(R.id.lin_share);
        lin_tips = findViewById(R.id.lin_tips);
        lin_share_pic = findViewById(R.id.lin_share_pic);
        lin_share_url = findViewById(R.id.lin_share_url);
        lin_share_wechat_quan = findViewById(R.id.lin_share_wechat_quan);
        lin_share_wechat = findViewById(R.id.lin_share_wechat);

        lin_no_activity = findViewById(R.id.lin_no_activity);
        lin_activity = findViewById(R.id.lin_activity);
        tv_erweima_type = findViewById(R.id.tv_erweima_type);
        tv_tips = findViewById(R.id.tv_tips);
        tv_shop_tag = findViewById(R.id.tv_shop_tag);
        tv_price_befor = findViewById(R.id.tv_price_befor);
        tv_cut_down_price = findViewById(R.id.tv_cut_down_price);

        adapter = new AdapterShareAndSavePic(this, pic_list);
        gridView.setAdapter(adapter);
    }

    /**
     * The grid gets one fixed 88dp column per picture plus 8dp of padding, with no stretching. For
     * example, 3 pictures give a width of 3×88+8 = 272dp with 3 columns, and an empty list gives
     * 8dp with 0 columns.
     */
    private void setGridView() {
        int size = pic_list.size();
        int padding = UnitSociax.dip2px(this, 8);
        int gridviewWidth = size * (UnitSociax.dip2px(this, 88)) + padding;
        int stretchWidth = UnitSociax.dip2px(this, 88);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(stretchWidth);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
    }

    private void initIntent() {
        // Both extras are read by the keys "ModelCommodityDetailNew" and "estimate_price", so any
        // caller must put them under exactly those names.
        modelCommodityDetailNew = (ModelCommodityDetailNew) getIntent().getSerializableExtra("ModelCommodityDetailNew");
        estimate_price = getIntent().getStringExtra("estimate_price");
        if (modelCommodityDetailNew != null && !NullUtil.isListEmpty(modelCommodityDetailNew.getAttachInfo())) {
            pic_list.addAll(modelCommodityDetailNew.getAttachInfo());
            // The first picture is marked checked so the grid selection matches initData, which
            // loads picture 0 into the card.
            pic_list.get(0).setIs_check(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_tips://点击佣金计算规则
                // The dialog gets a title, a note and a formula line, each followed by its text
                // size.
                DialogCommissionTips dialog = new DialogCommissionTips(ActivityShareToMakeMoneyZhuLiRen.this, R.style.MedalDialog, "佣金计算规则", 18,"最终可得佣金以实际计算结果为准",16,"计算公式：",16,"商品实际成交价格 × 分成比例",14);
                dialog.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(dialog);
                break;
            case R.id.lin_share_pic://选择分享为以图片的形式
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                break;
            case R.id.lin_share_url://选择分享为网页链接
                is_share_pic = false;
                changeChooseAndUi(is_share_pic);
                break;
            case R.id.lin_share_wechat://微信好友
            {
                SDKUtil.UMengSingleProperty(this, "share_behavior_yjsp", "提交微信好友");
                if (is_share_pic) {
                    //是分享图片的形式
                    File file = UnitSociax.saveLinToImg(ActivityShareToMakeMoneyZhuLiRen.this, lin_share);
                    if (file != null) {
                        startShare(Wechat.NAME, file, 0);
                    }
                    SDKUtil.UMengSingleProperty(this, "share_contacts", "提交二维码");
                } else {
                    //分享链接的形式
                    startShare(Wechat.NAME, null, 1);
                    SDKUtil.UMengSingleProperty(this, "share_contacts", "提交链接");
                }
            }
            break;
            case R.id.lin_share_wechat_quan://微信朋友圈
            {
                // The Moments branch mirrors the friends branch, differing only in the platform
                // name and the analytics event key.
                SDKUtil.UMengSingleProperty(this, "share_behavior_yjsp", "提交朋友圈");
                if (is_share_pic) {
                    //是分享图片的形式
                    File file = UnitSociax.saveLinToImg(ActivityShareToMakeMoneyZhuLiRen.this, lin_share);
                    if (file != null) {
                        startShare(WechatMoments.NAME, file, 0);
                    }
                    SDKUtil.UMengSingleProperty(this, "share_moments", "提交二维码");
                } else {
                    //分享链接的形式
                    startShare(WechatMoments.NAME, null, 1);
                    SDKUtil.UMengSingleProperty(this, "share_moments", "提交链接");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Every occurrence of ".00" is removed, so "12.00" becomes "12" while "12.50" stays unchanged.
     */
    public String formatGoodsPrice(String goods_price) {
        return goods_price.replace(".00", "");
    }

    /**
     * iv_choose marks the picture option and iv_choose2 marks the link option, and the two are
     * always set opposite each other. The adapter is told the mode and redrawn so the thumbnail
     * selection display follows the same mode.
     */
    public void changeChooseAndUi(boolean is_share_pic) {
        adapter.setSharePicOrUrl(is_share_pic);
        adapter.notifyDataSetChanged();
        iv_choose.setImageResource(is_share_pic ? R.drawable.ic_selected_blue : R.drawable.ic_unselected_white);
        iv_choose2.setImageResource(is_share_pic ? R.drawable.ic_unselected_white : R.drawable.ic_selected_blue);
    }

    /***
     *@param   platFormName 分享给的平台的名字
     *@param   file 是在分享给好友时，图形的file
     *@param   isPicOrUrl 是分享图片的形式还是url，0为图片，1为url
     */
    private void startShare(String platFormName, final File file, int isPicOrUrl) {
        // For either WeChat target, the check for an installed WeChat client uses the app id from
        // resources. Without the client the user gets a toast and nothing is shared.
        if ((Wechat.NAME.equals(platFormName) || WechatMoments.NAME.equals(platFormName))// 微信平台
                && !WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).isWXAppInstalled()) {
            ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
            return;
        }
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(this,
                ShareSDK.getPlatform(platFormName));
        // A picture share needs a file, so a null file in mode 0 returns before anything is sent.
        if (isPicOrUrl == 0) {
            //生成的图片
            if (file == null) {
                return;
            }
            thirdPlatForm.doSharePic(file.getAbsolutePath(), 75);
        } else {
            //Url的形式
            String share_title = modelCommodityDetailNew.getShare_title() + "";
            String share_description = modelCommodityDetailNew.getShare_description() + "";
            String commodity_url = modelCommodityDetailNew.getShare_icon() + "";
            // share_money_url is passed as the link, so a link share carries the same promotion
            // code as the QR code.
            thirdPlatForm.doShareWeb(share_title, share_description, share_money_url, commodity_url);
        }
        thirdPlatForm
                .setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                    @Override
                    public void shareSuccess() {
                        // On success the rendered image is deleted when it still exists as a
                        // regular file. Link shares pass a null file, so nothing is deleted for
                        // them.
                        if (file != null && file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void shareError() {
                        // Only failures are reported to the user, with a toast, and a successful
                        // share shows nothing here.
                        ToastUtils.showToastWithImg(ActivityShareToMakeMoneyZhuLiRen.this, "分享失败", 30);
                    }
                });
    }
}
