/*
 * Shows an invite card (a chosen background, a QR code of the share URL and the invite code) and
 * shares it to WeChat friends or Moments, either as a picture of the card or as a web link, or
 * saves the picture. onCreate reads the invite from the intent, binds views and the adapter, wires
 * clicks, fills the background list and then sizes the grid. The is_share_pic flag is the shared
 * mode state: the two toggle rows and the grid callback set it, and the WeChat handlers read it to
 * choose between a rendered image file (type 0) and link fields (type 1). startShare checks for
 * the WeChat client before any share starts.
 */
package com.dordeno.yulin.t4.android.commoditynew.share;

import android.graphics.Bitmap;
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
import com.dordeno.yulin.t4.adapter.AdapterShareAndSavePic;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelInvite;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityShareInvitePeople extends ThinksnsAbscractActivity implements View.OnClickListener {


    /**
     * Comes from the "modelInvite" intent extra and may be null; then initData adds nothing and
     * link sharing returns early.
     */
    private ModelInvite modelInvite;
    /**
     * Each entry holds a drawable resource id in attach_id. The same list object is handed to the
     * adapter in initView before initData fills it.
     */
    private List<AttachInfoBean> pic_list = new ArrayList<>();
    private AdapterShareAndSavePic adapter;
    private GridView gridView;
    private SimpleDraweeView iv_bg;
    private ImageView iv_erweima, iv_erweima_round, iv_choose,iv_choose2;
    /**
     * Starts in picture mode, so the save row is usable and the WeChat handlers render lin_share
     * unless the link row is tapped.
     */
    private boolean is_share_pic = true;
    private LinearLayout lin_share, lin_share_url ,lin_share_pic,lin_share_wechat_quan,lin_share_wechat,lin_iv_save;
    private TextView tv_invite_num;
    @Override
    protected com.dordeno.yulin.component.CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initIntent sets modelInvite before initData reads it, initView creates
        // the adapter that initEvent and initData use, and setGridView runs last because it sizes
        // the grid from pic_list.size().
        initIntent();
        initView();
        initEvent();
        initData();
        setGridView();
    }

    private void initData() {

        if (modelInvite != null) {
            /*
             *  三个背景
             * */
            AttachInfoBean attachInfoBean_choose = new AttachInfoBean();
            attachInfoBean_choose.setAttach_id(com.dordeno.yulin.android.R.drawable.img_invite_1);
            pic_list.add(attachInfoBean_choose);

            AttachInfoBean attachInfoBean_choose_2 = new AttachInfoBean();
            attachInfoBean_choose_2.setAttach_id(com.dordeno.yulin.android.R.drawable.img_invite_2);
            pic_list.add(attachInfoBean_choose_2);

            AttachInfoBean attachInfoBean_choose_3 = new AttachInfoBean();
            attachInfoBean_choose_3.setAttach_id(com.dordeno.yulin.android.R.drawable.img_invite_4);
            pic_list.add(attachInfoBean_choose_3);

            // The first background starts checked, matching the background loaded just below.
            pic_list.get(0).setIs_check(true);
            adapter.notifyDataSetChanged();

            if (!NullUtil.isListEmpty(pic_list)) {
                FrescoUtils.getInstance().loadResPic(this, iv_bg, pic_list.get(0).getAttach_id());
            }
            /*
             *  二维码
             * */
            Bitmap qrBitmap = CodeUtils.createImage(modelInvite.getShare().getShare_url(), 300, 300, null);
            iv_erweima.setImageBitmap(qrBitmap);

            // Shows the invite code after a fixed label.
            tv_invite_num.setText("邀请码：" + modelInvite.getInvite_info().getInvite_code());
        }
    }

    private void initEvent() {
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_iv_save.setOnClickListener(this);
        lin_share_url.setOnClickListener(this);
        lin_share_pic.setOnClickListener(this);
        // Picking a background forces picture mode again and loads that entry's drawable; position
        // indexes pic_list directly.
        adapter.setCheckLisener(new AdapterShareAndSavePic.OnCallbackCheckLisener() {
            @Override
            public void onChooseCallBack(String choose, int position) {
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                FrescoUtils.getInstance().loadResPic(ActivityShareInvitePeople.this, iv_bg, pic_list.get(position).getAttach_id());
            }
        });
    }


    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        iv_erweima = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_erweima);
        iv_erweima_round = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_erweima_round);
        tv_invite_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_invite_num);
        iv_choose = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_choose);
        iv_choose2 = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_choose2);
        lin_share = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share);
        lin_share_url = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_url);
        lin_share_pic = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_pic);
        lin_share_wechat_quan = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat_quan);
        lin_share_wechat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat);
        lin_iv_save = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_iv_save);
        iv_bg = (SimpleDraweeView) findViewById(com.dordeno.yulin.android.R.id.iv_bg);
        adapter = new AdapterShareAndSavePic(this, pic_list, true);
        gridView.setAdapter(adapter);
    }

    /**
     * Lays every item out in one row: one column per item, each 88dp wide, with no stretching or
     * spacing. The width is size * 88dp + 8dp. If dip2px gives 176 px for 88dp and 16 px for 8dp,
     * three items make 3*176+16 = 544 px. An empty list leaves only the 8dp.
     */
    private void setGridView() {
        int size = pic_list.size();
        int space = UnitSociax.dip2px(this, 8);
        int length = UnitSociax.dip2px(this, 88);
        int girdViewLength = size * length + space;
        int columnWidth = UnitSociax.dip2px(this, 88);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(girdViewLength, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);

    }

    @Override
    public String getTitleCenter() {
        return "图片分享";
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_invite_share_and_saves_ic;
    }

    private void initIntent() {
        // The extra is cast from Serializable; if it is absent the result is null.
        modelInvite = (ModelInvite) getIntent().getSerializableExtra("modelInvite");
    }

    @Override
    public void onClick(View view) {
        // The url and pic rows only switch the mode. The wechat, moments and save rows act on the
        // current mode.
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.lin_share_url:
                is_share_pic = false;
                changeChooseAndUi(is_share_pic);
                break;
            case com.dordeno.yulin.android.R.id.lin_share_pic:
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                break;

            case com.dordeno.yulin.android.R.id.lin_share_wechat:
                // Picture mode renders lin_share to an image file. A null file means rendering
                // failed, and nothing is shared. Link mode sends type 1 with no file.
                if (is_share_pic) {
                    // Logs an analytics event whose property names the target, here WeChat
                    // friends.
                    SDKUtil.UMengSingleProperty(this, "invite_user_picture_n", "微信好友");
                    File shareFile = UnitSociax.saveLinToImg(this, lin_share);
                    if (shareFile != null) {
                        startShare(Wechat.NAME, shareFile, 0);
                    }
                } else {
                    SDKUtil.UMengSingleProperty(this, "invite_user_link_n", "微信好友");
                    startShare(Wechat.NAME, null, 1);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat_quan:
                if (is_share_pic) {
                    // Same flow as the friends case, but the target is Moments.
                    SDKUtil.UMengSingleProperty(this, "invite_user_picture_n", "朋友圈");
                    File shareFile = UnitSociax.saveLinToImg(this, lin_share);
                    if (shareFile != null) {
                        startShare(WechatMoments.NAME, shareFile, 0);
                    }
                } else {
                    SDKUtil.UMengSingleProperty(this, "invite_user_link_n", "朋友圈");
                    startShare(WechatMoments.NAME, null, 1);
                }
                break;
            // This row is hidden in link mode by changeChooseAndUi, so a save always renders the
            // picture card. A successful file is then registered with the media store.
            case com.dordeno.yulin.android.R.id.lin_iv_save:
                SDKUtil.UMengSingleProperty(this, "invite_user_picture_n", "保存图片");
                File saveFile = UnitSociax.saveLinToImg(this, lin_share);
                if (saveFile != null) {
                    UnitSociax.addMedia(this, saveFile, true);
                }
                break;
        }
    }

    /**
     * Keeps three things in step with the mode: the adapter's state, the two toggle icons and the
     * save row's visibility. The icons always show opposite states.
     */
    public void changeChooseAndUi(boolean pic) {
        adapter.setSharePicOrUrl(pic);
        adapter.notifyDataSetChanged();

        iv_choose.setImageResource(pic ? com.dordeno.yulin.android.R.drawable.ic_selected_blue : com.dordeno.yulin.android.R.drawable.ic_unselected_white);
        iv_choose2.setImageResource(pic ? com.dordeno.yulin.android.R.drawable.ic_unselected_white : com.dordeno.yulin.android.R.drawable.ic_selected_blue);

        lin_iv_save.setVisibility(pic ? View.VISIBLE : View.GONE);
    }

    private void startShare(String platformName, final File shareFile, int type) {
        // Goes ahead when the platform is not WeChat or Moments, or when the WeChat client is
        // installed for the app id; otherwise it shows the toast at the end.
        if (!Wechat.NAME.equals(platformName) && !WechatMoments.NAME.equals(platformName)
                || WXAPIFactory.createWXAPI(this, getString(com.dordeno.yulin.android.R.string.wx_app_id), false).isWXAppInstalled()) {
            FunctionThirdPlatForm funcThirdPlatForm = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(platformName));
            // Type 0 shares the rendered file by absolute path. A null file returns before any
            // listener is set.
            if (type == 0) { //分享图片
                if (shareFile == null) {
                    return;
                }
                funcThirdPlatForm.doSharePic(shareFile.getAbsolutePath(), 75);
            } else {
                // Type 1 needs the invite model for the link fields. Without it, the method
                // returns silently.
                if (modelInvite == null) {
                    return;
                }
                // Each field is turned into a String by concatenation, so a null field becomes the
                // text "null".
                String title = modelInvite.getShare().getShare_title()+"";
                String content = modelInvite.getShare().getShare_description()+"";
                String url = modelInvite.getShare().getShare_url()+"";
                String image = modelInvite.getShare().getShare_icon()+"";
                funcThirdPlatForm.doShareWeb(title, content, url, image);
            }
            // The listener is set after the share call on the same FunctionThirdPlatForm instance.
            funcThirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                @Override
                public void shareSuccess() {
                    // A successful picture share deletes the temporary rendered file. Link shares
                    // pass null, so nothing is deleted.
                    if (shareFile != null && shareFile.exists() && shareFile.isFile()) {
                        shareFile.delete();
                    }
                }

                @Override
                public void shareError() {
                    // On failure the toast is shown, and any rendered file is kept.
                    ToastUtils.showToastWithImg(ActivityShareInvitePeople.this, "分享失败", 30);
                }
            });

        } else {
            // Tells the user that the WeChat client is not installed.
            ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
        }
    }

}
