/*
 * Builds a shareable poster for an auction item passed in through the intent. The poster shows the
 * item image, a QR code of its share URL, the current user's avatar and name, and time and price
 * labels that depend on the item's status and type. A thumbnail grid of the item's images lets the
 * user choose which one appears on the poster. Each of the three buttons first renders the poster
 * layout to an image file, then either adds it as media or shares it to WeChat chat or Moments
 * through ShareSDK. initIntent must fill pic_list before initView creates the adapter and
 * setGridView sizes the grid from the list's size, and initData fills the views last.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterShareAndSavePic;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 海报分享和保存界面
 */
public class ActivityAuctionShareAndSavePic extends ThinksnsAbscractActivity implements View.OnClickListener {
    private LinearLayout ll_biaochang_tipsg;
    private TextView tv_time, tv_start_price, tv_start_price_type, tv_content, tv_name, tv_type;
    private ImageView iv_erweima, iv_head, iv_goods_pic, iv_type;
    private LinearLayout lin_share, lin_share_wechat_quan, lin_share_wechat, lin_iv_save, ll_type;
    private GridView gridView;
    /**
     * Null when the intent lacks the extra, in which case initData leaves the layout unfilled.
     */
    private AuctionGoodsBean auctionGoodsBean;//商品详情bean
    /**
     * Filled once from the bean in initIntent and shared with the thumbnail adapter.
     */
    private List<AttachInfoBean> pic_list = new ArrayList<>();//图片集合bean
    private AdapterShareAndSavePic adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Sets dark status-bar icons.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initIntent();
        initView();
        initEvent();
        setGridView();
        initData();
    }

    private void initData() {
        if (auctionGoodsBean != null) {
            //设置图片
            if (!NullUtil.isListEmpty(pic_list)) {
                // The first image is shown at the start, which matches the is_check flag that
                // initIntent sets on item 0.
                GlideUtils.getInstance().glideLoad(this, pic_list.get(0).getAttach_middle(), iv_goods_pic, R.drawable.default_yulin);
            }
            //二维码设置
            Bitmap bitmap = CodeUtils.createImage(auctionGoodsBean.getShare_url(), 300, 300, null);
            iv_erweima.setImageBitmap(bitmap);
            //设置头像
            GlideUtils.getInstance().glideLoadWithCircle(this, Thinksns.getMy().getUserface(), iv_head, com.dordeno.tschat.R.drawable.default_user);
            //设置描述
            tv_content.setText(auctionGoodsBean.getGoods_name());
            //设置小名
            tv_name.setText(Thinksns.getMy().getUserName());
            //飚肠显示(1普通2飚肠）
            ll_biaochang_tipsg.setVisibility(auctionGoodsBean.getAuction_goods_type() == 2 ? View.VISIBLE : View.GONE);
            //按状态展示
            if (auctionGoodsBean.getStatus() == 1) {
                //预展中
                tv_type.setText("预展中");
                // In every status, type 2 uses the face icon and a grey gradient background, while
                // other types use the status icon and a yellow gradient.
                iv_type.setImageResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.icon_face_white : R.drawable.bg_redpocket_clock);
                ll_type.setBackgroundResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.bg_gradient_333 : R.drawable.bg_round_left_gradient_yellow_ff7112);
                long start_time = auctionGoodsBean.getStart_time();
                tv_time.setText(TimeHelper.getStandardTimeWithDateHourChina(start_time) + " 开拍");
                tv_start_price_type.setText("起拍价：¥");
                tv_start_price.setText(auctionGoodsBean.getStart_price_format());
            } else if (auctionGoodsBean.getStatus() == 2) {
                //正在拍卖
                tv_type.setText("正在拍卖");
                iv_type.setImageResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.icon_face_white : R.drawable.ic_hammer_white);
                ll_type.setBackgroundResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.bg_gradient_333 : R.drawable.bg_round_left_gradient_yellow_ff7112);
                long end_time = auctionGoodsBean.getEnd_time();
                tv_time.setText("预计 " + TimeHelper.getStandardTimeWithDateHourChina(end_time) + " 结束");
                //类型格式：1普通2标常
                if (auctionGoodsBean.getAuction_goods_type() == 1) {
                    tv_start_price_type.setText("当前价：¥");
                    tv_start_price.setText("" + auctionGoodsBean.getAuction_price_format());
                } else {
                    tv_start_price_type.setText("当前价：¥");
                    tv_start_price.setText("????");
                }
            } else if (auctionGoodsBean.getStatus() == 3) {
                //已结束
                tv_type.setText(auctionGoodsBean.getAuction_goods_type() == 2 ? "已结束" : "正在拍卖");
                iv_type.setImageResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.icon_face_white : R.drawable.ic_hammer_white);
                ll_type.setBackgroundResource(auctionGoodsBean.getAuction_goods_type() == 2 ? R.drawable.bg_gradient_ccc : R.drawable.bg_round_left_gradient_yellow_ff7112);
                long end_time = auctionGoodsBean.getEnd_time();
                tv_time.setText("预计 " + TimeHelper.getStandardTimeWithDateHourChina(end_time) + " 结束");
                tv_start_price_type.setText(auctionGoodsBean.getAuction_goods_type() == 2 ? "结束价：¥" : "当前价：¥");
                // For an ended item, the final price is shown only when is_price_released is 1.
                // Otherwise the same placeholder is shown.
                if (auctionGoodsBean.getIs_price_released() == 1) {
                    tv_start_price.setText("" + auctionGoodsBean.getAuction_price_format());
                } else {
                    tv_start_price.setText("????");
                }
            }
        }
    }

    private void initEvent() {
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_iv_save.setOnClickListener(this);
        adapter.setCheckLisener(new AdapterShareAndSavePic.OnCallbackCheckLisener() {
            @Override
            public void onChooseCallBack(String imageLocalSavePath, int pstion) {
                // Tapping a thumbnail swaps the poster image to that picture's path.
                GlideUtils.getInstance().glideLoad(ActivityAuctionShareAndSavePic.this, imageLocalSavePath, iv_goods_pic, R.drawable.default_yulin);
            }
        });
    }

    private void initView() {
        ll_biaochang_tipsg = findViewById(R.id.ll_biaochang_tipsg);
        gridView = findViewById(com.dordeno.tschat.R.id.gridView);
        iv_goods_pic = findViewById(R.id.iv_goods_pic);
        iv_erweima = findViewById(R.id.iv_erweima);
        tv_type = findViewById(R.id.tv_type);
        iv_type = findViewById(R.id.iv_type);
        iv_head = findViewById(R.id.iv_head);
        tv_time = findViewById(R.id.tv_time);
        tv_start_price = findViewById(R.id.tv_start_price);
        tv_start_price_type = findViewById(R.id.tv_start_price_type);
        tv_content = findViewById(R.id.tv_content);
        tv_name = findViewById(R.id.tv_name);
        lin_share = findViewById(R.id.lin_share);
        lin_share_wechat_quan = findViewById(R.id.lin_share_wechat_quan);
        lin_share_wechat = findViewById(R.id.lin_share_wechat);
        lin_iv_save = findViewById(R.id.lin_iv_save);
        ll_type = findViewById(R.id.ll_type);
        adapter = new AdapterShareAndSavePic(this, pic_list);
        gridView.setAdapter(adapter);
    }

    /**
     * 图片横向排列，按图片数量计算宽度
     */
    private void setGridView() {
        // The width is 88 dp per image plus 8 dp of padding. For example, if dip2px gives 176 px
        // for 88 dp and 16 px for 8 dp, three images make 176×3+16 = 544 px.
        int size = pic_list.size();
        int padding = UnitSociax.dip2px(this, 8);//两边有8的padding
        int gridViewWidth = UnitSociax.dip2px(this, 88) * size + padding;
        int itemWidth = UnitSociax.dip2px(this, 88);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(0);
        // With no stretching and one column per image, all thumbnails sit in a single row at a
        // fixed width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
    }

    /**
     * 获取上级传递的实体
     */
    private void initIntent() {
        auctionGoodsBean = (AuctionGoodsBean) getIntent().getSerializableExtra("AuctionGoodsBean");
        if (auctionGoodsBean != null) {
            if (!NullUtil.isListEmpty(auctionGoodsBean.getAttachInfo())) {
                pic_list.addAll(auctionGoodsBean.getAttachInfo());
                // Pre-selects the first image so the adapter marks it as the one on the poster.
                pic_list.get(0).setIs_check(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_share_and_saves_ic;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public void onClick(View v) {
        // Each action renders lin_share to a new file first. A null result means rendering failed,
        // and nothing else happens.
        File imageFile;
        switch (v.getId()) {
            case R.id.lin_iv_save:
                imageFile = UnitSociax.saveLinToImg(this, lin_share);
                if (imageFile != null) {
                    UnitSociax.addMedia(this, imageFile, true);
                }
                break;
            case R.id.lin_share_wechat:
                imageFile = UnitSociax.saveLinToImg(this, lin_share);
                if (imageFile != null) {
                    startShare(Wechat.NAME, imageFile);
                }
                break;
            case R.id.lin_share_wechat_quan:
                imageFile = UnitSociax.saveLinToImg(this, lin_share);
                if (imageFile != null) {
                    startShare(WechatMoments.NAME, imageFile);
                }
                break;
        }
    }

    /**
     * 微信分享
     */
    private void startShare(String platform, final File file) {
        if (file == null) {
            return;
        }
        // Only WeChat targets check whether the client is installed. If it is missing, a toast is
        // shown and sharing stops.
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
            //只有微信才另外处理
            // 通过AppId得到IWXAPI这个对象
            IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_app_id), false);
            // 检查手机或者模拟器是否安装了微信
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
                return;
            }
        }
        Platform wxPlatform = ShareSDK.getPlatform(platform);
        FunctionThirdPlatForm functionThirdPlatForm = new FunctionThirdPlatForm(this, wxPlatform);
        functionThirdPlatForm.doSharePic(file.getAbsolutePath(), 75);
        functionThirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                // After a successful share the rendered file is deleted. On error it is kept and a
                // failure toast is shown.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }

            @Override
            public void shareError() {
                ToastUtils.showToastWithImg(ActivityAuctionShareAndSavePic.this, "分享失败", 30);
            }
        });
    }

    /**
     * 去除.00
     */
    public String formatGoodsPrice(String str) {
        // Removes every ".00" in the string. For example, "12.00" becomes "12", and "12.50" is
        // unchanged.
        return str.replace(".00", "");
    }

}
