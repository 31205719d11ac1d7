/*
 * Shares web links, app content and pictures through the single ShareSDK platform given at
 * construction, and reports the outcome on the UI thread. The share methods turn their arguments
 * or model objects into title, text, link and image; setShareParams or setPicShareParams then
 * fills platform-specific ShareParams, installs a PlatformActionListener and starts the share.
 * That listener converts each outcome into a message with code 153 and an arg1 status, posted to
 * UIHandler, which shows toasts, dismisses the optional popup on success and calls the optional
 * OnShareFinishedListener. Messages with code 154 are routed instead to the inherited task
 * listener.
 */
package com.dordeno.yulin.t4.android.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.TrailerDetail;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelShopIndex;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;

/**
 * <P>Description:分享SDK</P>
 */
public class FunctionThirdPlatForm extends FunctionSoicax {
    /**
     * Must be non-null: both constructors call SSOSetting on it at once, and every share reads its
     * name to pick parameters.
     */
    private Platform pf;
    /**
     * Optional; when present and still showing, it is dismissed only after a successful share.
     */
    private PopupWindow mPopupWindow;

    public void setOnShareFinishedListener(OnShareFinishedListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Optional; every use checks for null, and it hears only success and non-WeChat errors, never
     * cancels.
     */
    private OnShareFinishedListener onShareListener;

    public Platform getPlatform() {
        return pf;
    }

    public FunctionThirdPlatForm(Context context, Platform pf) {
        super(context);
        this.pf = pf;
        this.pf.SSOSetting(false);
    }

    public FunctionThirdPlatForm(Context context, Platform pf, PopupWindow mPopupWindow) {
        super(context);
        this.pf = pf;
        this.pf.SSOSetting(false);
        this.mPopupWindow = mPopupWindow;
    }


    @Override
    protected void initUiHandler() {
        handlerUI = new UIHandler();
    }

    @Override
    protected void initActivtyHandler() {
    }

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 153) {// 分享
                switch (msg.arg1) {
                    case MSG_ERR:
                        // For errors, obj holds the Throwable from onError; matching by simple
                        // class name lets WeChat-missing errors show an install hint without
                        // calling shareError.
                        String simpleName = ((Throwable) msg.obj).getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(simpleName) ||
                                "WechatTimelineNotSupportedException".equals(simpleName)
                                || "WechatFavoriteNotSupportedException".equals(simpleName)) {
                            ToastUtils.showToastWithImg(context, "请安装微信客户端", 20);
                        } else {
                            ToastUtils.showToastWithImg(context, "分享失败", 30);
                            if (onShareListener != null) {
                                onShareListener.shareError();
                            }
                        }
                        break;
                    case MSG_SUCCESS:
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        if (onShareListener != null) {
                            onShareListener.shareSuccess();
                        }
                        break;
                    // Cancel only shows a toast; neither listener is told.
                    case MSG_CANCEL:
                        ToastUtils.showToastWithImg(context, "取消分享", 20);
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 154) {
                switch (msg.arg1) {
                    case MSG_ERR:
                        if (listener != null) {
                            listener.onTaskError();
                        }
                        break;
                    case MSG_SUCCESS:
                        if (listener != null) {
                            listener.onTaskSuccess();
                        }
                        break;
                    // Under code 154, the MSG_REG status is reported as a cancel.
                    case MSG_REG:
                        if (listener != null) {
                            listener.onTaskCancle();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Maps the platform name to a short code: QZone to qzone, SinaWeibo to sina and Wechat to
     * weixin; any other platform, including WechatMoments and QQ, gives null.
     */
    private static String getTypeName(Platform plat) {
        String type = "";
        if (plat.getName().equals("QZone")) {
            type = "qzone";
        } else if (plat.getName().equals("SinaWeibo")) {
            type = "sina";
        } else if (plat.getName().equals(Wechat.NAME)) {
            type = "weixin";
        }
        if (type.equals("")) {
            return null;
        } else {
            return type;
        }
    }

    /**
     * 分享web地址
     *
     * @param title    标题
     * @param content  内容
     * @param shareurl 真实地址
     * @param smallurl 图标地址
     */
    public void doShareWeb(String title, String content, String shareurl, String smallurl) {
        String newtitle;
        String newcontent;
        String newsmallurl;
        String newshareurl;
        // Empty title, content and icon fall back to a fixed title, the app's download text
        // resource and a default avatar image.
        if (NullUtil.isStringEmpty(title)) {
            newtitle = "海岚分享";
        } else {
            newtitle = title;
        }
        if (NullUtil.isStringEmpty(content)) {
            newcontent = context.getString(R.string.shareSDK_download_content);
        } else {
            newcontent = content;
        }
        if (NullUtil.isStringEmpty(smallurl)) {
            newsmallurl = "http://passport.shareapp.example/data/avatar/002/60/11/90_avatar_big.jpg";
        } else {
            newsmallurl = smallurl;
        }
        // Links containing both newspaper and -app lose every -app occurrence, e.g.
        // .../newspaper-app/12 becomes .../newspaper/12; other links pass unchanged.
        if (!NullUtil.isStringEmpty(shareurl) && shareurl.indexOf("newspaper") != -1 && shareurl.indexOf("-app") != -1) {
            newshareurl = shareurl.replace("-app", "");
        } else {
            newshareurl = shareurl;
        }
        setShareParams(newtitle, newcontent, newshareurl, newsmallurl);
    }

    public void doShareWeiBo(WeiboBean weibobean) {
        // Bean share fields pass straight through; setShareParams applies the length limits and
        // the image default.
        setShareParams(weibobean.getSharetitle(), weibobean.getSharedescription(), weibobean.getShareurl(), weibobean.getShareimg());
    }

    /**
     * 分享圈子
     */
    public void doShareQuanZi(YuQuanBean quanbean) {
        setShareParams(quanbean.getShare().getSharetitle(), quanbean.getShare().getSharedescription(), quanbean.getShare().getShareurl(), quanbean.getShare().getShareimg());
    }

    /**
     * 分享店铺
     */
    public void doShareShop(ModelShopIndex shopIndex) {
        setShareParams(shopIndex.getShare_title(), shopIndex.getShare_description(), shopIndex.getShare_url(), shopIndex.getShare_icon());
    }

    /**
     * 分享直播
     */
    public void doShareLive(LiveBean livebean, String url) {
        String title = livebean.getSharetitle();
        String content = livebean.getSharedescription();
        String smallurl = livebean.getShareimg();
        setShareParams(title, content, livebean.getShareurl(), smallurl);
    }

    public void doShareTrailer(TrailerDetail livebean) {
        String title = livebean.getSharetitle();
        String content = livebean.getSharedescription();
        String smallurl = livebean.getShareimg();
        setShareParams(title, content, livebean.getShareurl(), smallurl);
    }

    /**
     * 分享商品
     */
    public void doShareGoods(ModelWeibo weibo) {
        // Goods shares use the post content as title, a fixed promotional text and a goods page
        // link built from the goods id.
        setShareParams(weibo.getContent(), "我在海岚发现一件超值的商品，快来看看吧", "http://shop.shareapp.example/index.php?app=wap&mod=Goods&act=getGoodsInfo&goods_id=" + weibo.getGoods_id(), weibo.getCover());
    }

    public void doSharePic(String weibo, int type) {
        // The same string is used as an image path or an image URL, depending on type.
        setPicShareParams(weibo, type);
    }

    /**
     * These are arg1 values that tell outcomes apart inside message codes 153 and 154; only the
     * first three are sent by this class's listeners.
     */
    private static final int MSG_ERR = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_REG = 4;

    public void setShareParams(String title, String content, String shareurl, String smallurl) {
        // Only the QQ and QZone branch reads site_url, and it takes entry 0, so the array resource
        // needs at least one entry there.
        String[] site_url = context.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Titles over 150 chars are cut to their first 150 and content over 340 to its first 340,
        // e.g. a 200-char title keeps 150; shorter values pass as they are.
        String shareTitle = !NullUtil.isStringEmpty(title) && title.length() > 150 ? title.substring(0, 150) : title;
        String shareContent = !NullUtil.isStringEmpty(content) && content.length() > 340 ? content.substring(0, 340) : content;
        String shareImage = NullUtil.isStringEmpty(smallurl) ? "http://passport.shareapp.example/data/avatar/002/60/11/90_avatar_big.jpg" : smallurl;
        sp.setTitle(shareTitle);
        sp.setText(shareContent);
        sp.setImageUrl(shareImage);
        // Link fields differ per platform: QQ and QZone use a title link plus site name and URL,
        // Wechat, WechatMoments and Dingding send a web page with a URL, SinaWeibo gets the URL
        // only, and any other platform gets just title, text and image.
        if (pf.getName().equals(QQ.NAME) || pf.getName().equals(QZone.NAME)) {
            sp.setTitleUrl(shareurl);// 标题的超链接
            sp.setSite(context.getResources().getString(com.mobile.auth.R.string.app_name));// 分享此内容的网站名称
            sp.setSiteUrl(site_url[0]);// 分享此内容的网站地址
        } else if (pf.getName().equals(Wechat.NAME) || pf.getName().equals(WechatMoments.NAME)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(shareurl);
        } else if (pf.getName().equals(SinaWeibo.NAME)) {
            sp.setUrl(shareurl);
        } else if (pf.getName().equals(Dingding.NAME)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(shareurl);
        }
        // Setting the listener replaces any earlier one on this platform object, so only the
        // latest share on it reports; posting through handlerUI moves toast and listener work to
        // the handler's thread.
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LogUtil.print("分享失败:arg2=" + throwable.getMessage() + "；arg1=" + action);
                Message msg = new Message();
                msg.what = 153;
                msg.obj = throwable;
                msg.arg1 = MSG_ERR;
                handlerUI.sendMessage(msg);

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Message msg = new Message();
                msg.what = 153;
                msg.arg1 = MSG_SUCCESS;
                handlerUI.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.what = 153;
                msg.arg1 = MSG_CANCEL;
                handlerUI.sendMessage(msg);
            }
        });

        // The outcome arrives later through the listener set above, not as a return value.
        pf.share(sp);
    }

    public void setPicShareParams(String image, int fileType) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Share type depends on platform and image: a non-empty image is sent as SHARE_IMAGE to
        // QQ, QZone, Wechat, WechatMoments and Dingding, except that an image string containing
        // gif goes to Wechat friends as SHARE_EMOJI; SinaWeibo and empty images keep the default
        // type.
        if (pf.getName().equals(QQ.NAME) || pf.getName().equals(QZone.NAME)) {
            if (!NullUtil.isStringEmpty(image)) {
                sp.setShareType(Platform.SHARE_IMAGE);
            }
        } else if (pf.getName().equals(Wechat.NAME) || pf.getName().equals(WechatMoments.NAME)) {
            if (!NullUtil.isStringEmpty(image)) {
                // The gif test matches anywhere in the string, e.g. "a.gif" sent to Wechat is an
                // emoji, while sent to WechatMoments it is an image.
                if (image.contains("gif")) {
                    if (pf.getName().equals(WechatMoments.NAME)) {
                        sp.setShareType(Platform.SHARE_IMAGE);
                    } else {
                        sp.setShareType(Wechat.SHARE_EMOJI);
                    }
                } else {
                    sp.setShareType(Platform.SHARE_IMAGE);
                }
            }
        } else if (pf.getName().equals(SinaWeibo.NAME)) {
            // 新浪微博保持默认分享类型
        } else if (pf.getName().equals(Dingding.NAME)) {
            if (!NullUtil.isStringEmpty(image)) {
                sp.setShareType(Platform.SHARE_IMAGE);
            }
        }
        // 75 表示本地图片，其余按网络图片分享
        if (fileType == 75) {
            sp.setImagePath(image);
        } else {
            sp.setImageUrl(image);
        }

        // This uses the same outcome-to-message mapping as setShareParams, so picture and link
        // shares report identically.
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LogUtil.print("分享失败:arg2=" + throwable.getMessage() + "；arg1=" + action);
                Message msg = new Message();
                msg.what = 153;
                msg.obj = throwable;
                msg.arg1 = MSG_ERR;
                handlerUI.sendMessage(msg);

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Message msg = new Message();
                msg.what = 153;
                msg.arg1 = MSG_SUCCESS;
                handlerUI.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.what = 153;
                msg.arg1 = MSG_CANCEL;
                handlerUI.sendMessage(msg);
            }
        });
        pf.share(sp);
    }

    @SuppressWarnings("unused")
    public interface OnShareFinishedListener {
        void shareSuccess();

        void shareError();
    }


}
