/*
 * Builds and shows a sharing sheet for one piece of content and sends the chosen item to a
 * platform through ShareSDK. Each constructor stores the content it receives (goods, live room,
 * trailer, post, YuQuanBean, shop, picture, screenshot or plain web fields) with an integer
 * shareTag. It then builds one of three UIs: a bottom PopupWindow with fixed share rows, a
 * PopupWindow that also lists caller-supplied function items, or a centered screenshot Dialog with
 * a platform grid. Clicks reach onClick or the grid listener, which check the platform client
 * where needed and call startShare. startShare closes the sheet and picks a FunctionThirdPlatForm
 * routine and a success follow-up by shareTag. Callers open the sheet with showBottom, which dims
 * the activity window, and the dismiss listener restores it.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelMyFunction;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.model.TrailerDetail;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterSharePlatform;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelShopIndex;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PackageUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享apppopuwindow
 */
public class PopupWindowShare implements View.OnClickListener {

    /**
     * Decides which extra rows appear, which address copyUrl copies and which share routine
     * startShare runs. It stays 71 when the function-only constructor leaves it unset, and
     * startShare sends 71 to the web-share branch.
     */
    private int shareTag = 71;// 分享类型
    private LayoutInflater inflater;
    /**
     * Stays null for the screenshot constructor, which builds a Dialog instead; showBottom and
     * dismiss check for null before using it.
     */
    private PopupWindow mPopupWindow;
    private Context context;

    // UI
    private LinearLayout ll_share_to_wechat;
    private LinearLayout ll_share_to_wecomments;
    private LinearLayout ll_share_to_sina;
    private LinearLayout ll_share_to_qq;
    private LinearLayout ll_share_to_qzone;
    private LinearLayout ll_share_to_dingding;
    private Button btn_pop_cancel;
    private String share_title;
    private String share_desc;
    private String share_icon;
    private String share_url;
    private String denounceContent;
    /**
     * Set through setShareCallbackUrl and read only after a successful share with shareTag 65.
     * There its oauth parameters are rewritten before a GET request is sent.
     */
    private String sharecallbackurl;
    private WeiboBean weiboBean;
    private ModelWeibo goods;
    private YuQuanBean yuquan;
    private ModelShopIndex modelShop;
    /**
     * Bound to the looper of the thread that runs the first constructor. The report worker thread
     * sends its result here so the popup and dialogs are handled on that thread.
     */
    private PopupWindowHandler handler;
    /**
     * Supplied by PopupWindowDialog1 through setEditText. The report confirmation reads the reason
     * from it, and the handler hides the soft keyboard for it.
     */
    private EditText et_denounce_content;
    private SmallDialog smallDialog;
    private LiveBean liveBean;
    private TrailerBean trailerBean;
    private TrailerDetail detail;
    /**
     * Picture path handed to doSharePic for shareTag 74 or 75; the screenshot constructor fills it
     * with the file's absolute path.
     */
    private String pic_url;
    private String cover_auction;
    /**
     * Deleted after a successful picture share, so a screenshot file is removed once it has been
     * shared.
     */
    private File screenShotPicFile;
    private String screenShotPath;
    private LinearLayout ll_share;
    private LinearLayout ll_fun;// 功能选项
    private LinearLayout ll_copy_url;// 复制地址
    private LinearLayout ll_goods_denounce;// 商品举报
    private LinearLayout ll_goods_collection;// 商品收藏
    private TextView tv_goods_collection_icon;
    /**
     * Report confirmation dialog, kept as a field so the handler can close it after the server
     * replies.
     */
    private PopupWindowDialog1 pup;
    private int weiba_id;
    private int sid;

    /**
     * 分享弹窗(分享，收藏，举报)
     */
    public PopupWindowShare(Context context, int tag, ModelWeibo goods) {
        // The only constructor that creates the handler, which the goods report flow uses to
        // deliver its result.
        this.shareTag = tag;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = new PopupWindowHandler();
        this.goods = goods;
        smallDialog = new SmallDialog(context, "请稍候");

        // Uses the plain bottom-sheet layout; with tag 69 that layout also shows report, favorite
        // and copy-link rows wired to onClick.
        initShareAPPPopupWindow();
    }
    /**
     * 分享直播
     */
    public PopupWindowShare(Context context, LiveBean liveBean, String cover_auction, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.liveBean = liveBean;
        this.cover_auction = cover_auction;
        this.shareTag = tag;
        smallDialog = new SmallDialog(context, "请稍候");
        initShareAPPPopupWindow();
    }

    /**
     * 分享预告
     */
    public PopupWindowShare(Context context, TrailerDetail detail, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null detail leaves both trailer fields null, so copyUrl copies nothing and startShare
        // skips the trailer share for tag 67.
        if (detail != null) {
            this.detail = detail;
            this.trailerBean = detail.getTrailer();
        }
        this.shareTag = tag;
        smallDialog = new SmallDialog(context, "请稍候");
        initShareAPPPopupWindow();
    }

    /**
     * 分享微博
     */
    public PopupWindowShare(Context context, WeiboBean weiboBean, List<ModelShareFunMore> funChildList, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        this.weiboBean = weiboBean;
        smallDialog = new SmallDialog(context, "请稍候");
        // Always uses the combined share-and-function layout; a null or empty list only hides the
        // function row through isShowAddChildView.
        initShareAndFunctionPopup(context, funChildList, true);
    }

    /**
     * 分享全子
     */
    public PopupWindowShare(Context context, YuQuanBean yuquan, List<ModelShareFunMore> funChildList, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        this.yuquan = yuquan;
        smallDialog = new SmallDialog(context, "请稍候");
        // With function items the scrolling combined layout is used, otherwise the plain bottom
        // sheet, so the same content can appear in either form.
        if (!NullUtil.isListEmpty(funChildList)) {
            initShareAndFunctionPopup(context, funChildList, true);
        } else {
            initShareAPPPopupWindow();
        }
    }

    /**
     * 分享商城
     */
    public PopupWindowShare(Context context, ModelShopIndex modelShop, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        this.modelShop = modelShop;
        smallDialog = new SmallDialog(context, "请稍候");
        initShareAPPPopupWindow();
    }

    /**
     * 分享截图，意见反馈
     */
    public PopupWindowShare(Context context, File screenShotPicFile, String screenShotPath, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        // The file must be non-null. pic_url takes its absolute path for doSharePic, while the
        // preview image is decoded from the separate screenShotPath.
        this.pic_url = screenShotPicFile.getAbsolutePath();
        this.screenShotPicFile = screenShotPicFile;
        this.screenShotPath = screenShotPath;
        smallDialog = new SmallDialog(context, "请稍候");
        // The dialog is built and shown here, so no showBottom call is needed, and mPopupWindow
        // stays null for this instance.
        initScreenShotDialog();
    }

    /**
     * 分享图片
     */
    public PopupWindowShare(Context context, String pic_url, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        this.pic_url = pic_url;
        smallDialog = new SmallDialog(context, "请稍候");
        initShareAPPPopupWindow();
    }

    /**
     * 分享URL
     */
    public PopupWindowShare(Context context, String share_title, String share_desc, String share_url, String share_icon, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        this.share_title = share_title;
        this.share_desc = share_desc;
        this.share_icon = share_icon;
        this.share_url = share_url;
        smallDialog = new SmallDialog(context, "请稍候");
        initShareAPPPopupWindow();
    }

    /**
     * 分享和功能URL
     */
    public PopupWindowShare(Context context, String share_title, String share_desc, String share_url, String share_icon, List<ModelShareFunMore> funChildList, int tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shareTag = tag;
        this.share_title = share_title;
        this.share_desc = share_desc;
        this.share_icon = share_icon;
        this.share_url = share_url;
        smallDialog = new SmallDialog(context, "请稍候");
        initShareAndFunctionPopup(context, funChildList, true);
    }

    /**
     * 仅仅功能选项
     */
    public PopupWindowShare(Context context, List<ModelShareFunMore> funChildList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        smallDialog = new SmallDialog(context, "请稍候");
        // Passing false hides the share scroller and leaves only the function items; shareTag
        // keeps its default.
        initShareAndFunctionPopup(context, funChildList, false);
    }

    /**
     * 举报、收藏   接口回调监听
     */
    private OnWeiboMoreClickListener weiboMoreClickListener;

    /**
     * Callback for the host screen. The favorite flow calls onCollect(1) after a successful toggle
     * and onCollect(0) when the server reports failure.
     */
    public interface OnWeiboMoreClickListener {
        public void onDelete(int pos);

        public void onCollect(int pos);
    }

    public void setOnWeiboMoreClickListener(OnWeiboMoreClickListener weiboMoreClickListener) {
        this.weiboMoreClickListener = weiboMoreClickListener;
    }

    /**
     * Inflates the bottom sheet and wires the share rows through initView. It adds the goods and
     * copy-link rows for particular tags, sizes the icon cells to the screen width and wraps the
     * view in a focusable full-width PopupWindow.
     */
    private void initShareAPPPopupWindow() {
        View view = inflater.inflate(R.layout.share_app_popupwindow, null);
        initView(view);
        // These lookups run before the shareTag checks, so each row is found whether or not it is
        // shown.
        ll_goods_denounce = (LinearLayout) view.findViewById(R.id.ll_goods_denounce);
        ll_goods_collection = (LinearLayout) view.findViewById(R.id.ll_goods_collection);
        ll_copy_url = (LinearLayout) view.findViewById(R.id.ll_copy_url);
        tv_goods_collection_icon =  (TextView) view.findViewById(R.id.tv_goods_collection_icon);
        // Only tag 69 gets the report and favorite rows. initCollect has to run after the icon
        // TextView is found, because it sets that view's background.
        if(shareTag == 69) {
            ll_goods_denounce.setVisibility(View.VISIBLE);
            ll_goods_collection.setVisibility(View.VISIBLE);
            ll_goods_denounce.setOnClickListener(this);
            ll_goods_collection.setOnClickListener(this);
            initCollect();
        } else {
            ll_goods_denounce.setVisibility(View.GONE);
            ll_goods_collection.setVisibility(View.GONE);
        }
        // 分享微博、预告、商品时显示复制链接
        if (shareTag == 72
                || shareTag == 67
                || shareTag == 69) {
            ll_copy_url.setVisibility(View.VISIBLE);
            ll_copy_url.setOnClickListener(this);
        }
        // Only the first element of the returned array is used, as the width passed to
        // setChildViewSize.
        int[] wh = PublicMethodUtil.getScreenOrientationWidthHeight(context);
        int width = wh[0];
        int marginRight = UnitSociax.dip2px(context, 25);
        // setChildViewSize hides a row when none of its children is visible at call time, so the
        // visibility changes above have to come first.
        setChildViewSize(context, width, ll_share, marginRight);
        setChildViewSize(context, width, ll_fun, marginRight);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the window receives key events. The transparent ColorDrawable gives it a
        // background without changing how it looks.
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.popUpwindow_anim);
        // Restores full window opacity whenever the sheet closes, undoing the 0.4 dimming applied
        // by showBottom.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 选择分享的平台
     */
    private void initScreenShotDialog() {
        // Builds the grid entries in display order. Each label comes from a string resource that
        // the click listener later compares against.
        final List<ModelMyFunction> functions = new ArrayList<ModelMyFunction>();
        ModelMyFunction share_wx = new ModelMyFunction(context.getResources().getString(R.string.wechat_share), R.drawable.ic_wechat2);
        ModelMyFunction share_wx_pyq = new ModelMyFunction(context.getResources().getString(R.string.moments), R.drawable.ic_wechat_moments);
        ModelMyFunction share_qq = new ModelMyFunction(context.getResources().getString(R.string.qq_share), R.drawable.ic_qq);
        ModelMyFunction share_dd = new ModelMyFunction(context.getResources().getString(R.string.dingding), R.drawable.ic_dingding);
        ModelMyFunction share_wb = new ModelMyFunction(context.getResources().getString(R.string.sina), R.drawable.ic_sina);
        ModelMyFunction feedback = new ModelMyFunction(context.getResources().getString(R.string.feedback), R.drawable.ic_more_report);
        functions.add(share_wx);
        functions.add(share_wx_pyq);
        functions.add(share_qq);
        functions.add(share_dd);
        functions.add(share_wb);
        functions.add(feedback);
        View view = inflater.inflate(R.layout.popup_screen_shot, null);
        // The dialog size comes from UnitSociax.getDpi: 77% of element 0 by 60% of element 1.
        final Dialog dialog = new Dialog(context, com.dordeno.tschat.R.style.my_dialog);
        dialog.addContentView(view, new ViewGroup.LayoutParams((int) (UnitSociax.getDpi(context)[0] * 0.77), (int) (UnitSociax.getDpi(context)[1] * 0.6)));
        // Touches outside do not close the dialog; the close button or a chosen entry dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        final ImageView iv_screen_shot = (ImageView) view.findViewById(R.id.iv_screen_shot);
        ImageButton ib_close_shot = (ImageButton) view.findViewById(R.id.ib_close_shot);
        final GridView gv_share_platform = (GridView) view.findViewById(R.id.gv_share_platform);
        AdapterSharePlatform adapter = new AdapterSharePlatform(context, functions);
        gv_share_platform.setAdapter(adapter);
        gv_share_platform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by the text in the clicked cell's tv_platform_name rather
                // than by position, so the label resources must stay distinct from each other.
                TextView tv_platform_name = (TextView) view.findViewById(R.id.tv_platform_name);
                if (tv_platform_name != null && !NullUtil.isStringEmpty(tv_platform_name.getText().toString())) {
                    // The two Wechat entries share without a client check and close the dialog
                    // first.
                    if (context.getResources().getString(R.string.wechat_share).equals(tv_platform_name.getText().toString())) {
                        dialog.dismiss();
                        startShare(Wechat.NAME);
                    }
                    if (context.getResources().getString(R.string.moments).equals(tv_platform_name.getText().toString())) {
                        dialog.dismiss();
                        startShare(WechatMoments.NAME);
                    }
                    if (context.getResources().getString(R.string.qq_share).equals(tv_platform_name.getText().toString())) {
                        // isClientValid answers through a callback. If the client is missing, a
                        // toast is shown and the dialog stays open; only a valid client closes it
                        // and starts the share.
                        Platform platform = ShareSDK.getPlatform(QQ.NAME);
                        platform.isClientValid(new ShareSDKCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastUtils.showToastWithImg(context, "您没有安装QQ客户端~", 20);
                                    return;
                                } else {
                                    dialog.dismiss();
                                    startShare(QQ.NAME);
                                }
                            }
                        });
                    }
                    if (context.getResources().getString(R.string.dingding).equals(tv_platform_name.getText().toString())) {
                        // This entry checks the installed package by name, synchronously, instead
                        // of asking ShareSDK. Returning early leaves the dialog open.
                        boolean isAppInstalled = PackageUtils.isAvilible(context, "com.alibaba.android.rimet");
                        if (!isAppInstalled) {
                            ToastUtils.showToastWithImg(context, "您没有安装钉钉客户端~", 20);
                            return;
                        } else {
                            dialog.dismiss();
                            startShare(Dingding.NAME);
                        }
                    }
                    if (context.getResources().getString(R.string.sina).equals(tv_platform_name.getText().toString())) {
                        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        platform.isClientValid(new ShareSDKCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastUtils.showToastWithImg(context, "您没有安装微博客户端~", 20);
                                    return;
                                } else {
                                    dialog.dismiss();
                                    startShare(SinaWeibo.NAME);
                                }
                            }
                        });
                    }
                    // Feedback does not share: it passes the screenshot path to ActivityFeedBack
                    // as the screenShotPath extra.
                    if (context.getResources().getString(R.string.feedback).equals(tv_platform_name.getText().toString())) {
                        dialog.dismiss();
                        Intent intent_feedback = new Intent(context, ActivityFeedBack.class);
                        intent_feedback.putExtra("screenShotPath", screenShotPath);
                        context.startActivity(intent_feedback);
                    }
                }
            }
        });

        // Posted so it runs after the grid has been laid out and getHeight returns its real size.
        gv_share_platform.post(new Runnable() {
            @Override
            public void run() {
                FileInputStream fips = null;
                try {
                    fips = new FileInputStream(screenShotPath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fips);
                    int platFormHeight = gv_share_platform.getHeight();
                    // Example: a window height of 2000 gives dialogHei 1200. With a 400-pixel grid
                    // and dip2px(50) returning 150, the image height is 650. A 1080 by 1920 bitmap
                    // then gets width 1080/1920*650, about 365, which keeps its aspect ratio.
                    int dialogHei = (int) (UnitSociax.getWindowHeight(context) * 0.6);

                    float imgWidth = bitmap.getWidth();
                    float imgHeight = bitmap.getHeight();
                    int marginTopBottom = UnitSociax.dip2px(context, 50);
                    int real_iv_screen_shot_height = dialogHei - platFormHeight - marginTopBottom;
                    float real_iv_screen_shot_width = imgWidth / imgHeight * real_iv_screen_shot_height;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) real_iv_screen_shot_width, real_iv_screen_shot_height);
                    lp.gravity = Gravity.CENTER;
                    lp.setMargins(0, UnitSociax.dip2px(context, 18), 0, UnitSociax.dip2px(context, 12));
                    iv_screen_shot.setLayoutParams(lp);
                    iv_screen_shot.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fips != null) {
                        try {
                            fips.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        if (!dialog.isShowing())
            dialog.show();
        ib_close_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 分享加功能的弹窗
     */
    private void initShareAndFunctionPopup(Context context, List<ModelShareFunMore> funChildList, boolean isShareShow) {
        // Uses the horizontally scrolling layout. Views the layout already placed in ll_fun are
        // removed before the list items are added.
        View view = inflater.inflate(R.layout.share_app_popupwindow_horizontalscroll, null);
        initView(view);
        // When false, the whole share scroller is hidden and only the function items remain.
        if(!isShareShow) {
            ((HorizontalScrollView)view.findViewById(R.id.hsv_share)).setVisibility(View.GONE);
        }
        ll_fun.removeAllViews();
        int[] wh = PublicMethodUtil.getScreenOrientationWidthHeight(context);
        int width = wh[0];
        int marginRight = UnitSociax.dip2px(context, 25);
        setChildViewSize(context, width, ll_share, marginRight);
        // Unlike the plain sheet, ll_fun is filled from the list rather than sized from its
        // existing children.
        isShowAddChildView(context, width, funChildList, ll_fun, marginRight);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.popUpwindow_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Both layouts must contain every id looked up here, because each view is used straight away
     * to register this object as its click listener.
     */
    private void initView(View view) {
        btn_pop_cancel = (Button) view.findViewById(R.id.btn_pop_cancel);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        ll_fun = (LinearLayout) view.findViewById(R.id.ll_fun);
        ll_share_to_wechat = (LinearLayout) view.findViewById(R.id.ll_share_to_wechat);
        ll_share_to_wecomments = (LinearLayout) view.findViewById(R.id.ll_share_to_wecomments);
        ll_share_to_sina = (LinearLayout) view.findViewById(R.id.ll_share_to_sina);
        ll_share_to_qq = (LinearLayout) view.findViewById(R.id.ll_share_to_qq);
        ll_share_to_qzone = (LinearLayout) view.findViewById(R.id.ll_share_to_qzone);
        ll_share_to_dingding = (LinearLayout) view.findViewById(R.id.ll_share_to_dingding);
        btn_pop_cancel.setOnClickListener(this);
        ll_share_to_wechat.setOnClickListener(this);
        ll_share_to_wecomments.setOnClickListener(this);
        ll_share_to_sina.setOnClickListener(this);
        ll_share_to_qq.setOnClickListener(this);
        ll_share_to_qzone.setOnClickListener(this);
        ll_share_to_dingding.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Share rows pass an event key and label to SDKUtil, then either share
     * at once or wait for an asynchronous client check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.ll_goods_denounce:// 商品举报
                // A logged-out user is sent to ActivityLogin and the sheet stays open.
                if(Thinksns.isLogin()) {
                    mPopupWindow.dismiss();
                    // The sheet closes before the confirmation opens. The confirmation supplies
                    // its EditText through the listener below before the confirm callback reads
                    // it.
                    pup = new PopupWindowDialog1(context, "温馨提示", context.getResources().getString(R.string.denounce_alert),
                            "举报", "取消", "请输入举报理由");
                    pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                        @Override
                        public void setEditText(EditText et) {
                            et_denounce_content = et;
                        }
                    });
                    pup.setListenerSociax(new ListenerSociax() {
                        @Override
                        public void onTaskSuccess() {
                            // Trimmed, so a reason made only of spaces is rejected with a toast
                            // and no request is sent.
                            denounceContent = et_denounce_content.getText().toString().trim();

                            if (NullUtil.isStringEmpty(denounceContent)) {
                                ToastUtils.showToastWithImg(context, "请填写举报理由", 20);
                                return;
                            }
                            UnitSociax.showDialog(smallDialog);
                            // The report request runs on a new thread. Success becomes message 57
                            // for the handler; an exception posts a runnable that hides the
                            // progress dialog and shows a network toast.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = handler.obtainMessage();
                                    try {
                                        ModelBackMessage modelBackMessage = new Api.ReleaseGoodsApi().denounceCommodity(goods.getGoods_id(), denounceContent);
                                        UnitSociax.hideDialog(smallDialog);
                                        msg.what = 57;
                                        msg.obj = modelBackMessage;
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                UnitSociax.hideDialog(smallDialog);
                                                ToastUtils.showToastWithImg(context, "网络异常，请检查网络设置", 30);
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onTaskError() {

                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                    pup.show();
                } else {
                    context.startActivity(new Intent(context, ActivityLogin.class));
                }
                break;
            case R.id.ll_goods_collection:// 商品收藏
                if (Thinksns.isLogin()) {
                    final Api.ReleaseGoodsApi api = new Api.ReleaseGoodsApi();
                    // The favorite toggle happens on the server. The local flag is flipped only
                    // when JsonUtil reports success in the response, and then the icon is redrawn.
                    api.favoriteGoods(goods, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    goods.setFavorited(!goods.isFavorited());
                                    initCollect();
                                    if(weiboMoreClickListener != null) {
                                        weiboMoreClickListener.onCollect(1);
                                    }
                                    // Shows the message JsonUtil takes from the response, with the
                                    // given text as fallback.
                                    String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作成功");
                                    ToastUtils.showToastWithImg(context, msg, 10);
                                } else {
                                    if(weiboMoreClickListener != null) {
                                        weiboMoreClickListener.onCollect(0);
                                    }
                                    String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作失败");
                                    ToastUtils.showToastWithImg(context, msg, 30);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtils.showToastWithImg(context, "网络异常，请检查网络设置", 30);
                            ll_goods_collection.setEnabled(true);
                        }
                    });
                } else {
                    context.startActivity(new Intent(context, ActivityLogin.class));
                }
                break;
            case R.id.ll_copy_url:// 复制地址
                copyUrl();
                break;
            case R.id.ll_share_to_wechat:
                // Wechat rows start the share at once; the other platforms check their client
                // first.
                SDKUtil.UMengSingleProperty(context,"share_x", "微信");
                startShare(Wechat.NAME);
                break;
            case R.id.ll_share_to_wecomments:
                SDKUtil.UMengSingleProperty(context,"share_x", "朋友圈");
                startShare(WechatMoments.NAME);
                break;
            case R.id.ll_share_to_sina:
                SDKUtil.UMengSingleProperty(context,"share_x", "微博");
                // isClientValid reports through a callback, so startShare may run after onClick
                // has returned.
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.isClientValid(new ShareSDKCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showToastWithImg(context, "您没有安装微博客户端~", 20);
                            return;
                        } else {
                            startShare(SinaWeibo.NAME);
                        }
                    }
                });
                break;
            case R.id.ll_share_to_qq:
                SDKUtil.UMengSingleProperty(context,"share_x", "QQ");
                Platform platformQQ = ShareSDK.getPlatform(QQ.NAME);
                platformQQ.isClientValid(new ShareSDKCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showToastWithImg(context, "您没有安装QQ客户端~", 20);
                            return;
                        } else {
                            startShare(QQ.NAME);
                        }
                    }
                });
                break;
            case R.id.ll_share_to_qzone:
                SDKUtil.UMengSingleProperty(context,"share_x", "QQ空间");
                // The QQ client check also guards this row, and the share is then sent with
                // QZone.NAME.
                Platform platformQzon = ShareSDK.getPlatform(QQ.NAME);
                platformQzon.isClientValid(new ShareSDKCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showToastWithImg(context, "您没有安装QQ客户端~", 20);
                            return;
                        } else {
                            startShare(QZone.NAME);
                        }
                    }
                });
                break;
            case R.id.ll_share_to_dingding:
                SDKUtil.UMengSingleProperty(context,"share_x", "钉钉");
                Platform platformDingding = ShareSDK.getPlatform(Dingding.NAME);
                platformDingding.isClientValid(new ShareSDKCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showToastWithImg(context, "您没有安装钉钉客户端~", 20);
                            return;
                        } else {
                            startShare(Dingding.NAME);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sizes an image to fit above a share container inside a frame, then makes the frame visible.
     * The sizing runs in a posted runnable, after layout.
     */
    private void shareScreenShot(View view) {
        FrameLayout fl_frame = (FrameLayout) view.findViewById(R.id.fl_frame);
        final ImageView iv_screen_shot = (ImageView) view.findViewById(R.id.iv_screen_shot);
        final LinearLayout ll_share_container = (LinearLayout) view.findViewById(R.id.ll_share_container);
        ll_share_container.post(new Runnable() {
            @Override
            public void run() {
                FileInputStream fips = null;
                try {
                    fips = new FileInputStream(screenShotPath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fips);

                    int platFormHeight = ll_share_container.getHeight();
                    // Unlike the dialog version, this uses the full window height, and the margins
                    // are 25dp at top and bottom.
                    int dialogHei = UnitSociax.getWindowHeight(context);
                    float imgWidth = bitmap.getWidth();
                    float imgHeight = bitmap.getHeight();
                    int marginTopBottom = UnitSociax.dip2px(context, 50);
                    int real_iv_screen_shot_height = dialogHei - platFormHeight - marginTopBottom;
                    float real_iv_screen_shot_width = imgWidth / imgHeight * real_iv_screen_shot_height;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) real_iv_screen_shot_width, real_iv_screen_shot_height);
                    lp.gravity = Gravity.CENTER;
                    lp.setMargins(0, UnitSociax.dip2px(context, 25), 0, UnitSociax.dip2px(context, 25));
                    iv_screen_shot.setLayoutParams(lp);
                    iv_screen_shot.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fips != null) {
                        try {
                            fips.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        fl_frame.setVisibility(View.VISIBLE);
    }

    /**
     * 不刷新数据设置weiba_id
     *
     * @param weiba_id
     */
    public void setWeibaId(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    /**
     * 不刷新数据设置sid
     */
    public void setSid(int sid) {
        this.sid = sid;
    }

    /**
     * 点击复制地址
     */
    private void copyUrl() {
        // Tags 67 and 69 build a web page address from the trailer or goods id, and a missing
        // model copies nothing. Every other tag copies share_url as given.
        if (shareTag == 67) {
            if (trailerBean != null) {
                String trailerWebUrl = "https://app.example/index.php?app=wap&mod=Live&act=trailer_info&trailer_id=" + trailerBean.getTrailer_id();
                UnitSociax.copy(trailerWebUrl, context);
            }
        } else if(shareTag == 69) {
            if (goods != null) {
                String trailerWebUrl = "http://app.example/index.php?app=wap&mod=Goods&act=getGoodsInfo&goods_id=" + goods.getGoods_id();
                UnitSociax.copy(trailerWebUrl, context);
            }
        } else {
            UnitSociax.copy(share_url, context);
        }
    }

    /**
     * 初始化商品收藏
     */
    private void initCollect() {
        // The collected icon is shown only when goods exists and is favorited; a null goods falls
        // back to the uncollected icon.
        int collectImg = (goods != null && goods.isFavorited()) ? R.drawable.ic_more_collected : R.drawable.ic_more_collect;
        tv_goods_collection_icon.setBackgroundResource(collectImg);
    }

    /**
     * Closes the sheet first, then passes the platform and popup to FunctionThirdPlatForm and
     * picks the share routine by shareTag. A tag with no branch below only closes the sheet.
     */
    private void startShare(String name) {
        dismiss();
        final FunctionThirdPlatForm fun = new FunctionThirdPlatForm(context,
                ShareSDK.getPlatform(name), mPopupWindow);
        if (shareTag == 64) {
            fun.doShareLive(liveBean, cover_auction);
            fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                @Override
                public void shareSuccess() {
                    // Room hosts are not reported through joinActivitySuccess, but every
                    // successful live share still calls doShareCallback.
                    if(liveBean.getIs_host_user() != 1) {
                        Map<String, String> hash = new HashMap<String, String>();
                        hash.put("type", "live");
                        hash.put("param", "" + liveBean.getRoom_id());
                        UnitSociax.joinActivitySuccess(context, hash);
                    }
                    try {
                        Api.Live liveApi = new Api.Live();
                        liveApi.doShareCallback(new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    if("1".equals(response.getString("status"))) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void shareError() {

                }
            });
        } else if (shareTag == 67) {
            if (detail != null) {
                fun.doShareTrailer(detail);
            }
        } else if(shareTag == 69) {
            // Goods and trailer shares attach no finish listener, so nothing follows a successful
            // share.
            fun.doShareGoods(goods);
        } else if(shareTag == 74 || shareTag == 75) {
            // The tag value itself is forwarded, so both 74 and 75 reach doSharePic with their own
            // number.
            fun.doSharePic(pic_url, shareTag);
            fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                @Override
                public void shareSuccess() {
                    // Only the screenshot constructor sets this file, so other picture shares
                    // delete nothing.
                    if(screenShotPicFile != null && screenShotPicFile.exists()) {
                        screenShotPicFile.delete();
                    }
                }

                @Override
                public void shareError() {

                }
            });
        } else if (shareTag == 72) { // 微博
            if (weiboBean != null) {
                fun.doShareWeiBo(weiboBean);
                fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                    @Override
                    public void shareSuccess() {
                        Map<String, String> hash = new HashMap<String, String>();
                        // The report type comes from the post itself, and its sid is sent as the
                        // parameter.
                        hash.put("type", weiboBean.getType());
                        hash.put("param", "" + weiboBean.getSid());
                        UnitSociax.joinActivitySuccess(context, hash);
                    }

                    @Override
                    public void shareError() {

                    }
                });
            }
        } else if (shareTag == 78) { // 商城
            if (modelShop != null) {
                fun.doShareShop(modelShop);
                fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                    @Override
                    public void shareSuccess() {
                        Map<String, String> hash = new HashMap<String, String>();
                        hash.put("type", "mall_index");
                        hash.put("param", "" + modelShop.getStore_data().getStore_id());
                        UnitSociax.joinActivitySuccess(context, hash);
                    }

                    @Override
                    public void shareError() {

                    }
                });
            }
        } else if (shareTag == 77) { // 全子
            if (yuquan != null) {
                fun.doShareQuanZi(yuquan);
                fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                    @Override
                    public void shareSuccess() {
                        Map<String, String> hash = new HashMap<String, String>();
                        // Category id 3 is reported under a different type name from every other
                        // category.
                        if (yuquan.getWeiba().getCid() == 3) {
                            hash.put("type", "brand_weiba");
                        } else {
                            hash.put("type", "weiba");
                        }
                        hash.put("param", "" + yuquan.getWeiba().getWeiba_id());
                        UnitSociax.joinActivitySuccess(context, hash);
                    }

                    @Override
                    public void shareError() {

                    }
                });
            }
        } else if (shareTag == 71 || shareTag == 65) { // 网页
            // Tag 71 shares the page with no follow-up; 65 also requests the callback address
            // after a successful share.
            fun.doShareWeb(share_title, share_desc, share_url, share_icon);
            if (65 == shareTag) {
                fun.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                    @Override
                    public void shareSuccess() {
                        LogUtil.print("网页分享成功啦");
                        if(!NullUtil.isStringEmpty(sharecallbackurl)){
                            LogUtil.print("网页分享，sharecallbackurl="+sharecallbackurl);
                            // Every query parameter whose text contains oauth_token is dropped,
                            // which also removes oauth_token_secret. Example:
                            // base?a=1&oauth_token=x&b=2 becomes base?a=1&b=2. Without a '?', the
                            // whole string is split as parameters and no '?' is added back.
                            if(sharecallbackurl.indexOf("oauth_token")!=-1){
                                int query_index = sharecallbackurl.indexOf('?');
                                String str_oauth_token_base = query_index == -1 ? "" : sharecallbackurl.substring(0, query_index);
                                String[] str_oauth_token=sharecallbackurl.substring(query_index + 1).split("&");
                                String str_oauth_token_url="";
                                for (int i = 0,len=str_oauth_token.length; i < len; i++) {
                                    if(str_oauth_token[i].toString().indexOf("oauth_token")==-1){
                                        str_oauth_token_url+=str_oauth_token[i].toString()+"&";
                                    }
                                }
                                // Cuts off the trailing '&' added in the loop. If every parameter
                                // was removed, only the base remains.
                                if (!str_oauth_token_url.isEmpty()) {
                                    str_oauth_token_url = (query_index == -1 ? "" : "?") + str_oauth_token_url.substring(0, str_oauth_token_url.length()-1);
                                }
                                sharecallbackurl=str_oauth_token_base + str_oauth_token_url;
                            }
                            // The current token and secret are appended only for the app's own
                            // host. Each is joined with '?' or '&', depending on whether a query
                            // is already present.
                            if (isAppHostUrl(sharecallbackurl)) {
                                if (!TextUtils.isEmpty(ApiHttpClient.TOKEN)){
                                    sharecallbackurl += (sharecallbackurl.indexOf('?') == -1 ? "?" : "&") + "oauth_token=" + ApiHttpClient.TOKEN;
                                }
                                if (!TextUtils.isEmpty(ApiHttpClient.TOKEN_SECRET)) {
                                    sharecallbackurl += (sharecallbackurl.indexOf('?') == -1 ? "?" : "&") + "oauth_token_secret=" + ApiHttpClient.TOKEN_SECRET;
                                }
                            }

                            // The result of the GET request is only logged; a failure does not
                            // affect the share.
                            OKhttpUtils.getInstance().get(sharecallbackurl, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.print("网页分享后请求后台失败啦");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    LogUtil.print("网页分享后请求后台成功啦");
                                }
                            });
                        }
                    }

                    @Override
                    public void shareError() {

                    }
                });
            }
        }
    }

    public void setShareCallbackUrl(String sharecallbackurl) {
        this.sharecallbackurl = sharecallbackurl;
    }

    /**
     * Compares the parsed host case-insensitively. A string with no host, such as a relative path,
     * returns false.
     */
    private boolean isAppHostUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase("app.example");
    }

    /**
     * Builds six maps; each has bgId set to the same drawable and text set to a label ending in
     * its index, 0 to 5.
     */
    public List<Map<String, Object>> getSharedByData() {
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 6; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bgId", R.drawable.comment);
            map.put("text", "微信" + i);
            listItem.add(map);
        }
        return listItem;
    }

    class PopupWindowHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 57 closes the sheet, hides the keyboard for the reason field, shows the
            // server message and closes the confirmation dialog.
            switch (msg.what) {
                case 57:
                    mPopupWindow.dismiss();
                    ModelBackMessage ms = (ModelBackMessage) msg.obj;
                    UnitSociax.hideSoftKeyboard(context, et_denounce_content);
                    ToastUtils.showToastWithImg(context, ms.getMsg(), 20);
                    pup.dimiss();
                    break;
            }
        }
    }

    /**
     * 底部弹单
     */
    public void showBottom(View view) {
        // Does nothing when no popup exists or it is already showing, so repeated calls do not dim
        // twice. Otherwise the popup is placed at the bottom of the anchor view's window.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.4f);
        }
    }

    public void dismiss() {
        if (mPopupWindow == null)
            return;
        mPopupWindow.dismiss();
    }

    /**
     * Only an Activity context has a window to change. The change is applied on the UI thread, so
     * callers on any thread can use it.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (context instanceof Activity) {
            final Window window = ((Activity) context).getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha;
            // For shareTag 64 no flags are changed and setAttributes is not called here.
            if (shareTag == 64 ){
            }else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Full opacity clears the dim flag; any other value sets it, along with
                        // the new alpha.
                        if (bgAlpha == 1) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        } else {
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                        window.setAttributes(lp);
                    }
                });
            }
        }
    }

    /**
     * 是否显示添加的功能选项
     */
    private void isShowAddChildView(Context context, int width, List<ModelShareFunMore> funChildList, LinearLayout ll_fun, int marginRight) {
        // Each item becomes an inflated cell with its icon, text and listener, tagged with its
        // ModelShareFunMore. A null or empty list hides the row.
        if (funChildList != null && funChildList.size() > 0) {
            // Four cells fit in the width after 140dp of spacing. Example: with 1080 pixels and
            // dip2px(140) returning 420, each cell is (1080-420)/4 = 165 pixels, and its icon
            // becomes 165 by 165.
            int layoutWidth = (width - UnitSociax.dip2px(context, 140)) / 4;
            // One LayoutParams instance is shared by all cells, and setting the same right margin
            // on each pass keeps them identical.
            LinearLayout.LayoutParams childViewParam = new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int index = 0; index < funChildList.size(); index++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_fun_popwindow, null);
                TextView tv_fun_icon = (TextView) view.findViewById(R.id.tv_fun_icon);
                TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
                ModelShareFunMore shareFunMore = funChildList.get(index);
                int imgId = shareFunMore.getImageDrawbleId();
                String funName = shareFunMore.getDesc();
                tv_fun_icon.setBackgroundResource(imgId);
                tv_fun.setText(funName);

                // 修改控件宽高
                LinearLayout.LayoutParams funLp = (LinearLayout.LayoutParams) tv_fun_icon.getLayoutParams();
                funLp.height = layoutWidth;
                funLp.width = layoutWidth;
                tv_fun_icon.setLayoutParams(funLp);

                childViewParam.setMargins(0, 0, marginRight, 0);
                view.setLayoutParams(childViewParam);
                view.setTag(shareFunMore);
                ListenerShareButtomFunOnClick funOnClick = shareFunMore.getListenerShareButtomFunOnClick();
                // An item without a listener is still shown but does nothing when clicked.
                if (funOnClick != null) {
                    view.setOnClickListener(funOnClick);
                }
                ll_fun.addView(view);
            }
            ll_fun.setVisibility(View.VISIBLE);
        } else {
            ll_fun.setVisibility(View.GONE);
        }
    }

    // 设置分享布局大小
    private void setChildViewSize(Context context, int width, LinearLayout parentLayout, int marginRight) {
        // Turns the icon of each child cell into a square of the computed width and hides the
        // parent when no child is visible; a null parent is ignored.
        if (parentLayout != null) {
            int layoutWidth = (width - UnitSociax.dip2px(context, 140)) / 4;
            int childCount = parentLayout.getChildCount();
            LinearLayout.LayoutParams childViewParam = new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            boolean isAnyChildViewShow = false;
            for (int index = 0; index < childCount; index++) {
                // Each child is cast to LinearLayout, so the row may hold only LinearLayout cells,
                // and the first child of each cell is taken as its icon TextView.
                LinearLayout childView = (LinearLayout) parentLayout.getChildAt(index);
                if (childView != null && childView.getChildCount() > 0) {
                    TextView tv_child_icon = (TextView) childView.getChildAt(0);
                    if (tv_child_icon != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_child_icon.getLayoutParams();
                        layoutParams.height = layoutWidth;
                        layoutParams.width = layoutWidth;
                        tv_child_icon.setLayoutParams(layoutParams);
                    }
                }

                childViewParam.setMargins(0, 0, marginRight, 0);
                childView.setLayoutParams(childViewParam);

                // Visibility is read as it stands before this call, so rows hidden earlier count
                // as hidden.
                if (childView.getVisibility() == View.VISIBLE) {
                    isAnyChildViewShow = true;
                }
            }

            if (isAnyChildViewShow) {
                parentLayout.setVisibility(View.VISIBLE);
            } else {
                parentLayout.setVisibility(View.GONE);
            }
        }
    }
}
