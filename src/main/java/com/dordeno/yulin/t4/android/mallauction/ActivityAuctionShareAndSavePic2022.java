/*
 * Builds one poster page for each image attached to the auction item passed in the intent, and
 * shows the pages in a ViewPager that shrinks the pages beside the centred one. Buttons let the
 * user save the current poster or share it to WeChat friends or Moments. onCreate reads the bean,
 * and initView builds the pages through initViews before the buttons are wired. Each button
 * handler renders the current page's ll_root into an image file with UnitSociax.saveLinToImg. The
 * adapter's list of views is the state that onClick indexes with the pager's current item.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterAuctionShareAndSavePic;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own page transformer and click listener, so both are registered as this.
 */
public class ActivityAuctionShareAndSavePic2022 extends ThinksnsAbscractActivity implements ViewPager.PageTransformer, View.OnClickListener {
    private AuctionGoodsBean auctionGoodsBean;
    private ViewPager viewPager;
    private LinearLayout lin_share_wechat_quan;
    private LinearLayout lin_share_wechat;
    private LinearLayout lin_iv_save;
    private AdapterAuctionShareAndSavePic adapter;
    /**
     * Scale for pages more than one position away from the centre; it equals the value the 0.1
     * step in transformPage reaches at position ±1 (1 - 1 * 0.1 = 0.9), so scaling stays
     * continuous.
     */
    private static final float MIN_SCALE = 0.9f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's no-title setup is used here instead of super.onCreate.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // The extra must be set: initViews calls methods on this bean with no null check.
        auctionGoodsBean = (AuctionGoodsBean) getIntent().getSerializableExtra("AuctionGoodsBean");

        // Order matters: the bean must be read before initView builds pages from it, and
        // initListener needs the buttons that initView looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_share_and_saves_pic_2022;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to five pages on each side of the current one instantiated by the pager.
        viewPager.setOffscreenPageLimit(5);
        adapter = new AdapterAuctionShareAndSavePic(initViews(auctionGoodsBean));
        viewPager.setAdapter(adapter);
        // false keeps the normal drawing order; transformPage below scales each page as it
        // scrolls.
        viewPager.setPageTransformer(false, this);
        lin_share_wechat_quan = findViewById(R.id.lin_share_wechat_quan);
        lin_share_wechat = findViewById(R.id.lin_share_wechat);
        lin_iv_save = findViewById(R.id.lin_iv_save);
    }

    private void initListener() {
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_iv_save.setOnClickListener(this);
    }

    private void initData() {
    }

    /**
     * Produces one page per attachment, so an empty attachment list yields no pages, and onClick
     * then does nothing. All pages share the title, QR code and status text and differ only in the
     * item image at index i. Only status 1, status 2, and status 3 with goods type 2 fill the
     * texts; any other combination leaves the texts as the inflated layout has them.
     */
    private List<View> initViews(AuctionGoodsBean auctionGoodsBean) {
        List<View> views = new ArrayList<>();


        for (int i = 0; i < auctionGoodsBean.getAttachInfo().size(); i++) {
            // Goods type 1 gets the paimai layout; every other type gets the biaochang layout.
            View view = View.inflate(this, auctionGoodsBean.getAuction_goods_type() == 1 ? R.layout.item_auction_share_and_save_pic_paimai : R.layout.item_auction_share_and_save_pic_biaochang, null);
            TextView title_layout = view.findViewById(com.dordeno.tschat.R.id.tv_title);
            TextView price2 = view.findViewById(R.id.price2);
            TextView price3 = view.findViewById(R.id.price3);
            // Only the main price view gets the custom font from FontUtil.
            FontUtil.setFont(this, price2);

            ImageView iv_qc_code = view.findViewById(R.id.iv_qc_code);
            SimpleDraweeView iv_good_image = view.findViewById(R.id.iv_good_image);
            TextView tv_1 = view.findViewById(R.id.tv_1);
            TextView tv_2 = view.findViewById(R.id.tv_2);
            LinearLayout ll_type = view.findViewById(R.id.ll_type);
            ImageView img_face = view.findViewById(R.id.img_face);
            title_layout.setText(auctionGoodsBean.getGoods_name());
            // The QR code encodes the share URL at 400 by 400 and is generated again for every
            // page, though its content is the same each time.
            iv_qc_code.setImageBitmap(CodeUtils.createImage(auctionGoodsBean.getShare_url(), 400, 400, null));
            FrescoUtils.getInstance().setImageUri(iv_good_image, auctionGoodsBean.getAttachInfo().get(i).getAttach_middle(), 0);

            // Status 1: the start time and the starting price are shown, and type 1 gets white
            // text and the hammer icon.
            if (auctionGoodsBean.getStatus() == 1) {
                if(auctionGoodsBean.getAuction_goods_type()==1){
                    ll_type.setBackgroundResource(R.drawable.bg_round_7d02b_7112);
                }
                tv_1.setText("预展中");
                tv_2.setText(TimeHelper.getStandardTimeWithDateHourChina(auctionGoodsBean.getStart_time()) + " 开拍");
                tv_1.setTextColor(getResources().getColor(auctionGoodsBean.getAuction_goods_type() == 1 ? com.dordeno.tschat.R.color.white : com.dordeno.tschat.R.color.text_FADAAD));
                tv_2.setTextColor(getResources().getColor(auctionGoodsBean.getAuction_goods_type() == 1 ? com.dordeno.tschat.R.color.white : com.dordeno.tschat.R.color.text_FADAAD));
                img_face.setImageResource(auctionGoodsBean.getAuction_goods_type() == 1 ? R.drawable.ic_auction_hammer_white : R.drawable.icon_biaochang_face);
                price3.setText("起拍价");
                price2.setText(auctionGoodsBean.getStart_price_format());
            } else if (auctionGoodsBean.getStatus() == 2) {
                if(auctionGoodsBean.getAuction_goods_type()==1){
                    ll_type.setBackgroundResource(R.drawable.bg_round_7b07_0707);
                }
                tv_1.setText(auctionGoodsBean.getAuction_goods_type() == 2 ? "投标中" : "正在拍卖");
                tv_2.setText("预计 " + TimeHelper.getStandardTimeWithDateHourChina(auctionGoodsBean.getEnd_time()) + " 结束");
                img_face.setImageResource(auctionGoodsBean.getAuction_goods_type() == 1 ? R.drawable.ic_auction_hammer_white : R.drawable.icon_biaochang_face);
                tv_1.setTextColor(getResources().getColor(auctionGoodsBean.getAuction_goods_type() == 1 ? com.dordeno.tschat.R.color.white : com.dordeno.tschat.R.color.text_FADAAD));
                tv_2.setTextColor(getResources().getColor(auctionGoodsBean.getAuction_goods_type() == 1 ? com.dordeno.tschat.R.color.white : com.dordeno.tschat.R.color.text_FADAAD));
                price3.setText("当前价");
                if (auctionGoodsBean.getAuction_goods_type() == 1) {
                    price2.setText(auctionGoodsBean.getAuction_price_format() + "");
                } else {
                    price2.setText("????");
                }
            } else if (auctionGoodsBean.getStatus() == 3 && auctionGoodsBean.getAuction_goods_type() == 2) {
                if (auctionGoodsBean.getAuction_goods_type() == 2) {
                    ll_type.setBackgroundResource(R.drawable.bg_round_bbb);
                }
                tv_1.setText(auctionGoodsBean.getAuction_goods_type() == 2 ? "已结束" : "正在拍卖");
                tv_2.setText((auctionGoodsBean.getAuction_goods_type() == 2 ? "" : "预计 ") + TimeHelper.getStandardTimeWithDateHourChina(auctionGoodsBean.getEnd_time()) + " 结束");
                price3.setText(auctionGoodsBean.getAuction_goods_type() == 2 ? "结束价" : "当前价");

                img_face.setImageResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.icon_face_white : R.drawable.ic_hammer_white);
                tv_1.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                if (auctionGoodsBean.getIs_price_released() == 1) {
                    price2.setText(auctionGoodsBean.getAuction_price_format() + "");
                } else {
                    price2.setText("????");//价格未公开，不显示
                }
            }
            views.add(view);
        }
        return views;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {
                float scaleFactor = (1 + position * 0.1f);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                float scaleFactor = (1f - position * 0.1f);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without pages, getViews().get(getCurrentItem()) would have no element to return, so
        // every button is ignored.
        if (adapter.getCount() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.lin_iv_save:
                // Only the current page's ll_root is rendered. When saveLinToImg returns null,
                // nothing is added.
                LinearLayout ll_root = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.ll_root);
                File file = UnitSociax.saveLinToImg(ActivityAuctionShareAndSavePic2022.this, ll_root);
                if (file != null) {
                    UnitSociax.addMedia(ActivityAuctionShareAndSavePic2022.this, file, true);
                }
                break;
            case R.id.lin_share_wechat:
                // The two share cases repeat the save rendering and differ only in the ShareSDK
                // platform name they pass.
                LinearLayout ll_root1 = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.ll_root);
                File file1 = UnitSociax.saveLinToImg(ActivityAuctionShareAndSavePic2022.this, ll_root1);
                if (file1 != null) {
                    startShare(Wechat.NAME, file1);
                }
                break;
            case R.id.lin_share_wechat_quan:
                LinearLayout ll_root2 = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.ll_root);
                File file2 = UnitSociax.saveLinToImg(ActivityAuctionShareAndSavePic2022.this, ll_root2);
                if (file2 != null) {
                    startShare(WechatMoments.NAME, file2);
                }
                break;
        }
    }

    /**
     * The file comes from saveLinToImg; the null check returns early without a toast.
     */
    private void startShare(String platform, final File file) {
        if (file == null) {
            return;
        }
        // Both WeChat targets first check through an IWXAPI built with the app id from string
        // resources. If WeChat is missing, a toast is shown and nothing is shared.
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
            if (!api.isWXAppInstalled()) {// 判断是否安装微信
                ToastUtils.showToastWithImg(ActivityAuctionShareAndSavePic2022.this, "您没有安装微信客户端~", 20);
                return;
            }
        }
        // ShareSDK.getPlatform resolves the platform name to the platform that
        // FunctionThirdPlatForm shares the picture through.
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(ActivityAuctionShareAndSavePic2022.this, ShareSDK.getPlatform(platform));
        thirdPlatForm.doSharePic(file.getAbsolutePath(), 75);
        thirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                // The rendered file is deleted only after a successful share; on error it stays on
                // disk, and files written by the save button are never deleted here.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }

            @Override
            public void shareError() {
                // A failed share only shows a toast and does not retry.
                ToastUtils.showToastWithImg(ActivityAuctionShareAndSavePic2022.this, "分享失败", 30);
            }
        });
    }
}
