/*
 * Renders an encyclopedia topic as a share card and shares or saves it as an image. The
 * BaiKeTopicBean arrives as the "baikeBean" extra, and initData fills the card with its cover,
 * title and info plus the signed-in user's avatar. Each of the three buttons first draws the
 * lin_share layout into an image file with UnitSociax.saveLinToImg. The two WeChat buttons pass
 * that file to startShare with the matching ShareSDK platform, and the save button adds it to the
 * media store. onCreate binds the views before initEvent and initData use them.
 */
package com.dordeno.yulin.t4.android.baike;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ActivityBaikeShareAndSavePic extends ThinksnsAbscractActivity implements View.OnClickListener {
    private LinearLayout lin_share_wechat_quan, lin_share_wechat, lin_share, lin_iv_save;
    /**
     * Null when the extra is missing, in which case initData leaves the card views as the layout
     * defines them.
     */
    private BaiKeTopicBean baikeBean;
    private ImageView iv_cover, iv_head;
    private TextView tv_title, tv_desc;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        if (baikeBean != null) {
            GlideUtils.getInstance().glideLoad(this, baikeBean.getEntry_cover_url(), iv_cover, com.dordeno.yulin.android.R.drawable.default_yulin_slide);

            // The avatar is loaded only when a signed-in user exists; otherwise iv_head keeps what
            // the layout gives it.
            if (Thinksns.getMy() != null) {
                GlideUtils.getInstance().glideLoadWithCircle(this, Thinksns.getMy().getFace(), iv_head, R.drawable.default_user);

            }
            tv_title.setText(baikeBean.getEntry_title());
            tv_desc.setText(baikeBean.getEntry_info());

        }

    }


    private void initEvent() {
        // lin_share is the card itself and gets no listener; only the three buttons react to taps.
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_iv_save.setOnClickListener(this);
    }

    private void initView() {
        lin_share = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share);
        lin_share_wechat_quan = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat_quan);
        lin_share_wechat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat);
        lin_iv_save = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_iv_save);
        iv_cover = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_cover);
        iv_head = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_head);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_desc);
    }

    private void initIntent() {
        baikeBean = (BaiKeTopicBean) getIntent().getSerializableExtra("baikeBean");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.lin_share_wechat_quan:
                // Each case renders a fresh image of the card at tap time, so it matches what is
                // on screen; a null file stops the action.
                File file1 = UnitSociax.saveLinToImg(this, lin_share);
                if (file1 != null) {
                    startShare(WechatMoments.NAME, file1);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat:
                File file = UnitSociax.saveLinToImg(this, lin_share);
                if (file != null) {
                    startShare(Wechat.NAME, file);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_iv_save:
                File file3 = UnitSociax.saveLinToImg(this, lin_share);
                if (file3 != null) {
                    // The saved image is kept and handed to the media store; unlike a shared
                    // image, it is not deleted afterwards.
                    UnitSociax.addMedia(this, file3, true);
                }
                break;

        }
    }

    private void startShare(String MNAME, File file) {
        if (file == null) {
            return;
        }
        // Both WeChat targets need the WeChat client installed; without it a toast is shown and
        // nothing is shared. The app id comes from the wx_app_id string resource.
        if (Wechat.NAME.equals(MNAME) || WechatMoments.NAME.equals(MNAME)) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(com.dordeno.yulin.android.R.string.wx_app_id), false);
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
                return;
            }
        }
        FunctionThirdPlatForm ft = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(MNAME));
        ft.doSharePic(file.getAbsolutePath(), 75);
        // After a successful share the image file is deleted if it still exists as a regular file;
        // on error it is kept and a toast reports the failure.
        ft.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }

            @Override
            public void shareError() {
                ToastUtils.showToastWithImg(ActivityBaikeShareAndSavePic.this, "分享失败", 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_baike_share_and_saves_ic;
    }

    @Override
    public String getTitleCenter() {
        return "图片分享";
    }
}
