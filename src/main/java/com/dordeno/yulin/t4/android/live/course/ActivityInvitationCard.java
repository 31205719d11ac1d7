/*
 * Builds a course invitation card from the CourseBean in the intent and the current user, then
 * shares a picture of that card to WeChat friends or Moments. onCreate runs initIntent, initView,
 * initListener and initData in that order, because the data step reads the bean and fills views
 * found earlier. Each share click saves lin_share to a file and passes it to startShare.
 * startShare checks that the WeChat client is installed, hands the file to FunctionThirdPlatForm
 * and deletes it after a successful share. The tips label opens a dialog about the promotion
 * reward.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ActivityInvitationCard extends ThinksnsAbscractActivity  implements View.OnClickListener{

    private SimpleDraweeView iv_user_head;
    private TextView tv_name;
    private TextView tv_des;
    private TextView tv_title;
    private TextView tv_from;
    private TextView tv_tips;
    private ImageView iv_erweima;

    private LinearLayout lin_share_wechat_quan;
    private LinearLayout lin_share_wechat;
    private LinearLayout lin_share;

    /**
     * Set only from the "courseBeanHome" intent extra. It is null when the extra is absent, and
     * then initData leaves every view as the layout defines it.
     */
    private CourseBean courseBeanHome;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_invitation_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initListener();
        initData();
    }
    private void initIntent() {
        courseBeanHome = (CourseBean) this.getIntent().getSerializableExtra("courseBeanHome");
    }

    private void initData() {
        if (courseBeanHome != null) {
            // The face, the user name and the identity ID all come from Thinksns.getMy().
            String face = Thinksns.getMy().getFace();//头像
            String share_url = "";
            // A non-zero identity ID is appended as a promotion_code parameter. For example, ID 42
            // turns share_url into share_url + "&promotion_code=42". With ID 0 the course URL is
            // used as it is.
            if (Thinksns.getMy().getIdentityID()!= 0){
                share_url = courseBeanHome.getShare_url()+ "&promotion_code="+Thinksns.getMy().getIdentityID() ;//二维码地址
            }else {
                share_url = courseBeanHome.getShare_url() ;
            }
            FrescoUtils.getInstance().setImageUri(iv_user_head, face, R.drawable.default_user);
            // The image generated from share_url is 300 by 300 pixels and is shown in iv_erweima,
            // so the card carries the link, tagged with a promotion code or not.
            Bitmap mBitmap = CodeUtils.createImage(share_url, 300, 300, null);
            iv_erweima.setImageBitmap(mBitmap);
            tv_name.setText(Thinksns.getMy().getUserName());//用户名
            tv_title.setText(courseBeanHome.getTitle());//课程名称
        }
    }

    private void initView() {
        iv_user_head = (SimpleDraweeView) findViewById(R.id.iv_user_head);
        tv_name = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_name);
        tv_des = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_des);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_from = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_from);
        tv_tips = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_tips);
        iv_erweima = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_erweima);

        lin_share_wechat_quan = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat_quan);
        lin_share_wechat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat);
        lin_share = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share);
    }

    /**
     * Only tv_tips and the two share rows take clicks; lin_share is the area captured as the
     * shared picture, not a button.
     */
    private void initListener() {
        tv_tips.setOnClickListener(this);
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both share cases follow one path and differ only in the analytics label and the
            // platform name. Each captures lin_share to a file, skips sharing if that returns
            // null, and otherwise calls startShare.
            case com.dordeno.yulin.android.R.id.lin_share_wechat_quan:
                SDKUtil.UMengSingleProperty(ActivityInvitationCard.this, "course_invite_n", "朋友圈");
                File file = UnitSociax.saveLinToImg(ActivityInvitationCard.this, lin_share);//转成图片

                if (file != null) {
                    startShare(WechatMoments.NAME, file);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat:
                SDKUtil.UMengSingleProperty(ActivityInvitationCard.this, "course_invite_n", "微信好友");

                File file_pic = UnitSociax.saveLinToImg(ActivityInvitationCard.this, lin_share);//转成图片

                if (file_pic != null) {
                    startShare(Wechat.NAME, file_pic);
                }
                break;

            case com.dordeno.yulin.android.R.id.tv_tips:
                // A new builder is made on each tap, and its positive button only dismisses the
                // dialog.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityInvitationCard.this);
                builder.setMessage("1.您每邀请一位好友购买将获得金额不等的现金作为推广奖励；\n2.推广奖励同佣金商品推广奖励一同进行结算。", 13);
                builder.setTitle("收益须知", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                break;
        }
    }


    /**
     * Shares the image file to the platform whose ShareSDK NAME is given. A null file returns at
     * once, and a missing WeChat client stops the share with a toast before any platform object is
     * built.
     */
    private void startShare(String name, final File file) {
        if (file == null) {
            return;
        }

        /*分享去微信好友和朋友发判断微信客户端*/
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            // The install check runs only for the two WeChat names; any other name goes straight
            // to FunctionThirdPlatForm.
            IWXAPI api = WXAPIFactory.createWXAPI(this, getString(com.dordeno.yulin.android.R.string.wx_app_id), false);
            boolean isWXAppInstalled = api.isWXAppInstalled();
            if (!isWXAppInstalled) {
                ToastUtils.showToastWithImg(ActivityInvitationCard.this, "您没有安装微信客户端~", 20);
                return;
            }
        }

        FunctionThirdPlatForm fun = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(name));
        fun.doSharePic(file.getAbsolutePath(), 75);
        fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                // The saved card is deleted only after a successful share; on error the file stays
                // on disk and a toast is shown.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }

            @Override
            public void shareError() {
                ToastUtils.showToastWithImg(ActivityInvitationCard.this, "分享失败", 30);
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "课程邀请卡";
    }
}
