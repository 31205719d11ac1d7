/*
 * Builds a shareable card for one feed post and lets the user save it or send it to a chat app.
 * The post arrives as a serialized extra. initData fills the card with a QR code of the share URL,
 * the author, the text, a cover image with a picture count, and the date. It also posts a request
 * whose reply sets the day-count line. Tapping a menu entry renders the lin_share layout to an
 * image file. That file is either added to the gallery, or passed through startShare, which checks
 * that the target client is installed, and then to doShare, which hands it to ShareSDK.
 */
package com.dordeno.yulin.t4.android.commoditynew.share;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapteWeiBoImgShareMenu;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PackageUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles only the cancel button as a click listener; the video-player listener callbacks at the
 * end of the class are empty.
 */
public class ActivityShareWeiBo extends ThinksnsAbscractActivity implements View.OnClickListener, ITXVodPlayListener {
    /**
     * Set once by initIntent from the "weiboBean" extra; when it is null, initData fills none of
     * the card and no request is sent.
     */
    private WeiboBean weiboBean;
    private VideoView videoView;
    private FrameLayout videoContainer;
    private SimpleDraweeView iv_goods_pic;
    private RelativeLayout rl_weibo_pic;
    private ImageView iv_bofang;
    private ImageView iv_head;
    private ImageView iv_bg;
    private ImageView iv_erweima;
    private TextView tv_content;
    private TextView tv_days;
    private TextView tv_date;
    private TextView tv_year;
    private TextView tv_pic_num;
    private TextView tv_name;
    private TextView tv_quan;
    private EmptyLayout mEmptyLayout;//进度条
    private RecyclerView recycler_view;
    /**
     * Root of the card that is rendered to an image for both saving and sharing.
     */
    private LinearLayout lin_share;
    private TextView tv_cancel;
    //腾讯视频
    private TXCloudVideoView mTXCloudVideoView;
    private TXVodPlayer mTXVodPlayer;
    private TXVodPlayConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initIntent must run first because initData reads weiboBean, and initView must run before
        // initEvent and initData because both use the views it looks up.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initData() {

        if (weiboBean != null) {
            // The QR code encodes the post's share URL at 300 by 300 pixels and becomes part of
            // the saved or shared image.
            Bitmap qrCodeBit = CodeUtils.createImage(weiboBean.getShareurl(), 300, 300, null);
            iv_erweima.setImageBitmap(qrCodeBit);
            // Forum posts ("postrichtext") are looked up by post_id on one endpoint and all other
            // feed items by feed_id on another; both replies go to mMoreResponseHandler, which
            // only fills tv_days.
            if ("postrichtext".equals(weiboBean.getType())) {
                Map<String, String> map_add = new HashMap<String, String>();
                //帖子信息
                map_add.put("post_id", weiboBean.getPost_id() + "");
                OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "sharePostInfo"}, map_add, mMoreResponseHandler);
            } else {
                //普遍动态
                Map<String, String> map_add = new HashMap<String, String>();
                map_add.put("feed_id", weiboBean.getFeed_id() + "");
                OKhttpUtils.getInstance().doPost(this, new String[]{"Weibo", "shareFeedInfo"}, map_add, mMoreResponseHandler);
            }
            String urlStr;
            int size;
            // Picks the cover URL and the media count: a video item shows its cover frame with
            // count 1 and the play icon, text-only gives an empty URL and count 0, and anything
            // else uses the first image.
            if (weiboBean.getVideo_info() != null) {
                //视频动态
                urlStr = weiboBean.getVideo_info().getFlashimg();
                size = 1;
                iv_bofang.setVisibility(View.VISIBLE);
            } else if (NullUtil.isListEmpty(weiboBean.getImg()) && NullUtil.isListEmpty(weiboBean.getAttach_info())) {
                //纯文字
                urlStr = "";
                size = 0;
            } else {
                //图片
                List<ModelImageAttach> attach_info = new ArrayList<>();
                // attach_info is preferred over img; get(0) below cannot be reached with an empty
                // list, because the case where both lists are empty was taken by the previous
                // branch.
                if (!NullUtil.isListEmpty(weiboBean.getAttach_info())) {
                    attach_info = weiboBean.getAttach_info();
                } else if (NullUtil.isListEmpty(weiboBean.getAttach_info())) {
                    attach_info = weiboBean.getImg();
                }
                size = attach_info.size();
                urlStr = attach_info.get(0).getAttach_big();
            }
            // Count 3 shows "共3张" over the picture, count 1 hides the badge, and count 0 also
            // hides the whole picture area, so the empty URL of a text-only post is never seen.
            if (size > 1) {
                tv_pic_num.setText("共" + size + "张");
                tv_pic_num.setVisibility(View.VISIBLE);
            } else {
                tv_pic_num.setVisibility(View.GONE);
            }
            if (size == 0) {
                rl_weibo_pic.setVisibility(View.GONE);
            } else {
                rl_weibo_pic.setVisibility(View.VISIBLE);
            }
            FrescoUtils.getInstance().setImageUri(iv_goods_pic, urlStr, R.drawable.default_yulin_video);
            // Assumes the post carries user info with an avatar; the placeholder comes from the
            // chat module's resources.
            GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info().getAvatar().getAvatar_middle(), iv_head, com.dordeno.tschat.R.drawable.default_user);
            tv_name.setText("" + weiboBean.getUser_info().getUname());
            String fromStr = weiboBean.getFrom();
            // Strips the "来自" prefix so that only the source name is shown.
            if (fromStr.contains("来自")) {
                fromStr = fromStr.replace("来自", "");
            }
            tv_quan.setText(fromStr);
            UnitSociax.showContentLink(this, weiboBean.getContent_rich_span(), null, weiboBean.getShort_content(), tv_content);
            // TimeHelper receives the current time in seconds, so the card always shows today's
            // date and not the post's date.
            tv_year.setText(TimeHelper.getCustomerYear(System.currentTimeMillis() / 1000));
            tv_date.setText(TimeHelper.getCustomerMonthDay(System.currentTimeMillis() / 1000));
            FontUtil.setFont(this, tv_year);
            FontUtil.setFont(this, tv_date);
        }
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(this);
    }

    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        recycler_view = findViewById(R.id.recycler_view);
        lin_share = findViewById(R.id.lin_share);
        //进度条错误页面布局
        mEmptyLayout = findViewById(com.dordeno.tschat.R.id.error_layout);
        //设置状态：加载中
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        videoView = findViewById(R.id.videoView);
        videoContainer = findViewById(R.id.video_container);
        iv_goods_pic = findViewById(R.id.iv_goods_pic);
        rl_weibo_pic = findViewById(R.id.rl_weibo_pic);
        iv_bofang = findViewById(R.id.iv_bofang);
        iv_head = findViewById(R.id.iv_head);
        iv_bg = findViewById(R.id.iv_bg);
        iv_erweima = findViewById(R.id.iv_erweima);
        tv_content = findViewById(R.id.tv_content);
        tv_days = findViewById(R.id.tv_days);
        tv_date = findViewById(R.id.tv_date);
        tv_year = findViewById(R.id.tv_year);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        tv_name = findViewById(R.id.tv_name);
        tv_quan = findViewById(R.id.tv_quan);
        // The picture area keeps a 271:153 width-to-height ratio inside the screen width minus
        // 104dp of margins. For example, a 1080px-wide screen at density 3 gives (1080 - 312) /
        // 1.771 ≈ 433px of height, truncated to an int.
        String div = Arith.div("271", "153");
        int itemHeight = (int) Double.parseDouble(Arith.div((UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 104) + ""), div + ""));
        rl_weibo_pic.getLayoutParams().height = itemHeight;
        rl_weibo_pic.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // 视频源
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.demo_video_circle_follow);
        videoView.setVideoURI(uri);
        // 播放完成后重新播放
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // 计算缩放比例
                float scale = Math.max((float) videoContainer.getWidth() / videoWidth, (float) videoContainer.getHeight() / videoHeight);
                // 设置视频缩放比例
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale));
                layoutParams.gravity = Gravity.CENTER; // 居中显示
                videoView.setLayoutParams(layoutParams);
                // 开始播放
                videoView.start();
            }
        });
        // Hides the loading layout after a fixed 500 ms whether or not the day-count request has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置状态：隐藏
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }, 500);
        initRecy();
    }

    private void initRecy() {
        // Fixes the order of the menu entries; each desc string is also the key that the click
        // switch matches on, so renaming a label changes which action runs.
        List<ModelShareFunMore> modelShareFunMoreList = new ArrayList<>();
        ModelShareFunMore modelShareFunMore0 = new ModelShareFunMore();
        modelShareFunMore0.setDesc("微信");
        modelShareFunMore0.setImageDrawbleId(R.drawable.ic_share_to_wechat);

        ModelShareFunMore modelShareFunMore1 = new ModelShareFunMore();
        modelShareFunMore1.setDesc("朋友圈");
        modelShareFunMore1.setImageDrawbleId(R.drawable.ic_wechat_moments);
        ModelShareFunMore modelShareFunMore2 = new ModelShareFunMore();
        modelShareFunMore2.setDesc("QQ");
        modelShareFunMore2.setImageDrawbleId(R.drawable.ic_qq);
        ModelShareFunMore modelShareFunMore3 = new ModelShareFunMore();
        modelShareFunMore3.setDesc("保存本地");
        modelShareFunMore3.setImageDrawbleId(R.drawable.ic_download_tiktok);
        ModelShareFunMore modelShareFunMore4 = new ModelShareFunMore();
        modelShareFunMore4.setDesc("钉钉");
        modelShareFunMore4.setImageDrawbleId(R.drawable.ic_dingding);
        modelShareFunMoreList.add(modelShareFunMore0);
        modelShareFunMoreList.add(modelShareFunMore1);
        modelShareFunMoreList.add(modelShareFunMore2);
        modelShareFunMoreList.add(modelShareFunMore3);
        modelShareFunMoreList.add(modelShareFunMore4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        AdapteWeiBoImgShareMenu adapter = new AdapteWeiBoImgShareMenu(this, modelShareFunMoreList);
        recycler_view.setAdapter(adapter);
        //分享菜单点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Shows the iv_bg overlay for 500 ms, while the save or share action runs 100 ms
                // after the tap, when the overlay is still visible.
                showImg();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (((ModelShareFunMore) adapter.getData().get(position)).getDesc()) {
                            case "保存本地":
                                // Saving uses the saveLinToImg overload without the 80 argument,
                                // then registers the file with addMedia so that it appears in the
                                // gallery; a null file skips both steps.
                                final File saveLinToImg0 = UnitSociax.saveLinToImg(ActivityShareWeiBo.this, lin_share);
                                if (saveLinToImg0 != null) {
                                    UnitSociax.addMedia(ActivityShareWeiBo.this, saveLinToImg0, true);
                                }
                                break;
                            case "微信":
                            case "朋友圈":
                            case "钉钉":
                            case "QQ":
                                // Every share target renders the card with the extra 80 argument;
                                // when rendering returns null, nothing is shared.
                                final File saveLinToImg = UnitSociax.saveLinToImg(ActivityShareWeiBo.this, lin_share, 80);
                                if (saveLinToImg != null) {
                                    String platformName = "";
                                    // Maps the menu label to the ShareSDK platform NAME that
                                    // startShare checks and doShare passes to
                                    // ShareSDK.getPlatform.
                                    switch (((ModelShareFunMore) adapter.getData().get(position)).getDesc()) {
                                        case "微信":
                                            platformName = Wechat.NAME;
                                            break;
                                        case "朋友圈":
                                            platformName = cn.sharesdk.wechat.moments.WechatMoments.NAME;
                                            break;
                                        case "钉钉":
                                            platformName = cn.sharesdk.dingding.friends.Dingding.NAME;
                                            break;
                                        case "QQ":
                                            platformName = QQ.NAME;
                                            break;
                                    }
                                    startShare(platformName, saveLinToImg);
                                }
                                break;
                        }
                    }
                }, 100);
            }
        });
    }


    /**
     * Only a reply that JsonUtil treats as successful updates the card; on failure, or when the
     * check fails, tv_days keeps its layout text.
     */
    private JsonResponseHandler mMoreResponseHandler = new JsonResponseHandler() {

        @Override
        public void onSuccess(int code, JSONObject response) {
            if (JsonUtil.getInstance().isSuccess(response)) {
                JSONObject data = response.optJSONObject("data");
                String user_day = data.optString("user_day");
                String archive_record_day = data.optString("archive_record_day");
                // A post with an archive_id above 0 shows the archive record day count, and any
                // other post shows the user's day count, both read as strings from "data".
                if (weiboBean.getArchive_id() > 0) {
                    tv_days.setText("记录美好的第" + archive_record_day + "天");
                } else {
                    tv_days.setText("兴趣发光的第" + user_day + "天");
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
        }
    };

    /**
     * The extra must be a Serializable WeiboBean, otherwise the cast fails; a missing extra leaves
     * the field null.
     */
    private void initIntent() {
        weiboBean = (WeiboBean) getIntent().getSerializableExtra("weiboBean");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_weibo;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        // Title text for the page's title bar.
        return "图片分享";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Closes the page without saving or sharing.
                finish();
                break;
        }
    }

    private void showImg() {
        // Makes iv_bg visible at once and hides it again 500 ms later on the main-thread Handler.
        iv_bg.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_bg.setVisibility(View.GONE);
            }
        }, 500);
    }


    /**
     * Returns early without sharing when there is no file or when the WeChat, DingTalk or QQ client
     * is missing.
     */
    private void startShare(String shareMeun, final File file) {
        // A null file ends the flow silently; both callers already skip null files.
        if (file == null) {
            return;
        }
        // WeChat friends and WeChat Moments share one installed-client check through the WeChat
        // SDK, registered with the app's wx_app_id.
        if (Wechat.NAME.equals(shareMeun) || cn.sharesdk.wechat.moments.WechatMoments.NAME.equals(shareMeun)) {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
            boolean isWXAppInstalled = msgApi.isWXAppInstalled();
            //判断是否有安装微信
            if (!isWXAppInstalled) {
                ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
                return;
            }
        } else if (cn.sharesdk.dingding.friends.Dingding.NAME.equals(shareMeun)) {
            // DingTalk is detected by checking whether its package is installed; if it is missing,
            // a toast is shown and nothing is shared.
            boolean isAvilible = PackageUtils.isAvilible(this, "com.alibaba.android.rimet");
            if (!isAvilible) {
                ToastUtils.showToastWithImg(this, "您没有安装钉钉客户端~", 20);
                return;
            }
        } else if (QQ.NAME.equals(shareMeun)) {
            //判断是否安装QQ客户端
            ShareSDK.getPlatform(QQ.NAME).isClientValid(new ShareSDKCallback<Boolean>() {
                @Override
                public void onCallback(Boolean isInstalled) {
                    if (!isInstalled) {
                        ToastUtils.showToastWithImg(ActivityShareWeiBo.this, "您没有安装QQ客户端~", 20);
                    } else {
                        doShare(QQ.NAME, file);
                    }
                }
            });
            // The QQ check answers through a callback, so the method returns here and doShare runs
            // from the callback only when the client is installed; all other platforms fall
            // through to the direct doShare call.
            return;
        }
        doShare(shareMeun, file);
    }

    private void doShare(String shareMeun, final File file) {
        // Wraps the chosen ShareSDK platform and sends the rendered card file by its absolute
        // path, passing 75 as the second argument.
        FunctionThirdPlatForm mThirdPlatFormShare = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(shareMeun));
        mThirdPlatFormShare.doSharePic(file.getAbsolutePath(), 75);
        // On success the temporary card file is deleted; on error it is kept and a "分享失败" toast is
        // shown.
        mThirdPlatFormShare.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareSuccess() {
                //删除文件
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }

            @Override
            public void shareError() {
                ToastUtils.showToastWithImg(ActivityShareWeiBo.this, "分享失败", 30);
            }
        });
    }

    @Override
    protected void onResume() {
        // Restarts the background clip each time the page returns to the foreground.
        super.onResume();
        videoView.start();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {

    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }
}
