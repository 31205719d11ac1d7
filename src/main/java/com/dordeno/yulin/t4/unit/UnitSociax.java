/*
 * Static helpers for the app's pages. The only instance state is removeHtml; the only shared
 * mutable state is the tap timestamp. Screen launches go through the private startActivity, which
 * adds a new-task flag for non-Activity contexts. Server-gated routes post a request through
 * OKhttpUtils, show and hide the optional SmallDialog around it, and choose the target screen in
 * the callback. Content text is built by buildContent, which lays click spans for links, topics
 * and mentions over plain or HTML text, then lets addFaces swap emoji codes for images. Feed
 * blocks inflate one block per ViewStub through insertBlock and fill its row through fillCards,
 * using one CardBinder per item kind.
 */
package com.dordeno.yulin.t4.unit;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.tschat.bean.ModelCommodityInChat;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelStartAds;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.chat.ActivityDaily;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.Listener.onWebViewLoadListener;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commodity.ActivityReleaseCommodity;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMyBuyed;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMySelled;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityZhuLiRenTuiGuang;
import com.dordeno.yulin.t4.android.live.TCAuctionLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCPublishSettingActivity;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationStatus;
import com.dordeno.yulin.t4.android.live.course.ActivityCourseDetail;
import com.dordeno.yulin.t4.android.live.mylive.ActivityLivePermissionStatus;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive;
import com.dordeno.yulin.t4.android.live.mylive.ActivityRequestLiveIdentify;
import com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ChatActivity;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.base.ChatInfo;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect;
import com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBaseNew;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.CityAllBean;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.model.ModelUserManageInfo;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.TIMConversationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.functions.Consumer;

/**
 * The app's router and helpers.
 * <p>
 * Routing: {@link #adsAndNotificationJump} opens the screen an ad, a menu entry, a notice or a
 * push names by its (type, data) pair; the chat entries open the IM chat screen; the posting
 * entries (jumpRecordVideo, selectMulPic, jumpToReleaseWeibo) lead to the post composer; the live
 * entries check the real-name and live-permission state before the live setup screen.
 * <p>
 * Helpers: screen metrics, soft keyboard, dialogs, parsing of numbers and JSON, price and count
 * formatting, search histories, content text with topics / mentions / links / emoji, and the
 * blocks inserted into the feed (circles, archives, goods, lives, topics, ads).
 * Web pages of the site are built from the site_url setting, never from a fixed address.
 */
public class UnitSociax {

    /** Request code of the video recorder / picker (ActivityVideoRecordAndSelect) for a post's video. */
    private static final int REQUEST_RELEASE_VIDEO = 308;
    /**
     * Shared by every caller of criticalStrikeClick in the process, so a tap accepted on one
     * screen also blocks a tap on another within the interval. It starts at 0, so the first call
     * is always accepted.
     */
    private static long lastStrikeClickTime;

    /**
     * Set once in the constructor; it only affects htmlRemoveTag.
     */
    private final boolean removeHtml;

    /** @param removeHtml whether htmlRemoveTag strips markup (true) or returns text unchanged */
    public UnitSociax(boolean removeHtml) {
        this.removeHtml = removeHtml;
    }

    /** Text of an HTML fragment without its tags and entities, e.g. "&lt;p&gt;a&amp;amp;b&lt;/p&gt;" gives "a&amp;b". */
    public String htmlRemoveTag(String html) {
        // Null input gives an empty string whatever removeHtml is.
        if (html == null) {
            return "";
        }
        if (!removeHtml) {
            return html;
        }
        // Html.fromHtml resolves tags and entities; trim then drops the line breaks that block
        // tags such as p leave around the text.
        return Html.fromHtml(html).toString().trim();
    }

    // ============================================================ routing

    /**
     * Opens what an ad, a notice or a push points at. The (type, data) pairs:
     * <ul>
     * <li>url / token_url: the page at data (token_url: with the user's oauth pair);</li>
     * <li>weiba / brand: a circle's detail (data: weiba_id), interest or brand circle;</li>
     * <li>post / postimage / postvideo: a post (data: feed_id); postrichtext: a long post (data: post_id);</li>
     * <li>topic: a topic (data: its name); user: a user's page (data: uid);</li>
     * <li>goods: mall goods (data: goods_commonid); auction: an auction lot (data: auction_goods_id);
     * store: a shop (data: store_id);</li>
     * <li>live: a live room (data: live_id); trailer: a live trailer (data: trailer_id);
     * course: a course (data: course_id);</li>
     * <li>select_home / select_live / select_neighbor: a tab of the home screen;</li>
     * <li>daily: the daily report (a push of a new report);</li>
     * <li>director_info: the director (主理人) plan: the director's page for a director, else the
     * plan's sign-up page. It needs a login.</li>
     * </ul>
     * An unknown type opens nothing. {@code dialog} (may be null) shows while a lookup runs.
     */
    public static void adsAndNotificationJump(ModelAds ads, final SmallDialog dialog, final Context context) {
        // Without a type there is nothing to route. Null data is accepted and becomes an empty
        // string below.
        if (ads == null || context == null || TextUtils.isEmpty(ads.getType())) {
            return;
        }
        String type = ads.getType();
        // Trimmed so ids such as " 12 " parse and URLs carry no stray spaces.
        String data = ads.getData() == null ? "" : ads.getData().trim();
        // Stays null only in the cases that return before startActivity is reached.
        Intent intent = null;
        switch (type) {
            case "url":
            case "token_url":
                // An empty address opens nothing rather than a blank web page.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data);
                // Plain url leaves the "type" extra unset; only token_url sets it.
                if ("token_url".equals(type)) {
                    intent.putExtra("type", "token_url");
                }
                // The page title is passed only when the entry has one.
                if (!TextUtils.isEmpty(ads.getTitle())) {
                    intent.putExtra("title", ads.getTitle());
                }
                break;
            case "weiba":
                intent = new Intent(context, ActivityInterestQuanDetail.class);
                // stringParseInt gives 0 for empty or non-numeric data, so a bad id still opens
                // the screen, with weiba_id 0.
                intent.putExtra("weiba_id", stringParseInt(data));
                break;
            case "brand":
                intent = new Intent(context, ActivityBrandQuanDetail.class);
                intent.putExtra("weiba_id", stringParseInt(data));
                break;
            case "post":
            case "postimage":
            case "postvideo":
                intent = new Intent(context, ActivityPostDetailVideo.class);
                // The type itself is forwarded so the shared detail screen knows which kind of
                // post it shows.
                intent.putExtra("type", type);
                intent.putExtra("feed_id", stringParseInt(data));
                break;
            case "postrichtext":
                intent = new Intent(context, ActivityPostDetailVideo.class);
                intent.putExtra("type", type);
                // Long posts use post_id instead of feed_id; both go to the same detail screen.
                intent.putExtra("post_id", stringParseInt(data));
                break;
            case "topic":
                intent = new Intent(context, ActivityTopic.class);
                // A topic is addressed by its name, passed as text without parsing.
                intent.putExtra("topic_name", data);
                break;
            case "user":
                intent = new Intent(context, ActivityUserInfo.class);
                intent.putExtra("uid", stringParseInt(data));
                break;
            case "goods":
                intent = new Intent(context, ActivityCommodityDetailNew.class);
                // Goods and auction ids are passed as strings, unlike store or user ids, which are
                // parsed to int.
                intent.putExtra("goods_commonid", data);
                break;
            case "auction":
                intent = new Intent(context, ActivityAuctionDetailNew.class);
                intent.putExtra("auction_goods_id", data);
                break;
            case "store":
                intent = new Intent(context, ActivityShopIndex.class);
                intent.putExtra("store_id", stringParseInt(data));
                break;
            case "live":
                intent = new Intent(context, TCLivePlayerActivity.class);
                // This route always opens the regular live player; only LIVE_CARD below chooses
                // the auction player.
                intent.putExtra("live_id", data);
                break;
            case "trailer":
                intent = new Intent(context, ActivityTrailerDetail.class);
                intent.putExtra("trailer_id", data);
                break;
            case "course":
                intent = new Intent(context, ActivityCourseDetail.class);
                intent.putExtra("course_id", data);
                break;
            case "select_home":
            case "select_live":
            case "select_neighbor":
                intent = new Intent(context, ActivityHome.class);
                // The tab is named by the type string itself, e.g. "select_live".
                intent.putExtra("select_tab", type);
                break;
            case "daily":
                intent = new Intent(context, ActivityDaily.class);
                break;
            // Returns instead of breaking, because the target is only known after the server
            // answers in openDirectorInfo; without a login nothing further happens here.
            case "director_info":
                if (Thinksns.isLogin(context)) {
                    openDirectorInfo(context, dialog);
                }
                return;
            // Unknown types end here, so intent is never null when startActivity is reached.
            default:
                return;
        }
        startActivity(context, intent);
    }

    /** Director plan: Director/isDirector decides between the director's page and the sign-up page. */
    private static void openDirectorInfo(final Context context, final SmallDialog dialog) {
        // showDialog ignores a null dialog, so callers without one may pass null.
        showDialog(dialog);
        // A request with no parameters; its success flag alone carries the answer.
        OKhttpUtils.getInstance().doPost(context, new String[]{"Director", "isDirector"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(dialog);
                // A successful answer means the user is a director; any other answer, including a
                // failure reported by the server, leads to the sign-up page.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    startActivity(context, new Intent(context, ActivityZhuLiRenTuiGuang.class));
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // The sign-up page is built from the site_url resource through sitePage, and
                    // marked token_url like the url route.
                    intent.putExtra("url", sitePage(context, "mod=Director&act=index"));
                    intent.putExtra("type", "token_url");
                    intent.putExtra("title", "主理人计划");
                    startActivity(context, intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(dialog);
                // The server's error text is shown when present, else a generic network notice.
                ToastUtils.showToastWithImg(context, TextUtils.isEmpty(error_msg) ? "网络异常" : error_msg, 30);
            }
        });
    }

    /** A wap page of the site: "http://" + site_url[0] + "/index.php?app=wap&amp;" + query. */
    private static String sitePage(Context context, String query) {
        // Only the first entry of the site_url array is used; the query is appended after the
        // fixed wap path without encoding, so callers pass it already encoded.
        String[] sites = context.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
        return "http://" + sites[0] + "/index.php?app=wap&" + query;
    }

    private static void startActivity(Context context, Intent intent) {
        // Android refuses to start an activity from a non-Activity context, such as the
        // application or a service, unless FLAG_ACTIVITY_NEW_TASK is set; Activity contexts keep
        // the normal back stack.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** One-to-one chat with user {@code uid}; needs a login. */
    public static void chatToIMC2C(Activity activity, int uid, String name) {
        // One-to-one chats are identified by the user id as text.
        openChat(activity, TIMConversationType.C2C, String.valueOf(uid), name, null);
    }

    /** One-to-one chat that opens with a goods card (id, picture, title, price) to send. */
    public static void chatToIMC2CByGoods(Activity activity, int uid, String name, String goods_id, String img, String title, String price) {
        // The goods id is parsed to int and the price to double then float; unparsable text gives
        // 0 in either field.
        openChat(activity, TIMConversationType.C2C, String.valueOf(uid), name, new ModelCommodityInChat(stringParseInt(goods_id), title, (float) stringParseDouble(price), img));
    }

    /** Group chat {@code groupId} (a shop's customer group); needs a login. */
    public static void chatToIMGroup(Activity activity, String groupId, String groupName) {
        openChat(activity, TIMConversationType.Group, groupId, groupName, null);
    }

    /** Group chat that opens with a goods card to send. */
    public static void chatToIMGroupByGoods(Activity activity, String groupId, String groupName, String goods_id, String img, String title, String price) {
        openChat(activity, TIMConversationType.Group, groupId, groupName, new ModelCommodityInChat(stringParseInt(goods_id), title, (float) stringParseDouble(price), img));
    }

    private static void openChat(Activity activity, TIMConversationType type, String id, String name, ModelCommodityInChat goods) {
        // Checked here so every chat entry shares the null and login checks.
        if (activity == null || !Thinksns.isLogin(activity)) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(id);
        // With no display name the conversation id is shown as the title.
        chatInfo.setChatName(TextUtils.isEmpty(name) ? id : name);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // The goods card extra is only added for the ...ByGoods entries.
        if (goods != null) {
            intent.putExtra("otherInfo", goods);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the video recorder / picker; its result (video_path, cover_path, duration) comes back
     * with request code 308. {@code isSmart}: the video goes straight back to the caller (a
     * composer) instead of through the editor.
     */
    public static void jumpRecordVideo(final Activity activity, final boolean isSmart) {
        if (!Thinksns.isLogin(activity)) {
            return;
        }
        // RxPermissions' request emits a single Boolean that is true only when all three
        // permissions are granted.
        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    Intent intent = new Intent(activity, ActivityVideoRecordAndSelect.class);
                    intent.putExtra("isSmart", isSmart);
                    // The fixed request code 308 lets the caller's onActivityResult recognise the
                    // recorder's result.
                    activity.startActivityForResult(intent, REQUEST_RELEASE_VIDEO);
                } else {
                    // Any refusal, even of one permission, offers the settings page instead of
                    // opening the recorder.
                    jumpToPermissionSetting(activity, "请到设置中开启相机、麦克风和存储权限");
                }
            }
        });
    }

    /**
     * Opens the post composer. {@code type}: 25 video, 26 pictures, 58 long post. {@code data}:
     * what the recorder (video_path, duration) or the picture picker (select_result) returned,
     * or null. The circle (weiba_id, weiba_name) and the topic text ("#name#") preset the post.
     */
    public static void jumpToReleaseWeibo(Activity activity, Intent data, int type, int weiba_id, String weiba_name, String topic) {
        if (!Thinksns.isLogin(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ActivityCreateBaseNew.class);
        // All extras of the picker or recorder result are copied first, so the extras set below
        // win where a key is the same.
        if (data != null && data.getExtras() != null) {
            intent.putExtras(data.getExtras());
        }
        intent.putExtra(ActivityCreateBaseNew.INTENT_TYPE, type);
        // Only type 58 makes the composer a rich long post.
        intent.putExtra("isRich", type == 58);
        // The recorder's video_path and duration are also copied under the composer's own keys; a
        // missing duration gives 0.
        if (type == 25 && data != null) {
            intent.putExtra("videoPath", data.getStringExtra("video_path"));
            intent.putExtra("videoDurition", data.getLongExtra("duration", 0));
        }
        // An id of 0 or less means no circle is preset, and the name is then ignored.
        if (weiba_id > 0) {
            intent.putExtra("weiba_id", weiba_id);
            intent.putExtra("weiba_name", weiba_name);
        }
        if (!TextUtils.isEmpty(topic)) {
            intent.putExtra("topic_name", topic);
        }
        activity.startActivity(intent);
    }

    /**
     * Start of a live: the real-name state (Live/isVerified) decides between the live setup and
     * the real-name steps (see checkAuthStatusBeforeCreatLive). Needs a login.
     */
    public static void checkLiveRealNameAuth(final Activity activity) {
        if (!Thinksns.isLogin(activity)) {
            return;
        }
        // Same endpoint as publishFishGoodsPermission; here only the answer's state decides the
        // next screen.
        OKhttpUtils.getInstance().doPost(activity, new String[]{"Live", "isVerified"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // verified_status is read from the top level of the answer; when it is absent,
                    // "-1" leads to the real-name notes.
                    checkAuthStatusBeforeCreatLive(response.optString("verified_status", "-1"), activity);
                } else {
                    // Falls back to a fixed text when the server sends no message.
                    ToastUtils.showToastWithImg(activity, JsonUtil.getInstance().getMsgFromResponse(response, "获取认证状态失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(activity, "网络异常，请稍后再试", 30);
            }
        });
    }

    /**
     * Acts on a real-name state: "1" (passed) opens the live setup; "-1" (none) the real-name
     * notes that lead to the form; "0" (in review) and "2" (refused) the real-name state screen.
     */
    public static void checkAuthStatusBeforeCreatLive(String verifiedStatus, Activity activity) {
        Intent intent;
        // Every value other than "1", "0" and "2", including an empty or unknown one, leads to the
        // real-name notes screen.
        if ("1".equals(verifiedStatus)) {
            intent = new Intent(activity, TCPublishSettingActivity.class);
        } else if ("0".equals(verifiedStatus) || "2".equals(verifiedStatus)) {
            intent = new Intent(activity, ActivityAuthenticationStatus.class);
        } else {
            intent = new Intent(activity, ActivityAuthenticationKnows.class);
        }
        activity.startActivity(intent);
    }

    /**
     * Applying for live permission: the state of the user's application (Live/live_apply_info,
     * data.status: none, 0 in review, 1 granted, 2 refused; data.ptime: when it was handled)
     * opens the identity choice of a new application, the review state, or the user's lives.
     */
    public static void getLiveApplyInfo(final Activity activity, final SmallDialog dialog) {
        if (!Thinksns.isLogin(activity)) {
            return;
        }
        // The dialog stays up until one of the two callbacks hides it.
        showDialog(dialog);
        OKhttpUtils.getInstance().doPost(activity, new String[]{"Live", "live_apply_info"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(dialog);
                JSONObject data = response.optJSONObject("data");
                // A failed answer, no data object or no status all count as having no application
                // yet.
                if (!JsonUtil.getInstance().isSuccess(response) || data == null || !data.has("status")) {
                    activity.startActivity(new Intent(activity, ActivityRequestLiveIdentify.class));
                    return;
                }
                // An absent or non-numeric status becomes -1 and falls through to a new
                // application.
                int status = data.optInt("status", -1);
                if (status == 1) {
                    // Remembers the grant per user, e.g. for uid 42 under "42livePermissionSp".
                    PreferenceUtils.putBoolean(Thinksns.getMy().getUid() + "livePermissionSp", true);
                    activity.startActivity(new Intent(activity, ActivityMyLive.class));
                } else if (status == 0 || status == 2) {
                    Intent intent = new Intent(activity, ActivityLivePermissionStatus.class);
                    intent.putExtra("status", status);
                    // ptime is passed as text; optString gives "" when it is absent.
                    intent.putExtra("ptime", data.optString("ptime"));
                    activity.startActivity(intent);
                } else {
                    // Any status other than 0, 1 and 2 is treated like no application.
                    activity.startActivity(new Intent(activity, ActivityRequestLiveIdentify.class));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(dialog);
                ToastUtils.showToastWithImg(activity, "网络异常，请稍后再试", 30);
            }
        });
    }

    /**
     * Publishing second-hand goods needs a real name: when passed, the picture picker opens
     * (result with {@code requestCode}, then getPhotosForCreateCommodity); otherwise the
     * real-name steps.
     */
    public static void publishFishGoodsPermission(final Activity activity, final SmallDialog dialog, final int requestCode) {
        if (!Thinksns.isLogin(activity)) {
            return;
        }
        showDialog(dialog);
        OKhttpUtils.getInstance().doPost(activity, new String[]{"Live", "isVerified"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(dialog);
                // Read before the success check, so even a failed answer that carries "0" or "2"
                // opens the status screen.
                String status = response.optString("verified_status", "-1");
                // The picker opens only when the request succeeded and the user has passed.
                if (JsonUtil.getInstance().isSuccess(response) && "1".equals(status)) {
                    // Up to 9 pictures, none preselected, without GIFs; the result comes back with
                    // the caller's requestCode.
                    selectMulPic(activity, 9, null, false, requestCode);
                } else if ("0".equals(status) || "2".equals(status)) {
                    activity.startActivity(new Intent(activity, ActivityAuthenticationStatus.class));
                } else {
                    // Both the toast and the notes screen are shown, the toast first.
                    ToastUtils.showToastWithImg(activity, "发布闲置需先完成实名认证", 20);
                    activity.startActivity(new Intent(activity, ActivityAuthenticationKnows.class));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(dialog);
                ToastUtils.showToastWithImg(activity, "网络异常，请稍后再试", 30);
            }
        });
    }

    /** Hands the pictures picked for a new second-hand goods (select_result) to its release screen. */
    public static void getPhotosForCreateCommodity(Intent data, Activity activity) {
        if (data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        // No pictures means no release screen is opened.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Each path is wrapped in a PhotoModel with only its path set.
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String path : paths) {
            PhotoModel model = new PhotoModel();
            model.setPath(path);
            photos.add(model);
        }
        Intent intent = new Intent(activity, ActivityReleaseCommodity.class);
        // 40: a new goods (ActivityReleaseCommodity: 41 edits one, 42 publishes one again).
        intent.putExtra("type", 40);
        intent.putExtra("selectedPhotos", photos);
        activity.startActivity(intent);
    }

    /**
     * Picture picker for up to {@code maxCount} pictures; the paths come back as the string list
     * "select_result" with {@code requestCode}. Pictures already chosen are passed on.
     */
    public static void selectMulPic(Activity activity, int maxCount, ArrayList<PhotoModel> selected, boolean showGif, int requestCode) {
        Intent intent = new Intent(activity, ActivityVideoAndPicSelect.class);
        // The picker is always opened in its direct-return mode here.
        intent.putExtra("isSmart", true);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("show_gif", showGif);
        // Only pictures are passed back as the preselection; videos in the list are skipped.
        if (selected != null && !selected.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoModel model : selected) {
                if (!model.isVideo()) {
                    paths.add(model.getPath());
                }
            }
            // photoList is only set when there is a preselection.
            intent.putStringArrayListExtra("photoList", paths);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picture picker for one picture (the first of "select_result"). */
    public static void selectSinglePic(Activity activity, boolean showGif, int requestCode) {
        // A multi-picker limited to one; the single path is the first entry of "select_result".
        selectMulPic(activity, 1, null, showGif, requestCode);
    }

    /**
     * One picture from the gallery, cropped to aspectX:aspectY at width x height when
     * {@code isCrop}, handed to the listener.
     */
    public static void selectPhotoIsCropByPictureSelector(Activity activity, boolean isCrop, int width, int height,
                                                          int aspectX, int aspectY, final OnSelectPhotoListener listener) {
        // Gallery of images only, loaded through GlideEngine, in single-choice mode; the aspect
        // ratio and output size only take effect when isCrop is true.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(isCrop)
                .withAspectRatio(aspectX, aspectY)
                .cropImageWideHigh(width, height)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null listener or an empty result is ignored.
                        if (listener != null && result != null && !result.isEmpty()) {
                            listener.Select(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public interface OnSelectPhotoListener {
        void Select(List<LocalMedia> medias);
    }

    /** Asks for permissions; the listener hears whether all were granted. */
    public static void requestRxPermissions(Activity activity, String[] permissions, final OnRxPermissionsListener listener) {
        // RxPermissions' request emits one combined Boolean, true only when every permission is
        // granted.
        new RxPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                // Only the boolean overload is called here, so the listener must not be null.
                listener.accept(granted);
            }
        });
    }

    public interface OnRxPermissionsListener {
        void accept(boolean granted);

        void accept(com.tbruyelle.rxpermissions2.Permission permission);
    }

    /**
     * Province, city and district, picked one level after the other from the server's areas
     * (User/getArea, data: the areas under area_id; 0 gives the provinces).
     */
    public static void getCityAdress(final Activity activity, final OnInitGetCityListener listener) {
        // The chain starts at area_id 0, the provinces, with an empty list of picked areas.
        pickArea(activity, 0, new ArrayList<CityAllBean>(), listener);
    }

    private static void pickArea(final Activity activity, int parentId, final List<CityAllBean> picked, final OnInitGetCityListener listener) {
        Map<String, String> params = new HashMap<>();
        // The parent id goes to the server as text.
        params.put("area_id", String.valueOf(parentId));
        OKhttpUtils.getInstance().doPost(activity, new String[]{"User", "getArea"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A failed answer is treated like an empty level.
                List<CityAllBean> areas = JsonUtil.getInstance().isSuccess(response)
                        ? JsonUtil.getInstance().getDataArray(response, CityAllBean.class).getData() : null;
                // An empty first level is an error. An empty deeper level, such as a city with no
                // districts, finishes with what was picked, and the missing levels come back as ""
                // and 0.
                if (areas == null || areas.isEmpty()) {
                    if (picked.isEmpty()) {
                        ToastUtils.showToastWithImg(activity, "获取地区失败", 30);
                    } else {
                        finishAreaPick(picked, listener);
                    }
                    return;
                }
                // Final copy so the click listener can read the list.
                final List<CityAllBean> list = areas;
                String[] titles = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    titles[i] = list.get(i).getPickerViewText();
                }
                // The dialog title follows the depth: 0 picked asks for a province, 1 for a city,
                // 2 for a district.
                String[] levels = {"选择省份", "选择城市", "选择区县"};
                new AlertDialog.Builder(activity)
                        .setTitle(levels[Math.min(picked.size(), 2)])
                        .setItems(titles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same picked list is passed down every level, so each choice
                                // appends to it.
                                picked.add(list.get(which));
                                // Below three choices the chosen area's children are fetched next;
                                // the third choice ends the chain.
                                if (picked.size() < 3) {
                                    pickArea(activity, list.get(which).getArea_id(), picked, listener);
                                } else {
                                    finishAreaPick(picked, listener);
                                }
                            }
                        }).show();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure at any level ends the chain with a toast, and the listener is not
                // called.
                ToastUtils.showToastWithImg(activity, "获取地区失败", 30);
            }
        });
    }

    private static void finishAreaPick(List<CityAllBean> picked, OnInitGetCityListener listener) {
        // Defaults for levels that were never picked.
        String[] names = {"", "", ""};
        int[] ids = {0, 0, 0};
        for (int i = 0; i < picked.size() && i < 3; i++) {
            names[i] = picked.get(i).getTitle();
            ids[i] = picked.get(i).getArea_id();
        }
        // Called once per completed chain with all three levels.
        listener.choiceCity(names[0], names[1], names[2], ids[0], ids[1], ids[2]);
    }

    public interface OnInitGetCityListener {
        void choiceCity(String province, String city, String area, int provinceId, int cityId, int areaId);
    }

    /** Reports a share that takes part in a running activity (ActivityLucky/activityCallback: type, param). */
    public static void joinActivitySuccess(final Context context, Map<String, String> params) {
        OKhttpUtils.getInstance().doPost(context, new String[]{"ActivityLucky", "activityCallback"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String msg = JsonUtil.getInstance().getMsgFromResponse(response, "");
                // A toast only when the server succeeds and sends a message; otherwise the report
                // passes silently.
                if (JsonUtil.getInstance().isSuccess(response) && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastWithImg(context, msg, 10);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed report is logged only; the user is not told.
                LogUtil.e("joinActivitySuccess", error_msg);
            }
        });
    }

    /** Opens another app by its package, or its store page when it is not installed. */
    public static void launchapp(Activity activity, String packageName) {
        // Null when the package is not installed or has no launcher screen.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // resolveActivity returns null when no installed app handles market links, so
            // startActivity is not called.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                ToastUtils.showToastWithImg(activity, "未安装该应用", 20);
                return;
            }
        }
        activity.startActivity(intent);
    }

    /** The app's page in the system settings. */
    public static void toSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI, so the settings screen shows this app's own details.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Same as toSetting, for the permission screen. */
    public static void jumpSettings(Activity activity) {
        toSetting(activity);
    }

    /** Tells why a permission is needed and offers the app's settings page. */
    public static void jumpToPermissionSetting(final Activity activity, String message) {
        // Text size 16, and cancelable, so back or a tap outside also just closes it.
        createTwoBtnDialog(activity, message, 16, "去设置", "取消", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toSetting(activity);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /** Whether the task's top screen is of class {@code cls}. */
    public static boolean isActivityTop(Class<?> cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the top task only; on recent Android versions the list holds
        // only this app's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Compares full class names, so a subclass on top does not count.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && cls.getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /** Whether the app is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches the process named after the package, i.e. the app's main process.
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts, not visible or service levels.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True unless another call came within {@code interval} ms (a guard against repeated taps). */
    public static synchronized boolean criticalStrikeClick(long interval) {
        long now = System.currentTimeMillis();
        // The window runs from the last accepted call, which a rejected call does not move; e.g.
        // interval 500, last accepted 1000, now 1300 gives 300 < 500 and false.
        if (now - lastStrikeClickTime < interval) {
            return false;
        }
        lastStrikeClickTime = now;
        return true;
    }

    // ============================================================ screen, keyboard, dialogs

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        // Resource metrics can leave out system bars; getDpi reads the real display size instead.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the whole screen, status bar included, e.g. for a full-screen player. */
    public static int getWindowHeightHaveStatuBarHeight(Activity activity) {
        return getDpi(activity)[1];
    }

    /** Width and height of the whole display in pixels. */
    public static int[] getDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system decorations such as the status and navigation bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Sets a view's size in pixels. */
    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view without params gets plain ViewGroup.LayoutParams; the parent may replace them
            // with its own kind when it adds the view.
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Makes a ListView inside a scrolling page as tall as all its rows. */
    public static void setMoreListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // AT_MOST width: the list's own width once laid out, else the screen width, so rows wrap
        // as they will on screen.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
                : getWindowWidth(listView.getContext()), View.MeasureSpec.AT_MOST);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh, without a recycled view, so the cost grows with the
            // number of rows.
            View item = adapter.getView(i, null, listView);
            // An UNSPECIFIED height lets each row report its natural height.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows; e.g. 3 rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view the decor view still provides the window token.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0: the keyboard is hidden whether it was opened explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyborad(Context context, EditText editText) {
        // Made focusable first, since requestFocus does nothing on a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showDialog(Dialog dialog) {
        // Null or already showing: nothing to do, and show is not called twice.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        // Dialog contexts are often wrappers, such as ContextThemeWrapper; unwrapping finds the
        // Activity behind them.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Showing a dialog on a finishing Activity fails with a BadTokenException, so the dialog
        // is skipped instead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public static void hideDialog(Dialog dialog) {
        // Only a showing dialog is dismissed; null is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A notice with one button that closes it. */
    public static void createSingleBtnDialog(Context context, String message, String button) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
        builder.setMessage(message, 16);
        // Passing a null title shows the message alone.
        builder.setTitle(null, 0);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /** A question with two buttons; {@code cancelable}: whether back / a tap outside closes it. */
    public static void createTwoBtnDialog(Context context, String message, int textSize, String positive, String negative,
                                          boolean cancelable, DialogInterface.OnClickListener onPositive,
                                          DialogInterface.OnClickListener onNegative) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
        builder.setMessage(message, textSize);
        builder.setTitle(null, 0);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, onPositive);
        builder.setNegativeButton(negative, onNegative);
        builder.create();
    }

    /** Header shown while a MyCustomizeSwipeRefreshLayout is pulled: a spinner and a hint. */
    public static View createHeadView(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        // A fixed 50 dp tall row, full width, with its content centred.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 50)));
        ProgressBar progressBar = new ProgressBar(context);
        header.addView(progressBar, new LinearLayout.LayoutParams(dip2px(context, 20), dip2px(context, 20)));
        TextView hint = new TextView(context);
        hint.setText("正在刷新…");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setPadding(dip2px(context, 8), 0, 0, 0);
        header.addView(hint);
        return header;
    }

    /** Copies text to the clipboard. */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text is copied as an empty string; "text" is the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    /** Resource id by name and type, e.g. ("icon_level3", "drawable"); 0 when there is none. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isNetWorkON(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected, not merely connecting, counts as on.
        return info != null && info.isConnected();
    }

    public static boolean GPSIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS or network location, either one is enough.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the device can make phone calls. */
    public static boolean isPhone(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE marks devices without telephony, such as many tablets.
        return tm != null && tm.getPhoneType() != android.telephony.TelephonyManager.PHONE_TYPE_NONE;
    }

    // ============================================================ numbers, text, JSON

    /** An int from text ("12", "12.8" gives 12); 0 for empty or bad text. */
    public static int stringParseInt(String value) {
        // Goes through double, so the fraction is cut off toward zero, e.g. "-3.7" gives -3, and a
        // value beyond int range becomes Integer.MAX_VALUE or MIN_VALUE.
        return (int) stringParseDouble(value);
    }

    public static long stringParseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Tried as a long first to keep digits a double would lose, e.g. 9007199254740993.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Text with a fraction or exponent falls back to the double path, e.g. "12.8" gives
            // 12.
            return (long) stringParseDouble(value);
        }
    }

    public static double stringParseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Double syntax is accepted, e.g. "1e3" gives 1000.0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A money amount with two decimals: "12.5" gives "12.50"; bad text gives "0.00". */
    public static String stringFormat(String value) {
        // BigDecimal.valueOf goes through the double's shortest text form, so 2.675 is rounded
        // from "2.675" to "2.68".
        return BigDecimal.valueOf(stringParseDouble(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A price without needless zeros: "12.00" gives "12", "12.50" gives "12.5". */
    public static String formatGoodsPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        try {
            // toPlainString avoids the scientific form stripTrailingZeros can produce: "1200"
            // becomes 1.2E+3 internally but is returned as "1200".
            BigDecimal value = new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            return value.toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric text is returned unchanged.
            return price;
        }
    }

    /** A count in 万 from 10000 on: 12345 gives "1.2万", 9999 gives "9999". */
    public static String getWanString(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // "0.#" keeps at most one decimal with half-even rounding: 15000 gives "1.5万", 99999 gives
        // "10万".
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    /** A count in w from 10000 on: 12345 gives "1.2w". */
    public static String getWString(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("0.#").format(count / 10000.0) + "w";
    }

    /** A value in thousands from 1000 on, one decimal: 1500 gives "1.5" (metres to kilometres). */
    public static String getKString(double value) {
        // Below 1000 the value keeps at most one decimal; from 1000 on exactly one, e.g. 1000
        // gives "1.0" and 1500 gives "1.5".
        if (value < 1000) {
            return new DecimalFormat("0.#").format(value);
        }
        return new DecimalFormat("0.0").format(value / 1000.0);
    }

    /** The current time in milliseconds, as text (file names). */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** A random int in [min, max). */
    public static int getRandomInteger(int min, int max) {
        // An empty or reversed range returns min instead of letting nextInt throw.
        if (max <= min) {
            return min;
        }
        // nextInt excludes its bound, so max itself is never returned; e.g. (0, 3) gives 0, 1 or
        // 2.
        return min + new Random().nextInt(max - min);
    }

    /**
     * One of the cached start-screen ad plans at random: plans sold by time (rule_type 1, CPT)
     * come before plans sold by views (2, CPM). Null for no plans.
     */
    public static ModelStartAds getRandomNum(List<ModelStartAds> plans) {
        if (plans == null || plans.isEmpty()) {
            return null;
        }
        List<ModelStartAds> cpt = new ArrayList<>();
        for (ModelStartAds plan : plans) {
            if (plan.getRule_type() == 1) {
                cpt.add(plan);
            }
        }
        // When no plan is CPT, every plan, whatever its rule_type, is eligible.
        List<ModelStartAds> pool = cpt.isEmpty() ? plans : cpt;
        // Uniform pick of an index in [0, size).
        return pool.get(getRandomInteger(0, pool.size()));
    }

    /** The value of a field of a JSON text, searched at the top and in its "data" object; "" if absent. */
    public static String getFieldValue(String json, String field) {
        try {
            // Text that is not a JSON object is logged, and "" is returned.
            JSONObject object = new JSONObject(json);
            if (object.has(field)) {
                // optString turns numbers and booleans into their text, e.g. 12 gives "12".
                return object.optString(field);
            }
            // A top-level field wins over a field of the same name in data.
            JSONObject data = object.optJSONObject("data");
            if (data != null && data.has(field)) {
                return data.optString(field);
            }
        } catch (JSONException e) {
            LogUtil.e("getFieldValue", e.getMessage());
        }
        return "";
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        try {
            // Gson reports bad input with runtime exceptions, so a mismatch gives null rather than
            // a crash.
            return new Gson().fromJson(json, cls);
        } catch (RuntimeException e) {
            LogUtil.e("parseJsonToBean", e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseJsonToList(String json, Type type) {
        try {
            // Errors give an empty list; a null json gives null, since Gson returns null for it.
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("parseJsonToList", e.getMessage());
            return new ArrayList<>();
        }
    }

    public static String parseBeanOrListToJson(Object object) {
        return new Gson().toJson(object);
    }

    /** Position of a post in a list, matched by its ids (post_id, feed_id); -1 if absent. */
    public static int getItemForPosition(WeiboBean item, List<WeiboBean> list) {
        if (item == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            WeiboBean other = list.get(i);
            // The same object matches at once.
            if (other == item) {
                return i;
            }
            // Both ids must be equal and not both 0; e.g. post 0, feed 7 matches another post 0,
            // feed 7, while a post with both ids 0 only matches itself.
            if (other != null && other.getPost_id() == item.getPost_id() && other.getFeed_id() == item.getFeed_id()
                    && (item.getPost_id() != 0 || item.getFeed_id() != 0)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a page into a load-more list: page 1 replaces the data, later pages are added; an
     * empty page ends loading. {@code after} then gets the page.
     */
    public static <T> void dealAdapter(BaseQuickAdapter<T, ? extends BaseViewHolder> adapter, int page, List<T> data,
                                       Function<List<T>, ?> after) {
        // A null page is treated as an empty one.
        List<T> pageData = data == null ? new ArrayList<T>() : data;
        if (page <= 1) {
            // Page 1 replaces the data even when empty, which clears the list.
            adapter.setNewData(pageData);
        } else if (!pageData.isEmpty()) {
            adapter.addData(pageData);
        }
        // Any empty page, the first included, tells the adapter there is nothing more to load.
        if (pageData.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        if (after != null) {
            // after always gets a non-null list.
            after.apply(pageData);
        }
    }

    /**
     * Freight of one goods to area {@code areaId} by its freight template: the sub-template whose
     * areas hold the area, else the template itself; "到付" when it is paid on delivery. The first
     * {@code num} pieces cost {@code price}, each further {@code add_num} started pieces cost
     * {@code add_price}; e.g. num 1, price 10, add_num 2, add_price 4 and 5 pieces: 10 + 2 * 4 = 18.
     */
    public static String getSingleGoodsFreight(String areaId, GoodsListBean goods) {
        FreightTemplateBean template = goods.getFreight_template();
        if (template == null) {
            // Without a template the preformatted freight is used, or "0".
            return TextUtils.isEmpty(goods.getGoods_freight_format()) ? "0" : goods.getGoods_freight_format();
        }
        FreightTemplateBean rule = template;
        // Searched only when sub-templates and an area are given; the first sub-template whose
        // comma list holds the id, spaces trimmed, wins.
        if (template.getSub_list() != null && !TextUtils.isEmpty(areaId)) {
            for (FreightTemplateBean sub : template.getSub_list()) {
                if (sub.getArea_ids() != null) {
                    for (String id : sub.getArea_ids().split(",")) {
                        if (areaId.equals(id.trim())) {
                            rule = sub;
                            break;
                        }
                    }
                }
                // Leaves the outer loop once the inner loop has picked a sub-template.
                if (rule != template) {
                    break;
                }
            }
        }
        // Paid on delivery wins over any amounts.
        if (rule.getIs_2pay() == 1) {
            return "到付";
        }
        // The raw amount is preferred; the formatted one is the fallback.
        String price = TextUtils.isEmpty(rule.getPrice()) ? rule.getPrice_format() : rule.getPrice();
        String addPrice = TextUtils.isEmpty(rule.getAdd_price()) ? rule.getAdd_price_format() : rule.getAdd_price();
        // First, step and pieces are at least 1, so the division below never divides by 0.
        int first = Math.max(1, stringParseInt(rule.getNum()));
        int step = Math.max(1, stringParseInt(rule.getAdd_num()));
        int pieces = Math.max(1, goods.getGoods_num());
        // Ceiling division of the pieces beyond the first ones; e.g. num 2, add_num 3 and 4 pieces
        // give (4 - 2 + 3 - 1) / 3 = 1 step.
        int extraSteps = pieces > first ? (pieces - first + step - 1) / step : 0;
        // The amounts stay strings and are combined through Arith; an empty amount counts as "0".
        return Arith.add(TextUtils.isEmpty(price) ? "0" : price,
                Arith.mul(TextUtils.isEmpty(addPrice) ? "0" : addPrice, String.valueOf(extraSteps)));
    }

    // ============================================================ histories and stored ids

    /** A search history (newest first) kept under {@code name}. */
    public static List<String> getHistory(String name) {
        List<String> history = new ArrayList<>();
        // Stored as the text of a JSON array of strings.
        String stored = PreferenceUtils.getString(name, "");
        if (TextUtils.isEmpty(stored)) {
            return history;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Unreadable text is logged, and only the entries read so far are returned.
            LogUtil.e("getHistory", e.getMessage());
        }
        return history;
    }

    /** Puts a search at the front of history {@code name}, once, keeping at most {@code max}. */
    public static void saveHistory(String keyword, String name, int max) {
        // Empty or blank searches are not kept.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        List<String> history = getHistory(name);
        // An equal earlier entry is removed so the search moves to the front; e.g. ["b","a"] and
        // "a" with max 2 give ["a","b"], then "c" gives ["c","a"].
        history.remove(keyword.trim());
        history.add(0, keyword.trim());
        // The oldest entries are cut from the end; a max of 0 or less empties the history.
        while (history.size() > max) {
            history.remove(history.size() - 1);
        }
        PreferenceUtils.putString(name, new JSONArray(history).toString());
    }

    public static void deleteSingleHistory(String keyword, String name) {
        List<String> history = getHistory(name);
        // Matched exactly, without the trimming saveHistory applies.
        history.remove(keyword);
        PreferenceUtils.putString(name, new JSONArray(history).toString());
    }

    /** Adds an id to the comma list under {@code key} (e.g. ads shown once: "ad_ids"). */
    public static void saveAdIds(String id, String key) {
        String stored = PreferenceUtils.getString(key, "");
        // An empty stored value splits to one empty entry, which matches no real id; e.g. "3,5"
        // with "7" becomes "3,5,7", with "5" stays as it is.
        for (String old : stored.split(",")) {
            if (old.equals(id)) {
                return;
            }
        }
        PreferenceUtils.putString(key, TextUtils.isEmpty(stored) ? id : stored + "," + id);
    }

    // ============================================================ files, bitmaps, caches

    /** A frame of a picked video for its cover; null when it cannot be read. */
    public static Bitmap getVideoCover(PhotoModel model) {
        if (model == null || TextUtils.isEmpty(model.getPath())) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.getPath());
            // getFrameAtTime without arguments lets the retriever choose the frame.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            LogUtil.e("getVideoCover", e.getMessage());
            return null;
        } finally {
            try {
                // Released in every case; a failure to release is only logged.
                retriever.release();
            } catch (Exception e) {
                LogUtil.e("getVideoCover", e.getMessage());
            }
        }
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Width and height are scaled separately, so the aspect ratio is not kept; e.g. 200×100 to
        // 100×100 scales by 0.5 and 1.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // filter true smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scale2Bitmap(float scale, Bitmap bitmap) {
        // Handed to the chat module's helper of the same name.
        return com.dordeno.tschat.unit.UnitSociax.scale2Bitmap(scale, bitmap);
    }

    /** A picture of a laid-out view as a JPEG file in the app's cache; null on failure. */
    public static File saveLinToImg(Activity activity, View view) {
        // Quality 100, the highest JPEG setting.
        return saveLinToImg(activity, view, 100);
    }

    /** Same at the given JPEG quality. */
    public static File saveLinToImg(Activity activity, View view, int quality) {
        // A view that is not laid out yet has no size to draw.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first: JPEG has no transparency, so see-through parts of the view come out white
        // rather than black.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // External cache when available, else the internal cache.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The name carries the current milliseconds, so two saves in the same millisecond would
        // share a file.
        File file = new File(dir, "share_" + getTimeStamp() + ".jpg");
        // try-with-resources closes the stream on every path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            LogUtil.e("saveLinToImg", e.getMessage());
            return null;
        } finally {
            // The bitmap is released on every path; only the file is returned.
            bitmap.recycle();
        }
    }

    /** Announces a saved file to the gallery; {@code showToast}: tell the user it was saved. */
    public static void addMedia(Context context, File file, boolean showToast) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file URI names the one file the media scanner should index.
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        if (showToast) {
            ToastUtils.showToastWithImg(context, "已保存到相册", 10);
        }
    }

    /** Size of the app's caches, e.g. "1.5MB". */
    public static String getCacheSize(Context context) {
        // Internal cache plus external cache when present.
        long size = folderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += folderSize(context.getExternalCacheDir());
        }
        // Binary units, e.g. 1536 bytes give "1.5KB" and 1572864 give "1.5MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return new DecimalFormat("0.0").format(size / 1024.0) + "KB";
        }
        return new DecimalFormat("0.0").format(size / 1024.0 / 1024.0) + "MB";
    }

    /** Empties the app's caches (files and images in memory). */
    public static void clearAppCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteChildren(context.getExternalCacheDir());
        }
        // Glide's memory cache may only be cleared on the main thread (ActivitySetting clears off it).
        final Context app = context.getApplicationContext();
        // On the main thread Glide is cleared directly; elsewhere the call is posted to the main
        // looper.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearMemory();
                }
            });
        }
    }

    /**
     * Clears the app's stored data: caches, settings (also those already loaded) and databases;
     * the app starts afresh as after its installation (the privacy policy is asked again).
     */
    public static void clearData(Context context) {
        clearAppCache(context);
        // The settings files live in shared_prefs under the app's data directory.
        File prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = prefs.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(".xml")) {
                // Cleared through the SharedPreferences API first, so instances already loaded in
                // memory are emptied too; deleting only the files would leave those values in
                // place. commit writes before the files are deleted.
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        // The emptied files are then removed.
        deleteChildren(prefs);
        // The databases folder is emptied the same way, files and subfolders.
        deleteChildren(new File(context.getApplicationInfo().dataDir, "databases"));
    }

    private static long folderSize(File dir) {
        // A null or missing path counts as 0 bytes.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A file counts with its own length; a folder is the sum of its children, recursively.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        // A null folder, or one that cannot be listed, is left alone.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied first, since File.delete cannot remove a folder that still has
            // content.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            // A delete that fails is skipped without notice.
            child.delete();
        }
    }

    // ============================================================ content text

    /** [name] codes of the emoji set. */
    private static final Pattern FACE = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * 1–30 characters between two #, none of them # or whitespace; "#a b#" is not a topic.
     */
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]{1,30})#");
    private static final Pattern AT = Pattern.compile("@([\\w\\u4e00-\\u9fa5\\-]{1,30})");
    /**
     * http or https followed by URL characters; a space or a CJK character ends the link.
     */
    private static final Pattern LINK = Pattern.compile("(https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+)");

    /**
     * Shows post content with clickable topics (#name#), mentions (@name) and links, and emoji.
     * {@code richSpan}: the server's rendered HTML of the content, used when given;
     * {@code prefix}: shown (bold colour) before the content, e.g. the author, or null.
     */
    public static void showContentLink(Context context, String richSpan, String prefix, String content, TextView textView) {
        // The rich span is used whenever it is non-empty, and is then parsed as HTML.
        textView.setText(buildContent(context, prefix, TextUtils.isEmpty(richSpan) ? content : richSpan, !TextUtils.isEmpty(richSpan), textView));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A reply under a comment in a post's detail: "name:content", the name coloured, with the same links. */
    public static void showContentLinkPostDetail(Context context, String uname, String richSpan, String content, TextView textView) {
        // The callers pass content as "name:text"; its name part is coloured. A rich span holds the text alone.
        String prefix = TextUtils.isEmpty(uname) ? null : uname + ":";
        if (TextUtils.isEmpty(richSpan)) {
            // Here content must not be null. The name prefix is only recognised when content
            // starts with exactly "uname:".
            boolean named = prefix != null && content.startsWith(prefix);
            // The recognised name is cut from the content and added back as the coloured prefix,
            // so it appears once.
            textView.setText(buildContent(context, named ? prefix : null, named ? content.substring(prefix.length()) : content, false, textView));
        } else {
            textView.setText(buildContent(context, prefix, richSpan, true, textView));
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A comment line ("name：content" or the content alone) at {@code textSize} sp. */
    public static void showContentLinkViewAndLinkMovementchat(Context context, String uname, String content, TextView textView, int textSize) {
        // Set before buildContent, which reads the text size to size the emoji.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A full-width colon, unlike the post detail's ":".
        textView.setText(buildContent(context, TextUtils.isEmpty(uname) ? null : uname + "：", content, false, textView));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Shows the emoji of a text being written in an edit box. */
    public static void showContentFaceView(Context context, SpannableStringBuilder text, EditText editText) {
        // Emoji are sized to the edit box's text, and the spans are added to the caller's builder
        // itself.
        addFaces(context, text, editText.getTextSize());
        editText.setText(text);
        // The cursor goes to the end of the text.
        editText.setSelection(text.length());
    }

    private static CharSequence buildContent(final Context context, String prefix, String content, boolean html, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
            // The prefix is coloured like the links, but it is not clickable.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#39A1FB")), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Marks where the content starts; matches that begin inside the prefix are skipped below.
        int start = builder.length();
        if (!TextUtils.isEmpty(content)) {
            // HTML content brings its own link spans, which the loop below replaces.
            builder.append(html ? Html.fromHtml(content) : content);
        }
        // links of rendered HTML open in the app's web page
        for (final URLSpan span : builder.getSpans(start, builder.length(), URLSpan.class)) {
            // Each URLSpan is swapped for a LinkSpan at the same range, so a tap opens the in-app
            // web page, and the link is drawn in the app's colour.
            int s = builder.getSpanStart(span);
            int e = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(context, span.getURL());
                }
            }, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A snapshot of the text; spans do not change it, so offsets found in it stay valid for
        // the builder.
        String text = builder.toString();
        Matcher topic = TOPIC.matcher(text);
        while (topic.find()) {
            // A topic starting in the prefix, e.g. in a name, is not linked.
            if (topic.start() < start) {
                continue;
            }
            final String name = topic.group(1);
            builder.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, ActivityTopic.class);
                    intent.putExtra("topic_name", name);
                    startActivity(context, intent);
                }
            }, topic.start(), topic.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher at = AT.matcher(text);
        while (at.find()) {
            if (at.start() < start) {
                continue;
            }
            // The user's page is opened by name, not by id.
            final String uname = at.group(1);
            builder.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, ActivityUserInfo.class);
                    intent.putExtra("uname", uname);
                    startActivity(context, intent);
                }
            }, at.start(), at.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only plain text is scanned for addresses; HTML links were handled above.
        if (!html) {
            Matcher link = LINK.matcher(text);
            while (link.find()) {
                final String url = link.group(1);
                builder.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        openUrl(context, url);
                    }
                }, link.start(), link.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Done last, so emoji images sit over ranges that may already carry link spans.
        addFaces(context, builder, textView.getTextSize());
        return builder;
    }

    private static void addFaces(Context context, SpannableStringBuilder builder, float textSize) {
        Matcher face = FACE.matcher(builder.toString());
        // Emoji are 1.2 times the text size; e.g. 40 px text gives 48 px squares.
        int size = (int) (textSize * 1.2f);
        while (face.find()) {
            // Names not in facesKeyString, or mapped to 0, stay as plain text.
            Integer res = ListFaceView.facesKeyString.get(face.group(1));
            if (res == null || res == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, res);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // ALIGN_BOTTOM puts the image on the line's bottom.
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), face.start(), face.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    /** A link coloured like the app's links, without underline. */
    private abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // The same colour as prefixes, and no underline, overriding ClickableSpan's default
            // look.
            ds.setColor(Color.parseColor("#39A1FB"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Loads HTML content into a WebView (images fit the width; {@code images}, when given, are
     * the pictures the page's script may open) and reports the page's start and end.
     */
    public static void appendWebViewContent(WebView webView, String html, Object images, final onWebViewLoadListener listener) {
        // Scripts are enabled for the content's own script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
        // The fragment is wrapped in a page whose viewport follows the device width, whose images
        // shrink to fit, and whose long words wrap.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        // No base URL, so the content's relative links and images have nothing to resolve against.
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }

    /** The icons of a user's groups (e.g. certified, admin) in a row, {@code heightDp} high. */
    public static void addUserGroup(Context context, List<String> icons, LinearLayout container, int heightDp) {
        // Emptied first, so a recycled row does not keep old icons.
        container.removeAllViews();
        if (icons == null || icons.isEmpty()) {
            // Without icons the row takes no space.
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        int height = dip2px(context, heightDp);
        for (String icon : icons) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            // Fixed height with wrapped width; adjustViewBounds keeps each icon's aspect ratio.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            // 3 dp before each icon, the first included.
            lp.setMargins(dip2px(context, 3), 0, 0, 0);
            container.addView(imageView, lp);
            Glide.with(context).load(icon).into(imageView);
        }
    }

    // ============================================================ blocks of lists

    /** How one item of a card row is shown and opened. */
    private interface CardBinder<T> {
        /**
         * Address of the card's picture, loaded with Glide.
         */
        String image(T item);

        String title(T item);

        /** Second line (a price, a count), or null. */
        String sub(T item);

        /**
         * What a tap on the card opens.
         */
        void open(Context context, T item);
    }

    /** Fills a row with one card per item (picture {@code sizeDp} square, title, second line). */
    private static <T> void fillCards(final Context context, LinearLayout row, List<?> items, Class<T> type,
                                      final CardBinder<T> binder, int sizeDp) {
        // Emptied first, so rebinding replaces the old cards; a null list leaves the row empty.
        row.removeAllViews();
        if (items == null) {
            return;
        }
        int size = dip2px(context, sizeDp);
        for (Object object : items) {
            // Mixed lists are filtered: only items of the requested class get a card, the rest are
            // skipped.
            if (!type.isInstance(object)) {
                continue;
            }
            final T item = type.cast(object);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            // Cards are as wide as their picture, with 8 dp between them.
            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardLp.setMargins(0, 0, dip2px(context, 8), 0);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(context).load(binder.image(item)).into(image);
            TextView title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(Color.parseColor("#333333"));
            title.setText(binder.title(item));
            card.addView(title);
            String subText = binder.sub(item);
            // A second line only when the binder gives text for it, drawn in red.
            if (!TextUtils.isEmpty(subText)) {
                TextView sub = new TextView(context);
                sub.setSingleLine(true);
                sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                sub.setTextColor(Color.parseColor("#FF4A4A"));
                sub.setText(subText);
                card.addView(sub);
            }
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each card keeps its own item for the click.
                    binder.open(context, item);
                }
            });
            row.addView(card, cardLp);
        }
    }

    /**
     * The block a feed row's stub turns into: a title above a horizontal row of cards
     * (layout unit_sociax_insert_block). Rebinding a recycled row reuses the block.
     */
    private static LinearLayout insertBlock(ViewStub stub, String title) {
        View block;
        // A ViewStub has a parent only until it is inflated; inflating removes it from the layout.
        if (stub.getParent() != null) {
            stub.setLayoutResource(com.dordeno.yulin.android.R.layout.unit_sociax_insert_block);
            block = stub.inflate();
            // The inflated block is kept in the stub's tag, so later binds of the same row find
            // it.
            stub.setTag(block);
        } else {
            block = (View) stub.getTag();
            // After inflation a stub's setVisibility applies to the inflated view, so a block
            // hidden elsewhere reappears.
            stub.setVisibility(View.VISIBLE);
        }
        TextView titleView = block.findViewById(com.dordeno.yulin.android.R.id.tv_insert_title);
        titleView.setText(title);
        // A null or empty title hides the title line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Callers fill this row with cards.
        return block.findViewById(com.dordeno.yulin.android.R.id.ll_insert_items);
    }

    private static final CardBinder<ModelWeiba> WEIBA_CARD = new CardBinder<ModelWeiba>() {
        public String image(ModelWeiba item) {
            // The logo when set, else the circle's avatar.
            return TextUtils.isEmpty(item.getLogo_url()) ? item.getAvatar_middle() : item.getLogo_url();
        }

        public String title(ModelWeiba item) {
            return item.getWeiba_name();
        }

        public String sub(ModelWeiba item) {
            return null;
        }

        public void open(Context context, ModelWeiba item) {
            Intent intent = new Intent(context, ActivityInterestQuanDetail.class);
            intent.putExtra("weiba_id", item.getWeiba_id());
            startActivity(context, intent);
        }
    };

    private static final CardBinder<ModelWeiba> BRAND_CARD = new CardBinder<ModelWeiba>() {
        public String image(ModelWeiba item) {
            // Same picture choice as the interest circle card.
            return WEIBA_CARD.image(item);
        }

        public String title(ModelWeiba item) {
            return item.getWeiba_name();
        }

        public String sub(ModelWeiba item) {
            return null;
        }

        public void open(Context context, ModelWeiba item) {
            Intent intent = new Intent(context, ActivityBrandQuanDetail.class);
            intent.putExtra("weiba_id", item.getWeiba_id());
            startActivity(context, intent);
        }
    };

    private static final CardBinder<RecordBean> RECORD_CARD = new CardBinder<RecordBean>() {
        public String image(RecordBean item) {
            return item.getPic_id_format();
        }

        public String title(RecordBean item) {
            return item.getTitle();
        }

        public String sub(RecordBean item) {
            return null;
        }

        public void open(Context context, RecordBean item) {
            Intent intent = new Intent(context, ActivityArchivesHomePage.class);
            intent.putExtra("archive_id", item.getArchive_id());
            startActivity(context, intent);
        }
    };

    private static final CardBinder<CommonBean> GOODS_CARD = new CardBinder<CommonBean>() {
        public String image(CommonBean item) {
            return item.getGoods_image();
        }

        public String title(CommonBean item) {
            return item.getGoods_name();
        }

        public String sub(CommonBean item) {
            // The minimum price without needless zeros, e.g. "12.50" gives "¥12.5".
            return "¥" + formatGoodsPrice(item.getGoods_price_min_format());
        }

        public void open(Context context, CommonBean item) {
            Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
            intent.putExtra("goods_commonid", item.getGoods_commonid());
            startActivity(context, intent);
        }
    };

    private static final CardBinder<AuctionGoodsBean> AUCTION_CARD = new CardBinder<AuctionGoodsBean>() {
        public String image(AuctionGoodsBean item) {
            return item.getGoods_image();
        }

        public String title(AuctionGoodsBean item) {
            return item.getGoods_name();
        }

        public String sub(AuctionGoodsBean item) {
            // The current auction price when set, else the start price.
            String price = TextUtils.isEmpty(item.getAuction_price_format()) ? item.getStart_price_format() : item.getAuction_price_format();
            return "¥" + formatGoodsPrice(price);
        }

        public void open(Context context, AuctionGoodsBean item) {
            Intent intent = new Intent(context, ActivityAuctionDetailNew.class);
            // The lot id goes as text, as the auction route does.
            intent.putExtra("auction_goods_id", String.valueOf(item.getAuction_goods_id()));
            startActivity(context, intent);
        }
    };

    private static final CardBinder<GoodsBean> SHOP_GOODS_CARD = new CardBinder<GoodsBean>() {
        public String image(GoodsBean item) {
            return item.getCover();
        }

        public String title(GoodsBean item) {
            return item.getTitle();
        }

        public String sub(GoodsBean item) {
            // The price passes through String.valueOf; e.g. a price of 12.0 shows as "¥12".
            return "¥" + formatGoodsPrice(String.valueOf(item.getPrice()));
        }

        public void open(Context context, GoodsBean item) {
            Intent intent = new Intent(context, ActivityCommodityDetail.class);
            intent.putExtra("goods_id", String.valueOf(item.getGoods_id()));
            startActivity(context, intent);
        }
    };

    private static final CardBinder<LiveBean> LIVE_CARD = new CardBinder<LiveBean>() {
        public String image(LiveBean item) {
            return item.getCover();
        }

        public String title(LiveBean item) {
            return item.getTitle();
        }

        public String sub(LiveBean item) {
            return null;
        }

        public void open(Context context, LiveBean item) {
            // An entry with no live id but with a trailer is a trailer, and opens the trailer
            // screen.
            if (item.getId() == 0 && item.getTrailer_id() != 0) {
                Intent trailer = new Intent(context, ActivityTrailerDetail.class);
                trailer.putExtra("trailer_id", String.valueOf(item.getTrailer_id()));
                startActivity(context, trailer);
                return;
            }
            // Auction lives get their own player.
            Intent intent = new Intent(context, item.getIs_auction() == 1 ? TCAuctionLivePlayerActivity.class : TCLivePlayerActivity.class);
            intent.putExtra("live_id", String.valueOf(item.getId()));
            startActivity(context, intent);
        }
    };

    private static final CardBinder<ModelTopic> TOPIC_CARD = new CardBinder<ModelTopic>() {
        public String image(ModelTopic item) {
            return item.getPic_120();
        }

        public String title(ModelTopic item) {
            return "#" + item.getTopic_name() + "#";
        }

        public String sub(ModelTopic item) {
            // Only a positive count gets a second line, e.g. 12345 gives "1.2万条内容".
            return item.getCount() > 0 ? getWanString(item.getCount()) + "条内容" : null;
        }

        public void open(Context context, ModelTopic item) {
            Intent intent = new Intent(context, ActivityTopic.class);
            intent.putExtra("topic_name", item.getTopic_name());
            startActivity(context, intent);
        }
    };

    private static final CardBinder<ModelAds> ADS_CARD = new CardBinder<ModelAds>() {
        public String image(ModelAds item) {
            return item.getImage();
        }

        public String title(ModelAds item) {
            return item.getTitle();
        }

        public String sub(ModelAds item) {
            return null;
        }

        public void open(Context context, ModelAds item) {
            // Ads go through the shared router, without a dialog.
            adsAndNotificationJump(item, null, context);
        }
    };

    private static final CardBinder<CourseBean> COURSE_CARD = new CardBinder<CourseBean>() {
        public String image(CourseBean item) {
            return item.getCover_format();
        }

        public String title(CourseBean item) {
            return item.getTitle();
        }

        public String sub(CourseBean item) {
            // The course's formatted price, shown as given.
            return item.getPrice_format();
        }

        public void open(Context context, CourseBean item) {
            Intent intent = new Intent(context, ActivityCourseDetail.class);
            intent.putExtra("course_id", String.valueOf(item.getCourse_id()));
            startActivity(context, intent);
        }
    };

    private static final CardBinder<TrailerBean> TRAILER_CARD = new CardBinder<TrailerBean>() {
        public String image(TrailerBean item) {
            return item.getCover();
        }

        public String title(TrailerBean item) {
            return item.getTitle();
        }

        public String sub(TrailerBean item) {
            return null;
        }

        public void open(Context context, TrailerBean item) {
            Intent intent = new Intent(context, ActivityTrailerDetail.class);
            intent.putExtra("trailer_id", item.getTrailer_id());
            startActivity(context, intent);
        }
    };

    /** Feed block of recommended circles. */
    public static void insertWeiba(Context context, ViewStub stub, List<ModelWeiba> list) {
        // Square pictures of 80 dp, no second line.
        fillCards(context, insertBlock(stub, "推荐圈子"), list, ModelWeiba.class, WEIBA_CARD, 80);
    }

    /** Feed block of brand circles. */
    public static void insertBrand(Context context, ViewStub stub, List<SociaxItem> list) {
        // Only ModelWeiba items of the list get a card.
        fillCards(context, insertBlock(stub, "推荐品牌"), list, ModelWeiba.class, BRAND_CARD, 80);
    }

    /** Feed block of archives. */
    public static void insertRecord(Context context, ViewStub stub, List<SociaxItem> list) {
        fillCards(context, insertBlock(stub, "推荐档案"), list, RecordBean.class, RECORD_CARD, 110);
    }

    /** Feed block of mall goods. */
    public static void insertGoods(Context context, ViewStub stub, List<SociaxItem> list) {
        fillCards(context, insertBlock(stub, "推荐商品"), list, CommonBean.class, GOODS_CARD, 110);
    }

    /** Feed block of auction lots. */
    public static void insertAuctionGoods(Context context, ViewStub stub, List<SociaxItem> list) {
        fillCards(context, insertBlock(stub, "推荐拍品"), list, AuctionGoodsBean.class, AUCTION_CARD, 110);
    }

    /** Feed block of second-hand goods. */
    public static void insertErshouGoods(Context context, ViewStub stub, List<SociaxItem> list) {
        fillCards(context, insertBlock(stub, "闲置好物"), list, GoodsBean.class, SHOP_GOODS_CARD, 110);
    }

    /** Feed block of lives. */
    public static void insertLive(Context context, ViewStub stub, List<SociaxItem> list) {
        fillCards(context, insertBlock(stub, "正在直播"), list, LiveBean.class, LIVE_CARD, 120);
    }

    /** Feed block of one live, shown large. */
    public static void insertLiveSingel(Context context, ViewStub stub, List<SociaxItem> list) {
        // Only the first item is shown; an empty or null list gives an empty row.
        List<SociaxItem> first = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            first.add(list.get(0));
        }
        // The same live card as insertLive, with a larger picture.
        fillCards(context, insertBlock(stub, "正在直播"), first, LiveBean.class, LIVE_CARD, 160);
    }

    /** Feed block of topics of the home feed (of circle {@code weibaName} when given). */
    public static void insertTopicHome(Context context, ViewStub stub, WeiboBean weibo, List<SociaxItem> list, String weibaName) {
        // The title names the circle when one is given, e.g. a circle name followed by "热门话题".
        fillCards(context, insertBlock(stub, TextUtils.isEmpty(weibaName) ? "热门话题" : weibaName + "热门话题"),
                list, ModelTopic.class, TOPIC_CARD, 100);
    }

    /** Topic block of the two-column feed. */
    public static void insertTopicByGrid(Context context, ViewStub stub, WeiboBean weibo, List<SociaxItem> list, String weibaName) {
        insertTopicHome(context, stub, weibo, list, weibaName);
    }

    /** Block of recommended entries (ads) of the community feed. */
    public static void insertRecommendSlideInfo(Context context, ViewStub stub, WeiboBean weibo, List<SociaxItem> list) {
        // No title, so the title line is hidden.
        fillCards(context, insertBlock(stub, null), list, ModelAds.class, ADS_CARD, 120);
    }

    /** Row of lives (a circle's or the trailers' screen). */
    public static void inflateLiveData(LinearLayout container, Context context, List<SociaxItem> list) {
        fillCards(context, container, list, LiveBean.class, LIVE_CARD, 120);
    }

    /** Row of a user's archives. */
    public static void inflateRecordItem(LinearLayout container, Context context, List<RecordBean> list) {
        fillCards(context, container, list, RecordBean.class, RECORD_CARD, 90);
    }

    /** Row of archives of the archive list. */
    public static void inflateArchivesRecordItem(LinearLayout container, Context context, List<RecordBean> list) {
        fillCards(context, container, list, RecordBean.class, RECORD_CARD, 100);
    }

    /** Row of courses the user is learning. */
    public static void inflateCourseData(Context context, List<CourseBean> list, LinearLayout container) {
        fillCards(context, container, list, CourseBean.class, COURSE_CARD, 120);
    }

    /** Row of live trailers in a live list's trailer row. */
    public static void inflateTrailerView(HolderSociax holder, Context context, List<TrailerBean> list) {
        fillCards(context, holder.ll_live_trailer, list, TrailerBean.class, TRAILER_CARD, 120);
        // The row is hidden when there are no trailers.
        holder.ll_live_trailer.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The order counts of a user as buyer and as seller (to pay, to ship, to receive, to rate);
     * each opens that tab of the bought / sold orders ({@code isAuction}: auction orders).
     */
    public static void bindBuyedSelledData(Activity activity, boolean isAuction, ModelUserManageInfo info,
                                           LinearLayout buyed, LinearLayout selled) {
        // Without data both rows keep their current content.
        if (info == null) {
            return;
        }
        bindOrderCounts(activity, isAuction, info.getBuyer(), buyed, ActivityMyBuyed.class);
        bindOrderCounts(activity, isAuction, info.getSeller(), selled, ActivityMySelled.class);
    }

    private static void bindOrderCounts(final Activity activity, final boolean isAuction, ModelUserManageInfo.BuyerBean counts,
                                        LinearLayout container, final Class<?> screen) {
        container.removeAllViews();
        String[] names = {"待付款", "待发货", "待收货", "待评价"};
        // Missing counts show as four zeros.
        int[] values = counts == null ? new int[4] : new int[]{counts.getWait_pay_count(), counts.getWait_send_count(),
                counts.getWait_confirm_count(), counts.getWait_rate_count()};
        for (int i = 0; i < names.length; i++) {
            // Tabs are numbered from 1, in the order of names.
            final int page = i + 1;
            TextView entry = new TextView(activity);
            entry.setGravity(Gravity.CENTER);
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            entry.setTextColor(Color.parseColor("#333333"));
            // The count above the label, e.g. "3\n待付款".
            entry.setText(values[i] + "\n" + names[i]);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, screen);
                    intent.putExtra("isAuctionOrder", isAuction);
                    intent.putExtra("index_page", page);
                    activity.startActivity(intent);
                }
            });
            // Width 0 with weight 1 gives the four entries equal widths.
            container.addView(entry, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Glide as the picture picker's image loader. */
    private enum GlideEngine implements ImageEngine {
        /**
         * A single instance serves every gallery opened by selectPhotoIsCropByPictureSelector.
         */
        INSTANCE;

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            // The long-image view is hidden; every picture goes through the plain ImageView.
            longImageView.setVisibility(View.GONE);
            Glide.with(context).load(url).into(imageView);
            if (callback != null) {
                // The loading hint is hidden as soon as the load is started.
                callback.onHideLoading();
            }
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
            longImageView.setVisibility(View.GONE);
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers are loaded as still bitmaps, cropped to fill.
            Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadAsGifImage(Context context, String url, ImageView imageView) {
            // Loaded as a GIF so it plays.
            Glide.with(context).asGif().load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid cells are cropped to fill.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
