/*
 * Builds a shareable poster for one commodity from a serialized ModelCommodityDetailNew in the
 * intent. The poster shows a strip of thumbnails, the chosen picture, a QR code of the share URL,
 * the title, and original and activity prices. onCreate runs the steps in a fixed order:
 * initIntent fills pic_list, initView builds the adapter over it, initEvent hooks the adapter (so
 * it must follow initView), setGridView sizes the strip to the picture count, and initData fills
 * the texts. Each of the three buttons renders the lin_share layout to an image file; the file is
 * then shared through ShareSDK to WeChat friends or moments, or added to the media store.
 */
package com.dordeno.yulin.t4.android.commoditynew.share;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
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
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 分享图片
 */
public class ActivityShareAndSavePic extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Filled once in initIntent. The adapter and the grid sizing both read it, so it must be
     * filled before initView and setGridView run.
     */
    private List<AttachInfoBean> pic_list = new ArrayList<>();
    private GridView gridView;
    private AdapterShareAndSavePic adapter;
    private ImageView iv_goods_pic;
    private ImageView iv_erweima;
    private TextView tv_title;
    private TextView tv_price_activity;
    private TextView tv_price_no_activity;
    private LinearLayout lin_share;
    private LinearLayout lin_share_wechat_quan;
    private LinearLayout lin_share_wechat;
    private LinearLayout lin_iv_save;
    private TextView tv_erweima_type;
    private TextView tv_shop_tag;
    private TextView tv_price_befor;
    private TextView tv_cut_down_price;
    private LinearLayout lin_no_activity;
    private LinearLayout lin_activity;

    /**
     * Stays null when the extra is missing; initData then leaves the views as laid out, and the
     * strip gets zero columns.
     */
    private ModelCommodityDetailNew modelCommodityDetailNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initIntent must come first because initView and setGridView read pic_list, and initEvent
        // needs the adapter that initView creates.
        initIntent();
        initView();
        initEvent();
        setGridView();
        initData();
    }

    private void initData() {

        if (modelCommodityDetailNew == null) {
            return;
        }

        // Loads the first picture as the preview; it matches the item initIntent marked as
        // checked.
        if (!NullUtil.isListEmpty(pic_list)) {
            GlideUtils.getInstance().glideLoad(ActivityShareAndSavePic.this, pic_list.get(0).getAttach_middle(), iv_goods_pic, com.dordeno.yulin.android.R.drawable.default_yulin);
        }
        //生成二维码
        Bitmap bitmap = CodeUtils.createImage(modelCommodityDetailNew.getShare_url(), 300, 300, null);
        // The QR code encodes getShare_url at 300 by 300.
        iv_erweima.setImageBitmap(bitmap);

        CommonBean common = modelCommodityDetailNew.getCommon();
        tv_title.setText(common.getGoods_name());
        tv_price_befor.setText("原价：¥" + common.getGoods_price_min_format());
        // The original price is drawn struck through, with anti-aliasing on so the line renders
        // smoothly.
        tv_price_befor.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price_befor.getPaint().setAntiAlias(true);
        //二维码区
        if (common.getIs_equipment() == 0) {
            // Reached only when is_equipment is 0; any other value shows the buy prompt instead.
            tv_erweima_type.setText("扫码查看视频");
        } else {
            tv_erweima_type.setText("扫码前往购买");
        }
        // activity_type 0 shows the plain price block. A coupon flag of 1 adds a coupon tag and
        // hint, and any other coupon value hides both.
        if (common.getActivity_type() == 0) {
            if (modelCommodityDetailNew.getCoupon() == 1) {
                lin_activity.setVisibility(View.GONE);
                lin_no_activity.setVisibility(View.VISIBLE);
                tv_shop_tag.setVisibility(View.VISIBLE);
                tv_shop_tag.setText("优惠券");
                tv_shop_tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_yellow_2dp);
                tv_cut_down_price.setVisibility(View.VISIBLE);
                tv_cut_down_price.setText("使用优惠券更便宜");
                // formatGoodsPrice drops ".00", so "88.00" is shown as "88".
                tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
            } else {
                lin_activity.setVisibility(View.GONE);
                lin_no_activity.setVisibility(View.VISIBLE);
                tv_shop_tag.setVisibility(View.GONE);
                tv_shop_tag.setText("");
                tv_cut_down_price.setVisibility(View.GONE);
                tv_price_no_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
            }
        } else {
            // Any nonzero activity_type shows the activity block with a red tag.
            tv_cut_down_price.setVisibility(View.VISIBLE);
            lin_activity.setVisibility(View.VISIBLE);
            lin_no_activity.setVisibility(View.GONE);
            tv_shop_tag.setVisibility(View.VISIBLE);
            tv_shop_tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.btn_red_corner2);
            // Types 1 to 3 take the tag from activity_ext_format's description, or use a fixed
            // label when it is null. The price is the activity price, or the minimum price when
            // that is empty. Other nonzero types leave the tag and price text as the layout set
            // them.
            switch (modelCommodityDetailNew.getCommon().getActivity_type()) {
                case 1:
                    if ((common.getActivity_ext_format() != null)) {
                        tv_shop_tag.setText(common.getActivity_ext_format().getDesc());
                    } else {
                        tv_shop_tag.setText("秒杀");
                    }
                    if (!NullUtil.isStringEmpty(common.getActivity_price_format())) {
                        tv_price_activity.setText(formatGoodsPrice(common.getActivity_price_format()));
                    } else {
                        tv_price_activity.setText(formatGoodsPrice(common.getGoods_price_min_format()));
                    }
                    break;
                case 2:
                    if ((common.getActivity_ext_format() != null)) {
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
                    if ((common.getActivity_ext_format() != null)) {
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
                default:
                    break;
            }

            // The saving is computed from the displayed text, which formatGoodsPrice has already
            // stripped. For example, a minimum price of "100.00" and a shown activity price of
            // "80" give Arith.sub("100.00", "80").
            String activity_price = tv_price_activity.getText().toString().trim();
            String sub = Arith.sub(modelCommodityDetailNew.getCommon().getGoods_price_min_format(), activity_price);
            tv_cut_down_price.setText("购买可省" + sub + "元");

        }
    }

    private void initEvent() {

        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_iv_save.setOnClickListener(this);


        // Picking a thumbnail reloads the large picture from that item's url; position is not used
        // here.
        adapter.setCheckLisener(new AdapterShareAndSavePic.OnCallbackCheckLisener() {
            @Override
            public void onChooseCallBack(String url, int position) {

                GlideUtils.getInstance().glideLoad(ActivityShareAndSavePic.this, url, iv_goods_pic, com.dordeno.yulin.android.R.drawable.default_yulin);

            }
        });
    }

    private void initView() {

        gridView = (GridView) findViewById(R.id.gridView);
        iv_goods_pic = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_goods_pic);
        iv_erweima = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_erweima);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price_activity = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_activity);
        tv_price_no_activity = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_no_activity);
        lin_share = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share);
        lin_share_wechat_quan = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat_quan);
        lin_share_wechat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat);
        lin_iv_save = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_iv_save);
        lin_no_activity = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_no_activity);
        lin_activity = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_activity);
        tv_erweima_type = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_erweima_type);
        tv_shop_tag = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shop_tag);
        tv_price_befor = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_price_befor);
        tv_cut_down_price = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_cut_down_price);

        // The adapter is given the same pic_list instance that initIntent filled.
        adapter = new AdapterShareAndSavePic(ActivityShareAndSavePic.this, pic_list);
        gridView.setAdapter(adapter);
    }

    //设置GrideView宽度
    private void setGridView() {
        int size = pic_list.size();//列表item的数量
        int margin = UnitSociax.dip2px(ActivityShareAndSavePic.this, 8);
        int itemWidth = UnitSociax.dip2px(ActivityShareAndSavePic.this, 88);//item的宽度
        // For example, 3 pictures give 3 × 88dp + 8dp = 272dp, converted to pixels. With no
        // pictures, the width is just the 8dp margin.
        int gridviewWidth = itemWidth * size + margin;//计算总的宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams);
        //每列item的宽度
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(0);
        // With no stretching, each column keeps itemWidth; setting the column count to the picture
        // count puts every thumbnail in a single row.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);//列数为列表item的数量
    }

    private void initIntent() {
        modelCommodityDetailNew = (ModelCommodityDetailNew) getIntent().getSerializableExtra("ModelCommodityDetailNew");
        if (modelCommodityDetailNew != null && !NullUtil.isListEmpty(modelCommodityDetailNew.getAttachInfo())) {
            pic_list.addAll(modelCommodityDetailNew.getAttachInfo());
            // The first picture is marked checked so the adapter highlights the picture that
            // initData previews.
            pic_list.get(0).setIs_check(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_share_and_saves_ic;
    }

    @Override
    public String getTitleCenter() {
        return "图片分享";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.lin_share_wechat_quan:
                // Every button first renders the lin_share poster to a file; a null file means
                // rendering failed, and the click does nothing.
                File wechat_quan_file = UnitSociax.saveLinToImg(ActivityShareAndSavePic.this, lin_share);
                if (wechat_quan_file != null) {
                    startShare(WechatMoments.NAME, wechat_quan_file);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat:
                File wechat_file = UnitSociax.saveLinToImg(ActivityShareAndSavePic.this, lin_share);
                if (wechat_file != null) {
                    startShare(Wechat.NAME, wechat_file);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_iv_save:
                File save_file = UnitSociax.saveLinToImg(ActivityShareAndSavePic.this, lin_share);
                if (save_file != null) {
                    // A saved file is added to the media store and never deleted by this class.
                    UnitSociax.addMedia(ActivityShareAndSavePic.this, save_file, true);
                }
                break;
        }
    }

    private void startShare(String str, File file) {

        if (file == null) {
            return;
        }

        // For both WeChat targets, the WeChat client must be installed, checked with the app id
        // from resources; otherwise a toast is shown and nothing is shared.
        if (Wechat.NAME.equals(str) || WechatMoments.NAME.equals(str)) {
            IWXAPI api = WXAPIFactory.createWXAPI(ActivityShareAndSavePic.this, getString(com.dordeno.yulin.android.R.string.wx_app_id), false);
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToastWithImg(ActivityShareAndSavePic.this, "您没有安装微信客户端~", 20);
                return;
            }
        }

        Platform platform = ShareSDK.getPlatform(str);
        FunctionThirdPlatForm functionFaction = new FunctionThirdPlatForm(ActivityShareAndSavePic.this, platform);
        functionFaction.doSharePic(file.getAbsolutePath(), 75);
        functionFaction.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                // The temporary poster file is removed only after a successful share; after an
                // error it stays on disk.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }

            @Override
            public void shareError() {
                ToastUtils.showToastWithImg(ActivityShareAndSavePic.this, "分享失败", 30);
            }
        });
    }
    /**
     * 处理商品价格省略.00的情况显示
     */
    public String formatGoodsPrice(String price) {

        // Replaces every ".00" in the string: "12.00" becomes "12", while "12.50" is left as is.
        return price.replace(".00", "");
    }
}
